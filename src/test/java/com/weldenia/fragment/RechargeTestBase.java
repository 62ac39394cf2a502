/*
 * Shared setup and helpers for the recharge tests. Each test stores a fresh user id in the default
 * shared preferences, starts the app and waits for the Recharge tab's button. The helpers fill and
 * read views, pick picker rows, read the latest alert, and drive the payment activity end to end.
 * To do that, they post to the gateway's result page themselves and feed its HTML to the
 * activity's JavaScript interface. The gateway's paid flag is reset after every test.
 */
package com.weldenia.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.prinovan.weldenia.R;
import com.weldenia.AppTestBase;
import com.weldenia.activity.CCAvenueActivity;
import com.weldenia.activity.HomeActivity;
import com.weldenia.server.CartEndpoints;
import com.weldenia.utils.JDConstants;

import org.junit.After;
import org.junit.Before;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** What the recharge tests share: a signed-in user on the Recharge tab, the pickers, the payment page. */
abstract class RechargeTestBase extends AppTestBase {

	protected String userId;
	protected HomeActivity home;

	@Before
	public void openRechargeTab() {
		// The nanoTime suffix gives each test its own user, so placed() never lists recharges made
		// by earlier tests.
		userId = "t12-" + System.nanoTime();
		// commit writes synchronously, so the id is stored before startApp reads it.
		PreferenceManager.getDefaultSharedPreferences(app()).edit().putString("user_id_social_media", userId).commit();
		home = startApp();
		// The button's presence means the tab is inflated, so tests can use view() at once.
		waitFor(() -> home.findViewById(R.id.mobile_recharge_recharge_button) != null);
	}

	@After
	public void gatewayUnpaid() {
		// pay sets the gateway to paid for one test; resetting here keeps every test starting
		// unpaid.
		CartEndpoints.setPaid(false);
	}

	protected <T extends View> T view(int id) {
		return home.findViewById(id);
	}

	protected void type(int id, String text) {
		((EditText) view(id)).setText(text);
	}

	protected String text(int id) {
		return ((TextView) view(id)).getText().toString();
	}

	/** Opens a picker and taps the row with that name. */
	protected void pick(int pickerId, String name) {
		view(pickerId).performClick();
		// The picker is the latest dialog; its rows are compared with equals against the name, so
		// the adapter must hold items equal to that string.
		ListView list = latestDialog().findViewById(R.id.location_header_listview);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (name.equals(list.getAdapter().getItem(i))) {
				// A null view still fires the list's item click listener for position i, as a tap
				// would.
				list.performItemClick(null, i, i);
				return;
			}
		}
		fail("no row " + name);
	}

	protected static String message() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Null when no alert has been shown; otherwise String.valueOf turns a null message into
		// the text "null".
		return dialog == null ? null : String.valueOf(shadowOf(dialog).getMessage());
	}

	/** Taps the view and expects the check's message and no payment page. */
	protected void refused(int buttonId, int messageId) {
		view(buttonId).performClick();
		assertEquals(app().getString(messageId), message());
		// peek leaves the queue untouched; null means the click started no activity, payment page
		// included.
		assertNull(shadowOf(app()).peekNextStartedActivity());
	}

	/** Waits for a dialog with that message. */
	protected static void waitForMessage(String expected) {
		waitFor(() -> expected.equals(message()));
	}

	/**
	 * Plays the payment page the app opened: the gateway returns to the merchant's result page, which the
	 * activity's own WebViewClient and JavaScript interface read; the activity's result goes back to the caller.
	 * Returns the intent the app opened the page with.
	 */
	protected Intent pay(Activity caller, boolean paid) throws Exception {
		// The payment page is started only after the app's order request returns, so wait until an
		// activity is queued.
		waitFor(() -> shadowOf(app()).peekNextStartedActivity() != null);
		Intent request = nextStarted(CCAvenueActivity.class);
		// Set before the result page is posted, so the gateway answers paid or unpaid for this
		// order.
		CartEndpoints.setPaid(paid);
		CCAvenueActivity page = launch(CCAvenueActivity.class, request);
		WebView web = page.findViewById(R.id.activity_ccave_webview);
		// The interface appears once the activity has set up its WebView.
		waitFor(() -> shadowOf(web).getJavascriptInterface("HTMLOUT") != null);
		String url = "http://payments.example/ccavResponseHandler.aspx?order_id=" + request.getStringExtra("order_id");
		String html = post(url, "");
		// Tells the activity's own WebViewClient the result page finished loading, as the WebView
		// would.
		shadowOf(web).getWebViewClient().onPageFinished(web, url);
		Object js = shadowOf(web).getJavascriptInterface("HTMLOUT");
		Method processHTML = js.getClass().getMethod("processHTML", String.class);
		// The method is looked up on the interface object's concrete class; setAccessible lets the
		// call through even if that class is not public.
		processHTML.setAccessible(true);
		processHTML.invoke(js, "<head>" + html + "</head>");
		// The page must have finished after reading the result, or its result code would not yet
		// be final.
		assertTrue(page.isFinishing());
		// Delivers the page's result code and data to the caller's onActivityResult, as the
		// framework would.
		shadowOf(caller).receiveResult(request, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
		return request;
	}

	/** The user's recharges as the server lists them (GetMyRecharge), newest first. */
	protected JsonArray placed() throws Exception {
		// The user id is pasted into the JSON unescaped; the reply's Result array is returned as
		// the server ordered it.
		return JsonParser.parseString(post(JDConstants.BASE_URL + "GetMyRecharge", "{\"userId\":\"" + userId + "\"}"))
				.getAsJsonObject().getAsJsonArray("Result");
	}

	protected static String post(String url, String body) throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setRequestMethod("POST");
		connection.setDoOutput(true);
		connection.setRequestProperty("Content-Type", "application/json");
		try (OutputStream out = connection.getOutputStream()) {
			out.write(body.getBytes(StandardCharsets.UTF_8));
		}
		ByteArrayOutputStream reply = new ByteArrayOutputStream();
		// getInputStream throws for an error status, so a failing server call fails the test.
		try (InputStream in = connection.getInputStream()) {
			byte[] buffer = new byte[4096];
			// With a non-empty buffer read returns at least one byte or -1, so the loop ends only
			// at the end of the reply.
			for (int n; (n = in.read(buffer)) > 0; ) {
				reply.write(buffer, 0, n);
			}
		}
		return reply.toString("UTF-8");
	}
}
