/*
 * Shows the saved wishlist as a list, lets the user open a product's details with a tap and remove
 * it through a long-press context menu. Rows come from WishlistDbAdapter through loadList, which
 * refills both the StoreItemsContainer and the StoreItemAdapter. A successful delete calls
 * loadList again. On a configuration change the current item list is handed back through
 * onRetainNonConfigurationInstance, and onCreate reuses it without querying the database.
 */
package com.fenrenor.neo24.activities;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.fenrenor.neo24.R;
import com.fenrenor.neo24.data.StoreItem;
import com.fenrenor.neo24.data.StoreItemAdapter;
import com.fenrenor.neo24.data.StoreItemsContainer;
import com.fenrenor.neo24.data.WishlistDbAdapter;

import java.util.ArrayList;

public class Wishlist extends ListActivity {

	private StoreItemAdapter mAdapter;
	private StoreItemsContainer mItems  = null;
	private WishlistDbAdapter mDbAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		// The theme is applied before super.onCreate so it takes effect when the activity's views
		// are built.
		Preferences.setTheme(this);
		super.onCreate(savedInstanceState);		
		setContentView(R.layout.product_list);
		setTitle("Lista Życzeń");
		
		mItems = new StoreItemsContainer();
		mDbAdapter = new WishlistDbAdapter(this);
		
		// This holds the list returned by onRetainNonConfigurationInstance after a configuration
		// change, and is null on a fresh start.
		ArrayList<StoreItem> items = (ArrayList<StoreItem>) getLastNonConfigurationInstance();
		
		mAdapter = new StoreItemAdapter(this, R.layout.row, mItems.getItems(), getListView());
		setListAdapter(mAdapter);
		
		// On a fresh start the list is read from the database. Otherwise the retained list is
		// copied into the adapter and no query is run.
		if(items == null) {
			loadList();
		}
		else {
			mItems.setItems(items);
			for(int i=0;i<items.size();i++) {
				mAdapter.add(items.get(i));
			}
		}
		
		// Registration is needed for long presses to open the menu built in onCreateContextMenu.
		registerForContextMenu(getListView());  
	}
	
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.wishlist_context_menu, menu);
    }
    
    @Override
    public boolean onContextItemSelected(MenuItem item) {
    	AdapterView.AdapterContextMenuInfo info;
    	StoreItem si;
    	
    	boolean returnValue = true;
    	
        switch (item.getItemId()) {
           case R.id.cmenu_delete:
                info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
                // The context menu position indexes the adapter, so it picks the row that was
                // long-pressed.
                si = (StoreItem)this.getListAdapter().getItem(info.position);
               
                // delete returns the number of rows removed. The list is reloaded and the message
                // shown only when at least one row went.
                if(mDbAdapter.delete(si) > 0) {
                	Toast.makeText(this, "Produkt został usunięty z Listy Życzeń", Toast.LENGTH_SHORT).show();
                	loadList();
                }
                
                break;
           	default:
        	   // Returning false lets other handlers process menu items this activity doesn't
        	   // know.
        	   returnValue = false;
        	   break;
        }
        
        return returnValue;
    }
	
	@Override
	public Object onRetainNonConfigurationInstance() {
		// The returned list is what onCreate reads back through getLastNonConfigurationInstance.
		return mItems.getItems();
	}

	public void onScrollStateChanged(AbsListView view, int scrollState) {
		
	}
	
	@Override
	public void onListItemClick(ListView parent, View v, int position, long id) {
		
		StoreItem item = (StoreItem)getListAdapter().getItem(position);
		
		Intent i = new Intent(this, ProductDetails.class);
		// ProductDetails receives only the id, under the key "productId".
		i.putExtra("productId", item.getItemId());
		startActivity(i);
	}
	
	/**
	 * Replaces the container's items with all database rows and rebuilds the adapter in the same
	 * order, showing a long toast when nothing is stored.
	 */
	protected void loadList() {

		mItems.setItems(mDbAdapter.fetchAll());
		if(mItems.getItems().size() == 0) {
			Toast.makeText(this, "Twoja Lista Życzeń jest pusta",
					Toast.LENGTH_LONG).show();
		}
		
		// The adapter is cleared first so a reload after a delete doesn't leave stale or
		// duplicated rows.
		mAdapter.clear();
		for(int i=0;i<mItems.getItems().size();i++) {
			mAdapter.add(mItems.getItems().get(i));
		}
		mAdapter.notifyDataSetChanged();
	}	
}
