/*
 * Checks the start screen from end to end. It expects four labelled rows in a fixed order, and
 * rows 0 and 1 must start Scanner and StoreBrowser. The options menu must have seven items, with
 * the product-only ones hidden. Back must finish the activity.
 */
package com.fenrenor.neo24.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;
import android.view.Menu;
import android.widget.ListView;
import android.widget.TextView;

import com.fenrenor.neo24.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;

@RunWith(RobolectricTestRunner.class)
public class MainTest {

	@Test
	public void startScreenShowsFourEntriesStartsScannerAndBrowserAndHidesProductOptions() {
		Main main = Robolectric.setupActivity(Main.class);
		ListView list = main.findViewById(R.id.menuListView);
		String[] names = {"Skanuj produkt", "Przeglądaj sklep", "Wyszukaj w sklepie", "Skontaktuj się ze sklepem"};
		assertEquals(4, list.getAdapter().getCount());
		for (int i = 0; i < names.length; i++) {
			// Each row is built by the adapter with no view to reuse, so the label is read from a
			// freshly inflated row.
			TextView name = list.getAdapter().getView(i, null, list).findViewById(R.id.itemName);
			assertEquals(names[i], name.getText().toString());
		}

		shadowOf(list).performItemClick(0);
		assertEquals(Scanner.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		shadowOf(list).performItemClick(1);
		assertEquals(StoreBrowser.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

		// A RoboMenu lets onCreateOptionsMenu be called directly, so item visibility can be read
		// without opening the menu.
		Menu menu = new RoboMenu(main);
		main.onCreateOptionsMenu(menu);
		assertEquals(7, menu.size());
		// Adding to the wishlist and sending act on a product, and Main shows no product, so both
		// stay hidden.
		assertFalse(menu.findItem(R.id.menu_wishlist_add).isVisible());
		assertFalse(menu.findItem(R.id.menu_send).isVisible());
		assertTrue(menu.findItem(R.id.menu_about).isVisible());

		// Back goes straight to onKeyDown, and the activity must finish itself in response.
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(main.isFinishing());
	}
}
