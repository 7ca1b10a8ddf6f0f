/*
 * An ArrayAdapter over Product objects that adds no rendering of its own, so rows are drawn with
 * ArrayAdapter's default behaviour for the given layout.
 */
package com.fenrenor.neo24.data;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;

public class WishlistAdapter extends ArrayAdapter<Product> {

	public WishlistAdapter(Context context, int textViewResourceId,
			ArrayList<Product> items, ListView listView) {
		super(context, textViewResourceId, items);
	
	}
}
