/*
 * Declares the key strings under which settings and user details are stored, such as login state,
 * user id, contact number, image and full name. Every value is distinct, so no two constants
 * address the same stored entry, and all are final, so the keys cannot change at run time.
 */
package com.weldenia.constants;

public class PreferenceConstants {
	public static final String NOTIFICATION_ON = "is_notification_on_pref";
	public static final String SEEKBAR_VALUE_PREFERENCE_KEY = "leftmenu_distance_seekbar_value";
	public static final String EMAIL_PREFERENCE_KEY = "pref_email";

	public static final String PREF_USER_LOGIN_TYPE_KEY = "social_id_loginType";
	public static final String PREF_USER_ID_KEY = "user_id_social_media";
	public static final String PREF_CONTACT_NUMBER_KEY = "user_contact_number";
	public static final String PREF_OTP_CODE_KEY = "user_otp_code";
	public static final String PREF_DOB_CODE_KEY = "user_dob_code";
	public static final String PREF_GENDER_CODE_KEY = "user_gender_code";
	public static final String IS_LOGGED_IN = "is_logged_in_pref";
	public static final String USER_IMAGE_PREFERENCE_KEY = "user_image_pref";
	public static final String USER_NAME_PREFERENCE_KEY = "user_name_social_media";
	public static final String USER_FULL_NAME = "user_full_name_pref";
	public static final String PREF_CLASSNAME_KEY = "pref_class_name";
}
