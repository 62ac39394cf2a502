/*
 * Pairs an item id with its availability text.
 */
package com.weldenia.beans.getitemdetails;

/**
 * One item of a GetCheckOut reply. isAvailable is the text "True" when the vendor can supply the
 * quantity asked for.
 */
public class CartCheckOutListItemBean {

	private String itemId;
	/**
	 * Compare as text; case matters, so "True" and "true" differ under equals.
	 */
	private String isAvailable;

	public String getItemId() {
		return itemId;
	}

	public void setItemId(String itemId) {
		this.itemId = itemId;
	}

	public String getIsAvailable() {
		return isAvailable;
	}

	public void setIsAvailable(String isAvailable) {
		this.isAvailable = isAvailable;
	}

}
