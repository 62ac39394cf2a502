/*
 * Serializable wrapper around a single item image URL string, stored and returned without checks.
 */
package com.weldenia.beans.getitemdetails;

import java.io.Serializable;

public class GetItemDetailImageArrayBean implements Serializable {

	String itemImageUrl;

	public String getItemImageUrl() {
		return itemImageUrl;
	}

	public void setItemImageUrl(String itemImageUrl) {
		this.itemImageUrl = itemImageUrl;
	}

}
