/*
 * ORMLite entity for a product: short and long names, retail price, tax rate, a base text,
 * price-edit and weight-auto values kept as text, an image string, id and sequence numbers, and
 * foreign references to BaseUnit and Category. Category's lazy collection finds products through
 * the categoryType column. Loading a Product also loads its unit and category, because both
 * references auto-refresh. The class only stores and returns values, and no pricing or tax math
 * happens here.
 */
package com.jalbevel.fruitvegonlinemobile1.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * 
 * Product Entity model class
 */
@DatabaseTable
public class Product extends BaseEntity implements Serializable {
	
	private static final long serialVersionUID = 8094267261255720889L;

	/** Product short name database column name */
    public static final String PRD_SHORT_NAME_FIELD = "prdShortName";

    /** Product short name */
    @DatabaseField(columnName = PRD_SHORT_NAME_FIELD, defaultValue = "")
    private String prdShortName;
    
    /** Product long name database column name */
    public static final String PRD_LONG_NAME_FIELD = "prdLongName";

    /** Product long name */
    @DatabaseField(columnName = PRD_LONG_NAME_FIELD, defaultValue = "")
    private String prdLongName;
    
    /** Product retail price database column name */
    public static final String PRD_RETAIL_PRICE_FIELD = "prdRetailPrice";

    /** Product retail price */
    @DatabaseField(columnName = PRD_RETAIL_PRICE_FIELD, defaultValue = "0")
    private Double prdRetailPrice;
    
    /** Base  Unit database column name */
    public static final String BASE_FIELD = "base";

    /** Base unit */
    @DatabaseField(columnName = BASE_FIELD, defaultValue = "")
    private String base;
    
    /** Product tax rate database column name */
    public static final String PRD_TAXRATE_FIELD = "prdTaxrate";

    /** Product tax rate */
    @DatabaseField(columnName = PRD_TAXRATE_FIELD, defaultValue = "0")
    private Double prdTaxRate;
    
    /**
     * Kept as text with empty default. Its meaning is left to callers, which compare the string
     * themselves.
     */
    public static final String PRICE_EDIT_FIELD = "prdPriceEdit";

    /** Price Edit name */
    @DatabaseField(columnName = PRICE_EDIT_FIELD, defaultValue = "")
    private String prdPriceEdit;
    
	/**
	 * The image is stored as a string, not bytes, and is empty when none is set.
	 */
	public static final String PRD_IMAGE_FIELD = "prdImage";
	
	/** Product image */
    @DatabaseField(columnName = PRD_IMAGE_FIELD, defaultValue = "")
    private String prdImage;
    
    public static final String WEIGHT_AUTO_FIELD = "weightAuto";

    /** Weight auto */
    @DatabaseField(columnName = WEIGHT_AUTO_FIELD, defaultValue = "")
    private String weightAuto;
    
    
  
    /** Base Unit Foreign Field */
    public static final String BASE_UNIT_FIELD = "baseUnitType";
    
    /** Base Unit Foreign Field */
    @DatabaseField(columnName = BASE_UNIT_FIELD, foreign = true, foreignAutoRefresh = true)
    private BaseUnit baseUnitType;
    
    /** Category Foreign Field */
    public static final String CATEGORY_FIELD = "categoryType";
    
    /** Category Foreign Field */
    @DatabaseField(columnName = CATEGORY_FIELD, foreign = true, foreignAutoRefresh = true,canBeNull=true)
    private Category categoryType;
    
    /** Product Id database column name */
    public static final String PRD_ID_FIELD = "prdid";

    /** Product Id */
    @DatabaseField(columnName = PRD_ID_FIELD)
    private int idprd;
    
    /** Product Sequence database column name */
    public static final String PRD_SEQUENCE_FIELD = "seqid";

    /** Product Sequence */
    @DatabaseField(columnName = PRD_SEQUENCE_FIELD)
    private int prdseq;

	/**
	 * idprd and prdseq have no defaultValue, and since a Java int cannot be null they are written
	 * as 0 when never set.
	 */
	public int getIdprd() {
		return idprd;
	}

	public void setIdprd(int idprd) {
		this.idprd = idprd;
	}

	public int getPrdseq() {
		return prdseq;
	}

	public void setPrdseq(int prdseq) {
		this.prdseq = prdseq;
	}

	public String getWeightAuto() {
		return weightAuto;
	}

	public void setWeightAuto(String weightAuto) {
		this.weightAuto = weightAuto;
	}

	public String getPrdPriceEdit() {
		return prdPriceEdit;
	}

	public void setPrdPriceEdit(String prdPriceEdit) {
		this.prdPriceEdit = prdPriceEdit;
	}

	/**
	 * Tax rate and retail price are boxed Doubles, so a Product built in code returns null until
	 * set and callers that unbox must check first.
	 */
	public Double getPrdTaxRate() {
		return prdTaxRate;
	}

	public void setPrdTaxRate(Double prdTaxRate) {
		this.prdTaxRate = prdTaxRate;
	}

	public String getPrdShortName() {
		return prdShortName;
	}

	public void setPrdShortName(String prdShortName) {
		this.prdShortName = prdShortName;
	}

	public String getPrdLongName() {
		return prdLongName;
	}

	public void setPrdLongName(String prdLongName) {
		this.prdLongName = prdLongName;
	}

	public String getPrdImage() {
		return prdImage;
	}

	public void setPrdImage(String prdImage) {
		this.prdImage = prdImage;
	}

	public Double getPrdRetailPrice() {
		return prdRetailPrice;
	}

	public void setPrdRetailPrice(Double prdRetailPrice) {
		this.prdRetailPrice = prdRetailPrice;
	}

	/**
	 * base is free text separate from baseUnitType, and the class does not keep the two in
	 * agreement.
	 */
	public String getBase() {
		return base;
	}

	public void setBase(String base) {
		this.base = base;
	}

	/**
	 * Product's BASE_UNIT_FIELD names column baseUnitType, unlike BaseUnit.BASE_UNIT_FIELD, so
	 * references to the constant must be qualified by class. The referenced unit is fetched on
	 * load through foreignAutoRefresh.
	 */
	public BaseUnit getBaseUnitType() {
		return baseUnitType;
	}

	public void setBaseUnitType(BaseUnit baseUnitType) {
		this.baseUnitType = baseUnitType;
	}

	/**
	 * This reference is what Category's lazy collection follows. Setting it and saving the Product
	 * places the product in that category's collection on the next read, and canBeNull allows a
	 * product with no category.
	 */
	public Category getCategoryType() {
		return categoryType;
	}

	public void setCategoryType(Category categoryType) {
		this.categoryType = categoryType;
	}

	

	
}
