/*
 * Declares extra key strings and two request codes, 11 and 122; the codes differ, so a camera
 * result and a gallery result can be told apart. Only the first and the last three fields are
 * final.
 */
package com.weldenia.constants;

public class IntentConstants {
	public static final String EXTRA_USER_IMAGE = "userImage";
	public static String EXTRA_LOGIN = "login.screen.caller";
	public static String EXTRA_ADDRESS = "address.screen.caller";
	public static String EXTRA_WEBPAGE_LOADER = "WebPage.Loader.classId";
	public static String EXTRA_FROM = "from";
	public static String EXTRA_LOGIN_TYPE = "loginType";
	public static final String EXTRA_SERVICE_VENDOR_NAME = "service_vendor_name";
	public static final String EXTRA_SERVICE_VENDOR_ID = "service_vendor_id";
	public final static int REQUEST_CAMERA_APP = 11;
	public final static int REQUEST_GALLERY_APP = 122;
}
