/*
 * Carries one ordered item's name, quantity, price and image URL as text. It is Serializable, so
 * it can be serialized as part of a larger object.
 */
package com.weldenia.beans.getorderhistory;

import java.io.Serializable;

/**
 * One item of an order. itemQty and price are text holding whole numbers.
 */
public class GetOrderHistoryListItemBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String itemName;
	/**
	 * Parse itemQty and price before any arithmetic, for example Integer.parseInt("2") gives 2. A
	 * value with a decimal point, such as "2.0", makes that parse throw.
	 */
	private String itemQty;
	private String price;
	private String itemImageUrl;

	public String getItemName() {
		return itemName;
	}

	public void setItemName(String itemName) {
		this.itemName = itemName;
	}

	public String getItemQty() {
		return itemQty;
	}

	public void setItemQty(String itemQty) {
		this.itemQty = itemQty;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getItemImageUrl() {
		return itemImageUrl;
	}

	public void setItemImageUrl(String itemImageUrl) {
		this.itemImageUrl = itemImageUrl;
	}

}
