/*
 * Holds a single total that starts at 0, with a plain getter and setter.
 */
package com.jalbevel.fruitvegonlinemobile1;

class StockBeanTotalPP {

    private double tot = 0;


    public double getTot() {
        return tot;
    }
    public void setTot(double tot) {
        this.tot = tot;
    }
}
