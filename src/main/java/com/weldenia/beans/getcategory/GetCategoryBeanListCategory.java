/*
 * A category with its id, its name and its subcategories. Every field is marked @Expose, so a Gson
 * set up to require that annotation still reads and writes it.
 */
package com.weldenia.beans.getcategory;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

public class GetCategoryBeanListCategory {

	@Expose
	private String categoryId;
	@Expose
	private String categoryName;
	/**
	 * Starts as an empty list, so a reply without subcategories gives size 0 rather than null;
	 * calling setListSubCategory with null undoes that.
	 */
	@Expose
	private List<GetCategoryBeanListSubCategory> listSubCategory = new ArrayList<GetCategoryBeanListSubCategory>();

	public String getCategoryId() {
		return categoryId;
	}

	public void setCategoryId(String categoryId) {
		this.categoryId = categoryId;
	}

	public String getCategoryName() {
		return categoryName;
	}

	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}

	public List<GetCategoryBeanListSubCategory> getListSubCategory() {
		return listSubCategory;
	}

	public void setListSubCategory(List<GetCategoryBeanListSubCategory> listSubCategory) {
		this.listSubCategory = listSubCategory;
	}

}
