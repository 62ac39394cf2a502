/*
 * Robolectric tests of push handling. deliver builds a GCM payload and runs GCMIntentService on
 * it. Each test then checks the notification manager shadow, the push database, or the dialogs
 * shown. The AppTestBase helpers (launch, advance, waitFor, nextStarted, startApp, startFrom,
 * latestDialog, visibleTexts) drive the activities and the main looper.
 */
package com.prinovan.weldenia;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;

import com.weldenia.AppTestBase;
import com.weldenia.activity.AboutUsActivity;
import com.weldenia.activity.BaseActivity;
import com.weldenia.activity.HistoryActivity;
import com.weldenia.activity.HomeActivity;
import com.weldenia.activity.SplashActivity;
import com.weldenia.activity.WriteReviewActivity;
import com.weldenia.db.JDPushDatabase;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNotificationManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Push messages delivered to GCMIntentService: stored, then notified or shown on the open screen. */
public class PushMessageTest extends AppTestBase {

	private ShadowNotificationManager notifications;

	@Before
	public void noScreenOfAnEarlierTest() {
		// The field is static, so without this reset it would carry the previous test's screen
		// into this one.
		BaseActivity.mBaseActivity = null;
		// This shadow's size counts the notifications posted during the current test.
		notifications = shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE));
	}

	@Test
	public void pushWhileAwayIsNotifiedOnceAndItsTapOpensTheReview() throws Exception {
		launch(SplashActivity.class, new Intent(app(), SplashActivity.class));
		// Lets the splash delay pass before the test waits for the activity Splash starts.
		advance(3000);
		waitFor(() -> shadowOf(app()).peekNextStartedActivity() != null);
		// The user leaves the app: Home is no longer on screen.
		Robolectric.buildActivity(HomeActivity.class, nextStarted(HomeActivity.class)).setup().pause().stop();

		// An id based on nanoTime keeps this push apart from rows stored by other tests.
		String id = "N" + System.nanoTime();
		deliver(id, "3", "7", "ORD5", "How was Fresh Mart?");
		// The same id is delivered twice. Both the notification count and the stored row count
		// must remain one, so a repeat id is neither notified nor stored again.
		deliver(id, "3", "7", "ORD5", "How was Fresh Mart?");
		assertEquals(1, notifications.size());
		assertEquals(1, storedRows(id));
		Notification notification = notifications.getAllNotifications().get(0);
		assertEquals("How was Fresh Mart?", shadowOf(notification).getContentText().toString());

		// Replays the notification's content intent through Splash, as a tap on it would.
		launch(SplashActivity.class, shadowOf(notification.contentIntent).getSavedIntent());
		advance(3000);
		waitFor(() -> shadowOf(app()).peekNextStartedActivity() != null);
		launch(HomeActivity.class, nextStarted(HomeActivity.class));
		advance(2000);
		Dialog push = pushDialog();
		assertEquals("Rate", ((android.widget.Button) push.findViewById(R.id.dialog_confirmation_popup_text_confirmbutton)).getText());
		push.findViewById(R.id.dialog_confirmation_popup_text_confirmbutton).performClick();
		// For this type-3 push, the confirm button opens WriteReviewActivity with the message's
		// vendor id, 7.
		assertEquals("7", nextStarted(WriteReviewActivity.class).getStringExtra("vendor_id"));
	}

	@Test
	public void pushOnAnOpenScreenShowsItsDialog() throws Exception {
		HomeActivity home = startApp();
		// A type-1 push delivered while Home is in the foreground.
		deliver("N" + System.nanoTime(), "1", "7", "ORD8", "Your order is on the way");
		advance(2000);
		Dialog view = pushDialog();
		assertTrue(visibleTexts(view.getWindow().getDecorView()).contains("Your order is on the way"));
		view.findViewById(R.id.dialog_confirmation_popup_text_confirmbutton).performClick();
		// Confirming the type-1 dialog opens HistoryActivity.
		nextStarted(HistoryActivity.class);

		// A screen of the other kind (a BaseActivity) shows its own dialog, with the message's vendor.
		launch(AboutUsActivity.class, new Intent(home, AboutUsActivity.class).putExtra("WebPage.Loader.classId", "3"));
		deliver("N" + System.nanoTime(), "3", "9", "ORD6", "Rate Green Grocers");
		advance(2000);
		// A BaseActivity screen uses a support AlertDialog, unlike Home's confirmation dialog, so
		// the test reads its positive button instead of a view id.
		android.support.v7.app.AlertDialog rate = (android.support.v7.app.AlertDialog) latestDialog();
		assertEquals("Rate", rate.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
		rate.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs the main-looper work queued by the click before the next started activity is read.
		advance(0);
		assertEquals("9", nextStarted(WriteReviewActivity.class).getStringExtra("vendor_id"));
		// Pushes that arrive while a screen is open post no notification at all.
		assertEquals(0, notifications.size());
	}

	@Test
	public void leavingHomeBeforeAPushDialogShowsLeavesItUnshown() throws Exception {
		ActivityController<HomeActivity> home = startFrom(notificationTap("How was Fresh Mart?"));
		home.get().onBackPressed();
		// Home is destroyed before advance(2000), the delay the other tests wait for a push
		// dialog, so the dialog must not appear on a dead screen.
		home.pause().stop().destroy();
		advance(2000);
		assertFalse(showing("How was Fresh Mart?"));
	}

	@Test
	public void aPushDialogShowsOnceThoughHomeIsRecreated() throws Exception {
		ActivityController<HomeActivity> home = startFrom(notificationTap("How was Fresh Mart?"));
		advance(2000);
		// Cancel dismisses the dialog. The recreated Home, which starts from the same launch
		// intent, must not show the push again.
		pushDialog().findViewById(R.id.dialog_confirmation_popup_text_cancelbutton).performClick();
		home.recreate();
		advance(2000);
		assertFalse(showing("How was Fresh Mart?"));
	}

	@Test
	public void closingAScreenBeforeItsPushDialogShowsLeavesItUnshown() throws Exception {
		HomeActivity home = startApp();
		ActivityController<AboutUsActivity> about = Robolectric.buildActivity(AboutUsActivity.class,
				new Intent(home, AboutUsActivity.class).putExtra("WebPage.Loader.classId", "3")).setup();
		// The push reaches AboutUs while it is open, and the screen is closed before the dialog's
		// delay has passed.
		deliver("N" + System.nanoTime(), "3", "9", "ORD6", "Rate Green Grocers");
		about.get().onBackPressed();
		about.pause().stop().destroy();
		advance(2000);
		assertFalse(showing("Rate Green Grocers"));
	}

	/** The tap on the notification of a push that came while the user was away from the app. */
	private Intent notificationTap(String alert) throws Exception {
		// Starts the app and sends it to the background, so the push that follows is notified
		// instead of shown.
		startFrom(new Intent(app(), SplashActivity.class)).pause().stop();
		deliver("N" + System.nanoTime(), "3", "7", "ORD5", alert);
		// Reads the first notification, so the calling test must not have posted an earlier one.
		return shadowOf(notifications.getAllNotifications().get(0).contentIntent).getSavedIntent();
	}

	/** Whether a dialog with that message is on show. */
	private static boolean showing(String message) {
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			// getShownDialogs also lists dialogs that were dismissed, hence the isShowing check.
			if (d.isShowing() && visibleTexts(d.getWindow().getDecorView()).contains(message)) {
				return true;
			}
		}
		return false;
	}

	/** The message as the GCM receiver hands it to the service. */
	private static void deliver(String id, String type, String vendorId, String orderId, String alert) throws Exception {
		// The aps object carries the alert text plus Tag (the push type), notificationId, vendorId
		// and orderId.
		JSONObject aps = new JSONObject().put("alert", alert).put("Tag", type).put("notificationId", id)
				.put("vendorId", vendorId).put("orderId", orderId);
		Intent message = new Intent("com.google.android.c2dm.intent.RECEIVE")
				.putExtra("payload", new JSONObject().put("aps", aps).toString());
		// handleIntent runs the service's work directly on the test thread.
		Robolectric.buildIntentService(GCMIntentService.class, message).create().handleIntent();
		// Runs whatever the service posted to the main looper, such as a dialog or an activity
		// start.
		advance(0);
	}

	private static int storedRows(String id) {
		// Opens and closes the database and the cursor on every call, so no connection stays open
		// between checks.
		JDPushDatabase db = new JDPushDatabase(app()).open();
		Cursor rows = db.fetchChatListViewCountFromTable(id);
		int count = rows.getCount();
		rows.close();
		db.close();
		return count;
	}

	/** Home's push dialog (the first-download offers may be on show beside it). */
	private static Dialog pushDialog() {
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			// The confirm button id sets the push dialog apart from any other dialog on show.
			if (d.isShowing() && d.findViewById(R.id.dialog_confirmation_popup_text_confirmbutton) != null) {
				return d;
			}
		}
		throw new AssertionError("no push dialog");
	}
}
