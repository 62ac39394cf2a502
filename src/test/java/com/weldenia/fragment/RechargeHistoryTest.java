/*
 * Places mobile recharges, opens the recharge history from the left menu, and checks its list and
 * the repeat action. Setup recharges use FREE50 so no payment screen is needed, only the success
 * message. A repeat asks for confirmation in an AlertDialog and then opens payment from the
 * history activity. A paid repeat is placed and shown in the list, while a declined or failed one
 * adds nothing.
 */
package com.weldenia.fragment;

import android.app.AlertDialog;
import android.widget.ListView;

import com.prinovan.weldenia.R;
import com.weldenia.activity.RechargeHistoryActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The recharge history from the left menu, and repeating a recharge from it. */
public class RechargeHistoryTest extends RechargeTestBase {

	private RechargeHistoryActivity openHistory() {
		// Opens the left menu and its history entry; advance(500) lets the menu's pending work
		// start the history activity, whose Intent is then launched.
		view(R.id.util_custom_bar_menuimage).performClick();
		view(R.id.left_menu_historyrecharge_text).performClick();
		advance(500);
		return launch(RechargeHistoryActivity.class, nextStarted(RechargeHistoryActivity.class));
	}

	/** A mobile recharge that the FREE50 coupon pays in full. */
	private void rechargeFree(String number, String amount) {
		pick(R.id.mobile_recharge_selectoperator_text, "Idea");
		pick(R.id.mobile_recharge_selectcircle_text, "Kerala");
		type(R.id.mobile_recharge_mobile_edittext, number);
		type(R.id.mobile_recharge_amount_text, amount);
		type(R.id.mobile_recharge_edittext_apply_code_here, "FREE50");
		view(R.id.mobile_recharge_text_apply_code).performClick();
		// Waiting for the amount to read 0 confirms the coupon was applied before recharge is
		// pressed, so the recharge skips payment.
		waitFor(() -> text(R.id.mobile_recharge_amount_text).equals("0"));
		view(R.id.mobile_recharge_recharge_button).performClick();
		waitForMessage("Recharge of Rs " + amount + " for " + number + " is successful.");
	}

	/**
	 * Presses the given button of the most recent AlertDialog that Robolectric recorded.
	 */
	private static void answer(int button) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
	}

	@Test
	public void noRechargesYetShowsNoData() {
		openHistory();
		// With no recharges placed, the history screen shows the no-data toast.
		waitFor(() -> app().getString(R.string.no_data_available).equals(latestToast()));
	}

	@Test
	public void aRepeatThatCannotBePlacedAfterPaymentSaysSo() throws Exception {
		rechargeFree("9876500023", "30");
		RechargeHistoryActivity history = openHistory();
		ListView list = history.findViewById(R.id.activity_recharge_history_listview);
		waitFor(() -> list.getChildCount() > 0);
		list.getChildAt(0).findViewById(R.id.repeatRecharge).performClick();
		answer(AlertDialog.BUTTON_POSITIVE);
		// Payment succeeds but placing the repeat fails, so a generic error toast is shown and
		// only the first recharge stays recorded.
		whileFailing("PlacedRecharge", () -> {
			try {
				pay(history, true);
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
			waitForServerCalls();
		});
		assertEquals("Something went wrong. Please try again later.", latestToast());
		assertEquals(1, placed().size());
	}

	@Test
	public void historyListsNewestFirstAndARowCanBeRepeated() throws Exception {
		rechargeFree("9876500021", "30");
		rechargeFree("9876500022", "40");
		RechargeHistoryActivity history = openHistory();
		ListView list = history.findViewById(R.id.activity_recharge_history_listview);
		waitFor(() -> list.getChildCount() > 0);
		// Two entries, the newest (9876500022) in the first row.
		assertEquals(2, list.getAdapter().getCount());
		List<String> row = visibleTexts(list.getChildAt(0));
		assertTrue(row.toString(), row.contains("Number: 9876500022"));
		assertTrue(row.contains("Type: PREPAID"));
		// Cancel leaves it; OK opens the payment for the row; unpaid places nothing.
		list.getChildAt(0).findViewById(R.id.repeatRecharge).performClick();
		// Negative cancels the repeat without starting payment. Positive opens payment, and a
		// declined payment still leaves two records after advance(1000).
		answer(AlertDialog.BUTTON_NEGATIVE);
		assertNull(shadowOf(app()).peekNextStartedActivity());
		list.getChildAt(0).findViewById(R.id.repeatRecharge).performClick();
		answer(AlertDialog.BUTTON_POSITIVE);
		pay(history, false);
		advance(1000);
		assertEquals(2, placed().size());
		list.getChildAt(0).findViewById(R.id.repeatRecharge).performClick();
		answer(AlertDialog.BUTTON_POSITIVE);
		// A paid repeat charges the row's amount of 40 and places it again.
		assertEquals("40", pay(history, true).getStringExtra("amount"));
		waitForMessage("Recharge of Rs 40 for 9876500022 is successful.");
		// Confirms the dialog that follows the success message, after which the list reloads to
		// three entries.
		answer(AlertDialog.BUTTON_POSITIVE);
		waitFor(() -> list.getAdapter().getCount() == 3);
		// The test expects the repeat's record to carry the same order id as the entry after it in
		// placed().
		assertEquals(placed().get(1).getAsJsonObject().get("orderId"), placed().get(0).getAsJsonObject().get("orderId"));
	}
}
