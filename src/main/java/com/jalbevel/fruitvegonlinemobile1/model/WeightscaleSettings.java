/*
 * ORMLite entity holding weighing-scale connection and reading settings: a network address and
 * port as text, and reading count, digit and format as ints. Each has a database default declared
 * on its field, and the accessors only store and return values.
 */
package com.jalbevel.fruitvegonlinemobile1.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable
public class WeightscaleSettings extends BaseEntity implements Serializable {

	private static final long serialVersionUID = -2233984227379846699L;

	public static final String WEIGHT_IP_FIELD = "weightip";

	public static final String WEIGHT_PORT_FIELD = "weightport";

	public static final String READING_COUNT_FIELD = "readingcount";
	
	public static final String READING_FORMATE_FIELD = "readingformat";
	
	public static final String READING_DIGIT_FIELD = "readingdigit";



	@DatabaseField(columnName = WEIGHT_IP_FIELD, defaultValue = "192.168.1.117")
	private String weightip;

	/**
	 * The port is text, so callers parse it and must handle a non-numeric value.
	 */
	@DatabaseField(columnName = WEIGHT_PORT_FIELD, defaultValue = "20109")
	private String weightport;

	/**
	 * These defaults are column defaults in the table definition. The class applies no range
	 * checks, so zero or negative counts pass through unchanged.
	 */
	@DatabaseField(columnName = READING_COUNT_FIELD, defaultValue = "5")
	private int readingcount;
	
	@DatabaseField(columnName = READING_DIGIT_FIELD, defaultValue = "6")
	private int readingdigit;
	
	@DatabaseField(columnName = READING_FORMATE_FIELD, defaultValue = "0")
	private int readingformat;
	
	

	

	public String getWeightip() {
		return weightip;
	}

	public void setWeightip(String weightip) {
		this.weightip = weightip;
	}

	public String getWeightport() {
		return weightport;
	}

	public void setWeightport(String weightport) {
		this.weightport = weightport;
	}

	public int getReadingcount() {
		return readingcount;
	}

	public void setReadingcount(int readingcount) {
		this.readingcount = readingcount;
	}

	public int getReadingdigit() {
		return readingdigit;
	}

	public void setReadingdigit(int readingdigit) {
		this.readingdigit = readingdigit;
	}

	public int getReadingformat() {
		return readingformat;
	}

	public void setReadingformat(int readingformat) {
		this.readingformat = readingformat;
	}


}
