/*
 * Shows the launcher screen, a list of four menu rows built with a MainMenuAdapter. Tapping a row
 * starts the scanner or the store browser, opens the search UI, or pops up the contact context
 * menu on the list. Options-menu and context-menu selections are mostly passed on to Base, which
 * performs the actions.
 */
package com.fenrenor.neo24.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.fenrenor.neo24.R;
import com.fenrenor.neo24.data.MainMenuAdapter;
import com.fenrenor.neo24.data.MainMenuItem;

import java.util.ArrayList;

public class Main extends Activity {
    
    /**
     * Row identifiers checked in the item click listener. They do not depend on list position, so
     * reordering the add calls below only changes the display order.
     */
    public final static int
    	MID_SCAN = 1,
    	MID_BROWSE = 2,
    	MID_SEARCH = 3,
    	MID_CONTACT = 4;
    
    private ListView mMenuList;
    private MainMenuAdapter mAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
    	//Initialize theme preferences
        Preferences.setTheme(this);        
        // Runs after the theme is set, so the layout inflated below uses it.
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.main);
        
        ArrayList<MainMenuItem> menuItems = new ArrayList<MainMenuItem>();

        menuItems.add(new MainMenuItem(MID_SCAN, R.drawable.ic_menu_barcode, "Skanuj produkt"));
        menuItems.add(new MainMenuItem(MID_BROWSE, R.drawable.ic_menu_forward, "Przeglądaj sklep"));
        menuItems.add(new MainMenuItem(MID_SEARCH, R.drawable.ic_menu_search, "Wyszukaj w sklepie"));
        menuItems.add(new MainMenuItem(MID_CONTACT, R.drawable.ic_menu_start_conversation, "Skontaktuj się ze sklepem"));
        
       mMenuList = (ListView) findViewById(R.id.menuListView);

       // Registering the list lets mMenuList.showContextMenu open the contact menu built in
       // onCreateContextMenu.
       registerForContextMenu(mMenuList);

       mAdapter = new MainMenuAdapter(this, R.layout.row, menuItems);
       mMenuList.setAdapter(mAdapter);
       
        mMenuList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
            	MainMenuItem item = mAdapter.getItem(position);
            	
            	Intent i = null;
            	
              switch(item.getItemId()) {
              	case MID_SCAN:
              		i = new Intent(Main.this, Scanner.class);
              		break;
              	case MID_BROWSE:
              		i = new Intent(Main.this, StoreBrowser.class);
              		break;
              	case MID_SEARCH:
              		onSearchRequested();
              		break;
              	case MID_CONTACT:
              		mMenuList.showContextMenu();
              		break;
              }
              
              // Only the scan and browse rows create an intent. Search and contact act directly
              // and leave i null, which fails this check.
              if(i instanceof Intent) {
              	startActivity(i);
              }
            }
          });

        mMenuList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
          public boolean onItemLongClick(AdapterView<?> parent, View v, int position, long id) {
            // Consuming every long press stops the contact context menu from opening when any row
            // is long-pressed.
            return true;
          }
        });
        
    }
    
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.options_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		if (item.getItemId() == R.id.menu_contact) {
			mMenuList.showContextMenu();
			return true;
		} else {
			return Base.onOptionsItemSelected(item, this);
		}
	}
	
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.context_menu_contact, menu);
	}
	
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		return Base.onContextItemSelected(item, this);
	}
    
    public boolean onKeyDown(int keyCode, KeyEvent event) {
	    if (keyCode == KeyEvent.KEYCODE_BACK) {
	        // Back finishes this activity explicitly and then still passes the key on to the
	        // default handling.
	        finish();
	    }
	    return super.onKeyDown(keyCode, event);
	}

}
