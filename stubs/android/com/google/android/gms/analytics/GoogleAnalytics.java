/*
 * Stand-in for Google Analytics' GoogleAnalytics (com.google.android.gms.analytics), written for this project
 * from the app's calls. It is not the real library: it sends nothing anywhere.
 */
package com.google.android.gms.analytics;

import android.content.Context;

public class GoogleAnalytics {

    private static GoogleAnalytics sInstance;

    private GoogleAnalytics() {
    }

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new GoogleAnalytics();
        }
        return sInstance;
    }

    public Tracker newTracker(String trackingId) {
        // The tracking id is ignored. Every call returns a new tracker that sends nothing.
        return new Tracker();
    }
}
