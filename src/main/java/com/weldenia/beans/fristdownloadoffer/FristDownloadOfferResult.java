/*
 * Describes one offer with its name, coupon code, type, minimum order value and description as
 * strings, plus a selected flag. All string fields start empty and isSelected starts false, so a
 * new instance yields no nulls. The setters store their arguments without checks.
 */
package com.weldenia.beans.fristdownloadoffer;

public class FristDownloadOfferResult {

	private String offerName = "";
	private String couponCode = "";
	private String offerType = "";
	private String minOrderValue = "";
	private String offerDescription = "";
	/**
	 * This boolean uses the isX/setX bean pattern, so its getter is isSelected() rather than
	 * getIsSelected(), and bean introspection sees the property as "selected".
	 */
	private boolean isSelected = false;
	
	public String getOfferName() {
		return offerName;
	}

	public void setOfferName(String offerName) {
		this.offerName = offerName;
	}

	public String getCouponCode() {
		return couponCode;
	}

	public void setCouponCode(String couponCode) {
		this.couponCode = couponCode;
	}

	public String getOfferType() {
		return offerType;
	}

	public void setOfferType(String offerType) {
		this.offerType = offerType;
	}

	public String getMinOrderValue() {
		return minOrderValue;
	}

	public void setMinOrderValue(String minOrderValue) {
		this.minOrderValue = minOrderValue;
	}

	public String getOfferDescription() {
		return offerDescription;
	}

	public void setOfferDescription(String offerDescription) {
		this.offerDescription = offerDescription;
	}

	public boolean isSelected() {
		return isSelected;
	}

	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}
	

}
