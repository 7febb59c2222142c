/*
 * ORMLite entity recording an opening-stock figure: an item id and name, a closing balance and a
 * foreign reference to Product. The id and name columns are separate copies, and this class does
 * not keep them in step with the referenced Product.
 */
package com.jalbevel.fruitvegonlinemobile1.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable
public class OpenStock extends BaseEntity implements Serializable {

	private static final long serialVersionUID = -5106157573346630963L;

	public static final String OSPRID_FIELD = "ospr_id";

	public static final String OSPRNAME_FIELD = "ospr_name";

	/**
	 * Column holding the referenced Product's id. With foreignAutoRefresh, each OpenStock load
	 * also fetches that Product by an extra query.
	 */
	public static final String OSPRODUCT_FIELD = "osproduct";

	public static final String OSCLOSING_FIELD = "osclosing_bal";

	@DatabaseField(columnName = OSPRID_FIELD, defaultValue = "0")
	private int osprid;

	@DatabaseField(columnName = OSPRNAME_FIELD, defaultValue = "")
	private String osprname;

	/**
	 * Balance is a double with column default 0, stored as given with no sign or range check.
	 */
	@DatabaseField(columnName = OSCLOSING_FIELD, defaultValue = "0")
	private double osclosebal;

	public int getOsprid() {
		return osprid;
	}

	public void setOsprid(int osprid) {
		this.osprid = osprid;
	}

	public String getOsprname() {
		return osprname;
	}

	public void setOsprname(String osprname) {
		this.osprname = osprname;
	}

	public double getOsclosebal() {
		return osclosebal;
	}

	public void setOsclosebal(double osclosebal) {
		this.osclosebal = osclosebal;
	}

	/**
	 * Product Entity
	 **/
	@DatabaseField(columnName = OSPRODUCT_FIELD, foreign = true, foreignAutoRefresh = true)
	private Product osproductForeign;

	public Product getOsproductForeign() {
		return osproductForeign;
	}

	public void setOsproductForeign(Product osproductForeign) {
		this.osproductForeign = osproductForeign;
	}

	
}
