/*
 * Holds one gift wrap's id and price, both as text.
 */
package com.weldenia.beans.getgiftitems;

/**
 * One gift wrap. The price is text and is parsed as a number by the checkout screen.
 */
public class GetGiftPackingItemsBeanResult {

	private String giftWrapId;
	/**
	 * GiftPackingAdapter shows this after the currency symbol exactly as stored, with no
	 * formatting.
	 */
	private String price;

	public String getGiftWrapId() {
		return giftWrapId;
	}

	public void setGiftWrapId(String giftWrapId) {
		this.giftWrapId = giftWrapId;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

}
