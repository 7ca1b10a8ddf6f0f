/*
 * Robolectric tests of the wishlist screen. The first test stores two products in the wishlist
 * database and opens the screen from Main's menu. It then checks that both are listed, that a tap
 * opens the right product, that a context-menu delete removes one, and that the deletion outlasts
 * recreating the activity. The second test checks the toast for an empty wishlist.
 */
package com.fenrenor.neo24.activities;

import static host.AppHost.next;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.widget.ListView;

import com.fenrenor.neo24.R;
import com.fenrenor.neo24.data.Product;
import com.fenrenor.neo24.data.StoreItem;
import com.fenrenor.neo24.data.WishlistDbAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WishlistTest {

	@Test
	public void wishlistOptionListsStoredProductsOpensAndDeletesThem() throws Exception {
		WishlistDbAdapter db = new WishlistDbAdapter(RuntimeEnvironment.getApplication());
		for (int id : new int[] {201, 202}) {
			Product product = new Product();
			product.setProductId(id);
			product.setName("p" + id);
			db.insert(product);
		}
		Main main = Robolectric.setupActivity(Main.class);
		shadowOf(main).clickMenuItem(R.id.menu_wishlist);
		Wishlist wishlist = (Wishlist) next(main);
		ListView list = wishlist.getListView();
		// Runs the queued main-looper work before the row count is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, list.getAdapter().getCount());

		// Row 1 is the second row, and it opens product 202. So the rows follow insertion order
		// here: 201, then 202.
		shadowOf(list).performItemClick(1);
		assertEquals(202, shadowOf(wishlist).getNextStartedActivity().getIntExtra("productId", 0));

		// Long-pressing row 0 (p201) opens the context dialog, and its first entry deletes the
		// product. Only p202 should remain, with a confirming toast.
		list.showContextMenuForChild(list.getChildAt(0));
		shadowOf(((AlertDialog) ShadowDialog.getLatestDialog()).getListView()).performItemClick(0);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Produkt został usunięty z Listy Życzeń", ShadowToast.getTextOfLatestToast());
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("p202", ((StoreItem) list.getAdapter().getItem(0)).getName());

		// A separately built and recreated Wishlist still shows one row, so the deletion reached
		// the database and not only the shown adapter.
		Wishlist turned = Robolectric.buildActivity(Wishlist.class).setup().recreate().get();
		assertEquals(1, turned.getListView().getAdapter().getCount());
	}

	@Test
	public void emptyWishlistShowsItsToast() {
		// Robolectric gives each test a fresh application, so the products inserted by the other
		// test are absent and the list starts empty.
		Robolectric.setupActivity(Wishlist.class);
		assertEquals("Twoja Lista Życzeń jest pusta", ShadowToast.getTextOfLatestToast());
	}
}
