/*
 * Turns a latitude/longitude into an address on a background thread. onPreExecute may show a
 * progress dialog on the UI thread. doInBackground sends a GET through
 * JDUtilityFunctions.httpGetRequestToServer and keeps the reply only when its status is OK and its
 * results are not empty. onPostExecute closes the dialog and calls exactly one of onSuccess or
 * onFailure.
 */
package com.weldenia.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;

import org.json.JSONObject;

/**
 * Reverse geocoding: asks the geocoder for the address of a latitude/longitude and hands its
 * reply to LocationInterface.onSuccess, or calls onFailure when the request fails or the geocoder
 * finds nothing.
 */
public class GetLatLongAsyncTask extends AsyncTask<Void, Void, JSONObject> {

	private static final String GEOCODE_URL = "http://maps.googleapis.com/maps/api/geocode/json?latlng=";

	private Activity mActivity;
	private String mProgressMessage;
	private LocationInterface mLocationInterface;
	private double mLatitude;
	private double mLongitude;
	private boolean mShowProgress;
	private ProgressDialog mProgressDialog;

	/**
	 * @param progressMessage the text of the progress dialog
	 * @param showProgress shows a progress dialog while the request runs
	 */
	public GetLatLongAsyncTask(Activity activity, String progressMessage,
			LocationInterface locationInterface, double latitude, double longitude,
			boolean showProgress) {
		mActivity = activity;
		mProgressMessage = progressMessage;
		mLocationInterface = locationInterface;
		mLatitude = latitude;
		mLongitude = longitude;
		mShowProgress = showProgress;
	}

	@Override
	protected void onPreExecute() {
		if (mShowProgress && mActivity != null && !mActivity.isFinishing()) {
			mProgressDialog = ProgressDialog.show(mActivity, "", mProgressMessage);
		}
	}

	@Override
	protected JSONObject doInBackground(Void... params) {
		// The coordinates are joined by Java's default double formatting; for example 12.5 and
		// 77.25 give "12.5,77.25".
		String response = JDUtilityFunctions.httpGetRequestToServer(GEOCODE_URL + mLatitude + ","
				+ mLongitude + "&sensor=false");
		// "false" is what httpGetRequestToServer returns for a failed request or a status outside
		// 2xx.
		if (response.equalsIgnoreCase("false")) {
			return null;
		}
		try {
			JSONObject jsonObject = new JSONObject(response);
			// Any status other than OK, compared ignoring case, or an empty results array leads to
			// onFailure.
			if (jsonObject.optString("status").equalsIgnoreCase("ok")
					&& jsonObject.optJSONArray("results") != null
					&& jsonObject.getJSONArray("results").length() > 0) {
				return jsonObject;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	protected void onPostExecute(JSONObject result) {
		// The dialog is dismissed only while the activity is still alive.
		if (mProgressDialog != null && mProgressDialog.isShowing() && !mActivity.isFinishing()) {
			mProgressDialog.dismiss();
		}
		if (result != null) {
			mLocationInterface.onSuccess(result);
		} else {
			mLocationInterface.onFailure();
		}
	}
}
