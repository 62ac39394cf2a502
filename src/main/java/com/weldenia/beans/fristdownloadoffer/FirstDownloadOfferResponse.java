/*
 * Wraps the list of first download offer results in one capitalized Result field with plain
 * accessors.
 */
package com.weldenia.beans.fristdownloadoffer;

import java.util.ArrayList;

/**
 * Reply of PostDeviceInfo. Result starts as an empty list, so a reply without it still gives a
 * list of size 0; only an explicit null in the reply makes getResult return null.
 */
public class FirstDownloadOfferResponse {

	private ArrayList<FristDownloadOfferResult> Result = new ArrayList<FristDownloadOfferResult>();

	public ArrayList<FristDownloadOfferResult> getResult() {
		return Result;
	}

	/**
	 * Passing null here also makes getResult return null.
	 */
	public void setResult(ArrayList<FristDownloadOfferResult> result) {
		Result = result;
	}

}
