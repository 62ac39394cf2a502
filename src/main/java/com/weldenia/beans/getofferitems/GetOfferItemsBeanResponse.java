/*
 * Holds the offers reply: the success flag, the server's message and the list of offers.
 */
package com.weldenia.beans.getofferitems;

import java.util.ArrayList;

/**
 * Reply of GetAvailableOffers.
 */
public class GetOfferItemsBeanResponse {

	private boolean Success;
	private String Message;
	/**
	 * Result is null when the reply has no Result key, and an empty list when the reply holds an
	 * empty array.
	 */
	private ArrayList<GetOfferItemsBeanResult> Result;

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

	public ArrayList<GetOfferItemsBeanResult> getResult() {
		return Result;
	}

	public void setResult(ArrayList<GetOfferItemsBeanResult> result) {
		Result = result;
	}

}
