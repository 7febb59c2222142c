/*
 * Plain data holder for one sale line: item code, base unit name, sbItemprid, pricemain, quantity,
 * names, unit price, total price, tax and tax total, and category. The accessors only store and
 * return values, so any totals must be computed by the caller before they are set.
 */
package com.jalbevel.fruitvegonlinemobile1;

public class StockBeanSellItemDetail {

    /**
     * The fields have package access, so classes in this package can bypass the accessors.
     */
    String itemcode;
    String baseunitName;
    int sbItemprid;
    double pricemain;
    double sbItemQty;
    String sbItemshortName;
    String sbItemLongName;
    double sbItemPrice;
    /**
     * Stored as given; nothing here computes it from quantity and price.
     */
    double sbItemTotalPrice;
    /**
     * Kept separate from sbItemTax, and neither one is derived from the other here.
     */
    double sbItemTaxTotal;
    double sbItemTax;
    String categoryName;


    public String getItemcode() {
        return itemcode;
    }

    public void setItemcode(String itemcode) {
        this.itemcode = itemcode;
    }

    public String getBaseunitName() {
        return baseunitName;
    }

    public void setBaseunitName(String baseunitName) {
        this.baseunitName = baseunitName;
    }

    public int getSbItemprid() {
        return sbItemprid;
    }

    public void setSbItemprid(int sbItemprid) {
        this.sbItemprid = sbItemprid;
    }

    public double getPricemain() {
        return pricemain;
    }
    public void setPricemain(double pricemain) {
        this.pricemain = pricemain;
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

    public double getSbItemTaxTotal() {
        return sbItemTaxTotal;
    }

    public void setSbItemTaxTotal(double sbItemTaxTotal) {
        this.sbItemTaxTotal = sbItemTaxTotal;
    }


    public double getSbItemTax() {
        return sbItemTax;
    }

    public void setSbItemTax(double sbItemTax) {
        this.sbItemTax = sbItemTax;
    }



}
