/*
 * Stand-in for the in-house Facebook wrapper's callback (com.app.facebooklibrary), written for this project from
 * the app's implementations. It is not the real module.
 */
package com.app.facebooklibrary;

public interface FB_Callback {

    void onLoginSuccess(FBBean beanObject);

    void onLoginFailure(String message);

    void onPostSuccess(String postID, String message);

    void onPostFailure(String message);

    void onLogout();
}
