/*
 * Holds one page of reviews with a success flag. It has no Message field, so Gson drops any
 * message key in the reply.
 */
package com.weldenia.beans.getvendorreviews;

import java.util.ArrayList;

/**
 * Reply of GetVendorReviews: one page of a vendor's reviews.
 */
public class GetVendorReviewsBeanResponse {

	private boolean Success;
	/**
	 * Check isSuccess before reading the list; Result is null when the reply has no Result key.
	 */
	private ArrayList<GetVendorReviewsBeanResult> Result;

	public boolean isSuccess() {
		return Success;
	}

	public void setSuccess(boolean success) {
		Success = success;
	}

	public ArrayList<GetVendorReviewsBeanResult> getResult() {
		return Result;
	}

	public void setResult(ArrayList<GetVendorReviewsBeanResult> result) {
		Result = result;
	}

}
