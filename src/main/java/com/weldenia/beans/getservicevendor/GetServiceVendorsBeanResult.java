/*
 * Carries one service vendor's listing and contact details, all as text. Because it is
 * Serializable, the whole record can be written out with Java serialization.
 */
package com.weldenia.beans.getservicevendor;

import java.io.Serializable;

/**
 * One vendor of a service type, with the details its info page shows.
 */
public class GetServiceVendorsBeanResult implements Serializable {

	/**
	 * A fixed value lets serialized copies still load after compatible field additions; changing
	 * it makes older copies fail to load.
	 */
	private static final long serialVersionUID = 1L;

	private String vendorId;
	private String vendorName;
	private String vendorImage;
	/**
	 * vendorPrice is text, so parse it before sorting or comparing prices; compared as text, "100"
	 * comes before "20".
	 */
	private String vendorPrice;
	private String vendorSpeciality;
	/**
	 * vendorRating is text as well. "4.5" needs Float.parseFloat to become a number, and an empty
	 * string makes that parse throw.
	 */
	private String vendorRating;
	private String vendorAvailability;
	private String vendorVisitArea;
	private String vendorDesc;
	/**
	 * Holding vendorPhone as text keeps a leading + or leading zeros that a number type would
	 * drop.
	 */
	private String vendorPhone;
	private String vendorAddress;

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

	public String getVendorPrice() {
		return vendorPrice;
	}

	public void setVendorPrice(String vendorPrice) {
		this.vendorPrice = vendorPrice;
	}

	public String getVendorSpeciality() {
		return vendorSpeciality;
	}

	public void setVendorSpeciality(String vendorSpeciality) {
		this.vendorSpeciality = vendorSpeciality;
	}

	public String getVendorRating() {
		return vendorRating;
	}

	public void setVendorRating(String vendorRating) {
		this.vendorRating = vendorRating;
	}

	public String getVendorAvailability() {
		return vendorAvailability;
	}

	public void setVendorAvailability(String vendorAvailability) {
		this.vendorAvailability = vendorAvailability;
	}

	public String getVendorVisitArea() {
		return vendorVisitArea;
	}

	public void setVendorVisitArea(String vendorVisitArea) {
		this.vendorVisitArea = vendorVisitArea;
	}

	public String getVendorDesc() {
		return vendorDesc;
	}

	public void setVendorDesc(String vendorDesc) {
		this.vendorDesc = vendorDesc;
	}

	public String getVendorPhone() {
		return vendorPhone;
	}

	public void setVendorPhone(String vendorPhone) {
		this.vendorPhone = vendorPhone;
	}

	public String getVendorAddress() {
		return vendorAddress;
	}

	public void setVendorAddress(String vendorAddress) {
		this.vendorAddress = vendorAddress;
	}

}
