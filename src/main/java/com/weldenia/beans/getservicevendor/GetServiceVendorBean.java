/*
 * Carries the filters of one service vendor query: the service type, the location, three sort
 * flags, a distance range, a search text and a filter key.
 */
package com.weldenia.beans.getservicevendor;

/**
 * The query of a service vendor list. Its fields carry the names of the GetServiceVendors request
 * keys. isNearBy, isPrice and isRating are never changed by the screens and stay "False", as in
 * the shop's GetItems request; a null value, such as the unset distanceRange, leaves its key out
 * of the request.
 */
public class GetServiceVendorBean {

	/**
	 * serviceTypeId starts null, so a new bean sends no type key until the field is set.
	 */
	private String serviceTypeId;
	private String latitude;
	private String longitude;
	/**
	 * These three flags start as the text "False" rather than null, so their keys are always sent
	 * unless a caller sets a flag to null. The value is text, so "false" in lower case would be a
	 * different string.
	 */
	private String isNearBy = "False";
	private String isPrice = "False";
	private String isRating = "False";
	/**
	 * No default is set, so distanceRange stays null until a caller gives it a value.
	 */
	private String distanceRange;
	/**
	 * searchText and filterKey start null, so a new bean sends neither key until one is set.
	 */
	private String searchText;
	private String filterKey;

	public String getServiceTypeId() {
		return serviceTypeId;
	}

	public void setServiceTypeId(String serviceTypeId) {
		this.serviceTypeId = serviceTypeId;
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

	public String getIsNearBy() {
		return isNearBy;
	}

	public void setIsNearBy(String isNearBy) {
		this.isNearBy = isNearBy;
	}

	public String getIsPrice() {
		return isPrice;
	}

	public void setIsPrice(String isPrice) {
		this.isPrice = isPrice;
	}

	public String getIsRating() {
		return isRating;
	}

	public void setIsRating(String isRating) {
		this.isRating = isRating;
	}

	public String getDistanceRange() {
		return distanceRange;
	}

	public void setDistanceRange(String distanceRange) {
		this.distanceRange = distanceRange;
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
