/*
 * Holds a super category's id and name plus its list of GetCategoryBeanListCategory entries, with
 * every field marked @Expose for Gson.
 */
package com.weldenia.beans.getcategory;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

public class GetCategoryBeanResult {

	@Expose
	private String superCateId;
	@Expose
	private String superCategoryName;
	/**
	 * The list starts empty, so getListCategory returns a non-null list until setListCategory
	 * assigns another one.
	 */
	@Expose
	private List<GetCategoryBeanListCategory> listCategory = new ArrayList<GetCategoryBeanListCategory>();

	public String getSuperCateId() {
		return superCateId;
	}

	public void setSuperCateId(String superCateId) {
		this.superCateId = superCateId;
	}

	public String getSuperCategoryName() {
		return superCategoryName;
	}

	public void setSuperCategoryName(String superCategoryName) {
		this.superCategoryName = superCategoryName;
	}

	public List<GetCategoryBeanListCategory> getListCategory() {
		return listCategory;
	}

	public void setListCategory(List<GetCategoryBeanListCategory> listCategory) {
		this.listCategory = listCategory;
	}

}
