/*
 * Tests the location form: three server-filled pickers, for state, city and area, in that order,
 * plus the current-location button. Several tests open the form directly with caller 1, as the
 * change-address menu item does. The file also holds the helpers that the address-form and
 * address-list tests import: saveAddress writes rows the way the forms do, addToCart puts one item
 * in the cart, and click, pick and press each end with settle, which waits until no ProgressDialog
 * is showing. Dialog texts are read from the latest dialog's decor view.
 */
package com.weldenia.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.widget.ListView;
import android.widget.TextView;

import com.prinovan.weldenia.R;
import com.weldenia.AppTestBase;
import com.weldenia.activity.AddressFillActivity;
import com.weldenia.activity.HomeActivity;
import com.weldenia.activity.ProfileActivity;
import com.weldenia.beans.AddressBean;
import com.weldenia.beans.getitemdetails.GetItemDetailBeanResult;
import com.weldenia.database.CartDao;
import com.weldenia.db.AddressDbHelper;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs D1-D3: the delivery location from the server's pickers, for the Home tabs and the profile, and from GPS. */
public class LocationFillTest extends AppTestBase {

	/**
	 * These ids are the picker views that open each list. OK and CANCEL are the dialog's positive
	 * and negative buttons.
	 */
	private static final int STATE = R.id.fill_address_state_spinner_demo, CITY = R.id.fill_address_city_spinner_demo,
			AREA = R.id.fill_address_area_spinner_demo, OK = android.R.id.button1, CANCEL = android.R.id.button2;

	@Test
	public void shopTabWithoutAddressAsksTheLocationAndSavesItAsDefault() {
		HomeActivity home = startApp();
		home.findViewById(R.id.home_bottom_shopText).performClick();
		Intent intent = nextStarted(AddressFillActivity.class);
		// Opening the shop without a saved address starts the form with caller 1.
		assertEquals(1, intent.getIntExtra("address.screen.caller", 0));
		AddressFillActivity fill = launch(AddressFillActivity.class, intent);
		settle();
		// India's states (not those of the first country), the state's cities, the city's areas.
		assertEquals(Arrays.asList("Delhi", "Maharashtra", "Karnataka", "Goa"), pick(fill, STATE, "Maharashtra"));
		assertEquals(Arrays.asList("Mumbai", "Pune", "Nagpur"), pick(fill, CITY, "Mumbai"));
		assertEquals(Arrays.asList("Andheri", "Bandra"), pick(fill, AREA, "Bandra"));
		click(fill, R.id.add_address_bottom);
		waitFor(fill::isFinishing);
		AddressBean saved = new AddressDbHelper(app()).getDefaultAddress();
		// The area, city, state and country are saved together with the ids of the server's
		// entries.
		assertEquals(Arrays.asList("Bandra", "2002", "Mumbai", "201", "Maharashtra", "20", "India", "1"),
				Arrays.asList(saved.getAddress(), saved.getAddressID(), saved.getCity(), saved.getCityID(),
						saved.getState(), saved.getStateID(), saved.getCountry(), saved.getCountryID()));
		advance(100);
		// After saving, home shows NewShopFrament in its right-hand frame.
		assertTrue(home.getFragmentManager().findFragmentById(R.id.home_activity_right_framelayout) instanceof NewShopFrament);
	}

	@Test
	public void aFullCartMustBeEmptiedBeforeTheLocationChanges() {
		startApp();
		AddressFillActivity fill = openLocationScreen();
		choose(fill, "Delhi", "New Delhi", "Karol Bagh");
		addToCart();
		click(fill, R.id.add_address_bottom);
		// With an item in the cart, saving a new location asks first. Cancelling saves nothing and
		// keeps the form open.
		press(waitForAlert(R.string.cart_item_delete_alert_message), CANCEL);
		assertNull(new AddressDbHelper(app()).getDefaultAddress());
		assertFalse(fill.isFinishing());
		click(fill, R.id.add_address_bottom);
		// Confirming saves the location as default and empties the cart.
		press(waitForAlert(R.string.cart_item_delete_alert_message), OK);
		assertEquals("Karol Bagh", new AddressDbHelper(app()).getDefaultAddress().getAddress());
		assertEquals(0, new CartDao(app()).getCartProductsDetails().size());
		assertTrue(fill.isFinishing());
	}

	@Test
	public void pickersGoInOrderAndSayWhenAListIsEmpty() {
		AddressFillActivity fill = openLocationScreen();
		// The city picker won't open before a state is picked, and the area picker won't open
		// before a city is picked.
		click(fill, CITY);
		assertEquals("Please select state.", alertText());
		click(fill, AREA);
		assertEquals("Please select city.", alertText());
		pick(fill, STATE, "Goa");
		click(fill, CITY);
		// A state with no cities and a city with no areas each show a message instead of an empty
		// list.
		assertEquals("No city found for this state.", alertText());
		pick(fill, STATE, "Maharashtra");
		pick(fill, CITY, "Nagpur");
		click(fill, AREA);
		assertEquals("No area found for this city.", alertText());
		// Without an area nothing is saved.
		click(fill, R.id.add_address_bottom);
		// Without an area the save is refused, and no default is written.
		assertEquals(app().getString(R.string.enter_area), alertText());
		assertNull(new AddressDbHelper(app()).getDefaultAddress());
	}

	@Test
	public void profileLocationIsSavedAsDefaultAndShownOnTheProfile() {
		ProfileActivity profile = launch(ProfileActivity.class, new Intent(app(), ProfileActivity.class));
		profile.findViewById(R.id.activity_profile_location_customTextView).performClick();
		Intent intent = nextStarted(AddressFillActivity.class);
		AddressFillActivity fill = launch(AddressFillActivity.class, intent);
		settle();
		// Opened from the profile, the button reads "Use this location", and the form returns
		// RESULT_OK.
		assertEquals("Use this location", text(fill, R.id.add_address_bottom));
		choose(fill, "Karnataka", "Bengaluru", "Indiranagar");
		click(fill, R.id.add_address_bottom);
		waitFor(fill::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(fill).getResultCode());
		// The result is delivered by hand, which makes the profile show the new location.
		shadowOf(profile).receiveResult(intent, Activity.RESULT_OK, null);
		assertEquals("Indiranagar, Bengaluru, Karnataka, India", text(profile, R.id.activity_profile_location_customTextView));
	}

	@Test
	public void currentLocationPreselectsStateAndCityOfTheFix() {
		shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		LocationManager lm = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		// A GPS fix and no network fix: the GPS fix is taken.
		Location gps = new Location(LocationManager.GPS_PROVIDER);
		gps.setLatitude(12.9784);
		gps.setLongitude(77.6408);
		// With a GPS fix available, its coordinates set the state and city.
		shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, gps);
		AddressFillActivity fill = openLocationScreen();
		click(fill, R.id.add_address_gps_lnrLyt);
		settle();
		assertEquals(Arrays.asList("Karnataka", "Bengaluru"), Arrays.asList(text(fill, STATE), text(fill, CITY)));
		// Once the GPS fix is removed, the network fix is used instead, and the area stays empty.
		shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, null);
		Location fix = new Location(LocationManager.NETWORK_PROVIDER);
		fix.setLatitude(18.51);
		fix.setLongitude(73.81);
		shadowOf(lm).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix);
		fill = openLocationScreen();
		click(fill, R.id.add_address_gps_lnrLyt);
		settle();
		assertEquals(Arrays.asList("Maharashtra", "Pune", ""), Arrays.asList(text(fill, STATE), text(fill, CITY), text(fill, AREA)));
		// The city's areas are ready to pick; nothing is saved yet.
		assertEquals(Arrays.asList("Kothrud"), pick(fill, AREA, "Kothrud"));
		assertNull(new AddressDbHelper(app()).getDefaultAddress());
	}

	@Test
	public void currentLocationWithoutProvidersAsksForTheSettings() {
		LocationManager lm = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
		AddressFillActivity fill = openLocationScreen();
		click(fill, R.id.add_address_gps_lnrLyt);
		// With both providers off, the dialog offers the settings, and OK opens the location
		// source settings.
		assertTrue(visibleTexts(latestDialog().getWindow().getDecorView()).contains("GPS Not Enabled"));
		press(latestDialog(), OK);
		assertEquals(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS,
				shadowOf(app()).getNextStartedActivity().getAction());
	}

	/** The location screen as the menu's change-address item opens it. */
	private AddressFillActivity openLocationScreen() {
		// The form is opened with caller 1 and settled, so its first server lists are loaded
		// before it is returned.
		AddressFillActivity fill = launch(AddressFillActivity.class,
				new Intent(app(), AddressFillActivity.class).putExtra("address.screen.caller", 1));
		settle();
		return fill;
	}

	static void choose(Activity fill, String state, String city, String area) {
		pick(fill, STATE, state);
		pick(fill, CITY, city);
		pick(fill, AREA, area);
	}

	/** A full address saved earlier, as the address forms store it; the default when no other is. */
	public static AddressBean saveAddress(String street, String area, String city, String state, String zip) {
		AddressDbHelper db = new AddressDbHelper(app());
		AddressBean bean = new AddressBean();
		bean.setStreet(street);
		bean.setAddress(area);
		bean.setCity(city);
		bean.setState(state);
		bean.setCountry("India");
		bean.setZip(zip);
		// The default flag comes from the database helper, so the first address saved is the
		// default and later ones are not.
		bean.setDefault(db.getDefaultValueForNewAddress());
		bean.set_id(String.valueOf(db.insertAddress(bean)));
		// Rows are listed by the time they were saved, to the millisecond.
		for (long saved = System.currentTimeMillis(); saved == System.currentTimeMillis(); ) {
			Thread.yield();
		}
		return bean;
	}

	static void addToCart() {
		// One item with id 77 and quantity 1 is enough to make the cart non-empty for the warning
		// dialogs.
		GetItemDetailBeanResult item = new GetItemDetailBeanResult();
		item.setItemId("77");
		item.setItemName("Rice");
		item.setQuantity("1");
		new CartDao(app()).insertProductInCart(item);
	}

	public static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		// A click may start a server call, so it waits until no progress dialog is showing before
		// returning.
		settle();
	}

	public static void type(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	public static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** Waits until no server call of the screen is running (each shows a progress dialog). */
	public static void settle() {
		// Returns false while any shown ProgressDialog is still open. An empty dialog list counts
		// as settled.
		waitFor(() -> {
			for (Dialog d : ShadowDialog.getShownDialogs()) {
				if (d instanceof ProgressDialog && d.isShowing()) {
					return false;
				}
			}
			return true;
		});
	}

	/** Opens the picker, picks the name in its list; the names it listed. */
	private static List<String> pick(Activity fill, int picker, String name) {
		click(fill, picker);
		// The picker's dialog holds the list. Each entry is built with getView and read as a
		// TextView to collect the names.
		ListView list = (ListView) latestDialog().findViewById(R.id.location_header_listview);
		List<String> names = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			names.add(((TextView) list.getAdapter().getView(i, null, list)).getText().toString());
		}
		// The name must be in the list; its index from names is the position clicked, and the
		// following settle waits for the next list to load.
		list.performItemClick(list, names.indexOf(name), 0);
		settle();
		return names;
	}

	public static String alertText() {
		Dialog dialog = latestDialog();
		List<String> texts = visibleTexts(dialog.getWindow().getDecorView());
		dialog.dismiss();
		// Dismisses the dialog before returning the second visible text, which is the message that
		// follows the title.
		return texts.get(1);
	}

	/** The dialog showing the message, once it shows. */
	static Dialog waitForAlert(int message) {
		String text = app().getString(message);
		// Polls until the latest dialog is showing and contains the message, because the alert can
		// appear only after a server reply.
		waitFor(() -> latestDialog() != null && latestDialog().isShowing()
				&& visibleTexts(latestDialog().getWindow().getDecorView()).contains(text));
		return latestDialog();
	}

	static void press(Dialog dialog, int button) {
		// The button's action may start a server call, so it settles before returning.
		dialog.findViewById(button).performClick();
		settle();
	}
}
