/*
 * Tests the cart screen with items written straight into the cart database. Each vendor is drawn
 * as a header with its rows, and the tests read header texts, row texts and totals. They then tap
 * quantities, ticks, delete and add-more, and check that the totals and the checkout bar follow.
 * openCart from CartTestBase builds the cart and waits for it to be drawn, and row and text find
 * views inside it.
 */
package com.weldenia.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.prinovan.weldenia.R;
import com.weldenia.database.CartDao;
import com.weldenia.database.VendorDao;
import com.weldenia.database.bean.CartDaoBean;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The cart (issue 14, C1-C5): vendors with their items, quantities, ticks, removing, adding more. */
public class CartTest extends CartTestBase {

	private static int barColour(AddToCartActivity cart) {
		// The checkout bar's background colour shows whether checkout is allowed: the tests expect
		// 0xFFBBBBBB while a vendor is short of its MOV and 0xFFF15860 when every ticked vendor
		// meets it.
		return ((ColorDrawable) cart.findViewById(R.id.cart_screen_layout_checkout_button).getBackground()).getColor();
	}

	private static String shortBy(AddToCartActivity cart, int vendor) {
		// The vendor argument is the header's position among the drawn vendors, not the vendor id.
		return text(((ViewGroup) cart.findViewById(R.id.add_to_cart_parent)).getChildAt(vendor),
				R.id.adapter_addtocart_header_shortby_text);
	}

	@Test
	public void showsEachVendorWithItsItemsMovShortByAndTheTotals() {
		AddToCartActivity cart = openCart(START, "Toor Dal 1kg", 1, "Maida 1kg", 2, "Moong Dal 1kg", 1);
		View fresh = ((ViewGroup) cart.findViewById(R.id.add_to_cart_parent)).getChildAt(0);
		assertEquals("Fresh Mart", text(fresh, R.id.adapter_addtocart_header_vendorname));
		assertEquals("₹200", text(fresh, R.id.adapter_addtocart_header_mov_text));
		assertEquals("0", shortBy(cart, 0));
		// Vendor 2 has 138 against an MOV of 150, so it is short by 12; vendor 1 has 160 + 90 =
		// 250 against 200, so 0.
		assertEquals("12.0", shortBy(cart, 1));
		View maida = row(cart, "Maida 1kg");
		assertEquals("30 min", text(maida, R.id.adapter_addtocart_deliverytime_text));
		assertEquals("90.0", text(maida, R.id.adapter_addtocart_productFinalprice));
		// 160 + 90 + 138; delivery: shipping 20 + 30 and the charge of two vendors (2 x 25); total = subtotal.
		assertEquals("₹388.0", text(cart, R.id.cart_screen_text_subtotalvalue));
		assertEquals("₹100", text(cart, R.id.cart_screen_text_deliveryfeevalue));
		assertEquals("₹388.0", text(cart, R.id.cart_screen_text_totalvalue));
		// Daily Needs Store is short of its MOV: no checkout.
		assertEquals(0xFFBBBBBB, barColour(cart));
	}

	@Test
	public void aNewQuantityFromThePopupUpdatesTheLineShortByAndTotals() {
		AddToCartActivity cart = openCart(START, "Moong Dal 1kg", 1, "Basmati Rice 1kg", 1);
		row(cart, "Basmati Rice 1kg").findViewById(R.id.adapter_addtocart_quantity).performClick();
		// The popup lists the quantities to choose from: 3 entries for Basmati Rice with a stock
		// of 3, and the next popup shows 10 for Moong Dal with a stock of 20.
		assertEquals(3, ((ListView) shadowOf(app()).getLatestPopupWindow().getContentView()).getCount());
		row(cart, "Moong Dal 1kg").findViewById(R.id.adapter_addtocart_quantity).performClick();
		ListView popup = (ListView) shadowOf(app()).getLatestPopupWindow().getContentView();
		assertEquals(10, popup.getCount());
		// Position 1 picks quantity 2: 2 x 138 = 276 meets vendor 2's MOV of 150, and the subtotal
		// becomes 276 + 115 = 391.
		popup.getOnItemClickListener().onItemClick(popup, popup.getAdapter().getView(1, null, popup), 1, 1);
		assertEquals("276.0", text(row(cart, "Moong Dal 1kg"), R.id.adapter_addtocart_productFinalprice));
		assertEquals("0", shortBy(cart, 0));
		assertEquals("₹391.0", text(cart, R.id.cart_screen_text_subtotalvalue));
		assertEquals(0xFFF15860, barColour(cart));
		assertEquals("2", new CartDao(app()).getItemQuantity("14"));
	}

	@Test
	public void tickingOutAsksTheChargeForTheVendorsStillTickedAndKeepsEachRowsTags() {
		// Rows of two vendors put in turn: the cart list and the drawn list (by vendor) differ in order.
		AddToCartActivity cart = openCart(START, "Maida 1kg", 1, "Moong Dal 1kg", 1, "Toor Dal 1kg", 2);
		// Unticking Maida drops its 45, so the ticked subtotal is 320 + 138 = 458.
		row(cart, "Maida 1kg").findViewById(R.id.adapter_addtocart_checkbox_selection).performClick();
		for (String product : new String[] { "Toor Dal 1kg", "Maida 1kg", "Moong Dal 1kg" }) {
			// Each row's delete button carries in its tag the bean of its own product, whatever
			// position that product has in the cart table.
			assertEquals(product, ((CartDaoBean) row(cart, product).findViewById(R.id.adapter_addtocart_deleteitem)
					.getTag(R.id.TAG_SEVENTH_ID)).getProductName());
		}
		waitFor(() -> text(cart, R.id.cart_screen_text_subtotalvalue).equals("₹458.0"));
		row(cart, "Moong Dal 1kg").findViewById(R.id.adapter_addtocart_checkbox_selection).performClick();
		// Only Fresh Mart is still ticked: its shipping 20 and one vendor's charge.
		waitFor(() -> text(cart, R.id.cart_screen_text_deliveryfeevalue).equals("₹45"));
		assertEquals("₹320.0", text(cart, R.id.cart_screen_text_subtotalvalue));
		assertEquals(0xFFF15860, barColour(cart));
		// No item of vendor 2 is ticked any more in the cart database.
		assertEquals(0, new CartDao(app()).getCheckedVendorItems("2"));
	}

	@Test
	public void removingTheLastItemOfAVendorRemovesTheVendor() {
		AddToCartActivity cart = openCart(START, "Toor Dal 1kg", 2, "Moong Dal 1kg", 2, "Maida 1kg", 1);
		// Deleting asks for confirmation first; ok waits for that dialog and presses OK.
		row(cart, "Moong Dal 1kg").findViewById(R.id.adapter_addtocart_deleteitem).performClick();
		ok(R.string.label_deletcart_message);
		waitFor(() -> ((ViewGroup) cart.findViewById(R.id.add_to_cart_parent)).getChildCount() == 1);
		assertNull(row(cart, "Moong Dal 1kg"));
		assertEquals(1, new VendorDao(app()).getVendorsDetails().size());
		// With vendor 2 gone, the fee is vendor 1's shipping of 20 plus one vendor's charge of 25.
		waitFor(() -> text(cart, R.id.cart_screen_text_deliveryfeevalue).equals("₹45"));
		row(cart, "Maida 1kg").findViewById(R.id.adapter_addtocart_deleteitem).performClick();
		ok(R.string.label_deletcart_message);
		waitFor(() -> row(cart, "Maida 1kg") == null);
		// Only Toor Dal is left, at 2 x 160.
		assertEquals("₹320.0", text(cart, R.id.cart_screen_text_subtotalvalue));
		assertEquals(1, new CartDao(app()).getCartProductsDetails().size());
	}

	@Test
	public void addMoreOpensTheVendorsPageAndTheCartReloadsOnReturn() {
		AddToCartActivity cart = openCart(START, "Toor Dal 1kg", 2);
		cart.findViewById(R.id.adapter_addtocart_header_addmore).performClick();
		// Add more starts the vendor page for a result, so its intent is read from the results
		// queue rather than with nextStarted.
		Intent intent = shadowOf(cart).getNextStartedActivityForResult().intent;
		assertEquals(VendorCategoryActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("1", intent.getStringExtra("vendor_id"));
		assertEquals("200", intent.getStringExtra("vendor_mov"));
		// The vendor's page adds an item, then the user comes back.
		put("Maida 1kg", 1);
		cartScreen.pause();
		// The cart reloads even on a cancelled result: the item put in meanwhile is drawn, and the
		// subtotal becomes 320 + 45 = 365.
		shadowOf(cart).receiveResult(intent, android.app.Activity.RESULT_CANCELED, null);
		cartScreen.resume();
		waitFor(() -> row(cart, "Maida 1kg") != null);
		assertEquals("₹365.0", text(cart, R.id.cart_screen_text_subtotalvalue));
	}
}
