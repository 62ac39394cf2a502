/*
 * Tests the DTH, landline, data card and antivirus tabs of the Recharge screen with the
 * RechargeTestBase helpers. Each test switches tab, fills the form, shows that one bad field is
 * refused, and then pays and reads the placed record. DTH, landline and antivirus share the dth_
 * views, with extra STD code or buyer fields, while data card has its own views. The circle picker
 * and coupon controls use the mobile_ ids. The tests also cover coupons on the landline tab, the
 * DTH circle picker after the operator dialog is closed with back, and a paid recharge the server
 * fails to place.
 */
package com.weldenia.fragment;

import android.graphics.Color;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.prinovan.weldenia.R;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The DTH, landline, data card and antivirus tabs of the Recharge screen. */
public class OtherRechargeTest extends RechargeTestBase {

	/**
	 * Clicks a tab and waits until view finds that tab's recharge button, since the tab's form is
	 * not in place at once.
	 */
	private void tab(int tabId, int buttonId) {
		view(tabId).performClick();
		waitFor(() -> view(buttonId) != null);
	}

	/**
	 * The first entry of placed(), which these tests read as the recharge just made.
	 */
	private JsonObject lastPlaced() throws Exception {
		return placed().get(0).getAsJsonObject();
	}

	@Test
	public void dthRechargeIsPlacedAndItsTabIsHighlighted() throws Exception {
		tab(R.id.fragment_recharge_dthtext, R.id.dth_recharge_recharge_button);
		// The selected tab's label turns white while the mobile tab's stays black.
		assertEquals(Color.WHITE, ((TextView) view(R.id.fragment_recharge_dthtext)).getCurrentTextColor());
		assertEquals(Color.BLACK, ((TextView) view(R.id.fragment_recharge_mobiletext)).getCurrentTextColor());
		pick(R.id.dth_recharge_selectoperator_text, "Tata Sky");
		pick(R.id.mobile_recharge_selectcircle_text, "Karnataka");
		// A 3-digit subscriber number is refused; the 10-digit one typed next is accepted.
		type(R.id.dth_recharge_mobile_edittext, "123");
		type(R.id.dth_recharge_amount_text, "300");
		refused(R.id.dth_recharge_recharge_button, R.string.enter_valid_subscribernumber);
		type(R.id.dth_recharge_mobile_edittext, "1012345678");
		view(R.id.dth_recharge_recharge_button).performClick();
		pay(home, true);
		// The number field is emptied once the recharge is placed, so the test waits on that
		// before reading the record.
		waitFor(() -> text(R.id.dth_recharge_mobile_edittext).isEmpty());
		JsonObject recharge = lastPlaced();
		assertEquals("DTH", recharge.get("rechargeType").getAsString());
		assertEquals("DTS", recharge.get("rechargeOparator").getAsString());
		assertEquals("1012345678", recharge.get("mobileNumber").getAsString());
	}

	private void fillLandline(String number, String amount) {
		tab(R.id.fragment_recharge_landline, R.id.dth_recharge_recharge_button);
		pick(R.id.dth_recharge_selectoperator_text, "BSNL Landline");
		type(R.id.dth_recharge_mobile_edittext, number);
		type(R.id.dth_recharge_amount_text, amount);
	}

	@Test
	public void landlineBillIsPaidWithItsStdCode() throws Exception {
		fillLandline("23456789", "500");
		// A landline bill without an STD code is refused. The code typed next, 011, is sent as
		// stdcode alongside the amount as rechargeAmount.
		refused(R.id.dth_recharge_recharge_button, R.string.enter_stdcode);
		type(R.id.dth_recharge_stdcode, "011");
		view(R.id.dth_recharge_recharge_button).performClick();
		pay(home, true);
		waitFor(() -> text(R.id.dth_recharge_stdcode).isEmpty());
		JsonObject recharge = lastPlaced();
		assertEquals("LANDLINE", recharge.get("rechargeType").getAsString());
		assertEquals("011", recharge.get("stdcode").getAsString());
		assertEquals("500", recharge.get("rechargeAmount").getAsString());
	}

	@Test
	public void landlineCouponForTheShopIsRefusedAndOneCoveringTheBillPlacesWithoutPayment() throws Exception {
		// An amount of 40 is below FREE50's value, so once applied the amount to pay becomes 0.
		// The bill is then placed with no payment activity started.
		fillLandline("23456780", "40");
		type(R.id.dth_recharge_stdcode, "022");
		type(R.id.mobile_recharge_edittext_apply_code_here, "SHOP30");
		view(R.id.mobile_recharge_text_apply_code).performClick();
		waitForMessage("This coupon is not valid for recharge");
		type(R.id.mobile_recharge_edittext_apply_code_here, "FREE50");
		view(R.id.mobile_recharge_text_apply_code).performClick();
		waitFor(() -> text(R.id.dth_recharge_amount_text).equals("0"));
		view(R.id.dth_recharge_recharge_button).performClick();
		waitFor(() -> text(R.id.dth_recharge_mobile_edittext).isEmpty());
		assertNull(shadowOf(app()).peekNextStartedActivity());
		assertEquals("FREE50", lastPlaced().get("offerCoupon").getAsString());
	}

	@Test
	public void dataCardRechargeGoesThroughPayment() throws Exception {
		tab(R.id.fragment_recharge_datacabletext, R.id.datacard_recharge_recharge_button);
		pick(R.id.datacable_recharge_selectoperator_text, "Airtel 4G Dongle");
		type(R.id.datacable_recharge_datacardnumber_edittext, "123");
		type(R.id.datacable_recharge_amount_text, "250");
		refused(R.id.datacard_recharge_recharge_button, R.string.enter_valid_datacardnumber);
		type(R.id.datacable_recharge_datacardnumber_edittext, "88001234");
		view(R.id.datacard_recharge_recharge_button).performClick();
		// With no coupon, payment is asked for the full 250 typed.
		assertEquals("250", pay(home, true).getStringExtra("amount"));
		waitFor(() -> text(R.id.datacable_recharge_datacardnumber_edittext).isEmpty());
		JsonObject recharge = lastPlaced();
		assertEquals("DATACARD", recharge.get("rechargeType").getAsString());
		assertEquals("CAT", recharge.get("rechargeOparator").getAsString());
	}

	@Test
	public void antivirusIsBoughtForTheNamedBuyer() throws Exception {
		tab(R.id.fragment_recharge_antivirus, R.id.dth_recharge_recharge_button);
		pick(R.id.dth_recharge_selectoperator_text, "Norton Security");
		type(R.id.dth_recharge_mobile_edittext, "9876500010");
		type(R.id.antivirus_recharge_email, "ann@example");
		type(R.id.antivirus_recharge_fname, "Ann Lee");
		type(R.id.dth_recharge_amount_text, "799");
		// An email with no dot after the @ is refused with the email message; the next address
		// passes.
		refused(R.id.dth_recharge_recharge_button, R.string.email_check);
		type(R.id.antivirus_recharge_email, "ann@example.com");
		view(R.id.dth_recharge_recharge_button).performClick();
		pay(home, true);
		waitFor(() -> text(R.id.antivirus_recharge_fname).isEmpty());
		JsonObject recharge = lastPlaced();
		assertEquals("ANTIVIRUS", recharge.get("rechargeType").getAsString());
		assertEquals("Ann Lee", recharge.get("fname").getAsString());
		assertEquals("ann@example.com", recharge.get("email").getAsString());
	}

	@Test
	public void dthCirclePickerListsCirclesAfterTheOperatorPickerIsClosedWithBack() {
		tab(R.id.fragment_recharge_dthtext, R.id.dth_recharge_recharge_button);
		view(R.id.dth_recharge_selectoperator_text).performClick();
		// The operator dialog is dismissed with back, and advance(0) runs its posted work. The
		// circle picker then still lists circles, and the operator keeps its placeholder.
		latestDialog().onBackPressed();
		advance(0);
		pick(R.id.mobile_recharge_selectcircle_text, "Karnataka");
		assertEquals("Karnataka", text(R.id.mobile_recharge_selectcircle_text));
		assertEquals("Select Operator", text(R.id.dth_recharge_selectoperator_text));
	}

	@Test
	public void aPaidDthRechargeThatIsNotPlacedIsReportedAndTheFormCleared() {
		tab(R.id.fragment_recharge_dthtext, R.id.dth_recharge_recharge_button);
		pick(R.id.dth_recharge_selectoperator_text, "Tata Sky");
		pick(R.id.mobile_recharge_selectcircle_text, "Karnataka");
		type(R.id.dth_recharge_mobile_edittext, "1012345679");
		type(R.id.dth_recharge_amount_text, "300");
		view(R.id.dth_recharge_recharge_button).performClick();
		// While PlacedRecharge fails, payment succeeds but placing does not, and the not-confirmed
		// message is shown. The checked exception from pay is rethrown unchecked, because the
		// lambda given to whileFailing cannot throw it.
		whileFailing("PlacedRecharge", () -> {
			try {
				pay(home, true);
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
			waitForMessage(app().getString(R.string.recharge_not_confirmed));
		});
		// The form is cleared even though the recharge was not placed.
		assertEquals("", text(R.id.dth_recharge_mobile_edittext));
	}

	@Test
	public void aCancelledLandlineCouponIsNotSentWithTheBill() throws Exception {
		fillLandline("23456782", "500");
		type(R.id.dth_recharge_stdcode, "080");
		type(R.id.mobile_recharge_edittext_apply_code_here, "WELCOME10");
		view(R.id.mobile_recharge_text_apply_code).performClick();
		waitFor(() -> text(R.id.mobile_recharge_text_apply_code).equals("Cancel"));
		view(R.id.mobile_recharge_text_apply_code).performClick();
		// After the coupon is cancelled the amount is retyped as 80, and the record's offerCoupon
		// comes back empty.
		type(R.id.dth_recharge_amount_text, "80");
		view(R.id.dth_recharge_recharge_button).performClick();
		pay(home, true);
		waitFor(() -> text(R.id.dth_recharge_stdcode).isEmpty());
		assertEquals("", lastPlaced().get("offerCoupon").getAsString());
	}
}
