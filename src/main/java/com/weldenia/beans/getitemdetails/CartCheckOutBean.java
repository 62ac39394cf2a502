/*
 * Bundles a vendor id, isCOD and isOpen flags held as strings, and the list of
 * CartCheckOutListItemBean items for a checkout.
 */
package com.weldenia.beans.getitemdetails;

import java.util.ArrayList;

public class CartCheckOutBean {

	String vendorId;
	String isCOD;
	String isOpen;
	
	/**
	 * lstItem has no initializer, so getCartCheckOutListItemBeanList returns null until the setter
	 * runs. Field-based mappers see the name lstItem, while bean-property tools see
	 * cartCheckOutListItemBeanList.
	 */
	private ArrayList<CartCheckOutListItemBean> lstItem;

	public ArrayList<CartCheckOutListItemBean> getCartCheckOutListItemBeanList() {
		return lstItem;
	}

	public void setCartCheckOutListItemBeanList(ArrayList<CartCheckOutListItemBean> cartCheckOutListItemBeanList) {
		this.lstItem = cartCheckOutListItemBeanList;
	}

	public String getVendorId() {
		return vendorId;
	}

	public void setVendorId(String vendorId) {
		this.vendorId = vendorId;
	}

	public String getIsCOD() {
		return isCOD;
	}

	public void setIsCOD(String isCOD) {
		this.isCOD = isCOD;
	}

	public String getIsOpen() {
		return isOpen;
	}

	public void setIsOpen(String isOpen) {
		this.isOpen = isOpen;
	}
	
}
