package com.weldenia.utils;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

public class GetLatLongFromGPS {

	private double mLatitude = 28.6129;
	private double mLongitude = 77.2293;
	private LocationManager lmGPS;
	private static Context myCtx;
	static GetLatLongFromGPS mGetLatLongFromGPS;
	private LocationListener locationListener;
	private MyLocationListenerGPS locationListenerGPS;

	public boolean mbUpdatesStopped = true;

	/** Determines whether one location reading is better than the current location fix.
	 * @param location  The new location that you want to evaluate
	 * @param currentBestLocation  The current location fix, to which you want to compare the new one.
	 */
	protected boolean isBetterLocation(Location location, Location currentBestLocation)
	{
		boolean isbest = false;
		if (currentBestLocation == null)
		{
			isbest = true;
		} else
		{
			if (location == null)
			{
				isbest = false;
			} else
			{
				// Check whether the new location fix is newer or older
				long miliseconds = 2*60*1000;
				long timeDelta = location.getTime() - currentBestLocation.getTime();
				boolean isSignificantlyNewer = timeDelta > miliseconds;
				boolean isSignificantlyOlder = timeDelta < -miliseconds;
				boolean isNewer = timeDelta > 0;
				// If it's been more than two minutes since the current location, use the new location
				if (isSignificantlyNewer)
				{
					isbest = true;
					// If the new location is more than two minutes older, it must be worse
				} else if (isSignificantlyOlder)
				{
					isbest = false;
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
						isbest = true;
					} else if (isNewer && !isLessAccurate)
					{
						isbest = true;
					} else if (isNewer && !isSignificantlyLessAccurate && isFromSameProvider)
					{
						isbest = true;
					}
				}
			}
		}
		return isbest;
	}

	/** Checks whether two providers are the same */
	private boolean isSameProvider(String provider1, String provider2)
	{
		if (provider1 == null)
		{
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

	public GetLatLongFromGPS(Context ctx) {
		myCtx = ctx;
	}

	public static GetLatLongFromGPS getinstance(Context ctx) {
		myCtx = ctx;
		if (mGetLatLongFromGPS == null) {
			mGetLatLongFromGPS = new GetLatLongFromGPS(ctx);
		}
		return mGetLatLongFromGPS;
	}

	public void GetresetLatLongFromGPS() {
		if (lmGPS != null) {
			lmGPS.sendExtraCommand(LocationManager.GPS_PROVIDER, "delete_aiding_data", null);
			lmGPS.sendExtraCommand(LocationManager.NETWORK_PROVIDER, "delete_aiding_data", null);

			Bundle bundle = new Bundle();

			lmGPS.sendExtraCommand(LocationManager.GPS_PROVIDER, "force_xtra_injection", bundle);

			lmGPS.sendExtraCommand(LocationManager.NETWORK_PROVIDER, "force_time_injection", bundle);

			lmGPS.sendExtraCommand(LocationManager.GPS_PROVIDER, "force_xtra_injection", bundle);
		}
	}

	public void startGPS() {

		try {
			stopLocationListening();

			lmGPS = (LocationManager) myCtx.getSystemService(Context.LOCATION_SERVICE);

			locationListener = new MyLocationListener();

			locationListenerGPS = new MyLocationListenerGPS();

			lmGPS.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1, 0, locationListenerGPS);

			if (lmGPS.getAllProviders().contains(LocationManager.NETWORK_PROVIDER)) {
				lmGPS.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, locationListener);
			}

			Location loc = lmGPS.getLastKnownLocation(LocationManager.GPS_PROVIDER);

			Location locn = lmGPS.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);

			boolean isNetworkBetter = isBetterLocation(locn, loc);

			if (isNetworkBetter) {

				updateLocation(locn);
			}

			else {

				updateLocation(loc);
			}

			mbUpdatesStopped = false;

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void stopLocationListening() {
		if (lmGPS != null){
			if (locationListener != null){
				lmGPS.removeUpdates(locationListener);
			}
			if (locationListenerGPS != null){
				lmGPS.removeUpdates(locationListenerGPS);
			}
			mbUpdatesStopped = true;
		}
		locationListener = null;
		locationListenerGPS = null;
		lmGPS = null;
	}	


	protected boolean isRouteDisplayed() {
		return false;
	}

	public void updateLocation(Location loc) {
		if (loc != null) {
			mLatitude = loc.getLatitude();
			mLongitude = loc.getLongitude();
		} else {	
			mLatitude = 0;
			mLongitude = 0;
		}
	}

	private class MyLocationListener implements LocationListener {
		@Override
		public void onLocationChanged(Location loc) {
			Location curLoc = loc;
			if (curLoc.hasAccuracy()) {
				updateLocation(curLoc);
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

	private class MyLocationListenerGPS implements LocationListener {
		@Override
		public void onLocationChanged(Location loc) {
			Location curLoc = loc;
			if (curLoc.hasAccuracy()) {
				updateLocation(curLoc);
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
