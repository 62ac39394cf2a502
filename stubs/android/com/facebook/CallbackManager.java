/*
 * Stand-in for the Facebook SDK's CallbackManager (com.facebook), written for this project from the app's calls.
 * It is not the real SDK: no Facebook screen is ever started, so no result is ever its own.
 */
package com.facebook;

import android.content.Intent;

public interface CallbackManager {

    /** Returns true when the result belonged to a Facebook screen; in this stand-in never. */
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {

        public static CallbackManager create() {
            return new CallbackManager() {
                @Override
                public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
                    return false;
                }
            };
        }
    }
}
