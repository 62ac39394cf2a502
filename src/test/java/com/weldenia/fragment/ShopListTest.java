package com.weldenia.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.prinovan.weldenia.R;
import com.weldenia.AppTestBase;
import com.weldenia.activity.HomeActivity;
import com.weldenia.activity.MoreProductsActivity;
import com.weldenia.activity.ProductDetailActivity;
import com.weldenia.activity.VendorCategoryActivity;
import com.weldenia.activity.WeldeNiaApplication;
import com.weldenia.beans.AddressBean;
import com.weldenia.beans.getitemdetails.GetItemDetailBeanResult;
import com.weldenia.beans.getitemsforshop.GetItemsShopBeanResult;
import com.weldenia.database.CartDao;
import com.weldenia.database.VendorDao;
import com.weldenia.db.AddressDbHelper;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Shop jobs P1-P4 and P14: category tiles, the shop list's tabs, search, filter and sort; more products. */
public class ShopListTest extends AppTestBase {

	/**
	 * Saves a default address in Connaught Place, New Delhi (area 1001), as the address screen does, and empties
	 * the cart, whose database handle outlives a test.
	 */
	public static void saveDefaultAddress() {
		new CartDao(app()).deleteAllProductFromCart();
		new VendorDao(app()).deleteAllVendorsFromCart();
		AddressBean address = new AddressBean();
		address.setfName("Asha");
		address.setlName("Rao");
		address.setStreet("12 Janpath");
		address.setAddress("12 Janpath, Connaught Place");
		address.setCity("New Delhi");
		address.setState("Delhi");
		address.setCountry("India");
		address.setCityID("101");
		address.setStateID("10");
		address.setCountryID("1");
		address.setAddressID("1001");
		address.setZip("110001");
		address.setLandmark("");
		address.setLat("28.6315");
		address.setLon("77.2167");
		address.setEmail("asha@example.com");
		address.setMobile("9876500001");
		address.setDefault("true");
		new AddressDbHelper(app()).insertAddress(address);
	}

	/** From the app's start: the Shop tab, then the tile of the super-category; waits for the first list. */
	public static HomeActivity openShop(int tile) {
		saveDefaultAddress();
		HomeActivity home = startHome();
		home.findViewById(tile).performClick();
		waitFor(() -> list(home) != null);
		return home;
	}

	/** The app's start up to the Shop tab's tiles, with the first-start offers dialog closed. */
	public static HomeActivity startHome() {
		HomeActivity home = new ShopListTest().startApp();
		waitFor(() -> WeldeNiaApplication.getInstance().getShopFilterCriteria() != null);
		advance(2000);
		if (latestDialog() != null) {
			latestDialog().dismiss();
		}
		home.findViewById(R.id.home_bottom_shopText).performClick();
		waitFor(() -> home.findViewById(R.id.new_fragment_shop_imgGrosery) != null);
		return home;
	}

	public static ListView list(HomeActivity home) {
		return (ListView) home.findViewById(R.id.fragment_whatshot_listview);
	}

	static ShopFragmentGrof shop(HomeActivity home) {
		return (ShopFragmentGrof) home.getFragmentManager().findFragmentById(R.id.home_activity_right_framelayout);
	}

	/** Waits for the list to hold rows and returns the item names (Items tab) or vendor names of its rows. */
	static List<String> rows(HomeActivity home) {
		waitFor(() -> list(home).getAdapter() != null && list(home).getAdapter().getCount() > 0);
		List<String> names = new ArrayList<>();
		for (GetItemsShopBeanResult row : shop(home).mItemShopArrayList) {
			names.add(row.getItemName().isEmpty() ? row.getVendorName() : row.getItemName());
		}
		return names;
	}

	/** Puts an item of the given vendor and super-category into the cart tables, as an add to cart does. */
	public static void putInCart(String itemId, String vendorId, String superCategory) {
		GetItemDetailBeanResult bean = new GetItemDetailBeanResult();
		bean.setItemId(itemId);
		bean.setItemName("Item " + itemId);
		bean.setVendorId(vendorId);
		bean.setVendorName("Vendor " + vendorId);
		bean.setPrice("100");
		bean.setQuantity("1");
		bean.setAvailableStock("5");
		bean.setDeliverTime("30");
		bean.setMinOrderValue("0");
		bean.setShippingAmount("0");
		bean.setRating("4");
		bean.setSupercategory(superCategory);
		new CartDao(app()).insertProductInCart(bean);
		new VendorDao(app()).insertVendor(bean);
	}

	/** Waits until the shop list holds n rows, scrolling to its end as a user does to load the next pages. */
	static void waitForRows(HomeActivity home, int n) {
		waitFor(() -> {
			if (list(home).getAdapter() != null && list(home).getCount() > 0) {
				list(home).setSelection(list(home).getCount() - 1);
			}
			return shop(home).mItemShopArrayList != null && shop(home).mItemShopArrayList.size() == n;
		});
		advance(100);
	}

	static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void tabsListTheAreasShopsAndItemsPageByPageAndOpenTheirScreens() {
		HomeActivity home = openShop(R.id.new_fragment_shop_imgGrosery);
		// Explore (the default): every shop of the area, listing-only ones too, without MOV and time.
		waitForRows(home, 4);
		assertEquals(Arrays.asList("Fresh Mart", "Daily Needs Store", "Kirana Corner", "Sabzi Bazaar"), rows(home));
		View row = list(home).getChildAt(0);
		assertEquals(View.GONE, row.findViewById(R.id.adapter_shop_grof_text_vendor_mov).getVisibility());
		list(home).performItemClick(row, 0, 0);
		Intent explored = nextStarted(VendorCategoryActivity.class);
		assertEquals("1", explored.getStringExtra("vendor_id"));
		assertFalse(explored.getBooleanExtra("is_registered", true));

		// Order: the registered shops; the recycled rows show MOV and delivery time again.
		home.findViewById(R.id.shop_tab_order).performClick();
		waitForRows(home, 3);
		assertEquals(Arrays.asList("Fresh Mart", "Daily Needs Store", "Kirana Corner"), rows(home));
		row = list(home).getChildAt(1);
		assertEquals(View.VISIBLE, row.findViewById(R.id.adapter_shop_grof_text_vendor_mov).getVisibility());
		assertEquals("MOV : ₹150", text(row, R.id.adapter_shop_grof_text_vendor_mov));
		assertEquals("45 min", text(row, R.id.adapter_shop_grof_text_vendor_delivery_time));
		list(home).performItemClick(row, 1, 1);
		Intent ordered = nextStarted(VendorCategoryActivity.class);
		assertEquals("2", ordered.getStringExtra("vendor_id"));
		assertEquals("150", ordered.getStringExtra("vendor_mov"));
		assertTrue(ordered.getBooleanExtra("is_registered", false));

		// Items: the area's 24 grocery items come in pages of 10, each item once, as its cheapest seller offers it.
		home.findViewById(R.id.shop_tab_items).performClick();
		waitForRows(home, 24);
		assertEquals(24, new HashSet<>(rows(home)).size());
		assertEquals("Basmati Rice 1kg", rows(home).get(0));
		assertEquals("Daily Needs Store", shop(home).mItemShopArrayList.get(0).getVendorName());
		list(home).setSelection(0);
		advance(100);
		list(home).performItemClick(list(home).getChildAt(0), 0, 0);
		Intent product = nextStarted(ProductDetailActivity.class);
		assertEquals("1", product.getStringExtra("item_id"));
		assertEquals("30", product.getStringExtra("shippingAmount"));

		// Pull to refresh starts again from the first page of the same tab.
		shop(home).onRefresh();
		waitForRows(home, 24);
		assertEquals("Basmati Rice 1kg", rows(home).get(0));
	}

	@Test
	public void aCartOfTheOtherGroupIsClearedOnlyWhenTheUserAgrees() {
		saveDefaultAddress();
		putInCart("38", "12", "5");
		HomeActivity home = startHome();
		home.findViewById(R.id.new_fragment_shop_imgGrosery).performClick();
		AlertDialog ask = (AlertDialog) latestDialog();
		assertEquals(app().getString(R.string.cart_item_delete_alert_message), shadowOf(ask).getMessage().toString());
		ask.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		advance(10);
		assertEquals(1, new CartDao(app()).getCartProductsDetails().size());
		assertTrue(home.getFragmentManager().findFragmentById(R.id.home_activity_right_framelayout) instanceof NewShopFrament);

		home.findViewById(R.id.new_fragment_shop_imgGrosery).performClick();
		((AlertDialog) latestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		advance(10);
		assertEquals(0, new CartDao(app()).getCartProductsDetails().size());
		assertEquals(0, new VendorDao(app()).getVendorsDetails().size());
		waitForRows(home, 4);
	}

	@Test
	public void sweetsOpenOnTheOrderTabWithoutExploreAndKeepASweetsCart() {
		saveDefaultAddress();
		putInCart("38", "12", "5");
		HomeActivity home = startHome();
		home.findViewById(R.id.new_fragment_shop_imgSweet).performClick();
		advance(10);
		// Same group: no question, the cart stays.
		assertEquals(1, new CartDao(app()).getCartProductsDetails().size());
		waitForRows(home, 2);
		assertEquals(Arrays.asList("Haldi Sweets", "Bake House"), rows(home));
		assertEquals(View.GONE, home.findViewById(R.id.shop_tab_explore).getVisibility());
		assertTrue(((RadioButton) home.findViewById(R.id.shop_tab_order)).isChecked());
	}

	@Test
	public void searchFindsShopsByNameAndAnEmptyTextOnlyWarns() {
		HomeActivity home = openShop(R.id.new_fragment_shop_imgGrosery);
		waitForRows(home, 4);
		home.mCustomActionbar.mSearchImage.performClick();
		EditText field = (EditText) home.findViewById(R.id.fragment_shop_search_field);
		assertEquals(View.VISIBLE, field.getVisibility());
		field.setText("   ");
		field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		assertEquals(app().getString(R.string.label_search_messagevalid),
				shadowOf((AlertDialog) latestDialog()).getMessage().toString());
		advance(500);
		assertEquals(4, shop(home).mItemShopArrayList.size());

		field.setText("needs");
		field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		waitForRows(home, 1);
		assertEquals(Arrays.asList("Daily Needs Store"), rows(home));
	}

	/** Checks the filter dialog's row of that text and applies it. */
	private static void applyFilter(String row) {
		Dialog dialog = latestDialog();
		RadioGroup group = (RadioGroup) dialog.findViewById(R.id.filter_radio_group);
		for (int i = 0; i < group.getChildCount(); i++) {
			if (((RadioButton) group.getChildAt(i)).getText().toString().equals(row)) {
				group.getChildAt(i).performClick();
			}
		}
		dialog.findViewById(R.id.home_filter_apply).performClick();
	}

	@Test
	public void theFilterDialogSortsEachTabByItsOwnKeys() {
		HomeActivity home = openShop(R.id.new_fragment_shop_imgGrosery);
		waitForRows(home, 4);
		home.findViewById(R.id.shop_tab_items).performClick();
		waitForRows(home, 24);
		home.mCustomActionbar.mFilterImage.performClick();
		assertEquals(Arrays.asList("Price: low to high", "Price: high to low"),
				visibleTexts(latestDialog().findViewById(R.id.filter_radio_group)));
		applyFilter("Price: high to low");
		waitForRows(home, 24);
		double last = Double.MAX_VALUE;
		for (GetItemsShopBeanResult item : shop(home).mItemShopArrayList) {
			assertTrue(Double.parseDouble(item.getPrice()) <= last);
			last = Double.parseDouble(item.getPrice());
		}
		assertEquals("Multigrain Atta 5kg", rows(home).get(0));

		// The Order tab's dialog has its own rows; an empty vendor search only warns.
		home.findViewById(R.id.shop_tab_order).performClick();
		waitForRows(home, 3);
		home.mCustomActionbar.mFilterImage.performClick();
		Dialog dialog = latestDialog();
		assertEquals(Arrays.asList("Rating", "Delivery time"), visibleTexts(dialog.findViewById(R.id.filter_radio_group)));
		dialog.findViewById(R.id.filter_search_image).performClick();
		assertEquals(app().getString(R.string.label_search_messagevalid),
				shadowOf((AlertDialog) latestDialog()).getMessage().toString());
		home.mCustomActionbar.mFilterImage.performClick();
		applyFilter("Delivery time");
		waitFor(() -> rows(home).equals(Arrays.asList("Kirana Corner", "Fresh Mart", "Daily Needs Store")));
		home.mCustomActionbar.mFilterImage.performClick();
		applyFilter("Rating");
		waitFor(() -> rows(home).equals(Arrays.asList("Daily Needs Store", "Fresh Mart", "Kirana Corner")));
	}

	@Test
	public void moreProductsListOneVendorsShopAndItems() {
		saveDefaultAddress();
		Intent intent = new Intent(app(), MoreProductsActivity.class).putExtra("vendorId", "2")
				.putExtra("vendorName", "Daily Needs Store");
		MoreProductsActivity more = launch(MoreProductsActivity.class, intent);
		assertTrue(visibleTexts(more.getWindow().getDecorView()).contains("Daily Needs Store Product's"));
		ShopFragmentGrof shop = (ShopFragmentGrof) more.getFragmentManager().findFragmentById(R.id.address_container);
		waitFor(() -> shop.mItemShopArrayList != null && shop.mItemShopArrayList.size() == 1);
		more.findViewById(R.id.shop_tab_items).performClick();
		waitFor(() -> shop.mItemShopArrayList.size() == 7);
		for (GetItemsShopBeanResult item : shop.mItemShopArrayList) {
			assertEquals("2", item.getVendorId());
		}
	}
}
