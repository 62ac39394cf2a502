/*
 * Checks gift wrap and card payment at checkout. pickWrapAndPay drives from the order summary
 * through the wrap choice and the address confirmation up to the payment screen's request. pay
 * then does the WebView's job: it fetches the gateway's result page from the local server for that
 * order and hands its HTML to the activity's JavaScript interface, as a loaded page would. Whether
 * the gateway reports the order paid is a static switch on CartEndpoints, set only around a
 * payment and always reset.
 */
package com.weldenia.activity;

import android.app.Activity;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;

import com.prinovan.weldenia.R;
import com.weldenia.database.CartDao;
import com.weldenia.server.CartEndpoints;
import com.weldenia.utils.JDConstants;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Method;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Gift wrap and card payment for super-category 5 (issue 14, C8, C10); the gateway is billing. */
public class PaymentTest extends CartTestBase {

	/**
	 * The URL passed to onPageFinished and posted to by pay; the test fetches this page itself
	 * with the order's id.
	 */
	private static final String RESULT_PAGE = "http://payments.example/ccavResponseHandler.aspx";

	/** From the summary: a gift wrap is picked, the address confirmed; returns the payment screen's request. */
	private static IntentForResult pickWrapAndPay(CheckoutCartActiviry summary, int wrap) {
		RecyclerView wraps = (RecyclerView) summary.findViewById(R.id.activity_checkout_list_recycler_view);
		// Two wraps are offered; the list is measured and laid out by hand so that getChildAt
		// finds the row to tap.
		waitFor(() -> wraps.getAdapter() != null && wraps.getAdapter().getItemCount() == 2);
		wraps.measure(0, 0);
		wraps.layout(0, 0, 480, 4000);
		wraps.getChildAt(wrap).performClick();
		summary.findViewById(R.id.cart_screen_layout_checkout_button).performClick();
		launch(AddressFillActivity.class, nextStarted(AddressFillActivity.class))
				.findViewById(R.id.add_address_bottom).performClick();
		// Other screens may start first, so this waits until the summary has started
		// CCAvenueActivity for a result.
		waitFor(() -> shadowOf(summary).peekNextStartedActivityForResult() != null && shadowOf(summary)
				.peekNextStartedActivityForResult().intent.getComponent().getClassName()
				.equals(CCAvenueActivity.class.getName()));
		// Also takes that start off the queue of plainly started activities, so later nextStarted
		// checks don't meet it.
		nextStarted(CCAvenueActivity.class);
		return shadowOf(summary).getNextStartedActivityForResult();
	}

	/** Plays the WebView's part: the gateway returns to the result page, whose html goes to the app's interface. */
	private static CCAvenueActivity pay(Intent intent) throws Exception {
		CCAvenueActivity payment = launch(CCAvenueActivity.class, intent);
		WebView web = (WebView) payment.findViewById(R.id.activity_ccave_webview);
		ShadowWebView page = shadowOf(web);
		waitFor(() -> page.getWebViewClient() != null);
		// The order id sent is the one in the payment request, so the page tells that order's paid
		// state.
		String html = post(RESULT_PAGE, "application/x-www-form-urlencoded", "order_id=" + intent.getStringExtra("order_id"));
		// The finished result page leads the activity to ask for the HTML through the HTMLOUT
		// interface; processHTML is called here directly with the page in a head tag, and made
		// accessible since its class need not be public.
		page.getWebViewClient().onPageFinished(web, RESULT_PAGE);
		Object js = page.getJavascriptInterface("HTMLOUT");
		Method processHtml = js.getClass().getMethod("processHTML", String.class);
		processHtml.setAccessible(true);
		processHtml.invoke(js, "<head>" + html + "</head>");
		assertTrue(payment.isFinishing());
		return payment;
	}

	@Test
	public void aPickedGiftWrapIsPaidForButTheUnpaidGatewayPlacesNoOrder() throws Exception {
		CheckoutCartActiviry summary = checkOut(openCart(SWEETS, "Kaju Katli 500g", 1));
		// 675.0 before any wrap; wrap 1 costs 50, so the gateway is asked for 725.0.
		assertEquals("₹675.0", text(summary, R.id.cart_screen_text_payableamountvalue));
		IntentForResult request = pickWrapAndPay(summary, 1);
		// Gold foil box, 50.
		assertEquals("₹50", text(summary, R.id.addtocart_giftwrap));
		assertEquals("725.0", request.intent.getStringExtra("amount"));
		CCAvenueActivity payment = pay(request.intent);
		assertEquals("Transaction Cancelled!", latestToast());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(payment).getResultCode());
		// Handing the cancelled result back to the summary must start nothing and leave the cart's
		// one item in place.
		shadowOf(summary).receiveResult(request.intent, Activity.RESULT_CANCELED, null);
		assertNull(shadowOf(app()).getNextStartedActivity());
		assertEquals(1, new CartDao(app()).getCartProductsDetails().size());
	}

	@Test
	public void aPaidCardPaymentPlacesTheOrderUnderItsIdWithTheGiftWrap() throws Exception {
		// As the sweets tile sets it.
		WeldeNiaApplication.getInstance().setSuperCategoryID("5");
		CheckoutCartActiviry summary = checkOut(openCart(DIRECT, "Kaju Katli 500g", 1));
		IntentForResult request = pickWrapAndPay(summary, 0);
		CCAvenueActivity payment;
		// Paid only for this one payment; finally resets it, so a failed assert cannot leave later
		// tests with a paid gateway.
		CartEndpoints.setPaid(true);
		try {
			payment = pay(request.intent);
		} finally {
			CartEndpoints.setPaid(false);
		}
		assertEquals("Transaction Successful!", latestToast());
		shadowOf(summary).receiveResult(request.intent, shadowOf(payment).getResultCode(),
				shadowOf(payment).getResultIntent());
		// Confirms the success alert, which leads to the history screen and an empty cart.
		ok(R.string.message_checkout_success);
		nextStarted(HistoryActivity.class);
		assertEquals(0, new CartDao(app()).getCartProductsDetails().size());
		String history = post(JDConstants.BASE_URL + "GetOrderHistory", "application/json", "{\"userId\":\""
				+ PreferenceManager.getDefaultSharedPreferences(app()).getString("user_id_social_media", "") + "\"}");
		assertTrue(history, history.contains("\"orderId\":\"" + request.intent.getStringExtra("order_id") + "\""));
		// Wrap 0 is recorded with the order at 30.
		assertTrue(history, history.contains("\"giftWrapPrice\":\"30\""));
	}

	@Test
	public void aKeyPageThatFailsEndsThePaymentCancelled() throws Exception {
		CheckoutCartActiviry summary = checkOut(openCart(SWEETS, "Kaju Katli 500g", 1));
		IntentForResult request = pickWrapAndPay(summary, 1);
		// While the key page fails, the payment screen closes itself as cancelled with that toast.
		whileFailing("GetRSA.aspx", () -> {
			CCAvenueActivity payment = launch(CCAvenueActivity.class, request.intent);
			waitFor(payment::isFinishing);
			assertEquals("Toast: Exception occured while opening webview.", latestToast());
			assertEquals(Activity.RESULT_CANCELED, shadowOf(payment).getResultCode());
		});
	}
}
