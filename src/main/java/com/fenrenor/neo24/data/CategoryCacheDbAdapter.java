/*
 * Caches category lists per parent id in the "category" table. save replaces every row of one
 * parent with the given items, stamped with the current Unix time in seconds and their list
 * position. load returns only rows for that parent stamped within the last 24 hours, ordered as
 * saved and marked as categories. An older cache therefore reads as empty until saved again.
 */
package com.fenrenor.neo24.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;

import com.fenrenor.neo24.R;

import java.util.ArrayList;

public class CategoryCacheDbAdapter extends DbAdapter {

	private static final String DATABASE_TABLE = "category";
	
	public CategoryCacheDbAdapter(Context context) {
		super(context);
	}
	
	/**
	 * Drops and recreates the table, which discards every cached row.
	 */
	public void test() {
		mDb.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE);
		mDb.execSQL(mContext.getString(R.string.create_table_category));
	}
	
	public long save(ArrayList<StoreItem> items, int parentId) {
		
		// Removing the parent's old rows first makes a save replace that parent's cache rather
		// than append to it.
		mDb.delete(DATABASE_TABLE, "parent_id = " + parentId, null);
		
		// One ContentValues is reused. Each item puts the same seven keys, so nothing is carried
		// over from the previous item.
		ContentValues initialValues = new ContentValues();
		long itemsInserted = 0;
		long ts = System.currentTimeMillis()/1000L;
		StoreItem currentItem;

		for(int i=0; i < items.size(); i++) {
			
			currentItem = items.get(i);
			
			initialValues.put("category_id", currentItem.getItemId());
			initialValues.put("parent_id", parentId);
			initialValues.put("name", currentItem.getName());
			initialValues.put("icon_url", currentItem.getIconUrl());
			initialValues.put("has_child", currentItem.getHasChild());
			initialValues.put("created_at", ts);
			// order_id stores the list index so load can return the items in their original order.
			initialValues.put("order_id", i);
			
			// A row rejected by a constraint is skipped, and the return value counts only rows
			// inserted. For example, five items with one rejected returns 4.
			try {
				mDb.insertOrThrow(DATABASE_TABLE, null, initialValues);
				itemsInserted++;
			}
			catch(SQLiteConstraintException e) {}
		}
		
		return itemsInserted;
	}
	
	public int delete(StoreItem item) {
		
		return mDb.delete(DATABASE_TABLE, "category_id = ?", new String[] {Integer.toString(item.getItemId())});
	}
	
	public ArrayList<StoreItem> load(int parentId) {

		ArrayList<StoreItem> items = new ArrayList<StoreItem>();
		
		// The cutoff is now minus 86400 seconds. At a time of 1,000,000 s only rows with
		// created_at of 913,600 or more are returned.
		long ts = System.currentTimeMillis()/1000L - 24*3600;
		Cursor c = mDb.rawQuery("SELECT * FROM "+ DATABASE_TABLE +" WHERE parent_id = "+ parentId +" AND created_at >= "+ ts +" ORDER BY order_id", null);

		StoreItem si;
		
		// With no matching rows the empty list is returned.
		if (c != null && c.moveToFirst()) {
			do {
				si = new StoreItem();
				
				si.setItemId(c.getInt(c.getColumnIndex("category_id")));
				si.setParentId(c.getInt(c.getColumnIndex("parent_id")));
				si.setName(c.getString(c.getColumnIndex("name")));		
				si.setHasChild(c.getInt(c.getColumnIndex("has_child")));
				si.setIconUrl(c.getString(c.getColumnIndex("icon_url")));
				si.setIsCategory(true);

				items.add(si);
			} while (c.moveToNext());
		}
		
		c.close();
		return items;
	}
}
