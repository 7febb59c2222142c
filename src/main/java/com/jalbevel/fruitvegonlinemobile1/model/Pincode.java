/*
 * ORMLite entity with a single text column holding a pincode value, default empty string. Its
 * getter and setter pass the value through unchanged.
 */
package com.jalbevel.fruitvegonlinemobile1.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * 
 * Pincode Entity model class
 */
@DatabaseTable
public class Pincode extends BaseEntity implements Serializable {
	
	private static final long serialVersionUID = -4571910168410554131L;

	/** Pincode name database column name */
    public static final String PINCODE_NAME_FIELD = "pincode_name";

    /** Pincode name */
    @DatabaseField(columnName = PINCODE_NAME_FIELD, defaultValue = "")
    private String pincodeName;

	
	/**
	 * The value is text, so leading zeros are kept and no numeric check is made.
	 */
	public String getPincodeName() {
		return pincodeName;
	}


	public void setPincodeName(String pincodeName) {
		this.pincodeName = pincodeName;
	}

}
