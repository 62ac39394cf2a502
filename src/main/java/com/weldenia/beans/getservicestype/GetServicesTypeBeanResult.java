/*
 * Carries one service type's id, display name and picture URL, all as text.
 */
package com.weldenia.beans.getservicestype;

/**
 * One service type. serviceTypeImage is the URL of its picture.
 */
public class GetServicesTypeBeanResult {

	/**
	 * The id is a String, so compare ids with equals rather than ==.
	 */
	private String serviceTypeId;
	private String serviceType;
	private String serviceTypeImage;

	public String getServiceTypeId() {
		return serviceTypeId;
	}

	public void setServiceTypeId(String serviceTypeId) {
		this.serviceTypeId = serviceTypeId;
	}

	public String getServiceType() {
		return serviceType;
	}

	public void setServiceType(String serviceType) {
		this.serviceType = serviceType;
	}

	public String getServiceTypeImage() {
		return serviceTypeImage;
	}

	public void setServiceTypeImage(String serviceTypeImage) {
		this.serviceTypeImage = serviceTypeImage;
	}

}
