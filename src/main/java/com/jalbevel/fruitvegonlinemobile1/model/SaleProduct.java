/*
 * A persisted sale line that copies the item's name, code, category and base unit name as text,
 * with quantity, unit price, line total and line tax as doubles, and a foreign key to its Sale.
 * Because the names are copied rather than referenced, a later rename elsewhere does not change
 * lines already saved. Nothing here computes the total or tax from quantity and price.
 */
package com.jalbevel.fruitvegonlinemobile1.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * One sold line of a Sale.
 */
@DatabaseTable
public class SaleProduct extends BaseEntity implements Serializable {

	private static final long serialVersionUID = 5218730460829315446L;

	public static final String ITEM_NAME_FIELD = "item_name";

	public static final String ITEM_QTY_FIELD = "item_qty";

	public static final String ITEM_PRICE_FIELD = "item_price";

	public static final String ITEM_TTL_PRICE_FIELD = "item_ttl_price";

	public static final String ITEM_TAX_TOTAL_FIELD = "item_tax_total";

	public static final String ITEM_CODE_FIELD = "item_code";

	public static final String CATEGORY_NAME_FIELD = "category_name";

	public static final String BASEUNIT_NAME_FIELD = "baseunit_name";

	/**
	 * The column the Sale's foreign collection matches on: a line appears in its sale's collection
	 * only when this column holds that sale's id.
	 */
	public static final String SALE_FIELD = "sale";

	@DatabaseField(columnName = ITEM_NAME_FIELD, defaultValue = "")
	private String itemName;

	@DatabaseField(columnName = ITEM_QTY_FIELD, defaultValue = "0")
	private double itemQty;

	@DatabaseField(columnName = ITEM_PRICE_FIELD, defaultValue = "0")
	private double itemPrice;

	@DatabaseField(columnName = ITEM_TTL_PRICE_FIELD, defaultValue = "0")
	private double itemTtlPrice;

	@DatabaseField(columnName = ITEM_TAX_TOTAL_FIELD, defaultValue = "0")
	private double itemTaxTotal;

	@DatabaseField(columnName = ITEM_CODE_FIELD, defaultValue = "")
	private String itemCodenm;

	@DatabaseField(columnName = CATEGORY_NAME_FIELD, defaultValue = "")
	private String categoryName;

	@DatabaseField(columnName = BASEUNIT_NAME_FIELD, defaultValue = "")
	private String baseunitName;

	/**
	 * Only the Sale's id is stored; foreignAutoRefresh makes ORMLite load the whole Sale with
	 * another query whenever a line is read, so reading many lines can cost an extra query per
	 * line.
	 */
	@DatabaseField(columnName = SALE_FIELD, foreign = true, foreignAutoRefresh = true)
	private Sale saleForeign;

	public String getItemName() {
		return itemName;
	}

	public void setItemName(String itemName) {
		this.itemName = itemName;
	}

	public double getItemQty() {
		return itemQty;
	}

	public void setItemQty(double itemQty) {
		this.itemQty = itemQty;
	}

	public double getItemPrice() {
		return itemPrice;
	}

	public void setItemPrice(double itemPrice) {
		this.itemPrice = itemPrice;
	}

	public double getItemTtlPrice() {
		return itemTtlPrice;
	}

	public void setItemTtlPrice(double itemTtlPrice) {
		this.itemTtlPrice = itemTtlPrice;
	}

	public double getItemTaxTotal() {
		return itemTaxTotal;
	}

	public void setItemTaxTotal(double itemTaxTotal) {
		this.itemTaxTotal = itemTaxTotal;
	}

	public String getItemCodenm() {
		return itemCodenm;
	}

	public void setItemCodenm(String itemCodenm) {
		this.itemCodenm = itemCodenm;
	}

	public String getCategoryName() {
		return categoryName;
	}

	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}

	public String getBaseunitName() {
		return baseunitName;
	}

	public void setBaseunitName(String baseunitName) {
		this.baseunitName = baseunitName;
	}

	public Sale getSaleForeign() {
		return saleForeign;
	}

	/**
	 * The Sale passed in should already have its id, since that is the value written to the sale
	 * column.
	 */
	public void setSaleForeign(Sale saleForeign) {
		this.saleForeign = saleForeign;
	}
}
