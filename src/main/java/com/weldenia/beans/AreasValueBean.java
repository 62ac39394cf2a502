/*
 * Plain holder of four text values for an area: its id, its name, and the ids of its state and
 * city, read and written through simple accessors with no defaults.
 */
package com.weldenia.beans;

/**
 * One area of a city, with the ids of the state and city it belongs to.
 */
public class AreasValueBean {

	/**
	 * All ids are text, so any comparison with another id must be a string comparison such as
	 * equals.
	 */
	private String areaId;
	private String areaName;
	private String stateId;
	private String cityId;

	public String getAreaId() {
		return areaId;
	}

	public void setAreaId(String areaId) {
		this.areaId = areaId;
	}

	public String getAreaName() {
		return areaName;
	}

	public void setAreaName(String areaName) {
		this.areaName = areaName;
	}

	public String getStateId() {
		return stateId;
	}

	public void setStateId(String stateId) {
		this.stateId = stateId;
	}

	public String getCityId() {
		return cityId;
	}

	public void setCityId(String cityId) {
		this.cityId = cityId;
	}

}
