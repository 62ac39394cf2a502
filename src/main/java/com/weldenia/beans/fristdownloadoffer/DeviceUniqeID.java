/*
 * Carries three device identifiers as strings: hardwareId, IMEINo and macAddress. Each starts as
 * the empty string, so the getters return "" rather than null until a setter stores something
 * else.
 */
package com.weldenia.beans.fristdownloadoffer;

public class DeviceUniqeID {

	private String hardwareId = "";
	private String IMEINo = "";
	private String macAddress = "";

	public String getHardwareId() {
		return hardwareId;
	}

	public void setHardwareId(String hardwareId) {
		this.hardwareId = hardwareId;
	}

	public String getIMEINo() {
		return IMEINo;
	}

	public void setIMEINo(String iMEINo) {
		IMEINo = iMEINo;
	}

	public String getMacAddress() {
		return macAddress;
	}

	public void setMacAddress(String macAddress) {
		this.macAddress = macAddress;
	}

}
