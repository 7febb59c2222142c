/*
 * Groups sales by item name instead of category and lists per product the unit, quantity and all
 * amounts except discount. It shows them through a plain row adapter, and its initializer puts
 * zeros in ids so the base onCreate skips the checkboxes.
 */
package com.jalbevel.fruitvegonlinemobile1;


import com.jalbevel.fruitvegonlinemobile1.model.SaleProduct;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Today's sales by product: unit, quantity, sub total, tax and grand total per product.
 */
public class SalesByMonthPrd extends SalesByMonth{
	{
		// The zeros tell the base onCreate that this layout has no sub/tax checkboxes or headers.
		ids = new int[]{R.layout.salesbymonthprd, R.id.lvtodaysales, R.id.btnexporttodaysalesbyprd, 0, 0, 0, 0};
		fileName = "todaysalesbyproduct";
	}

	@Override
	protected String key(SaleProduct sp) {
		return sp.getItemName();
	}

	@Override
	protected void showList() {
		// The rows built for export also feed the list, so screen and file show the same cells.
		listview.setAdapter(ReportUtil.rowsAdapter(cont, R.layout.categoryhorizontallistprd, rows()));
	}

	@Override
	protected String[] head() {
		return new String[]{"Product", "Unit", "Quantity", "Sub Total", "Tax Total", "Grand Total"};
	}

	@Override
	protected List<String[]> rows() {
		List<String[]> rows = new ArrayList<String[]>();
		for (int i = 0; i < names.size(); i++) {
			// Quantity uses three decimals, so 1.2 shows as "1.200".
			rows.add(new String[]{names.get(i), units.get(i), new DecimalFormat("#0.000").format(prc[i][4]),
					amount(prc[i][0]), amount(prc[i][1]), amount(prc[i][3])});
		}
		return rows;
	}
}
