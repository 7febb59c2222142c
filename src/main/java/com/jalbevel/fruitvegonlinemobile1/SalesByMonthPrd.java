package com.jalbevel.fruitvegonlinemobile1;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalbevel.fruitvegonlinemobile1.model.SaleProduct;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Today's sales by product: unit, quantity, sub total, tax and grand total per product.
 */
public class SalesByMonthPrd extends SalesByMonth{
	{
		ids = new int[]{R.layout.salesbymonthprd, R.id.lvtodaysales, R.id.btnexporttodaysalesbyprd, 0, 0, 0, 0};
		fileName = "todaysalesbyproduct";
	}

	@Override
	protected String key(SaleProduct sp) {
		return sp.getItemName();
	}

	@Override
	protected void showList() {
		final List<String[]> rows = rows();
		listview.setAdapter(new BaseAdapter() {
			public int getCount() {
				return rows.size();
			}

			public Object getItem(int position) {
				return null;
			}

			public long getItemId(int position) {
				return 0;
			}

			public View getView(int position, View convertView, ViewGroup parent) {
				if (convertView == null) {
					convertView = LayoutInflater.from(cont).inflate(R.layout.categoryhorizontallistprd, null);
				}
				int[] cells = {R.id.textView111, R.id.textView222, R.id.textView333, R.id.textView444, R.id.textView555, R.id.textView666};
				for (int i = 0; i < cells.length; i++) {
					((TextView) convertView.findViewById(cells[i])).setText(rows.get(position)[i]);
				}
				return convertView;
			}
		});
	}

	@Override
	protected String[] head() {
		return new String[]{"Product", "Unit", "Quantity", "Sub Total", "Tax Total", "Grand Total"};
	}

	@Override
	protected List<String[]> rows() {
		List<String[]> rows = new ArrayList<String[]>();
		for (int i = 0; i < names.size(); i++) {
			rows.add(new String[]{names.get(i), units.get(i), new DecimalFormat("#0.000").format(prc[i][4]),
					amount(prc[i][0]), amount(prc[i][1]), amount(prc[i][3])});
		}
		return rows;
	}
}
