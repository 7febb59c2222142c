/*
 * A persisted store profile: eleven text columns for the store name, currency, contact name, phone
 * and a postal address, which ORMLite maps to a table through the annotations, plus the id column
 * inherited from BaseEntity. Each field has a public column-name constant and a plain getter and
 * setter, and nothing here validates or formats the values.
 */
package com.jalbevel.fruitvegonlinemobile1.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * Store details printed on receipts; a single row with id 1, seeded on a fresh install.
 */
@DatabaseTable
public class AppSetting extends BaseEntity implements Serializable {

	/**
	 * Fixed so that serialized copies still read back after compatible edits to the class;
	 * changing it makes copies written with the old value fail to deserialize.
	 */
	private static final long serialVersionUID = 2861203587460251147L;

	/**
	 * Column names are public so query code can name columns without repeating literals; changing
	 * a string maps the field to a differently named column, which tables already created will not
	 * have.
	 */
	public static final String STORE_NAME_FIELD = "store_name";

	public static final String CURRENCY_FIELD = "currency";

	public static final String CONTACT_NAME_FIELD = "contact_name";

	public static final String PHONE_FIELD = "phone";

	public static final String STREET1_FIELD = "street1";

	public static final String STREET2_FIELD = "street2";

	public static final String SUBURB_FIELD = "suburb";

	public static final String POSTCODE_FIELD = "postcode";

	public static final String CITY_FIELD = "city";

	public static final String STATE_FIELD = "state";

	public static final String COUNTRY_FIELD = "country";

	/**
	 * ORMLite declares each of these columns with an empty-string default when it creates the
	 * table.
	 */
	@DatabaseField(columnName = STORE_NAME_FIELD, defaultValue = "")
	private String storeName;

	/**
	 * Free text; nothing here limits it to the symbols listed in Constants.currency.
	 */
	@DatabaseField(columnName = CURRENCY_FIELD, defaultValue = "")
	private String currency;

	@DatabaseField(columnName = CONTACT_NAME_FIELD, defaultValue = "")
	private String contactName;

	@DatabaseField(columnName = PHONE_FIELD, defaultValue = "")
	private String phone;

	@DatabaseField(columnName = STREET1_FIELD, defaultValue = "")
	private String street1;

	@DatabaseField(columnName = STREET2_FIELD, defaultValue = "")
	private String street2;

	@DatabaseField(columnName = SUBURB_FIELD, defaultValue = "")
	private String suburb;

	@DatabaseField(columnName = POSTCODE_FIELD, defaultValue = "")
	private String postcode;

	@DatabaseField(columnName = CITY_FIELD, defaultValue = "")
	private String city;

	@DatabaseField(columnName = STATE_FIELD, defaultValue = "")
	private String state;

	/**
	 * Free text like currency; it is not checked against Constants.COUNTRIES.
	 */
	@DatabaseField(columnName = COUNTRY_FIELD, defaultValue = "")
	private String country;

	public String getStoreName() {
		return storeName;
	}

	public void setStoreName(String storeName) {
		this.storeName = storeName;
	}

	public String getCurrency() {
		return currency;
	}

	public void setCurrency(String currency) {
		this.currency = currency;
	}

	public String getContactName() {
		return contactName;
	}

	public void setContactName(String contactName) {
		this.contactName = contactName;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getStreet1() {
		return street1;
	}

	public void setStreet1(String street1) {
		this.street1 = street1;
	}

	public String getStreet2() {
		return street2;
	}

	public void setStreet2(String street2) {
		this.street2 = street2;
	}

	public String getSuburb() {
		return suburb;
	}

	public void setSuburb(String suburb) {
		this.suburb = suburb;
	}

	public String getPostcode() {
		return postcode;
	}

	public void setPostcode(String postcode) {
		this.postcode = postcode;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getCountry() {
		return country;
	}

	public void setCountry(String country) {
		this.country = country;
	}
}
