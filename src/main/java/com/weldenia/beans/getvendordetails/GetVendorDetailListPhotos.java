/*
 * Holds one vendor photo's image string behind a plain getter and setter.
 */
package com.weldenia.beans.getvendordetails;

public class GetVendorDetailListPhotos {
	
	String vendorImage;

	public String getVendorImage() {
		return vendorImage;
	}

	public void setVendorImage(String vendorImage) {
		this.vendorImage = vendorImage;
	}

}
