/*
 * Collects the values of one recharge request as text through plain accessors. Nothing is
 * validated, converted or defaulted, so any field never set reads back as null.
 */
package com.weldenia.beans;

/**
 * One recharge to be placed. Every value is text. email and fname are set for antivirus only,
 * stdcode for landline and postpaid only.
 */
public class RechargeBean {

	private String category;
	private String number;
	private String operatorCode;
	private String circlecode;
	/**
	 * The amount and the discount are text; callers must parse them before any arithmetic, for
	 * example "100" minus "10" gives 90 only after parsing.
	 */
	private String amount;
	/**
	 * Coupon text, null when none was set.
	 */
	private String offerCoupon;
	private String orderid;
	private String discountAmount;
	/**
	 * Null unless set, like email and fname, so code that builds a request must allow for null in
	 * these three.
	 */
	private String stdcode;
	private String email;
	private String fname;

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public String getOperatorCode() {
		return operatorCode;
	}

	public void setOperatorCode(String operatorCode) {
		this.operatorCode = operatorCode;
	}

	public String getCirclecode() {
		return circlecode;
	}

	public void setCirclecode(String circlecode) {
		this.circlecode = circlecode;
	}

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public String getOfferCoupon() {
		return offerCoupon;
	}

	public void setOfferCoupon(String offerCoupon) {
		this.offerCoupon = offerCoupon;
	}

	public String getOrderid() {
		return orderid;
	}

	public void setOrderid(String orderid) {
		this.orderid = orderid;
	}

	public String getDiscountAmount() {
		return discountAmount;
	}

	public void setDiscountAmount(String discountAmount) {
		this.discountAmount = discountAmount;
	}

	public String getStdcode() {
		return stdcode;
	}

	public void setStdcode(String stdcode) {
		this.stdcode = stdcode;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getFname() {
		return fname;
	}

	public void setFname(String fname) {
		this.fname = fname;
	}

}
