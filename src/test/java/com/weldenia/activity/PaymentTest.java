package com.weldenia.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;

import com.prinovan.weldenia.R;
import com.weldenia.database.CartDao;
import com.weldenia.server.CartEndpoints;
import com.weldenia.utils.JDConstants;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Method;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Gift wrap and card payment for super-category 5 (issue 14, C8, C10); the gateway is billing. */
public class PaymentTest extends CartTestBase {

	private static final String RESULT_PAGE = "http://payments.example/ccavResponseHandler.aspx";

	/** From the summary: a gift wrap is picked, the address confirmed; returns the payment screen's request. */
	private static ShadowActivity.IntentForResult pickWrapAndPay(CheckoutCartActiviry summary, int wrap) {
		RecyclerView wraps = (RecyclerView) summary.findViewById(R.id.activity_checkout_list_recycler_view);
		waitFor(() -> wraps.getAdapter() != null && wraps.getAdapter().getItemCount() == 2);
		assertEquals("Click on the gift wrap if you want to gift!!", text(summary.findViewById(android.R.id.content),
				R.id.txtvwGiftOfferLabel));
		wraps.measure(0, 0);
		wraps.layout(0, 0, 480, 4000);
		wraps.getChildAt(wrap).performClick();
		summary.findViewById(R.id.cart_screen_layout_checkout_button).performClick();
		launch(AddressFillActivity.class, nextStarted(AddressFillActivity.class))
				.findViewById(R.id.add_address_bottom).performClick();
		waitFor(() -> shadowOf(summary).peekNextStartedActivityForResult() != null && shadowOf(summary)
				.peekNextStartedActivityForResult().intent.getComponent().getClassName()
				.equals(CCAvenueActivity.class.getName()));
		nextStarted(CCAvenueActivity.class);
		return shadowOf(summary).getNextStartedActivityForResult();
	}

	/** The gateway's part, which the WebView would play: it returns to the result page, whose html goes to the app. */
	private static CCAvenueActivity pay(Intent intent) throws Exception {
		CCAvenueActivity payment = launch(CCAvenueActivity.class, intent);
		WebView web = (WebView) payment.findViewById(R.id.activity_ccave_webview);
		ShadowWebView page = shadowOf(web);
		waitFor(() -> page.getWebViewClient() != null);
		String html = post(RESULT_PAGE, "application/x-www-form-urlencoded",
				"order_id=" + intent.getStringExtra("order_id"));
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
		assertEquals("₹675.0", text(summary.findViewById(android.R.id.content),
				R.id.cart_screen_text_payableamountvalue));
		ShadowActivity.IntentForResult request = pickWrapAndPay(summary, 1);
		// Gold foil box, 50.
		assertEquals("₹50", text(summary.findViewById(android.R.id.content), R.id.addtocart_giftwrap));
		assertEquals(1, request.requestCode);
		assertEquals("725.0", request.intent.getStringExtra("amount"));
		assertTrue(request.intent.getStringExtra("order_id").startsWith("ORD"));
		CCAvenueActivity payment = pay(request.intent);
		assertEquals("Transaction Cancelled!", latestToast());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(payment).getResultCode());
		shadowOf(summary).receiveResult(request.intent, Activity.RESULT_CANCELED, null);
		assertNull(shadowOf(app()).getNextStartedActivity());
		assertEquals(1, new CartDao(app()).getCartProductsDetails().size());
	}

	@Test
	public void aPaidCardPaymentPlacesTheOrderUnderItsIdWithTheGiftWrap() throws Exception {
		WeldeNiaApplication.getInstance().setSuperCategoryID("5");
		CheckoutCartActiviry summary = checkOut(openCart(0, "Kaju Katli 500g", 1));
		ShadowActivity.IntentForResult request = pickWrapAndPay(summary, 0);
		CCAvenueActivity payment;
		CartEndpoints.setPaid(true);
		try {
			payment = pay(request.intent);
		} finally {
			CartEndpoints.setPaid(false);
		}
		assertEquals("Transaction Successful!", latestToast());
		assertEquals(Activity.RESULT_OK, shadowOf(payment).getResultCode());
		shadowOf(summary).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(payment).getResultIntent());
		waitFor(() -> alert() != null && alert().isShowing()
				&& alertText().equals(app().getString(R.string.message_checkout_success)));
		pressOk();
		nextStarted(HistoryActivity.class);
		String orderId = request.intent.getStringExtra("order_id");
		String history = post(JDConstants.BASE_URL + "GetOrderHistory", "application/json",
				"{\"userId\":\"" + android.preference.PreferenceManager.getDefaultSharedPreferences(app())
						.getString("user_id_social_media", "") + "\"}");
		assertTrue(history, history.contains("\"orderId\":\"" + orderId + "\""));
		assertTrue(history, history.contains("\"giftWrapPrice\":\"30\""));
		assertEquals(0, new CartDao(app()).getCartProductsDetails().size());
	}
}
