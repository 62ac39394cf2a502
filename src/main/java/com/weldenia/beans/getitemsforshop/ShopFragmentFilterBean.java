/*
 * Carries the filters of one shop list query as text: the category levels, the user, the location,
 * a vendor, the kind of list, a search text and a filter key.
 */
package com.weldenia.beans.getitemsforshop;

/**
 * The query of a shop list. Its fields carry the names of the GetItems request keys, so the bean
 * can also be read by Gson from such a request. isItemWise is "1" for items, "2" for vendors that
 * take orders and "3" for listed vendors.
 */
public class ShopFragmentFilterBean {

	/**
	 * Every field starts null, and Gson leaves a field null when its key is absent from a request
	 * it reads; because the field names are the request keys, renaming one changes the key Gson
	 * reads or writes.
	 */
	private String superCateId;
	private String categoryId;
	private String subCategoryId;
	private String userId;
	/**
	 * The location is held as text, so this bean does no numeric conversion or rounding between
	 * receiving a coordinate and handing it on.
	 */
	private String latitude;
	private String longitude;
	private String vendorId;
	/**
	 * isItemWise is compared as text, so the kinds are the strings "1", "2" and "3", not numbers.
	 */
	private String isItemWise;
	/**
	 * searchText and filterKey stay null when the query has no search or filter.
	 */
	private String searchText;
	private String filterKey;

	public String getSuperCateId() {
		return superCateId;
	}

	public void setSuperCateId(String superCateId) {
		this.superCateId = superCateId;
	}

	public String getCategoryId() {
		return categoryId;
	}

	public void setCategoryId(String categoryId) {
		this.categoryId = categoryId;
	}

	public String getSubCategoryId() {
		return subCategoryId;
	}

	public void setSubCategoryId(String subCategoryId) {
		this.subCategoryId = subCategoryId;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getLatitude() {
		return latitude;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public String getLongitude() {
		return longitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	public String getVendorId() {
		return vendorId;
	}

	public void setVendorId(String vendorId) {
		this.vendorId = vendorId;
	}

	public String getIsItemWise() {
		return isItemWise;
	}

	public void setIsItemWise(String isItemWise) {
		this.isItemWise = isItemWise;
	}

	public String getSearchText() {
		return searchText;
	}

	public void setSearchText(String searchText) {
		this.searchText = searchText;
	}

	public String getFilterKey() {
		return filterKey;
	}

	public void setFilterKey(String filterKey) {
		this.filterKey = filterKey;
	}

}
