/*
 * Stand-in for the legacy GCM client's GCMBroadcastReceiver (com.google.android.gcm), written for this project.
 * It is not the real library. It starts the app's service <package>.GCMIntentService with the intent it
 * received.
 */
package com.google.android.gcm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class GCMBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Intent service = new Intent(intent);
        service.setClassName(context, context.getPackageName() + ".GCMIntentService");
        // The service is started without a wake lock, unlike the real receiver, which holds one
        // until the service runs.
        context.startService(service);
    }
}
