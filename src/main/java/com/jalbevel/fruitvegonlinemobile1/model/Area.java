/*
 * A persisted area with a single text column for its name, created with an empty-string default,
 * plus the id inherited from BaseEntity; the getter and setter only read and write the field.
 */
package com.jalbevel.fruitvegonlinemobile1.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * Area Entity model class
 */
@DatabaseTable
public class Area extends BaseEntity implements Serializable {

	private static final long serialVersionUID = 3170462208391625701L;

	public static final String AREA_NAME_FIELD = "area_name";

	@DatabaseField(columnName = AREA_NAME_FIELD, defaultValue = "")
	private String areaName;

	public String getAreaName() {
		return areaName;
	}

	public void setAreaName(String areaName) {
		this.areaName = areaName;
	}
}
