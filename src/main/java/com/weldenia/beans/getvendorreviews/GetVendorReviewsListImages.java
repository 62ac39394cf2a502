/*
 * Carries one review photo. It is Serializable, so it is included when its review is serialized.
 */
package com.weldenia.beans.getvendorreviews;

import java.io.Serializable;

/**
 * One photo of a review: its id and URL.
 */
public class GetVendorReviewsListImages implements Serializable {

	private static final long serialVersionUID = 1L;

	private String imageId;
	/**
	 * image is a URL string; this bean only stores it and does nothing to load the picture.
	 */
	private String image;

	public String getImageId() {
		return imageId;
	}

	public void setImageId(String imageId) {
		this.imageId = imageId;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

}
