/*
 * Plain data holder for one purchase line: item id, quantity, short and long names, unit price,
 * total price, category and base unit. No method derives one value from another; for example,
 * sbItemTotalPrice holds whatever was set, not sbItemQty times sbItemPrice.
 */
package com.jalbevel.fruitvegonlinemobile1;

public class StockBeanPurchaseItemDetail {

    /**
     * The fields have package access, so classes in the same package can read or write them
     * directly without the accessors.
     */
    int sbItemId;
    double sbItemQty;
    String sbItemshortName;
    String sbItemLongName;
    double sbItemPrice;
    double sbItemTotalPrice;
    String categoryName;
    String sbbaseunit;

    public String getSbbaseunit() {
        return sbbaseunit;
    }

    public void setSbbaseunit(String sbbaseunit) {
        this.sbbaseunit = sbbaseunit;
    }

    public int getSbItemId() {
        return sbItemId;
    }

    public void setSbItemId(int sbItemId) {
        this.sbItemId = sbItemId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public double getSbItemQty() {
        return sbItemQty;
    }
    public void setSbItemQty(double sbItemQty) {
        this.sbItemQty = sbItemQty;
    }

    public String getSbItemshortName() {
        return sbItemshortName;
    }

    public void setSbItemshortName(String sbItemshortName) {
        this.sbItemshortName = sbItemshortName;
    }

    public String getSbItemLongName() {
        return sbItemLongName;
    }

    public void setSbItemLongName(String sbItemLongName) {
        this.sbItemLongName = sbItemLongName;
    }

    public double getSbItemPrice() {
        return sbItemPrice;
    }

    public void setSbItemPrice(double sbItemPrice) {
        this.sbItemPrice = sbItemPrice;
    }

    public double getSbItemTotalPrice() {
        return sbItemTotalPrice;
    }

    public void setSbItemTotalPrice(double sbItemTotalPrice) {
        this.sbItemTotalPrice = sbItemTotalPrice;
    }


}
