/*
 * Holds the list of service types; only the Result key is read, and any other key in the reply is
 * skipped.
 */
package com.weldenia.beans.getservicestype;

import java.util.ArrayList;

/**
 * Reply of GetServicesType.
 */
public class GetServicesTypeBeanResponse {

	private ArrayList<GetServicesTypeBeanResult> Result;

	public ArrayList<GetServicesTypeBeanResult> getResult() {
		return Result;
	}

	public void setResult(ArrayList<GetServicesTypeBeanResult> result) {
		Result = result;
	}

}
