package com.weldenia.beans.getvendordetails;

/**
 * An entry of GetVendorDetailResult's listReviews. No screen reads these entries (reviews come
 * from GetVendorReviews), so the bean holds no fields and Gson skips the keys of each entry.
 */
public class GetVendorDetailUserReviews {

}
