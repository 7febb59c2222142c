/*
 * ORMLite entity for one stock movement line: an item id and name, a date, a type, two document
 * numbers, the quantity added and removed, opening and closing balances, and an optional BaseUnit
 * reference. Every field is set independently through its setter. The class computes nothing and
 * holds no rule linking the balances to the quantities, so whoever writes a row must supply
 * consistent figures.
 */
package com.jalbevel.fruitvegonlinemobile1.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.Date;

@DatabaseTable
public class Ladger extends BaseEntity implements Serializable {

	private static final long serialVersionUID = 720344373288559015L;

	public static final String LADGERPRID_FIELD = "ladgerpr_id";

	public static final String LADGERPRNAME_FIELD = "ladgerpr_name";

	public static final String LADGER_DATE_FIELD = "ladger_date";

	public static final String LADGERTYPE_FIELD = "ladger_type";

	public static final String LADGERDOCNO_FIELD = "doc_no";

	public static final String LADGERSPAUTONO_FIELD = "spauto_no";

	public static final String LADGERQTYPLUS_FIELD = "qty_plus";

	public static final String LADGERQTYMINUS_FIELD = "qty_minus";

	public static final String LADGERCLOSINGBAL_FIELD = "prclose_bal";

	public static final String LADGEROPENINGBAL_FIELD = "propen_bal";
	
	/**
	 * Column holding the id of the referenced BaseUnit. With foreignAutoRefresh the unit is
	 * fetched by an extra query whenever a Ladger is loaded, and canBeNull lets a row have no
	 * unit.
	 */
	public static final String LADGERPRBASETYPE_FIELD = "prbase_unit";

	/**
	 * Item identified by a bare int with default 0, not a foreign key, so the database does not
	 * check it against any table.
	 */
	@DatabaseField(columnName = LADGERPRID_FIELD, defaultValue = "0")
	private int ladgerprid;

	@DatabaseField(columnName = LADGERPRNAME_FIELD, defaultValue = "")
	private String ladgerprname;

	/**
	 * No default, so a row saved without a date stores null and date queries must allow for it.
	 */
	@DatabaseField(columnName = LADGER_DATE_FIELD)
	private Date ladgerDate;

	@DatabaseField(columnName = LADGERTYPE_FIELD, defaultValue = "")
	private String ladgertype;

	@DatabaseField(columnName = LADGERDOCNO_FIELD, defaultValue = "")
	private String docno;

	@DatabaseField(columnName = LADGERSPAUTONO_FIELD, defaultValue = "")
	private String docautono;

	/**
	 * Quantities and balances are doubles, so totals built from them can carry binary rounding
	 * error.
	 */
	@DatabaseField(columnName = LADGERQTYPLUS_FIELD, defaultValue = "0")
	private double qtyplus;

	@DatabaseField(columnName = LADGERQTYMINUS_FIELD, defaultValue = "0")
	private double qtyminus;

	@DatabaseField(columnName = LADGERCLOSINGBAL_FIELD, defaultValue = "0")
	private double ldclosebal;

	@DatabaseField(columnName = LADGEROPENINGBAL_FIELD, defaultValue = "0")
	private double ldopenbal;

	

	public double getLdopenbal() {
		return ldopenbal;
	}

	public void setLdopenbal(double ldopenbal) {
		this.ldopenbal = ldopenbal;
	}

	/**
	 * BaseUnit Entity
	 **/
	
	@DatabaseField(columnName = LADGERPRBASETYPE_FIELD, foreign = true, foreignAutoRefresh = true,canBeNull=true)
	private BaseUnit lbaseunitForeign;
	
	
	
	public int getLadgerprid() {
		return ladgerprid;
	}

	public void setLadgerprid(int ladgerprid) {
		this.ladgerprid = ladgerprid;
	}

	public String getLadgerprname() {
		return ladgerprname;
	}

	public void setLadgerprname(String ladgerprname) {
		this.ladgerprname = ladgerprname;
	}

	public Date getLadgerDate() {
		return ladgerDate;
	}

	public void setLadgerDate(Date ladgerDate) {
		this.ladgerDate = ladgerDate;
	}

	public String getLadgertype() {
		return ladgertype;
	}

	public void setLadgertype(String ladgertype) {
		this.ladgertype = ladgertype;
	}

	public String getDocno() {
		return docno;
	}

	public void setDocno(String docno) {
		this.docno = docno;
	}

	public String getDocautono() {
		return docautono;
	}

	public void setDocautono(String docautono) {
		this.docautono = docautono;
	}

	public double getQtyplus() {
		return qtyplus;
	}

	public void setQtyplus(double qtyplus) {
		this.qtyplus = qtyplus;
	}

	public double getQtyminus() {
		return qtyminus;
	}

	public void setQtyminus(double qtyminus) {
		this.qtyminus = qtyminus;
	}

	public double getLdclosebal() {
		return ldclosebal;
	}

	public void setLdclosebal(double ldclosebal) {
		this.ldclosebal = ldclosebal;
	}

	/**
	 * Returns the BaseUnit as loaded. Without a database read it is whatever setLbaseunitForeign
	 * last stored, possibly null.
	 */
	public BaseUnit getLbaseunitForeign() {
		return lbaseunitForeign;
	}

	public void setLbaseunitForeign(BaseUnit lbaseunitForeign) {
		this.lbaseunitForeign = lbaseunitForeign;
	}

	

}
