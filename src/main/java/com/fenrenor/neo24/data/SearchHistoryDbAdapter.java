/*
 * Records products in search_history, keeping one row per product id. Inserting a product already
 * stored only refreshes its created_at, so it moves to the top of fetchAll, which orders newest
 * first. fetchAll returns the rows as StoreItems with only id, name and image URL set.
 */
package com.fenrenor.neo24.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.util.Log;

import com.fenrenor.neo24.R;

import java.util.ArrayList;

public class SearchHistoryDbAdapter extends DbAdapter {

	private static final String DATABASE_TABLE = "search_history";
	
	public SearchHistoryDbAdapter(Context context) {
		super(context);
	}
	
	public void test() {
		mDb.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE);
		mDb.execSQL(mContext.getString(R.string.create_table_search_history));
	}
	
	public long insert(Product product, String searchMode) {
		
		//Check if already exists
		Cursor c = mDb.rawQuery("SELECT * FROM "+ DATABASE_TABLE +" WHERE product_id = "+ product.getProductId(), null);
		
		// Any row with this product id counts as already stored. The cursor is closed before
		// either branch runs.
		boolean exists = c.getCount() > 0;
		c.close();
		if(exists) {
			
			updateTimestamp(product.getProductId());
			// An existing product returns 0, the same value as a failed insert.
			return 0;
		}
		
		ContentValues initialValues = new ContentValues();
		
		initialValues.put("product_id", product.getProductId());
		initialValues.put("name", product.getName());
		initialValues.put("description", product.getDescription());
		initialValues.put("mode", searchMode);
		
		// icon_url is written only when non-null, so the column otherwise keeps its table default.
		if(product.getIconUrl() != null) {
			initialValues.put("icon_url", product.getIconUrl());
		}
		
		initialValues.put("img_url", product.getImgUrl());
		initialValues.put("created_at", System.currentTimeMillis()/1000L);
		
		// The method returns the new row id on success. If insertOrThrow fails, the error is
		// logged and the 0 set here is returned.
		long insertedRowId = 0;
		
		try {
			insertedRowId = mDb.insertOrThrow(DATABASE_TABLE, null, initialValues);	
		}
		catch(SQLiteException e) {
			Log.i("neo24", e.getMessage());
		}
		
		return insertedRowId;
	}
	
	private int updateTimestamp(int productId) {
		
		ContentValues updateValues = new ContentValues();
		updateValues.put("created_at", System.currentTimeMillis()/1000L);

		// The timestamp is Unix seconds, matching created_at in insert, so the DESC order in
		// fetchAll stays consistent.
		return mDb.update(DATABASE_TABLE, updateValues, "product_id=?", new String[] {Integer.toString(productId)});
	}
	
	public int delete(StoreItem item) {
		
		return mDb.delete(DATABASE_TABLE, "product_id = " + item.getItemId(), null);
	}
	
	public ArrayList<StoreItem> fetchAll() {

		ArrayList<StoreItem> items = new ArrayList<StoreItem>();
		Cursor c = mDb.rawQuery("SELECT * FROM "+ DATABASE_TABLE +" ORDER BY created_at DESC", null);
		StoreItem si;
		
		if (c != null && c.moveToFirst()) {
			do {
				si = new StoreItem();
				
				si.setItemId(c.getInt(c.getColumnIndex("product_id")));
				si.setName(c.getString(c.getColumnIndex("name")));		
				// The item's icon URL is filled from img_url, not from the icon_url column.
				si.setIconUrl(c.getString(c.getColumnIndex("img_url")));
				
				items.add(si);
				
			} while (c.moveToNext());
		}
		
		c.close();
		return items;
	}
}
