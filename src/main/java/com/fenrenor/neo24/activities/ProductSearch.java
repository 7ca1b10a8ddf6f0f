/*
 * Runs product search as a StoreBrowser subclass. onCreate reads the query and an optional mode
 * from an ACTION_SEARCH intent into the inherited fields and sets search mode. Only then does it
 * call super.onCreate, which starts loading through this class's getDataUrl. Any other intent
 * action finishes the screen without calling super.onCreate.
 */
package com.fenrenor.neo24.activities;

import android.app.SearchManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

public class ProductSearch extends StoreBrowser {
	
	public static final String SEARCH_MODE_BARCODE = "barcode";
	public static final String SEARCH_MODE_NAME = "name";
	
	public void onCreate(Bundle savedInstanceState) {
		// Name search is the default when the intent carries no non-empty "searchMode" extra.
		mSearchMode = SEARCH_MODE_NAME;
		
		// Receive and handle search intent
		Intent queryIntent = getIntent();
	    String queryAction = queryIntent.getAction();
	    
	    if (Intent.ACTION_SEARCH.equals(queryAction)) {
	    	String searchQuery = queryIntent.getStringExtra(SearchManager.QUERY);
	    	String searchMode = queryIntent.getStringExtra("searchMode");
	    	
	    	if (searchMode != null && !searchMode.equals("")) {
	    		mSearchMode = searchMode;
	    	}
	    	
	    	searchQuery = searchQuery.trim();
	    	Log.i("SEARCH", searchQuery);
	    	mSearchQuery = searchQuery;

	    	// Set activity working mode
	    	mWorkingMode = ProductSearch.MODE_SEARCH;

	    	setTitle("Wyniki wyszukiwania");

	    	super.onCreate(savedInstanceState);
	    } else {
	    	finish();
	    }
	}
	
	/**
	 * Builds the search URL from the encoded query, the current item's id as category, the page
	 * size and the offset; any mode other than barcode is sent as name.
	 */
	protected String getDataUrl(int dataType, int parentId, int offset, int limit)
	{
		String dataUrl = "http://www.shop.example/dodatki/_api/mobile-api.php?method=product.search&query=" + Uri.encode(mSearchQuery);
		
		dataUrl += "&category_id=" + mCurrentItem.getItemId();
		dataUrl += "&limit=" + limit;
		dataUrl += "&offset=" + offset;
		
		if (mSearchMode.equals(SEARCH_MODE_BARCODE)) {
			dataUrl += "&mode=" + SEARCH_MODE_BARCODE;
		} else {
			dataUrl += "&mode=" + SEARCH_MODE_NAME;
		}
		
		return dataUrl;
	}
}
