/*
 * One subcategory id and name pair, both text, exposed to Gson through @Expose and read back
 * through plain accessors.
 */
package com.weldenia.beans.getcategory;

import com.google.gson.annotations.Expose;

public class GetCategoryBeanListSubCategory {

	@Expose
	private String subCategoryId;
	@Expose
	private String subCategoryName;

	public String getSubCategoryId() {
		return subCategoryId;
	}

	public void setSubCategoryId(String subCategoryId) {
		this.subCategoryId = subCategoryId;
	}

	public String getSubCategoryName() {
		return subCategoryName;
	}

	public void setSubCategoryName(String subCategoryName) {
		this.subCategoryName = subCategoryName;
	}

}
