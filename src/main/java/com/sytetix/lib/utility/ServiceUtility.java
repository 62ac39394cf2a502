/*
 * Two small string helpers used while building request parameters: one replaces null with an empty
 * value, the other builds a key=value& piece.
 */
package com.sytetix.lib.utility;

	/**
	 * Small helpers for building the payment request.
	 */
	public class ServiceUtility {

 /**
  * Returns "" for null, otherwise the value itself.
  *
  * @param pData the value
  * @return "" or the value
  */
 public static Object chkNull(Object pData) {
	 // The result is typed Object, so callers that need text must convert it, for example with
	 // toString.
	 return (pData == null ? "" : pData);
 }

 /**
  * Returns one form field followed by "&", as "key=value&". Callers cut off the last "&".
  *
  * @param paramKey the field name
  * @param paramValue the field value, already encoded as the caller needs
  * @return "key=value&"
  */
 public static String addToPostParams(String paramKey, String paramValue) {
	 return paramKey + "=" + paramValue + "&";
 }

}
