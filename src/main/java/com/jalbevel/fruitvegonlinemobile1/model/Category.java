/*
 * ORMLite entity for a product category with a text name column and a lazy one-to-many link to
 * Product. The link works because Product declares a foreign field of type Category, and ORMLite
 * matches rows by that column when the collection is read.
 */
package com.jalbevel.fruitvegonlinemobile1.model;

import com.j256.ormlite.dao.ForeignCollection;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * 
 * Category Entity model class
 */
@DatabaseTable
public class Category extends BaseEntity implements Serializable {
	
	private static final long serialVersionUID = -466576459096510102L;

	/** Category name database column name */
    public static final String CATEGORY_NAME_FIELD = "category_name";

    /** Category name */
    @DatabaseField(columnName = CATEGORY_NAME_FIELD, defaultValue = "")
    private String categoryName;
    
    
    /** Foreign Collection ie One-To-Many */
    @ForeignCollectionField(eager = false)
    private ForeignCollection<Product> selectProductsCategory;
    
   
    public String getCategoryName() {
		return categoryName;
	}
	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}
	public ForeignCollection<Product> getSelectProductsCategory() {
		return selectProductsCategory;
	}
	public void setSelectProductsCategory(
			ForeignCollection<Product> selectProductsCategory) {
		this.selectProductsCategory = selectProductsCategory;
	}

   
}
