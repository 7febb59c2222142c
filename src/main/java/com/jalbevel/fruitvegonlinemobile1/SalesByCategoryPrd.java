package com.jalbevel.fruitvegonlinemobile1;

/**
 * Sales by product for a chosen date range.
 */
public class SalesByCategoryPrd extends SalesByMonthPrd{
	{
		ids = new int[]{R.layout.salesbycategoryprd, R.id.lvsbcsaleslist, R.id.btnexportsalesbyprd, 0, 0, 0, 0};
		fileName = "salesbyproduct";
	}
}
