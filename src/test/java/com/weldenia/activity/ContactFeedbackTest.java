/*
 * Exercises the two feedback screens: ContactUsActivity reached from the side menu's More section,
 * and FeedBackActivity reached from an order history row built locally through HistoryAdapter.
 * Each test fills the category spinner through pick() and types a message tagged with
 * System.nanoTime(), so HomeEndpoints.feedback(message) finds exactly that request among those
 * received. It then checks the request fields. The validation paths check through dialogSays that
 * the right dialog is showing and that no request with the message was sent. takePhoto goes
 * through the camera flow by building CameraPickActivity from the intent the screen started and
 * handing its result back to the feedback screen.
 */
package com.weldenia.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.luminous.pick.CameraPickActivity;
import com.prinovan.weldenia.R;
import com.weldenia.AppTestBase;
import com.weldenia.adapter.HistoryAdapter;
import com.weldenia.beans.getorderhistory.GetOrderHistoryBeanResult;
import com.weldenia.server.HomeEndpoints;
import com.weldenia.utils.NoDefaultSpinner;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Contact us from the menu, and feedback on an order from its history row. */
public class ContactFeedbackTest extends AppTestBase {

	@Test
	public void contactUsSendsTheMessageUnderTheCategoryPicked() {
		HomeActivity home = startApp();
		home.findViewById(R.id.left_menu_more_text).performClick();
		home.findViewById(R.id.left_menu_contactus_text).performClick();
		// The clock is advanced 500 ms after the menu click before nextStarted reads the intent
		// for the contact screen.
		advance(500);
		ContactUsActivity contact = launch(ContactUsActivity.class, nextStarted(ContactUsActivity.class));
		// Spinner position 2 shows as "Payment" and goes out as categoryId "3", one above the
		// position; position 1 below gives "2" and position 3 gives "4".
		pick(contact, R.id.contactus_merchant_select_category, R.id.contactus_merchant_select_category_demo, 2);
		assertEquals("Payment", text(contact, R.id.contactus_merchant_select_category_demo));
		// The closed list shows the category picked.
		assertEquals(Arrays.asList("Payment"), visibleTexts(contact.findViewById(R.id.contactus_merchant_select_category)));
		String message = "Recharge paid twice " + System.nanoTime();
		((EditText) contact.findViewById(R.id.contactus_merchant_description)).setText(message);
		contact.findViewById(R.id.contactus_merchant_submit).performClick();
		waitFor(contact::isFinishing);
		assertEquals("Thank you for your feedback.", latestToast());
		JsonObject sent = HomeEndpoints.feedback(message);
		// A contact-us message goes to the admin, so isAdmin is "true" and receiverId is "0", with
		// no vendor behind it.
		assertEquals("3", sent.get("categoryId").getAsString());
		assertEquals("true", sent.get("isAdmin").getAsString());
		assertEquals("0", sent.get("receiverId").getAsString());
		// No photo was attached, so the request has no image key at all.
		assertFalse(sent.has("image"));
	}

	@Test
	public void contactUsWithoutCategoryOrMessageSendsNothing() {
		// The active network is saved and set to null so the screen launches offline and shows the
		// no-internet dialog. It is then restored before the submit.
		ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		ContactUsActivity offline = launch(ContactUsActivity.class, new Intent(app(), ContactUsActivity.class));
		assertTrue(dialogSays(R.string.no_internet));
		shadowOf(cm).setActiveNetworkInfo(network);
		String message = "No category " + System.nanoTime();
		((EditText) offline.findViewById(R.id.contactus_merchant_description)).setText(message);
		offline.findViewById(R.id.contactus_merchant_submit).performClick();
		// With no category picked, the category dialog shows even though a message was typed.
		assertTrue(dialogSays(R.string.enter_feedbackcategory));

		ContactUsActivity contact = launch(ContactUsActivity.class, new Intent(app(), ContactUsActivity.class));
		pick(contact, R.id.contactus_merchant_select_category, R.id.contactus_merchant_select_category_demo, 1);
		((EditText) contact.findViewById(R.id.contactus_merchant_description)).setText("   ");
		contact.findViewById(R.id.contactus_merchant_submit).performClick();
		assertTrue(dialogSays(R.string.enter_feedbackmessage));
		// After a further second neither screen has closed, and no request carrying the first
		// message reached the server.
		advance(1000);
		assertFalse(contact.isFinishing());
		assertFalse(offline.isFinishing());
		assertNull(HomeEndpoints.feedback(message));
	}

	@Test
	public void feedbackOnAnOrderGoesWithItsPhoto() throws Exception {
		FeedBackActivity feedback = feedbackFromHistoryRow();
		// The merchant option sends the feedback to the order's vendor, so receiverId becomes "7"
		// and isAdmin "false" below.
		feedback.findViewById(R.id.feedback_merchant_text).performClick();
		pick(feedback, R.id.feedback_merchant_select_category, R.id.feedback_merchant_select_category_demo, 1);
		// The 640-px copy made at the pick goes, even once the original is gone.
		assertTrue(new File(takePhoto(feedback)).delete());
		// The cross that removes the photo is shown only once a photo is attached.
		assertTrue(feedback.findViewById(R.id.activity_wp_post_message_text_post_cross).isShown());
		String message = "Dal was stale " + System.nanoTime();
		((EditText) feedback.findViewById(R.id.feedback_merchant_description)).setText(message);
		feedback.findViewById(R.id.feedback_merchant_submit).performClick();
		waitFor(feedback::isFinishing);
		assertEquals("Thank you for your feedback.", latestToast());
		JsonObject sent = HomeEndpoints.feedback(message);
		assertEquals("7", sent.get("receiverId").getAsString());
		assertEquals("ORD77", sent.get("orderId").getAsString());
		assertEquals("false", sent.get("isAdmin").getAsString());
		assertEquals("2", sent.get("categoryId").getAsString());
		// The image field must be the base64 of receipt_upload640.jpg under external storage, byte
		// for byte, and not the file the camera returned.
		assertArrayEquals(Files.readAllBytes(new File(Environment.getExternalStorageDirectory(),
				"JDypic/Images/receipt_upload640.jpg").toPath()), Base64.getDecoder().decode(sent.get("image").getAsString()));
	}

	@Test
	public void feedbackToAdminWithoutTextOrWithRemovedPhoto() throws Exception {
		FeedBackActivity feedback = feedbackFromHistoryRow();
		// The admin option sends isAdmin "true" below even though the screen came from a vendor's
		// order.
		feedback.findViewById(R.id.feedback_admin_text).performClick();
		// Harmless mistake: the list of categories is shown, but none is picked.
		NoDefaultSpinner categories = (NoDefaultSpinner) feedback.findViewById(R.id.feedback_merchant_select_category);
		// Waiting for all five categories makes sure the list has loaded, so the failed submit
		// below is due to the missing choice and not an empty list.
		waitFor(() -> categories.getAdapter() != null && categories.getAdapter().getCount() == 5);
		advance(100);
		((EditText) feedback.findViewById(R.id.feedback_merchant_description)).setText("No category");
		feedback.findViewById(R.id.feedback_merchant_submit).performClick();
		assertTrue(dialogSays(R.string.enter_feedbackcategory));
		((EditText) feedback.findViewById(R.id.feedback_merchant_description)).setText("");
		pick(feedback, R.id.feedback_merchant_select_category, R.id.feedback_merchant_select_category_demo, 3);
		takePhoto(feedback);
		// The cross removes the attached photo, so the final request carries no image.
		feedback.findViewById(R.id.activity_wp_post_message_text_post_cross).performClick();
		feedback.findViewById(R.id.feedback_merchant_submit).performClick();
		assertTrue(dialogSays(R.string.enter_feedbackmessage));
		String message = "App froze at checkout " + System.nanoTime();
		((EditText) feedback.findViewById(R.id.feedback_merchant_description)).setText(message);
		feedback.findViewById(R.id.feedback_merchant_submit).performClick();
		waitFor(feedback::isFinishing);
		JsonObject sent = HomeEndpoints.feedback(message);
		assertEquals("true", sent.get("isAdmin").getAsString());
		assertEquals("4", sent.get("categoryId").getAsString());
		assertFalse(sent.has("image"));
	}

	/** The feedback screen as a delivered order's history row opens it. */
	private FeedBackActivity feedbackFromHistoryRow() {
		HomeActivity home = startApp();
		// vendorId '7' and orderId 'ORD77' are what the feedback request later carries as
		// receiverId and orderId.
		GetOrderHistoryBeanResult order = new Gson().fromJson("{orderId:'ORD77',vendorId:'7',vendorName:'Fresh Mart',"
				+ "orderStatus:'4',shippingAmount:'0',convenienceCharge:'0',lstItems:[]}", GetOrderHistoryBeanResult.class);
		ArrayList<GetOrderHistoryBeanResult> rows = new ArrayList<>();
		rows.add(order);
		// The row is built against a throwaway parent; clicking its feedback control starts
		// FeedBackActivity, whose recorded intent is then launched.
		new HistoryAdapter(home, rows).getView(0, null, new LinearLayout(home)).findViewById(R.id.adapter_history_feedback)
				.performClick();
		return launch(FeedBackActivity.class, nextStarted(FeedBackActivity.class));
	}

	/** Camera from the photo chooser; the picker stand-in answers with its picture, whose path is returned. */
	private static String takePhoto(FeedBackActivity feedback) {
		feedback.findViewById(R.id.activity_wp_post_message_image_captureposticon).performClick();
		((android.support.v7.app.AlertDialog) latestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// advance(0) runs pending work so the start of CameraPickActivity is recorded before
		// nextStarted reads it.
		advance(0);
		Intent asked = nextStarted(CameraPickActivity.class);
		Activity camera = Robolectric.buildActivity(CameraPickActivity.class, asked).setup().get();
		// The result that the built camera activity set is delivered to the feedback screen as the
		// answer to the intent it started.
		shadowOf(feedback).receiveResult(asked, shadowOf(camera).getResultCode(), shadowOf(camera).getResultIntent());
		// Only the first entry of "all_path" is returned; callers treat it as the single picture
		// taken.
		return shadowOf(camera).getResultIntent().getStringArrayExtra("all_path")[0];
	}

	/** Waits for the categories, opens the list and picks the row at position. */
	private static void pick(Activity screen, int spinnerId, int labelId, int position) {
		NoDefaultSpinner spinner = (NoDefaultSpinner) screen.findViewById(spinnerId);
		// The spinner is usable only once its adapter holds all five categories, which are loaded
		// asynchronously.
		waitFor(() -> spinner.getAdapter() != null && spinner.getAdapter().getCount() == 5);
		screen.findViewById(labelId).performClick();
		spinner.setSelection(position);
		// The 100 ms advance lets posted selection work run before callers read the label.
		advance(100);
	}

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	private static boolean dialogSays(int message) {
		// Only a dialog that is still showing counts, so an earlier dismissed dialog with the same
		// text does not pass.
		return latestDialog().isShowing()
				&& visibleTexts(latestDialog().getWindow().getDecorView()).contains(app().getString(message));
	}
}
