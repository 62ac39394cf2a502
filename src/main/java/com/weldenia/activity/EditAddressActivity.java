/*
 * Lets the user edit a stored address and saves it only after the address can be geocoded.
 * onCreate builds the toolbar and fields, reads an AddressBean from the "address_bean" intent
 * extra and pre-fills the form from it. On submit, validateInputFields runs first. The form values
 * are then copied into that same bean, and, if a network is available, an UpdateLatLong task is
 * started. The task geocodes the comma-joined address over HTTP and stores a latitude and
 * longitude on the bean. Only then does onPostExecute write the bean with
 * AddressDbHelper.updateAddressDb and close with RESULT_OK.
 */
package com.weldenia.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.prinovan.weldenia.R;
import com.weldenia.beans.AddressBean;
import com.weldenia.db.AddressDbHelper;
import com.weldenia.utils.CustomActionBar;
import com.weldenia.utils.JDConstants;
import com.weldenia.utils.JDUtilityFunctions;
import com.weldenia.utils.LogUtils;

import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EditAddressActivity extends BaseActivity{

	private static final String TAG = LogUtils
            .makeLogTag(EditAddressActivity.class);
	
	private CustomActionBar mCustomActionbar;
	AddressDbHelper mDbHelper;
	private EditText mEmailEdittext, mMobileEdittext, mAddressEdittext, mLandmarkEditext, 
	mCityEdittext, mCountryEdittext, mStateEdittext, mZipEdittext;
	private TextView mSubmit;
	private ProgressBar mProgressBar;
	private AddressBean addressBean;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_address);
		setCustomActionBar();
		initializeUI();
		// If the extra is absent or cannot be cast, the exception is swallowed, addressBean stays
		// null and the form starts empty.
		try{
    		addressBean = (AddressBean) getIntent().getSerializableExtra("address_bean");	
    		}catch(Exception e){
    			
    		}
    	if(addressBean != null){
    		fillUiWithData();
    	}
    }
    
    @Override
	public void setCustomActionBar() {
		mCustomActionbar = new CustomActionBar(this);
		setSupportActionBar((Toolbar) mCustomActionbar
				.getCustomActionBarView());
		
		
		// The toolbar gets the shipping-address title and a back button; null is passed as the
		// callback, so no action-bar events reach this activity.
		mCustomActionbar.updateActionBar(getString(R.string.label_shipping_address), JDConstants.BACKBUTTON, null);
		mCustomActionbar.setBelowText("");
		mCustomActionbar.hideDrawerToggleButton();
	}

	@Override
	public void initializeUI() {
		mEmailEdittext = (EditText)findViewById(R.id.fill_address_email_edit);
		mMobileEdittext = (EditText)findViewById(R.id.fill_address_phone_edit);
		mAddressEdittext = (EditText)findViewById(R.id.fill_address_address_edit);
		mCountryEdittext = (EditText)findViewById(R.id.fill_address_country);
		mStateEdittext = (EditText)findViewById(R.id.fill_address_state);
		mCityEdittext = (EditText)findViewById(R.id.fill_address_city);
		mZipEdittext = (EditText)findViewById(R.id.fill_address_zip_edit);
		mLandmarkEditext = (EditText)findViewById(R.id.fill_address_landmark_edit);
		
		mSubmit = (TextView)findViewById(R.id.add_address_bottom);
		mProgressBar = (ProgressBar)findViewById(R.id.progress);
		
		// Submitting only validates and starts the save chain; no database write happens from this
		// click directly.
		mSubmit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				saveAddressToDatabase();
			}
		});
	}
	
	/**
	 * This function will fill up the respective edit texts with corresponding address data.
	 */
	private void fillUiWithData(){
		JDUtilityFunctions.setTextToEdittext(this, R.id.fill_address_email_edit, addressBean.getEmail());
		JDUtilityFunctions.setTextToEdittext(this, R.id.fill_address_phone_edit, addressBean.getMobile());
		JDUtilityFunctions.setTextToEdittext(this, R.id.fill_address_address_edit, addressBean.getAddress());
		JDUtilityFunctions.setTextToEdittext(this, R.id.fill_address_country, addressBean.getCountry());
		JDUtilityFunctions.setTextToEdittext(this, R.id.fill_address_state, addressBean.getState());
		JDUtilityFunctions.setTextToEdittext(this, R.id.fill_address_city, addressBean.getCity());
		JDUtilityFunctions.setTextToEdittext(this, R.id.fill_address_zip_edit, addressBean.getZip());
		JDUtilityFunctions.setTextToEdittext(this, R.id.fill_address_landmark_edit, addressBean.getLandmark());
	}

	
	/**
	 * This function will collect all the address details available and update (overwrite) 
	 * the stored address in database for that particular id.
	 */
	private void saveAddressToDatabase(){
		// The validator shows its own dialog for the first failing field, so a false result needs
		// no further handling here.
		boolean isValid = validateInputFields();
		
		if(isValid){
			// The helper must be assigned before the geocoding task starts, because
			// UpdateLatLong.onPostExecute reads mDbHelper to perform the update.
			mDbHelper = new AddressDbHelper(this);
			
			// bean and addressBean are the same object, so the id and the three ID copies below
			// keep their current values. The other fields are read from the form, and both name
			// fields are cleared.
			AddressBean bean = addressBean;
			bean.set_id(addressBean.get_id());
			bean.setfName("");
			bean.setlName("");
			bean.setAddress(getStringValue(mAddressEdittext));
			bean.setCity(getStringValue(mCityEdittext));
			bean.setCountry(getStringValue(mCountryEdittext));
			bean.setState(getStringValue(mStateEdittext));
			bean.setCityID(addressBean.getCityID());
			bean.setCountryID(addressBean.getCountryID());
			bean.setStateID(addressBean.getStateID());
			bean.setLandmark(getStringValue(mLandmarkEditext));
			bean.setZip(getStringValue(mZipEdittext));
			bean.setEmail(getStringValue(mEmailEdittext));
			bean.setMobile(getStringValue(mMobileEdittext));
			
			// The database write is deferred to UpdateLatLong.onPostExecute. If geocoding fails,
			// the edited bean is not persisted even though its fields were already overwritten in
			// memory.
			getLatLong(bean);
		}
	}
	
	private void getLatLong(AddressBean address) {
		// When offline, a no-internet dialog is shown and nothing is saved; the user can submit
		// again later.
		if (JDUtilityFunctions
				.isNetworkAvailable(EditAddressActivity.this)) {

			new UpdateLatLong(address).execute();

		} else {
			JDUtilityFunctions.showMsgDialog(EditAddressActivity.this, getResources()
					.getString(R.string.app_name), getResources().getString(
					R.string.no_internet));
		}
	}
	
	/**
	 * Runs the geocoding lookup off the UI thread. A true result means mBean has received a
	 * latitude and longitude.
	 */
	private class UpdateLatLong extends AsyncTask<Void, String, Boolean> {

		private String mAddress;
		
		private AddressBean mBean;
		
		public UpdateLatLong(AddressBean address) {
			mBean = address;
			// The address parts are joined with commas in the order address, city, state, country,
			// zip; an empty field leaves two adjacent commas, e.g. "12 Main St,,IL,USA,62701".
			mAddress = address.getAddress()+","+address.getCity()+","+address.getState()+","+
							address.getCountry()+","+address.getZip();
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Runs on the UI thread before doInBackground; the spinner is hidden again in
			// onPostExecute whatever the outcome.
			mProgressBar.setVisibility(View.VISIBLE);
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			// If UTF-8 encoding throws, the unencoded joined string is used in the URL as is.
			try {
				mAddress = URLEncoder.encode(mAddress,
						"UTF-8");
			} catch (Exception e) {
				e.printStackTrace();
			}

			final String geocodeUrl = "http://maps.googleapis.com/maps/api/geocode/json?address="
					+ mAddress + "&sensor=false";

			String response = JDUtilityFunctions.httpGetRequestToServer(geocodeUrl);

			// A response equal to "false" in any case is treated as a failed request and ends with
			// false.
			if (!response.equalsIgnoreCase("false")) {
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(response);

					// Any status other than "ok", such as no results, skips parsing and returns
					// false.
					if (jsonObject.getString("status").equalsIgnoreCase("ok")) {
						String dataComponent = jsonObject
								.getString("results");
						JSONArray jsonArray = new JSONArray(dataComponent);
						// Results are scanned in order, and the first one whose latitude is
						// non-blank wins; results with a blank latitude are passed over.
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject resultJsonObject = jsonArray
									.getJSONObject(i);
							String geometry = resultJsonObject
									.getString("geometry");
							JSONObject geometryJsonObject = new JSONObject(
									geometry);

							// If both "bounds" and "viewport" are missing, the inner getString
							// throws JSONException, which is caught below and yields false.
							String boundString;
							try {
								boundString = geometryJsonObject
										.getString("bounds");
							} catch (Exception e) { // fall back to viewport
													// when bounds is missing
								boundString = geometryJsonObject
										.getString("viewport");
							}
							JSONObject boundJsonObject = new JSONObject(
									boundString);
							String northeast = boundJsonObject
									.getString("northeast");
							JSONObject northeastJsonObject = new JSONObject(
									northeast);
							// The north-east corner of the bounding box is stored, not a centre
							// point; getString returns the numeric coordinate as text.
							String lat = northeastJsonObject.getString("lat");
							String lon = northeastJsonObject.getString("lng");

							
							if (lat != null && lat.trim().length() > 0) {

								mBean.setLat(lat);
								mBean.setLon(lon);
								
								return true;
							}
						}
					}
				} catch (JSONException e) {
					// Any malformed or missing JSON field ends the whole lookup with false rather
					// than trying later results.
					e.printStackTrace();
					return false;
				}
			}
			return false;
		}
		
		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			// Runs on the UI thread, so the spinner and the activity can be touched directly here.
			mProgressBar.setVisibility(View.GONE);
			if (result) {
				// A return of -1 from updateAddressDb is treated as failure and only logged, so
				// the screen stays open. Any other value reports RESULT_OK to the caller and
				// closes the screen.
				if (mDbHelper.updateAddressDb(mBean) == -1) {
					LogUtils.LOGD(TAG, "error occured while inserting new address");
				} else {
					LogUtils.LOGD(TAG, "new address stored in database");
					setResult(RESULT_OK);
					finish();
				}
			} else {
				// Geocoding failure is only logged; the form stays open with the user's input
				// intact.
				LogUtils.LOGD(TAG, "invalid address");
			}
		}
	}
	
	/**
	 * Returns trimmed text, or an empty string for a null view, so saved fields never carry
	 * surrounding whitespace.
	 */
	private String getStringValue(EditText editText) {
		String returnString = "";
		if (editText != null) {
			returnString = editText.getText().toString().trim();
		}
		return returnString;
	}
	
	/**
	 * This method will validate all input fields.
	 */
	private boolean validateInputFields(){
		// Checks run in a fixed order: email, phone, then non-empty address, country, state, city
		// and zip, then zip length with bounds 4 and 8. The else-if chain and && short-circuit, so
		// checking stops at the first failure. Email and phone are checked on untrimmed text,
		// while the saved values are trimmed.
		boolean isValidated = false;
		
		if(!JDUtilityFunctions.isEmailValid(mEmailEdittext.getText().toString())){
			JDUtilityFunctions.showMsgDialog(EditAddressActivity.this, getResources()
					.getString(R.string.app_name), getResources().getString(
					R.string.email_invalid));
		}else if(!JDUtilityFunctions.isPhoneNumberValid(mMobileEdittext.getText().toString())){
			JDUtilityFunctions.showMsgDialog(EditAddressActivity.this, getResources()
					.getString(R.string.app_name), getResources().getString(
					R.string.phone_number_invalid));
		}else if(JDUtilityFunctions.validateInputFields(mAddressEdittext, this, R.string.enter_address) && 
				JDUtilityFunctions.validateInputFields(mCountryEdittext, this, R.string.enter_country) &&
				JDUtilityFunctions.validateInputFields(mStateEdittext, this, R.string.enter_state) &&
				JDUtilityFunctions.validateInputFields(mCityEdittext, this, R.string.enter_city) &&
				JDUtilityFunctions.validateInputFields(mZipEdittext, this, R.string.enter_zip) &&
				JDUtilityFunctions.validateNumberFieldLength(mZipEdittext.getText(), this, R.string.enter_valid_zip,4,8)){
			isValidated = true;
		}
		return isValidated;
	}
}
