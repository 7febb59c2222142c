/*
 * A persisted vendor with three text columns for name, mobile and address, each created with an
 * empty-string default, plus the id inherited from BaseEntity; the getters and setters only read
 * and write the fields.
 */
package com.jalbevel.fruitvegonlinemobile1.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * Vendor Entity model class; every column is text with an empty default.
 */
@DatabaseTable
public class Vendor extends BaseEntity implements Serializable {

	private static final long serialVersionUID = -6342518237708553318L;

	/**
	 * These strings are the actual column names; renaming any of them points its field at a column
	 * that tables already created do not have.
	 */
	public static final String VENDOR_NAME_FIELDnew = "vend_namenew";

	public static final String VENDOR_MOBILE_FIELDnew = "vend_mobilenew";

	public static final String VENDOR_ADDRESS_FIELDnew = "vend_addressnew";

	@DatabaseField(columnName = VENDOR_NAME_FIELDnew, defaultValue = "")
	private String vendNamenew;

	@DatabaseField(columnName = VENDOR_MOBILE_FIELDnew, defaultValue = "")
	private String vendMobilenew;

	@DatabaseField(columnName = VENDOR_ADDRESS_FIELDnew, defaultValue = "")
	private String vendaddressnew;

	public String getVendNamenew() {
		return vendNamenew;
	}

	public void setVendNamenew(String vendNamenew) {
		this.vendNamenew = vendNamenew;
	}

	public String getVendMobilenew() {
		return vendMobilenew;
	}

	public void setVendMobilenew(String vendMobilenew) {
		this.vendMobilenew = vendMobilenew;
	}

	public String getVendaddressnew() {
		return vendaddressnew;
	}

	public void setVendaddressnew(String vendaddressnew) {
		this.vendaddressnew = vendaddressnew;
	}
}
