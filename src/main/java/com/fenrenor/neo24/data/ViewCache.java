/*
 * Looks up a row's name text and its two images once, in the constructor, and hands them out
 * afterwards, so rebinding a reused row needs no findViewById calls. The row passed in must
 * contain itemName, icon and icon_more; otherwise the matching getter returns null.
 */
package com.fenrenor.neo24.data;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrenor.neo24.R;

/**
 * Holds the views of one R.layout.row, kept in the row's tag so they are looked up once.
 */
public class ViewCache {

	private TextView textView;
	private ImageView itemImage;
	private ImageView moreImage;

	public ViewCache(View rowView) {
		textView = (TextView) rowView.findViewById(R.id.itemName);
		itemImage = (ImageView) rowView.findViewById(R.id.icon);
		moreImage = (ImageView) rowView.findViewById(R.id.icon_more);
	}

	public TextView getTextView() {
		return textView;
	}

	public ImageView getItemImage() {
		return itemImage;
	}

	public ImageView getMoreImage() {
		return moreImage;
	}
}
