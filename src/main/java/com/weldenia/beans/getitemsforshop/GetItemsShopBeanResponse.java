/*
 * Holds the parsed reply of the shop list calls: a success flag, the server's message and the
 * items or vendors on one page.
 */
package com.weldenia.beans.getitemsforshop;

import java.util.ArrayList;

/**
 * Reply of GetItems, GetItemOfVendorForDetailPage and GetOtherVendors: one page of items or
 * vendors.
 */
public class GetItemsShopBeanResponse {

	/**
	 * The capitalised field names are the reply's keys, so Gson fills them by name; renaming a
	 * field would leave it unset.
	 */
	private boolean Success;
	private String Message;
	private ArrayList<GetItemsShopBeanResult> Result;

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

	public ArrayList<GetItemsShopBeanResult> getResult() {
		return Result;
	}

	public void setResult(ArrayList<GetItemsShopBeanResult> result) {
		Result = result;
	}

}
