/*
 * Carries one comment on a review. It is Serializable, so it is included when its review's comment
 * list is serialized.
 */
package com.weldenia.beans.getvendorreviews;

import java.io.Serializable;

/**
 * One comment on a review. creatorId is the id of the user who wrote it.
 */
public class GetVendorReviewsComments implements Serializable {

	private static final long serialVersionUID = 1L;

	private String commentId;
	/**
	 * reviewId ties the comment to the review that has the same reviewId.
	 */
	private String reviewId;
	private String comment;
	private String creatorName;
	/**
	 * creatorId and user ids are text, so matching them needs equals, not ==.
	 */
	private String creatorId;
	/**
	 * time is text exactly as the reply sends it; nothing here parses it.
	 */
	private String time;

	public String getCommentId() {
		return commentId;
	}

	public void setCommentId(String commentId) {
		this.commentId = commentId;
	}

	public String getReviewId() {
		return reviewId;
	}

	public void setReviewId(String reviewId) {
		this.reviewId = reviewId;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public String getCreatorName() {
		return creatorName;
	}

	public void setCreatorName(String creatorName) {
		this.creatorName = creatorName;
	}

	public String getCreatorId() {
		return creatorId;
	}

	public void setCreatorId(String creatorId) {
		this.creatorId = creatorId;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

}
