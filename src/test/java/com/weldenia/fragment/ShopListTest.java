/*
 * Tests of the Shop tab: the super-category tiles, the shop list's Explore, Order and Items tabs
 * with paging, search, filter and sort, and the more-products screen for one vendor. The static
 * helpers are public so that other tests can reach the same states. saveDefaultAddress empties the
 * cart tables and stores a default address. startHome brings the app to the tiles, and openTile
 * opens a category's list. waitForRows scrolls until a list holds an exact count. rows reads the
 * shop fragment's backing list rather than its views, so it sees every loaded row.
 */
package com.weldenia.fragment;

import android.app.Activity;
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

	/** Saves a default address in area 1001 as the address screen does; empties the cart (its handle outlives a test). */
	public static void saveDefaultAddress() {
		// Both cart tables are emptied first, so nothing from an earlier test can set off the
		// clear-cart prompt.
		new CartDao(app()).deleteAllProductFromCart();
		new VendorDao(app()).deleteAllVendorsFromCart();
		AddressBean address = new AddressBean();
		address.setAddress("12 Janpath, Connaught Place");
		address.setCity("New Delhi");
		address.setCityID("101");
		address.setStateID("10");
		address.setAddressID("1001");
		address.setLat("28.6315");
		address.setLon("77.2167");
		// Stored as the default address, so the shop screens list the shops of this area.
		address.setDefault("true");
		new AddressDbHelper(app()).insertAddress(address);
	}

	/** With a saved address, from the app's start: the Shop tab, then a super-category's tile. */
	public static HomeActivity openShop(int tile) {
		saveDefaultAddress();
		return openTile(startHome(), tile);
	}

	public static HomeActivity openTile(HomeActivity home, int tile) {
		home.findViewById(tile).performClick();
		// The list view exists only once the category's fragment is shown.
		waitFor(() -> list(home) != null);
		return home;
	}

	/** The app's start up to the Shop tab's tiles, with the first-start offers dialog closed. */
	public static HomeActivity startHome() {
		// startApp is an instance method, so a throwaway instance lets this static helper call it.
		HomeActivity home = new ShopListTest().startApp();
		// The shop filter criteria come from the start requests; once they are set, the start has
		// finished.
		waitFor(() -> WeldeNiaApplication.getInstance().getShopFilterCriteria() != null);
		// Gives the first-start offers dialog time to appear, so it can be closed if it did.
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

	public static List<String> rows(HomeActivity home) {
		List<String> names = new ArrayList<>();
		for (GetItemsShopBeanResult row : shop(home).mItemShopArrayList) {
			// Shop rows have an empty item name and use the vendor name; item rows use the item
			// name.
			names.add(row.getItemName().isEmpty() ? row.getVendorName() : row.getItemName());
		}
		return names;
	}

	/** An item of the vendor and super-category in the cart tables, as an add to cart leaves it. */
	public static void putInCart(String itemId, String vendorId, String superCategory) {
		GetItemDetailBeanResult bean = new GetItemDetailBeanResult();
		bean.setItemId(itemId);
		bean.setVendorId(vendorId);
		bean.setPrice("100");
		bean.setQuantity("1");
		bean.setSupercategory(superCategory);
		new CartDao(app()).insertProductInCart(bean);
		new VendorDao(app()).insertVendor(bean);
	}

	/** Waits until the list holds n rows, scrolling to its end as a user does to load the next pages. */
	public static void waitForRows(ListView list, int n) {
		waitFor(() -> {
			if (list.getAdapter() != null && list.getCount() > 0) {
				// Selecting the last row scrolls to the end, which asks for the next page; this
				// repeats on every poll until the count is exactly n.
				list.setSelection(list.getCount() - 1);
			}
			return list.getAdapter() != null && list.getAdapter().getCount() == n;
		});
		// Back to the top, so getChildAt(0) in the tests is the first row.
		list.setSelection(0);
		advance(100);
		// A request for a further page may still be on its way, or the layout that advance ran may
		// have asked for one: let it land before the test goes on.
		waitForServerCalls();
	}

	public static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	public static String text(Activity activity, int id) {
		return text(activity.getWindow().getDecorView(), id);
	}

	public static String alert() {
		// The message of the latest dialog, which must be an AlertDialog.
		return shadowOf((AlertDialog) latestDialog()).getMessage().toString();
	}

	@Test
	public void tabsListTheAreasShopsAndItemsPageByPageAndOpenTheirScreens() {
		HomeActivity home = openShop(R.id.new_fragment_shop_imgGrosery);
		ListView list = list(home);
		// Explore (the default): every shop of the area, listing-only ones too, without MOV and time.
		waitForRows(list, 4);
		assertEquals(Arrays.asList("Fresh Mart", "Daily Needs Store", "Kirana Corner", "Sabzi Bazaar"), rows(home));
		// Explore rows hide the minimum order value.
		assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.adapter_shop_grof_text_vendor_mov).getVisibility());
		list.performItemClick(list.getChildAt(0), 0, 0);
		Intent vendor = nextStarted(VendorCategoryActivity.class);
		// The default true means a missing extra fails the check, not just a true one.
		assertFalse(vendor.getBooleanExtra("is_registered", true));

		// Order: the registered shops; the recycled rows show MOV and delivery time again.
		home.findViewById(R.id.shop_tab_order).performClick();
		waitForRows(list, 3);
		assertEquals(Arrays.asList("Fresh Mart", "Daily Needs Store", "Kirana Corner"), rows(home));
		View row = list.getChildAt(1);
		// The same recycled row views must show the minimum order value again on this tab.
		assertEquals("MOV : ₹150", text(row, R.id.adapter_shop_grof_text_vendor_mov));
		assertTrue(row.findViewById(R.id.adapter_shop_grof_text_vendor_delivery_time).isShown());
		list.performItemClick(row, 1, 1);
		vendor = nextStarted(VendorCategoryActivity.class);
		assertEquals("2", vendor.getStringExtra("vendor_id"));
		assertTrue(vendor.getBooleanExtra("is_registered", false));

		// Items: the area's 24 grocery items in pages of 10, each once, as its cheapest seller offers it.
		home.findViewById(R.id.shop_tab_items).performClick();
		waitForRows(list, 24);
		// Twenty-four distinct names mean no item came twice across the pages.
		assertEquals(24, new HashSet<>(rows(home)).size());
		list.performItemClick(list.getChildAt(0), 0, 0);
		Intent product = nextStarted(ProductDetailActivity.class);
		assertEquals("1", product.getStringExtra("item_id"));
		assertEquals("30", product.getStringExtra("shippingAmount"));

		// Pull to refresh starts again from the first page of the same tab.
		shop(home).onRefresh();
		waitForRows(list, 24);
		assertEquals("Basmati Rice 1kg", rows(home).get(0));
	}

	@Test
	public void aCartOfTheOtherGroupIsClearedOnlyWhenTheUserAgrees() {
		saveDefaultAddress();
		// An item of another super-category is already in the cart, so the tile must ask first.
		putInCart("38", "12", "5");
		HomeActivity home = startHome();
		home.findViewById(R.id.new_fragment_shop_imgGrosery).performClick();
		assertEquals(app().getString(R.string.cart_item_delete_alert_message), alert());
		((AlertDialog) latestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		advance(10);
		assertEquals(1, new CartDao(app()).getCartProductsDetails().size());
		assertTrue(home.getFragmentManager().findFragmentById(R.id.home_activity_right_framelayout) instanceof NewShopFrament);

		home.findViewById(R.id.new_fragment_shop_imgGrosery).performClick();
		((AlertDialog) latestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		advance(10);
		assertEquals(0, new CartDao(app()).getCartProductsDetails().size());
		assertEquals(0, new VendorDao(app()).getVendorsDetails().size());
		waitForRows(list(home), 4);
	}

	@Test
	public void searchFindsShopsByNameAndAnEmptyTextOnlyWarns() {
		HomeActivity home = openShop(R.id.new_fragment_shop_imgGrosery);
		waitForRows(list(home), 4);
		home.mCustomActionbar.mSearchImage.performClick();
		EditText field = (EditText) home.findViewById(R.id.fragment_shop_search_field);
		assertTrue(field.isShown());
		field.setText("   ");
		field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		assertEquals(app().getString(R.string.label_search_messagevalid), alert());
		advance(500);
		// No reload after half a second: still the four shops.
		assertEquals(4, list(home).getCount());

		field.setText("needs");
		field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		waitForRows(list(home), 1);
		assertEquals(Arrays.asList("Daily Needs Store"), rows(home));
	}

	@Test
	public void theFilterDialogsSearchIconSearchesForItsText() {
		HomeActivity home = openShop(R.id.new_fragment_shop_imgGrosery);
		waitForRows(list(home), 4);
		home.mCustomActionbar.mFilterImage.performClick();
		Dialog dialog = latestDialog();
		((EditText) dialog.findViewById(R.id.filter_vendor_search)).setText("needs");
		dialog.findViewById(R.id.filter_search_image).performClick();
		waitForRows(list(home), 1);
		assertEquals(Arrays.asList("Daily Needs Store"), rows(home));
	}

	/** Opens the filter dialog, checks its row of that text and applies it; returns the rows offered. */
	private static List<String> applyFilter(HomeActivity home, String row) {
		home.mCustomActionbar.mFilterImage.performClick();
		Dialog dialog = latestDialog();
		RadioGroup group = (RadioGroup) dialog.findViewById(R.id.filter_radio_group);
		List<String> rows = new ArrayList<>();
		for (int i = 0; i < group.getChildCount(); i++) {
			rows.add(((RadioButton) group.getChildAt(i)).getText().toString());
			// Records every label while clicking the matching one, so the returned list is all
			// rows offered.
			if (rows.get(i).equals(row)) {
				group.getChildAt(i).performClick();
			}
		}
		dialog.findViewById(R.id.home_filter_apply).performClick();
		return rows;
	}

	@Test
	public void theFilterDialogSortsEachTabByItsOwnKeys() {
		HomeActivity home = openShop(R.id.new_fragment_shop_imgGrosery);
		waitForRows(list(home), 4);
		home.findViewById(R.id.shop_tab_items).performClick();
		waitForRows(list(home), 24);
		assertEquals(Arrays.asList("Price: low to high", "Price: high to low"), applyFilter(home, "Price: high to low"));
		waitForRows(list(home), 24);
		List<GetItemsShopBeanResult> items = shop(home).mItemShopArrayList;
		for (int i = 1; i < items.size(); i++) {
			// Each price is at least the next one, so the whole list is high to low.
			assertTrue(Double.parseDouble(items.get(i - 1).getPrice()) >= Double.parseDouble(items.get(i).getPrice()));
		}
		assertEquals("Multigrain Atta 5kg", rows(home).get(0));

		// The Order tab's dialog has its own rows; an empty vendor search only warns.
		home.findViewById(R.id.shop_tab_order).performClick();
		waitForRows(list(home), 3);
		home.mCustomActionbar.mFilterImage.performClick();
		// The search icon with the field left empty only warns.
		latestDialog().findViewById(R.id.filter_search_image).performClick();
		assertEquals(app().getString(R.string.label_search_messagevalid), alert());
		assertEquals(Arrays.asList("Rating", "Delivery time"), applyFilter(home, "Delivery time"));
		// The count does not change with a sort, so waitForRows cannot tell; the test waits for
		// the exact order instead.
		waitFor(() -> rows(home).equals(Arrays.asList("Kirana Corner", "Fresh Mart", "Daily Needs Store")));
		applyFilter(home, "Rating");
		waitFor(() -> rows(home).equals(Arrays.asList("Daily Needs Store", "Fresh Mart", "Kirana Corner")));
	}

	@Test
	public void moreProductsListOneVendorsShopAndItems() {
		saveDefaultAddress();
		// Launched directly with the vendor's extras, not from the shop list.
		MoreProductsActivity more = launch(MoreProductsActivity.class, new Intent(app(), MoreProductsActivity.class)
				.putExtra("vendorId", "2").putExtra("vendorName", "Daily Needs Store"));
		assertTrue(visibleTexts(more.getWindow().getDecorView()).contains("Daily Needs Store Product's"));
		ShopFragmentGrof shop = (ShopFragmentGrof) more.getFragmentManager().findFragmentById(R.id.address_container);
		// The default tab lists one row, the vendor's own shop.
		waitFor(() -> shop.mItemShopArrayList != null && shop.mItemShopArrayList.size() == 1);
		more.findViewById(R.id.shop_tab_items).performClick();
		waitFor(() -> shop.mItemShopArrayList.size() == 7);
		assertEquals("Basmati Rice 1kg", shop.mItemShopArrayList.get(0).getItemName());
		// The last of the seven items belongs to the same vendor.
		assertEquals("2", shop.mItemShopArrayList.get(6).getVendorId());
	}
}
