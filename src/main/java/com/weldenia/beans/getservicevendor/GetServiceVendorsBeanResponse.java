/*
 * Holds one page of vendors. An empty list means the page had no vendors; a null list means the
 * reply had no Result key.
 */
package com.weldenia.beans.getservicevendor;

import java.util.ArrayList;

/**
 * Reply of GetServiceVendors: one page of the vendors of a service type.
 */
public class GetServiceVendorsBeanResponse {

	private ArrayList<GetServiceVendorsBeanResult> Result;

	public ArrayList<GetServiceVendorsBeanResult> getResult() {
		return Result;
	}

	public void setResult(ArrayList<GetServiceVendorsBeanResult> result) {
		Result = result;
	}

}
