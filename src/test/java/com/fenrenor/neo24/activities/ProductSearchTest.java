/*
 * Tests ProductSearch. It checks that the search menu and the manifest route ACTION_SEARCH to it,
 * and that name matching works on trimmed queries. It covers the too-short and no-match alerts and
 * searches limited to the current category subtree. It also covers the query noted in the contact
 * mail and the history row written for a single result. search starts the activity the way the
 * system search does, with the query in SearchManager.QUERY.
 */
package com.fenrenor.neo24.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.SearchManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.ListView;

import com.fenrenor.neo24.data.StoreItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ProductSearchTest extends ShopTest {

	/** Plays the system search dialog: hands ProductSearch the query */
	static ProductSearch search(String query) {
		return Robolectric.buildActivity(ProductSearch.class,
			new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, query)).setup().get();
	}

	@Test
	public void searchByNameListsMatchesAndOpensOne() throws Exception {
		Main main = Robolectric.setupActivity(Main.class);
		shadowOf(main).clickMenuItem(com.fenrenor.neo24.R.id.menu_search);
		// the system search dialog finds ProductSearch through the manifest
		PackageManager pm = main.getPackageManager();
		// The default_searchable meta-data names the activity relative to the package, hence the
		// leading dot.
		assertEquals(".activities.ProductSearch", pm.getApplicationInfo(main.getPackageName(),
			PackageManager.GET_META_DATA).metaData.getString("android.app.default_searchable"));
		assertEquals(ProductSearch.class.getName(), pm.resolveActivity(
			new Intent(Intent.ACTION_SEARCH).setPackage(main.getPackageName()), 0).activityInfo.name);

		// The surrounding spaces do not stop the match, so the query is trimmed before it is used.
		ProductSearch search = search(" oled ");
		ListView list = loaded(search);
		assertEquals(3, list.getAdapter().getCount());
		assertEquals("Telewizor OLED 48\" Lumo", ((StoreItem) list.getAdapter().getItem(0)).getName());
		shadowOf(list).performItemClick(2);
		assertEquals(108, shadowOf(search).getNextStartedActivity().getIntExtra("productId", 0));
	}

	@Test
	public void tooShortOrUnmatchedQueriesShowTheirAlertAndClose() throws Exception {
		// " tv " is 4 characters but 2 after trimming, which is below the 3-character minimum, so
		// the length check runs on the trimmed query.
		assertAlertCloses(search(" tv "), "Podana fraza jest zbyt kr\u00f3tka. Musisz poda\u0107 przynajmniej 3 znaki!");
		assertAlertCloses(search("żyrafa"), "Nie znaleziono produkt\u00f3w w wybranej kategorii");
	}

	@Test
	public void searchFromACategorySearchesOnlyItAndTheCategoriesBelow() throws Exception {
		// The current category limits the search to it and the categories below it; ShopTest
		// resets the field to null before each test.
		StoreBrowser.mCurrentItem = category(1);
		ProductSearch search = search("echo");
		assertEquals(3, loaded(search).getAdapter().getCount());

		Base.storeSendEmail(search);
		Intent mail = shadowOf(search).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		// With a query active, the contact mail text ends with that query in parentheses.
		assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).endsWith(" (szukano: echo)"));

		// Set again before the second search so that it runs in the same category.
		StoreBrowser.mCurrentItem = category(1);
		assertAlertCloses(search("nova"), "Nie znaleziono produkt\u00f3w w wybranej kategorii");
	}

	@Test
	public void singleResultIsRecordedInTheSearchHistoryWithItsMode() throws Exception {
		ProductSearch search = search("pralka");
		assertEquals(1, loaded(search).getAdapter().getCount());
		// Opens the app's database file directly to read what ProductSearch wrote.
		Cursor c = SQLiteDatabase.openDatabase(search.getDatabasePath("neo24").getPath(), null, 0)
			.rawQuery("SELECT product_id, mode FROM search_history", null);
		assertTrue(c.moveToFirst());
		assertEquals(201, c.getInt(0));
		// A plain query is recorded with mode "name", next to the single result's id.
		assertEquals("name", c.getString(1));
	}
}
