/*
 * Adapter that shows a list of strings, one per row, using the list_group layout and its
 * group_title text view; a row's id is its position.
 */
package com.jalbevel.fruitvegonlinemobile1;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * One text row per menu entry of a MainMenuPopupList popup.
 */
class MenuPopupListAdapter extends BaseAdapter {
	ArrayList<String> items;
	LayoutInflater inflater;

	public MenuPopupListAdapter(Context context, ArrayList<String> items) {
		this.items = items;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled rows are reused with only their text replaced, since every row has the same
		// layout.
		View v = convertView != null ? convertView : inflater.inflate(R.layout.list_group, parent, false);
		((TextView) v.findViewById(R.id.group_title)).setText(items.get(position));
		return v;
	}
}
