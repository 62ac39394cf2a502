/*
 * Custom Application kept as a static singleton that holds state shared across screens. This
 * includes the convenience charge, tab type, category and filter data, the first-download offer,
 * and the login and recharge listeners. onCreate sets the singleton, the static context and the
 * names read from resources. The static preference helpers and getDeviceUniqId depend on those
 * being set first. Activities report visibility by calling activityResumed, activityPaused and
 * activityStopped, which flip a single static flag.
 */
package com.weldenia.activity;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.util.SparseArray;

import com.prinovan.weldenia.R;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.weldenia.beans.filtercriteria.FilterCriteriaBeanResult;
import com.weldenia.beans.fristdownloadoffer.DeviceUniqeID;
import com.weldenia.beans.fristdownloadoffer.FirstDownloadOfferResponse;
import com.weldenia.beans.getcategory.GetCategoryBeanResponse;
import com.weldenia.rest.RestClient;
import com.weldenia.utils.JDConstants;
import com.weldenia.utils.JDUtilityFunctions;

import java.util.ArrayList;
import java.util.List;

public class WeldeNiaApplication extends Application {

	private String mClassName = "";
	/**
	 * A single flag with no counting, so the last resume, pause or stop call from any activity
	 * decides its value.
	 */
	private static boolean activityVisible;
	/**
	 * Application context set in onCreate. The static helpers dereference it, so they fail if
	 * called before onCreate has run.
	 */
	private static Context ctx;
	public int mNotificationID = 0;
	protected String mConvenienceCharge = "0";
	private int mTabType = 1;
	private SparseArray<String> operatorCircleArray;
	private static WeldeNiaApplication singleton;
	private ArrayList<FilterCriteriaBeanResult> filterCriteria;
	ILoginResultInterface mLoginResultInterface;
	IRechargeInterface mRechargeInterface;
	private Tracker mTracker;
	/**
	 * Read from resources in onCreate; stays "" until then.
	 */
	public static String shared_pref_name = "";
	public static String AppName = "";

	ArrayList<FilterCriteriaBeanResult> serviceFilterCriteria;
	ArrayList<FilterCriteriaBeanResult> shopFilterCriteria;
	GetCategoryBeanResponse mCategoryBeanResponse;

	/**
	 * Starts as an empty instance, so the getter is not null until a caller replaces it.
	 */
	FirstDownloadOfferResponse firstDownloadOfferResponse = new FirstDownloadOfferResponse();
	/**
	 * Defaults to "1" until setSuperCategoryID changes it.
	 */
	private String mSuperCategoryID = "1";

	public WeldeNiaApplication() {

	}

	public String getConvenienceCharge() {

		return mConvenienceCharge;
	}

	public void setConvenienceCharge(String convenienceCharge) {

		this.mConvenienceCharge = convenienceCharge;
	}

	public int getNotificationID() {
		return mNotificationID;
	}

	public void setNotificationID(int notificationID) {
		this.mNotificationID = notificationID;
	}

	public String getClassName() {
		return mClassName;
	}

	public void setClassName(String className) {
		this.mClassName = className;
	}

	public static WeldeNiaApplication getInstance() {
		return singleton;
	}

	public SparseArray<String> getOperatorCircleArray() {
		return operatorCircleArray;
	}

	@Override
	public void onCreate() {

		super.onCreate();
		try {
			// Assigned first so getInstance works even if a later step throws. The catch lets
			// startup continue, but the fields after the failing step stay unset.
			singleton = this;
			RestClient.prepareSecuredHttpClient();
			shared_pref_name = getResources().getString(R.string.shared_pref_name);
			ctx = getApplicationContext();
			AppName = getResources().getString(R.string.app_name);
			operatorCircleArray = JDUtilityFunctions.getOperatorCircle();
			JDUtilityFunctions.updateDeviceDetails(singleton);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Synchronized so concurrent first callers create only one Tracker, which is then reused.
	 */
	synchronized public Tracker getDefaultTracker() {

		if (mTracker == null) {

			mTracker = GoogleAnalytics.getInstance(this).newTracker("UA-XXXXXXXX-X");
		}
		return mTracker;
	}

	public static boolean isFirstDownload() {

		// Uses the preference file named by shared_pref_name, not the default preferences. Returns
		// false if the flag was never written.
		SharedPreferences sp = ctx.getSharedPreferences(shared_pref_name, Context.MODE_PRIVATE);
		return sp.getBoolean(JDConstants.PREFISFIRSTDOWNLOAD, false);
	}

	public static void setFirstDownload(boolean isFirstTime) {

		SharedPreferences sp = ctx.getSharedPreferences(shared_pref_name, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putBoolean(JDConstants.PREFISFIRSTDOWNLOAD, isFirstTime);
		// commit writes synchronously; its success result is ignored.
		editor.commit();
	}

	public static boolean isActivityVisible() {

		return activityVisible;
	}

	public static void activityResumed() {

		activityVisible = true;
	}

	public static void activityPaused() {

		activityVisible = false;
	}

	public static void activityStopped() {

		activityVisible = false;
	}

	public static String getsharedPref() {

		return shared_pref_name;
	}

	/**
	 * Looks at the top task only. Returns true just when its top activity belongs to another
	 * package, and false when the list is empty.
	 */
	public static boolean isApplicationSentToBackground(final Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
		if (!tasks.isEmpty()) {
			ComponentName topActivity = tasks.get(0).topActivity;
			Log.e("topActivity.Name", topActivity.getPackageName());
			Log.e("context.Name", context.getPackageName());
			if (!topActivity.getPackageName().equals(context.getPackageName())) {
				return true;
			}
		}
		return false;
	}

	public void setTabType(int tabType) {

		this.mTabType = tabType;
	}

	public int getTabType() {

		return mTabType;
	}

	public static final String USER_ID = "userid";

	public void setLoginResultInterface(ILoginResultInterface loginResultInterface) {

		mLoginResultInterface = loginResultInterface;
	}

	public ILoginResultInterface getLoginResultInterface() {

		return mLoginResultInterface;
	}

	public void setRechargeInterface(IRechargeInterface rechargeInterface) {

		mRechargeInterface = rechargeInterface;
	}

	public IRechargeInterface getRechargeInterface() {

		return mRechargeInterface;
	}

	/**
	 * Rebuilds both lists on every call, dropping earlier contents. An item goes to the service
	 * list when isService equals "True" in any letter case, and to the shop list otherwise. For
	 * example, values "true", "False" and "" give one service item and two shop items.
	 */
	public void setFilterCriteria(ArrayList<FilterCriteriaBeanResult> filterCriteria) {
		this.filterCriteria = filterCriteria;
		serviceFilterCriteria = new ArrayList<FilterCriteriaBeanResult>();
		shopFilterCriteria = new ArrayList<FilterCriteriaBeanResult>();
		for (int i = 0; i < filterCriteria.size(); i++) {
			FilterCriteriaBeanResult filterCriteriaBeanResult = filterCriteria.get(i);
			if (filterCriteriaBeanResult.getIsService().equalsIgnoreCase("True")) {
				serviceFilterCriteria.add(filterCriteriaBeanResult);
			} else {
				shopFilterCriteria.add(filterCriteriaBeanResult);
			}

		}
	}

	/**
	 * Combines three identifiers: the telephony device ID, the Settings.Secure "android_id" value
	 * and the Wi-Fi MAC address. Each is printed before being set on the returned bean.
	 */
	public DeviceUniqeID getDeviceUniqId() {
		DeviceUniqeID deviceUniqeID = new DeviceUniqeID();
		TelephonyManager telephonyManager = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
		String imeiID = telephonyManager.getDeviceId();

		String hardwareId = Settings.Secure.getString(ctx.getContentResolver(), "android_id");

		WifiManager wifiManager = (WifiManager) ctx.getSystemService(Context.WIFI_SERVICE);
		String macAddressID = wifiManager.getConnectionInfo().getMacAddress();

		JDUtilityFunctions.SystemOutPrintln("uniqe_id imeiID", imeiID);
		JDUtilityFunctions.SystemOutPrintln("uniqe_id hardwareID", hardwareId);
		JDUtilityFunctions.SystemOutPrintln("uniqe_id macAddressID", macAddressID);

		deviceUniqeID.setIMEINo(imeiID);
		deviceUniqeID.setHardwareId(hardwareId);
		deviceUniqeID.setMacAddress(macAddressID);

		return deviceUniqeID;
	}

	public ArrayList<FilterCriteriaBeanResult> getFilterCriteria() {

		return filterCriteria;
	}

	public ArrayList<FilterCriteriaBeanResult> getServiceFilterCriteria() {

		return serviceFilterCriteria;
	}

	public ArrayList<FilterCriteriaBeanResult> getShopFilterCriteria() {
		return shopFilterCriteria;
	}

	public GetCategoryBeanResponse getCategoryBeanResponse() {
		return mCategoryBeanResponse;
	}

	public void setCategoryBeanResponse(GetCategoryBeanResponse categoryBeanResponse) {
		this.mCategoryBeanResponse = categoryBeanResponse;
	}

	public String getSuperCategoryID() {
		return mSuperCategoryID;
	}

	public void setSuperCategoryID(String superCategoryID) {
		this.mSuperCategoryID = superCategoryID;
	}

	public FirstDownloadOfferResponse getFirstDownloadOfferResponse() {
		return firstDownloadOfferResponse;
	}

	public void setFirstDownloadOfferResponse(FirstDownloadOfferResponse firstDownloadOfferResponse) {
		this.firstDownloadOfferResponse = firstDownloadOfferResponse;
	}

}
