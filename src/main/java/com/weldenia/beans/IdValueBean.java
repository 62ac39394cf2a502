/*
 * Pairs an id with a display value, and can nest a list of the same type for child entries.
 */
package com.weldenia.beans;

import java.util.ArrayList;

/**
 * An id and its display value, such as a country, state, city or feedback category. stateList is
 * filled only for countries and stays null otherwise.
 */
public class IdValueBean {

	private String id;
	private String value;
	/**
	 * Nested entries reuse this type, so each child carries its own id, value and possibly its own
	 * list.
	 */
	private ArrayList<IdValueBean> stateList;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public ArrayList<IdValueBean> getStateList() {
		return stateList;
	}

	public void setStateList(ArrayList<IdValueBean> stateList) {
		this.stateList = stateList;
	}

}
