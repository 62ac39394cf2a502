/*
 * Stand-in for Google Analytics' HitBuilders (com.google.android.gms.analytics), written for this project from
 * the app's calls. It is not the real library. The event builder gathers its fields into a map.
 */
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class HitBuilders {

    public static class EventBuilder {

        private final Map<String, String> mParams = new HashMap<String, String>();

        public EventBuilder setCategory(String category) {
            // The fields are stored under plain names rather than the real builder's hit parameter
            // keys, and build() adds no hit type.
            mParams.put("category", category);
            return this;
        }

        public EventBuilder setAction(String action) {
            mParams.put("action", action);
            return this;
        }

        public Map<String, String> build() {
            return new HashMap<String, String>(mParams);
        }
    }
}
