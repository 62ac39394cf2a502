/*
 * Plain holder whose three values are set independently. WriteReviewImageAdapter loads the image
 * from the Uri when it is present and otherwise falls back to the URL.
 */
package com.weldenia.beans;

import android.net.Uri;

/**
 * One image of a review being written or edited. An image already on the server has imageId and
 * imageUrl; a newly picked one has only imageUri and a null imageId.
 */
public class ReviewImageBean {

	private String imageId;
	private Uri imageUri;
	/**
	 * May hold a value even when imageUri is set; the adapter still loads from the Uri in that
	 * case.
	 */
	private String imageUrl;

	public String getImageId() {
		return imageId;
	}

	public void setImageId(String imageId) {
		this.imageId = imageId;
	}

	public Uri getImageUri() {
		return imageUri;
	}

	public void setImageUri(Uri imageUri) {
		this.imageUri = imageUri;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

}
