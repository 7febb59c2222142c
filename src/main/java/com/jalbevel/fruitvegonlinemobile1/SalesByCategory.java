package com.jalbevel.fruitvegonlinemobile1;

/**
 * Sales by category for a chosen date range.
 */
public class SalesByCategory extends SalesByMonth{
	{
		ids = new int[]{R.layout.salesbycategory, R.id.lvsbccategory, R.id.btnexportsalesbycategory,
				R.id.checkboxsbcsub, R.id.checkboxsbctax, R.id.textviewsbcsubttl, R.id.textviewsbctaxttl};
		fileName = "salesbycategory";
	}
}
