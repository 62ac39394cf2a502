/*
 * Robolectric tests of sign-up and phone verification. openSignUp reaches the form from the menu's
 * login screen, fill types all five fields, and signUp submits the form and opens the verification
 * screen it started. The OTP in the verification intent is checked against what the server sent by
 * SMS or by call, read back through AccountEndpoints. Success is judged by the shared preferences
 * written on verification and by logging into the server with the new credentials. Refusals are
 * judged by the alert text and by the screen staying open.
 */
package com.weldenia.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AlertDialog;

import com.luminous.pick.CameraPickActivity;
import com.prinovan.weldenia.R;
import com.weldenia.server.AccountEndpoints;

import org.junit.Test;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs A3, A4 and A5 of issue 11: sign up, verify the number with the OTP, ask for the OTP by phone call. */
public class SignUpTest extends AccountTestBase {

	private static final int DONE = R.id.activity_signup_done;
	private static final int PIN = R.id.verification_password_edittext;
	private static final int TICK = R.id.util_custom_bar_cartimage;

	/** From the start, the menu's login screen, then its Sign up. */
	private SignUpActivity openSignUp() {
		startHome();
		click(openLogin(), R.id.activity_login_signup_signUp_textView);
		return launch(SignUpActivity.class, nextStarted(SignUpActivity.class));
	}

	private static void fill(SignUpActivity signUp, String name, String mobile, String password) {
		type(signUp, R.id.activity_signup_name_customEditText, name);
		type(signUp, R.id.activity_signup_mobilenumber_customTextView, mobile);
		type(signUp, R.id.activity_signup_email_customEditText, "meera@mail.test");
		type(signUp, R.id.activity_signup_pswd_customEditText, password);
		type(signUp, R.id.activity_signup_cnfmPswd_customEditText, password);
	}

	/** Signs up with the form and returns the verification screen it opens. */
	private VerificationActivity signUp(String mobile) {
		SignUpActivity signUp = openSignUp();
		fill(signUp, "Meera", mobile, "secret1");
		click(signUp, DONE);
		// The form finishes only after the server accepts it; the verification intent it started
		// is then taken from the queue.
		waitFor(signUp::isFinishing);
		return launch(VerificationActivity.class, nextStarted(VerificationActivity.class));
	}

	@Test
	public void signUpSendsACodeAndTheRightCodeLogsIn() throws Exception {
		String mobile = newMobile();
		VerificationActivity verify = signUp(mobile);
		Intent extras = verify.getIntent();
		String otp = extras.getStringExtra("otp");
		// The code handed to the verification screen must equal the code the server texted to the
		// number.
		assertEquals(AccountEndpoints.lastSms(mobile), otp);
		type(verify, PIN, otp);
		click(verify, TICK);
		waitFor(verify::isFinishing);
		// Verifying also finishes the login screen that led here, reached through its static
		// accessor.
		assertTrue(LoginSignupActivity.getmLoginSignupActivity().isFinishing());
		assertEquals(extras.getStringExtra("userId"), pref("user_id_social_media"));
		// Login type 3 is the value recorded for a phone-number login.
		assertEquals("3", pref("social_id_loginType"));
		assertEquals("Meera", pref("user_full_name_pref"));
		assertEquals(mobile, pref("user_contact_number"));
		// The new credentials must work against the server itself, not just in local preferences.
		assertTrue(serverLogin(mobile, "secret1"));
	}

	@Test
	public void signUpChecksNameAndPasswordAndRefusesATakenNumber() throws Exception {
		String taken = newMobile();
		register(taken, "secret9", "Other");
		SignUpActivity signUp = openSignUp();
		// On a blank form the name check comes first, so its message is the one expected.
		assertEquals(string(R.string.name_required), alertAfter(() -> click(signUp, DONE)));
		// Five characters pass the first length check and not the second.
		fill(signUp, "Meera", taken, "abcde");
		assertEquals(string(R.string.min_pass_check), alertAfter(() -> click(signUp, DONE)));
		// With a valid form, the registered number is refused with the server's message and the
		// screen stays open.
		fill(signUp, "Meera", taken, "secret1");
		assertEquals("This mobile number is already registered.", alertAfter(() -> click(signUp, DONE)));
		assertFalse(signUp.isFinishing());
		// The new password does not log in to the registered number, so the existing account was
		// not overwritten.
		assertFalse(serverLogin(taken, "secret1"));
	}

	@Test
	public void aConfirmationThatDiffersFromThePasswordIsRefused() throws Exception {
		String mobile = newMobile();
		SignUpActivity signUp = openSignUp();
		fill(signUp, "Meera", mobile, "secret1");
		// Only the confirmation is changed after fill, so this mismatch is the only fault in the
		// form.
		type(signUp, R.id.activity_signup_cnfmPswd_customEditText, "secret2");
		assertEquals(string(R.string.same_password), alertAfter(() -> click(signUp, DONE)));
		assertFalse(signUp.isFinishing());
		assertFalse(serverLogin(mobile, "secret1"));
	}

	@Test
	public void aPictureTakenBeforeSigningUpIsStored() throws Exception {
		SignUpActivity signUp = openSignUp();
		click(signUp, R.id.activity_signup_add_picture);
		((AlertDialog) latestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		advance(0);
		Intent pick = nextStarted(CameraPickActivity.class);
		CameraPickActivity camera = launch(CameraPickActivity.class, pick);
		Intent picked = shadowOf(camera).getResultIntent();
		shadowOf(signUp).receiveResult(pick, shadowOf(camera).getResultCode(), picked);
		fill(signUp, "Meera", newMobile(), "secret1");
		click(signUp, DONE);
		waitFor(signUp::isFinishing);
		// The new user's id is read from the verification intent, and the stored profile picture
		// is looked up by it.
		String userId = nextStarted(VerificationActivity.class).getStringExtra("userId");
		assertArrayEquals(Files.readAllBytes(Paths.get(picked.getStringArrayExtra("all_path")[0])),
				Files.readAllBytes(new File(Uri.parse(profile(userId).get("userImage").getAsString()).getPath()).toPath()));
	}

	@Test
	public void verificationRefusesAnEmptyOrWrongCode() {
		VerificationActivity verify = signUp(newMobile());
		// With nothing typed, the tick raises the empty-pin alert.
		assertEquals("Please enter verification pin.", alertAfter(() -> click(verify, TICK)));
		String otp = verify.getIntent().getStringExtra("otp");
		// Any code other than the real one will do. Choosing 0000, or 1111 when the real code is
		// 0000, guarantees a wrong code.
		type(verify, PIN, otp.equals("0000") ? "1111" : "0000");
		assertEquals("Please enter received verification pin in SMS.", alertAfter(() -> click(verify, TICK)));
		assertFalse(verify.isFinishing());
		// No user id has been stored, so the user is not logged in.
		assertEquals("", pref("user_id_social_media"));
	}

	@Test
	public void callMeHasTheServerReadTheCode() {
		String mobile = newMobile();
		VerificationActivity verify = signUp(mobile);
		assertEquals("We will call you shortly", alertAfter(() -> click(verify, R.id.call_me)));
		// Call me has the server read out the same code the app holds. lastCall returns the code
		// spoken to this number.
		assertEquals(verify.getIntent().getStringExtra("otp"), AccountEndpoints.lastCall(mobile));
	}
}
