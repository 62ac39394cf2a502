/*
 * Builds carts for the cart, checkout and payment tests without going through the product screens.
 * It saves a default address, empties the cart and vendor tables, and walks the app to the wanted
 * tab when asked. It then writes items into the cart database from fixed catalogue and vendor
 * rows. The cart screen opens either through home's cart icon or from a plain intent, and its
 * controller is kept for pause and resume. Other helpers find drawn rows by product name, sign up
 * and log in a user on the login screen the app opens, and press OK on alerts.
 */
package com.weldenia.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.prinovan.weldenia.R;
import com.weldenia.AppTestBase;
import com.weldenia.beans.AddressBean;
import com.weldenia.beans.getitemdetails.GetItemDetailBeanResult;
import com.weldenia.database.CartDao;
import com.weldenia.database.VendorDao;
import com.weldenia.db.AddressDbHelper;
import com.weldenia.utils.JDConstants;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Random;
import java.util.Scanner;

import static org.robolectric.Shadows.shadowOf;

/** What the cart, checkout and payment tests share: a saved address, the shop's cart, a user, the dialogs. */
abstract class CartTestBase extends AppTestBase {

	/** Catalogue items as GetItemDetail gives them: id, name, price, stock, vendor id. */
	private static final String[][] ITEMS = { { "13", "Toor Dal 1kg", "160", "40", "1" },
			{ "5", "Maida 1kg", "45", "60", "1" }, { "14", "Moong Dal 1kg", "138", "20", "2" },
			{ "1", "Basmati Rice 1kg", "115", "3", "2" }, { "41", "Kaju Katli 500g", "650", "30", "12" } };
	/** Their vendors: id, name, MOV, shipping, delivery time, super-category. */
	private static final String[][] VENDORS = { { "1", "Fresh Mart", "200", "20", "30", "1" },
			{ "2", "Daily Needs Store", "150", "30", "45", "1" }, { "12", "Haldi Sweets", "300", "30", "45", "5" } };

	/** Routes to the cart: the app's start and the Offers tab's cart icon; the start, Shop, the sweets tile, its icon. */
	static final int START = 1, SWEETS = 5, DIRECT = 0;

	/**
	 * openCart sets this; tests pause and resume it to make the cart reload.
	 */
	ActivityController<AddToCartActivity> cartScreen;

	/**
	 * The cart, after a saved address, with the items put in as the product screen does ("name", quantity, ...);
	 * DIRECT opens it with the intent the cart icon builds. Returns the cart once it is drawn.
	 */
	AddToCartActivity openCart(int route, Object... items) {
		AddressBean address = new AddressBean();
		address.setStreet("12 Janpath");
		address.setAddress("Connaught Place");
		address.setCity("New Delhi");
		address.setState("Delhi");
		address.setStateID("10");
		address.setCityID("101");
		address.setDefault("true");
		// The address is marked default on the bean itself rather than through
		// changeDefaultWithAddressId.
		new AddressDbHelper(app()).insertAddress(address);
		// The cart database outlives a test (the app keeps its helper in a static field): start empty.
		new CartDao(app()).deleteAllProductFromCart();
		new VendorDao(app()).deleteAllVendorsFromCart();
		// DIRECT skips the app's start, so no home screen and no tab is opened.
		HomeActivity home = route == DIRECT ? null : startApp();
		if (home != null) {
			// SWEETS goes through the Shop tab and then the sweets tile; any other route opens the
			// Offers tab.
			home.findViewById(route == SWEETS ? R.id.home_bottom_shopText : R.id.home_bottom_offerText).performClick();
			ShadowLooper.idleMainLooper();
			if (route == SWEETS) {
				home.findViewById(R.id.new_fragment_shop_imgSweet).performClick();
				ShadowLooper.idleMainLooper();
			}
		}
		for (int i = 0; i < items.length; i += 2) {
			// Items alternate a product name and an Integer quantity; other types throw
			// ClassCastException, and a name missing from ITEMS puts nothing in.
			put((String) items[i], (Integer) items[i + 1]);
		}
		Intent intent = new Intent(app(), AddToCartActivity.class);
		if (home != null) {
			// The start may have queued other started intents; all of them are taken off so that
			// the next one read is the cart's.
			while (shadowOf(app()).getNextStartedActivity() != null) {
				// screens the start opened before
			}
			home.mCustomActionbar.mCartImage.performClick();
			intent = nextStarted(AddToCartActivity.class);
		}
		// When home exists the intent comes from its cart icon; otherwise it is a plain intent to
		// the cart.
		cartScreen = Robolectric.buildActivity(AddToCartActivity.class, intent).setup();
		AddToCartActivity cart = cartScreen.get();
		int vendors = new VendorDao(app()).getVendorsDetails().size();
		// Waits until one header is drawn for each vendor in the database and, when there are
		// vendors, until the first item's row exists; an empty cart waits only for zero headers.
		waitFor(() -> ((ViewGroup) cart.findViewById(R.id.add_to_cart_parent)).getChildCount() == vendors
				&& (vendors == 0 || row(cart, (String) items[0]) != null));
		return cart;
	}

	/** Puts the item into the cart with the quantity, as ProductDetailActivity does. */
	static void put(String name, int quantity) {
		for (String[] item : ITEMS) {
			for (String[] vendor : VENDORS) {
				// An item is paired only with its own vendor, matched on the vendor id in its
				// fifth column, so each put writes at most one cart row and one vendor row.
				if (item[1].equals(name) && vendor[0].equals(item[4])) {
					GetItemDetailBeanResult bean = new GetItemDetailBeanResult();
					bean.setItemId(item[0]);
					bean.setItemName(name);
					bean.setPrice(item[2]);
					bean.setAvailableStock(item[3]);
					bean.setVendorId(vendor[0]);
					bean.setVendorName(vendor[1]);
					bean.setMinOrderValue(vendor[2]);
					bean.setShippingAmount(vendor[3]);
					bean.setDeliverTime(vendor[4]);
					bean.setSupercategory(vendor[5]);
					bean.setRating("4");
					// Price and stock come from ITEMS while the quantity is the caller's, so
					// Basmati Rice put in with 5 is over its stock of 3.
					bean.setQuantity(String.valueOf(quantity));
					new CartDao(app()).insertProductInCart(bean);
					new VendorDao(app()).insertVendor(bean);
				}
			}
		}
	}

	/** The drawn cart row of the product, or null. */
	static View row(AddToCartActivity cart, String product) {
		ViewGroup vendors = (ViewGroup) cart.findViewById(R.id.add_to_cart_parent);
		for (int v = 0; v < vendors.getChildCount(); v++) {
			ViewGroup rows = (ViewGroup) vendors.getChildAt(v).findViewById(R.id.adapter_addtocart_header_linearlayout);
			for (int i = 0; i < rows.getChildCount(); i++) {
				// Matches the product name exactly and returns the first row found, scanning the
				// vendor headers in drawn order.
				if (text(rows.getChildAt(i), R.id.adapter_addtocart_productname).equals(product)) {
					return rows.getChildAt(i);
				}
			}
		}
		return null;
	}

	static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	static String text(Activity screen, int id) {
		return text(screen.getWindow().getDecorView(), id);
	}

	/** Posts the body to a URL of the local server's hosts and returns the reply. */
	static String post(String url, String type, String body) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		c.setRequestMethod("POST");
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", type);
		try (OutputStream out = c.getOutputStream()) {
			out.write(body.getBytes(StandardCharsets.UTF_8));
		}
		try (Scanner in = new Scanner(c.getInputStream(), "UTF-8")) {
			// The delimiter \A makes the whole reply one token; an empty reply makes next throw
			// NoSuchElementException.
			return in.useDelimiter("\\A").next();
		}
	}

	/** Logs in, on the login screen the app opened, a user who signed up before (as the sign-up screen posts it). */
	static void logIn() throws Exception {
		// A random ten-digit number starting 98: 10000000 plus a value below 89999999 keeps the
		// eight digits after 98 at eight.
		String number = "98" + (10000000 + new Random().nextInt(89999999));
		// isLogin False signs the number up on the server before the app's login screen uses it.
		post(JDConstants.BASE_URL + "LoginNewVersion", "application/json", "{\"contactNo\":\"" + number
				+ "\",\"password\":\"secret1\",\"isLogin\":\"False\",\"loginType\":\"3\",\"firstName\":\"Asha\","
				+ "\"email\":\"asha@example.com\"}");
		// The app must already have started the login screen; nextStarted takes that intent off
		// the queue and fails if it is missing.
		LoginSignupActivity login = launch(LoginSignupActivity.class, nextStarted(LoginSignupActivity.class));
		((EditText) login.findViewById(R.id.activity_login_username_editText)).setText(number);
		((EditText) login.findViewById(R.id.activity_login_password_editText)).setText("secret1");
		login.findViewById(R.id.activity_login_signup_login_textView).performClick();
		waitFor(login::isFinishing);
	}

	/** Checkout from the cart: logs a user in when asked, then opens the order summary the app asks for. */
	CheckoutCartActiviry checkOut(AddToCartActivity cart) throws Exception {
		cart.findViewById(R.id.cart_screen_layout_checkout_button).performClick();
		logIn();
		// The order summary is started only after the login reply, so the loop peeks for a started
		// intent without taking it.
		waitFor(() -> shadowOf(app()).peekNextStartedActivity() != null);
		return launch(CheckoutCartActiviry.class, nextStarted(CheckoutCartActiviry.class));
	}

	static AlertDialog alert() {
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	static String alertText() {
		return shadowOf(alert()).getMessage().toString();
	}

	/** Waits for the message of an OK dialog and presses OK. */
	static void ok(int message) {
		// The match is on the message text, so an older alert still showing with another message
		// is not pressed.
		waitFor(() -> alert() != null && alert().isShowing() && alertText().equals(app().getString(message)));
		alert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs what the OK button posted before the test goes on.
		ShadowLooper.idleMainLooper();
	}
}
