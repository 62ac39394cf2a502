package com.weldenia.beans.getvendordetails;

/**
 * An entry of GetVendorDetailResult's listItems. No screen reads these entries, so the bean
 * holds no fields and Gson skips the keys of each entry.
 */
public class GetVendorDetailListItems {

}
