/*
 * Helpers for the account tests: they create users on the local server by posting JSON straight to
 * its web service, then drive the app from splash to home and on through the menu's login and
 * other screens. The home controller is kept in a field so that startLoggedIn can pause and resume
 * it around the login screen, as the system would; openLogin and fromMenu need startHome to have
 * run first. The dialog helpers wait on the main looper until a server call's progress dialog is
 * gone or a new alert shows, and then read its message.
 */
package com.weldenia.activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.prinovan.weldenia.R;
import com.weldenia.AppTestBase;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicLong;

import static org.robolectric.Shadows.shadowOf;

/** What the account tests (issue 11) share: users made on the server, home with its menu, the alerts. */
abstract class AccountTestBase extends AppTestBase {

	/**
	 * The seed is the clock times 10, so runs started at different times begin apart, and the
	 * atomic counter keeps numbers unique within one run.
	 */
	private static final AtomicLong NUMBERS = new AtomicLong(System.currentTimeMillis() % 100000000L * 10);

	/** Home, kept with its controller so that it can pause and resume around the other screens. */
	ActivityController<HomeActivity> home;

	/** A mobile number that no other test uses. */
	static String newMobile() {
		// Nine digits after a 9 make ten: a counter value of 123456781 becomes 9123456781, and the
		// modulo keeps the value to nine digits.
		return "9" + String.format("%09d", NUMBERS.incrementAndGet() % 1000000000L);
	}

	/** Posts the body to the local server directly, as another phone would; returns the reply. */
	JsonObject post(String endpoint, JsonObject body) throws Exception {
		// Proxy.NO_PROXY sends the request straight to the loopback port, whatever proxy the JVM
		// is set up with; on an error status getInputStream throws an IOException.
		HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + server.port() + "/api/WebService/"
				+ endpoint).openConnection(Proxy.NO_PROXY);
		c.setRequestMethod("POST");
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "application/json");
		try (OutputStream out = c.getOutputStream()) {
			out.write(body.toString().getBytes(StandardCharsets.UTF_8));
		}
		try (InputStream in = c.getInputStream()) {
			return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
		}
	}

	static JsonObject json(String... pairs) {
		JsonObject o = new JsonObject();
		// Arguments alternate key and value; an odd count reads past the end and throws
		// ArrayIndexOutOfBoundsException.
		for (int i = 0; i < pairs.length; i += 2) {
			o.addProperty(pairs[i], pairs[i + 1]);
		}
		return o;
	}

	/** Signs a user up on the server (born 1990-05-17, female); returns the user id. */
	String register(String mobile, String password, String name) throws Exception {
		// isLogin False makes this call a sign-up; the reply's Result.userId is read, so a reply
		// without it throws.
		return post("LoginNewVersion", json("contactNo", mobile, "password", password, "firstName", name, "lastName", "",
				"email", "", "dob", "1990-05-17", "gender", "Female", "isLogin", "False", "loginType", "3", "socialId", ""))
				.getAsJsonObject("Result").get("userId").getAsString();
	}

	/** Whether the server lets the mobile number and password log in. */
	boolean serverLogin(String mobile, String password) throws Exception {
		// The same endpoint with userName and isLogin True is a login; only the Success flag is
		// read.
		return post("LoginNewVersion", json("userName", mobile, "password", password, "isLogin", "True", "loginType", "3"))
				.get("Success").getAsBoolean();
	}

	JsonObject profile(String userId) throws Exception {
		return post("GetProfileDetail", json("userId", userId)).getAsJsonObject("Result");
	}

	/** The app's start as AppTestBase.startApp does it, keeping home's controller. */
	HomeActivity startHome() {
		launch(SplashActivity.class, new Intent(app(), SplashActivity.class));
		advance(3000);
		waitFor(() -> shadowOf(app()).peekNextStartedActivity() != null);
		// Kept in the field rather than only returned, unlike startApp, so later steps can pause
		// and resume home.
		home = Robolectric.buildActivity(HomeActivity.class, nextStarted(HomeActivity.class)).setup();
		return home.get();
	}

	/** The menu's Login: the login screen as the menu opens it. */
	LoginSignupActivity openLogin() {
		// This throws NullPointerException unless startHome has run and set home.
		home.get().findViewById(R.id.left_menu_login_text).performClick();
		return launch(LoginSignupActivity.class, nextStarted(LoginSignupActivity.class));
	}

	/** From the start, logs in through the menu's login screen and comes back to home. */
	HomeActivity startLoggedIn(String mobile, String password) {
		startHome();
		LoginSignupActivity login = openLogin();
		// Home is paused while the login screen is in front, and resumed once that screen
		// finishes.
		home.pause();
		type(login, R.id.activity_login_username_editText, mobile);
		type(login, R.id.activity_login_password_editText, password);
		click(login, R.id.activity_login_signup_login_textView);
		// The login screen finishing shows that the login reply succeeded.
		waitFor(login::isFinishing);
		home.resume();
		return home.get();
	}

	/** Opens a menu entry that starts its screen after the menu's delay. */
	<T extends Activity> T fromMenu(int entry, Class<T> screen) {
		home.get().findViewById(entry).performClick();
		// The menu starts its screen only after a delay, so 500 ms of looper time is run first.
		advance(500);
		return launch(screen, nextStarted(screen));
	}

	static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	static String pref(String key) {
		// An unset key reads as an empty string.
		return PreferenceManager.getDefaultSharedPreferences(app()).getString(key, "");
	}

	static String string(int id) {
		return app().getString(id);
	}

	/** Waits until no server call shows its progress. */
	static void settle() {
		// This also holds when no dialog has been shown, since null is never a ProgressDialog.
		waitFor(() -> !(latestDialog() instanceof ProgressDialog && latestDialog().isShowing()));
	}

	/** The message of the next alert that the action brings up (after the progress of a server call). */
	static String alertAfter(Runnable action) {
		// The dialog showing before the action is remembered, so an older alert is not taken for
		// the new one.
		Dialog before = latestDialog();
		action.run();
		waitFor(() -> latestDialog() != before && !(latestDialog() instanceof ProgressDialog) && latestDialog().isShowing());
		// android.R.id.message is the message view of the framework's alert layout.
		return ((TextView) latestDialog().findViewById(android.R.id.message)).getText().toString();
	}
}
