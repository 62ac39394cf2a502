/*
 * Exercises the Offers tab of HomeActivity and the item screen an offer opens, against the test
 * server. A default address is saved first, so the tab loads offers for that address's city. The
 * tests cover the list: its rows, a swipe reload, row expansion, and the empty view that leads to
 * the shop. On OfferDetailActivity they cover the shown info, leaving before the details arrive, a
 * failed load and its retry, adding to the cart, and opening the vendor. The home field, set by
 * openOffersTab, is what current() reads, so every test opens the tab before touching fragments.
 */
package com.weldenia.fragment;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.prinovan.weldenia.R;
import com.weldenia.AppTestBase;
import com.weldenia.activity.HomeActivity;
import com.weldenia.activity.OfferDetailActivity;
import com.weldenia.activity.VendorCategoryActivity;
import com.weldenia.database.CartDao;

import com.weldenia.server.LocalServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Offers tab and an offer item's details: its cart quantity, other sellers and vendor. */
public class OffersTest extends AppTestBase {

	/**
	 * Set by openOffersTab; current() reads the fragment manager through it, so it is null until
	 * the tab has been opened.
	 */
	private HomeActivity home;

	/** Starts the app, saves a default address in that city as the address screen does, opens the Offers tab. */
	private ListView openOffersTab(String area, String areaId, String city, String cityId, String stateId) {
		home = startApp();
		saveDefaultAddressIn(area, areaId, city, cityId, stateId);
		home.findViewById(R.id.home_bottom_offerText).performClick();
		// Switching tabs is not immediate. The helper waits for the OfferFragment and its view,
		// and then for the list's adapter, before returning rows to read.
		waitFor(() -> current() instanceof OfferFragment && current().getView() != null);
		ListView list = (ListView) current().getView().findViewById(R.id.fragment_offer_list_listview);
		waitFor(() -> list.getAdapter() != null);
		return list;
	}

	private Fragment current() {
		// The fragment in the home screen's right frame, which changes as tabs and the empty
		// view's link are used.
		return home.getFragmentManager().findFragmentById(R.id.home_activity_right_framelayout);
	}

	/** The Dal day offer's item, opened from its row; the screen is shown once GetItemDetail has answered. */
	private OfferDetailActivity openDalDayOffer() {
		ListView list = openOffersTab("Connaught Place", "1001", "New Delhi", "101", "10");
		// Row 3 is an offer that names an item. Its click starts OfferDetailActivity, and that
		// Intent is taken and launched.
		list.performItemClick(list.getChildAt(3), 3, 3);
		OfferDetailActivity detail = launch(OfferDetailActivity.class, nextStarted(OfferDetailActivity.class));
		waitFor(() -> detail.findViewById(R.id.offer_detail_info_scrollview).getVisibility() == View.VISIBLE);
		return detail;
	}

	private static ListView popupList(Context context) {
		// Each popup is added to the window manager as a view. The last one is the newest popup,
		// and its view tree is searched for the list inside it.
		List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(context.getSystemService(Context.WINDOW_SERVICE))).getViews();
		return find(windows.get(windows.size() - 1));
	}

	/**
	 * A depth-first search that returns the view itself when it is a ListView, otherwise the first
	 * ListView below it, or null when there is none.
	 */
	private static ListView find(View view) {
		if (view instanceof ListView) {
			return (ListView) view;
		}
		// For a view that is not a ViewGroup the loop condition fails at once, so it falls through
		// to null.
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			ListView found = find(((ViewGroup) view).getChildAt(i));
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	@Test
	public void offersOfTheCityShowTheirCouponsAndASwipeReloadsThem() {
		ListView list = openOffersTab("Connaught Place", "1001", "New Delhi", "101", "10");
		assertEquals(6, list.getAdapter().getCount());
		// advance(100) lets the rows' pending UI work run before their texts are read.
		advance(100);
		assertEquals(Arrays.asList("Welcome recharge", "10% off your first mobile recharge, up to Rs 50.",
				"Use Coupon:  WELCOME10", "Valid till: 31/12/2027"), visibleTexts(list.getChildAt(0)));
		// An offer that names no item has no detail screen.
		list.performItemClick(list.getChildAt(1), 1, 1);
		assertNull(shadowOf(app()).getNextStartedActivity());
		// A swipe down from the top of the list loads them again, without doubling them.
		SwipeRefreshLayout swipe = (SwipeRefreshLayout) current().getView().findViewById(R.id.fragment_offer_list_swipe);
		// All events share the down time t. The finger goes down at y 20 and moves to 60 and then
		// 400 at x 50 before lifting, a drag of 380 pixels down from near the top.
		long t = SystemClock.uptimeMillis();
		for (int[] e : new int[][]{{MotionEvent.ACTION_DOWN, 20}, {MotionEvent.ACTION_MOVE, 60}, {MotionEvent.ACTION_MOVE, 400},
				{MotionEvent.ACTION_UP, 400}}) {
			swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, e[0], 50, e[1], 0));
		}
		assertTrue(swipe.isRefreshing());
		// The spinner's animation, whose end calls the listener, is not run here: call the listener as it would.
		((OfferFragment) current()).onRefresh();
		waitFor(() -> !swipe.isRefreshing());
		// The count is still six after the reload, so the reloaded offers replace the old ones
		// rather than being appended.
		assertEquals(6, list.getAdapter().getCount());
	}

	@Test
	public void aRowReusedForAnotherOfferShowsItsDescriptionCollapsed() {
		ListView list = openOffersTab("Connaught Place", "1001", "New Delhi", "101", "10");
		advance(100);
		View row = list.getChildAt(0);
		TextView description = (TextView) row.findViewById(R.id.adapter_offer_text_description);
		// Tapping the description expands it; advance(300) lets the expansion run until the text
		// allows 40 lines.
		description.performClick();
		advance(300);
		assertEquals(40, description.getMaxLines());
		// The list binds the row's view to another offer, as it does when the row scrolls away.
		list.getAdapter().getView(5, row, list);
		// Binding the same row view to offer 5 sets the description back to 2 lines.
		assertEquals(2, description.getMaxLines());
	}

	@Test
	public void aCityWithoutOffersShowsTheNoOffersViewWhichLeadsToTheShop() {
		// This address's city has no offers in the server data, so the list gives way to the
		// no-offers view.
		openOffersTab("Indiranagar", "3001", "Bengaluru", "301", "30");
		View none = current().getView().findViewById(R.id.fragment_offer_list_container);
		waitFor(() -> none.getVisibility() == View.VISIBLE);
		// The empty view's text leads to the shop, which replaces the offers fragment in the
		// frame.
		none.findViewById(R.id.empty_list_tv).performClick();
		waitFor(() -> current() instanceof NewShopFrament);
	}

	@Test
	public void anOfferRowOpensItsItemWithPriceVendorPhotosAndReviews() {
		OfferDetailActivity detail = openDalDayOffer();
		List<String> texts = visibleTexts(detail.findViewById(R.id.offer_detail_info_scrollview));
		// The offer's seller, though another in the area is cheaper; none of the others serves all its areas.
		assertTrue(texts.toString(), texts.containsAll(Arrays.asList("2 Photos", "Toor Dal 1kg", "₹ 160",
				"Unpolished split pigeon peas.", "Fresh Mart", "Delivery Time 30 Min ")));
		// The link to other sellers stays hidden.
		assertFalse(detail.findViewById(R.id.product_detail_view_other_seller).isShown());
		assertEquals(Arrays.asList("Info", "Review(s)"), Arrays.asList(detail.mPager.getAdapter().getPageTitle(0),
				detail.mPager.getAdapter().getPageTitle(1)));
		// The page at index 1, titled Review(s), gets the offer's vendor id "1" as its argument.
		assertEquals("1", detail.getFragmentSparseArray().get(1).getArguments().getString("vendor_id"));
	}

	@Test
	public void leavingAnOfferItemBeforeItsDetailsArriveEndsCleanly() throws Exception {
		ListView list = openOffersTab("Connaught Place", "1001", "New Delhi", "101", "10");
		// The item's details are held back until the screen is gone.
		LocalServer.Endpoint real = server.endpoint("GetItemDetail");
		CountDownLatch left = new CountDownLatch(1);
		server.register("GetItemDetail", request -> {
			left.await();
			return real.handle(request);
		});
		try {
			list.performItemClick(list.getChildAt(3), 3, 3);
			// Built with Robolectric directly, so the test can drive its lifecycle through pause,
			// stop and destroy by hand.
			ActivityController<OfferDetailActivity> detail = Robolectric.buildActivity(OfferDetailActivity.class,
					nextStarted(OfferDetailActivity.class)).setup();
			detail.get().onBackPressed();
			detail.pause().stop().destroy();
		} finally {
			left.countDown();
			server.register("GetItemDetail", real);
		}
		waitForServerCalls();
	}

	@Test
	public void anOfferItemWhoseDetailsFailToLoadOffersARetry() {
		ListView list = openOffersTab("Connaught Place", "1001", "New Delhi", "101", "10");
		list.performItemClick(list.getChildAt(3), 3, 3);
		Intent intent = nextStarted(OfferDetailActivity.class);
		// A one-element array lets the lambda store the activity it launches.
		OfferDetailActivity[] detail = new OfferDetailActivity[1];
		// While GetItemDetail fails, the screen is launched, its first page fragment is awaited,
		// and the failing call is allowed to finish.
		whileFailing("GetItemDetail", () -> {
			detail[0] = launch(OfferDetailActivity.class, intent);
			waitFor(() -> detail[0].getFragmentSparseArray().get(0) != null);
			waitForServerCalls();
		});
		// The first page's container holds the retry control as its first child. Clicking it once
		// the endpoint works again loads the details and shows the info.
		ViewGroup retry = (ViewGroup) detail[0].getFragmentSparseArray().get(0).getView().findViewById(R.id.container);
		assertTrue(retry.isShown());
		retry.getChildAt(0).performClick();
		waitFor(() -> detail[0].findViewById(R.id.offer_detail_info_scrollview).getVisibility() == View.VISIBLE);
	}

	@Test
	public void theOfferItemGoesIntoTheCartOnceWithThePickedQuantity() {
		OfferDetailActivity detail = openDalDayOffer();
		View add = detail.findViewById(R.id.product_detail_add_to_cart);
		add.performClick();
		ListView quantities = popupList(detail);
		// Stock 40, at most 10 to pick.
		assertEquals(10, quantities.getAdapter().getCount());
		// Position 2 is a quantity of 3, which the cart stores for item id 13.
		quantities.performItemClick(quantities.getAdapter().getView(2, null, quantities), 2, 2);
		assertEquals(app().getString(R.string.product_added), latestToast());
		assertEquals("3", new CartDao(detail).getItemQuantity("13"));
		// Again: the cart keeps the first quantity.
		add.performClick();
		ListView again = popupList(detail);
		// Picking position 6 (a quantity of 7) for an item already in the cart is refused, and the
		// first quantity stays.
		again.performItemClick(again.getAdapter().getView(6, null, again), 6, 6);
		assertEquals(app().getString(R.string.product_already_exists_in_cart), latestToast());
		assertEquals("3", new CartDao(detail).getItemQuantity("13"));
	}

	@Test
	public void theOfferItemLeadsToItsVendor() {
		OfferDetailActivity detail = openDalDayOffer();
		// The more-detail link opens the vendor's screen, passing the vendor's id, super category,
		// name and registered flag.
		detail.findViewById(R.id.product_detail_more_detail).performClick();
		Intent vendor = nextStarted(VendorCategoryActivity.class);
		assertEquals("1", vendor.getStringExtra("vendor_id"));
		assertEquals("1", vendor.getStringExtra("vendor_supercategoryID"));
		assertEquals("Fresh Mart", vendor.getStringExtra("vendor_name"));
		assertTrue(vendor.getBooleanExtra("is_registered", false));
	}
}
