/*
 * Tests StoreBrowser. It walks from the start screen through two category levels to a product. It
 * checks that the next page loads when the last row is reached, even after a recreate and a search
 * in between. It checks that category levels load while the server is down, and that the network
 * alert appears when they cannot. It also checks that row icons are downloaded into the cache
 * directory.
 */
package com.fenrenor.neo24.activities;

import static host.AppHost.next;
import static host.AppHost.runUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.SearchManager;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.fenrenor.neo24.R;
import com.fenrenor.neo24.data.StoreItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class StoreBrowserTest extends ShopTest {

	/**
	 * Joins the names of every adapter item, each followed by ';', for example
	 * "RTV;AGD;Komputery;Outlet;".
	 */
	private static String names(ListView list) {
		StringBuilder names = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			names.append(((StoreItem) list.getAdapter().getItem(i)).getName()).append(';');
		}
		return names.toString();
	}

	@Test
	public void browseFromMainThroughCategoriesToProduct() throws Exception {
		Main main = Robolectric.setupActivity(Main.class);
		shadowOf((ListView) main.findViewById(R.id.menuListView)).performItemClick(1);
		Activity root = next(main);
		ListView list = loaded(root);
		assertEquals("RTV;AGD;Komputery;Outlet;", names(list));

		shadowOf(list).performItemClick(0);
		list = loaded(next(root));
		assertEquals("Telewizory;Audio;", names(list));

		shadowOf(list).performItemClick(0);
		// The new list belongs to the activity just started, and next needs that activity to find
		// what it started in turn.
		Activity tv = next((Activity) list.getContext());
		list = loaded(tv);
		assertEquals(15, list.getAdapter().getCount());
		assertEquals("Telewizor LED 32\" Orion", ((StoreItem) list.getAdapter().getItem(0)).getName());
		shadowOf(list).performItemClick(0);
		assertEquals(101, shadowOf(tv).getNextStartedActivity().getIntExtra("productId", 0));
	}

	@Test
	public void scrollingToTheEndLoadsTheNextPageAlsoAfterATurnAndASearch() throws Exception {
		StoreBrowser.mCurrentItem = category(11);
		ActivityController<StoreBrowser> tv = Robolectric.buildActivity(StoreBrowser.class).setup();
		loaded(tv.get());
		// recreate tears the activity down and rebuilds it, as on a screen turn; the list checked
		// later belongs to the new instance.
		ListView list = loaded(tv.recreate().get());
		ActivityController<ProductSearch> search = Robolectric.buildActivity(ProductSearch.class,
			new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, "oled")).setup();
		loaded(search.get());
		search.get().finish();
		// The search is run and fully closed so that the browser's paging is shown to work after
		// it.
		search.pause().stop().destroy();
		assertEquals(15, list.getAdapter().getCount());

		// Selecting position 14, the last of the first 15 rows, reaches the end of the list and
		// starts loading the next page.
		list.setSelection(14);
		shadowOf(Looper.getMainLooper()).idle();
		// While the next page loads, the last row shows its loading indicator.
		assertEquals(View.VISIBLE, list.getChildAt(list.getChildCount() - 1).findViewById(R.id.itemLoading).getVisibility());
		runUntil(() -> list.getAdapter().getCount() > 15);
		// The second page adds 2 products, so 15 + 2 = 17 rows.
		assertEquals(17, list.getAdapter().getCount());
		assertEquals("Telewizor LED 75\" Sigma", ((StoreItem) list.getAdapter().getItem(16)).getName());
	}

	@Test
	public void categoriesWithoutProductsComeFromTheCacheWithoutTheServer() throws Exception {
		loaded(Robolectric.setupActivity(StoreBrowser.class));
		// With the server stopped, the top level still loads, so its categories come from what was
		// fetched earlier.
		server.stop(0);
		ListView list = loaded(Robolectric.setupActivity(StoreBrowser.class));
		assertEquals("RTV;AGD;Komputery;Outlet;", names(list));
	}

	@Test
	public void unreachableShopShowsTheNetworkAlertAndCloses() throws Exception {
		server.stop(0);
		Activity root = Robolectric.setupActivity(StoreBrowser.class);
		assertAlertCloses(root, "Nie uda\u0142o si\u0119 pobra\u0107 danych. Sprawd\u017a stan po\u0142\u0105czenia z sieci\u0105.");
	}

	@Test
	public void rowIconsLoadFromTheShopAndBrakShowsTheMissingPicture() throws Exception {
		Activity root = Robolectric.setupActivity(StoreBrowser.class);
		ListView list = loaded(root);
		ImageView rtv = list.getChildAt(0).findViewById(R.id.icon);
		// The icon shows the loading drawable until the download ends; afterwards the drawable was
		// not created from a resource, which the shadow reports as -1.
		runUntil(() -> shadowOf(rtv.getDrawable()).getCreatedFromResId() != R.drawable.loading);
		assertEquals(-1, shadowOf(rtv.getDrawable()).getCreatedFromResId());
		// The downloaded icon is also written to the cache directory, here as a file named img_1.
		assertTrue(new File(root.getCacheDir(), "img_1").length() > 0);
		ImageView komputery = list.getChildAt(2).findViewById(R.id.icon);
		// The third row gets the missing-picture drawable instead of a downloaded icon.
		assertEquals(R.drawable.missing, shadowOf(komputery.getDrawable()).getCreatedFromResId());
	}
}
