/*
 * Holds a vendor detail reply: the success flag, the server's message and one vendor object.
 */
package com.weldenia.beans.getvendordetails;

/**
 * Reply of GetVendorDetail and GetServiceVendorDetail. Result is a single vendor, not a list.
 */
public class GetVendorDetailResponse {

	private boolean Success;
	private String Message;
	/**
	 * If the reply's Result arrives as a JSON array, Gson cannot read it into this single object
	 * and throws.
	 */
	private GetVendorDetailResult Result;

	public boolean isSuccess() {
		return Success;
	}

	public void setSuccess(boolean success) {
		Success = success;
	}

	public String getMessage() {
		return Message;
	}

	public void setMessage(String message) {
		Message = message;
	}

	public GetVendorDetailResult getResult() {
		return Result;
	}

	public void setResult(GetVendorDetailResult result) {
		Result = result;
	}

}
