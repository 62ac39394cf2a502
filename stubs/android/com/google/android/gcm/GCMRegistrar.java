/*
 * Stand-in for the legacy GCM client's GCMRegistrar (com.google.android.gcm), written for this project from the
 * app's calls. It is not the real library. There is no push host: register() registers nothing, and
 * getRegistrationId() returns "" until a registration id is delivered to the app's GCMBaseIntentService, which
 * stores it here.
 */
package com.google.android.gcm;

import android.content.Context;
import android.content.SharedPreferences;

public final class GCMRegistrar {

    private static final String PREFS = "gcm_stand_in";
    private static final String KEY_REGISTRATION_ID = "registration_id";

    private GCMRegistrar() {
    }

    /** This stand-in's device always supports GCM. */
    public static void checkDevice(Context context) {
    }

    /** The manifest is not inspected. */
    public static void checkManifest(Context context) {
    }

    /** The stored registration id, or "" when there is none. */
    public static String getRegistrationId(Context context) {
        // The stored id is returned even after an app update. The real registrar treats an id
        // stored under an older app version code as absent.
        return prefs(context).getString(KEY_REGISTRATION_ID, "");
    }

    /** There is no push host to register with, so nothing is sent and nothing is delivered. */
    public static void register(Context context, String... senderIds) {
    }

    static void storeRegistrationId(Context context, String registrationId) {
        prefs(context).edit().putString(KEY_REGISTRATION_ID, registrationId).commit();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
