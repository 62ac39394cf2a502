/*
 * Covers editing a saved address. open() stores an address with an email and a mobile number,
 * opens the address list, taps its first row and keeps the started intent in request. The first
 * test changes fields, saves, and checks the database row, including new coordinates. It then
 * feeds RESULT_OK back to the list under that same request and reads the refreshed row text. The
 * second test runs invalid email, phone and zip cases in turn, checks each alert, and checks that
 * nothing was saved.
 */
package com.weldenia.activity;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.prinovan.weldenia.R;
import com.weldenia.AppTestBase;
import com.weldenia.beans.AddressBean;
import com.weldenia.db.AddressDbHelper;
import com.weldenia.fragment.AddressListTest;

import org.junit.Test;

import java.util.Arrays;

import static com.weldenia.fragment.LocationFillTest.alertText;
import static com.weldenia.fragment.LocationFillTest.click;
import static com.weldenia.fragment.LocationFillTest.saveAddress;
import static com.weldenia.fragment.LocationFillTest.text;
import static com.weldenia.fragment.LocationFillTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** Job D9: editing a saved address, reached by a tap on its row in the address list. */
public class EditAddressTest extends AppTestBase {

	@Test
	public void editedAddressIsGeocodedAndSaved() {
		EditAddressActivity edit = open();
		// The edit screen opens already filled with the saved email, area, city and zip.
		assertEquals(Arrays.asList("ravi@example.com", "Andheri", "Mumbai", "400053"), Arrays.asList(text(edit,
				R.id.fill_address_email_edit), text(edit, R.id.fill_address_address_edit), text(edit, R.id.fill_address_city),
				text(edit, R.id.fill_address_zip_edit)));
		type(edit, R.id.fill_address_address_edit, "Bandra");
		type(edit, R.id.fill_address_city, "Navi Mumbai");
		type(edit, R.id.fill_address_zip_edit, "400050");
		type(edit, R.id.fill_address_landmark_edit, "Sea face");
		click(edit, R.id.add_address_bottom);
		waitFor(edit::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
		AddressBean row = new AddressDbHelper(app()).getDefaultAddress();
		// The latitude and longitude come from geocoding the edited address, so a change of area
		// and city must change them as well as the text fields.
		assertEquals(Arrays.asList("Bandra", "Navi Mumbai", "400050", "Sea face", "19.0596", "72.8295"), Arrays.asList(
				row.getAddress(), row.getCity(), row.getZip(), row.getLandmark(), row.getLat(), row.getLon()));
		// Back on the list, the row shows the edit.
		shadowOf(AddressListActivity.getInstance()).receiveResult(request, Activity.RESULT_OK, null);
		// The row joins street, area, city, state, zip and landmark: "1 Old Street" and
		// "Maharashtra" stay as saved while the edited parts show.
		assertEquals("1 Old Street, Bandra, Navi Mumbai, Maharashtra, 400050, Sea face", AddressListTest.rowText(0));
	}

	@Test
	public void editChecksEmailPhoneAndZip() throws Exception {
		EditAddressActivity edit = open();
		// Each case holds a field, a bad value and a string resource name; the loop types valid
		// values into the other two fields so only the named field fails.
		String[][] cases = { { "email", "ravi@", "email_invalid" }, { "phone", "98765", "phone_number_invalid" },
				{ "zip", "", "enter_zip" }, { "zip", "123", "enter_valid_zip" } };
		for (String[] c : cases) {
			type(edit, R.id.fill_address_email_edit, c[0].equals("email") ? c[1] : "ravi@example.com");
			type(edit, R.id.fill_address_phone_edit, c[0].equals("phone") ? c[1] : "9876500031");
			type(edit, R.id.fill_address_zip_edit, c[0].equals("zip") ? c[1] : "400053");
			click(edit, R.id.add_address_bottom);
			// The resource name is resolved by reflection on R.string and is also the assertion
			// message, so a failing case names itself.
			assertEquals(c[2], app().getString(R.string.class.getField(c[2]).getInt(null)), alertText());
		}
		assertFalse(edit.isFinishing());
		// The stored mobile is still the original, so none of the invalid attempts was written.
		assertEquals("9876500031", new AddressDbHelper(app()).getDefaultAddress().getMobile());
	}

	/**
	 * Set by open() and reused so the result goes back to the list against the very intent it
	 * started.
	 */
	private Intent request;

	/** The edit screen for a saved address, from a tap on its row in the menu's shipping address list. */
	private EditAddressActivity open() {
		AddressBean bean = saveAddress("1 Old Street", "Andheri", "Mumbai", "Maharashtra", "400053");
		bean.setEmail("ravi@example.com");
		bean.setMobile("9876500031");
		// Email and mobile are set on the saved bean and written back under its id, so the edit
		// screen has them to prefill.
		new AddressDbHelper(app()).updateAddress(bean, bean.get_id());
		ListView list = (ListView) AddressListTest.open().findViewById(R.id.address_list);
		list.performItemClick(null, 0, 0);
		request = nextStarted(EditAddressActivity.class);
		return launch(EditAddressActivity.class, request);
	}
}
