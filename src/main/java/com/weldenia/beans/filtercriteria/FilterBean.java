/*
 * Plain id and label pair for one sort or filter choice, with simple accessors and no defaults.
 */
package com.weldenia.beans.filtercriteria;

/**
 * One sort or filter option. The id is sent back as filterKey and the value is the label shown.
 */
public class FilterBean {

	private String id;
	private String value;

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

}
