/*
 * Wraps the category reply's capitalized Result list with plain accessors.
 */
package com.weldenia.beans.getcategory;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

/**
 * Reply of GetCategory. Result holds one entry per super category; callers pick the entry at
 * index super category id minus 1.
 */
public class GetCategoryBeanResponse {

	/**
	 * For example, super category id 3 reads index 2, which needs at least three entries; an empty
	 * list holds none.
	 */
	@Expose
	private List<GetCategoryBeanResult> Result = new ArrayList<GetCategoryBeanResult>();

	public List<GetCategoryBeanResult> getResult() {
		return Result;
	}

	public void setResult(List<GetCategoryBeanResult> result) {
		Result = result;
	}

}
