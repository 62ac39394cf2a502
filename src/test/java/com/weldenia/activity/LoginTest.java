/*
 * Drives log-in by mobile number and password, and log-in through Facebook, through the app's own
 * screens against the local server, then checks what ended up in the default shared preferences.
 * Registration, screen start-up and field helpers come from AccountTestBase. Each test takes a
 * fresh number from newMobile, so users made by one test never match another's. The Facebook
 * account is a static on FacebookLoginClass, so it must be cleared after every test.
 */
package com.weldenia.activity;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;

import com.app.facebooklibrary.FBBean;
import com.app.facebooklibrary.FacebookLoginClass;
import com.prinovan.weldenia.R;

import org.junit.After;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** Jobs A1 and A2 of issue 11: log in with mobile number and password, log in with Facebook. */
public class LoginTest extends AccountTestBase {

	/**
	 * View ids on the login screen that the field-check test types into and taps.
	 */
	private static final int LOGIN = R.id.activity_login_signup_login_textView;
	private static final int MOBILE = R.id.activity_login_username_editText;
	private static final int PASSWORD = R.id.activity_login_password_editText;

	/**
	 * Runs after every test, passed or failed; without it the account set in the Facebook test
	 * would make any later tap of the Facebook button log in.
	 */
	@After
	public void noFacebookAccount() {
		FacebookLoginClass.setTestAccount(null);
	}

	@Test
	public void logInStoresTheUserAndTheMenuShowsTheUsersItems() throws Exception {
		String mobile = newMobile();
		String userId = register(mobile, "secret1", "Asha Rao");
		HomeActivity h = startLoggedIn(mobile, "secret1");
		// A password log-in stores login type "3"; the Facebook test expects "1" for the same key.
		assertEquals(userId, pref("user_id_social_media"));
		assertEquals("3", pref("social_id_loginType"));
		assertEquals("Asha Rao", pref("user_full_name_pref"));
		assertEquals(mobile, pref("user_contact_number"));
		assertEquals("Logout", text(h, R.id.left_menu_login_text));
		for (int item : new int[] { R.id.left_menu_profile_text, R.id.left_menu_change_password_text,
				R.id.left_menu_history_text }) {
			assertEquals(View.VISIBLE, h.findViewById(item).getVisibility());
		}
	}

	@Test
	public void loginChecksTheFieldsAndShowsTheServersMessageForAWrongPassword() throws Exception {
		String mobile = newMobile();
		register(mobile, "secret1", "Asha Rao");
		startHome();
		LoginSignupActivity login = openLogin();
		// The checks fire one at a time in this order: empty mobile, then an 8-digit number such
		// as "98765432", then empty password, then the 4-character "abcd" failing min_pass_check.
		// Only a well-formed pair like mobile plus "secret2" reaches the server, whose own message
		// is shown.
		assertEquals(string(R.string.mobileno_required), alertAfter(() -> click(login, LOGIN)));
		type(login, MOBILE, "98765432");
		assertEquals(string(R.string.valid_mobileno_required), alertAfter(() -> click(login, LOGIN)));
		type(login, MOBILE, mobile);
		assertEquals(string(R.string.password_required), alertAfter(() -> click(login, LOGIN)));
		type(login, PASSWORD, "abcd");
		assertEquals(string(R.string.min_pass_check), alertAfter(() -> click(login, LOGIN)));
		type(login, PASSWORD, "secret2");
		assertEquals("Invalid mobile number or password.", alertAfter(() -> click(login, LOGIN)));
		// A rejected log-in keeps the screen open and stores no user id.
		assertFalse(login.isFinishing());
		assertEquals("", pref("user_id_social_media"));
	}

	@Test
	public void facebookLogInCreatesThenFindsTheUserOnlyWithAnAccount() throws Exception {
		startHome();
		LoginSignupActivity login = openLogin();
		// No test account is set yet, so this tap must leave the screen open and store nothing.
		click(login, R.id.activity_login_signup_fb_imageView);
		settle();
		assertFalse(login.isFinishing());
		assertEquals("", pref("user_id_social_media"));

		FBBean account = new FBBean();
		// Prefixing a fresh number makes the Facebook id new on every run, so the first tap has to
		// create a user.
		account.setUserID("fb" + newMobile());
		account.setMailId("ravi@mail.test");
		account.setFirstName("Ravi");
		account.setLastName("Kumar");
		account.setUserImage("");
		FacebookLoginClass.setTestAccount(account);
		click(login, R.id.activity_login_signup_fb_imageView);
		waitFor(login::isFinishing);
		String userId = pref("user_id_social_media");
		assertEquals("1", pref("social_id_loginType"));
		assertEquals("Ravi Kumar", pref("user_full_name_pref"));
		assertEquals("ravi@mail.test", profile(userId).get("email").getAsString());

		// After a log out, the same account finds the same user.
		PreferenceManager.getDefaultSharedPreferences(app()).edit().clear().commit();
		LoginSignupActivity again = launch(LoginSignupActivity.class, new Intent(app(), LoginSignupActivity.class));
		click(again, R.id.activity_login_signup_fb_imageView);
		waitFor(again::isFinishing);
		assertEquals(userId, pref("user_id_social_media"));
	}
}
