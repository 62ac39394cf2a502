/*
 * Returns LocationManager's cached last fix for one provider without asking for updates, so the
 * location may be old, or null.
 */
package com.weldenia.utils;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

/**
 * Reads the last known location of one provider.
 */
public class GPSTracker {

	public static final int NETWORK_PROVIDER = 1;

	private Context mContext;

	public GPSTracker(Context context) {
		mContext = context;
	}

	/**
	 * The last known location of the network provider (1) or, for any other value, of GPS.
	 * Null when there is none or location access is not allowed.
	 */
	public Location getLocation(int provider) {
		try {
			LocationManager locationManager = (LocationManager) mContext
					.getSystemService(Context.LOCATION_SERVICE);
			if (locationManager == null) {
				return null;
			}
			String name = provider == NETWORK_PROVIDER ? LocationManager.NETWORK_PROVIDER
					: LocationManager.GPS_PROVIDER;
			// getLastKnownLocation gives null when the provider has no fix cached.
			return locationManager.getLastKnownLocation(name);
		} catch (SecurityException e) {
			// Thrown when the app lacks location permission.
			e.printStackTrace();
			return null;
		} catch (IllegalArgumentException e) {
			// The provider does not exist on this device.
			e.printStackTrace();
			return null;
		}
	}
}
