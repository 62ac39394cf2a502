/*
 * Declares shared key strings and values: field names such as userId or email, numeric login type
 * codes, a device type value, and, in the later fields, operation name strings such as "signup" or
 * "ChangePassword".
 */
package com.weldenia.constants;

public class APIConstants {
	public static final String AREA_ID = "areaId";
	public static final String STATE_ID = "stateId";
	public static final String CITY_ID = "cityId";
	public static final String COUNTRY_ID = "countryId";
	public static final String ADDRESS = "address";
	public static final String NAME = "name";
	public static final String USERID = "userId";
	public static final String RECHARGE_MOBILE_NO = "mobileNumber";
	public static final String SOCIAL_ID = "socialId";
	public static final String LOGIN_TYPE = "loginType";
	/**
	 * The two LOGIN_TYPE codes declared are 1 for FACEBOOK_LOGIN and 3 for NON_SOCIAL_LOGIN; no
	 * constant here holds 2.
	 */
	public static final int FACEBOOK_LOGIN = 1;
	public static final int NON_SOCIAL_LOGIN = 3;
	public static final String CONTACTNO = "contactNo";
	public static final String FIRST_NAME = "firstName";
	public static final String LAST_NAME = "lastName";
	public static final String EMAIL = "email";
	public static final String PASSWORD = "password";
	public static final String OLD_PASSWORD = "oldPassword";
	public static final String NEW_PASSWORD = "newPassword";
	public static final String IS_FORGOT_ID = "isForgetPassword";
	public static final String GENDER = "gender";
	public static final String DOB = "dob";
	/**
	 * Holds the same "contactNo" text as CONTACTNO, so either constant yields the identical key.
	 */
	public static final String CONTACT_NO_ID = "contactNo";
	public static final String OTP_ID = "otp";
	public static final String USER_IMAGE = "userImage";
	public static final String USER_NAME = "userName";
	public static final String DEVICE_TYPE = "deviceType";
	public static final String DEVICE_TOKEN = "deviceToken";
	/**
	 * The device type value is the string "2", not an int, unlike the login type codes above.
	 */
	public static final String ANDROID = "2";
	public static final String ISLOGIN = "isLogin";
	public static final String MAC_ADDRESS = "MacAdd";
	public static final String IMEI_NO = "IMEINumber_RandomNumber";
	public static final String ANDROID_HARDWARE_DEVICE_ID = "AndroidDeviceID_DeviceToken";
	/**
	 * From here on the fields are static but not final, so any code can reassign them at run time
	 * and every later reader sees the new value.
	 */
	public static String LOGIN_API = "LoginNewVersion";
	public static String USER_SIGNUP_API = "signup";
	public static String PROFILEUPDATE_API = "ProfileUpdate";
	public static String GETPROFILE_API = "GetProfileDetail";
	public static String FORGOT_PASSWORD_API = "ForgotPasswordNewVersion";
	public static String CHANGE_PASSWORD_API = "ChangePassword";
	public static String VERIFY_OTP_API = "VarifyOtp";
	public static String RESEND_OTP_API = "ResendOTP";
	public static String IVR_CALL_API = "IVRCall";
	public static String FIRST_TIME_COUPAN_AVAIL_API = "PostDeviceInfo";
	public static String REORDER_ORDER = "checkOutReOrder";
	public static String DELETE_COMMENT_API = "DeleteComment";
	/**
	 * The text is "False" with a capital F, which differs from Java's Boolean.toString output
	 * "false" in a case-sensitive comparison.
	 */
	public static String FALSE_VALUE = "False";
}
