/*
 * Lists the categories or products under one parent category and pages further products in as the
 * user scrolls. onCreate either reuses a StoreItemsContainer kept across a configuration change or
 * calls loadItems. loadItems serves categories from the cache database when it has rows; otherwise
 * it parses getDataUrl's response on a background thread and posts returnRes to the UI thread.
 * returnRes appends the result to the adapter, caches category lists and records a single search
 * hit in the history. The static mCurrentItem passes a clicked category to the next StoreBrowser,
 * which copies it into mItem; subclasses set mWorkingMode, mSearchQuery and mSearchMode before
 * calling onCreate.
 */
package com.fenrenor.neo24.activities;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.fenrenor.neo24.R;
import com.fenrenor.neo24.data.CategoryCacheDbAdapter;
import com.fenrenor.neo24.data.Product;
import com.fenrenor.neo24.data.SearchHistoryDbAdapter;
import com.fenrenor.neo24.data.StoreItem;
import com.fenrenor.neo24.data.StoreItemAdapter;
import com.fenrenor.neo24.data.StoreItemParser;
import com.fenrenor.neo24.data.StoreItemsContainer;

import java.util.ArrayList;

public class StoreBrowser extends ListActivity implements AbsListView.OnScrollListener, AdapterView.OnItemLongClickListener {
	private ProgressDialog mProgressDialog = null;
	/**
	 * Replaced by each background parse; returnRes copies each newly parsed page into mAdapter.
	 */
	private StoreItemsContainer mItems = null;
	private CategoryCacheDbAdapter mCategoryCacheAdapter = null;
	private StoreItemAdapter mAdapter;
	private Runnable mViewItems;
	private Thread loaderThread = null;
	
	// Current working mode (MODE_LIST, MODE_SEARCH) 
	protected int mWorkingMode = MODE_LIST;
	protected static final int MODE_LIST = 0;
	protected static final int MODE_SEARCH = 1;
	
	// Item types
	public static final int STORE_ITEM_CATEGORY = 0;
	public static final int STORE_ITEM_PRODUCT = 1;
	
	// Used for remembering current parent category
	public static StoreItem mCurrentItem = null;
	// This screen's own parent category; a screen above it may have changed mCurrentItem since
	private StoreItem mItem = null;
	
	protected String mSearchQuery = null;
	protected String mSearchMode;
	
	/**
	 * Page size for product requests; onLastListItemDisplayed derives the next offset from it.
	 */
	public static final int ITEMS_LIMIT = 15;
	
	public void onCreate(Bundle savedInstanceState) {
		Preferences.setTheme(this);
		
		// Set content view
		super.onCreate(savedInstanceState);
		setContentView(R.layout.product_list);
		
		// Category cache adapter
		mCategoryCacheAdapter = new CategoryCacheDbAdapter(this);
		
		// Load data
		mItems = (StoreItemsContainer) getLastNonConfigurationInstance();

		if (mItems == null) {
			mItems = new StoreItemsContainer();
			
			// A search query shorter than 3 characters stops here with a dialog whose OK finishes
			// the screen; the return also skips the adapter setup below.
			if (mWorkingMode == MODE_SEARCH && mSearchQuery.length() < 3) {
				// Searching mode - query must be >= 3 characters
				new AlertDialog.Builder(this)
					.setMessage("Podana fraza jest zbyt kr\u00f3tka. Musisz poda\u0107 przynajmniej 3 znaki!")
					.setPositiveButton("OK", new DialogInterface.OnClickListener() 
					{
						public void onClick(DialogInterface dialog, int whichButton) 
						{
							finish();
						}
					}).show();
				return;
			} else {
				// With no current item in list mode this is the top level: categories under parent
				// 0. Otherwise the current item's id is the parent; a search without one gets a
				// new StoreItem, and a search always asks for products.
				if (mCurrentItem == null && mWorkingMode != MODE_SEARCH) {
					loadItems(STORE_ITEM_CATEGORY, 0, 0, ITEMS_LIMIT);
				} else {
					mCurrentItem = (mCurrentItem == null && mWorkingMode == MODE_SEARCH) ? new StoreItem() : mCurrentItem;
					loadItems((mCurrentItem.getIsCategory() && mWorkingMode != MODE_SEARCH) ? STORE_ITEM_CATEGORY : STORE_ITEM_PRODUCT, mCurrentItem.getItemId(), 0, ITEMS_LIMIT);
				}
			}
		}

		// Setup adapter
		mAdapter = new StoreItemAdapter(this, R.layout.row, mItems.getItems(), getListView());
		setListAdapter(mAdapter);
		getListView().setOnScrollListener(this);
		getListView().setOnItemLongClickListener(this);

		registerForContextMenu(getListView());
		// Keeps this screen's own parent, because clicking a category overwrites the static
		// mCurrentItem before the next screen starts.
		mItem = mCurrentItem;
	}
	
	public Object onRetainNonConfigurationInstance() {
		// Only the container is kept across a configuration change; onCreate then skips loading.
		return mItems;
	}
	
	public boolean onCreateOptionsMenu(Menu menu) {
	    MenuInflater inflater = getMenuInflater();
	    inflater.inflate(R.menu.options_menu, menu);
	    return true;
	}
	
	public boolean onOptionsItemSelected(MenuItem item) {
		return Base.onOptionsItemSelected(item, this);
	}
	
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
	    MenuInflater inflater = getMenuInflater();
	    inflater.inflate(R.menu.context_menu_contact, menu);
	  }
	
	public boolean onContextItemSelected(MenuItem item) {
		return Base.onContextItemSelected(item, this);
	}

	public boolean onItemLongClick(AdapterView<?> parent, View v, int position, long id) {
	   return true;
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {    
		// Back finishes the screen explicitly, so onDestroy sees isFinishing and clears
		// mCurrentItem.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		} 

		return super.onKeyDown(keyCode, event);
	}

	public void onDestroy() {
		// A configuration change rebuilds this screen on the same category, so it stays
		if (isFinishing())
			mCurrentItem = null;
		
		super.onDestroy();
	}
	
	/**
	 * First visible position at the last paging trigger, so one position triggers at most once.
	 */
	private int priorFirst;
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// totalItemCount == mItems.getTotalItems() -> all items loaded
		// totalItemCount > mItems.getTotalItems() -> still loading
		// totalItemCount < mItems.getTotatlItems() -> ready to load more items (scrolling downwards)
		if (visibleItemCount < totalItemCount
			&& (firstVisibleItem + visibleItemCount) == totalItemCount
			&& firstVisibleItem != priorFirst)
		{
			// Example: with 15 rows and 8 visible, scrolling to first row 7 gives 7 + 8 == 15 and
			// triggers once; onScroll keeps firing at that position, but priorFirst blocks
			// repeats.
			priorFirst = firstVisibleItem;
			onLastListItemDisplayed(totalItemCount, visibleItemCount);
		}
	}
	
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}
	
	private View loaderItem = null;
	/**
	 * Requests the next page only when the server reported more items than the list holds and no
	 * page request is in flight, which a set loaderItem marks.
	 */
	private void onLastListItemDisplayed(int totalItemCount, int visibleItemCount) {
		if (totalItemCount < mItems.getTotalItems() && loaderItem == null) {
			// Integer division happens before floor, so the offset sent is totalItemCount /
			// ITEMS_LIMIT: 15 rows give 1, 22 rows also give 1, 30 rows give 2.
			Double offset = Math.floor(totalItemCount / ITEMS_LIMIT);
			
			// The last visible row turns into the loading indicator until returnRes restores it.
			loaderItem = getListView().getChildAt(visibleItemCount - 1);

			// Hide content, display progressbar
			loaderItem.findViewById(R.id.itemContent).setVisibility(View.GONE);
			loaderItem.findViewById(R.id.itemLoading).setVisibility(View.VISIBLE);

			// The static mCurrentItem may point at a category opened by a later screen, so it is
			// reset to this screen's own parent before the request and before returnRes reads it.
			mCurrentItem = mItem;
			loadItems(STORE_ITEM_PRODUCT, mCurrentItem.getItemId(), offset.intValue(), ITEMS_LIMIT);
		}
	}
	
	/**
	 * A category sets the static mCurrentItem and opens another StoreBrowser, whose onCreate loads
	 * that category; a product opens ProductDetails with its id.
	 */
	public void onListItemClick(ListView parent, View v, int position, long id) {
		// Get clicked object
		StoreItem item = (StoreItem) this.getListAdapter().getItem(position);
	
		Intent i;
		
		// If it's a category, open new activity
		if (item.getIsCategory()) {
			mCurrentItem = item;
			i = new Intent(this, StoreBrowser.class);
        } else {
        	// If it's a product, go to the details page
        	i = new Intent(this, ProductDetails.class);
        	i.putExtra("productId", item.getItemId());
        }
        
		this.startActivity(i);
	}
	
	/**
	 * Loads and displays storeitems (categories or products)
	 */
	private void loadItems(final int dataType, final int parentId, final int offset, final int limit) {
		// Category lists come from the cache when it has rows for the parent; that path fills
		// mItems synchronously, shows no dialog and never runs returnRes.
		if (dataType == STORE_ITEM_CATEGORY) {
			// Attempts to load categories from cache
			ArrayList<StoreItem> items = mCategoryCacheAdapter.load(parentId);
			
			if (items.size() > 0) {
				mItems.setItems(items);
				return;
			}
		}
		
		// The worker replaces mItems with the parsed container and always posts returnRes. If
		// parse returns null, logging the size throws a NullPointerException that is swallowed,
		// and returnRes then sees mItems null and shows the failure dialog.
		mViewItems = new Runnable() {
			public void run()
			{
				try
				{
					Thread.sleep(500);
					StoreItemParser parser = new StoreItemParser(getDataUrl(dataType, parentId, offset, limit));
					mItems = parser.parse(dataType);
					Log.i("ARRAY", "" + mItems.getItems().size());
				}
				catch ( NullPointerException e)
				{
				}
				catch (Exception e)
				{
					Log.e("BACKGROUND_PROC", e.getMessage());
				}
				runOnUiThread(returnRes);
			}
		};
		loaderThread =  new Thread(null, mViewItems);
		loaderThread.start();
		
		// Only the first page gets a modal progress dialog; later pages show the in-row loader,
		// and returnRes uses a non-null mProgressDialog to tell the two apart.
		if (offset == 0) {
			mProgressDialog = ProgressDialog.show(StoreBrowser.this, "Prosz\u0119 czeka\u0107", "Trwa pobieranie danych...", true);
		}
	}

	/**
	 * Builds proper HTTP URL
	 */
	protected String getDataUrl(final int dataType, final int parentId, final int offset, final int limit) {
		// Products use category_id with limit and offset; categories use parent_id and ignore
		// paging.
		String dataUrl = "http://www.shop.example/dodatki/_api/mobile-api.php?method=product.getList&category_id=" + parentId + "&limit=" + limit + "&offset=" + offset;
		
		if (dataType == STORE_ITEM_CATEGORY) {
			dataUrl = "http://www.shop.example/dodatki/_api/mobile-api.php?method=category.getList&parent_id=" + parentId;
		}
		
		return dataUrl;
	}

	/**
	 * Refreshes StoreItemAdapter (data and views)
	 */
	private Runnable returnRes = new Runnable() {
		public void run() {
			// A non-empty result from a first load, while the dialog is showing, empties the
			// adapter first; a later page, with no dialog, is appended.
			if (mItems != null && mItems.getItems().size() > 0) {
				if (mProgressDialog != null) {
					mAdapter.clear();
					mAdapter.notifyDataSetChanged();
					
					// Save category to cache
					if (mItems.getTotalItems() == 0) {
						mCategoryCacheAdapter.save(mItems.getItems(), (mCurrentItem != null) ? mCurrentItem.getItemId() : 0);
					}
				}
				
				for(int i = 0; i < mItems.getItems().size(); i++) {
					mAdapter.add(mItems.getItems().get(i));
				}
				
				// A search with exactly one hit stores that product in the search history under
				// the current mode, with an empty description.
				if (mWorkingMode == MODE_SEARCH && mItems.getItems().size() == 1) {
					SearchHistoryDbAdapter dbAdapter = new SearchHistoryDbAdapter(StoreBrowser.this);
					StoreItem item = mItems.getItems().get(0);
					Product product = new Product();
					product.setProductId(item.getItemId());
					product.setName(item.getName());
					product.setDescription("");
					product.setImgUrl(item.getIconUrl());
					dbAdapter.insert(product, mSearchMode);
				}
			} else if (mItems == null) {
				new AlertDialog.Builder(StoreBrowser.this)
					.setMessage("Nie uda\u0142o si\u0119 pobra\u0107 danych. Sprawd\u017a stan po\u0142\u0105czenia z sieci\u0105.")
					.setPositiveButton("OK", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							finish();
						}
					}).show();
			} else if (mItems.getItems().size() == 0 && mWorkingMode == MODE_SEARCH) {
				new AlertDialog.Builder(StoreBrowser.this)
					.setMessage("Nie znaleziono produkt\u00f3w w wybranej kategorii")
					.setPositiveButton("OK", new DialogInterface.OnClickListener() 
					{
						public void onClick(DialogInterface dialog, int whichButton) 
						{
							finish();
						}
					}).show();
			}
			
			// Closes whichever indicator the request used, the modal dialog for the first page or
			// the loader row for a later one; clearing loaderItem lets paging trigger again.
			if (mProgressDialog != null) {
				mProgressDialog.dismiss();
				mProgressDialog = null;
			} else if (loaderItem != null) {
				loaderItem.findViewById(R.id.itemContent).setVisibility(View.VISIBLE);
				loaderItem.findViewById(R.id.itemLoading).setVisibility(View.GONE);
				loaderItem = null;
			}

			mAdapter.notifyDataSetChanged();
		}
	};
	
	/**
	 * Returns the query that ProductSearch set, or null in plain list mode.
	 */
	public String getSearchQuery() {
		return mSearchQuery;
	}
}
