/*
 * Tests checkout from the cart and the order summary against the local server. Covered are logging
 * in when asked, the stock check that unticks items the shop cannot supply, and the MOV rule. So
 * are applying and cancelling coupons and placing a cash-on-delivery order that then shows in the
 * history. Carts come from CartTestBase's openCart; checkOut logs in and opens the summary the app
 * asks for, and apply types a code and waits for the result line.
 */
package com.weldenia.activity;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.prinovan.weldenia.R;
import com.weldenia.database.CartDao;
import com.weldenia.database.bean.CartDaoBean;

import org.junit.Test;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Checkout (issue 14, C6, C7, C9): login, stock check, the order summary with coupons, cash on delivery. */
public class CheckoutTest extends CartTestBase {

	/** Types the code, taps Apply and waits for the server's answer; returns the result line. */
	private static String apply(CheckoutCartActiviry summary, String code) {
		((EditText) summary.findViewById(R.id.cart_screen_edittext_apply_code_here)).setText(code);
		summary.findViewById(R.id.cart_screen_text_apply_code).performClick();
		// The wait ends as soon as the result line is shown, so that line must not still show an
		// earlier answer when a new code is applied.
		waitFor(() -> summary.findViewById(R.id.cart_screen_text_apply_code_result).isShown());
		return text(summary, R.id.cart_screen_text_apply_code_result);
	}

	@Test
	public void checkoutAsksToLogInThenOpensTheOrderSummary() throws Exception {
		AddToCartActivity cart = openCart(START, "Toor Dal 1kg", 2);
		cart.findViewById(R.id.cart_screen_layout_checkout_button).performClick();
		// The login screen is told which screen sent it through pref_class_name; peek leaves the
		// intent on the queue for logIn to take.
		assertEquals("AddToCartActivity", shadowOf(app()).peekNextStartedActivity().getStringExtra("pref_class_name"));
		logIn();
		waitFor(() -> shadowOf(app()).peekNextStartedActivity() != null);
		Intent intent = nextStarted(CheckoutCartActiviry.class);
		// Toor Dal at 2 x 160 = 320, from one vendor, with a charge of 25.
		assertEquals("320.0", intent.getStringExtra("cart.screen.subtotal"));
		assertEquals("25", intent.getStringExtra("cart.screen.convencecharge"));
		assertEquals(1, intent.getIntExtra("cart.screen.number_of_vendors", 0));
		CheckoutCartActiviry summary = launch(CheckoutCartActiviry.class, intent);
		// Payable is the subtotal plus the charge: 320 + 25 = 345.
		assertEquals("₹345.0", text(summary, R.id.cart_screen_text_payableamountvalue));
	}

	@Test
	public void itemsOutOfStockAreListedAndUntickedInsteadOfCheckingOut() throws Exception {
		// Basmati Rice was put in with 5; the shop has 3 left.
		AddToCartActivity cart = openCart(DIRECT, "Basmati Rice 1kg", 5, "Moong Dal 1kg", 1, "Toor Dal 1kg", 2);
		cart.findViewById(R.id.cart_screen_layout_checkout_button).performClick();
		logIn();
		// The stock check's dialog is recognised by its list view, since another dialog may be the
		// latest one before it shows.
		waitFor(() -> latestDialog() != null
				&& latestDialog().findViewById(R.id.dialog_show_vendor_item_list_popup_list) != null);
		ListView list = (ListView) latestDialog().findViewById(R.id.dialog_show_vendor_item_list_popup_list);
		assertEquals(1, list.getCount());
		assertEquals("Basmati Rice 1kg", text(list.getAdapter().getView(0, null, list),
				R.id.adapter_show_vendor_item_list_row_text_vendorname));
		latestDialog().findViewById(R.id.dialog_show_vendor_item_list_popup_text_confirmbutton).performClick();
		assertFalse(((CheckBox) row(cart, "Basmati Rice 1kg").findViewById(R.id.adapter_addtocart_checkbox_selection))
				.isChecked());
		// Moong Dal stays ticked, so vendor 2 still has one ticked item.
		assertEquals(1, new CartDao(app()).getCheckedVendorItems("2"));
		// No order summary is started while an item is out of stock.
		assertNull(shadowOf(app()).getNextStartedActivity());
	}

	@Test
	public void anEmptyCartOrOneBelowItsMovDoesNotCheckOut() {
		AddToCartActivity cart = openCart(DIRECT);
		cart.findViewById(R.id.cart_screen_layout_checkout_button).performClick();
		// An empty cart is refused with the MOV message.
		assertEquals(app().getString(R.string.mov_amount_is_less), alertText());
		put("Moong Dal 1kg", 1);
		// Pausing and resuming reloads the cart from the database, so the item just put in gets
		// drawn.
		cartScreen.pause().resume();
		waitFor(() -> row(cart, "Moong Dal 1kg") != null);
		cart.findViewById(R.id.cart_screen_layout_checkout_button).performClick();
		// Moong Dal alone comes to 138, below vendor 2's MOV of 150.
		assertEquals(app().getString(R.string.mov_amount_is_less), alertText());
		assertNull(shadowOf(app()).getNextStartedActivity());
	}

	@Test
	public void aListedCouponIsUsedAppliedAndCancelled() throws Exception {
		CheckoutCartActiviry summary = checkOut(openCart(START, "Toor Dal 1kg", 2));
		RecyclerView offers = (RecyclerView) summary.findViewById(R.id.activity_checkout_list_recycler_view);
		waitFor(() -> offers.getAdapter() != null && offers.getAdapter().getItemCount() > 0);
		// The list is measured and laid out by hand at 480 x 4000 so that its rows become child
		// views that can be read and clicked.
		offers.measure(0, 0);
		offers.layout(0, 0, 480, 4000);
		assertFalse(visibleTexts(offers).contains("Mumbai saver"));
		for (int i = 0; i < offers.getChildCount(); i++) {
			TextView coupon = (TextView) offers.getChildAt(i).findViewById(R.id.adapter_offer_text_couponcode);
			// The row's text has two spaces after the colon; clicking it fills in the code field.
			if (coupon.getText().toString().equals("Use Coupon:  SHOP30")) {
				coupon.performClick();
			}
		}
		EditText code = (EditText) summary.findViewById(R.id.cart_screen_edittext_apply_code_here);
		assertEquals("SHOP30", code.getText().toString());
		assertEquals(app().getString(R.string.codeapplied), apply(summary, "SHOP30"));
		// 30 off the charge of 25 takes the whole charge.
		assertEquals("-₹25.0", text(summary, R.id.cart_screen_text_discountvalue));
		// 320 + 25 - 25.
		assertEquals("₹320.0", text(summary, R.id.cart_screen_text_payableamountvalue));
		// Tapping Apply while a code is applied cancels it: the payable goes back to 345, the
		// discount row hides and the field empties.
		summary.findViewById(R.id.cart_screen_text_apply_code).performClick();
		assertEquals("₹345.0", text(summary, R.id.cart_screen_text_payableamountvalue));
		assertFalse(summary.findViewById(R.id.cart_screen_linear_discountvalue).isShown());
		assertEquals("", code.getText().toString());
	}

	@Test
	public void couponsNeedTheirMinimumValueOrTheirItemTicked() throws Exception {
		CheckoutCartActiviry summary = checkOut(openCart(DIRECT, "Toor Dal 1kg", 1, "Maida 1kg", 3));
		summary.findViewById(R.id.cart_screen_text_apply_code).performClick();
		// Apply with an empty field asks for a valid code.
		assertEquals(app().getString(R.string.enter_valid_code), alertText());
		// The subtotal 160 + 3 x 45 = 295 is below SHOP30's minimum of 300.
		assertEquals(app().getString(R.string.label_invalidtotalvaluepromocode) + " ₹300.", apply(summary, "SHOP30"));
		summary.findViewById(R.id.cart_screen_text_apply_code).performClick();
		// A recharge coupon earned with an item that is not in the cart.
		assertEquals(app().getString(R.string.label_invalidproductpromocode) + "Assam Tea 250g in cart.",
				apply(summary, "TEA25"));
		summary.findViewById(R.id.cart_screen_text_apply_code).performClick();
		// DAL15 takes 15 off: 295 + 25 - 15 = 305.
		assertEquals(app().getString(R.string.codeapplied), apply(summary, "DAL15"));
		assertEquals("-₹15.0", text(summary, R.id.cart_screen_text_discountvalue));
		assertEquals("₹305.0", text(summary, R.id.cart_screen_text_payableamountvalue));
	}

	@Test
	public void cashOnDeliveryPlacesTheTickedItemsAndTheHistoryListsTheOrder() throws Exception {
		AddToCartActivity cart = openCart(START, "Toor Dal 1kg", 2, "Moong Dal 1kg", 1);
		// Unticking Moong Dal leaves only vendor 1 to order, with a fee of 20 + 25 = 45.
		row(cart, "Moong Dal 1kg").findViewById(R.id.adapter_addtocart_checkbox_selection).performClick();
		waitFor(() -> text(cart, R.id.cart_screen_text_deliveryfeevalue).equals("₹45"));
		CheckoutCartActiviry summary = checkOut(cart);
		summary.findViewById(R.id.cart_screen_layout_checkout_button).performClick();
		Intent intent = nextStarted(AddressFillActivity.class);
		assertEquals(2, intent.getIntExtra("address.screen.caller", 0));
		launch(AddressFillActivity.class, intent).findViewById(R.id.add_address_bottom).performClick();
		ok(R.string.message_checkout_success);
		// Only the ticked items are ordered and removed, so Moong Dal stays in the cart.
		List<CartDaoBean> left = new CartDao(app()).getCartProductsDetails();
		assertEquals(1, left.size());
		assertEquals("Moong Dal 1kg", left.get(0).getProductName());
		HistoryActivity history = launch(HistoryActivity.class, nextStarted(HistoryActivity.class));
		ListView orders = (ListView) history.findViewById(R.id.fragment_history_listview);
		waitFor(() -> orders.getAdapter() != null && orders.getCount() == 1);
		View order = orders.getAdapter().getView(0, null, orders);
		assertEquals("Fresh Mart", text(order, R.id.adapter_history_shipper_name));
		// The order's total of 365 is the subtotal of 320 plus the fee of 45 that the cart showed.
		assertEquals("Total - ₹365", text(order, R.id.excepted_delivery_total));
	}
}
