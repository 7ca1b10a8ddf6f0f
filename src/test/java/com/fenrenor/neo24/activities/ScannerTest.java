/*
 * Tests Scanner. It opens Scanner from the start screen and checks the notice shown when no scan
 * app exists. A typed barcode must be searched and later appear in the history, and a scan result
 * must be passed on as a barcode search. The history order is also checked. A scan app is faked by
 * registering a ResolveInfo for the scan action with the package manager, which makes Scanner wire
 * its button instead of showing the notice.
 */
package com.fenrenor.neo24.activities;

import static host.AppHost.next;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.SearchManager;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.fenrenor.neo24.R;
import com.fenrenor.neo24.data.Product;
import com.fenrenor.neo24.data.SearchHistoryDbAdapter;
import com.fenrenor.neo24.data.StoreItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ScannerTest extends ShopTest {

	/**
	 * Same action string as Scanner.SCAN_ACTION, which is private there.
	 */
	private static final String SCAN = "com.google.zxing.client.android.SCAN";

	private static StoreItem item(ListView list, int position) {
		return (StoreItem) list.getAdapter().getItem(position);
	}

	@Test
	public void typedBarcodeFindsTheProductAndShowsInTheHistory() throws Exception {
		Main main = Robolectric.setupActivity(Main.class);
		shadowOf((ListView) main.findViewById(R.id.menuListView)).performItemClick(0);
		// Built from the intent Main started, so Scanner receives the same intent as in the app.
		// The controller is kept to drive pause and resume later.
		ActivityController<Scanner> controller = Robolectric.buildActivity(Scanner.class,
			shadowOf(main).getNextStartedActivity()).setup();
		Scanner scanner = controller.get();
		// no barcode scanner app here: the notice replaces its button
		assertEquals(View.GONE, scanner.findViewById(R.id.buttonScanner).getVisibility());
		assertEquals(View.VISIBLE, scanner.findViewById(R.id.scannerMissingAppNotifyText).getVisibility());

		((EditText) scanner.findViewById(R.id.barcodeText)).setText("5901234124010");
		scanner.findViewById(R.id.buttonSearch).performClick();
		Activity search = next(scanner);
		ListView found = loaded(search);
		assertEquals(1, found.getAdapter().getCount());
		assertEquals("Słuchawki Echo Pro", item(found, 0).getName());

		// The history adapter is rebuilt only in onResume, so the activity is paused and resumed
		// to pick up the product just found.
		controller.pause().resume();
		ListView history = scanner.findViewById(R.id.searchHistoryListView);
		assertEquals(1, history.getAdapter().getCount());
		// 122 is the id of the product the typed barcode found.
		assertEquals(122, item(history, 0).getItemId());
	}

	@Test
	public void scannerAppsResultIsSearchedAsABarcode() {
		ResolveInfo app = new ResolveInfo();
		app.activityInfo = new ActivityInfo();
		app.activityInfo.packageName = "scanner.app";
		app.activityInfo.name = "Scan";
		// Any registered ResolveInfo for the scan action makes queryIntentActivities return a
		// non-empty list.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(new Intent(SCAN), app);
		Scanner scanner = Robolectric.setupActivity(Scanner.class);
		assertEquals(View.GONE, scanner.findViewById(R.id.scannerMissingAppNotifyText).getVisibility());

		scanner.findViewById(R.id.buttonScanner).performClick();
		Intent scan = shadowOf(scanner).getNextStartedActivity();
		assertEquals(SCAN, scan.getAction());
		// receiveResult calls onActivityResult with RESULT_OK and the code in SCAN_RESULT, and
		// Scanner passes that code to search.
		shadowOf(scanner).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "5901234125000"));
		Intent search = shadowOf(scanner).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEARCH, search.getAction());
		assertEquals("5901234125000", search.getStringExtra(SearchManager.QUERY));
		assertEquals(ProductSearch.SEARCH_MODE_BARCODE, search.getStringExtra("searchMode"));
	}

	@Test
	public void historyListsNewestFirstOnceEachAndOpensTheProduct() throws Exception {
		SearchHistoryDbAdapter history = new SearchHistoryDbAdapter(RuntimeEnvironment.getApplication());
		// 121 is inserted twice. The list shows it once, at the top, because its second insert is
		// the newest.
		for (int id : new int[] {121, 122, 121}) {
			Product product = new Product();
			product.setProductId(id);
			product.setName("p" + id);
			history.insert(product, ProductSearch.SEARCH_MODE_BARCODE);
			// Without the pause, two inserts could share a timestamp and the newest-first order
			// would not be fixed.
			Thread.sleep(1100); // the history keeps seconds
		}
		Scanner scanner = Robolectric.setupActivity(Scanner.class);
		ListView list = scanner.findViewById(R.id.searchHistoryListView);
		// Three inserts give two rows: p121 first, then p122.
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("p121", item(list, 0).getName());
		assertEquals("p122", item(list, 1).getName());

		shadowOf(list).performItemClick(0);
		assertEquals(121, shadowOf(scanner).getNextStartedActivity().getIntExtra("productId", 0));
	}
}
