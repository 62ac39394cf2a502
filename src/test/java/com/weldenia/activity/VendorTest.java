/*
 * Drives the shop's vendor screens through the UI and checks what they show and store. vendorPage
 * opens the grocery shop list, picks a tab, waits for its rows, clicks one and launches
 * VendorCategoryActivity with the exact intent the app started; staplesProducts goes one step
 * further to the products screen's intent. Tests then click rows, plus and minus buttons and
 * search, and read the results from the views, the cart and vendor tables, and the intents
 * captured with nextStarted. Server replies arrive asynchronously, so every check on loaded data
 * is preceded by waitFor, and whileFailing makes one named server call fail for the lambda it
 * wraps.
 */
package com.weldenia.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.prinovan.weldenia.R;
import com.weldenia.AppTestBase;
import com.weldenia.database.CartDao;
import com.weldenia.database.VendorDao;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.weldenia.fragment.ShopListTest.alert;
import static com.weldenia.fragment.ShopListTest.list;
import static com.weldenia.fragment.ShopListTest.openShop;
import static com.weldenia.fragment.ShopListTest.text;
import static com.weldenia.fragment.ShopListTest.waitForRows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Shop jobs P5-P10: a vendor's page, its info and photos, its products by sub-category, quantities, search. */
public class VendorTest extends AppTestBase {

	/** From the grocery shop list's tab, the vendor page of a row, started with the intent the app built. */
	static VendorCategoryActivity vendorPage(int tab, int rows, int row) {
		HomeActivity home = openShop(R.id.new_fragment_shop_imgGrosery);
		home.findViewById(tab).performClick();
		ListView list = list(home);
		// Waits until the adapter holds exactly the expected number of rows, so a wrong tab or a
		// partial load never satisfies it. The click below uses getChildAt(row), so the row view
		// must also exist, and advance(100) runs before it.
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == rows);
		advance(100);
		list.performItemClick(list.getChildAt(row), row, row);
		// The vendor page is launched from the intent the app built, so it receives the same
		// extras a real tap would give it.
		return launch(VendorCategoryActivity.class, nextStarted(VendorCategoryActivity.class));
	}

	/** Fresh Mart's Staples category from its vendor page: the products screen's intent. */
	private static Intent staplesProducts() {
		VendorCategoryActivity vendor = vendorPage(R.id.shop_tab_order, 3, 0);
		ListView categories = (ListView) vendor.findViewById(R.id.activity_vendor_product_category_listview);
		// The order-tab vendor in row 0 lists two categories. Clicking the first of them starts
		// the products screen, and this method returns that intent without launching it.
		waitFor(() -> categories.getChildCount() == 2);
		categories.performItemClick(categories.getChildAt(0), 0, 0);
		return nextStarted(VendorDetailActivity.class);
	}

	/**
	 * Reads every page title from the pager's adapter in order, so a test can compare the whole
	 * tab list at once.
	 */
	private static List<String> titles(ViewPager pager) {
		List<String> titles = new ArrayList<>();
		for (int i = 0; i < pager.getAdapter().getCount(); i++) {
			titles.add(pager.getAdapter().getPageTitle(i).toString());
		}
		return titles;
	}

	private static String message() {
		AlertDialog dialog = (AlertDialog) latestDialog();
		// Returns null when no AlertDialog exists or the latest one is already closed. Otherwise
		// it returns alert()'s text, which lets waitFor poll this method until a message appears.
		return dialog == null || !dialog.isShowing() ? null : alert();
	}

	@Test
	public void aVendorsCategoriesOpenItsProductsByPageWithQuantitiesTheCartTotalAndSearch() {
		VendorCategoryActivity vendor = vendorPage(R.id.shop_tab_order, 3, 0);
		// A vendor from the order tab gets three pages with Category first. The explored vendor in
		// the last test has only Info and Review(s), so the info fragment sits at index 1 here and
		// at index 0 there.
		assertEquals(Arrays.asList("Category", "Info", "Review(s)"), titles(vendor.mPager));
		ListView categories = (ListView) vendor.findViewById(R.id.activity_vendor_product_category_listview);
		waitFor(() -> categories.getChildCount() == 2);
		assertTrue(visibleTexts(categories).containsAll(Arrays.asList("Staples", "Rice & Flour, Dal & Pulses")));
		categories.performItemClick(categories.getChildAt(0), 0, 0);
		// The screen is built through its controller instead of launch so that the test can later
		// pause and resume the same instance.
		ActivityController<VendorDetailActivity> controller = Robolectric.buildActivity(VendorDetailActivity.class,
				nextStarted(VendorDetailActivity.class)).setup();
		VendorDetailActivity detail = controller.get();
		assertEquals(Arrays.asList("Rice & Flour", "Dal & Pulses"), titles(detail.mPager));
		ListView items = (ListView) detail.getFragmentSparseArray().get(0).getView()
				.findViewById(R.id.fragment_vendor_product_list_listview);
		// Fresh Mart's 12 rice and flour items, in pages of 10.
		waitForRows(items, 12);
		TextView next = (TextView) detail.findViewById(R.id.txtvwNext);
		// With 12 rows in pages of 10, the Next button is expected to stay disabled while the cart
		// holds nothing.
		assertFalse(next.isEnabled());

		// Quantities go from 0 to 10 and are written to the cart at once.
		View row = items.getChildAt(0);
		// Eleven plus clicks from 0 leave the quantity at 10, so the eleventh click has no effect
		// at the cap.
		for (int i = 0; i < 11; i++) {
			row.findViewById(R.id.adapter_shop_product_grof_text_quantity_plus).performClick();
		}
		assertEquals("10", text(row, R.id.adapter_shop_product_grof_text_quantity_value));
		assertEquals("10", new CartDao(app()).getItemQuantity("1"));
		// Ten units of the first item give a total of 1200.0, which means 120.0 per unit.
		assertEquals("₹ 1200.0", text(detail, R.id.txtvw_total_price));
		next.performClick();
		// Once the cart is non-empty, Next opens AddToCartActivity.
		nextStarted(AddToCartActivity.class);
		// Eleven minus clicks from 10 reach 0, and the extra click leaves the quantity at 0 rather
		// than going negative.
		for (int i = 0; i < 11; i++) {
			row.findViewById(R.id.adapter_shop_product_grof_text_quantity_minus).performClick();
		}
		assertEquals("0", text(row, R.id.adapter_shop_product_grof_text_quantity_value));
		// Bringing the only item back to 0 also leaves no vendor row, so the vendor entry goes
		// away with its last item.
		assertEquals(0, new VendorDao(app()).getVendorsDetails().size());
		assertFalse(next.isEnabled());

		// A row opens the product; back on the list it starts again from the first page.
		items.performItemClick(row, 0, 0);
		// The row click passes the item's id as the "item_id" string extra.
		assertEquals("1", nextStarted(ProductDetailActivity.class).getStringExtra("item_id"));
		// Pausing and resuming reloads the list. The first adapter row is then built fresh with
		// getView, so the check reads the reloaded data and not a recycled child view.
		controller.pause().resume();
		waitForRows(items, 12);
		assertEquals("Basmati Rice 1kg", text(items.getAdapter().getView(0, null, items),
				R.id.adapter_shop_product_grof_text_product_name));

		// Search in the vendor's products (P10).
		detail.mCustomActionbar.mSearchImage.performClick();
		SearchActivity search = launch(SearchActivity.class, nextStarted(SearchActivity.class));
		EditText field = (EditText) search.findViewById(R.id.activity_search_edittext_searchtext);
		View go = search.findViewById(R.id.activity_search_imageview_search);
		go.performClick();
		// Searching with an empty field is refused at once with error_search, which is why this
		// check needs no wait.
		assertEquals(app().getString(R.string.error_search), message());
		field.setText("saffron");
		go.performClick();
		// A term with no match produces the no_searchproduct_feeds message only after the server
		// replies, so the test polls for it.
		waitFor(() -> app().getString(R.string.no_searchproduct_feeds).equals(message()));
		field.setText("rice");
		go.performClick();
		RecyclerView results = (RecyclerView) search.findViewById(R.id.activity_search_recycler_view);
		// The term "rice" yields 4 results. advance(100) runs before
		// findViewHolderForAdapterPosition, which needs the holders to be bound.
		waitFor(() -> results.getAdapter() != null && results.getAdapter().getItemCount() == 4);
		advance(100);
		row = results.findViewHolderForAdapterPosition(2).itemView;
		assertEquals("Brown Rice 1kg", text(row, R.id.adapter_shop_product_grof_text_product_name));
		row.performClick();
		// The third result, Brown Rice 1kg, opens its product with item id 7.
		assertEquals("7", nextStarted(ProductDetailActivity.class).getStringExtra("item_id"));
	}

	@Test
	public void searchLooksInTheFirstTabAndMinusOnAnItemNotInTheCartPutsNothingInIt() {
		launch(VendorDetailActivity.class, staplesProducts()).mCustomActionbar.mSearchImage.performClick();
		Intent request = nextStarted(SearchActivity.class);
		// Rice & Flour, the first tab, not Dal & Pulses beside it.
		assertEquals("111", request.getStringExtra("subCategoryIDString"));
		SearchActivity search = launch(SearchActivity.class, request);
		((EditText) search.findViewById(R.id.activity_search_edittext_searchtext)).setText("rice");
		search.findViewById(R.id.activity_search_imageview_search).performClick();
		RecyclerView results = (RecyclerView) search.findViewById(R.id.activity_search_recycler_view);
		waitFor(() -> results.getAdapter() != null && results.getAdapter().getItemCount() == 4);
		advance(100);
		View row = results.findViewHolderForAdapterPosition(0).itemView;
		// The minus button on a result whose quantity is 0 keeps it at 0, and it writes nothing to
		// either the cart table or the vendor table.
		row.findViewById(R.id.adapter_shop_product_grof_text_quantity_minus).performClick();
		assertEquals("0", text(row, R.id.adapter_shop_product_grof_text_quantity_value));
		assertTrue(new CartDao(app()).getCartProductsDetails().isEmpty());
		assertTrue(new VendorDao(app()).getVendorsDetails().isEmpty());
	}

	@Test
	public void aResumeWhoseReloadFailsLeavesNoStaleRowsAndTheNextOneLoadsThem() {
		// The activity is built through its controller so that the test can pause and resume it
		// twice.
		ActivityController<VendorDetailActivity> controller = Robolectric.buildActivity(VendorDetailActivity.class,
				staplesProducts()).setup();
		ListView items = (ListView) controller.get().getFragmentSparseArray().get(0).getView()
				.findViewById(R.id.fragment_vendor_product_list_listview);
		waitForRows(items, 12);
		// While GetItemOfVendorForDetailPage fails, a resume starts a reload that fails;
		// waitForServerCalls lets that call finish inside the failing window.
		whileFailing("GetItemOfVendorForDetailPage", () -> {
			controller.pause().resume();
			waitForServerCalls();
		});
		advance(100);
		// After the failed reload the list has no children, so the 12 rows from before are not
		// left on screen.
		assertEquals(0, items.getChildCount());
		// With the server call working again, the next resume loads the 12 rows anew.
		controller.pause().resume();
		waitForRows(items, 12);
	}

	@Test
	public void aVendorsInfoThatFailsToLoadOffersARetry() {
		// A one-element array lets the lambda passed to whileFailing hand the activity back to the
		// test body.
		VendorCategoryActivity[] vendor = new VendorCategoryActivity[1];
		whileFailing("GetVendorDetail", () -> {
			// Row 2 of the explore tab's 4 rows is the vendor whose info is the first fragment.
			// waitForServerCalls makes sure the failing GetVendorDetail call has finished before
			// the failure mode ends.
			vendor[0] = vendorPage(R.id.shop_tab_explore, 4, 2);
			waitFor(() -> vendor[0].getFragmentSparseArray().get(0) != null);
			waitForServerCalls();
		});
		View info = vendor[0].getFragmentSparseArray().get(0).getView();
		// After the failure the progress bar is hidden and the retry container is shown. Clicking
		// its first child loads the info again, and success shows up as the phone number.
		assertFalse(info.findViewById(com.luminous.pick.R.id.progressBar).isShown());
		ViewGroup retry = (ViewGroup) info.findViewById(R.id.container);
		assertTrue(retry.isShown());
		retry.getChildAt(0).performClick();
		waitFor(() -> text(vendor[0], R.id.vendor_detail_phone).equals("9810000003"));
	}

	@Test
	public void theInfoTabShowsContactPhotosAndFacilitiesAndReloadsReviewsAfterOne() {
		VendorCategoryActivity vendor = vendorPage(R.id.shop_tab_order, 3, 0);
		// For an order-tab vendor the info fragment is at index 1, after Category.
		View info = vendor.getFragmentSparseArray().get(1).getView();
		waitFor(() -> text(vendor, R.id.vendor_detail_phone).equals("9810000001"));
		assertTrue(visibleTexts(info).containsAll(Arrays.asList("30 Min", "₹ 200", "Opening hours", "8 AM - 10 PM",
				"Home delivery", "Brands", "Aashirvaad", "Delivery areas", "Karol Bagh")));

		// The vendor image and each photo open full screen at their place (P7).
		info.findViewById(R.id.vendor_detail_info_image).performClick();
		// The vendor image opens full screen with a one-entry image list.
		assertEquals(Arrays.asList("vendor_1.jpg"), nextStarted(FullScreenImageActivity.class)
				.getStringArrayListExtra("image_extra"));
		LinearLayout photos = (LinearLayout) info.findViewById(R.id.vendor_detail_photos_container);
		// Clicking the second photo passes the whole photo list, and FullScreenImageActivity opens
		// at index 1, the photo that was clicked.
		photos.getChildAt(1).findViewById(R.id.review_img).performClick();
		Intent full = nextStarted(FullScreenImageActivity.class);
		assertEquals(Arrays.asList("vendor_1_photo_1.jpg", "vendor_1_photo_2.jpg"),
				full.getStringArrayListExtra("image_extra"));
		ViewPager pager = (ViewPager) launch(FullScreenImageActivity.class, full).findViewById(R.id.pager);
		assertEquals(2, pager.getAdapter().getCount());
		assertEquals(1, pager.getCurrentItem());

		// After a review is written the pager moves to the Review(s) tab, which reloads.
		info.findViewById(R.id.vendor_detail_write_a_review).performClick();
		Intent write = nextStarted(WriteReviewActivity.class);
		// A RESULT_OK from WriteReviewActivity moves the pager to index 2, the Review(s) page.
		shadowOf(vendor).receiveResult(write, Activity.RESULT_OK, new Intent());
		assertEquals(2, vendor.mPager.getCurrentItem());
	}

	@Test
	public void anExploredVendorShowsInfoWithoutOrderValuesAndAnEmptyImageOpensNothing() {
		VendorCategoryActivity vendor = vendorPage(R.id.shop_tab_explore, 4, 2);
		assertEquals(Arrays.asList("Info", "Review(s)"), titles(vendor.mPager));
		waitFor(() -> text(vendor, R.id.vendor_detail_phone).equals("9810000003"));
		View info = vendor.getFragmentSparseArray().get(0).getView();
		// For an explored vendor, the minimum-order and delivery-time rows and the photo block are
		// all hidden.
		assertFalse(info.findViewById(R.id.vendor_detail_delivery_mov_layout).isShown());
		assertFalse(info.findViewById(R.id.vendor_detail_delivery_time_layout).isShown());
		assertFalse(info.findViewById(R.id.vendor_detail_photos_main_container).isShown());
		info.findViewById(R.id.vendor_detail_info_image).performClick();
		// When the vendor has no image, clicking the image view starts no activity at all.
		assertNull(shadowOf(app()).getNextStartedActivity());
	}
}
