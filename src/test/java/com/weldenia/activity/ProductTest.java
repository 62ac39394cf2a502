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
import com.weldenia.database.bean.VendorDaoBean;
import com.weldenia.fragment.ShopListTest;

import org.junit.Test;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Shop jobs P11-P13: a product's details, adding it to the cart with a quantity, its other sellers. */
public class ProductTest extends AppTestBase {

	/** From the shop's Items tab, the product screen of a row, started with the intent the app built. */
	static ProductDetailActivity product(int tile, int rows, int row) {
		HomeActivity home = ShopListTest.startHome();
		home.findViewById(tile).performClick();
		waitFor(() -> ShopListTest.list(home) != null);
		home.findViewById(R.id.shop_tab_items).performClick();
		ListView list = ShopListTest.list(home);
		waitFor(() -> list.getAdapter() != null && list.getCount() == rows);
		advance(100);
		list.performItemClick(list.getChildAt(row), row, row);
		ProductDetailActivity product = launch(ProductDetailActivity.class, nextStarted(ProductDetailActivity.class));
		waitFor(() -> VendorTest.text(product.getWindow().getDecorView(), R.id.product_name).length() > 0);
		return product;
	}

	/** Taps the button, then picks the quantity in the list it pops up; returns the quantities offered. */
	static List<String> pickQuantity(View button, int quantity) {
		button.performClick();
		ShadowWindowManagerImpl windows = Shadow.extract(button.getContext().getSystemService(Activity.WINDOW_SERVICE));
		ListView list = findList(windows.getViews().get(windows.getViews().size() - 1));
		List<String> offered = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			offered.add(String.valueOf(list.getAdapter().getItem(i)));
		}
		list.performItemClick(list.getAdapter().getView(quantity - 1, null, list), quantity - 1, quantity - 1);
		return offered;
	}

	private static ListView findList(View view) {
		if (view instanceof ListView) {
			return (ListView) view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			ListView found = findList(((ViewGroup) view).getChildAt(i));
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	private static List<String> range(int n) {
		List<String> out = new ArrayList<>();
		for (int i = 1; i <= n; i++) {
			out.add(String.valueOf(i));
		}
		return out;
	}

	@Test
	public void aProductShowsItsCheapestSellerAndIsBoughtThereOrFromAnotherSeller() {
		ShopListTest.saveDefaultAddress();
		ProductDetailActivity product = product(R.id.new_fragment_shop_imgGrosery, 10, 0);
		List<String> texts = visibleTexts(product.getWindow().getDecorView());
		assertTrue(texts.toString(), texts.containsAll(Arrays.asList("Basmati Rice 1kg", "Daily Needs Store",
				"Minimum Order Value ₹150", "Delivery Time 45 Min ", "₹ 115", "Long grain aged basmati rice.",
				"2 Photos", "View other sellers (2)")));
		// Its second photo opens the photos full screen there (P7).
		ViewPager photos = (ViewPager) product.findViewById(R.id.product_detail_viewpager);
		photos.getChildAt(1).findViewById(R.id.product_detail_pager_image).performClick();
		Intent full = nextStarted(FullScreenImageActivity.class);
		assertEquals(Arrays.asList("item_1_1.jpg", "item_1_2.jpg"), full.getStringArrayListExtra("image_extra"));
		assertEquals(1, full.getIntExtra("position_extra", 0));

		// Other sellers of the area, cheapest first; one of them sells it, up to 10 of its 20 at a time.
		product.findViewById(R.id.product_detail_view_other_seller).performClick();
		ViewOtherSellersActivity others = launch(ViewOtherSellersActivity.class,
				nextStarted(ViewOtherSellersActivity.class));
		ListView sellers = (ListView) others.findViewById(R.id.other_sellers_listview);
		waitFor(() -> sellers.getAdapter() != null && sellers.getChildCount() == 2);
		View kirana = sellers.getChildAt(1);
		assertTrue(visibleTexts(kirana).containsAll(Arrays.asList("Kirana Corner", "₹ 125", "Delivery Time 20 Min ")));
		assertEquals(range(10), pickQuantity(kirana.findViewById(R.id.other_seller_add_to_cart), 3));
		assertEquals(app().getString(R.string.product_added), latestToast());
		assertEquals("3", new CartDao(app()).getgetItemQuantity("1"));
		sellers.getChildAt(0).findViewById(R.id.other_seller_more_detail).performClick();
		assertEquals("1", nextStarted(VendorCategoryActivity.class).getStringExtra("vendor_id"));

		// The product's own seller has 3 in stock; the item is in the cart already, so its quantity stays.
		assertEquals(range(3), pickQuantity(product.findViewById(R.id.product_detail_add_to_cart), 2));
		assertEquals(app().getString(R.string.product_already_exists_in_cart), latestToast());
		assertEquals("3", new CartDao(app()).getgetItemQuantity("1"));

		// "More detail" opens the seller's page with its tabs.
		product.findViewById(R.id.product_detail_more_detail).performClick();
		VendorCategoryActivity vendor = launch(VendorCategoryActivity.class, nextStarted(VendorCategoryActivity.class));
		assertEquals(3, vendor.mPager.getAdapter().getCount());
		waitFor(() -> VendorTest.text(vendor.getWindow().getDecorView(), R.id.vendor_detail_phone).equals("9810000002"));
	}

	@Test
	public void sweetsComeFromOneVendorAtATime() {
		ShopListTest.saveDefaultAddress();
		ShopListTest.putInCart("40", "12", "5");
		ProductDetailActivity product = product(R.id.new_fragment_shop_imgSweet, 8, 0);
		assertTrue(visibleTexts(product.getWindow().getDecorView()).containsAll(Arrays.asList("Gulab Jamun 1kg",
				"Bake House", "View other sellers (1)")));
		pickQuantity(product.findViewById(R.id.product_detail_add_to_cart), 1);
		assertEquals("You have to add only one vendor items at a time", latestToast());
		assertEquals(1, new CartDao(app()).getCartProductsDetails().size());

		// The same item from the shop already in the cart is added, and tagged as sweets.
		product.findViewById(R.id.product_detail_view_other_seller).performClick();
		ViewOtherSellersActivity others = launch(ViewOtherSellersActivity.class,
				nextStarted(ViewOtherSellersActivity.class));
		ListView sellers = (ListView) others.findViewById(R.id.other_sellers_listview);
		waitFor(() -> sellers.getAdapter() != null && sellers.getChildCount() == 1);
		assertTrue(visibleTexts(sellers.getChildAt(0)).contains("Haldi Sweets"));
		pickQuantity(sellers.getChildAt(0).findViewById(R.id.other_seller_add_to_cart), 2);
		assertEquals(app().getString(R.string.product_added), latestToast());
		assertEquals(2, new CartDao(app()).getCartProductsDetails().size());
		for (VendorDaoBean vendor : new VendorDao(app()).getVendorsDetails()) {
			assertEquals("5", vendor.getSupercategory());
		}
	}
}
