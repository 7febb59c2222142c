/*
 * Feeds a list view with one row per outer entry of a two-dimensional string array, and each inner
 * array needs at least twelve columns of per-date sales figures shown in the
 * salesbydatedisplaylist layout. Money columns get the currency symbol from SalesByDate.cursymbl
 * unless the cell is "-", which is shown bare. Count and date columns are shown as they are. Row
 * views are reused through a ViewHolder stored in the view's tag.
 */
package com.jalbevel.fruitvegonlinemobile1;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

class ByDateListAdapter extends BaseAdapter {
	private String[][] rows;
	private LayoutInflater inflater;

	public ByDateListAdapter(Context context, String [][] rows)
	{
		inflater=LayoutInflater.from(context);
		this.rows=rows;
	}

	public int getCount()
	{
		// Each outer entry of rows becomes one list row.
		return rows.length;
	}
	/**
	 * Always null, so callers get a row's view from this adapter but never its data.
	 */
	public Object getItem(int position)
	{
		return null;
	}
	public long getItemId(int position)
	{
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		// The layout is inflated and the twelve text views are looked up only when no recycled
		// view is passed in. Later calls read the holder back from the tag.
		if(convertView == null)
		{
			convertView = inflater.inflate(R.layout.salesbydatedisplaylist, null);

			holder = new ViewHolder();

			holder.btdate= convertView.findViewById(R.id.textsalesbydate);
			holder.btcash= convertView.findViewById(R.id.textsalesbydatecash);

			holder.btcashcnt= convertView.findViewById(R.id.textsalesbydatecashcnt);

			holder.btupi= convertView.findViewById(R.id.textsalesbydateupi);

			holder.btupicnt= convertView.findViewById(R.id.textsalesbydateupicnt);

			holder.btcredit= convertView.findViewById(R.id.textsalesbydatecredit);

			holder.btcreditcnt= convertView.findViewById(R.id.textsalesbydatecreditcnt);

			holder.btsubtotal= convertView.findViewById(R.id.textsalesbydatereceipt);

			holder.bttax = convertView.findViewById(R.id.textsalesbydatetax);

			holder.btgrandtotal= convertView.findViewById(R.id.textsalesbydatetotal);

			holder.bttotalcnt= convertView.findViewById(R.id.textsalesbydatetotalcnt);

			holder.btdiscount= convertView.findViewById(R.id.textsalesbydatedisc);

			convertView.setTag(holder);
		}
		else
		{
			holder = (ViewHolder) convertView.getTag();
		}

		// The "" + concatenation turns a null cell into the text "null" instead of throwing.
		holder.btdate.setText(""+rows[position][0]);

		// A "-" cell marks a missing amount and is shown without the symbol, so "120.00" becomes
		// cursymbl + "120.00" but "-" stays "-". Money columns 1, 3, 5, 7, 8, 9 and 11 are tested
		// with equalsIgnoreCase, so they must not be null.
		if(rows[position][1].equalsIgnoreCase("-"))
			holder.btcash.setText(rows[position][1]);
		else
			holder.btcash.setText(SalesByDate.cursymbl+rows[position][1]);

		// Columns 2, 4, 6 and 10 hold counts and are never given the currency symbol.
		holder.btcashcnt.setText(""+rows[position][2]);

		if(rows[position][3].equalsIgnoreCase("-"))
			holder.btupi.setText(rows[position][3]);
		else
			holder.btupi.setText(SalesByDate.cursymbl+rows[position][3]);

		holder.btupicnt.setText(""+rows[position][4]);

		if(rows[position][5].equalsIgnoreCase("-"))
			holder.btcredit.setText(rows[position][5]);
		else
			holder.btcredit.setText(SalesByDate.cursymbl+rows[position][5]);

		holder.btcreditcnt.setText(""+rows[position][6]);

		if(rows[position][7].equalsIgnoreCase("-"))
			holder.btsubtotal.setText(rows[position][7]);
		else
			holder.btsubtotal.setText(SalesByDate.cursymbl+rows[position][7]);

		if(rows[position][8].equalsIgnoreCase("-"))
			holder.bttax.setText(rows[position][8]);
		else
			holder.bttax.setText(SalesByDate.cursymbl+rows[position][8]);

		if(rows[position][9].equalsIgnoreCase("-"))
			holder.btgrandtotal.setText(rows[position][9]);
		else
			holder.btgrandtotal.setText(SalesByDate.cursymbl+rows[position][9]);

		holder.bttotalcnt.setText(""+rows[position][10]);

		if(rows[position][11].equalsIgnoreCase("-"))
			holder.btdiscount.setText(rows[position][11]);
		else
			holder.btdiscount.setText(SalesByDate.cursymbl+rows[position][11]);

		return convertView;
	}
	/**
	 * Holds the twelve TextView references of one row view so they are looked up once per inflated
	 * view.
	 */
	static class ViewHolder
	{
		TextView btdate, btcash, btcashcnt, btupi, btupicnt, btcredit, btcreditcnt, btsubtotal, bttax, btgrandtotal, bttotalcnt, btdiscount;
	}
}
