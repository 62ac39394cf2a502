/*
 * Exercises the saved-address list that is reached from the side menu. The list shows addresses
 * newest first, with the default one's radio button checked. Changing the default while the cart
 * has items asks first and empties the cart only on confirmation. Deleting the default makes the
 * newest remaining address the default, and the last address cannot be deleted. Rows are read
 * through AddressListActivity.getInstance() after populateItems, so row views exist without a real
 * layout.
 */
package com.weldenia.fragment;

import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.prinovan.weldenia.R;
import com.weldenia.AppTestBase;
import com.weldenia.activity.AddressFillActivity;
import com.weldenia.activity.AddressListActivity;
import com.weldenia.activity.HomeActivity;
import com.weldenia.beans.AddressBean;
import com.weldenia.database.CartDao;
import com.weldenia.db.AddressDbHelper;

import org.junit.Test;

import java.util.Arrays;

import static com.weldenia.fragment.LocationFillTest.addToCart;
import static com.weldenia.fragment.LocationFillTest.alertText;
import static com.weldenia.fragment.LocationFillTest.choose;
import static com.weldenia.fragment.LocationFillTest.click;
import static com.weldenia.fragment.LocationFillTest.press;
import static com.weldenia.fragment.LocationFillTest.saveAddress;
import static com.weldenia.fragment.LocationFillTest.settle;
import static com.weldenia.fragment.LocationFillTest.waitForAlert;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs D6-D8: the saved addresses, newest first; making one the default; deleting one. */
public class AddressListTest extends AppTestBase {

	/**
	 * OK and CANCEL are the positive and negative button ids of an AlertDialog.
	 */
	private static final int OK = android.R.id.button1, CANCEL = android.R.id.button2;

	@Test
	public void listShowsTheAddressesNewestFirstWithTheDefaultMarked() {
		saveAddress("1 Old Street", "Andheri", "Mumbai", "Maharashtra", "400053");
		// The first saved address became the default, so the newer one is listed first but is not
		// marked active. Its landmark is updated after saving.
		AddressBean newer = saveAddress("7 Ring Road", "Karol Bagh", "New Delhi", "Delhi", "110005");
		newer.setLandmark("Metro gate");
		new AddressDbHelper(app()).updateAddress(newer, newer.get_id());
		open();
		assertEquals(2, list().getCount());
		// Rows are numbered by position. The landmark is appended after the zip, and only
		// non-default rows offer the make-default action.
		assertEquals(Arrays.asList("Address 1", "7 Ring Road, Karol Bagh, New Delhi, Delhi, 110005, Metro gate",
				app().getString(R.string.adapter_make_default)), visibleTexts(row(0)));
		assertEquals(Arrays.asList("Address 2", "1 Old Street, Andheri, Mumbai, Maharashtra, 400053",
				app().getString(R.string.adapter_active)), visibleTexts(row(1)));
		assertTrue(radio(1).isChecked());
		assertFalse(radio(0).isChecked());
	}

	@Test
	public void makingAnotherAddressDefaultEmptiesTheCartAfterAsking() {
		AddressBean first = saveAddress("1 Old Street", "Andheri", "Mumbai", "Maharashtra", "400053");
		AddressBean other = saveAddress("7 Ring Road", "Karol Bagh", "New Delhi", "Delhi", "110005");
		addToCart();
		open();
		// Cancelled: default and cart stay, the radio button goes back.
		radio(0).performClick();
		press(waitForAlert(R.string.cart_item_delete_alert_message), CANCEL);
		assertEquals(first.get_id(), new AddressDbHelper(app()).getDefaultAddress().get_id());
		assertEquals(1, new CartDao(app()).getCartProductsDetails().size());
		assertFalse(radio(0).isChecked());
		radio(0).performClick();
		press(waitForAlert(R.string.cart_item_delete_alert_message), OK);
		assertEquals(other.get_id(), new AddressDbHelper(app()).getDefaultAddress().get_id());
		assertEquals(0, new CartDao(app()).getCartProductsDetails().size());
		// After confirming, row 0 shows the active label and row 1 loses its check.
		assertEquals(app().getString(R.string.adapter_active), ((TextView) row(0).findViewById(R.id.default_text)).getText());
		assertFalse(radio(1).isChecked());
	}

	@Test
	public void deletingTheDefaultMakesTheNewestRemainingOneDefault() {
		AddressBean oldest = saveAddress("1 Old Street", "Andheri", "Mumbai", "Maharashtra", "400053");
		saveAddress("7 Ring Road", "Karol Bagh", "New Delhi", "Delhi", "110005");
		AddressBean newest = saveAddress("3 Hill Road", "Kothrud", "Pune", "Maharashtra", "411038");
		open();
		// Newest first puts the oldest, default address at row 2.
		row(2).findViewById(R.id.cross_image).performClick();
		press(waitForAlert(R.string.label_delet_message), OK);
		assertEquals(2, list().getCount());
		AddressDbHelper db = new AddressDbHelper(app());
		// With the default gone, the newest remaining address takes its place.
		assertEquals(newest.get_id(), db.getDefaultAddress().get_id());
		for (AddressBean bean : db.getAddressList()) {
			assertFalse(bean.get_id().equals(oldest.get_id()));
		}
		assertTrue(radio(0).isChecked());
	}

	@Test
	public void theLastAddressCannotBeDeleted() {
		saveAddress("1 Old Street", "Andheri", "Mumbai", "Maharashtra", "400053");
		open();
		row(0).findViewById(R.id.cross_image).performClick();
		// With a single address, the delete click shows a refusal message instead of a
		// confirmation.
		assertEquals(app().getString(R.string.label_delet_messageoneaddress), alertText());
		assertEquals(1, new AddressDbHelper(app()).getAddressList().size());
	}

	@Test
	public void anAddressSavedFromTheLocationScreenShowsNoNullStreetOrZip() {
		HomeActivity home = startApp();
		home.findViewById(R.id.home_bottom_shopText).performClick();
		AddressFillActivity fill = launch(AddressFillActivity.class, nextStarted(AddressFillActivity.class));
		settle();
		choose(fill, "Maharashtra", "Mumbai", "Andheri");
		click(fill, R.id.add_address_bottom);
		waitFor(fill::isFinishing);
		open(home);
		// An address from the location screen has no street or zip. The row still keeps its
		// comma-separated places, empty and not shown as "null".
		assertEquals(", Andheri, Mumbai, Maharashtra, ", rowText(0));
	}

	/** The address list, from the start: the side menu, More, Shipping address. */
	public static AddressListActivity open() {
		return open(startApp());
	}

	private static AddressListActivity open(HomeActivity home) {
		home.findViewById(R.id.util_custom_bar_menuimage).performClick();
		home.findViewById(R.id.left_menu_more_text).performClick();
		home.findViewById(R.id.left_menu_shipping_address_text).performClick();
		return launch(AddressListActivity.class, nextStarted(AddressListActivity.class));
	}

	private static ListView list() {
		// The list comes from the activity instance reached through getInstance(), so it is
		// whichever AddressListActivity was created last.
		return (ListView) AddressListActivity.getInstance().findViewById(R.id.address_list);
	}

	private static View row(int position) {
		ListView list = list();
		// populateItems makes the list build its child views; without it getChildAt would find no
		// rows.
		shadowOf(list).populateItems();
		return list.getChildAt(position);
	}

	private static RadioButton radio(int position) {
		return (RadioButton) row(position).findViewById(R.id.default_radio);
	}

	public static String rowText(int position) {
		return ((TextView) row(position).findViewById(R.id.address_text)).getText().toString();
	}
}
