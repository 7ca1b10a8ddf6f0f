/*
 * Renders StoreItems as list rows: a name, an arrow shown only for categories, and an optional
 * icon loaded in the background. Whether icons show is decided per item type from the default
 * SharedPreferences at construction, and setShowIcon can override both flags. AsyncImageLoader
 * either returns a cached drawable right away or calls back later. The callback finds the target
 * ImageView in the ListView by its URL tag.
 */
package com.fenrenor.neo24.data;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenrenor.neo24.R;
import com.fenrenor.neo24.utils.AsyncImageLoader;

import java.util.ArrayList;

public class StoreItemAdapter extends ArrayAdapter<StoreItem> {
	
	private AsyncImageLoader asyncImageLoader;
	private ListView listView;
	
	/**
	 * Both flags start true and are overwritten in the constructor from the preferences.
	 */
	private boolean mShowCategoryIcon = true;
	private boolean mShowProductIcon = true;
	
	public StoreItemAdapter(Context context, int textViewResourceId, 
		ArrayList<StoreItem> items, ListView listView) {
		
		super(context, textViewResourceId, items);
	
		this.listView = listView;
		asyncImageLoader = new AsyncImageLoader(context);
		
		
		SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
		mShowCategoryIcon = sharedPrefs.getBoolean("show_category_icon", true);
		mShowProductIcon = sharedPrefs.getBoolean("show_product_icon", true);
	}
	
	
	/**
	 * Sets both flags. Rows inflated earlier keep the text padding they got when they were
	 * created.
	 */
	public void setShowIcon(Boolean showIcon) {
		mShowCategoryIcon = showIcon;
		mShowProductIcon = showIcon;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The context must be an Activity for the cast and the layout inflater.
		Activity activity = (Activity) getContext();
		StoreItem item = getItem(position);
		ViewCache viewCache;
		View rowView = convertView;


		if (rowView == null) {
			rowView = activity.getLayoutInflater().inflate(R.layout.row, null);
			viewCache = new ViewCache(rowView);
			
			// The text padding is decided only at inflation; the icon's visibility is set again
			// for each item below.
			if(showIcon(item.getIsCategory()) == true) {
				viewCache.getItemImage().setImageResource(R.drawable.loading);	
			}
			else {
				viewCache.getItemImage().setVisibility(View.GONE);
				viewCache.getTextView().setPadding(10, 0, 0, 0);
			}
			
			rowView.setTag(viewCache);
		} else{
			viewCache = (ViewCache)rowView.getTag();
		}
		
		TextView textView = viewCache.getTextView();
		textView.setText(item.getName());

		// The arrow image is shown only for categories, and is reset on every call because rows
		// are recycled.
		viewCache.getMoreImage().setVisibility(
			(item.getIsCategory() == true) ? View.VISIBLE : View.GONE
		);

		if(showIcon(item.getIsCategory()) == true) {
			/** load/reload image **/
			String imageUrl = item.getIconUrl();
			ImageView imageView = viewCache.getItemImage();
			imageView.setVisibility(View.VISIBLE);
			
			// Tagging the view with its URL lets the callback find it later. A recycled row
			// retagged with another URL no longer matches, so a late image can't land on the wrong
			// item.
			imageView.setTag(imageUrl);
			Drawable cachedImage = asyncImageLoader.loadDrawable(imageUrl, item.getIsCategory(), item.getItemId(), new AsyncImageLoader.ImageCallback() {
		
				public void imageLoaded(Drawable imageDrawable, String imageUrl) {
					// findViewWithTag returns null once no visible row carries that URL, and then
					// the result is dropped.
					ImageView imageViewByTag = (ImageView) listView.findViewWithTag(imageUrl);
					if (imageViewByTag != null) {
						
						// A null drawable means loading failed, so the missing placeholder is
						// shown instead.
						if(imageDrawable != null) {
							imageViewByTag.setImageDrawable(imageDrawable);
						}
						else {
							imageViewByTag.setImageResource(R.drawable.missing);
						}
					}
				}
			});
			
			// A cached image is shown at once. Otherwise the loading placeholder stays until the
			// callback replaces it.
			if (cachedImage != null) {
				imageView.setImageDrawable(cachedImage);
			}
			else {
				imageView.setImageResource(R.drawable.loading);
			}
		}
		else {
			viewCache.getItemImage().setVisibility(View.GONE);
		}
		return rowView;
	}
	
	/**
	 * Picks the category flag or the product flag according to the item's type.
	 */
	private Boolean showIcon(Boolean isCategory) {
		return isCategory ? mShowCategoryIcon : mShowProductIcon;
	}
}
