/*
 * Holds one shop item's listing data (item, price, stock, rating and vendor details), all as
 * strings, and is Serializable. The setters store values unchecked, and defaulting happens in the
 * getters instead. Several getters replace null with "0" for numeric-looking fields or "" for text
 * fields, so callers can parse or display the result without null checks. Other getters, such as
 * getVendorId, getCategory and getMOV, return the raw field and may yield null.
 */
package com.weldenia.beans.getitemsforshop;

import java.io.Serializable;

public class GetItemsShopBeanResult implements Serializable {
	/**
	 * A fixed serialVersionUID keeps earlier serialized instances readable after recompiling, as
	 * long as field changes stay compatible.
	 */
	private static final long serialVersionUID = 1L;

	String isFetured;
	/**
	 * deliverTime is the only field with an initial value; the other fields start null and rely on
	 * their getters for defaults.
	 */
	String deliverTime = "0";
	String vendorAddress;
	String isRegistered;
	String shippingAmount;
	String minOrderValue;
	/**
	 * MOV is a separate field from minOrderValue. getMOV returns it raw, while getMinOrderValue
	 * turns null into "0", so the two can differ for the same item.
	 */
	String MOV;
	String itemId;
	String itemName;
	String category;
	String itemImageUrl;
	String price;
	String rating;
	String vendorName;
	String vendorId;
	String businessName;
	String availableStock;

	String vendorImage;

	public String getVendorAddress() {
		return vendorAddress;
	}

	public void setVendorAddress(String vendorAddress) {
		this.vendorAddress = vendorAddress;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public String getMOV() {
		return MOV;
	}

	public void setMOV(String mOV) {
		MOV = mOV;
	}

	public String getVendorImage() {
		return vendorImage;
	}

	public void setVendorImage(String vendorImage) {
		this.vendorImage = vendorImage;
	}

	public String getIsRegistered() {
		return isRegistered == null ? "" : isRegistered;
	}

	public void setIsRegistered(String isRegistered) {
		this.isRegistered = isRegistered;
	}

	public String getBusinessName() {
		return businessName;
	}

	public void setBusinessName(String businessName) {
		this.businessName = businessName;
	}

	public String getAvailableStock() {
		return availableStock;
	}

	public void setAvailableStock(String availableStock) {
		this.availableStock = availableStock;
	}

	public String getVendorId() {
		return vendorId;
	}

	public void setVendorId(String vendorId) {
		this.vendorId = vendorId;
	}

	public String getShippingAmount() {
		// Returns "0" for a null amount so a later numeric parse does not receive null; an empty
		// string is returned as is.
		return shippingAmount == null ? "0" : shippingAmount;
	}

	public void setShippingAmount(String shippingAmount) {
		this.shippingAmount = shippingAmount;
	}

	public String getRating() {
		return rating == null ? "0" : rating;
	}

	public void setRating(String rating) {
		this.rating = rating;
	}

	public String getMinOrderValue() {
		return minOrderValue == null ? "0" : minOrderValue;
	}

	public void setMinOrderValue(String minOrderValue) {
		this.minOrderValue = minOrderValue;
	}

	public String getItemId() {
		return itemId;
	}

	public void setItemId(String itemId) {
		this.itemId = itemId;
	}

	public String getItemName() {
		return itemName == null ? "" : itemName;
	}

	public void setItemName(String itemName) {
		this.itemName = itemName;
	}

	public String getItemImageUrl() {
		return itemImageUrl == null ? "" : itemImageUrl;
	}

	public void setItemImageUrl(String itemImageUrl) {
		this.itemImageUrl = itemImageUrl;
	}

	public String getDeliverTime() {
		// Unlike the other defaulting getters, this one also treats empty as missing. After
		// setDeliverTime("") it returns "0", whereas after setPrice("") getPrice still returns "".
		return deliverTime == null || deliverTime.isEmpty() ? "0" : deliverTime;
	}

	public void setDeliverTime(String deliverTime) {
		this.deliverTime = deliverTime;
	}

	public String getPrice() {
		return price == null ? "0" : price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getIsFetured() {
		return isFetured == null ? "" : isFetured;
	}

	public void setIsFetured(String isFetured) {
		this.isFetured = isFetured;
	}

	public String getVendorName() {
		return vendorName == null ? "" : vendorName;
	}

	public void setVendorName(String vendorName) {
		this.vendorName = vendorName;
	}

}
