/*
 * Checks the order history screen. Orders are placed straight on the local server through
 * PlacedOrder, then the screen is opened from the side menu as that user, and each row is built by
 * asking the list's adapter for its view. Building rows through getView, not from on-screen
 * children, lets a test hand in an old row as convertView and so check recycling. texts flattens a
 * row into its visible strings; shownMessage and button work on the latest alert dialog. Every
 * order carries a convenience charge of 10, which each expected total includes.
 */
package com.weldenia.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.prinovan.weldenia.R;
import com.weldenia.AppTestBase;
import com.weldenia.server.LocalServer;
import com.weldenia.server.OrderTestData;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Order history (O1), cancel (O2), reorder (O3), and the rows' rules. */
public class OrderHistoryTest extends AppTestBase {

	@Test
	public void menuHistoryListsMyOrdersNewestFirstWithItemsTotalsAndTimes() throws Exception {
		// Ravi's order must not show in Asha's history.
		String me = OrderTestData.user("Asha");
		place(OrderTestData.user("Ravi"), "2", "30", "4", "52", "1");
		String first = place(me, "1", "20", "1", "120", "2", "5", "45", "1");
		String second = place(me, "2", "30", "4", "52", "3");
		ListView list = openHistory(me);
		assertEquals(2, list.getAdapter().getCount());
		// The newest order is item 4 at 52, quantity 3, shipping 30: 3×52 + 30 + 10 = 196.
		List<String> newest = texts(row(list, 0, null));
		assertTrue(newest.toString(), newest.containsAll(Arrays.asList("Daily Needs Store",
				"Order ID - " + second, "Status - Pending", "Besan 500g", "3", "₹52", "Total - ₹196", "Cancel Order")));
		List<String> older = texts(row(list, 1, null));
		// 2×120 + 1×45 + shipping 20 + the order's convenience charge 10.0
		assertTrue(older.toString(), older.containsAll(Arrays.asList("Fresh Mart", "Order ID - " + first,
				"Basmati Rice 1kg", "Maida 1kg", "Total - ₹315")));
		// The date is two digits, a three-letter month and a four-digit year; the time is hh:mm
		// followed by AM or PM.
		assertTrue(older.toString(), older.stream().anyMatch(t -> t.matches("Date - \\d\\d \\w{3} \\d{4}")));
		assertTrue(older.toString(), older.stream().anyMatch(t -> t.matches(".* - \\d\\d:\\d\\d [AP]M")));
		// A pending row offers Cancel Order and no Feedback; after a cancel it is the other way
		// round.
		assertFalse(older.contains("Feedback"));
	}

	@Test
	public void cancellingAPendingOrderShowsItCancelledAfterTheReload() throws Exception {
		String me = OrderTestData.user("Bina");
		String id = place(me, "1", "20", "1", "120", "2");
		ListView list = openHistory(me);
		row(list, 0, null).findViewById(R.id.adapter_history_cancel).performClick();
		assertEquals("Are you sure you want to cancel this order?", shownMessage());
		button(DialogInterface.BUTTON_POSITIVE).performClick();
		// The reload after the cancel is asynchronous, so the row is rebuilt until it reads
		// Cancelled.
		waitFor(() -> texts(row(list, 0, null)).contains("Status - Cancelled"));
		List<String> row = texts(row(list, 0, null));
		assertTrue(row.contains("Feedback"));
		assertFalse(row.contains("Cancel Order"));
		// The 30 minutes come from the deliverTime "30" that place always sends.
		assertTrue(row.toString(), row.contains(app().getString(R.string.delivery_time) + " - 30 min"));
		// Only a pending order of its own user cancels.
		assertFalse(cancel(id, me));
		// A second, still pending order, so the other-user check below fails for the user and not
		// for the status.
		String other = place(me, "2", "30", "4", "52", "1");
		assertFalse(cancel(other, OrderTestData.user("Chetan")));
		assertTrue(cancel(other, me));
	}

	@Test
	public void reorderPlacesANewPendingOrderWithTheSameItemsAndReloads() throws Exception {
		String me = OrderTestData.user("Dev");
		String id = place(me, "1", "20", "1", "120", "2");
		// The original is cancelled first, so after the reorder the one pending order in the list
		// must be the new one.
		cancel(id, me);
		ListView list = openHistory(me);
		row(list, 0, null).findViewById(R.id.reorderHistory).performClick();
		assertEquals(app().getString(R.string.reorder_alert_msg), shownMessage());
		button(DialogInterface.BUTTON_POSITIVE).performClick();
		// Confirming the reorder leads to a second dialog, a success message, whose OK starts the
		// reload.
		waitFor(() -> shownMessage().startsWith("Your order has been placed again."));
		button(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> list.getAdapter().getCount() == 2);
		List<String> top = texts(row(list, 0, null));
		// Item 1 at 120, quantity 2, shipping 20: 2×120 + 20 + 10 = 270.
		assertTrue(top.toString(), top.containsAll(Arrays.asList("Status - Pending", "Basmati Rice 1kg", "2",
				"Total - ₹270")));
		assertFalse(top.contains("Order ID - " + id));
		assertTrue(texts(row(list, 1, null)).contains("Status - Cancelled"));
	}

	@Test
	public void aRecycledRowShowsNeitherTheTotalNorTheItemsOfTheRowBefore() throws Exception {
		String me = OrderTestData.user("Esha");
		// Newest first, row 2 is this order (125 + 0 + 10 = 135), row 1 the one with no items (30
		// + 10 = 40), and row 0 the one priced 49.5 (49.5 + 20 + 10 = 79.5).
		place(me, "3", "0", "1", "125", "1");
		place(me, "2", "30");
		place(me, "1", "20", "1", "49.5", "1");
		ListView list = openHistory(me);
		// Row 2 is built fresh, then handed back as convertView for rows 1 and 0, as a list does
		// when it scrolls.
		View recycled = row(list, 2, null);
		assertTrue(texts(recycled).contains("Total - ₹135"));
		List<String> noItems = texts(row(list, 1, recycled));
		assertFalse(noItems.toString(), noItems.contains("Basmati Rice 1kg"));
		assertTrue(noItems.contains("Total - ₹40"));
		List<String> fraction = texts(row(list, 0, recycled));
		// 49.5 is no whole number: the row shows no total rather than the one before.
		assertFalse(fraction.toString(), fraction.stream().anyMatch(t -> t.startsWith("Total")));
		assertTrue(fraction.contains("₹49.5"));
	}

	@Test
	public void aReplyWithoutAnOrderListShowsNoData() {
		// The real handler is kept and put back in finally, since the server is shared with the
		// tests that follow.
		LocalServer.Endpoint real = server.endpoint("GetOrderHistory");
		// A success reply whose result is null, so there is no order list to read.
		server.register("GetOrderHistory", r -> LocalServer.reply(true, "No orders found.", null));
		try {
			ListView list = openHistory(OrderTestData.user("Farah"));
			assertEquals(0, list.getCount());
			assertEquals(app().getString(R.string.no_data_available), latestToast());
		} finally {
			server.register("GetOrderHistory", real);
		}
	}

	/** Places an order of one vendor through the server's PlacedOrder; items are id, price, quantity triples. */
	private static String place(String userId, String vendorId, String shipping, String... items) throws Exception {
		// items is read as flat triples; a length that is not a multiple of 3 throws on items[i +
		// 1] or items[i + 2], and no items gives an order with an empty item list.
		JsonArray lst = new JsonArray();
		for (int i = 0; i < items.length; i += 3) {
			JsonObject item = OrderTestData.json("itemId", items[i], "price", items[i + 1], "itemQty", items[i + 2]);
			lst.add(item);
		}
		JsonObject vendor = OrderTestData.json("vendorId", vendorId, "shippingAmount", shipping, "deliverTime", "30");
		vendor.add("lstItems", lst);
		JsonArray orderList = new JsonArray();
		orderList.add(vendor);
		JsonObject body = OrderTestData.json("userId", userId, "isCOD", "true", "transactionId", "", "convenienceCharge", "10.0");
		body.add("orderList", orderList);
		// The new order's id, read from Result.orderId of the server's reply.
		return OrderTestData.post("PlacedOrder", body).getAsJsonObject("Result").get("orderId").getAsString();
	}

	private static boolean cancel(String orderId, String userId) throws Exception {
		// True when OrderTestData.ok reads the server's CancelOrder reply as a success.
		return OrderTestData.ok("CancelOrder", OrderTestData.json("orderId", orderId, "userId", userId));
	}

	/** Logged in as the user, from the app's start through the side menu's History; the history's list. */
	private ListView openHistory(String userId) {
		// With a user id and login type "3" stored before start-up, the app starts logged in and
		// skips the login screen.
		PreferenceManager.getDefaultSharedPreferences(app()).edit().putString("user_id_social_media", userId)
				.putString("social_id_loginType", "3").commit();
		HomeActivity home = startApp();
		// Lets start-up and then the menu tap's posted work run before the next step.
		advance(2000);
		home.findViewById(R.id.left_menu_history_text).performClick();
		advance(600);
		// The menu tap only records an intent; the test launches HistoryActivity with it and takes
		// its list.
		ListView list = (ListView) launch(HistoryActivity.class, nextStarted(HistoryActivity.class))
				.findViewById(R.id.fragment_history_listview);
		// The adapter is set only once the server's history reply arrives.
		waitFor(() -> list.getAdapter() != null);
		return list;
	}

	private static View row(ListView list, int position, View convertView) {
		// A null convertView makes the adapter build a new row; a non-null one is filled in again.
		return list.getAdapter().getView(position, convertView, list);
	}

	/** The texts of the visible text views of a row, whether or not the row is on screen. */
	static List<String> texts(View view) {
		List<String> out = new ArrayList<>();
		// A hidden view and its whole subtree add nothing, so text left in a row that was hidden
		// does not count.
		if (view.getVisibility() != View.VISIBLE) {
			return out;
		}
		// Empty text views are skipped, so an empty list means no visible text at all.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				out.addAll(texts(((ViewGroup) view).getChildAt(i)));
			}
		}
		return out;
	}

	static String shownMessage() {
		AlertDialog dialog = (AlertDialog) latestDialog();
		TextView message = (TextView) dialog.findViewById(android.R.id.message);
		// Gives "" when the dialog is not showing or has no message view, so waitFor conditions
		// can poll it.
		return dialog.isShowing() && message != null ? message.getText().toString() : "";
	}

	private static View button(int which) {
		return ((AlertDialog) latestDialog()).getButton(which);
	}
}
