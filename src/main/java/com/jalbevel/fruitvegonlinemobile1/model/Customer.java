/*
 * ORMLite entity holding one customer's details: id, discount, area, pincode, name, mobile and an
 * upload value, each as a text column defaulting to empty string. Getters and setters only copy
 * the fields and nothing here parses or checks values, so numeric-looking data such as the id or
 * discount must be converted by callers.
 */
package com.jalbevel.fruitvegonlinemobile1.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable
public class Customer extends BaseEntity implements Serializable {

	private static final long serialVersionUID = 7532199872687953481L;

	/**
	 * Column names are the literal strings below, case included, so queries must use these
	 * constants rather than the Java field names.
	 */
	public static final String CUSTOMER_ID_FIELDnew = "CUSTOMER_Id_FIELDnew";

	public static final String CUSTOMER_Discount_FIELDnew = "CUSTOMER_Discount_FIELDnew";

	public static final String AREA_NAME_FIELDnew = "areanew";

	public static final String PINCODE_MOBILE_FIELDnew = "pincodenew";

	public static final String CUSTOMER_NAME_FIELDnew = "cust_namenew";

	public static final String CUSTOMER_MOBILE_FIELDnew = "cust_mobilenew";

	public static final String CUSTUPLOAD_FIELDnew = "custuploadnew";

	@DatabaseField(columnName = CUSTOMER_ID_FIELDnew, defaultValue = "")
	private String custIdNew;

	/**
	 * Discount is kept as text, so arithmetic on it needs parsing and must handle the empty
	 * default.
	 */
	@DatabaseField(columnName = CUSTOMER_Discount_FIELDnew, defaultValue = "")
	private String custDiscountNew;

	@DatabaseField(columnName = AREA_NAME_FIELDnew, defaultValue = "")
	private String areaNew;

	@DatabaseField(columnName = PINCODE_MOBILE_FIELDnew, defaultValue = "")
	private String pincodeNew;

	@DatabaseField(columnName = CUSTOMER_NAME_FIELDnew, defaultValue = "")
	private String custNamenew;

	@DatabaseField(columnName = CUSTOMER_MOBILE_FIELDnew, defaultValue = "")
	private String custMobilenew;

	@DatabaseField(columnName = CUSTUPLOAD_FIELDnew, defaultValue = "")
	private String custupldNew;

	/**
	 * Accessor names differ from field names (getCUSTOMERIdnew reads custIdNew). ORMLite maps
	 * columns by field, not by these methods.
	 */
	public String getCUSTOMERIdnew() {
		return custIdNew;
	}

	public void setCUSTOMERIdnew(String custIdNew) {
		this.custIdNew = custIdNew;
	}

	public String getCUSTOMERDiscountnew() {
		return custDiscountNew;
	}

	public void setCUSTOMERDiscountnew(String custDiscountNew) {
		this.custDiscountNew = custDiscountNew;
	}

	public String getCustupldNew() {
		return custupldNew;
	}

	public void setCustupldNew(String custupldNew) {
		this.custupldNew = custupldNew;
	}

	public String getAreaNew() {
		return areaNew;
	}

	public void setAreaNew(String areaNew) {
		this.areaNew = areaNew;
	}

	public String getPincodeNew() {
		return pincodeNew;
	}

	public void setPincodeNew(String pincodeNew) {
		this.pincodeNew = pincodeNew;
	}

	public String getCustNamenew() {
		return custNamenew;
	}

	public void setCustNamenew(String custNamenew) {
		this.custNamenew = custNamenew;
	}

	public String getCustMobilenew() {
		return custMobilenew;
	}

	public void setCustMobilenew(String custMobilenew) {
		this.custMobilenew = custMobilenew;
	}

}
