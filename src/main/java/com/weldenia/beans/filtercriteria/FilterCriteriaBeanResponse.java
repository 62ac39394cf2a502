/*
 * Holds a reply's Success flag and its Result list; the field names begin with capitals, as the
 * reply's keys do.
 */
package com.weldenia.beans.filtercriteria;

import java.util.ArrayList;

/**
 * Reply of GetFilterCriteria: one entry per super category or service type.
 */
public class FilterCriteriaBeanResponse {

	/**
	 * A primitive, so a reply without the key reads as false.
	 */
	private boolean Success;
	/**
	 * No default list, so a reply without Result leaves it null.
	 */
	private ArrayList<FilterCriteriaBeanResult> Result;

	public boolean getSuccess() {
		return Success;
	}

	public void setSuccess(boolean success) {
		Success = success;
	}

	public ArrayList<FilterCriteriaBeanResult> getResult() {
		return Result;
	}

	public void setResult(ArrayList<FilterCriteriaBeanResult> result) {
		Result = result;
	}

}
