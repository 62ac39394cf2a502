package com.weldenia.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;

import com.prinovan.weldenia.R;
import com.weldenia.database.CartDao;
import com.weldenia.database.VendorDao;
import com.weldenia.database.bean.CartDaoBean;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The cart (issue 14, C1-C5): vendors with their items, quantities, ticks, removing, adding more. */
public class CartTest extends CartTestBase {
	@org.junit.Rule public org.junit.rules.Stopwatch sw = new org.junit.rules.Stopwatch() {
		protected void finished(long nanos, org.junit.runner.Description d) { System.out.println("TIMING " + d.getMethodName() + " " + nanos / 1000000); }
	};
	static long T0 = System.currentTimeMillis();
	static void mark(String s) { System.out.println("MARK " + s + " " + (System.currentTimeMillis() - T0)); }

	private static String total(AddToCartActivity cart, int id) {
		return text(cart.findViewById(android.R.id.content), id);
	}

	private static int barColour(AddToCartActivity cart) {
		return ((ColorDrawable) cart.findViewById(R.id.cart_screen_layout_checkout_button).getBackground()).getColor();
	}

	@Test
	public void showsEachVendorWithItsItemsMovShortByAndTheTotals() {
		AddToCartActivity cart = openCart(GROCERY, "Toor Dal 1kg", 1, "Maida 1kg", 2, "Moong Dal 1kg", 1);
		ViewGroup vendors = (ViewGroup) cart.findViewById(R.id.add_to_cart_parent);
		View fresh = vendors.getChildAt(0);
		View daily = vendors.getChildAt(1);
		assertEquals("Fresh Mart", text(fresh, R.id.adapter_addtocart_header_vendorname));
		assertEquals("₹200", text(fresh, R.id.adapter_addtocart_header_mov_text));
		assertEquals("0", text(fresh, R.id.adapter_addtocart_header_shortby_text));
		assertEquals("Daily Needs Store", text(daily, R.id.adapter_addtocart_header_vendorname));
		assertEquals("12.0", text(daily, R.id.adapter_addtocart_header_shortby_text));
		View maida = row(cart, "Maida 1kg");
		assertEquals("30 min", text(maida, R.id.adapter_addtocart_deliverytime_text));
		assertEquals("2", text(maida, R.id.adapter_addtocart_quantity));
		assertEquals("90.0", text(maida, R.id.adapter_addtocart_productFinalprice));
		// 160 + 90 + 138; delivery: shipping 20 + 30 and the charge of two vendors (2 x 25); total = subtotal.
		assertEquals("₹388.0", total(cart, R.id.cart_screen_text_subtotalvalue));
		assertEquals("₹100", total(cart, R.id.cart_screen_text_deliveryfeevalue));
		assertEquals("₹388.0", total(cart, R.id.cart_screen_text_totalvalue));
		// Daily Needs Store is short of its MOV: no checkout.
		assertEquals(0xFFBBBBBB, barColour(cart));
	}

	@Test
	public void aNewQuantityFromThePopupUpdatesTheLineShortByAndTotals() {
		AddToCartActivity cart = openCart(GROCERY, "Moong Dal 1kg", 1, "Basmati Rice 1kg", 1);
		row(cart, "Basmati Rice 1kg").findViewById(R.id.adapter_addtocart_quantity).performClick();
		ListView stock3 = (ListView) shadowOf(app()).getLatestPopupWindow().getContentView();
		assertEquals(3, stock3.getAdapter().getCount());
		row(cart, "Moong Dal 1kg").findViewById(R.id.adapter_addtocart_quantity).performClick();
		ListView popup = (ListView) shadowOf(app()).getLatestPopupWindow().getContentView();
		assertEquals(10, popup.getAdapter().getCount());
		popup.getOnItemClickListener().onItemClick(popup, popup.getAdapter().getView(1, null, popup), 1, 1);
		View moong = row(cart, "Moong Dal 1kg");
		assertEquals("2", text(moong, R.id.adapter_addtocart_quantity));
		assertEquals("276.0", text(moong, R.id.adapter_addtocart_productFinalprice));
		assertEquals("0", text(((ViewGroup) cart.findViewById(R.id.add_to_cart_parent)).getChildAt(0),
				R.id.adapter_addtocart_header_shortby_text));
		assertEquals("₹391.0", total(cart, R.id.cart_screen_text_subtotalvalue));
		assertEquals(0xFFF15860, barColour(cart));
		assertEquals("2", new CartDao(app()).getgetItemQuantity("14"));
	}

	@Test
	public void tickingOutAsksTheChargeForTheVendorsStillTickedAndKeepsEachRowsTags() {
		// Rows of two vendors put in turn: the cart list and the drawn list (by vendor) differ in order.
		AddToCartActivity cart = openCart(GROCERY, "Maida 1kg", 1, "Moong Dal 1kg", 1, "Toor Dal 1kg", 2);
		((CheckBox) row(cart, "Maida 1kg").findViewById(R.id.adapter_addtocart_checkbox_selection)).performClick();
		for (String product : new String[] { "Toor Dal 1kg", "Maida 1kg", "Moong Dal 1kg" }) {
			CartDaoBean bean = (CartDaoBean) row(cart, product).findViewById(R.id.adapter_addtocart_deleteitem)
					.getTag(R.id.TAG_SEVENTH_ID);
			assertEquals(product, bean.getProductName());
		}
		waitFor(() -> total(cart, R.id.cart_screen_text_subtotalvalue).equals("₹458.0"));
		((CheckBox) row(cart, "Moong Dal 1kg").findViewById(R.id.adapter_addtocart_checkbox_selection)).performClick();
		// Only Fresh Mart is still ticked: its shipping 20 and one vendor's charge.
		waitFor(() -> total(cart, R.id.cart_screen_text_deliveryfeevalue).equals("₹45"));
		assertEquals("₹320.0", total(cart, R.id.cart_screen_text_subtotalvalue));
		assertEquals(0xFFF15860, barColour(cart));
		assertEquals(false, ((CheckBox) row(cart, "Moong Dal 1kg")
				.findViewById(R.id.adapter_addtocart_checkbox_selection)).isChecked());
		assertEquals(0, new CartDao(app()).getCheckedVendorItems("2"));
	}

	@Test
	public void removingTheLastItemOfAVendorRemovesTheVendor() {
		AddToCartActivity cart = openCart(GROCERY, "Toor Dal 1kg", 2, "Moong Dal 1kg", 2, "Maida 1kg", 1);
		row(cart, "Moong Dal 1kg").findViewById(R.id.adapter_addtocart_deleteitem).performClick();
		assertEquals(app().getString(R.string.label_deletcart_message), alertText());
		pressOk();
		waitFor(() -> ((ViewGroup) cart.findViewById(R.id.add_to_cart_parent)).getChildCount() == 1);
		assertNull(row(cart, "Moong Dal 1kg"));
		assertEquals(1, new VendorDao(app()).getVendorsDetails().size());
		waitFor(() -> total(cart, R.id.cart_screen_text_deliveryfeevalue).equals("₹45"));
		row(cart, "Maida 1kg").findViewById(R.id.adapter_addtocart_deleteitem).performClick();
		pressOk();
		waitFor(() -> row(cart, "Maida 1kg") == null);
		assertEquals("₹320.0", total(cart, R.id.cart_screen_text_subtotalvalue));
		assertEquals(1, new CartDao(app()).getCartProductsDetails().size());
	}

	@Test
	public void addMoreOpensTheVendorsPageAndTheCartReloadsOnReturn() {
		AddToCartActivity cart = openCart(GROCERY, "Toor Dal 1kg", 2);
		cart.findViewById(R.id.adapter_addtocart_header_addmore).performClick();
		Intent intent = shadowOf(cart).getNextStartedActivityForResult().intent;
		assertEquals(VendorCategoryActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("1", intent.getStringExtra("vendor_id"));
		assertEquals("Fresh Mart", intent.getStringExtra("vendor_name"));
		assertEquals("200", intent.getStringExtra("vendor_mov"));
		assertTrue(intent.getBooleanExtra("is_registered", false));
		// The vendor's page adds an item, then the user comes back.
		put("Maida 1kg", 1);
		cartScreen.pause();
		shadowOf(cart).receiveResult(intent, android.app.Activity.RESULT_CANCELED, null);
		cartScreen.resume();
		waitFor(() -> row(cart, "Maida 1kg") != null);
		assertEquals("₹365.0", total(cart, R.id.cart_screen_text_subtotalvalue));
		ShadowLooper.idleMainLooper();
	}
}
