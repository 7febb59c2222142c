/*
 * Adapter for the current purchase rows. getView inflates currentpurchaseprdlist only when no
 * recycled view is given, caches the child views in a ViewHolder tag, and fills name, unit price,
 * quantity and line total using PurchaseActivity.formatter. While binding it sets the static
 * PurchaseActivity.sbsidpp to the row's item. Deleting a row changes the list and then asks
 * PurchaseActivity to recompute totals and quick keys.
 */
package com.jalbevel.fruitvegonlinemobile1;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * Rows for the current purchase. data is the caller's list itself, so deletes here change that
 * list.
 */
class PrdPurchaseListAdapter extends BaseAdapter
{
	private LayoutInflater inflater;
	private List<StockBeanPurchaseItemDetail> data;
	
	public PrdPurchaseListAdapter(Context context, List<StockBeanPurchaseItemDetail> data) 
	{
		inflater = LayoutInflater.from( context);
        this.data = data;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public String getItem(int position) {
		// Rows are read from data directly. This always returns null.
		return null;
	}

	@Override
	public long getItemId(int position) {
		// The id is the position, so ids shift after a row is deleted.
		return position;
	}
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) 
	{
		final ViewHolder viewHolder;
		// A recycled row already carries its ViewHolder in its tag, so findViewById runs only for
		// newly inflated rows.
		if( convertView == null )
		{
			convertView = inflater.inflate( R.layout.currentpurchaseprdlist, null );
			viewHolder = new ViewHolder();
			
			viewHolder.textslsitemname = (TextView)convertView.findViewById(R.id.textslsitemname);
			viewHolder.textslssingleprice = (TextView)convertView.findViewById(R.id.textslssingleprice);
			viewHolder.textslsqty = (TextView)convertView.findViewById(R.id.textslsqty);
			viewHolder.textslstotalprice = (TextView)convertView.findViewById(R.id.textslstotalprice);
			viewHolder.text1 = (TextView)convertView.findViewById(R.id.text1);
			viewHolder.text2 = (TextView)convertView.findViewById(R.id.text2);
			viewHolder.text3 = (TextView)convertView.findViewById(R.id.text3);
			viewHolder.buttonslsdelete = (Button)convertView.findViewById(R.id.buttonslsdelete);
			viewHolder.linlayeditqty = (LinearLayout)convertView.findViewById(R.id.linlayeditqty);
					
			convertView.setTag( viewHolder );
		}
		else 
		{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		// Overwritten for every row bound, so after a pass it holds whichever row was bound last,
		// not necessarily the last list item.
		PurchaseActivity.sbsidpp = data.get(position);
		
		double price=PurchaseActivity.sbsidpp.getSbItemPrice();
		double qtyttl=PurchaseActivity.sbsidpp.getSbItemQty();
		double subttlprc=PurchaseActivity.sbsidpp.getSbItemTotalPrice();
		String shnm= PurchaseActivity.sbsidpp.getSbItemshortName();
		
		viewHolder.textslsitemname.setText(""+PurchaseActivity.sbsidpp.getSbItemshortName());
		viewHolder.textslssingleprice.setText(""+PurchaseActivity.formatter.format(PurchaseActivity.sbsidpp.getSbItemPrice()));
		viewHolder.textslsqty.setText(""+PurchaseActivity.sbsidpp.getSbItemQty());
		viewHolder.textslstotalprice.setText(""+PurchaseActivity.formatter.format(PurchaseActivity.sbsidpp.getSbItemTotalPrice()));
		
		
		viewHolder.buttonslsdelete.setOnClickListener(new View.OnClickListener() 
		{
			public void onClick(View v) 
			{
				// position is the value captured when this row was bound. With three items,
				// deleting position 1 leaves the old items 0 and 2, and the old item 2 is now at
				// 1. notifyDataSetChanged rebinds the rows, so every listener gets its new
				// position.
				data.remove(position);
				notifyDataSetChanged();
				// When the last row is removed, PurchaseActivity.sbsidlistpp is emptied as well.
				if(data.isEmpty())
				{
					data.clear();
					PurchaseActivity.sbsidlistpp.clear();
				}
				// Runs after the removal, so the recomputed totals leave out the deleted row.
				PurchaseActivity.refreshTotal();
				PurchaseActivity.viewQuickKeys();
			}
		});
		
		return convertView;
	}
	
	/**
	 * Holds the looked-up child views of one row so that recycled rows skip the lookups.
	 */
	static class ViewHolder 
	{
		public TextView textslsitemname;
		public TextView textslssingleprice;
		public TextView textslsqty;
		public TextView textslstotalprice;
		public TextView text1;
		public TextView text2;
		public TextView text3;
		public Button   buttonslsdelete;
		public LinearLayout linlayeditqty;
	}
}
