/*
 * Carries every value of one item and its vendor, from name and price to stock, shipping and
 * images, through plain accessors. There are no defaults and no conversion. Any value the source
 * leaves out reads back as null, and so do quantity and supercategory until a screen sets them.
 */
package com.weldenia.beans.getitemdetails;

import java.util.ArrayList;

/**
 * One item as a vendor offers it. Filled by Gson from GetItemDetail, or by hand from a
 * GetItemsShopBeanResult before the item goes into the cart. The screens set quantity, and some
 * of them supercategory, before the cart and vendor tables are written. All amounts, counts and
 * the stock are text.
 */
public class GetItemDetailBeanResult {

	private String itemId;
	private String itemName;
	private String itemDescription;
	/**
	 * Price, minimum order and shipping are text. Add or compare them only after parsing: "250"
	 * and "30" make 280 as numbers but "25030" when joined as strings.
	 */
	private String price;
	/**
	 * Stock is text, so comparing it with a quantity means parsing both, since as strings "10"
	 * sorts before "9".
	 */
	private String availableStock;
	private String deliverTime;
	/**
	 * The getter and setter keep the same spelling. Gson maps by field name, so renaming the field
	 * changes which reply key is read.
	 */
	private String isFetured;
	private String rating;
	private String vendorId;
	private String vendorName;
	private String vendorImage;
	private String minOrderValue;
	private String shippingAmount;
	/**
	 * "0" means no other vendor sells this item.
	 */
	private String otherVendorCount;
	/**
	 * No default, so this is null when the source has no images; ProductDetailAdapter counts a
	 * null list as zero pages.
	 */
	private ArrayList<GetItemDetailImageArrayBean> listImage;
	/**
	 * Text, so for example "2" with a price of "150" gives a line total of 300 only after both are
	 * parsed.
	 */
	private String quantity;
	/**
	 * Set by only some screens, so readers must allow for null.
	 */
	private String supercategory;

	public String getItemId() {
		return itemId;
	}

	public void setItemId(String itemId) {
		this.itemId = itemId;
	}

	public String getItemName() {
		return itemName;
	}

	public void setItemName(String itemName) {
		this.itemName = itemName;
	}

	public String getItemDescription() {
		return itemDescription;
	}

	public void setItemDescription(String itemDescription) {
		this.itemDescription = itemDescription;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getAvailableStock() {
		return availableStock;
	}

	public void setAvailableStock(String availableStock) {
		this.availableStock = availableStock;
	}

	public String getDeliverTime() {
		return deliverTime;
	}

	public void setDeliverTime(String deliverTime) {
		this.deliverTime = deliverTime;
	}

	public String getIsFetured() {
		return isFetured;
	}

	public void setIsFetured(String isFetured) {
		this.isFetured = isFetured;
	}

	public String getRating() {
		return rating;
	}

	public void setRating(String rating) {
		this.rating = rating;
	}

	public String getVendorId() {
		return vendorId;
	}

	public void setVendorId(String vendorId) {
		this.vendorId = vendorId;
	}

	public String getVendorName() {
		return vendorName;
	}

	public void setVendorName(String vendorName) {
		this.vendorName = vendorName;
	}

	public String getVendorImage() {
		return vendorImage;
	}

	public void setVendorImage(String vendorImage) {
		this.vendorImage = vendorImage;
	}

	public String getMinOrderValue() {
		return minOrderValue;
	}

	public void setMinOrderValue(String minOrderValue) {
		this.minOrderValue = minOrderValue;
	}

	public String getShippingAmount() {
		return shippingAmount;
	}

	public void setShippingAmount(String shippingAmount) {
		this.shippingAmount = shippingAmount;
	}

	public String getOtherVendorCount() {
		return otherVendorCount;
	}

	public void setOtherVendorCount(String otherVendorCount) {
		this.otherVendorCount = otherVendorCount;
	}

	public ArrayList<GetItemDetailImageArrayBean> getListImage() {
		return listImage;
	}

	public void setListImage(ArrayList<GetItemDetailImageArrayBean> listImage) {
		this.listImage = listImage;
	}

	public String getQuantity() {
		return quantity;
	}

	public void setQuantity(String quantity) {
		this.quantity = quantity;
	}

	public String getSupercategory() {
		return supercategory;
	}

	public void setSupercategory(String supercategory) {
		this.supercategory = supercategory;
	}

}
