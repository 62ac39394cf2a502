/*
 * Shared app constants. They cover the action-bar mode ids read by
 * CustomActionBar.updateActionBar, web-service base URLs and endpoint names, intent-extra and
 * preference keys, and two static coordinate fields. Many String fields are public static but not
 * final, so any code can reassign them at runtime.
 */
package com.weldenia.utils;

public class JDConstants
{
	public static final String DIR_NAME = "JDpics";
	public static final String NO_SD_CARD = "SD card not found.";
	
	/**
	 * These must stay final and distinct because they are switch case labels in updateActionBar.
	 * Making one non-final or duplicating a value would stop that switch from compiling.
	 */
	public static final int FILTERVISIBLE = 1;
	public static final int PIPEVISIBLE = 2;
	public static final int TICKVISIBLE = 3;
	public static final int ONLYCARTVISIBLE = 4;
	public static final int ALLINVISIBLE = 5;
	public static final int ONLYFILTERVISIBLE = 6;
	public static final int SHOPHEADER = 7;
	public static final int BACKBUTTON = 8;
	public static final int BACKBUTTON_WITH_SKIP = 9;
	public static final int ONLYSEARCHVISIBLE = 10;
	
	public static final String GCM_APP_ID = "YOUR_GCM_SENDER_ID";
	/**
	 * Mutable and starting at 0.0; this class never updates them.
	 */
	public static double CURRENTLATITUDE = 0.0;
	public static double CURRENTLONGITUDE = 0.0;

	public static final String BOTTOMLAYOUTVISIBLE = "1";
 

	/**
	 * BASE_URL ends with a slash, while the endpoint names below are bare names with no slashes.
	 */
	public static String BASE_URL = "http://api.shopapp.example/api/WebService/";
	public static String IMAGE_BASE_URL = "https://s3-us-west-2.amazonaws.com/example-bucket/WebImages/";
	public static String GET_CATEGORY_API_URL = "GetCategory";
	public static String GET_ITEMS_API_URL = "GetItems";
	public static String GET_ITEMS_VENDOR_DETAIL_API_URL = "GetItemOfVendorForDetailPage";
	public static String GET_ITEMS_DETAILS_URL = "GetItemDetail";
	public static String GET_OTHER_VENDOR_URL = "GetOtherVendors";
	public static String GET_VENDOR_DETAILS_URL = "GetVendorDetail";
	public static String GET_SERVICE_VENDOR_DETAILS_URL = "GetServiceVendorDetail";
	public static String GET_SERVICES_TYPE_URL = "GetServicesType";
	public static String GET_SERVICE_VENDOR_URL = "GetServiceVendors";
	public static String GET_CHECKOUT_URL = "GetCheckOut";
	public static String SET_RATING_URL = "SetRating";
	public static String SET_CANCEL_ORDER_URL = "CancelOrder";
	
	public static String USER_LOGIN_URL = "UserLogin";
	public static String USER_LOGOUT_URL = "LogoutApp";
	public static final String SEND_FEEDBACK_URL = "SendFeedback";
	public static final String GET_FEEDBACK_CATEGORIES_URL = "GetFeedbackCategory";
	public static String SET_PLACEDORDER_URL = "PlacedOrder";
	public static final String GET_ORDER_HISTORY_URL = "GetOrderHistory";
	public static String SET_GETCONVENIENCECHARGE_URL = "GetConvenienceCharge";
	public static String SET_GETCONVENIENCECHARGENEW_URL = "GetConvenienceChargeNewVersion";

	public static final String GET_COUNTRY_URL = "GetCoutryStateList";
	public static final String GET_STATE_URL = "GetStateWiseCity";
	public static final String GET_AREAS_URL = "GetAreaList";
	
	public static String SET_OFFER_ITEMS_URL = "GetOfferItems";
	public static String GETAVAILABLE_OFFER_ITEMS_URL = "GetAvailableOffers";
	public static String CHECKOFFERCOUPONAVAILABILITY_OFFER_ITEMS_URL = "CheckOfferCouponAvailability";

	public static String GET_VENDOR_REVIEWS_URL = "GetVendorReviews";
	public static String DELETE_VENDOR_REVIEWS_URL = "DeleteReview";
	public static String POST_COMMENT_REVIEWS_URL = "PostComment";
	public static String GET_FILTER_CRITERIA_URL = "GetFilterCriteria";
	public static String GET_GIFT_PAKCING_URL = "GetGiftWrapVoucher";
	public static String GET_GETCCAVENUEIDFORPLACEDORDER = "GetCcAvenueIdForPlacedOrder";

	/**
	 * Keys for passing an image array and a position as intent extras.
	 */
	public static final String IMAGE_ARRAY_EXTRA = "image_extra";

	public static final String POSITION_EXTRA = "position_extra";


	public static final String GETRECHARGEID_URL = "GetRechargeId";
	public static final String GET_ORDER_RECHARGE_HISTORY_URL = "GetMyRecharge";
	public static final String PLACE_ORDER_RECHARGE_HISTORY_URL = "PlacedRecharge";

	public static final String POST_REVIEW="PostReview";
	/** To sub categorize shopping products, merchant and order **/
	public final static String SHOP_PRODUCTS = "1";
	public final static String SHOP_ORDER = "2";
	public final static String SHOP_MERCHANTS = "3";

	/**
	 * JoloService constants
	 */
	public static String SET_JOLO_SERVICE_MODE = "1";
	public static String SET_JOLO_API_KEY = "YOUR_JOLO_API_KEY";

	public final static int REQUEST_REPEAT_RECHARGE=54;

	/**
	 * These preference keys share a "wp." prefix and are not final.
	 */
	public static String PREFPUSHREGISTRATIONID = "wp.registrationId";
	public static String PREFUSERID = "wp.userId";
	public static String PREFDEVICEMACADDRESS = "wp.userdevice.macaddress";
	public static String PREFISFIRSTDOWNLOAD = "wp.firstdownload";
	
	public final static String IS_PUSH_INFOGRAPHICS_ENABLED_PREF_KEY = "ispushinfoenabledprefkey";

}
