/*
 * Wraps one item result in a capitalized Result field, which is null when the reply lacks it.
 */
package com.weldenia.beans.getitemdetails;

/**
 * Reply of GetItemDetail. Result is a single item, not a list.
 */
public class GetItemDetailBeanResponse {

	private GetItemDetailBeanResult Result;

	public GetItemDetailBeanResult getResult() {
		return Result;
	}

	public void setResult(GetItemDetailBeanResult result) {
		Result = result;
	}

}
