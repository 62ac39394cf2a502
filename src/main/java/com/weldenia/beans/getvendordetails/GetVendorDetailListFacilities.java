/*
 * Carries one facility row, where the meaning of value depends on type.
 */
package com.weldenia.beans.getvendordetails;

/**
 * One facility row of a vendor. type "0" is a key and value pair, "1" a checked key, "2" and "3"
 * a key with a comma separated list of values.
 */
public class GetVendorDetailListFacilities {

	private String type;
	private String key;
	/**
	 * For types "2" and "3", value splits on commas, so "Wifi,Parking" gives two entries.
	 */
	private String value;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

}
