/*
 * Persisted by ORMLite as a table holding one text column for the unit name, which defaults to
 * empty string; Product and Ladger point at its rows through foreign fields.
 */
package com.jalbevel.fruitvegonlinemobile1.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * 
 * BaseUnit Entity model class
 */
@DatabaseTable
public class BaseUnit extends BaseEntity implements Serializable {
	
	/**
	 * Kept fixed so serialized instances stay readable while the class shape is unchanged.
	 */
	private static final long serialVersionUID = 1372035646905288923L;

	/** BaseUnit name database column name */
    public static final String BASE_UNIT_FIELD = "base_unit";

    /** BaseUnit name */
    @DatabaseField(columnName = BASE_UNIT_FIELD, defaultValue = "")
    private String baseUnitName;

	public String getBaseUnitName() {
		return baseUnitName;
	}

	public void setBaseUnitName(String baseUnitName) {
		this.baseUnitName = baseUnitName;
	}

	
	
}
