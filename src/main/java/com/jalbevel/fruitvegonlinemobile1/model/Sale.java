/*
 * A persisted sale header: bill number, subtotal, tax, discount and grand total, payment date and
 * method, customer name and mobile, an upload marker and invoice details, with its SaleProduct
 * lines reachable through a foreign collection. Totals are stored as given; nothing here derives
 * the grand total from the other amounts. The lines are not columns of this table: ORMLite finds
 * them as the SaleProduct rows whose sale column holds this sale's id.
 */
package com.jalbevel.fruitvegonlinemobile1.model;

import com.j256.ormlite.dao.ForeignCollection;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.Date;

/**
 * Sale header. Its line items live in SaleProduct rows reached through a lazy collection.
 */
@DatabaseTable
public class Sale extends BaseEntity implements Serializable {

	private static final long serialVersionUID = -3905734518893377512L;

	/**
	 * Column-name constants let queries refer to columns, for example ordering by payment_date,
	 * without repeating literals.
	 */
	public static final String BILL_ID_FIELD = "bill_id";

	public static final String SUB_TOTAL_FIELD = "sub_total";

	public static final String TAX_TOTAL_FIELD = "tax_total";

	public static final String DISCOUNT_TOTAL_FIELD = "discount_total";

	public static final String GRAND_TOTAL_FIELD = "grand_total";

	public static final String PAYMENT_DATE_FIELD = "payment_date";

	public static final String CUST_NAME_FIELD = "cust_name";

	public static final String CUST_MOBILE_FIELD = "cust_mobile";

	public static final String UPLOADED_FIELD = "uploaded";

	public static final String PAYMENT_METHOD_FIELD = "payment_method";

	public static final String INVOICE_ID_FIELD = "invoice_id";

	public static final String STORE_CUSTOMER_ID_FIELD = "store_customer_id";

	public static final String INVOICE_NAME_FIELD = "invoice_name";

	/**
	 * Integer bill number defaulting to 0, kept apart from the generated id inherited from
	 * BaseEntity.
	 */
	@DatabaseField(columnName = BILL_ID_FIELD, defaultValue = "0")
	private int billid;

	@DatabaseField(columnName = SUB_TOTAL_FIELD, defaultValue = "0")
	private double subTotal;

	@DatabaseField(columnName = TAX_TOTAL_FIELD, defaultValue = "0")
	private double taxTotal;

	@DatabaseField(columnName = DISCOUNT_TOTAL_FIELD, defaultValue = "0")
	private double discountTotal;

	@DatabaseField(columnName = GRAND_TOTAL_FIELD, defaultValue = "0")
	private double grandTotal;

	/**
	 * The only column here without a default, so a sale saved without a date keeps NULL and the
	 * getter returns null.
	 */
	@DatabaseField(columnName = PAYMENT_DATE_FIELD)
	private Date paymentDate;

	@DatabaseField(columnName = CUST_NAME_FIELD, defaultValue = "")
	private String custName;

	@DatabaseField(columnName = CUST_MOBILE_FIELD, defaultValue = "")
	private String custMobile;

	/**
	 * Text column, empty by default; no code here fixes which strings it may hold.
	 */
	@DatabaseField(columnName = UPLOADED_FIELD, defaultValue = "")
	private String uploadyesno;

	@DatabaseField(columnName = PAYMENT_METHOD_FIELD, defaultValue = "")
	private String paymentMethod;

	@DatabaseField(columnName = INVOICE_ID_FIELD, defaultValue = "")
	private String invoiceId;

	@DatabaseField(columnName = STORE_CUSTOMER_ID_FIELD, defaultValue = "")
	private String storeCustomerId;

	@DatabaseField(columnName = INVOICE_NAME_FIELD, defaultValue = "")
	private String invoiceName;

	/**
	 * Not eager: ORMLite fills this with a lazy collection when the Sale is read through its DAO,
	 * and each iteration queries the SaleProduct table afresh, so an iterator should be closed or
	 * run to the end to release its database cursor.
	 */
	@ForeignCollectionField(eager = false)
	private ForeignCollection<SaleProduct> saleProductCollection;

	public ForeignCollection<SaleProduct> getSaleProductCollection() {
		return saleProductCollection;
	}

	/**
	 * Replacing the collection object adds or removes no SaleProduct rows; lines are saved through
	 * their own foreign key to the sale.
	 */
	public void setSaleProductCollection(ForeignCollection<SaleProduct> saleProductCollection) {
		this.saleProductCollection = saleProductCollection;
	}

	public int getBillid() {
		return billid;
	}

	public void setBillid(int billid) {
		this.billid = billid;
	}

	public double getSubTotal() {
		return subTotal;
	}

	public void setSubTotal(double subTotal) {
		this.subTotal = subTotal;
	}

	public double getTaxTotal() {
		return taxTotal;
	}

	public void setTaxTotal(double taxTotal) {
		this.taxTotal = taxTotal;
	}

	public double getDiscountTotal() {
		return discountTotal;
	}

	public void setDiscountTotal(double discountTotal) {
		this.discountTotal = discountTotal;
	}

	public double getGrandTotal() {
		return grandTotal;
	}

	public void setGrandTotal(double grandTotal) {
		this.grandTotal = grandTotal;
	}

	/**
	 * Returns the stored Date instance itself, so changing it through the result changes this
	 * sale.
	 */
	public Date getPaymentDate() {
		return paymentDate;
	}

	public void setPaymentDate(Date paymentDate) {
		this.paymentDate = paymentDate;
	}

	public String getCustName() {
		return custName;
	}

	public void setCustName(String custName) {
		this.custName = custName;
	}

	public String getCustMobile() {
		return custMobile;
	}

	public void setCustMobile(String custMobile) {
		this.custMobile = custMobile;
	}

	public String getUploadyesno() {
		return uploadyesno;
	}

	public void setUploadyesno(String uploadyesno) {
		this.uploadyesno = uploadyesno;
	}

	public String getPaymentMethod() {
		return paymentMethod;
	}

	public void setPaymentMethod(String paymentMethod) {
		this.paymentMethod = paymentMethod;
	}

	public String getInvoiceId() {
		return invoiceId;
	}

	public void setInvoiceId(String invoiceId) {
		this.invoiceId = invoiceId;
	}

	public String getStoreCustomerId() {
		return storeCustomerId;
	}

	public void setStoreCustomerId(String storeCustomerId) {
		this.storeCustomerId = storeCustomerId;
	}

	public String getInvoiceName() {
		return invoiceName;
	}

	public void setInvoiceName(String invoiceName) {
		this.invoiceName = invoiceName;
	}
}
