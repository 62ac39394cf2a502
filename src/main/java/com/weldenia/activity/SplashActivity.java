/*
 * Shows the splash screen, starts crash reporting and logs an analytics event, then prepares push
 * registration, the last network location and the bundled databases. Push notification extras from
 * the launch intent are kept in fields. After a 3-second delay, a device that has not had its
 * first-download offer is sent to the offer service. Both the offer path and goToHomePage open
 * HomeActivity with those push extras and finish the splash. The Handler field holds the delayed
 * step so onDestroy can cancel it.
 */
package com.weldenia.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;

import com.crashlytics.android.Crashlytics;
import com.prinovan.weldenia.R;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.gson.Gson;
import com.weldenia.beans.fristdownloadoffer.DeviceUniqeID;
import com.weldenia.beans.fristdownloadoffer.FirstDownloadOfferResponse;
import com.weldenia.constants.APIConstants;
import com.weldenia.database.OperatorDao;
import com.weldenia.network.CallBackListener;
import com.weldenia.network.WebServiceAsynTask;
import com.weldenia.utils.GPSTracker;
import com.weldenia.utils.JDConstants;
import com.weldenia.utils.JDUtilityFunctions;
import com.weldenia.utils.NetworkUtils;

import io.fabric.sdk.android.Fabric;

import org.json.JSONException;
import org.json.JSONObject;

public class SplashActivity extends Activity {

	/**
	 * The defaults below apply only when the launch intent has no extras. Otherwise missing keys
	 * read as null, or 0 for the id.
	 */
	private int mPushNotificationId;
	private String mPushCategId = "";
	private String mPushType = "";
	private String mPushMessage = "";
	private String mVendorId = "0";
	private String mOrderID = "0";
	// Runs the delayed move on; what is still pending is removed in onDestroy.
	private final Handler mHandler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Fabric.with(this, new Crashlytics());
		setContentView(R.layout.activity_splash);
		Tracker tracker = WeldeNiaApplication.getInstance().getDefaultTracker();
		tracker.setScreenName("Splash Screen");
		tracker.send(new HitBuilders.EventBuilder()
				.setCategory("App Start")
				.setAction("On Page Create")
				.build());
		getGcmToken();
		getGPSNetworkLocation();
		JDUtilityFunctions.copyDatabasesToFilesDir(SplashActivity.this);
		// Import Operator CSV in Database
		new Handler().post(new Runnable() {
			@Override
			public void run() {
				new OperatorDao(SplashActivity.this).importDataFrom("JOLO_operator.csv");
			}
		});
		if (getIntent().getExtras() != null) {
			Bundle notificationExtras = getIntent().getExtras();
			mPushCategId = notificationExtras.getString("push.message.catId");
			mPushType = notificationExtras.getString("push.message.type");
			mPushMessage = notificationExtras.getString("push.message.pushmessage");
			mPushNotificationId = notificationExtras.getInt("push.message.notificationId");
			mVendorId = notificationExtras.getString("push.message.mVendorId");
			mOrderID = notificationExtras.getString("push.message.mOrderID");
		}
		// After 3000 ms, no network or an offer already handled sends the user straight home.
		// Otherwise the offer request is made.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (!NetworkUtils.isNetworkAvailable(SplashActivity.this)) {
					goToHomePage();
				} else {
					try {
						if (WeldeNiaApplication.isFirstDownload()) {
							goToHomePage();
						} else {
							// The first-download flag is set before the request is sent, so the
							// request does not depend on it succeeding to be marked as done.
							WeldeNiaApplication.setFirstDownload(true);
							DeviceUniqeID deviceUniqeID = WeldeNiaApplication.getInstance().getDeviceUniqId();
							JSONObject map = new JSONObject();
							// Device identifiers come from the application's DeviceUniqeID;
							// deviceType "2" matches the value the sign-up screen sends.
							map.put("deviceType", "2");
							map.put("IMEINumber_RandomNumber", deviceUniqeID.getIMEINo());
							map.put("AndroidDeviceID_DeviceToken", deviceUniqeID.getHardwareId());
							map.put("MacAdd", deviceUniqeID.getMacAddress());
							CallBackListener callBackListener = new CallBackListener() {
								@Override
								public void taskCompleted(String response) {
									JDUtilityFunctions.SystemOutPrintln("first coupon avail success response", response);
									try {
										JSONObject responseJson = new JSONObject(response);
										// "Success" is compared ignoring case, so "True" also
										// counts as success.
										if (JDUtilityFunctions.getJsonObjectValue(responseJson, "Success").equalsIgnoreCase("true")) {
											System.out.println(response);
											Gson gson = new Gson();
											FirstDownloadOfferResponse firstDownloadOfferResponse = gson.fromJson(response, FirstDownloadOfferResponse.class);
											if (WeldeNiaApplication.getInstance() != null) {
												// The parsed offer is stored on the application
												// instance for HomeActivity, which is opened with
												// isfirstTime true.
												WeldeNiaApplication.getInstance().setFirstDownloadOfferResponse(firstDownloadOfferResponse);
											}
											Intent intent = new Intent(SplashActivity.this, HomeActivity.class);
											if (mPushType != null && !mPushType.equalsIgnoreCase("")) {
												intent.putExtra("push.message.catId", mPushCategId);
												intent.putExtra("push.message.type", mPushType);
												intent.putExtra("push.message.pushmessage", mPushMessage);
												intent.putExtra("push.message.notificationId", mPushNotificationId);
												intent.putExtra("push.message.mVendorId", mVendorId);
												intent.putExtra("push.message.mOrderID", mOrderID);
											}
											intent.putExtra("isfirstTime", true);
											intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
											startActivity(intent);
											finish();
										} else {
											goToHomePage();
										}
									} catch (JSONException e) {
										e.printStackTrace();
										goToHomePage();
									}
								}

								@Override
								public void taskFailed(String error) {
									JDUtilityFunctions.SystemOutPrintln("first coupon avail failed response", error);
									// A failed request or an unparseable response still lands on
									// the home page, with isfirstTime false.
									goToHomePage();
								}
							};
							WebServiceAsynTask webServiceAsynTask = new WebServiceAsynTask(SplashActivity.this, callBackListener, APIConstants.FIRST_TIME_COUPAN_AVAIL_API,
									map, false);
							webServiceAsynTask.execute();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}, 3000);
	}

	private void goToHomePage() {
		SharedPreferences prefsObject = PreferenceManager
				.getDefaultSharedPreferences(this);
		prefsObject.getString("user_id_social_media",
				"");
		Intent intent = new Intent(SplashActivity.this, HomeActivity.class);
		// Push extras are forwarded only when a non-empty push type was received, so an ordinary
		// launch opens HomeActivity without them.
		if (mPushType != null && !mPushType.equalsIgnoreCase("")) {
			intent.putExtra("push.message.catId", mPushCategId);
			intent.putExtra("push.message.type", mPushType);
			intent.putExtra("push.message.pushmessage", mPushMessage);
			intent.putExtra("push.message.notificationId", mPushNotificationId);
			intent.putExtra("push.message.mVendorId", mVendorId);
			intent.putExtra("push.message.mOrderID", mOrderID);
		}
		intent.putExtra("isfirstTime", false);
		// NEW_TASK is set on the intent and the splash finishes, so it is not left on the back
		// stack.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
		finish();
	}

	private void getGcmToken() {
		SharedPreferences prefsObject = PreferenceManager
				.getDefaultSharedPreferences(this);
		String registrationId = prefsObject.getString(
				JDConstants.PREFPUSHREGISTRATIONID, "");
		// With no stored push registration id the app registers for push. With one, registerDevice
		// is called only while no user id is stored.
		if (registrationId.equals("")) {
			JDUtilityFunctions.registerPushAccount(this);
		} else {
			if (prefsObject.getString(JDConstants.PREFUSERID, "").equals("")) {
				registerDevice(prefsObject);
			}
		}
	}

	public void getGPSNetworkLocation() {
		GPSTracker gpsTracker = new GPSTracker(SplashActivity.this);
		Location location = gpsTracker.getLocation(GPSTracker.NETWORK_PROVIDER);
		// The shared coordinates change only when the network provider returns a location;
		// otherwise earlier values stay.
		if (location != null) {
			JDConstants.CURRENTLATITUDE = location.getLatitude();
			JDConstants.CURRENTLONGITUDE = location.getLongitude();
		}
	}

	private String registerDevice(SharedPreferences prefsObject) {
		String jsonResponseString = "";
		try {
			if (JDUtilityFunctions.isNetworkAvailable(SplashActivity.this)) {
				JSONObject deviceJsonObject = new JSONObject();
				deviceJsonObject
						.put("deviceId", JDUtilityFunctions
								.findMacAddress(SplashActivity.this));
				deviceJsonObject.put("deviceToken",
						prefsObject.getString(
								JDConstants.PREFPUSHREGISTRATIONID, ""));
				deviceJsonObject.put("deviceType", "android");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return jsonResponseString;
	}

	public void getKeyHash() {
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Pause, resume and stop are reported to the application class so it can track whether an
		// activity is visible.
		WeldeNiaApplication.activityPaused();
	}

	@Override
	protected void onResume() {
		super.onResume();
		WeldeNiaApplication.activityResumed();
	}

	@Override
	protected void onStop() {
		super.onStop();
		WeldeNiaApplication.activityStopped();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mHandler.removeCallbacksAndMessages(null);
	}
}
