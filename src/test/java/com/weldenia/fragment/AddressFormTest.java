/*
 * Fills the address form as the checkout opens it (caller 2) and as the address list opens it
 * (caller 3), then checks validation messages, the saved AddressDbHelper rows and the next screen.
 * Each test first writes a saved address and, where a user is needed, the login preferences, then
 * drives the form through the LocationFillTest helpers, which wait until no progress dialog is
 * showing. In the checkout flow the default row is updated, and a phone that differs from the
 * logged-in one goes to VerificationActivity. In the list flow the address is geocoded on the
 * server before it is saved as a new non-default row.
 */
package com.weldenia.fragment;

import android.app.Activity;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.prinovan.weldenia.R;
import com.weldenia.AppTestBase;
import com.weldenia.activity.AddressFillActivity;
import com.weldenia.activity.AddressListActivity;
import com.weldenia.activity.CheckoutCartActiviry;
import com.weldenia.activity.VerificationActivity;
import com.weldenia.beans.AddressBean;
import com.weldenia.db.AddressDbHelper;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.weldenia.fragment.LocationFillTest.alertText;
import static com.weldenia.fragment.LocationFillTest.click;
import static com.weldenia.fragment.LocationFillTest.saveAddress;
import static com.weldenia.fragment.LocationFillTest.settle;
import static com.weldenia.fragment.LocationFillTest.text;
import static com.weldenia.fragment.LocationFillTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs D4 (shipping address at checkout) and D5 (a full new address from the address list). */
public class AddressFormTest extends AppTestBase {

	@Test
	public void checkoutConfirmsTheShippingAddressOnTheDefaultRow() {
		saveAddress("1 Old Street", "Andheri", "Mumbai", "Maharashtra", "400053");
		login("9876500011");
		// The cart figures are passed as string extras and the vendor count as an int, matching
		// what the checkout screen reads.
		CheckoutCartActiviry checkout = launch(CheckoutCartActiviry.class, new Intent(app(), CheckoutCartActiviry.class)
				.putExtra("address.screen.caller", 2).putExtra("cart.screen.subtotal", "120.0")
				.putExtra("cart.screen.convencecharge", "0.0").putExtra("cart.screen.number_of_vendors", 1));
		settle();
		click(checkout, R.id.cart_screen_layout_checkout_button);
		Intent intent = nextStarted(AddressFillActivity.class);
		// The checkout passes caller 2 on to the form, which labels its button "Save and place
		// order".
		assertEquals(2, intent.getIntExtra("address.screen.caller", 0));
		AddressFillActivity fill = launch(AddressFillActivity.class, intent);
		settle();
		assertEquals("Save and place order", text(fill, R.id.add_address_bottom));
		// Name, phone and email come from the login preferences. The area line comes from the
		// saved default address, with the country added.
		assertEquals(Arrays.asList("Asha", "9876500011", "asha@example.com", "Andheri, Mumbai, Maharashtra, India"),
				Arrays.asList(text(fill, R.id.fill_address_fname_edit), text(fill, R.id.fill_address_phone_edit),
						text(fill, R.id.fill_address_email_edit), text(fill, R.id.fill_address_area_spinner_demo)));
		type(fill, R.id.fill_address_street_edit, "12 Hill Road");
		type(fill, R.id.fill_address_landmark_edit, "Near the park");
		click(fill, R.id.add_address_bottom);
		assertTrue(fill.isFinishing());
		// The checkout save rewrites the existing default row with the new street and landmark; it
		// does not create another row.
		AddressBean row = new AddressDbHelper(app()).getDefaultAddress();
		assertEquals(Arrays.asList("12 Hill Road", "Near the park", "asha@example.com", "9876500011"),
				Arrays.asList(row.getStreet(), row.getLandmark(), row.getEmail(), row.getMobile()));
		// The phone is the verified one: no OTP, the order goes on at checkout.
		Intent next = shadowOf(app()).getNextStartedActivity();
		// The next started activity may be null. Either way, it must not be VerificationActivity,
		// because the phone matches user_contact_number.
		assertTrue(next == null || !next.getComponent().getClassName().endsWith("VerificationActivity"));
	}

	@Test
	public void shippingFormChecksTheFieldsAndSendsANewPhoneToOtp() throws Exception {
		saveAddress("1 Old Street", "Andheri", "Mumbai", "Maharashtra", "400053");
		login("9876500013");
		AddressFillActivity fill = launch(AddressFillActivity.class,
				new Intent(app(), AddressFillActivity.class).putExtra("address.screen.caller", 2));
		settle();
		// Each case names the field to change, the value to type and the string resource name of
		// the expected error. null in the last place means the form passes, which only the final
		// phone case does.
		String[][] cases = { { "name", "", "name_required" }, { "phone", "12345", "valid_mobileno_required" },
				{ "email", "", "email_required" }, { "email", "asha@", "email_valid_required" },
				{ "phone", "98765-43210", "phone_number_invalid" }, { "street", "", "enter_street" },
				{ "phone", "9876500099", null } };
		for (String[] c : cases) {
			// Every field is reset to a valid value on each pass, so only the field named by the
			// case can fail.
			type(fill, R.id.fill_address_fname_edit, c[0].equals("name") ? c[1] : "Asha");
			type(fill, R.id.fill_address_phone_edit, c[0].equals("phone") ? c[1] : "9876500013");
			type(fill, R.id.fill_address_email_edit, c[0].equals("email") ? c[1] : "asha@example.com");
			type(fill, R.id.fill_address_street_edit, c[0].equals("street") ? c[1] : "2 New Street");
			click(fill, R.id.add_address_bottom);
			if (c[2] != null) {
				// The resource id is looked up by reflection from the case's name. Putting that
				// name in the assertion message shows which case failed.
				assertEquals(c[2], app().getString(R.string.class.getField(c[2]).getInt(null)), alertText());
				// A rejected form leaves the saved default street at "1 Old Street".
				assertEquals("1 Old Street", new AddressDbHelper(app()).getDefaultAddress().getStreet());
			}
		}
		// A phone other than the verified one goes through OTP verification.
		Intent otp = nextStarted(VerificationActivity.class);
		// The changed phone is sent to OTP with an empty "otp" extra, and "pref_class_name" tells
		// the verification screen which form it came from.
		assertEquals(Arrays.asList("AddressCartFillFragment", "9876500099", ""), Arrays.asList(
				otp.getStringExtra("pref_class_name"), otp.getStringExtra("contactNo"), otp.getStringExtra("otp")));
		// The new mobile number is already stored on the default row when verification starts.
		assertEquals("9876500099", new AddressDbHelper(app()).getDefaultAddress().getMobile());
		assertTrue(fill.isFinishing());
	}

	@Test
	public void aNewAddressFromTheListIsGeocodedSavedAndListed() {
		saveAddress("1 Old Street", "Andheri", "Mumbai", "Maharashtra", "400053");
		AddressListActivity list = AddressListTest.open();
		click(list, R.id.add_address_list);
		Intent intent = nextStarted(AddressFillActivity.class);
		// The address list opens the form with caller 3, which shows the country field set to
		// India.
		assertEquals(3, intent.getIntExtra("address.screen.caller", 0));
		AddressFillActivity fill = launch(AddressFillActivity.class, intent);
		settle();
		assertEquals("India", text(fill, R.id.fill_address_country_spinner_demo));
		fillNewAddress(fill, "Karnataka", "Bengaluru", "Indiranagar");
		click(fill, R.id.add_address_bottom);
		// Saving waits for the geocoder's reply, so the test polls until the form finishes.
		waitFor(fill::isFinishing);
		AddressBean row = new AddressDbHelper(app()).getAddressList().get(0);
		// The new row carries the city and state ids the server listed and the geocoded latitude.
		// It is not default, because an earlier address already exists.
		assertEquals(Arrays.asList("5 Lake View", "Indiranagar", "Bengaluru", "301", "Karnataka", "30", "12.9784", "false"),
				Arrays.asList(row.getStreet(), row.getAddress(), row.getCity(), row.getCityID(), row.getState(),
						row.getStateID(), row.getLat(), row.isDefault()));
		// Back on the list, the new address is on top.
		shadowOf(list).receiveResult(intent, shadowOf(fill).getResultCode(), null);
		assertTrue(AddressListTest.rowText(0).startsWith("5 Lake View, Indiranagar, Bengaluru, Karnataka"));
	}

	@Test
	public void newAddressFormChecksTheFieldsAndTheGeocoder() {
		Intent intent = new Intent(app(), AddressFillActivity.class).putExtra("address.screen.caller", 3);
		AddressFillActivity fill = launch(AddressFillActivity.class, intent);
		settle();
		fillNewAddress(fill, "Maharashtra", "Nagpur", "Sitabuldi");
		type(fill, R.id.fill_address_email_edit, "asha@example");
		click(fill, R.id.add_address_bottom);
		// "asha@example" fails the email check, while the empty email typed next gets past it,
		// because the following error is about the area.
		assertEquals(app().getString(R.string.email_invalid), alertText());
		type(fill, R.id.fill_address_email_edit, "");
		type(fill, R.id.fill_address_area_spinner_demo, "");
		click(fill, R.id.add_address_bottom);
		assertEquals(app().getString(R.string.enter_area), alertText());
		// Nagpur's areas are unknown to the geocoder.
		type(fill, R.id.fill_address_area_spinner_demo, "Sitabuldi");
		click(fill, R.id.add_address_bottom);
		// A geocoder failure shows only a toast. Nothing is saved and the form stays open.
		waitFor(() -> "Please enter valid address.".equals(latestToast()));
		assertEquals(0, new AddressDbHelper(app()).getAddressList().size());
		assertFalse(fill.isFinishing());
	}

	@Test
	public void theLandmarkOfANewAddressIsSaved() {
		AddressFillActivity fill = launch(AddressFillActivity.class,
				new Intent(app(), AddressFillActivity.class).putExtra("address.screen.caller", 3));
		settle();
		fillNewAddress(fill, "Karnataka", "Bengaluru", "Indiranagar");
		type(fill, R.id.fill_address_landmark_edit, "Opposite the metro");
		click(fill, R.id.add_address_bottom);
		waitFor(fill::isFinishing);
		assertEquals("Opposite the metro", new AddressDbHelper(app()).getAddressList().get(0).getLandmark());
	}

	/** Picks state and city in the spinners (as the server listed them) and types the rest. */
	private static void fillNewAddress(Activity fill, String state, String city, String area) {
		// State must be selected before city because the city spinner's entries are loaded only
		// after a state is chosen.
		select(fill, R.id.fill_address_state_spinner, state);
		select(fill, R.id.fill_address_city_spinner, city);
		type(fill, R.id.fill_address_fname_edit, "Ravi");
		type(fill, R.id.fill_address_phone_edit, "9876500014");
		type(fill, R.id.fill_address_street_edit, "5 Lake View");
		type(fill, R.id.fill_address_area_spinner_demo, area);
	}

	private static void select(Activity activity, int id, String name) {
		Spinner spinner = (Spinner) activity.findViewById(id);
		// Spinner entries arrive from the server, so this waits until the name is listed and then
		// selects it by its index.
		waitFor(() -> names(spinner).contains(name));
		spinner.setSelection(names(spinner).indexOf(name));
		settle();
	}

	private static List<String> names(Spinner spinner) {
		List<String> names = new ArrayList<>();
		// Each entry's text is read from a freshly built drop-down view. An adapter that is still
		// null yields an empty list.
		for (int i = 0; spinner.getAdapter() != null && i < spinner.getAdapter().getCount(); i++) {
			View row = spinner.getAdapter().getDropDownView(i, null, spinner);
			names.add(((TextView) row.findViewById(R.id.spinner_text_value)).getText().toString());
		}
		return names;
	}

	private static void login(String phone) {
		// commit writes synchronously, so the form reads these values as soon as it starts.
		PreferenceManager.getDefaultSharedPreferences(app()).edit().putString("user_contact_number", phone)
				.putString("user_full_name_pref", "Asha").putString("pref_email", "asha@example.com").commit();
	}
}
