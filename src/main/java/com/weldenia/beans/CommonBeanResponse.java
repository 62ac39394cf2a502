/*
 * Plain holder for a result, message, app version and success flag, using public fields with no
 * accessors.
 */
package com.weldenia.beans;

public class CommonBeanResponse {
	public String Result, Message, AppVersion;
	/**
	 * Success is false until it is assigned.
	 */
	public boolean Success;
}
