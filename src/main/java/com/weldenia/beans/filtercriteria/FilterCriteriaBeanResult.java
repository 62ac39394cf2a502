/*
 * Groups a super category id and an isService flag, both held as strings, with three FilterBean
 * lists for products, listings and orders. The lists start empty rather than null, so their
 * getters can be iterated right away. The setters replace the whole list and store whatever they
 * receive, including null, which the matching getter would then return.
 */
package com.weldenia.beans.filtercriteria;

import java.util.ArrayList;

public class FilterCriteriaBeanResult {

	private String superCategoryId;
	private String isService;
	private ArrayList<FilterBean> lstProduct = new ArrayList<FilterBean>();
	private ArrayList<FilterBean> lstListing = new ArrayList<FilterBean>();
	private ArrayList<FilterBean> lstOrder = new ArrayList<FilterBean>();

	public String getSuperCategoryId() {
		return superCategoryId;
	}

	public void setSuperCategoryId(String superCategoryId) {
		this.superCategoryId = superCategoryId;
	}

	public String getIsService() {
		return isService;
	}

	public void setIsService(String isService) {
		this.isService = isService;
	}

	public ArrayList<FilterBean> getLstProduct() {
		return lstProduct;
	}

	public void setLstProduct(ArrayList<FilterBean> lstProduct) {
		this.lstProduct = lstProduct;
	}

	public ArrayList<FilterBean> getLstListing() {
		return lstListing;
	}

	public void setLstListing(ArrayList<FilterBean> lstListing) {
		this.lstListing = lstListing;
	}

	public ArrayList<FilterBean> getLstOrder() {
		return lstOrder;
	}

	public void setLstOrder(ArrayList<FilterBean> lstOrder) {
		this.lstOrder = lstOrder;
	}

}
