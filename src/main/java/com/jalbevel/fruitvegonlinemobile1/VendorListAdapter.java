/*
 * Binds a list of Vendor records to a ListView, one inflated row per vendor showing its id, name,
 * mobile number and address.
 */
package com.jalbevel.fruitvegonlinemobile1;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalbevel.fruitvegonlinemobile1.model.Vendor;

import java.util.List;

class VendorListAdapter extends BaseAdapter {
	Context context;
	List<Vendor> vendors;
	LayoutInflater inflater;

	public VendorListAdapter(Context context,
			List<Vendor> vendors) {
		this.context = context;
		this.vendors = vendors;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return vendors.size();

	}

	@Override
	public Object getItem(int position) {
		return vendors.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The item id is the position in the list, not the vendor's id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call; convertView is not used.
		View v = inflater.inflate(R.layout.vendorhorizontallist, null);

		TextView txtid = (TextView) v.findViewById(R.id.textView111);
		TextView txtname = (TextView) v.findViewById(R.id.textView222);
		TextView txtmobileno = (TextView) v.findViewById(R.id.textView333);
		TextView txtaddress = (TextView) v.findViewById(R.id.textView444);

		Vendor listItem = vendors.get(position);

		// Each value is joined to "", so every field, including a null, is set as text, and a null
		// shows as "null".
		txtid.setText("" + listItem.getId());
		txtname.setText("" + listItem.getVendNamenew());
		txtmobileno.setText("" + listItem.getVendMobilenew());
		txtaddress.setText("" + listItem.getVendaddressnew());
		return v;
	}

}
