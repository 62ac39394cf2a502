/*
 * Stores one history entry's product name, quantity, time, mov and total payment, all as strings.
 * Each setter routes its value through JDUtilityFunctions.isStringNull before assigning it, and
 * the getters return the field as stored.
 */
package com.weldenia.beans;

import com.weldenia.utils.JDUtilityFunctions;

public class HistoryBean {

	String productName;
	/**
	 * Quantity and totalpayment are kept as text, so callers must parse them before doing any
	 * arithmetic.
	 */
	String quantity;
	String time;
	String mov;
	String totalpayment;

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = JDUtilityFunctions.isStringNull(productName);
	}

	public String getQuantity() {
		return quantity;
	}

	public void setQuantity(String quantity) {
		this.quantity = JDUtilityFunctions.isStringNull(quantity);
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = JDUtilityFunctions.isStringNull(time);
	}

	public String getMov() {
		return mov;
	}

	public void setMov(String mov) {
		this.mov = JDUtilityFunctions.isStringNull(mov);
	}

	public String getTotalpayment() {
		return totalpayment;
	}

	public void setTotalpayment(String totalpayment) {
		this.totalpayment = JDUtilityFunctions.isStringNull(totalpayment);
	}

}
