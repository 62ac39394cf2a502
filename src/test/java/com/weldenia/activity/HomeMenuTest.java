/*
 * Drives the home screen: bottom tabs, the sliding side menu, category navigation into the shop
 * list, the About Us pages, login, change password and logout. Most tests start with startApp().
 * The login tests start through SplashActivity with startHome() and keep the ActivityController,
 * so logIn can pause and resume Home around the login screen. signUp creates a fresh account by
 * posting straight to the test server's LoginNewVersion endpoint. saveAddress writes a default
 * address to the local database, which the shop, service and offer tabs need; content() reads
 * whichever fragment fills the right frame.
 */
package com.weldenia.activity;

import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.prinovan.weldenia.R;
import com.weldenia.AppTestBase;
import com.weldenia.beans.AddressBean;
import com.weldenia.beans.getitemdetails.GetItemDetailBeanResult;
import com.weldenia.database.CartDao;
import com.weldenia.database.VendorDao;
import com.weldenia.db.AddressDbHelper;
import com.weldenia.fragment.NewShopFrament;
import com.weldenia.fragment.OfferFragment;
import com.weldenia.fragment.RechargeFragment;
import com.weldenia.fragment.ServiceFragment;
import com.weldenia.fragment.ShopFragmentGrof;
import com.weldenia.fragment.ShopListTest;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.Scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Home: the bottom tabs, the side menu with its categories, log out, change password, the info pages. */
public class HomeMenuTest extends AppTestBase {

	@Test
	public void tabsOtherThanRechargeAskForAnAddressFirst() {
		HomeActivity home = startApp();
		// Without a saved address, each of these tabs starts AddressFillActivity with caller 1 and
		// leaves the recharge fragment in place.
		for (int tab : new int[] { R.id.home_bottom_shopText, R.id.home_bottom_serviceText, R.id.home_bottom_offerText }) {
			home.findViewById(tab).performClick();
			assertEquals(1, nextStarted(AddressFillActivity.class).getIntExtra("address.screen.caller", 0));
			advance(100);
			assertTrue(content(home) instanceof RechargeFragment);
		}
		saveAddress();
		Object[][] tabs = { { R.id.home_bottom_shopText, NewShopFrament.class },
				{ R.id.home_bottom_serviceText, ServiceFragment.class }, { R.id.home_bottom_offerText, OfferFragment.class },
				{ R.id.home_bottom_rechargeText, RechargeFragment.class } };
		for (Object[] tab : tabs) {
			home.findViewById((Integer) tab[0]).performClick();
			advance(100);
			assertEquals(tab[1], content(home).getClass());
		}
		// Once an address exists, switching tabs starts no activity at all.
		assertNull(shadowOf(app()).getNextStartedActivity());
	}

	@Test
	public void sideMenuTogglesAndItsSubCategoryOpensTheShopList() throws Exception {
		saveAddress();
		HomeActivity home = startApp();
		home.findViewById(R.id.util_custom_bar_menuimage).performClick();
		assertTrue(home.mSlidingMenu.isMenuShowing());
		home.findViewById(R.id.util_custom_bar_menuimage).performClick();
		assertFalse(home.mSlidingMenu.isMenuShowing());
		// A 300 px swipe opens the menu by touch and a -300 px swipe closes it, just as the icon
		// does.
		swipe(home, 300);
		assertTrue(home.mSlidingMenu.isMenuShowing());
		swipe(home, -300);
		assertFalse(home.mSlidingMenu.isMenuShowing());
		swipe(home, 300);

		ViewGroup categories = (ViewGroup) home.findViewById(R.id.fragment_left_menu_home_linear);
		waitFor(() -> categories.getChildCount() > 0);
		assertTrue(visibleTexts(categories).containsAll(Arrays.asList("Grocery", "Health & Beauty", "Pets")));
		((View) withText(categories, "Grocery").getParent()).performClick();
		advance(400);
		((View) withText(categories, "Staples").getParent()).performClick();
		advance(400);
		assertTrue(visibleTexts(categories).contains("Dal & Pulses"));
		withText(categories, "Dal & Pulses").performClick();
		// Choosing a leaf category closes the menu before the shop list loads.
		assertFalse(home.mSlidingMenu.isMenuShowing());
		advance(400);

		ShopFragmentGrof shop = (ShopFragmentGrof) content(home);
		assertTrue(shop.getArguments().getBoolean("from_left"));
		// The request the shop list will send is passed as JSON in the fragment arguments; its
		// latitude is the one saveAddress stored.
		JSONObject request = new JSONObject(shop.getArguments().getString("from_left_json"));
		assertEquals("1", request.getString("superCateId"));
		assertEquals("11", request.getString("categoryId"));
		assertEquals("112", request.getString("subCategoryId"));
		assertEquals("28.6315", request.getString("latitude"));
		assertEquals("1", WeldeNiaApplication.getInstance().getSuperCategoryID());
		// "vendorId" "0" asks for every vendor: the area's sellers of the sub-category are listed.
		waitFor(() -> ShopListTest.list(home) != null && ShopListTest.list(home).getCount() > 0);
		assertEquals(Arrays.asList("Fresh Mart", "Daily Needs Store", "Sabzi Bazaar"), ShopListTest.rows(home));
		// Back from the shop list returns to the recharge fragment.
		home.onBackPressed();
		assertTrue(content(home) instanceof RechargeFragment);
	}

	@Test
	public void aPullOnTheMenusShopListReloadsItsOwnTab() {
		saveAddress();
		HomeActivity home = startApp();
		openDalAndPulses(home);
		waitFor(() -> ShopListTest.list(home) != null && ShopListTest.list(home).getCount() > 0);
		((ShopFragmentGrof) content(home)).onRefresh();
		ShopListTest.waitForRows(ShopListTest.list(home), 3);
		assertEquals(Arrays.asList("Fresh Mart", "Daily Needs Store", "Sabzi Bazaar"), ShopListTest.rows(home));
		ShopListTest.list(home).performItemClick(null, 0, 0);
		// The first row's vendor_id is "1", Fresh Mart.
		assertEquals("1", nextStarted(VendorCategoryActivity.class).getStringExtra("vendor_id"));
	}

	@Test
	public void aboutUsShowsTheVersionAndOpensItsPages() {
		HomeActivity home = startApp();
		home.findViewById(R.id.left_menu_more_text).performClick();
		home.findViewById(R.id.left_menu_aboutus_text).performClick();
		advance(500);
		AboutUsActivity about = launch(AboutUsActivity.class, nextStarted(AboutUsActivity.class));
		assertEquals("Version 1.0", ((TextView) about.findViewById(R.id.about_us_versiontext)).getText().toString());
		// Pairs of page id and file name; only the file name is checked in the loaded URL, in the
		// order of the links.
		String[][] pages = { { "1", "termsandconditions" }, { "2", "privacypolicy" }, { "4", "faq" } };
		int[] links = { R.id.about_us_tncTxt, R.id.about_us_ppTxt, R.id.about_us_faqtext };
		for (int i = 0; i < links.length; i++) {
			about.findViewById(links[i]).performClick();
			WebPageLoader page = launch(WebPageLoader.class, nextStarted(WebPageLoader.class));
			WebView web = (WebView) page.findViewById(R.id.about_us_webview);
			assertEquals("http://www.storefront.example/" + pages[i][1] + ".html", shadowOf(web).getLastLoadedUrl());
		}
	}

	@Test
	public void changePasswordWorksAfterLoggingInOnTheRunningApp() throws Exception {
		ActivityController<HomeActivity> controller = startHome();
		HomeActivity home = controller.get();
		View changePassword = home.findViewById(R.id.left_menu_change_password_text);
		// Change password is hidden until a user is logged in.
		assertEquals(View.GONE, changePassword.getVisibility());
		// Logging in on the running Home must update the menu label and show change password
		// without a restart.
		logIn(controller, signUp());
		assertEquals("Logout", menuLabel(home));
		assertEquals(View.VISIBLE, changePassword.getVisibility());
		home.findViewById(R.id.util_custom_bar_menuimage).performClick();
		changePassword.performClick();
		advance(500);
		nextStarted(ResetPasswordActivity.class);
	}

	@Test
	public void logOutAfterAChangeOfMindEmptiesTheCartAndOpensTheLogin() throws Exception {
		ActivityController<HomeActivity> controller = startHome();
		HomeActivity home = controller.get();
		logIn(controller, signUp());
		GetItemDetailBeanResult item = new Gson().fromJson("{itemId:'13',itemName:'Toor Dal 1kg',vendorId:'1',"
				+ "vendorName:'Fresh Mart',price:'120',quantity:'1'}", GetItemDetailBeanResult.class);
		new CartDao(home).insertProductInCart(item);
		new VendorDao(home).insertVendor(item);

		home.findViewById(R.id.left_menu_login_text).performClick();
		assertTrue(visibleTexts(latestDialog().getWindow().getDecorView())
				.contains("Are you sure you want to logout? All your items in cart will be deleted."));
		((AlertDialog) latestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		advance(0);
		assertEquals("Logout", menuLabel(home));
		assertEquals(1, new CartDao(home).getCartProductsDetails().size());

		home.findViewById(R.id.left_menu_login_text).performClick();
		((AlertDialog) latestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Logout completes asynchronously; the test waits until the menu label reads Login again.
		waitFor(() -> "Login".equals(menuLabel(home)));
		assertEquals("Logout Successful.", latestToast());
		nextStarted(LoginSignupActivity.class);
		assertEquals(0, new CartDao(home).getCartProductsDetails().size());
		assertEquals(0, new VendorDao(home).getVendorsDetails().size());
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(home);
		// All three login preference keys must be removed, not just emptied.
		assertFalse(prefs.contains("user_id_social_media") || prefs.contains("social_id_loginType")
				|| prefs.contains("is_logged_in_pref"));
		assertEquals(View.GONE, home.findViewById(R.id.left_menu_history_text).getVisibility());
	}

	@Test
	public void logOutThatTheServerRefusesLeavesTheUserLoggedIn() {
		// Logged in (as login leaves the preferences) with an account the server does not know.
		PreferenceManager.getDefaultSharedPreferences(app()).edit().putString("user_id_social_media", "404")
				.putString("social_id_loginType", "3").commit();
		HomeActivity home = startApp();
		home.findViewById(R.id.left_menu_login_text).performClick();
		((AlertDialog) latestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		advance(0);
		// After the refusal the dialog closes, the label and stored id stay as they were, and no
		// login screen is started.
		waitFor(() -> !latestDialog().isShowing());
		assertEquals("Logout", menuLabel(home));
		assertEquals("404", PreferenceManager.getDefaultSharedPreferences(app()).getString("user_id_social_media", ""));
		assertNull(shadowOf(app()).getNextStartedActivity());
	}

	private ActivityController<HomeActivity> startHome() {
		launch(SplashActivity.class, new Intent(app(), SplashActivity.class));
		// After 3000 ms the splash starts Home; that intent is used to build Home through a
		// controller the test can pause and resume.
		advance(3000);
		waitFor(() -> shadowOf(app()).peekNextStartedActivity() != null);
		return Robolectric.buildActivity(HomeActivity.class, nextStarted(HomeActivity.class)).setup();
	}

	/** A new account with a fresh mobile number, signed up on the server; its password is "secret1". */
	private String signUp() throws Exception {
		// nanoTime modulo 1e9, zero-padded to nine digits after a leading 9, always gives ten
		// digits: a remainder of 12345 gives "9000012345".
		String mobile = String.format("9%09d", System.nanoTime() % 1000000000L);
		HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + server.port() + "/LoginNewVersion")
				.openConnection();
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "application/json");
		// With isLogin "False" the request carries the signup form, and the password "secret1"
		// that logIn types later.
		c.getOutputStream().write(new JSONObject().put("isLogin", "False").put("loginType", "3").put("contactNo", mobile)
				.put("password", "secret1").put("firstName", "Asha").toString().getBytes("UTF-8"));
		try (Scanner in = new Scanner(c.getInputStream(), "UTF-8")) {
			// The "\\A" delimiter reads the whole body as one token; success is judged by a
			// substring match.
			assertTrue(in.useDelimiter("\\A").next().contains("\"Success\":true"));
		}
		return mobile;
	}

	/** Menu "Login", the login screen, back to Home (paused meanwhile). */
	private static void logIn(ActivityController<HomeActivity> controller, String mobile) {
		controller.get().findViewById(R.id.left_menu_login_text).performClick();
		// Home is paused while the login screen runs and resumed afterwards, bracketing the login
		// as a real switch of screens would.
		controller.pause();
		LoginSignupActivity login = launch(LoginSignupActivity.class, nextStarted(LoginSignupActivity.class));
		((EditText) login.findViewById(R.id.activity_login_username_editText)).setText(mobile);
		((EditText) login.findViewById(R.id.activity_login_password_editText)).setText("secret1");
		login.findViewById(R.id.activity_login_signup_login_textView).performClick();
		waitFor(login::isFinishing);
		controller.resume();
	}

	/** The menu icon, then Grocery, Staples and Dal & Pulses in the side menu's categories. */
	public static void openDalAndPulses(HomeActivity home) {
		home.findViewById(R.id.util_custom_bar_menuimage).performClick();
		ViewGroup categories = (ViewGroup) home.findViewById(R.id.fragment_left_menu_home_linear);
		waitFor(() -> categories.getChildCount() > 0);
		for (String name : new String[] { "Grocery", "Staples" }) {
			((View) withText(categories, name).getParent()).performClick();
			advance(400);
		}
		withText(categories, "Dal & Pulses").performClick();
		advance(400);
	}

	private static String menuLabel(HomeActivity home) {
		return ((TextView) home.findViewById(R.id.left_menu_login_text)).getText().toString();
	}

	private static Fragment content(HomeActivity home) {
		return home.getFragmentManager().findFragmentById(R.id.home_activity_right_framelayout);
	}

	/** A horizontal swipe across the home screen, dx pixels long. */
	private static void swipe(HomeActivity home, float dx) {
		long t = SystemClock.uptimeMillis();
		// A rightward swipe starts at x 20; a leftward one starts at 20 - dx, so -300 runs from
		// 320 back to 20.
		float x = dx > 0 ? 20 : 20 - dx;
		// Down, move and up are 0, 50 and 80 ms apart at a fixed y of 300.
		home.mSlidingMenu.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 300, 0));
		home.mSlidingMenu.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x + dx, 300, 0));
		home.mSlidingMenu.dispatchTouchEvent(MotionEvent.obtain(t, t + 80, MotionEvent.ACTION_UP, x + dx, 300, 0));
	}

	private static TextView withText(View root, String text) {
		// A depth-first search that returns the first match in child order, or null when none
		// matches.
		if (root instanceof TextView && ((TextView) root).getText().toString().equals(text)) {
			return (TextView) root;
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				TextView found = withText(((ViewGroup) root).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** A default delivery address, as the address screen leaves it. */
	private static void saveAddress() {
		AddressBean a = new AddressBean();
		a.setfName("Asha");
		a.setAddress("Connaught Place");
		a.setCity("New Delhi");
		a.setCityID("101");
		a.setStateID("10");
		a.setAddressID("1001");
		// This latitude is the one the side menu's shop list request must carry.
		a.setLat("28.6315");
		a.setLon("77.2167");
		a.setDefault("true");
		new AddressDbHelper(app()).insertAddress(a);
	}
}
