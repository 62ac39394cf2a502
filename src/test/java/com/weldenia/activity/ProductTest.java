/*
 * Checks a product's details, adding it to the cart with a quantity, and its other sellers. The
 * shop is reached through ShopListTest's static helpers; product, otherSellers and pickQuantity
 * are package-visible helpers built the same way. Every screen the app starts is caught by
 * nextStarted and launched by the test, and the cart's content is read back from the app's
 * database through CartDao and VendorDao.
 */
package com.weldenia.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.prinovan.weldenia.R;
import com.weldenia.AppTestBase;
import com.weldenia.database.CartDao;
import com.weldenia.database.VendorDao;

import org.junit.Test;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.Arrays;

import static com.weldenia.fragment.ShopListTest.list;
import static com.weldenia.fragment.ShopListTest.openShop;
import static com.weldenia.fragment.ShopListTest.openTile;
import static com.weldenia.fragment.ShopListTest.putInCart;
import static com.weldenia.fragment.ShopListTest.saveDefaultAddress;
import static com.weldenia.fragment.ShopListTest.startHome;
import static com.weldenia.fragment.ShopListTest.text;
import static com.weldenia.fragment.ShopListTest.waitForRows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Shop jobs P11-P13: a product's details, adding it to the cart with a quantity, its other sellers. */
public class ProductTest extends AppTestBase {

	/** From the shop's Items tab, the product screen of a row, started with the intent the app built. */
	static ProductDetailActivity product(HomeActivity home, int rows, int row) {
		// Opens the Items tab, waits for exactly rows rows, then lets pending work run so the list
		// has child views to click.
		home.findViewById(R.id.shop_tab_items).performClick();
		ListView list = list(home);
		waitFor(() -> list.getAdapter() != null && list.getCount() == rows);
		advance(100);
		// Position and id are both the row index; the tap records the intent, which the test
		// launches.
		list.performItemClick(list.getChildAt(row), row, row);
		ProductDetailActivity product = launch(ProductDetailActivity.class, nextStarted(ProductDetailActivity.class));
		// A filled-in name means the product's details have loaded.
		waitFor(() -> text(product, R.id.product_name).length() > 0);
		return product;
	}

	/** The product's other sellers, opened from its link, once their n rows are shown. */
	static ListView otherSellers(ProductDetailActivity product, int n) {
		product.findViewById(R.id.product_detail_view_other_seller).performClick();
		ListView sellers = (ListView) launch(ViewOtherSellersActivity.class,
				nextStarted(ViewOtherSellersActivity.class)).findViewById(R.id.other_sellers_listview);
		// Waits on laid-out child rows, not only the adapter's count, so getChildAt works
		// afterwards.
		waitFor(() -> sellers.getChildCount() == n);
		return sellers;
	}

	/** Taps the button, then picks the quantity in the list it pops up; returns how many quantities it offered. */
	static int pickQuantity(View button, int quantity) {
		button.performClick();
		// The quantity list pops up in a window of its own, not inside the activity; the last view
		// added to the window manager is taken and its first children followed down to the
		// ListView.
		ShadowWindowManagerImpl windows = Shadow.extract(button.getContext().getSystemService(Activity.WINDOW_SERVICE));
		View popup = windows.getViews().get(windows.getViews().size() - 1);
		while (!(popup instanceof ListView)) {
			popup = ((ViewGroup) popup).getChildAt(0);
		}
		ListView list = (ListView) popup;
		// Quantities are 1-based, so picking 3 clicks position 2; the list's count is how many
		// quantities were offered.
		list.performItemClick(list.getAdapter().getView(quantity - 1, null, list), quantity - 1, quantity - 1);
		return list.getCount();
	}

	@Test
	public void aProductShowsItsCheapestSellerAndIsBoughtThereOrFromAnotherSeller() {
		// The first of the grocery shop's 10 items.
		ProductDetailActivity product = product(openShop(R.id.new_fragment_shop_imgGrosery), 10, 0);
		assertTrue(visibleTexts(product.getWindow().getDecorView()).containsAll(Arrays.asList("Basmati Rice 1kg",
				"Daily Needs Store", "Minimum Order Value ₹150", "Delivery Time 45 Min ", "₹ 115",
				"Long grain aged basmati rice.", "2 Photos", "View other sellers (2)")));
		// Its second photo opens the photos full screen there (P7).
		ViewPager photos = (ViewPager) product.findViewById(R.id.product_detail_viewpager);
		photos.getChildAt(1).findViewById(R.id.product_detail_pager_image).performClick();
		Intent full = nextStarted(FullScreenImageActivity.class);
		// The full-screen screen gets both photos and starts on the tapped one, index 1.
		assertEquals(Arrays.asList("item_1_1.jpg", "item_1_2.jpg"), full.getStringArrayListExtra("image_extra"));
		assertEquals(1, full.getIntExtra("position_extra", 0));

		// The other sellers of the area, cheapest first; one sells it, up to 10 of its 20 at a time.
		ListView sellers = otherSellers(product, 2);
		View kirana = sellers.getChildAt(1);
		assertTrue(visibleTexts(kirana).containsAll(Arrays.asList("Kirana Corner", "₹ 125", "Delivery Time 20 Min ")));
		// Picking 3 from Kirana Corner puts 3 of item 1 in the cart.
		assertEquals(10, pickQuantity(kirana.findViewById(R.id.other_seller_add_to_cart), 3));
		assertEquals(app().getString(R.string.product_added), latestToast());
		assertEquals("3", new CartDao(app()).getItemQuantity("1"));
		sellers.getChildAt(0).findViewById(R.id.other_seller_more_detail).performClick();
		// The first seller's More detail opens vendor 1's page.
		assertEquals("1", nextStarted(VendorCategoryActivity.class).getStringExtra("vendor_id"));

		// Its own seller has 3 in stock; the item is in the cart already, so its quantity stays.
		assertEquals(3, pickQuantity(product.findViewById(R.id.product_detail_add_to_cart), 2));
		assertEquals(app().getString(R.string.product_already_exists_in_cart), latestToast());
		assertEquals("3", new CartDao(app()).getItemQuantity("1"));

		// "More detail" opens the seller's page with its tabs.
		product.findViewById(R.id.product_detail_more_detail).performClick();
		VendorCategoryActivity vendor = launch(VendorCategoryActivity.class, nextStarted(VendorCategoryActivity.class));
		// The seller's page has three tabs; its phone number appears only after the server
		// replies.
		assertEquals(3, vendor.mPager.getAdapter().getCount());
		waitFor(() -> text(vendor, R.id.vendor_detail_phone).equals("9810000002"));
	}

	@Test
	public void sweetsOpenOnTheOrderTabAndComeFromOneVendorAtATime() {
		// A saved address and an item already in the cart before the app starts.
		saveDefaultAddress();
		putInCart("40", "12", "5");
		// A cart of the same group is kept; the Order tab opens, without Explore, with the registered shops.
		HomeActivity home = openTile(startHome(), R.id.new_fragment_shop_imgSweet);
		waitForRows(list(home), 2);
		assertTrue(visibleTexts(list(home)).containsAll(Arrays.asList("Haldi Sweets", "Bake House")));
		assertFalse(home.findViewById(R.id.shop_tab_explore).isShown());
		// The first of 8 items, sold by Bake House, not by the cart's shop, so adding it is
		// refused and the cart keeps its one item.
		ProductDetailActivity product = product(home, 8, 0);
		assertEquals("Bake House", text(product, R.id.product_detail_vendor_name));
		pickQuantity(product.findViewById(R.id.product_detail_add_to_cart), 1);
		assertEquals("You have to add only one vendor items at a time", latestToast());
		assertEquals(1, new CartDao(app()).getCartProductsDetails().size());

		// The same item from the shop already in the cart is added, and tagged as sweets.
		ListView sellers = otherSellers(product, 1);
		assertTrue(visibleTexts(sellers).contains("Haldi Sweets"));
		// Bought from Haldi Sweets, the cart's own shop, it is accepted and becomes the second
		// cart item.
		pickQuantity(sellers.getChildAt(0).findViewById(R.id.other_seller_add_to_cart), 2);
		assertEquals(app().getString(R.string.product_added), latestToast());
		assertEquals(2, new CartDao(app()).getCartProductsDetails().size());
		assertEquals("5", new VendorDao(app()).getVendorsDetails().get(0).getSupercategory());
	}

	@Test
	public void moreDetailOpensNothingWhenTheProductFailedToLoad() {
		HomeActivity home = openShop(R.id.new_fragment_shop_imgGrosery);
		// GetItemDetail fails only inside this block, so the product screen never gets its
		// details.
		whileFailing("GetItemDetail", () -> {
			home.findViewById(R.id.shop_tab_items).performClick();
			ListView list = list(home);
			waitFor(() -> list.getAdapter() != null && list.getCount() == 10);
			advance(100);
			list.performItemClick(list.getChildAt(0), 0, 0);
			ProductDetailActivity product = launch(ProductDetailActivity.class, nextStarted(ProductDetailActivity.class));
			// Waits until the failed request has ended before tapping More detail.
			waitForServerCalls();
			product.findViewById(R.id.product_detail_more_detail).performClick();
		});
		// With no details loaded, the tap starts no screen.
		assertNull(shadowOf(app()).getNextStartedActivity());
	}
}
