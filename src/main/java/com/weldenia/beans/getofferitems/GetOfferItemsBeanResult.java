/*
 * Carries one offer and its coupon as text fields. Because it is Serializable, the whole offer can
 * be written out with Java serialization.
 */
package com.weldenia.beans.getofferitems;

import java.io.Serializable;

/**
 * One offer and its coupon. offerValue and minimumOrderValue are text holding numbers;
 * minimumOrderValue is "" for an offer tied to the item named in itemName. isRecharge is "True"
 * for a recharge coupon.
 */
public class GetOfferItemsBeanResult implements Serializable {

	/**
	 * Fixing the version at 1 lets serialized copies still load after compatible field additions;
	 * changing the value makes older copies fail to load.
	 */
	private static final long serialVersionUID = 1L;

	private String offerName;
	private String offerDescription;
	private String offerCoupon;
	private String offerToDate;
	/**
	 * offerValue must be parsed before any arithmetic, for example "50" becomes 50.
	 */
	private String offerValue;
	/**
	 * Test for "" before parsing, because parsing an empty string as a number throws.
	 */
	private String minimumOrderValue;
	private String itemName;
	/**
	 * isRecharge is held as text, so Gson does not turn it into a boolean, and testing it against
	 * "True" is a string comparison that is case sensitive.
	 */
	private String isRecharge;
	/**
	 * itemId and vendorId are the ids, as text, of the item and vendor the offer points to.
	 */
	private String itemId;
	private String vendorId;

	public String getOfferName() {
		return offerName;
	}

	public void setOfferName(String offerName) {
		this.offerName = offerName;
	}

	public String getOfferDescription() {
		return offerDescription;
	}

	public void setOfferDescription(String offerDescription) {
		this.offerDescription = offerDescription;
	}

	public String getOfferCoupon() {
		return offerCoupon;
	}

	public void setOfferCoupon(String offerCoupon) {
		this.offerCoupon = offerCoupon;
	}

	public String getOfferToDate() {
		return offerToDate;
	}

	public void setOfferToDate(String offerToDate) {
		this.offerToDate = offerToDate;
	}

	public String getOfferValue() {
		return offerValue;
	}

	public void setOfferValue(String offerValue) {
		this.offerValue = offerValue;
	}

	public String getMinimumOrderValue() {
		return minimumOrderValue;
	}

	public void setMinimumOrderValue(String minimumOrderValue) {
		this.minimumOrderValue = minimumOrderValue;
	}

	public String getItemName() {
		return itemName;
	}

	public void setItemName(String itemName) {
		this.itemName = itemName;
	}

	public String getIsRecharge() {
		return isRecharge;
	}

	public void setIsRecharge(String isRecharge) {
		this.isRecharge = isRecharge;
	}

	public String getItemId() {
		return itemId;
	}

	public void setItemId(String itemId) {
		this.itemId = itemId;
	}

	public String getVendorId() {
		return vendorId;
	}

	public void setVendorId(String vendorId) {
		this.vendorId = vendorId;
	}

}
