/*
 * A persisted purchase line: item number, base unit, short and long names, quantity, unit price
 * and a stored total, linked by foreign keys to its Purchase, Vendor and Category rows. The total
 * is its own column that no code here computes from quantity and price, so whoever builds a line
 * must set it, for example 2.5 units at 40 gives 100. Getters and setters only read and write the
 * fields.
 */
package com.jalbevel.fruitvegonlinemobile1.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * One purchased line of a Purchase.
 */
@DatabaseTable
public class PurchaseProduct extends BaseEntity implements Serializable {

	private static final long serialVersionUID = -1590243117744205316L;

	public static final String PPITM_ID_FIELD = "ppitm_id";

	public static final String PITM_BASEUNIT_FIELD = "pitm_baseunit";

	public static final String PITEM_NAME_FIELD = "pitem_name";

	public static final String PITEM_LONG_NAME_FIELD = "pitem_long_name";

	public static final String PITEM_QTY_FIELD = "pitem_qty";

	public static final String PITEM_PRICE_FIELD = "pitem_price";

	public static final String PITEM_TTL_PRICE_FIELD = "pitem_ttl_price";

	public static final String PURCHASE_FIELD = "purchase";

	public static final String PVENDOR_FIELD = "pvendor";

	public static final String PCATEGORY_FIELD = "pcategory";

	/**
	 * Integer column defaulting to 0, distinct from the generated id inherited from BaseEntity;
	 * nothing here ties it to another table.
	 */
	@DatabaseField(columnName = PPITM_ID_FIELD, defaultValue = "0")
	private int ppitmidd;

	@DatabaseField(columnName = PITM_BASEUNIT_FIELD, defaultValue = "")
	private String pitmbaseunt;

	@DatabaseField(columnName = PITEM_NAME_FIELD, defaultValue = "")
	private String pitemName;

	@DatabaseField(columnName = PITEM_LONG_NAME_FIELD, defaultValue = "")
	private String pitemLongName;

	/**
	 * A double, so fractional amounts such as a weight of 1.25 can be stored.
	 */
	@DatabaseField(columnName = PITEM_QTY_FIELD, defaultValue = "0")
	private double pitemQty;

	@DatabaseField(columnName = PITEM_PRICE_FIELD, defaultValue = "0")
	private double pitemPrice;

	@DatabaseField(columnName = PITEM_TTL_PRICE_FIELD, defaultValue = "0")
	private double pitemTtlPrice;

	/**
	 * Only the referenced Purchase's id is stored in this column; because foreignAutoRefresh is
	 * set, ORMLite loads the full Purchase, and likewise the Vendor and Category below, with an
	 * extra query whenever a line is read.
	 */
	@DatabaseField(columnName = PURCHASE_FIELD, foreign = true, foreignAutoRefresh = true)
	private Purchase purchaseForeign;

	@DatabaseField(columnName = PVENDOR_FIELD, foreign = true, foreignAutoRefresh = true)
	private Vendor pvendorForeign;

	@DatabaseField(columnName = PCATEGORY_FIELD, foreign = true, foreignAutoRefresh = true)
	private Category pcatForeign;

	public int getPpitmidd() {
		return ppitmidd;
	}

	public void setPpitmidd(int ppitmidd) {
		this.ppitmidd = ppitmidd;
	}

	public String getPitmbaseunt() {
		return pitmbaseunt;
	}

	public void setPitmbaseunt(String pitmbaseunt) {
		this.pitmbaseunt = pitmbaseunt;
	}

	public String getPitemName() {
		return pitemName;
	}

	public void setPitemName(String pitemName) {
		this.pitemName = pitemName;
	}

	public String getPitemLongName() {
		return pitemLongName;
	}

	public void setPitemLongName(String pitemLongName) {
		this.pitemLongName = pitemLongName;
	}

	public double getPitemQty() {
		return pitemQty;
	}

	public void setPitemQty(double pitemQty) {
		this.pitemQty = pitemQty;
	}

	public double getPitemPrice() {
		return pitemPrice;
	}

	public void setPitemPrice(double pitemPrice) {
		this.pitemPrice = pitemPrice;
	}

	public double getPitemTtlPrice() {
		return pitemTtlPrice;
	}

	public void setPitemTtlPrice(double pitemTtlPrice) {
		this.pitemTtlPrice = pitemTtlPrice;
	}

	public Purchase getPurchaseForeign() {
		return purchaseForeign;
	}

	/**
	 * The Purchase passed in should already have its id, since that id is the value the foreign
	 * column records.
	 */
	public void setPurchaseForeign(Purchase purchaseForeign) {
		this.purchaseForeign = purchaseForeign;
	}

	public Vendor getPvendorForeign() {
		return pvendorForeign;
	}

	public void setPvendorForeign(Vendor pvendorForeign) {
		this.pvendorForeign = pvendorForeign;
	}

	public Category getPcatForeign() {
		return pcatForeign;
	}

	public void setPcatForeign(Category pcatForeign) {
		this.pcatForeign = pcatForeign;
	}
}
