/*
 * Stand-in for the in-house Facebook wrapper (com.app.facebooklibrary), written for this project from the app's
 * calls. It is not the real module and does not sign in to Facebook: facebookLogin() answers onLoginFailure,
 * unless a test has set the account to sign in with setTestAccount(FBBean), which onLoginSuccess then receives.
 */
package com.app.facebooklibrary;

import android.app.Activity;

import com.facebook.CallbackManager;

public class FacebookLoginClass {

    private static FBBean sTestAccount;

    private final FB_Callback mCallback;

    /** The activity is also the callback. */
    public FacebookLoginClass(Activity activity, CallbackManager callbackManager) {
        this(activity, callbackManager, (FB_Callback) activity);
    }

    public FacebookLoginClass(Activity activity, CallbackManager callbackManager, FB_Callback callback) {
        mCallback = callback;
    }

    /** For tests: the account that facebookLogin() signs in with; null (the default) makes it fail. */
    public static void setTestAccount(FBBean account) {
        sTestAccount = account;
    }

    public void facebookLogin() {
        if (sTestAccount != null) {
            mCallback.onLoginSuccess(sTestAccount);
        } else {
            mCallback.onLoginFailure("Facebook sign-in is not available.");
        }
    }

    public void facebokLogout() {
        mCallback.onLogout();
    }
}
