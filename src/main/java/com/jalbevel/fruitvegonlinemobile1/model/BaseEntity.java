package com.jalbevel.fruitvegonlinemobile1.model;

import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;

/**
 * Base of every entity: the generated `id` column. Also used bare as an id carrier for "get".
 */
public class BaseEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	public static final String ID_FIELD = "id";

	@DatabaseField(generatedId = true, columnName = ID_FIELD)
	private long id;

	public BaseEntity() {
	}

	public BaseEntity(long id) {
		this.id = id;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}
}
