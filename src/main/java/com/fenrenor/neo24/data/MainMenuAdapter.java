/*
 * Renders MainMenuItem rows with an icon resource and a name in the shared row layout, reusing
 * recycled rows through a ViewCache kept in each row's tag.
 */
package com.fenrenor.neo24.data;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.fenrenor.neo24.R;

import java.util.ArrayList;

public class MainMenuAdapter extends ArrayAdapter<MainMenuItem>{

	public MainMenuAdapter(
			Context context,
			int textViewResourceId,	ArrayList<MainMenuItem> items) {
		
		super(context, textViewResourceId, items);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		// The adapter's context must be an Activity for this cast and the inflater call to work.
		Activity activity = (Activity) getContext();
		View rowView = convertView;
		MainMenuItem item = getItem(position);
		ViewCache viewCache;
		
		// A row is inflated only when there is no recycled view. Storing the ViewCache as its tag
		// lets reused rows skip looking up their child views.
		if (rowView == null) {
			rowView = activity.getLayoutInflater().inflate(R.layout.row, null);
			viewCache = new ViewCache(rowView);
			rowView.setTag(viewCache);
		} else{
			viewCache = (ViewCache)rowView.getTag();
		}

		viewCache.getItemImage().setImageResource(item.getIconId());
		TextView textView = viewCache.getTextView();
		textView.setText(item.getName());

		return rowView;
	}
}
