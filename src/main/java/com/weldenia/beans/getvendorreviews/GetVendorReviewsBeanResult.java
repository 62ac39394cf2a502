/*
 * Carries one review of a vendor with its author, rating, date, photos and comment thread. It is
 * Serializable, and so are its photo and comment element types, so both lists are included when a
 * review is serialized.
 */
package com.weldenia.beans.getvendorreviews;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One review of a vendor, with its photos and comments. rating is text such as "4" or "4.0".
 * The creator's id is read through getCreaotrId, so its key is spelt creaotrId.
 */
public class GetVendorReviewsBeanResult implements Serializable {

	private static final long serialVersionUID = 1L;

	private String reviewId;
	private String review;
	/**
	 * reviewDate is text; nothing here parses it as a date.
	 */
	private String reviewDate;
	/**
	 * Parse rating as a floating-point number. Float.parseFloat gives 4.0 for both "4" and "4.0",
	 * while Integer.parseInt throws on "4.0".
	 */
	private String rating;
	private String userName;
	private String profileImage;
	private String creaotrId;
	/**
	 * Gson leaves reviewImages null when the reply has no reviewImages key, so any loop over it
	 * needs a null test first.
	 */
	private ArrayList<GetVendorReviewsListImages> reviewImages;
	/**
	 * Can be null when the review has no comments.
	 */
	private ArrayList<GetVendorReviewsComments> reviewComments;

	public String getReviewId() {
		return reviewId;
	}

	public void setReviewId(String reviewId) {
		this.reviewId = reviewId;
	}

	public String getReview() {
		return review;
	}

	public void setReview(String review) {
		this.review = review;
	}

	public String getReviewDate() {
		return reviewDate;
	}

	public void setReviewDate(String reviewDate) {
		this.reviewDate = reviewDate;
	}

	public String getRating() {
		return rating;
	}

	public void setRating(String rating) {
		this.rating = rating;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getProfileImage() {
		return profileImage;
	}

	public void setProfileImage(String profileImage) {
		this.profileImage = profileImage;
	}

	public String getCreaotrId() {
		return creaotrId;
	}

	public void setCreaotrId(String creaotrId) {
		this.creaotrId = creaotrId;
	}

	public ArrayList<GetVendorReviewsListImages> getReviewImages() {
		return reviewImages;
	}

	public void setReviewImages(ArrayList<GetVendorReviewsListImages> reviewImages) {
		this.reviewImages = reviewImages;
	}

	public ArrayList<GetVendorReviewsComments> getReviewComments() {
		return reviewComments;
	}

	public void setReviewComments(ArrayList<GetVendorReviewsComments> reviewComments) {
		this.reviewComments = reviewComments;
	}

}
