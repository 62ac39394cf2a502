/*
 * Stand-in for the legacy GCM client's GCMBaseIntentService (com.google.android.gcm), written for this project
 * from the app's calls. It is not the real library. It hands each intent it is started with to the subclass:
 * a message (com.google.android.c2dm.intent.RECEIVE) to onMessage; a registration result
 * (com.google.android.c2dm.intent.REGISTRATION) to onError (extra "error"), onRegistered (extra
 * "registration_id", which GCMRegistrar then returns) or onUnregistered (extra "unregistered").
 */
package com.google.android.gcm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

public abstract class GCMBaseIntentService extends IntentService {

    static final String ACTION_RECEIVE = "com.google.android.c2dm.intent.RECEIVE";
    static final String ACTION_REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";

    protected GCMBaseIntentService(String... senderIds) {
        // The sender ids are ignored here, whereas the real service keeps them for its own
        // registration calls.
        super("GCMIntentService");
    }

    protected abstract void onMessage(Context context, Intent intent);

    protected abstract void onError(Context context, String errorId);

    protected abstract void onRegistered(Context context, String registrationId);

    protected abstract void onUnregistered(Context context, String registrationId);

    @Override
    protected final void onHandleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        Context context = getApplicationContext();
        String action = intent.getAction();
        if (ACTION_RECEIVE.equals(action)) {
            onMessage(context, intent);
        } else if (ACTION_REGISTRATION.equals(action)) {
            String error = intent.getStringExtra("error");
            String registrationId = intent.getStringExtra("registration_id");
            String unregistered = intent.getStringExtra("unregistered");
            if (error != null) {
                // Every error goes to onError. The real service first offers a
                // SERVICE_NOT_AVAILABLE error to onRecoverableError and retries it.
                onError(context, error);
            } else if (registrationId != null) {
                GCMRegistrar.storeRegistrationId(context, registrationId);
                onRegistered(context, registrationId);
            } else if (unregistered != null) {
                GCMRegistrar.storeRegistrationId(context, "");
                onUnregistered(context, unregistered);
            }
        }
    }
}
