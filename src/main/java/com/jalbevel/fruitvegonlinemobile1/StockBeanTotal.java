/*
 * Package-private holder for order totals: subtotal, tax total, discount, discount type, discount
 * total and grand total. The numbers start at 0 and disctype starts at "P". No setter enforces any
 * relation between the values.
 */
package com.jalbevel.fruitvegonlinemobile1;

class StockBeanTotal {
	private double subtot = 0;
	private double taxtot = 0;
	private double disctot = 0;
private double disc=0;
	public double getDisc() {
		return disc;
	}
	public void setDisc(double disc) {
		this.disc = disc;
	}

	public String getDisctype() {
		return disctype;
	}
	public void setDisctype(String disctype) {
		this.disctype = disctype;
	}

	/**
	 * Starts at "P"; setDisctype accepts any string, including null.
	 */
	private String disctype="P";
	private double tot = 0;

	public double getDisctot() {
		return disctot;
	}
	public void setDisctot(double disctot) {
		this.disctot = disctot;
	}

	public double getSubtot() {
		return subtot;
	}
	public void setSubtot(double subtot) {
		this.subtot = subtot;
	}
	public double getTaxtot() {
		return taxtot;
	}
	public void setTaxtot(double taxtot) {
		this.taxtot = taxtot;
	}
	public double getTot() {
		return tot;
	}
	public void setTot(double tot) {
		this.tot = tot;
	}
}
