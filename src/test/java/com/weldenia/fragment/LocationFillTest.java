package com.weldenia.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.support.v7.app.AlertDialog;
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

	@Test
	public void shopTabWithoutAddressAsksTheLocationAndSavesItAsDefault() {
		HomeActivity home = startApp();
		home.findViewById(R.id.home_bottom_shopText).performClick();
		Intent intent = nextStarted(AddressFillActivity.class);
		assertEquals(1, intent.getIntExtra("address.screen.caller", 0));
		AddressFillActivity fill = launch(AddressFillActivity.class, intent);
		settle();
		click(fill, R.id.fill_address_state_spinner_demo);
		// India's states, not those of the first country.
		assertEquals(Arrays.asList("Delhi", "Maharashtra", "Karnataka", "Goa"), items());
		pick("Maharashtra");
		click(fill, R.id.fill_address_city_spinner_demo);
		assertEquals(Arrays.asList("Mumbai", "Pune", "Nagpur"), items());
		pick("Mumbai");
		click(fill, R.id.fill_address_area_spinner_demo);
		assertEquals(Arrays.asList("Andheri", "Bandra"), items());
		pick("Bandra");
		click(fill, R.id.add_address_bottom);
		waitFor(fill::isFinishing);
		AddressBean saved = new AddressDbHelper(app()).getDefaultAddress();
		assertEquals(Arrays.asList("Bandra", "2002", "Mumbai", "201", "Maharashtra", "20", "India", "1"),
				Arrays.asList(saved.getAddress(), saved.getAddressID(), saved.getCity(), saved.getCityID(),
						saved.getState(), saved.getStateID(), saved.getCountry(), saved.getCountryID()));
		advance(100);
		assertTrue(home.getFragmentManager().findFragmentById(R.id.home_activity_right_framelayout) instanceof NewShopFrament);
	}

	@Test
	public void aFullCartMustBeEmptiedBeforeTheLocationChanges() {
		startApp();
		AddressFillActivity fill = openLocationScreen();
		choose(fill, "Delhi", "New Delhi", "Karol Bagh");
		addToCart();
		click(fill, R.id.add_address_bottom);
		press(waitForAlert(R.string.cart_item_delete_alert_message), DialogInterface.BUTTON_NEGATIVE);
		assertNull(new AddressDbHelper(app()).getDefaultAddress());
		assertFalse(fill.isFinishing());
		click(fill, R.id.add_address_bottom);
		press(waitForAlert(R.string.cart_item_delete_alert_message), DialogInterface.BUTTON_POSITIVE);
		assertEquals("Karol Bagh", new AddressDbHelper(app()).getDefaultAddress().getAddress());
		assertEquals(0, new CartDao(app()).getCartProductsDetails().size());
		assertTrue(fill.isFinishing());
	}

	@Test
	public void pickersGoInOrderAndSayWhenAListIsEmpty() {
		AddressFillActivity fill = openLocationScreen();
		click(fill, R.id.fill_address_city_spinner_demo);
		assertEquals("Please select state.", alertText());
		click(fill, R.id.fill_address_area_spinner_demo);
		assertEquals("Please select city.", alertText());
		click(fill, R.id.fill_address_state_spinner_demo);
		pick("Goa");
		click(fill, R.id.fill_address_city_spinner_demo);
		assertEquals("No city found for this state.", alertText());
		click(fill, R.id.fill_address_state_spinner_demo);
		pick("Maharashtra");
		click(fill, R.id.fill_address_city_spinner_demo);
		pick("Nagpur");
		click(fill, R.id.fill_address_area_spinner_demo);
		assertEquals("No area found for this city.", alertText());
		// Without an area nothing is saved.
		click(fill, R.id.add_address_bottom);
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
		assertEquals("Use this location", ((TextView) fill.findViewById(R.id.add_address_bottom)).getText().toString());
		choose(fill, "Karnataka", "Bengaluru", "Indiranagar");
		click(fill, R.id.add_address_bottom);
		waitFor(fill::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(fill).getResultCode());
		shadowOf(profile).receiveResult(intent, Activity.RESULT_OK, null);
		assertEquals("Indiranagar, Bengaluru, Karnataka, India",
				((TextView) profile.findViewById(R.id.activity_profile_location_customTextView)).getText().toString());
	}

	@Test
	public void currentLocationPreselectsStateAndCityOfTheFix() {
		shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		LocationManager lm = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		Location fix = new Location(LocationManager.NETWORK_PROVIDER);
		fix.setLatitude(18.51);
		fix.setLongitude(73.81);
		fix.setAccuracy(20);
		fix.setTime(System.currentTimeMillis());
		shadowOf(lm).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix);
		AddressFillActivity fill = openLocationScreen();
		click(fill, R.id.add_address_gps_lnrLyt);
		settle();
		assertEquals("Maharashtra", text(fill, R.id.fill_address_state_spinner_demo));
		assertEquals("Pune", text(fill, R.id.fill_address_city_spinner_demo));
		assertEquals("", text(fill, R.id.fill_address_area_spinner_demo));
		// The city's areas are ready to pick; nothing is saved yet.
		click(fill, R.id.fill_address_area_spinner_demo);
		assertEquals(Arrays.asList("Kothrud"), items());
		assertNull(new AddressDbHelper(app()).getDefaultAddress());
	}

	@Test
	public void currentLocationWithoutProvidersAsksForTheSettings() {
		LocationManager lm = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
		AddressFillActivity fill = openLocationScreen();
		click(fill, R.id.add_address_gps_lnrLyt);
		Dialog dialog = latestDialog();
		assertTrue(visibleTexts(dialog.getWindow().getDecorView()).contains("GPS Not Enabled"));
		press(dialog, DialogInterface.BUTTON_POSITIVE);
		assertEquals(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS,
				shadowOf(app()).getNextStartedActivity().getAction());
	}

	/** The location screen as the menu's change-address item opens it. */
	private AddressFillActivity openLocationScreen() {
		Intent intent = new Intent(app(), AddressFillActivity.class);
		intent.putExtra("address.screen.caller", 1);
		AddressFillActivity fill = launch(AddressFillActivity.class, intent);
		settle();
		return fill;
	}

	private static void choose(Activity fill, String state, String city, String area) {
		click(fill, R.id.fill_address_state_spinner_demo);
		pick(state);
		click(fill, R.id.fill_address_city_spinner_demo);
		pick(city);
		click(fill, R.id.fill_address_area_spinner_demo);
		pick(area);
	}

	/** A full address saved earlier, as the address forms store it; the default when no other is. */
	static AddressBean saveAddress(String street, String area, String city, String state, String zip) {
		AddressDbHelper db = new AddressDbHelper(app());
		AddressBean bean = new AddressBean();
		bean.setStreet(street);
		bean.setAddress(area);
		bean.setCity(city);
		bean.setState(state);
		bean.setCountry("India");
		bean.setZip(zip);
		bean.setDefault(db.setDefaultValue());
		bean.set_id(String.valueOf(db.insertAddress(bean)));
		// Rows are listed by the time they were saved, to the millisecond.
		long saved = System.currentTimeMillis();
		while (System.currentTimeMillis() == saved) {
			Thread.yield();
		}
		return bean;
	}

	static void addToCart() {
		GetItemDetailBeanResult item = new GetItemDetailBeanResult();
		item.setItemId("77");
		item.setItemName("Rice");
		item.setQuantity("1");
		new CartDao(app()).insertProductInCart(item);
	}

	static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		settle();
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** Waits until no server call of the screen is running (each shows a progress dialog). */
	static void settle() {
		waitFor(() -> {
			for (Dialog d : ShadowDialog.getShownDialogs()) {
				if (d instanceof ProgressDialog && d.isShowing()) {
					return false;
				}
			}
			return true;
		});
	}

	/** The names the open picker lists. */
	private static List<String> items() {
		ListView list = (ListView) latestDialog().findViewById(R.id.location_header_listview);
		List<String> names = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			names.add(((TextView) list.getAdapter().getView(i, null, list)).getText().toString());
		}
		return names;
	}

	private static void pick(String name) {
		ListView list = (ListView) latestDialog().findViewById(R.id.location_header_listview);
		list.performItemClick(list, items().indexOf(name), 0);
		settle();
	}

	static String alertText() {
		Dialog dialog = latestDialog();
		List<String> texts = visibleTexts(dialog.getWindow().getDecorView());
		dialog.dismiss();
		return texts.get(1);
	}

	/** The dialog showing the message, once it shows. */
	static Dialog waitForAlert(int message) {
		String text = app().getString(message);
		waitFor(() -> latestDialog() != null && latestDialog().isShowing()
				&& visibleTexts(latestDialog().getWindow().getDecorView()).contains(text));
		return latestDialog();
	}

	static void press(Dialog dialog, int which) {
		(dialog instanceof AlertDialog ? ((AlertDialog) dialog).getButton(which)
				: ((android.app.AlertDialog) dialog).getButton(which)).performClick();
		settle();
	}
}
