/*
 * Lets the user look a product up by barcode, either typed into a field or returned by an external
 * scan activity, and lists products found before. onCreate wires the history list and the search
 * button. It wires the scanner button only when some activity answers the scan action. onResume
 * rebuilds the history adapter from SearchHistoryDbAdapter.fetchAll each time the screen shows.
 * Both input paths end in search, which starts ProductSearch with ACTION_SEARCH, the code as the
 * query and the barcode search mode. Tapping a history row opens ProductDetails for that row's
 * item id.
 */
package com.fenrenor.neo24.activities;

import android.app.Activity;
import android.app.SearchManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.fenrenor.neo24.R;
import com.fenrenor.neo24.data.SearchHistoryDbAdapter;
import com.fenrenor.neo24.data.StoreItem;
import com.fenrenor.neo24.data.StoreItemAdapter;

/**
 * Barcode screen: scan with the barcode scanner app or type the code, then search it in barcode
 * mode. The search history is listed below, newest first.
 */
public class Scanner extends Activity {

	/**
	 * Action queried in onCreate and fired for a result; the result's SCAN_RESULT extra carries
	 * the code.
	 */
	private static final String SCAN_ACTION = "com.google.zxing.client.android.SCAN";

	private ListView mHistoryList;
	private SearchHistoryDbAdapter mDbAdapter;

	public void onCreate(Bundle savedInstanceState) {
		// The theme is set before super.onCreate and setContentView so the inflated layout already
		// uses it.
		Preferences.setTheme(this);

		super.onCreate(savedInstanceState);
		setContentView(R.layout.scanner);

		// Created once here; onResume uses it on every return, and onCreate always runs before the
		// first onResume.
		mDbAdapter = new SearchHistoryDbAdapter(this);
		mHistoryList = (ListView) findViewById(R.id.searchHistoryListView);
		mHistoryList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				StoreItem item = (StoreItem) parent.getItemAtPosition(position);

				Intent i = new Intent(Scanner.this, ProductDetails.class);
				i.putExtra("productId", item.getItemId());
				startActivity(i);
			}
		});

		findViewById(R.id.buttonSearch).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				search(((EditText) findViewById(R.id.barcodeText)).getText().toString());
			}
		});

		// Built once and captured by the click listener, so the intent that was checked is the one
		// that gets fired.
		final Intent scanIntent = new Intent(SCAN_ACTION);

		// Without an app answering the scan intent, the notice replaces the scanner button
		if (getPackageManager().queryIntentActivities(scanIntent, 0).isEmpty()) {
			findViewById(R.id.buttonScanner).setVisibility(View.GONE);
			findViewById(R.id.scannerMissingAppNotifyText).setVisibility(View.VISIBLE);
		} else {
			findViewById(R.id.buttonScanner).setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					startActivityForResult(scanIntent, 0);
				}
			});
		}
	}

	public void onResume() {
		super.onResume();

		// Reloaded each time, so products found meanwhile show on top
		mHistoryList.setAdapter(new StoreItemAdapter(this, R.layout.row, mDbAdapter.fetchAll(), mHistoryList));
	}

	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// Any other result code, such as a cancelled scan, starts no search.
		if (resultCode == RESULT_OK) {
			search(intent.getStringExtra("SCAN_RESULT"));
		}
	}

	/**
	 * Searches the shop for the product with this barcode
	 */
	private void search(String barcode) {
		Intent i = new Intent(this, ProductSearch.class);
		i.setAction(Intent.ACTION_SEARCH);
		i.putExtra(SearchManager.QUERY, barcode);
		// Marks the query as a barcode so ProductSearch does not treat it as a name search.
		i.putExtra("searchMode", ProductSearch.SEARCH_MODE_BARCODE);
		startActivity(i);
	}
}
