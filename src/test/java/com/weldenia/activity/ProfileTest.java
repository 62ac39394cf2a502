/*
 * Robolectric tests of the profile screen reached from the side menu. Each test registers a fresh
 * mobile number, logs in through the shared account base class, opens the profile with
 * openProfile, and then reads or edits the form. Results are checked on the screen's views and in
 * the server's stored profile fetched with profile(userId); the date of birth is also checked in
 * shared preferences. Server replies arrive asynchronously, so every step that triggers a call is
 * followed by settle, advance or waitFor before anything is asserted.
 */
package com.weldenia.activity;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.widget.RadioButton;

import com.google.gson.JsonObject;
import com.luminous.pick.CameraPickActivity;
import com.prinovan.weldenia.R;
import com.weldenia.beans.AddressBean;
import com.weldenia.db.AddressDbHelper;
import com.weldenia.server.AccountEndpoints;

import org.junit.Test;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs A8 and A9 of issue 11: view and edit the profile. */
public class ProfileTest extends AccountTestBase {

	/**
	 * Ids of the form fields every test reads or types into. MOBILE names a text view, yet the
	 * number-change test types a new number into it.
	 */
	private static final int NAME = R.id.activity_profile_user_name_customEditText;
	private static final int MOBILE = R.id.activity_profile_mobilenumber_customTextView;
	private static final int EMAIL = R.id.activity_profile_email_customEditText;
	private static final int DOB = R.id.activity_profile_dob_customEditText;
	private static final int DONE = R.id.activity_profile_done;

	/** The menu's Profile, once the server's profile has filled the form. */
	private ProfileActivity openProfile() {
		// fromMenu opens the menu entry and returns the started screen. settle then lets the
		// profile request finish; without it, callers would read an empty form.
		ProfileActivity profile = fromMenu(R.id.left_menu_profile_text, ProfileActivity.class);
		settle();
		return profile;
	}

	@Test
	public void profileShowsTheServersDetailsAndTheDefaultAddress() throws Exception {
		AddressBean address = new AddressBean();
		address.setAddress("12 Lake Road");
		address.setCity("Pune");
		address.setState("Maharashtra");
		address.setCountry("India");
		address.setDefault("true");
		// The address is saved locally and marked default before login, so the location field can
		// be built from it. The expected text joins address, city, state and country with commas.
		new AddressDbHelper(app()).insertAddress(address);
		String mobile = newMobile();
		String userId = register(mobile, "secret1", "Nila");
		startLoggedIn(mobile, "secret1");
		// Changed meanwhile on another phone.
		post("ProfileUpdate", json("userId", userId, "contactNo", mobile, "name", "Nila Devi", "email", "nila@mail.test",
				"dob", "1990-05-17", "gender", "Female"));
		// The update was posted after login, so matching values on screen show that the form is
		// filled from the server's current profile when the screen opens.
		ProfileActivity profile = openProfile();
		assertEquals("Nila Devi", text(profile, NAME));
		assertEquals(mobile, text(profile, MOBILE));
		assertEquals("nila@mail.test", text(profile, EMAIL));
		assertEquals("1990-05-17", text(profile, DOB));
		// The stored gender Female must arrive as the checked female radio button, not as text.
		assertTrue(((RadioButton) profile.findViewById(R.id.activity_profile_female_radioButton)).isChecked());
		assertEquals("12 Lake Road, Pune, Maharashtra, India", text(profile, R.id.activity_profile_location_customTextView));
	}

	@Test
	public void editedDetailsAndPictureAreStored() throws Exception {
		String mobile = newMobile();
		String userId = register(mobile, "secret1", "Nila");
		startLoggedIn(mobile, "secret1");
		ProfileActivity profile = openProfile();
		type(profile, NAME, "Nila Devi");
		type(profile, EMAIL, "devi@mail.test");
		click(profile, DOB);
		DatePickerDialog picker = (DatePickerDialog) latestDialog();
		// DatePicker months count from zero, so the call 1991, 0, 9 means the ninth of January and
		// must come back as the text 1991-01-09.
		picker.updateDate(1991, 0, 9);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs the queued main-looper work so the dialog's callback writes the date into the field
		// before it is read.
		advance(0);
		assertEquals("1991-01-09", text(profile, DOB));
		click(profile, R.id.activity_profile_male_radioButton);
		click(profile, R.id.activity_profile_add_picture);
		((AlertDialog) latestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Lets the positive choice of the picture dialog start the camera picker before
		// nextStarted looks for it.
		advance(0);
		Intent pick = nextStarted(CameraPickActivity.class);
		// The picker is launched with the profile's own request intent. Its result is then
		// delivered back to the profile as the answer to that request.
		CameraPickActivity camera = launch(CameraPickActivity.class, pick);
		Intent picked = shadowOf(camera).getResultIntent();
		shadowOf(profile).receiveResult(pick, shadowOf(camera).getResultCode(), picked);
		click(profile, DONE);
		settle();
		JsonObject stored = profile(userId);
		assertEquals("Nila Devi", stored.get("name").getAsString());
		assertEquals("devi@mail.test", stored.get("email").getAsString());
		assertEquals("1991-01-09", stored.get("dob").getAsString());
		assertEquals(string(R.string.text_male), stored.get("gender").getAsString());
		// all_path holds the picked file paths. The stored userImage is a URI whose file must hold
		// the same bytes, so the picture reached the server unchanged.
		assertArrayEquals(Files.readAllBytes(Paths.get(picked.getStringArrayExtra("all_path")[0])),
				Files.readAllBytes(new File(Uri.parse(stored.get("userImage").getAsString()).getPath()).toPath()));
		// After the save, the new date is also kept in shared preferences under user_dob_code.
		assertEquals("1991-01-09", pref("user_dob_code"));
	}

	@Test
	public void aChangedMobileNumberIsVerifiedBeforeTheUpdate() throws Exception {
		String mobile = newMobile();
		String number = newMobile();
		String userId = register(mobile, "secret1", "Nila");
		startLoggedIn(mobile, "secret1");
		ProfileActivity profile = openProfile();
		// No default address: the rest of the form is still filled.
		assertEquals("1990-05-17", text(profile, DOB));
		type(profile, NAME, "");
		// An empty name must stop the save with an alert. alertAfter runs the click and returns
		// the alert's message.
		assertEquals(string(R.string.username_required), alertAfter(() -> click(profile, DONE)));
		type(profile, NAME, "Nila");
		type(profile, MOBILE, number);
		// A changed number is not sent as a plain update. Done opens verification instead, and its
		// otp extra is empty, so the app never holds the code.
		click(profile, DONE);
		Intent asked = nextStarted(VerificationActivity.class);
		assertEquals("", asked.getStringExtra("otp"));
		VerificationActivity verify = launch(VerificationActivity.class, asked);
		settle();
		// Until the code is entered, the server still holds the old number.
		assertEquals(mobile, profile(userId).get("contactNo").getAsString());
		// lastSms returns the code the server texted to the new number, which is what a user would
		// type.
		type(verify, R.id.verification_password_edittext, AccountEndpoints.lastSms(number));
		click(verify, R.id.util_custom_bar_cartimage);
		waitFor(verify::isFinishing);
		settle();
		assertEquals(number, profile(userId).get("contactNo").getAsString());
		// Logging in with the new number and the old password shows the existing account moved,
		// rather than a new one being created.
		assertTrue(serverLogin(number, "secret1"));
	}
}
