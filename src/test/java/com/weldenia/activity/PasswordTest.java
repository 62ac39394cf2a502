/*
 * Drives forgot password, which logs in with a one-time code, and change password through the
 * app's screens using AccountTestBase's helpers. The code is read from the SMS that the server's
 * account endpoints recorded for the number. Outcomes are checked both in the stored preferences
 * and by trying log-ins straight on the server, so a change that only the app believes in would
 * fail.
 */
package com.weldenia.activity;

import com.prinovan.weldenia.R;
import com.weldenia.server.AccountEndpoints;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Jobs A6 and A7 of issue 11: forgot password (log in by OTP), change password. */
public class PasswordTest extends AccountTestBase {

	/**
	 * Fields and button of the change-password screen, shared by both change tests.
	 */
	private static final int OLD = R.id.activity_signup_old_pswd_customEditText;
	private static final int NEW = R.id.activity_signup_pswd_customEditText;
	private static final int CONFIRM = R.id.activity_signup_cnfmPswd_customEditText;
	private static final int DONE = R.id.activity_reset_pwd_done;

	@Test
	public void forgotPasswordLogsInWithTheCodeSentToAKnownNumber() throws Exception {
		String mobile = newMobile();
		String userId = register(mobile, "secret1", "Kiran");
		startHome();
		LoginSignupActivity login = openLogin();
		click(login, R.id.activity_login_forgetpwd_textView);
		ForgetPasswordActivity forgot = launch(ForgetPasswordActivity.class, nextStarted(ForgetPasswordActivity.class));
		// An unregistered fresh number gets the server's own message in an alert, and the screen
		// stays open for a second try.
		type(forgot, R.id.activity_forget_pwd_email_editText, newMobile());
		assertEquals("This mobile number is not registered.",
				alertAfter(() -> click(forgot, R.id.activity_forgot_pwd_textView)));
		type(forgot, R.id.activity_forget_pwd_email_editText, mobile);
		click(forgot, R.id.activity_forgot_pwd_textView);
		waitFor(forgot::isFinishing);
		VerificationActivity verify = launch(VerificationActivity.class, nextStarted(VerificationActivity.class));
		assertEquals(string(R.string.verify_phone_verificationcode_msg), text(verify, R.id.verification_message_textview));
		// The code the server last texted to this number, typed as a user would.
		type(verify, R.id.verification_password_edittext, AccountEndpoints.lastSms(mobile));
		click(verify, R.id.util_custom_bar_cartimage);
		waitFor(verify::isFinishing);
		// A good code also closes the login screen still waiting below.
		assertTrue(login.isFinishing());
		assertEquals(userId, pref("user_id_social_media"));
		assertEquals("Kiran", pref("user_full_name_pref"));
	}

	/** A new user logged in from the start, then the menu's Change password. */
	private ResetPasswordActivity openChangePassword(String mobile) throws Exception {
		// Every test registers its own fresh number with "secret1", so the current password is
		// always known.
		register(mobile, "secret1", "Kiran");
		startLoggedIn(mobile, "secret1");
		return fromMenu(R.id.left_menu_change_password_text, ResetPasswordActivity.class);
	}

	@Test
	public void changePasswordStoresTheNewOne() throws Exception {
		String mobile = newMobile();
		ResetPasswordActivity reset = openChangePassword(mobile);
		type(reset, OLD, "secret1");
		type(reset, NEW, "secret22");
		type(reset, CONFIRM, "secret22");
		assertEquals("Your password has been changed.", alertAfter(() -> click(reset, DONE)));
		// A successful change clears all three fields.
		assertEquals("", text(reset, OLD) + text(reset, NEW) + text(reset, CONFIRM));
		// Checks on the server, not in the app, that only the new password now works.
		assertFalse(serverLogin(mobile, "secret1"));
		assertTrue(serverLogin(mobile, "secret22"));
	}

	@Test
	public void changePasswordChecksTheFieldsAndTheCurrentPassword() throws Exception {
		String mobile = newMobile();
		ResetPasswordActivity reset = openChangePassword(mobile);
		// The checks fire in this order: current empty, new empty, new too short ("abcd"), confirm
		// not matching ("secret22" against "secret23"), and only then the server's check of the
		// current password.
		assertEquals(string(R.string.current_password_required), alertAfter(() -> click(reset, DONE)));
		type(reset, OLD, "secret1");
		assertEquals(string(R.string.new_password_required), alertAfter(() -> click(reset, DONE)));
		type(reset, NEW, "abcd");
		assertEquals(string(R.string.min_pass_check), alertAfter(() -> click(reset, DONE)));
		type(reset, NEW, "secret22");
		type(reset, CONFIRM, "secret23");
		assertEquals(string(R.string.same_password), alertAfter(() -> click(reset, DONE)));
		type(reset, OLD, "secret2");
		type(reset, CONFIRM, "secret22");
		assertEquals("The current password is incorrect.", alertAfter(() -> click(reset, DONE)));
		// After the server refuses, the typed fields are kept and the old password still works.
		assertEquals("secret2", text(reset, OLD));
		assertTrue(serverLogin(mobile, "secret1"));
	}
}
