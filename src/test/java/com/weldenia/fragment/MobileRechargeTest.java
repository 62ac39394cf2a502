/*
 * Drives the Recharge tab's mobile form through the RechargeTestBase helpers and checks the
 * outcome. Each test fills the operator, circle, number and amount, then presses the recharge
 * button. It then answers the payment screen with pay, or skips payment when a coupon covers the
 * whole amount. Finally it reads back the recharges the server recorded through placed(). The
 * tests cover prepaid and postpaid, the order in which validation messages appear, coupon
 * refusals, the coupon cap and cancel, and the circle picker after the operator dialog is closed
 * with back.
 */
package com.weldenia.fragment;

import android.content.Intent;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.prinovan.weldenia.R;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Recharge tab's mobile form: prepaid, postpaid, its checks and coupons. */
public class MobileRechargeTest extends RechargeTestBase {

	/**
	 * Fills every field the recharge button checks, using one valid operator and circle, so
	 * callers only choose the number and amount.
	 */
	private void fill(String number, String amount) {
		pick(R.id.mobile_recharge_selectoperator_text, "Airtel");
		pick(R.id.mobile_recharge_selectcircle_text, "Delhi NCR");
		type(R.id.mobile_recharge_mobile_edittext, number);
		type(R.id.mobile_recharge_amount_text, amount);
	}

	@Test
	public void paidPrepaidRechargeIsPlacedAndTheFormResets() throws Exception {
		fill("9876500001", "100");
		view(R.id.mobile_recharge_recharge_button).performClick();
		// With true the payment screen is answered as paid. The returned Intent is the one that
		// opened it, and its amount extra is what the user is charged.
		Intent request = pay(home, true);
		assertEquals("100", request.getStringExtra("amount"));
		waitForMessage("Recharge of Rs 100 for 9876500001 is successful.");
		// A successful recharge resets the form: the operator goes back to its placeholder and the
		// number is emptied.
		assertEquals("Select Operator", text(R.id.mobile_recharge_selectoperator_text));
		assertEquals("", text(R.id.mobile_recharge_mobile_edittext));
		JsonObject recharge = placed().get(0).getAsJsonObject();
		assertEquals("PREPAID", recharge.get("rechargeType").getAsString());
		// The record holds a short operator code, not the name picked in the dialog; the key is
		// spelled as the record spells it.
		assertEquals("AT", recharge.get("rechargeOparator").getAsString());
		// The order id handed to payment is the one the placed recharge carries, which ties the
		// two together.
		assertEquals(request.getStringExtra("order_id"), recharge.get("orderId").getAsString());
	}

	@Test
	public void unpaidRechargePlacesNothing() throws Exception {
		fill("9876500002", "100");
		view(R.id.mobile_recharge_recharge_button).performClick();
		pay(home, false);
		// advance(1000) gives any queued work time to run, so the empty record list and the kept
		// number show that a declined payment places nothing.
		advance(1000);
		assertEquals(0, placed().size());
		assertEquals("9876500002", text(R.id.mobile_recharge_mobile_edittext));
	}

	@Test
	public void postpaidBillIsPaidWithThePostpaidOperators() throws Exception {
		view(R.id.mobile_recharge_radio_postpaid).performClick();
		// Choosing postpaid relabels the button with the bill-pay text.
		assertEquals(app().getString(R.string.label_proceedtobillpay), text(R.id.mobile_recharge_recharge_button));
		// Postpaid operators come from their own list, so a postpaid operator name is picked here.
		pick(R.id.mobile_recharge_selectoperator_text, "Vodafone Postpaid");
		pick(R.id.mobile_recharge_selectcircle_text, "Mumbai");
		type(R.id.mobile_recharge_mobile_edittext, "9876500003");
		type(R.id.mobile_recharge_amount_text, "450");
		view(R.id.mobile_recharge_recharge_button).performClick();
		pay(home, true);
		waitForMessage("Recharge of Rs 450 for 9876500003 is successful.");
		assertEquals("POSTPAID", placed().get(0).getAsJsonObject().get("rechargeType").getAsString());
	}

	@Test
	public void eachMissingOrBadFieldStopsTheRechargeWithItsMessage() {
		// Each refused call presses the button and expects that message. Fields are filled one at
		// a time, so the checks are reached in the form's own order: number present, circle,
		// number valid (5 and 12 digits fail, 10 pass), amount present, amount nonzero, then
		// operator.
		int button = R.id.mobile_recharge_recharge_button;
		refused(button, R.string.enter_mobilenumber);
		type(R.id.mobile_recharge_mobile_edittext, "98765");
		refused(button, R.string.enter_valid_circlename);
		pick(R.id.mobile_recharge_selectcircle_text, "Delhi NCR");
		refused(button, R.string.enter_valid_mobilenumber);
		type(R.id.mobile_recharge_mobile_edittext, "987650000412");
		refused(button, R.string.enter_valid_mobilenumber);
		type(R.id.mobile_recharge_mobile_edittext, "9876500004");
		refused(button, R.string.enter_amount);
		type(R.id.mobile_recharge_amount_text, "0");
		refused(button, R.string.enter_amountvalid);
		type(R.id.mobile_recharge_amount_text, "10");
		refused(button, R.string.enter_operator);
		// The coupon needs the same fields, then a code.
		pick(R.id.mobile_recharge_selectoperator_text, "Airtel");
		// Even with every form field valid, an empty code is refused by the apply link.
		type(R.id.mobile_recharge_edittext_apply_code_here, "");
		refused(R.id.mobile_recharge_text_apply_code, R.string.enter_valid_code);
	}

	/**
	 * Types a code and presses the apply link. The tests wait for the link to read Cancel to know
	 * that a coupon was accepted.
	 */
	private void apply(String code) {
		type(R.id.mobile_recharge_edittext_apply_code_here, code);
		view(R.id.mobile_recharge_text_apply_code).performClick();
	}

	@Test
	public void couponsThatDoNotApplySayWhy() {
		fill("9876500005", "150");
		// Three refusals, each with its own message: an unknown code, a code meant for the shop,
		// and a code whose minimum of 200 is above the 150 typed.
		apply("NOSUCH");
		waitForMessage("Invalid coupon code.");
		apply("SHOP30");
		waitForMessage("This coupon is not valid for recharge");
		apply("RCH20");
		waitForMessage("Recharge value should be greater than or equal 200.");
		// A refused coupon leaves the amount as typed and still editable.
		assertEquals("150", text(R.id.mobile_recharge_amount_text));
		assertTrue(view(R.id.mobile_recharge_amount_text).isEnabled());
	}

	@Test
	public void percentCouponIsCappedAndThePaymentIsTheRest() throws Exception {
		// WELCOME10 on 1000 would be 100 at ten percent, but the 50 cap applies. The field
		// therefore shows 950.0 and is locked, and the result text shows the 50.0 coupon value.
		fill("9876500006", "1000");
		apply("WELCOME10");
		waitFor(() -> text(R.id.mobile_recharge_text_apply_code).equals("Cancel"));
		assertEquals("950.0", text(R.id.mobile_recharge_amount_text));
		assertEquals("Coupon Value ₹50.0", text(R.id.mobile_recharge_text_apply_code_result));
		assertFalse(view(R.id.mobile_recharge_amount_text).isEnabled());
		// The same link, now reading Cancel, removes the coupon and restores the typed 1000.
		view(R.id.mobile_recharge_text_apply_code).performClick();
		assertEquals("1000", text(R.id.mobile_recharge_amount_text));
		apply("WELCOME10");
		waitFor(() -> text(R.id.mobile_recharge_text_apply_code).equals("Cancel"));
		view(R.id.mobile_recharge_recharge_button).performClick();
		// Payment is asked for the 950.0 left after the coupon. The success message still names
		// the full 1000, and the record keeps discountAmount 50.0.
		assertEquals("950.0", pay(home, true).getStringExtra("amount"));
		waitForMessage("Recharge of Rs 1000 for 9876500006 is successful.");
		assertEquals("50.0", placed().get(0).getAsJsonObject().get("discountAmount").getAsString());
	}

	@Test
	public void couponCoveringTheWholeAmountPlacesWithoutPayment() throws Exception {
		// FREE50 against an amount of 50 leaves 0 to pay. Pressing recharge then places the
		// recharge directly, no activity is started, and the coupon is recorded.
		fill("9876500007", "50");
		apply("FREE50");
		waitFor(() -> text(R.id.mobile_recharge_amount_text).equals("0"));
		view(R.id.mobile_recharge_recharge_button).performClick();
		waitForMessage("Recharge of Rs 50 for 9876500007 is successful.");
		assertNull(shadowOf(app()).peekNextStartedActivity());
		JsonArray recharges = placed();
		assertEquals("FREE50", recharges.get(0).getAsJsonObject().get("offerCoupon").getAsString());
	}

	@Test
	public void aCancelledCouponIsNotSentWithTheRecharge() throws Exception {
		fill("9876500008", "1000");
		apply("WELCOME10");
		waitFor(() -> text(R.id.mobile_recharge_text_apply_code).equals("Cancel"));
		view(R.id.mobile_recharge_text_apply_code).performClick();
		// After the coupon is cancelled the amount is retyped as 80, and the record's offerCoupon
		// comes back empty.
		type(R.id.mobile_recharge_amount_text, "80");
		view(R.id.mobile_recharge_recharge_button).performClick();
		pay(home, true);
		waitForMessage("Recharge of Rs 80 for 9876500008 is successful.");
		assertEquals("", placed().get(0).getAsJsonObject().get("offerCoupon").getAsString());
	}

	@Test
	public void theCirclePickerListsCirclesAfterTheOperatorPickerIsClosedWithBack() {
		// The operator dialog is dismissed with back, and advance(0) runs the work posted for
		// that. The circle picker must still list circles, and the operator keeps its placeholder.
		view(R.id.mobile_recharge_selectoperator_text).performClick();
		latestDialog().onBackPressed();
		advance(0);
		pick(R.id.mobile_recharge_selectcircle_text, "Delhi NCR");
		assertEquals("Delhi NCR", text(R.id.mobile_recharge_selectcircle_text));
		assertEquals("Select Operator", text(R.id.mobile_recharge_selectoperator_text));
	}
}
