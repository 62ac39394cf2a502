/*
 * Holds a product's name, image, price and mov as strings. Each setter passes its argument through
 * JDUtilityFunctions.isStringNull before storing it, and the getters return the stored field
 * unchanged.
 */
package com.weldenia.beans;

import com.weldenia.utils.JDUtilityFunctions;

public class AddToCartBean {

	/**
	 * The fields are package-private, so code in com.weldenia.beans can assign them directly and
	 * bypass the isStringNull step in the setters.
	 */
	String productName;
	String productImage;
	String productPrice;
	String mov;

	public String getProductImage() {
		return productImage;
	}

	public void setProductImage(String productImage) {
		this.productImage = JDUtilityFunctions.isStringNull(productImage);
	}

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = JDUtilityFunctions.isStringNull(productName);
	}

	public String getMov() {
		return mov;
	}

	public void setMov(String mov) {
		this.mov = JDUtilityFunctions.isStringNull(mov);
	}

	public String getProductPrice() {
		return productPrice;
	}

	public void setProductPrice(String productPrice) {
		this.productPrice = JDUtilityFunctions.isStringNull(productPrice);
	}

}
