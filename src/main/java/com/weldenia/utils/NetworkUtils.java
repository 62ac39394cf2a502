/*
 * Reports whether the device has an active network that is connected, by asking the system
 * connectivity service.
 */
package com.weldenia.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtils {

	/** True when the active network is connected. */
	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// If the connectivity service is missing, the device is treated as offline instead of
		// throwing.
		if (connectivityManager == null) {
			return false;
		}
		NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
		// With no active network the info is null, which is also read as offline.
		return networkInfo != null && networkInfo.isConnected();
	}
}
