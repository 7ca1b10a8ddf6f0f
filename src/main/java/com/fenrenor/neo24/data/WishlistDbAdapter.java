/*
 * Keeps a wishlist of products in a SQLite table through the inherited mDb handle. insert writes a
 * product only when no row with its product_id exists yet, delete removes rows by id, and fetchAll
 * turns every row back into a StoreItem. test drops the table and recreates it from a string
 * resource, which wipes all entries.
 */
package com.fenrenor.neo24.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.fenrenor.neo24.R;

import java.util.ArrayList;

public class WishlistDbAdapter extends DbAdapter {
	
	private static final String DATABASE_TABLE = "wishlist";
	
	public WishlistDbAdapter(Context ctx) {
		super(ctx);
	}
	
	public void test() {		
		mDb.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE);
		mDb.execSQL(mContext.getString(R.string.create_table_wishlist));		
	}
	
	/**
	 * Adds the product to the wishlist unless it is already there.
	 * 
	 * @param item
	 * @return the new row id, or 0 if the product was already on the wishlist
	 */
	public long insert(Product item) {
		long ret = 0;
		
		// The query only checks whether a row with this product_id already exists, so adding the
		// same product twice returns 0 and writes nothing.
		Cursor c = mDb.rawQuery("SELECT * FROM " + DATABASE_TABLE + " WHERE product_id = " + item.getProductId(), null);
		if (c.getCount() > 0) {
			ret = 0;
		} else {			
			ContentValues initialValues = new ContentValues();					
			initialValues.put("product_id", item.getProductId());
			initialValues.put("name", item.getName());
			initialValues.put("description", item.getDescription());
			// A null icon URL is left out of the insert, so the row gets whatever the schema gives
			// that column.
			if (item.getIconUrl() != null)
				initialValues.put("icon_url", item.getIconUrl());
			initialValues.put("img_url", item.getImgUrl());
			
			// insertOrThrow throws an SQLException when the insert fails, where insert would
			// return -1.
			ret = mDb.insertOrThrow(DATABASE_TABLE, null, initialValues);
		}
		
		c.close();
		return ret;
	}
	
	/**
	 * Delete a wishlist entry based on its product id
	 * 
	 */
	public int delete(StoreItem item) {		
		// The item id is matched against product_id, the column fetchAll reads into the item id.
		// The return value is the number of rows removed.
		return mDb.delete(DATABASE_TABLE, "product_id = " + item.getItemId(), null);
	}
	
	public ArrayList<StoreItem> fetchAll() {
		ArrayList<StoreItem> ret = new ArrayList<StoreItem>();
		
		String rawQuery = "SELECT * FROM " + DATABASE_TABLE;		
		Cursor cursor = mDb.rawQuery(rawQuery, null);
		
		if(cursor != null && cursor.moveToFirst()) {							
			do {
				StoreItem item = new StoreItem();
				item.setItemId(cursor.getInt(cursor.getColumnIndex("product_id")));
				item.setName(cursor.getString(cursor.getColumnIndex("name")));
				// The icon URL of each returned item comes from the img_url column, not from
				// icon_url.
				item.setIconUrl(cursor.getString(cursor.getColumnIndex("img_url")));				
				
				ret.add(item);
			} while (cursor.moveToNext());
		}
		
		cursor.close();
		return ret;
	}
}
