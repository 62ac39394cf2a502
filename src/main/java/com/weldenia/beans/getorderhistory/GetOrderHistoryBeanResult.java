/*
 * Represents one past order with its id, dates, status, cancel flag, vendor and charge amounts as
 * strings, plus its list of GetOrderHistoryListItemBean lines. The accessors pass values straight
 * through without defaults, so every field except giftWrapPrice reads as null until it is set. The
 * class is Serializable with a fixed serialVersionUID of 1.
 */
package com.weldenia.beans.getorderhistory;

import java.io.Serializable;
import java.util.ArrayList;

public class GetOrderHistoryBeanResult implements Serializable {

	private static final long serialVersionUID = 1L;
	
	/**
	 * giftWrapPrice starts as the empty string, so getGiftWrapPrice returns "" rather than null
	 * when no price has been set.
	 */
	String giftWrapPrice="";
	String orderId;
	String deliverTime;
	String vendorId;
	String vendorName;
	String expectedDeliverTime;
	String orderStatus;
	String isCancel;
	String minOrderValue;
	String shippingAmount;
	String convenienceCharge;
	String orderDate;
	/**
	 * Only a getter exposes lstItems, and the field has no initializer, so getLstItems returns
	 * null until the field is assigned from within the package or through reflection.
	 */
	ArrayList<GetOrderHistoryListItemBean> lstItems;


	public String getGiftWrapPrice() {
		return giftWrapPrice;
	}
	public void setGiftWrapPrice(String giftWrapPrice) {
		this.giftWrapPrice = giftWrapPrice;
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

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public String getExpectedDeliverTime() {
		return expectedDeliverTime;
	}

	public void setExpectedDeliverTime(String expectedDeliverTime) {
		this.expectedDeliverTime = expectedDeliverTime;
	}
	
	public String getIsCancel() {
		return isCancel;
	}

	public void setIsCancel(String isCancel) {
		this.isCancel = isCancel;
	}

	public String getMinOrderValue() {
		return minOrderValue;
	}
	public void setMinOrderValue(String minOrderValue) {
		this.minOrderValue = minOrderValue;
	}
	public String getOrderDate() {
		return orderDate;
	}

	public void setOrderDate(String orderDate) {
		this.orderDate = orderDate;
	}	
	
	public String getShippingAmount() {
		return shippingAmount;
	}
	public void setShippingAmount(String shippingAmount) {
		this.shippingAmount = shippingAmount;
	}
	public String getConvenienceCharge() {
		return convenienceCharge;
	}
	public void setConvenienceCharge(String convenienceCharge) {
		this.convenienceCharge = convenienceCharge;
	}
	public String getDeliverTime() {
		return deliverTime;
	}

	public void setDeliverTime(String deliverTime) {
		this.deliverTime = deliverTime;
	}	
	
	public String getOrderStatus() {
		return orderStatus;
	}
	public void setOrderStatus(String orderStatus) {
		this.orderStatus = orderStatus;
	}
	public ArrayList<GetOrderHistoryListItemBean> getLstItems() {
		return lstItems;
	}
	/**
	 * A static accessor for the serialVersionUID constant; it is not a bean property and reads no
	 * instance state.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	
}
