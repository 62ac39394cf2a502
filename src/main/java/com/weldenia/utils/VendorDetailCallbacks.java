/*
 * A single-method callback that takes an int type.
 */
package com.weldenia.utils;

/**
 * Implemented by the pages of the vendor screens; the activity calls it when the page is shown.
 */
public interface VendorDetailCallbacks {

	public void vendorDetailCallback(int type);
}
