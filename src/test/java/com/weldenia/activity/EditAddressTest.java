package com.weldenia.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

import com.prinovan.weldenia.R;
import com.weldenia.AppTestBase;
import com.weldenia.beans.AddressBean;
import com.weldenia.db.AddressDbHelper;

import org.junit.Test;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** Job D9: editing a saved address (EditAddressActivity, started with its address_bean extra). */
public class EditAddressTest extends AppTestBase {

	@Test
	public void editedAddressIsGeocodedAndSaved() {
		EditAddressActivity edit = open();
		assertEquals(Arrays.asList("ravi@example.com", "9876500031", "Andheri", "Mumbai", "400053"),
				Arrays.asList(text(edit, R.id.fill_address_email_edit), text(edit, R.id.fill_address_phone_edit),
						text(edit, R.id.fill_address_address_edit), text(edit, R.id.fill_address_city),
						text(edit, R.id.fill_address_zip_edit)));
		type(edit, R.id.fill_address_address_edit, "Bandra");
		type(edit, R.id.fill_address_zip_edit, "400050");
		type(edit, R.id.fill_address_landmark_edit, "Sea face");
		edit.findViewById(R.id.add_address_bottom).performClick();
		waitFor(edit::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
		AddressBean row = new AddressDbHelper(app()).getAddressList().get(0);
		assertEquals(Arrays.asList("Bandra", "400050", "Sea face", "19.0596", "72.8295", "true"), Arrays.asList(
				row.getAddress(), row.getZip(), row.getLandmark(), row.getLat(), row.getLon(), row.isDefault()));
	}

	@Test
	public void editChecksEmailPhoneAndZip() {
		EditAddressActivity edit = open();
		String[][] cases = { { "email", "ravi@", "email_invalid" }, { "phone", "98765", "phone_number_invalid" },
				{ "zip", "", "enter_zip" }, { "zip", "123", "enter_valid_zip" } };
		for (String[] c : cases) {
			type(edit, R.id.fill_address_email_edit, c[0].equals("email") ? c[1] : "ravi@example.com");
			type(edit, R.id.fill_address_phone_edit, c[0].equals("phone") ? c[1] : "9876500031");
			type(edit, R.id.fill_address_zip_edit, c[0].equals("zip") ? c[1] : "400053");
			edit.findViewById(R.id.add_address_bottom).performClick();
			int message = app().getResources().getIdentifier(c[2], "string", app().getPackageName());
			Dialog dialog = latestDialog();
			List<String> texts = visibleTexts(dialog.getWindow().getDecorView());
			dialog.dismiss();
			assertEquals(c[2], app().getString(message), texts.get(1));
		}
		assertFalse(edit.isFinishing());
		assertEquals("400053", new AddressDbHelper(app()).getAddressList().get(0).getZip());
	}

	/** The edit screen for a saved address, started with the address as its extra. */
	private static EditAddressActivity open() {
		AddressDbHelper db = new AddressDbHelper(app());
		AddressBean bean = new AddressBean();
		bean.setAddress("Andheri");
		bean.setCity("Mumbai");
		bean.setState("Maharashtra");
		bean.setCountry("India");
		bean.setZip("400053");
		bean.setEmail("ravi@example.com");
		bean.setMobile("9876500031");
		bean.setDefault(db.setDefaultValue());
		db.insertAddress(bean);
		Intent intent = new Intent(app(), EditAddressActivity.class);
		intent.putExtra("address_bean", db.getAddressList().get(0));
		return launch(EditAddressActivity.class, intent);
	}

	private static String text(Activity activity, int id) {
		return ((EditText) activity.findViewById(id)).getText().toString();
	}

	private static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}
}
