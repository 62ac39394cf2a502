/*
 * Holds one delivery address as plain text fields, for storage and for passing between screens.
 * Being Serializable, it can travel whole in an Intent or a Bundle. The getters of street,
 * address, zip and landmark turn null into an empty string; all other getters return null as
 * stored.
 */
package com.weldenia.beans;

import java.io.Serializable;

/**
 * One saved delivery address, as stored in AddressReader.db by AddressDbHelper. Every value is
 * text, including the ids, the coordinates and the default flag ("true" or "false").
 */
public class AddressBean implements Serializable {

	/**
	 * A fixed version, so serialized copies still load after compatible changes to the fields.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * The record id, read and written through get_id and set_id.
	 */
	private String _id;
	/**
	 * The accessors for fName and lName are getfName and getlName, with the lowercase letter kept
	 * from the field names.
	 */
	private String fName;
	private String lName;
	private String street;
	private String address;
	/**
	 * Id of the area named in address.
	 */
	private String addressID;
	private String city;
	private String state;
	private String country;
	/**
	 * cityID, stateID and countryID are the ids that go with city, state and country.
	 */
	private String cityID;
	private String stateID;
	private String countryID;
	private String zip;
	private String landmark;
	/**
	 * Coordinates are kept as text and never parsed here, so callers convert them.
	 */
	private String lat;
	private String lon;
	private String email;
	private String mobile;
	/**
	 * Read through isDefault, which returns a String, and written through setDefault, so the
	 * accessor names do not follow the field name.
	 */
	private String isDefault;

	public String get_id() {
		return _id;
	}

	public void set_id(String _id) {
		this._id = _id;
	}

	public String getfName() {
		return fName;
	}

	public void setfName(String fName) {
		this.fName = fName;
	}

	public String getlName() {
		return lName;
	}

	public void setlName(String lName) {
		this.lName = lName;
	}

	public String getStreet() {
		// Only the getter maps null to empty text; the setter stores null as it is.
		return street == null ? "" : street;
	}

	public void setStreet(String street) {
		this.street = street;
	}

	/**
	 * A missing address reads back as an empty string, so callers need no null check.
	 */
	public String getAddress() {
		return address == null ? "" : address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getAddressID() {
		return addressID;
	}

	public void setAddressID(String addressID) {
		this.addressID = addressID;
	}

	public String getCity() {
		// Unlike street and zip, the city, state and country getters return null when unset.
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getCountry() {
		return country;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public String getCityID() {
		return cityID;
	}

	public void setCityID(String cityID) {
		this.cityID = cityID;
	}

	public String getStateID() {
		return stateID;
	}

	public void setStateID(String stateID) {
		this.stateID = stateID;
	}

	public String getCountryID() {
		return countryID;
	}

	public void setCountryID(String countryID) {
		this.countryID = countryID;
	}

	public String getZip() {
		return zip == null ? "" : zip;
	}

	public void setZip(String zip) {
		this.zip = zip;
	}

	/**
	 * Like the address, a missing landmark reads back as an empty string.
	 */
	public String getLandmark() {
		return landmark == null ? "" : landmark;
	}

	public void setLandmark(String landmark) {
		this.landmark = landmark;
	}

	public String getLat() {
		// Returns null when unset, with no empty-text default.
		return lat;
	}

	public void setLat(String lat) {
		this.lat = lat;
	}

	public String getLon() {
		return lon;
	}

	public void setLon(String lon) {
		this.lon = lon;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	/**
	 * The default flag is a string, "true" or "false", not a boolean.
	 */
	public String isDefault() {
		return isDefault;
	}

	public void setDefault(String isDefault) {
		this.isDefault = isDefault;
	}

}
