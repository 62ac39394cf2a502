/*
 * Wraps the gift wrap list in one capitalized Result field.
 */
package com.weldenia.beans.getgiftitems;

import java.util.ArrayList;

/**
 * Reply of GetGiftWrapVoucher: the gift wraps a vendor offers.
 */
public class GetGiftItemsBeanResponse {

	/**
	 * No default, so a reply without it gives null.
	 */
	private ArrayList<GetGiftPackingItemsBeanResult> Result;

	public ArrayList<GetGiftPackingItemsBeanResult> getResult() {
		return Result;
	}

	public void setResult(ArrayList<GetGiftPackingItemsBeanResult> result) {
		Result = result;
	}

}
