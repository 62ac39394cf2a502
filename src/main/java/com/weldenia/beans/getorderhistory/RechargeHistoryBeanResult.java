/*
 * Carries one past recharge as text fields: its order id, date, category, number, operator,
 * circle, amount and status.
 */
package com.weldenia.beans.getorderhistory;

/**
 * One past recharge. rechargeType is the category sent when it was placed (PREPAID, DTH and so
 * on) and rechargeOparator the operator code; both go back unchanged when the recharge is
 * repeated. rechargeDate is text such as "Mar 05 2017 10:30AM".
 */
public class RechargeHistoryBeanResult {

	private String orderId;
	/**
	 * rechargeDate is kept as text. Turning it into a date needs a pattern with the month name
	 * first, such as "MMM dd yyyy hh:mma", and an English locale.
	 */
	private String rechargeDate;
	private String rechargeType;
	private String mobileNumber;
	/**
	 * The spelling rechargeOparator is the key Gson reads; correcting the field name would leave
	 * the field null.
	 */
	private String rechargeOparator;
	/**
	 * circleCode is held as a code in text form; this bean does not look up the circle it belongs
	 * to.
	 */
	private String circleCode;
	/**
	 * rechargeAmount is text, so compare or add amounts only after parsing them.
	 */
	private String rechargeAmount;
	/**
	 * rechargeStatus is the status text exactly as the reply gives it; no values are checked here.
	 */
	private String rechargeStatus;

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public String getRechargeDate() {
		return rechargeDate;
	}

	public void setRechargeDate(String rechargeDate) {
		this.rechargeDate = rechargeDate;
	}

	public String getRechargeType() {
		return rechargeType;
	}

	public void setRechargeType(String rechargeType) {
		this.rechargeType = rechargeType;
	}

	public String getMobileNumber() {
		return mobileNumber;
	}

	public void setMobileNumber(String mobileNumber) {
		this.mobileNumber = mobileNumber;
	}

	public String getRechargeOparator() {
		return rechargeOparator;
	}

	public void setRechargeOparator(String rechargeOparator) {
		this.rechargeOparator = rechargeOparator;
	}

	public String getCircleCode() {
		return circleCode;
	}

	public void setCircleCode(String circleCode) {
		this.circleCode = circleCode;
	}

	public String getRechargeAmount() {
		return rechargeAmount;
	}

	public void setRechargeAmount(String rechargeAmount) {
		this.rechargeAmount = rechargeAmount;
	}

	public String getRechargeStatus() {
		return rechargeStatus;
	}

	public void setRechargeStatus(String rechargeStatus) {
		this.rechargeStatus = rechargeStatus;
	}

}
