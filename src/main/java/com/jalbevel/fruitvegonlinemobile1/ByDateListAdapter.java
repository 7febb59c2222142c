package com.jalbevel.fruitvegonlinemobile1;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

class ByDateListAdapter extends BaseAdapter {
	private String[][] prc1;
	private LayoutInflater inflater1;

	public ByDateListAdapter(Context a, String [][] abc)
	{
		inflater1=LayoutInflater.from(a);
		prc1=abc;
	}

	public int getCount()
	{
		return prc1.length;
	}
	public Object getItem(int arg0)
	{
		return null;
	}
	public long getItemId(int arg0)
	{
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		if(convertView == null)
		{
			convertView = inflater1.inflate(R.layout.salesbydatedisplaylist, null);

			holder = new ViewHolder();

			holder.bt1= convertView.findViewById(R.id.textsalesbydate);
			holder.btcash= convertView.findViewById(R.id.textsalesbydatecash);

			holder.btcashcnt= convertView.findViewById(R.id.textsalesbydatecashcnt);

			holder.btupi= convertView.findViewById(R.id.textsalesbydateupi);

			holder.btupicnt= convertView.findViewById(R.id.textsalesbydateupicnt);

			holder.btcredit= convertView.findViewById(R.id.textsalesbydatecredit);

			holder.btcreditcnt= convertView.findViewById(R.id.textsalesbydatecreditcnt);

			holder.bt2= convertView.findViewById(R.id.textsalesbydatereceipt);

			holder.bt3 = convertView.findViewById(R.id.textsalesbydatetax);

			holder.bt4= convertView.findViewById(R.id.textsalesbydatetotal);

			holder.bttotalcnt= convertView.findViewById(R.id.textsalesbydatetotalcnt);

			holder.bt5= convertView.findViewById(R.id.textsalesbydatedisc);

			convertView.setTag(holder);
		}
		else
		{
			holder = (ViewHolder) convertView.getTag();
		}

		holder.bt1.setText(""+prc1[position][0]);

		if(prc1[position][1].equalsIgnoreCase("-"))
			holder.btcash.setText(prc1[position][1]);
		else
			holder.btcash.setText(SalesByDate.cursymbl+prc1[position][1]);

		holder.btcashcnt.setText(""+prc1[position][2]);

		if(prc1[position][3].equalsIgnoreCase("-"))
			holder.btupi.setText(prc1[position][3]);
		else
			holder.btupi.setText(SalesByDate.cursymbl+prc1[position][3]);

		holder.btupicnt.setText(""+prc1[position][4]);

		if(prc1[position][5].equalsIgnoreCase("-"))
			holder.btcredit.setText(prc1[position][5]);
		else
			holder.btcredit.setText(SalesByDate.cursymbl+prc1[position][5]);

		holder.btcreditcnt.setText(""+prc1[position][6]);

		if(prc1[position][7].equalsIgnoreCase("-"))
			holder.bt2.setText(prc1[position][7]);
		else
			holder.bt2.setText(SalesByDate.cursymbl+prc1[position][7]);

		if(prc1[position][8].equalsIgnoreCase("-"))
			holder.bt3.setText(prc1[position][8]);
		else
			holder.bt3.setText(SalesByDate.cursymbl+prc1[position][8]);

		if(prc1[position][9].equalsIgnoreCase("-"))
			holder.bt4.setText(prc1[position][9]);
		else
			holder.bt4.setText(SalesByDate.cursymbl+prc1[position][9]);

		holder.bttotalcnt.setText(""+prc1[position][10]);

		if(prc1[position][11].equalsIgnoreCase("-"))
			holder.bt5.setText(prc1[position][11]);
		else
			holder.bt5.setText(SalesByDate.cursymbl+prc1[position][11]);

		return convertView;
	}
	static class ViewHolder
	{
		TextView bt1, btcash, btcashcnt, btupi, btupicnt, btcredit, btcreditcnt, bt2, bt3, bt4, bttotalcnt, bt5;
	}
}
