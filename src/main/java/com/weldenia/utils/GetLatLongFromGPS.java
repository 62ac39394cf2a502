/*
 * Keeps a shared latitude and longitude. startGPS replaces any earlier listeners, registers for
 * GPS updates and for network updates when that provider exists, and seeds the coordinates from
 * the better of the two last-known fixes. The first fix with an accuracy, from either listener,
 * updates the coordinates. Every update callback then calls stopLocationListening, which removes
 * both listeners, so each start gives one reading. getinstance returns one shared instance but
 * rebinds the static context on every call, and startGPS uses that context.
 */
package com.weldenia.utils;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

public class GetLatLongFromGPS {

	/**
	 * These initial values last until the first updateLocation call. After that, a null location
	 * sets the coordinates to 0 rather than back to these values.
	 */
	private double mLatitude = 28.6129;
	private double mLongitude = 77.2293;
	private LocationManager mLocationManager;
	private static Context sContext;
	static GetLatLongFromGPS sInstance;
	private LocationListener mNetworkListener;
	private MyLocationListenerGPS mGpsListener;

	/**
	 * True before any start and after a stop that found a manager; startGPS sets it to false only
	 * after all its steps succeed.
	 */
	public boolean mbUpdatesStopped = true;

	/** Determines whether one location reading is better than the current location fix.
	 * @param location  The new location that you want to evaluate
	 * @param currentBestLocation  The current location fix, to which you want to compare the new one.
	 */
	protected boolean isBetterLocation(Location location, Location currentBestLocation)
	{
		// When the current fix is null the new one always wins, even if it is null too. Otherwise
		// recency decides beyond two minutes, and accuracy decides within them. For example, new
		// 30 m against current 50 m gives a delta of -20, which is more accurate, so true. A fix
		// 100 s newer from the same provider but 250 m worse gives a delta of 250, over 200, so
		// false.
		boolean isBetter = false;
		if (currentBestLocation == null)
		{
			isBetter = true;
		} else
		{
			if (location == null)
			{
				isBetter = false;
			} else
			{
				// Check whether the new location fix is newer or older
				long twoMinutes = 2*60*1000;
				// Positive means the new fix is newer; 120000 ms is the two-minute cut-off on
				// either side.
				long timeDelta = location.getTime() - currentBestLocation.getTime();
				boolean isSignificantlyNewer = timeDelta > twoMinutes;
				boolean isSignificantlyOlder = timeDelta < -twoMinutes;
				boolean isNewer = timeDelta > 0;
				// If it's been more than two minutes since the current location, use the new location
				if (isSignificantlyNewer)
				{
					isBetter = true;
					// If the new location is more than two minutes older, it must be worse
				} else if (isSignificantlyOlder)
				{
					isBetter = false;
				} else

				{
					// Check whether the new location fix is more or less accurate
					int accuracyDelta = (int) (location.getAccuracy() - currentBestLocation.getAccuracy());
					boolean isLessAccurate = accuracyDelta > 0;
					boolean isMoreAccurate = accuracyDelta < 0;
					boolean isSignificantlyLessAccurate = accuracyDelta > 200;
					// Check if the old and new location are from the same provider
					boolean isFromSameProvider = isSameProvider(location.getProvider(), currentBestLocation.getProvider());
					// Determine location quality using a combination of timeliness and accuracy
					if (isMoreAccurate)
					{
						isBetter = true;
					} else if (isNewer && !isLessAccurate)
					{
						isBetter = true;
					} else if (isNewer && !isSignificantlyLessAccurate && isFromSameProvider)
					{
						isBetter = true;
					}
				}
			}
		}
		return isBetter;
	}

	/** Checks whether two providers are the same */
	private boolean isSameProvider(String provider1, String provider2)
	{
		if (provider1 == null)
		{
			// Two null providers count as the same provider.
			return provider2 == null;
		}
		return provider1.equals(provider2);
	}

	public double getLatitude() {
		return mLatitude;
	}

	public double getLongitude() {
		return mLongitude;
	}

	public GetLatLongFromGPS(Context context) {
		sContext = context;
	}

	public static GetLatLongFromGPS getinstance(Context context) {
		sContext = context;
		if (sInstance == null) {
			sInstance = new GetLatLongFromGPS(context);
		}
		return sInstance;
	}

	public void resetAidingData() {
		if (mLocationManager != null) {
			// These commands are sent only while a manager exists, which is after startGPS and
			// before stopLocationListening clears it.
			mLocationManager.sendExtraCommand(LocationManager.GPS_PROVIDER, "delete_aiding_data", null);
			mLocationManager.sendExtraCommand(LocationManager.NETWORK_PROVIDER, "delete_aiding_data", null);

			Bundle bundle = new Bundle();

			mLocationManager.sendExtraCommand(LocationManager.GPS_PROVIDER, "force_xtra_injection", bundle);

			mLocationManager.sendExtraCommand(LocationManager.NETWORK_PROVIDER, "force_time_injection", bundle);

			mLocationManager.sendExtraCommand(LocationManager.GPS_PROVIDER, "force_xtra_injection", bundle);
		}
	}

	public void startGPS() {

		try {
			// Stopping first keeps repeated starts from leaving earlier listeners registered.
			stopLocationListening();

			mLocationManager = (LocationManager) sContext.getSystemService(Context.LOCATION_SERVICE);

			mNetworkListener = new MyLocationListener();

			mGpsListener = new MyLocationListenerGPS();

			// GPS is requested with a 1 ms minimum interval and 0 distance, so its updates are
			// hardly filtered. The network request uses 0 and 0.
			mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1, 0, mGpsListener);

			if (mLocationManager.getAllProviders().contains(LocationManager.NETWORK_PROVIDER)) {
				mLocationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, mNetworkListener);
			}

			Location gpsLocation = mLocationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);

			Location networkLocation = mLocationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);

			// If both last-known fixes are null, isBetterLocation returns true and
			// updateLocation(null) sets the coordinates to 0,0.
			if (isBetterLocation(networkLocation, gpsLocation)) {

				updateLocation(networkLocation);
			}

			else {

				updateLocation(gpsLocation);
			}

			// Any exception, such as a SecurityException when location permission is missing, is
			// printed and skips this line.
			mbUpdatesStopped = false;

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The flag is set only when a manager existed, but all three references are always cleared. A
	 * later resetAidingData then does nothing until the next startGPS.
	 */
	public void stopLocationListening() {
		if (mLocationManager != null){
			if (mNetworkListener != null){
				mLocationManager.removeUpdates(mNetworkListener);
			}
			if (mGpsListener != null){
				mLocationManager.removeUpdates(mGpsListener);
			}
			mbUpdatesStopped = true;
		}
		mNetworkListener = null;
		mGpsListener = null;
		mLocationManager = null;
	}	


	protected boolean isRouteDisplayed() {
		return false;
	}

	public void updateLocation(Location location) {
		if (location != null) {
			mLatitude = location.getLatitude();
			mLongitude = location.getLongitude();
		} else {	
			mLatitude = 0;
			mLongitude = 0;
		}
	}

	private class MyLocationListener implements LocationListener {
		@Override
		public void onLocationChanged(Location location) {
			// A fix with no accuracy leaves the coordinates unchanged but still stops all
			// listening.
			if (location.hasAccuracy()) {
				updateLocation(location);
			}
			stopLocationListening();
		}

		@Override
		public void onProviderDisabled(String provider) {
		}

		@Override
		public void onProviderEnabled(String provider) {
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}
	}

	/**
	 * Behaves the same as the network listener: one accepted callback ends both subscriptions.
	 */
	private class MyLocationListenerGPS implements LocationListener {
		@Override
		public void onLocationChanged(Location location) {
			if (location.hasAccuracy()) {
				updateLocation(location);
			}
			stopLocationListening();
		}

		@Override
		public void onProviderDisabled(String provider) {
		}

		@Override
		public void onProviderEnabled(String provider) {
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}
	}
}
