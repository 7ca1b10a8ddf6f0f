/*
 * Shared base for the table adapters. It opens the writable "neo24" database in its constructor,
 * so subclasses can use mDb right after super(context). DbHelper creates the category, wishlist
 * and search_history tables from string resources. Any schema version change drops all three
 * tables and recreates them, losing their data.
 */
package com.fenrenor.neo24.data;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.fenrenor.neo24.R;

public class DbAdapter {

	protected DbHelper mDbHelper;
	protected SQLiteDatabase mDb;
	protected Context mContext = null;
	
	private static final String DATABASE_NAME = "neo24";
	
	public DbAdapter(Context context) {
		mContext = context;
		mDbHelper = new DbHelper(context);
		open();
	}
	
    public DbAdapter open() throws SQLException {
    	try {
    		// If opening fails the error is only logged and mDb stays unassigned, so later queries
    		// would fail.
    		mDb = mDbHelper.getWritableDatabase();
    	} catch (SQLiteException ex) {
    		Log.i("SQLError", ex.getMessage());
    	}
        return this;
    }
    
    public void close() {
        mDbHelper.close();
    }
	
	protected static class DbHelper extends SQLiteOpenHelper {
		
		private Context mContext = null;
		
		public DbHelper(Context context) {
			// The schema version is 5. Changing it makes SQLiteOpenHelper call onUpgrade on
			// existing databases.
			super(context, DATABASE_NAME, null, 5);
			mContext = context;
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			
			db.execSQL(mContext.getString(R.string.create_table_category));
			db.execSQL(mContext.getString(R.string.create_table_wishlist));
			db.execSQL(mContext.getString(R.string.create_table_search_history));
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			
			// The upgrade drops all three tables, not only the one that changed, and onCreate
			// rebuilds them empty.
			db.execSQL("DROP TABLE IF EXISTS category");
			db.execSQL("DROP TABLE IF EXISTS wishlist");
			db.execSQL("DROP TABLE IF EXISTS search_history");
			onCreate(db);
		}
	}
}
