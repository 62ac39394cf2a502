/*
 * Holds one vendor's detail data (contact number, address, image) plus four lists of items,
 * reviews, facilities and photos, all set and read through plain accessors.
 */
package com.weldenia.beans.getvendordetails;

import java.util.ArrayList;

public class GetVendorDetailResult {
	
	String contactNo;
	String vendorAddress;
	String vendorImage;
	
	/**
	 * The lists are stored and returned by reference, so changes made through a getter's result
	 * show up in this object.
	 */
	ArrayList<GetVendorDetailListItems> listItems;
	ArrayList<GetVendorDetailUserReviews> listReviews;
	ArrayList<GetVendorDetailListFacilities> lstFacilities;
	ArrayList<GetVendorDetailListPhotos> lstPhotos;

	/**
	 * Returns an empty string in place of null, as getVendorImage does; the address getter and the
	 * list getters return null while unset.
	 */
	public String getContactNo() {
		return contactNo == null ? "" : contactNo;
	}

	public void setContactNo(String contactNo) {
		this.contactNo = contactNo;
	}

	public String getVendorAddress() {
		return vendorAddress;
	}

	public void setVendorAddress(String vendorAddress) {
		this.vendorAddress = vendorAddress;
	}

	public String getVendorImage() {
		return vendorImage == null ? "" : vendorImage;
	}

	public void setVendorImage(String vendorImage) {
		this.vendorImage = vendorImage;
	}

	public ArrayList<GetVendorDetailListItems> getListItems() {
		return listItems;
	}

	public void setListItems(ArrayList<GetVendorDetailListItems> listItems) {
		this.listItems = listItems;
	}

	public ArrayList<GetVendorDetailUserReviews> getListReviews() {
		return listReviews;
	}

	public void setListReviews(
			ArrayList<GetVendorDetailUserReviews> listReviews) {
		this.listReviews = listReviews;
	}

	public ArrayList<GetVendorDetailListFacilities> getLstFacilities() {
		return lstFacilities;
	}

	public void setLstFacilities(
			ArrayList<GetVendorDetailListFacilities> lstFacilities) {
		this.lstFacilities = lstFacilities;
	}

	public ArrayList<GetVendorDetailListPhotos> getLstPhotos() {
		return lstPhotos;
	}

	public void setLstPhotos(ArrayList<GetVendorDetailListPhotos> lstPhotos) {
		this.lstPhotos = lstPhotos;
	}

}
