/*
 * Stand-in for Google Analytics' Tracker (com.google.android.gms.analytics), written for this project from the
 * app's calls. It is not the real library: it accepts the calls and sends nothing anywhere.
 */
package com.google.android.gms.analytics;

import java.util.Map;

public class Tracker {

    Tracker() {
    }

    public void setScreenName(String screenName) {
    }

    public void send(Map<String, String> params) {
    }
}
