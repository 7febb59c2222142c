/*
 * ORMLite entity for a purchase bill: bill number, grand total, payment date, a Vendor reference
 * loaded with the purchase, and a lazy collection of PurchaseProduct rows. The total is stored as
 * given, and nothing here sums the line items into it.
 */
package com.jalbevel.fruitvegonlinemobile1.model;

import com.j256.ormlite.dao.ForeignCollection;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.Date;

@DatabaseTable
public class Purchase extends BaseEntity implements Serializable {

	
	private static final long serialVersionUID = 8299465263684035069L;

	public static final String PBILLID_FIELD = "pbill_id";

	public static final String PGRAND_TOTAL_FIELD = "pgrand_total";

	public static final String PPAYMENT_DATE_FIELD = "ppayment_date";

	public static final String VENDOR_FIELD = "vendor";

	@DatabaseField(columnName = PBILLID_FIELD, defaultValue = "0")
	private int billidp;

	@DatabaseField(columnName = PGRAND_TOTAL_FIELD, defaultValue = "0")
	private double grandTotalp;

	/**
	 * No default, so the date is null when saved without one.
	 */
	@DatabaseField(columnName = PPAYMENT_DATE_FIELD)
	private Date paymentDatep;
	
	/** Vendor Entity **/
	@DatabaseField(columnName = VENDOR_FIELD, foreign = true, foreignAutoRefresh = true)
	private Vendor vendorForeignp;

	public int getBillidp() {
		return billidp;
	}

	public void setBillidp(int billidp) {
		this.billidp = billidp;
	}

	public double getGrandTotalp() {
		return grandTotalp;
	}

	public void setGrandTotalp(double grandTotalp) {
		this.grandTotalp = grandTotalp;
	}

	public Date getPaymentDatep() {
		return paymentDatep;
	}

	public void setPaymentDatep(Date paymentDatep) {
		this.paymentDatep = paymentDatep;
	}
	public Vendor getVendorForeignp() {
		return vendorForeignp;
	}

	public void setVendorForeignp(Vendor vendorForeignp) {
		this.vendorForeignp = vendorForeignp;
	}
	
	/** Purchase products Foreign Collection **/
	
		@ForeignCollectionField(eager = false)
		private ForeignCollection<PurchaseProduct> purchaseProductCollection;

		/**
		 * ORMLite fills this only for Purchases read through a DAO, and only if PurchaseProduct
		 * has a foreign field of type Purchase. Each iteration queries that table, and the field
		 * is null on a new object until assigned.
		 */
		public ForeignCollection<PurchaseProduct> getPurchaseProductCollection() {
			return purchaseProductCollection;
		}

		public void setPurchaseProductCollection(
				ForeignCollection<PurchaseProduct> purchaseProductCollection) {
			this.purchaseProductCollection = purchaseProductCollection;
		}

	

	

}
