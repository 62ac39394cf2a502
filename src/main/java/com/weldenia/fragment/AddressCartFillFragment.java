/*
 * Shows and saves an address form in one of three modes taken from AddressFillActivity: adding a
 * full address, picking a shopping location from GPS or a fixed fallback, or editing the default
 * address before an order. Countries and their states come from one web service call, and choosing
 * a state triggers a second call for that state's cities. Each list feeds a spinner that opens
 * when its text label is tapped. Saving first validates the fields for the current mode. Mode 2
 * then updates the default database row directly, while the other modes build a new AddressBean,
 * geocode its text on a background task to get coordinates, and insert it. After a successful save
 * the code moves on to phone verification, checkout, the address list or the home tab, and
 * finishes the host activity.
 */
package com.weldenia.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.prinovan.weldenia.R;
import com.weldenia.activity.AddressFillActivity;
import com.weldenia.activity.AddressListActivity;
import com.weldenia.activity.CheckoutCartActiviry;
import com.weldenia.activity.HomeActivity;
import com.weldenia.activity.WeldeNiaApplication;
import com.weldenia.activity.VerificationActivity;
import com.weldenia.adapter.MySpinnerAdapter;
import com.weldenia.beans.AddressBean;
import com.weldenia.beans.IdValueBean;
import com.weldenia.database.CartDao;
import com.weldenia.database.VendorDao;
import com.weldenia.database.bean.CartDaoBean;
import com.weldenia.db.AddressDbHelper;
import com.weldenia.network.CallBackListener;
import com.weldenia.network.WebServiceAsynTask;
import com.weldenia.utils.GetLatLongAsyncTask;
import com.weldenia.utils.GetLatLongFromGPS;
import com.weldenia.utils.JDUtilityFunctions;
import com.weldenia.utils.LocationInterface;
import com.weldenia.utils.LogUtils;
import com.weldenia.utils.NoDefaultSpinner;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also acts as the click listener for every tappable view wired in initUI, and onClick dispatches
 * on the view id.
 */
public class AddressCartFillFragment extends Fragment implements View.OnClickListener {

	/**
	 * Log tag for all LogUtils output in this class.
	 */
	private static final String TAG = LogUtils.makeLogTag(AddressCartFillFragment.class);

	/**
	 * Bundle key under which onSaveInstanceState records whether the center add-address button is
	 * visible.
	 */
	private static final String EXTRA_SCREEN_CHOICE_INSTANCE = "com.weldenia.fragment.FillAddressFragment.extra_screen_instance";

	private EditText mFirstNameEditText;

	private EditText mLandMarkEditText;

	private EditText mStreetEditText;

	private EditText mEmailText;

	private EditText mPhoneText;

	/**
	 * Country spinner, opened through performClick when its label mCountryTextDemo is tapped.
	 */
	private NoDefaultSpinner mCountrySpinner;

	private NoDefaultSpinner mStateSpinner;

	private NoDefaultSpinner mCitySpinner;

	/**
	 * Countries parsed from the country call, each carrying its own nested state list, so choosing
	 * a country needs no further request.
	 */
	private List<IdValueBean> mCountryList;

	/**
	 * States of the currently chosen country, whose indexes match the state spinner's entries.
	 */
	private List<IdValueBean> mStateList;

	/**
	 * Cities of the chosen state, replaced by each city response.
	 */
	private List<IdValueBean> mCityList;
	/**
	 * Area or locality text. In mode 2 it shows the whole default address and cannot be edited.
	 */
	private TextView mAreaTextView;
	/**
	 * Labels shown over the three spinners. Tapping one opens its spinner, and a selection writes
	 * the chosen name back into it.
	 */
	private TextView mCountryTextDemo;
	private TextView mStateTextDemo;
	private TextView mCityTextDemo;
	private LinearLayout mContentLayout;
	private TextView mSaveAddressButtonAtBottomTextView;

	private TextView mAddNewAddressButtonAtCenterTextView;

	/**
	 * GPS helper, created only in mode 1 in onViewCreated and stopped in onPause.
	 */
	private GetLatLongFromGPS mGpsObject;

	/**
	 * Coordinates read from mGpsObject when the GPS row is tapped. createCurrentAddressBean copies
	 * them into the bean it builds.
	 */
	private double latitude;
	private double longitude;
	private ProgressBar mProgressBar;

	/**
	 * Names and ids of the current selection. The country name starts as "India", so
	 * setCountryAdapter preselects the entry with that name. The mode 1 validator and the
	 * new-address bean read these strings rather than the spinners.
	 */
	private String mCountryString = "India";
	private String mStateString = "";
	private String mCityString = "";
	private String mCountryIDString = "";
	private String mStateIDString = "";
	private String mCityIDString = "";

	/**
	 * Index of the country whose name matches mCountryString. It stays 0 when nothing matches, so
	 * the first country is chosen.
	 */
	private int indiaPosition;
	/**
	 * Assigned in saveAddressToDatabase and used later by UpdateLatLong.onPostExecute, so that
	 * insert depends on the earlier assignment.
	 */
	private AddressDbHelper mDbHelper;
	private TextView mSkipLocation;
	private LinearLayout mLocationFromGpsLnrLyt;

	/**
	 * Mode taken from AddressFillActivity. The values are described in onViewCreated.
	 */
	private int mScreenCaller = 0;
	/**
	 * Host activity, stored in onAttach. onAttach runs before onCreate, so every later callback
	 * here can use it.
	 */
	Activity activity;

	public AddressCartFillFragment() {
		// Required empty public constructor
	}

	/**
	 * Creates the fragment without arguments, because the mode is read from AddressFillActivity
	 * instead of a bundle.
	 */
	public static Fragment newInstance() {
		AddressCartFillFragment fragment = new AddressCartFillFragment();
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Keeps this instance across configuration changes, so the lists and chosen names survive,
		// and onAttach then stores the new activity.
		setRetainInstance(true);
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		View view = inflater.inflate(R.layout.fragment_cart_fills_address,
				container, false);
		return view;
	}

	@SuppressLint("NewApi")
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {

		super.onViewCreated(view, savedInstanceState);
		try {
			// mScreenCaller selects the mode: 2 edits the default address for shipping, 1 asks only
			// for a location before shopping, and 0 adds a full address from the address list.
			// Everything below branches on it.
			mScreenCaller = AddressFillActivity.getInstance().getScreenCaller();
			// Must run first, because every later step reads views found here. It also sets the
			// default save label, which the mode checks below may replace.
			initUI(view);
			// Starts the country request. The spinner is filled only in its callback through
			// setCountryAdapter, while the selection listeners below are registered right away.
			getCountryList();
			manageCountrySpinner();
			manageStateSpinner();
			manageCitySpinner();
			// Shows the form at once and hides the center button. It also applies the
			// mode-specific field visibility and, in mode 2, preloads the default address.
			arrangeSecondScreen();
			// These labels replace the save_new_address text set in initUI, and mode 0 keeps that
			// text.
			if (mScreenCaller == 2) {
				mSaveAddressButtonAtBottomTextView.setText("Save and place order");
			} else if (mScreenCaller == 1) {
				mSaveAddressButtonAtBottomTextView.setText("Let's Shop");
			}
			if (mScreenCaller == 1) {
				// Automatically fetch the location
				mGpsObject = new GetLatLongFromGPS(getActivity());
				mGpsObject.startGPS();
				mLocationFromGpsLnrLyt.setVisibility(View.VISIBLE);
				mSkipLocation.setVisibility(View.VISIBLE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onViewCreated(view, savedInstanceState);
	}

	@Override
	public void onPause() {
		super.onPause();
		try {
			// Only mode 1 creates the GPS object, so the other modes skip this.
			if (mGpsObject != null) {
				mGpsObject.stopLocationListening();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Looks up every view and registers this fragment for the save and center buttons, the three
	 * spinner labels, the GPS row and the skip link, so all of them end up in onClick.
	 */
	private void initUI(View view) {
		mSaveAddressButtonAtBottomTextView = (TextView) view.findViewById(R.id.add_address_bottom);
		mCountryTextDemo = (TextView) view.findViewById(R.id.fill_address_country_spinner_demo);
		mStateTextDemo = (TextView) view.findViewById(R.id.fill_address_state_spinner_demo);
		mCityTextDemo = (TextView) view.findViewById(R.id.fill_address_city_spinner_demo);
		mAddNewAddressButtonAtCenterTextView = (TextView) view
				.findViewById(R.id.add_address_center);
		mContentLayout = (LinearLayout) view.findViewById(R.id.content_layout);
		mFirstNameEditText = (EditText) view
				.findViewById(R.id.fill_address_fname_edit);
		mEmailText = (EditText) view.findViewById(R.id.fill_address_email_edit);
		mPhoneText = (EditText) view
				.findViewById(R.id.fill_address_phone_edit);
		mAreaTextView = (TextView) view
				.findViewById(R.id.fill_address_area_spinner_demo);
		mStreetEditText = (EditText) view
				.findViewById(R.id.fill_address_street_edit);
		mCitySpinner = (NoDefaultSpinner) view
				.findViewById(R.id.fill_address_city_spinner);
		mLandMarkEditText = (EditText) view
				.findViewById(R.id.fill_address_landmark_edit);
		mStateSpinner = (NoDefaultSpinner) view
				.findViewById(R.id.fill_address_state_spinner);
		mProgressBar = (ProgressBar) view.findViewById(R.id.progress);
		mLocationFromGpsLnrLyt = (LinearLayout) view.findViewById(R.id.add_address_gps_lnrLyt);
		mSkipLocation = (TextView) view.findViewById(R.id.add_address_skip);

		mLocationFromGpsLnrLyt.setOnClickListener(this);
		mSkipLocation.setOnClickListener(this);

		mCountrySpinner = (NoDefaultSpinner) view
				.findViewById(R.id.fill_address_country_spinner);

		mAddNewAddressButtonAtCenterTextView
				.setOnClickListener(this);
		mSaveAddressButtonAtBottomTextView.setOnClickListener(this);
		mCountryTextDemo.setOnClickListener(this);
		mCityTextDemo.setOnClickListener(this);
		mStateTextDemo.setOnClickListener(this);

		mSaveAddressButtonAtBottomTextView
				.setText(getString(R.string.save_new_address));
	}

	/**
	 * A country selection copies that country's nested states into the state spinner and records
	 * its name and id. If the list has not arrived or is empty, the selection does nothing.
	 */
	private void manageCountrySpinner() {
		mCountrySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				if (mCountryList != null && mCountryList.size() > 0) {
					// setStateAdapter also empties the city spinner, so cities left from the
					// previous state are not shown.
					setStateAdapter(mCountryList.get(position).getStateList());
					mCountryString = mCountryList.get(position).getValue();
					mCountryIDString = mCountryList.get(position).getId();
					mCountryTextDemo.setText(mCountryString);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

	}

	/**
	 * A state selection requests that state's cities by id, and the city spinner is filled when
	 * the reply reaches getCityList.
	 */
	private void manageStateSpinner() {
		mStateSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// Only null is checked here. Positions come from the adapter that setStateAdapter
				// builds from this same list, so they index into it.
				if (mStateList != null) {
					getCityList(mStateList.get(position).getId());
					mStateString = mStateList.get(position).getValue();
					mStateIDString = mStateList.get(position).getId();
					mStateTextDemo.setText(mStateString);
				}

			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

	}

	/**
	 * A city selection only records the name and id, and nothing further is fetched.
	 */
	private void manageCitySpinner() {
		mCitySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {

				if (mCityList != null && mCityList.size() > 0) {
					mCityString = mCityList.get(position).getValue();
					mCityIDString = mCityList.get(position).getId();
					mCityTextDemo.setText(mCityString);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
	}



	/**
	 * Stores whether the center add button is visible. arrangeSecondScreen sets it to GONE, so
	 * this normally stores false.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		outState.putBoolean(
				EXTRA_SCREEN_CHOICE_INSTANCE,
				mAddNewAddressButtonAtCenterTextView.getVisibility() == View.VISIBLE);
		super.onSaveInstanceState(outState);
	}

	/**
	 * Checks in order that the name is present, the phone is present, and the phone passes the
	 * helper's minimum length of 9, each with its own message resource. && stops at the first
	 * failure, so only that check runs its helper.
	 */
	private boolean validateInputFields() {
		boolean valid = true;
		if (JDUtilityFunctions.validateInputFields(mFirstNameEditText,
				activity, R.string.name_required)
				&& JDUtilityFunctions.validateInputFields(mPhoneText, activity,
						R.string.mobileno_required)
				&& JDUtilityFunctions.validateMinNumberFieldLength(mPhoneText
						.getText(), activity, R.string.valid_mobileno_required,
						9)) {

		} else {
			valid = false;
		}
		return valid;
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		case R.id.add_address_bottom:
			// This only checks name and phone, except in mode 1, which hides the phone. The
			// mode-specific checks run inside saveAddressToDatabase.
			if (mScreenCaller == 1 || validateInputFields()) { // Click listener of save address
				saveAddressToDatabase();
			}
			break;

		case R.id.fill_address_country_spinner_demo:
			/*
			 * The user should not be able to change the country spinner from
			 * shipping address. Hence the below condition.
			 */
			if (mScreenCaller != 2) {
				mCountrySpinner.performClick();
			}
			// The keyboard is hidden in every mode, even when the spinner is not opened.
			JDUtilityFunctions.hideKeyboard(activity, mLandMarkEditText);
			break;

		case R.id.fill_address_state_spinner_demo:
			/*
			 * The user should not be able to change the state spinner from
			 * shipping address. Hence the below condition.
			 */
			if (mScreenCaller != 2) {
				mStateSpinner.performClick();
			}
			JDUtilityFunctions.hideKeyboard(activity, mLandMarkEditText);
			break;

		case R.id.fill_address_city_spinner_demo:
			/*
			 * The user should not be able to change the city spinner from
			 * shipping address. Hence the below condition.
			 */
			if (mScreenCaller != 2) {
				mCitySpinner.performClick();
			}
			JDUtilityFunctions.hideKeyboard(activity, mLandMarkEditText);
			break;

		case R.id.add_address_gps_lnrLyt:
			// Reads the GPS helper's latest coordinates at tap time. The progress bar shown next
			// is hidden inside createCurrentAddressBean.
			latitude = mGpsObject.getLatitude();
			longitude = mGpsObject.getLongitude();

			mProgressBar.setVisibility(View.VISIBLE);
			// Reverse-geocodes the coordinates. On success the response is parsed into the form
			// and saved through the usual save path.
			new GetLatLongAsyncTask(getActivity(), "", new LocationInterface() {
				
				@Override
				public void onSuccess(JSONObject geocodeResponse) {
					createCurrentAddressBean(geocodeResponse);
					
				}
				
				@Override
				public void onFailure() {
					
				}
			}, latitude, longitude,false).execute();

			break;
			
		case R.id.add_address_skip:
			// Skipping uses the fixed fallback address and saves it the same way as the GPS path.
			setDefaultNCRBean();
			break;
			
		case R.id.add_address_center:
			// Same call as in onViewCreated: it shows the form and hides this button.
			arrangeSecondScreen();
		default:break;
			
		}

	}

	private void arrangeSecondScreen() {
		try {
			mSaveAddressButtonAtBottomTextView.setVisibility(View.VISIBLE);
			mContentLayout.setVisibility(View.VISIBLE);
			mAddNewAddressButtonAtCenterTextView.setVisibility(View.GONE);

			if (mScreenCaller == 1) {
				/*
				 * If the user is acccessing complete address fillup page for
				 * cart items, show only address parameters and remove all the
				 * remaining parameters.
				 */
				mEmailText.setVisibility(View.GONE);
				mPhoneText.setVisibility(View.GONE);
				mLandMarkEditText.setVisibility(View.GONE);
				mStreetEditText.setVisibility(View.GONE);
				mAreaTextView.setVisibility(View.GONE);
			} else if (mScreenCaller == 2) {
				/*
				 * If the user is acccessing shipping address fillup page,
				 * disable the area edittext and remove the location from the
				 * gps unction and load the default address in the fields.
				 */
				mLocationFromGpsLnrLyt.setVisibility(View.GONE);
				mAreaTextView.setEnabled(false);
				mAreaTextView.setFocusable(false);
				mAreaTextView.setInputType(InputType.TYPE_NULL);

				/*
				 * Get the default address from the database and load it into the
				 * fields.
				 */
				AddressDbHelper dbHelper = new AddressDbHelper(activity);
				// Any exception while loading the default address is printed by the catch below,
				// and the rest of the field loading is skipped.
				AddressBean defaultAddress = dbHelper.getDefaultAddress();
				mStreetEditText.setText(defaultAddress.getStreet());
				mEmailText.setText(defaultAddress.getEmail());
				mPhoneText.setText(defaultAddress.getMobile());
				mAreaTextView.setText(defaultAddress.getAddress() + ", "
						+ defaultAddress.getCity() + ", "
						+ defaultAddress.getState() + ", "
						+ defaultAddress.getCountry());

				/*
				 * First try to get the email from default address database,
				 * if the result is empty, get it from shared preferences.
				 */
				String email = JDUtilityFunctions.getStringSharedPreference(
						activity, "pref_email");
				
				/*
				 * Load the email to the field only if the email is not already set.
				 */
				if (mEmailText.getText().toString().equalsIgnoreCase("")) {
					mEmailText.setText(email);
				} 

				// The phone from the default row is overwritten with the stored contact number.
				// saveAddressToDatabase compares against this same preference to decide whether
				// verification is needed.
				String phone = JDUtilityFunctions.getStringSharedPreference(
						activity, "user_contact_number");
				mPhoneText.setText(phone);
				// The name comes only from preferences, not from the default row.
				mFirstNameEditText
						.setText(JDUtilityFunctions
								.getStringSharedPreference(activity,
										"user_full_name_pref"));
				mLandMarkEditText.setText(defaultAddress.getLandmark());
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Validates for the current mode. Mode 2 then updates the default row in place, while modes 0
	 * and 1 build a new bean and pass it to getLatLong, whose task inserts it after geocoding. Any
	 * exception is printed and the save is abandoned.
	 */
	private void saveAddressToDatabase() {

		try {
			boolean valid;
			/*
			 * Validate the user input fields according to the shipping address,
			 * complete address or gps location data.
			 */
			if (mScreenCaller == 2) {
				valid = validateInputFieldsForShippingAddress();
			} else if (mScreenCaller == 1) {
				valid = validateInputFieldsForLocationSave();
			} else {
				valid = validateInputFieldsForCompleteAddress();
			}

			if (valid) {
				// Assigned before either branch because UpdateLatLong.onPostExecute inserts
				// through this same field.
				mDbHelper = new AddressDbHelper(activity);
				if (mScreenCaller == 2) {
					/*
					 * Get the default address from the database and update the
					 * changes.
					 */
					AddressBean bean = mDbHelper.getDefaultAddress();
					bean.setMobile(getStringValue(mPhoneText));
					bean.setStreet(getStringValue(mStreetEditText));
					bean.setEmail(getStringValue(mEmailText));
					bean.setLandmark(getStringValue(mLandMarkEditText));
					// Only mobile, street, email and landmark are changed, and the row keeps its
					// other stored values.
					mDbHelper.updateAddress(bean, bean.get_id());

					String phone = JDUtilityFunctions
							.getStringSharedPreference(activity,
									"user_contact_number");
					// If the typed phone differs from the stored contact number (compared ignoring
					// case), OTP verification starts. Otherwise the checkout screen is told the
					// shipping address is ready.
					if (!mPhoneText.getText().toString()
							.equalsIgnoreCase(phone)) {
						// Verification with OTP needs to be done
						Intent intent = new Intent(activity,
								VerificationActivity.class);
						intent.putExtra("pref_class_name",
								AddressCartFillFragment.class.getSimpleName());
						intent.putExtra("social_id_loginType",
								JDUtilityFunctions
										.getStringSharedPreference(
												activity,
												"social_id_loginType"));
						intent.putExtra(
								"userId",
								JDUtilityFunctions
										.getStringSharedPreference(
												activity,
												"user_id_social_media"));
						intent.putExtra("contactNo",
								mPhoneText.getText().toString());
						intent.putExtra("otp", "");
						startActivity(intent);

					} else {
						// The checkout screen may not exist, in which case the callback is
						// skipped.
						if (CheckoutCartActiviry.getInstance() != null) {
							CheckoutCartActiviry.getInstance()
									.callBackFromAddShippingAddress();
						}

					}
					// The host finishes in both branches, after the verification activity has been
					// started.
					activity.finish();
				} else {
					/*
					 * If the user is entering the complete address, create a
					 * new address bean and insert it into the database.
					 */
					AddressBean bean = new AddressBean();

					bean.setStreet(getStringValue(mStreetEditText));
					// The area text is stored as the address. In mode 1 it is filled from
					// geocoding or from the fallback.
					bean.setAddress(mAreaTextView.getText().toString());
					bean.setCity(mCityString);
					bean.setCountry(mCountryString);
					bean.setState(mStateString);
					bean.setCityID(mCityIDString);
					bean.setCountryID(mCountryIDString);
					bean.setStateID(mStateIDString);
					// The default flag for the new row comes from the helper.
					bean.setDefault(mDbHelper.getDefaultValueForNewAddress());
					bean.setEmail(getStringValue(mEmailText));
					bean.setMobile(getStringValue(mPhoneText));
					bean.setLandmark(getStringValue(mLandMarkEditText));
					// Nothing is inserted until the geocoding task returns coordinates. Without a
					// network connection nothing is saved at all.
					getLatLong(bean);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Picks the home tab fragment from the application's tab type: 0 gives recharge, 1 shop, 2
	 * service, and any other value offers. Each comparison calls getTabType again.
	 */
	private Fragment getHomePageCurrentFragment() {
		return WeldeNiaApplication.getInstance().getTabType() == 0 ? RechargeFragment
				.newInstance()
				: WeldeNiaApplication.getInstance().getTabType() == 1 ? NewShopFrament
						.newInstance()
						: WeldeNiaApplication.getInstance().getTabType() == 2 ? ServiceFragment
								.newInstance() : OfferFragment.newInstance();
	}
	
	/**
	 * Handle the validation of the fields.
	 */
	private boolean validateInputFieldsForLocationSave() {
		// Mode 1 checks only the three name strings, not the views, because the GPS and fallback
		// paths set those strings directly. The check stops at the first one that fails.
		boolean valid = true;
		if (JDUtilityFunctions.validateInputFields(mCountryString, activity,
				R.string.enter_country)
				&& JDUtilityFunctions.validateInputFields(mStateString,
						activity, R.string.enter_state)
				&& JDUtilityFunctions.validateInputFields(mCityString,
						activity, R.string.enter_city)

		) {
		} else {
			valid = false;
		}
		return valid;
	}
	/**
	 * Handle the validation of the fields.
	 */
	private boolean validateInputFieldsForShippingAddress() {
		// Starts false, and only the innermost success sets it true. The email must pass the
		// required check and then be empty or well formed, the phone must pass isPhoneNumberValid
		// (failure shows a dialog), and the street must be present.
		boolean valid = false;
		if (JDUtilityFunctions.validateInputFields(mEmailText, activity,
				R.string.email_required)) {
			if (mEmailText.getText().toString().equalsIgnoreCase("")
					|| JDUtilityFunctions.validateEmailFields(mEmailText,
							activity, R.string.email_valid_required)) {
				if (!JDUtilityFunctions.isPhoneNumberValid(mPhoneText.getText()
						.toString())) {
					JDUtilityFunctions.showMsgDialog(activity, activity
							.getResources().getString(R.string.app_name),
							activity.getResources().getString(
									R.string.phone_number_invalid));
				} else {
					if (JDUtilityFunctions.validateInputFields(
							mStreetEditText, activity, R.string.enter_street)) {
						valid = true;
					} 
				}

			}

		}

		return valid;

	}

	/**
	 * Handle the validation of the fields.
	 */
	private boolean validateInputFieldsForCompleteAddress() {
		// The email format is checked first with a dialog on failure. Then the phone is checked,
		// then street, area and the three names in order, stopping at the first failure.
		boolean valid = false;
		if (!JDUtilityFunctions.isEmailValid(mEmailText.getText().toString())) {
			JDUtilityFunctions.showMsgDialog(activity, activity.getResources()
					.getString(R.string.app_name), activity.getResources()
					.getString(R.string.email_invalid));

		} else {

			if (mEmailText.getText().toString().equalsIgnoreCase("")
					|| JDUtilityFunctions.validateInputFields(mEmailText,
							activity, R.string.email_valid_required)) {
				if (!JDUtilityFunctions.isPhoneNumberValid(mPhoneText.getText()
						.toString())) {
					JDUtilityFunctions.showMsgDialog(activity, activity
							.getResources().getString(R.string.app_name),
							activity.getResources().getString(
									R.string.phone_number_invalid));
				} else {
					if (JDUtilityFunctions.validateInputFields(
							mStreetEditText, activity, R.string.enter_street)
							&& JDUtilityFunctions.validateInputFields(
									mAreaTextView.getText(), activity,
									R.string.enter_area)
							&& JDUtilityFunctions.validateInputFields(
									mCountryString, activity,
									R.string.enter_country)
							&& JDUtilityFunctions.validateInputFields(
									mStateString, activity, R.string.enter_state)
							&& JDUtilityFunctions.validateInputFields(
									mCityString, activity, R.string.enter_city)

					) {
						valid = true;
					}
				}
			}

		}
		return valid;

	}

	/**
	 * Runs the geocoding task only when a network is available. Otherwise it shows the no-internet
	 * dialog, the bean is dropped, and the user must save again.
	 */
	private void getLatLong(AddressBean newAddress) {

		if (JDUtilityFunctions.isNetworkAvailable(activity)) {
			new UpdateLatLong(newAddress).execute();
		} else {
			JDUtilityFunctions.showMsgDialog(activity,
					getResources().getString(R.string.app_name),
					getResources().getString(R.string.no_internet));
		}

	}

	/**
	 * Geocodes the bean's text address on a background thread and stores the coordinates in the
	 * bean. It then inserts the bean and navigates on the UI thread. Like any AsyncTask, each
	 * instance runs once.
	 */
	private class UpdateLatLong extends AsyncTask<Void, String, Boolean> {
		private String mAddress;
		private AddressBean mBean;

		public UpdateLatLong(AddressBean newAddress) {
			mBean = newAddress;
			// Street and address are joined with no separator, then city, state, country and zip
			// follow, separated by commas.
			mAddress = newAddress.getStreet() + newAddress.getAddress()
					+ "," + newAddress.getCity() + ","
					+ newAddress.getState() + ","
					+ newAddress.getCountry() + "," + newAddress.getZip();

		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mProgressBar.setVisibility(View.VISIBLE);
		}

		@Override
		protected Boolean doInBackground(Void... params) {

			try {
				// Encoding makes spaces and commas usable in the query string. If encoding throws,
				// the raw text is sent.
				mAddress = URLEncoder
						.encode(mAddress, "ISO-8859-1");

			} catch (Exception e) {
				e.printStackTrace();
			}

			// GET request to the public geocoding web service with the encoded address.
			String geocodeUrl = "http://maps.googleapis.com/maps/api/geocode/json?address=" + mAddress + "&sensor=false";

			String response = JDUtilityFunctions
					.httpGetRequestToServer(geocodeUrl);

			// The helper's "false" string marks a failed request, and any other text is parsed as
			// JSON.
			if (!response.equalsIgnoreCase("false")) {
				try {

					JSONObject jsonObject = new JSONObject(response);
					// Only status "ok" (any case) is used. Other statuses fall through to false.
					if (jsonObject.getString("status")
							.equalsIgnoreCase("ok")) {
						String dataComponent = jsonObject.getString("results");
						JSONArray jsonArray = new JSONArray(dataComponent);

						for (int i = 0; i < jsonArray.length(); i++) {

							JSONObject geocodeResult = jsonArray
									.getJSONObject(i);

							String geometry = geocodeResult
									.getString("geometry");
							JSONObject geometryJsonObject = new JSONObject(
									geometry);

							// A result may lack bounds. The JSONException then switches to the
							// viewport, which has the same northeast/southwest layout.
							String boundString;
							try {
								boundString = geometryJsonObject
										.getString("bounds");
							} catch (Exception e) {
								boundString = geometryJsonObject
										.getString("viewport");
							}

							JSONObject boundJsonObject = new JSONObject(
									boundString);

							// The stored coordinates are the northeast corner of that box, not a
							// centre point.
							String bounds = boundJsonObject
									.getString("northeast");
							JSONObject northJsonObject = new JSONObject(bounds);

							String lat = northJsonObject.getString("lat");
							String lon = northJsonObject.getString("lng");
							// The first result with a non-empty lat wins, and later results are
							// ignored. lon is not checked.
							if (lat != null && lat.trim().length() > 0) {

								mBean.setLat(lat);
								mBean.setLon(lon);
								return true;
							}

						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					// A parse error ends in false, which onPostExecute reports with the
					// invalid-address toast.
					return false;
				}

			}
			return false;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			try {
				// Hidden before any branch, so it also clears on failure.
				mProgressBar.setVisibility(View.GONE);
				if (result) {
					// mScreenCaller 2 never reaches this task, because saveAddressToDatabase updates
					// the default row directly in that mode.
					if (mScreenCaller == 1) {
						// In mode 1, if the cart holds items, the user is asked before anything is
						// saved. The insert and the cart clearing happen only in taskCompleted.
						CartDao cartDao = new CartDao(getActivity());
						ArrayList<CartDaoBean> arrayListCart = cartDao
								.getCartProductsDetails();
						if (arrayListCart != null && arrayListCart.size() > 0) {
							JDUtilityFunctions
									.createCustomOKCancelDialog(
											getActivity().getString(
													R.string.cart_item_delete_alert_message),
											new CallBackListener() {

												@Override
												public void taskFailed(
														String error) {

												}

												@Override
												public void taskCompleted(
														String response) {
													try {
														long rowId = mDbHelper
																.insertAddress(mBean);
														// -1 is treated as a failed insert, which is only
														// logged, and the screen stays open.
														if (rowId == -1) {
															LogUtils.LOGD(
																	TAG,
																	"error occured while inserting new address");
														} else {
															// The new row becomes the default by its row id.
															// Vendors and cart products are then deleted before
															// returning to the home tab.
															mDbHelper
																	.changeDefault(String
																			.valueOf(rowId));

															VendorDao vendorDao = new VendorDao(
																	getActivity());
															vendorDao
																	.deleteAllVendorsFromCart();
															cartDao.deleteAllProductFromCart();
															HomeActivity
																	.getInstance()
																	.openTabFragments(
																			getHomePageCurrentFragment(),
																			null,
																			WeldeNiaApplication
																					.getInstance()
																					.getTabType());
															activity.finish();

														}
													} catch (Exception e) {
														e.printStackTrace();
													}

												}
											}, getActivity(),
											2);
						} else {
							long rowId = mDbHelper.insertAddress(mBean);
							if (rowId == -1) {
								LogUtils.LOGD(TAG,
										"error occured while inserting new address");
							} else {
								// With an empty cart, the address is inserted and made default
								// without asking.
								mDbHelper.changeDefault(String.valueOf(rowId));
								HomeActivity
										.getInstance()
										.openTabFragments(
												getHomePageCurrentFragment(),
												null,
												WeldeNiaApplication
														.getInstance()
														.getTabType());
								activity.finish();
							}

						}
					} else if (mScreenCaller == 0) {
						// Mode 0 inserts without changing the default, then opens the address list
						// with CLEAR_TOP. If that list is already in the task, the activities
						// above it are closed.
						if (mDbHelper.insertAddress(mBean) == -1) {
							LogUtils.LOGD(TAG,
									"error occured while inserting new address");
						} else {
							LogUtils.LOGD(TAG,
									"new address stored in database");
							Intent intent = new Intent(activity,
									AddressListActivity.class);
							intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(intent);
							activity.finish();
						}
					} else {
						if (mDbHelper.insertAddress(mBean) == -1) {
							LogUtils.LOGD(TAG,
									"error occured while inserting new address");
						} else {
							HomeActivity
									.getInstance()
									.openTabFragments(
											getHomePageCurrentFragment(),
											null,
											WeldeNiaApplication
													.getInstance()
													.getTabType());
							// RESULT_OK is returned to whatever started the host activity.
							activity.setResult(Activity.RESULT_OK);
							activity.finish();

						}
					}

				} else {
					LogUtils.LOGD(TAG, "invalid address");
					// Shown both when the request fails and when no result gives a latitude.
					Toast.makeText(getActivity(),
							"Please enter valid address.", Toast.LENGTH_SHORT)
							.show();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

	}

	/**
	 * Returns the trimmed text, or an empty string for a null view, so setters given this value
	 * never receive null.
	 */
	private String getStringValue(EditText editText) {
		String returnString = "";
		if (editText != null) {
			returnString = editText.getText().toString().trim();
		}
		return returnString;
	}

	/**
	 * Expects Success "true" and a Result array of objects with countryId, countryName and a
	 * listState array of stateId/stateName. A country whose listState is empty gets no state list,
	 * so selecting it shows an empty state spinner.
	 */
	private void getCountryList() {
		if (JDUtilityFunctions.isNetworkAvailable(activity)) {
			WebServiceAsynTask getCountryListTask = new WebServiceAsynTask(
					activity, new CallBackListener() {

						@Override
						public void taskFailed(String error) {
							LogUtils.LOGD(TAG, error);

						}

						@Override
						public void taskCompleted(String response) {

							LogUtils.LOGD(TAG, response);
							try {
								JSONObject json = new JSONObject(response);
								if (json.getString("Success").equalsIgnoreCase(
										"true")) {
									JSONArray resultArray = json
											.getJSONArray("Result");
									// Replaced even when Result is empty, in which case
									// setCountryAdapter shows an empty spinner.
									mCountryList = new ArrayList<IdValueBean>();
									if (resultArray != null
											&& resultArray.length() > 0) {
										for (int i = 0; i < resultArray
												.length(); i++) {
											IdValueBean bean = new IdValueBean();
											JSONObject countryJsonObject = resultArray
													.getJSONObject(i);
											bean.setId(countryJsonObject
													.getString("countryId"));
											bean.setValue(countryJsonObject
													.getString("countryName"));
											JSONArray stateArray = countryJsonObject
													.getJSONArray("listState");
											if (stateArray != null
													&& stateArray.length() > 0) {
												ArrayList<IdValueBean> stateList = new ArrayList<IdValueBean>();
												for (int j = 0; j < stateArray
														.length(); j++) {
													JSONObject stateJsonObject = stateArray
															.getJSONObject(j);
													IdValueBean stateBean = new IdValueBean();
													stateBean
															.setId(stateJsonObject
																	.getString("stateId"));
													stateBean
															.setValue(stateJsonObject
																	.getString("stateName"));
													stateList
															.add(stateBean);
												}
												bean.setStateList(stateList);
											}
											mCountryList.add(bean);
										}
									}
									// Runs only when Success is "true". A false flag or a
									// JSONException leaves the spinner as it was.
									setCountryAdapter();
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}, "GetCoutryStateList", new JSONObject(), true);

			getCountryListTask.execute();
		} else {
			JDUtilityFunctions.showMsgDialog(activity,
					getResources().getString(R.string.app_name),
					getResources().getString(R.string.no_internet));
		}
	}

	/**
	 * Same pattern for cities: sends {"stateId": id}, reads cityId and cityName from Result, and
	 * rebuilds mCityList before setCityAdapter.
	 */
	private void getCityList(String id) {
		if (JDUtilityFunctions.isNetworkAvailable(activity)) {
			JSONObject reqJsonObject = new JSONObject();
			try {
				reqJsonObject.put("stateId", id);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			WebServiceAsynTask getCityListTask = new WebServiceAsynTask(
					activity, new CallBackListener() {

						@Override
						public void taskFailed(String error) {
							LogUtils.LOGD(TAG, error);

						}

						@Override
						public void taskCompleted(String reply) {

							LogUtils.LOGD(TAG, reply);

							try {

								JSONObject json = new JSONObject(reply);
								if (json.getString("Success").equalsIgnoreCase(
										"true")) {
									JSONArray resultArray = json
											.getJSONArray("Result");

									mCityList = new ArrayList<IdValueBean>();
									if (resultArray != null
											&& resultArray.length() > 0) {
										for (int i = 0; i < resultArray
												.length(); i++) {
											IdValueBean bean = new IdValueBean();
											JSONObject cityJsonObject = resultArray
													.getJSONObject(i);
											bean.setId(cityJsonObject
													.getString("cityId"));
											bean.setValue(cityJsonObject
													.getString("cityName"));

											mCityList.add(bean);
										}
									}
									setCityAdapter();

								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}, "GetStateWiseCity", reqJsonObject, true);

			getCityListTask.execute();
		} else {
			JDUtilityFunctions.showMsgDialog(activity,
					getResources().getString(R.string.app_name),
					getResources().getString(R.string.no_internet));
		}
	}

	/**
	 * Builds the city spinner and preselects the entry equal to the default address's city. The
	 * last match wins and the fallback is index 0. Reads the default address from the database on
	 * every call.
	 */
	private void setCityAdapter() {
		AddressDbHelper dbHelper = new AddressDbHelper(activity);
		AddressBean bean = dbHelper.getDefaultAddress();

		if (mCityList != null && mCityList.size() > 0) {
			String[] cityNames = new String[mCityList.size()];
			int selection = 0;
			for (int i = 0; i < mCityList.size(); i++) {
				cityNames[i] = mCityList.get(i).getValue();
				if (bean != null && bean.getState() != null
						&& cityNames[i].equals(bean.getCity())) {
					selection = i;
				}
			}
			MySpinnerAdapter spinnerArrayAdapter = new MySpinnerAdapter(
					activity, cityNames, getString(R.string.city_label));
			mCitySpinner.setAdapter(spinnerArrayAdapter);
			mCitySpinner.setSelection(selection);
		} else {
			// With no cities, the label is shown and an empty adapter replaces any earlier list.
			mCityTextDemo.setVisibility(View.VISIBLE);
			mCitySpinner
					.setAdapter(new MySpinnerAdapter(activity, new String[0],
							getString(R.string.city_label)));

		}

	}

	/**
	 * Preselects the country whose name matches mCountryString, ignoring case. For example, names
	 * [A, India, B] give indiaPosition 1. The state list and the name and id are then set
	 * directly, without waiting for the listener.
	 */
	private void setCountryAdapter() {
		if (mCountryList != null && mCountryList.size() > 0) {
			String[] countryNames = new String[mCountryList.size()];
			for (int i = 0; i < mCountryList.size(); i++) {
				countryNames[i] = mCountryList.get(i).getValue();
				if (countryNames[i].equalsIgnoreCase(mCountryString)) {
					indiaPosition = i;
				}
			}
			MySpinnerAdapter spinnerArrayAdapter = new MySpinnerAdapter(
					activity, countryNames, "Country");
			mCountrySpinner.setAdapter(spinnerArrayAdapter);
			mCountrySpinner.setSelection(indiaPosition);
			try {

				setStateAdapter(mCountryList.get(indiaPosition).getStateList());
				mCountryString = mCountryList.get(indiaPosition).getValue();
				mCountryIDString = mCountryList.get(indiaPosition).getId();
				mCountryTextDemo.setText(mCountryString);
				// The area field becomes visible once a country has been applied.
				mAreaTextView.setVisibility(View.VISIBLE);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			mCountryTextDemo.setVisibility(View.VISIBLE);
			mCountrySpinner.setAdapter(new MySpinnerAdapter(activity,
					new String[0], "Country"));
			// With no countries, the spinner gets an empty adapter and margin_20 padding on all
			// four sides.
			int px = getResources().getDimensionPixelSize(R.dimen.margin_20);
			mCountrySpinner.setPadding(px, px, px, px);
		}

	}

	/**
	 * Fills the state spinner and preselects the default address's state, using the same
	 * last-match rule as the city spinner. It then empties the city spinner if it already has an
	 * adapter. On the first call the city spinner has no adapter yet, so that step is skipped.
	 */
	private void setStateAdapter(List<IdValueBean> stateList) {
		AddressDbHelper dbHelper = new AddressDbHelper(activity);
		AddressBean bean = dbHelper.getDefaultAddress();

		if (stateList != null && stateList.size() > 0) {
			// Replaced only for a non-empty list. A null or empty list leaves mStateList as it
			// was.
			mStateList = stateList;
			String[] stateNames = new String[stateList.size()];
			int selection = 0;
			for (int i = 0; i < stateList.size(); i++) {
				stateNames[i] = stateList.get(i).getValue();
				if (bean != null && bean.getState() != null
						&& stateNames[i].equals(bean.getState())) {
					selection = i;
				}
			}
			MySpinnerAdapter spinnerArrayAdapter = new MySpinnerAdapter(
					activity, stateNames, getString(R.string.state_label));
			mStateSpinner.setAdapter(spinnerArrayAdapter);
			mStateSpinner.setSelection(selection);
		} else {
			mStateTextDemo.setVisibility(View.VISIBLE);
			mStateSpinner.setAdapter(new MySpinnerAdapter(activity,
					new String[0], getString(R.string.state_label)));
		}
		if (mCitySpinner.getAdapter() != null) {
			mCityTextDemo.setVisibility(View.VISIBLE);
			mStateTextDemo.setVisibility(View.VISIBLE);
			mCitySpinner.setAdapter(new MySpinnerAdapter(activity,
					new String[0], getString(R.string.city_label)));
		}

	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
	}


	/**
	 * This function filters the address and saves it to the database
	 * 
	 * @param geocodeResponse
	 *            - the address in form of json object
	 */

	private void createCurrentAddressBean(JSONObject geocodeResponse) {
		// Parses the first reverse-geocoding result into the form and saves it. Fewer than four
		// address segments, or any exception, switches to the fixed fallback address.
		try {
			AddressBean bean = new AddressBean();
			// Only the first result is used. If results is missing or empty, the exception leads
			// to the fallback.
			JSONObject location = geocodeResponse.getJSONArray("results").getJSONObject(0);

			bean.setLat(latitude + "");
			bean.setLon(longitude + "");
			String locationString = location.getString("formatted_address");
			System.out.println(locationString + "");
			// With five segments s0..s4, s3 is taken as the state, s2 as the city, s0 as the
			// street and s1 as the area.
			String[] locationStrArr = locationString.split(",");
			if (locationStrArr.length > 3) {
				String state = locationStrArr[locationStrArr.length - 2];
				// Drops the last seven characters of that segment. A segment shorter than seven
				// throws and ends in the fallback.
				state = state.substring(0, state.length() - 7);
				bean.setCountry("India");
				bean.setState(state.trim());
				bean.setCity(locationStrArr[locationStrArr.length - 3].trim());
				String strloc = "";
				String street = "";
				// With five segments the loop runs for i = 0 and 1, so the area is just s1. With
				// six segments the area is s1 + "," + s2.
				for (int i = 0; i < locationStrArr.length - 3; i++) {
					if (i == 0) {
						street = locationStrArr[0];
					} else {
						strloc = strloc + locationStrArr[i];
						// A comma goes between area parts but not after the last part.
						if (i < (locationStrArr.length - 4)) {
							strloc = strloc + ",";
						}
					}
				}
				bean.setStreet(street);
				bean.setAddress(strloc);
				bean.setCountryID("CCCCURENT");
				try {
					// The zip comes from the first component whose types include postal_code,
					// preferring long_name over short_name. A failure here only loses the zip.
					JSONArray addressComp = location
							.getJSONArray("address_components");
					for (int i = 0; i < addressComp.length(); i++) {
						JSONObject addressComponent = addressComp.getJSONObject(i);
						if (addressComponent.has("types")) {
							JSONArray typesArray = addressComponent.getJSONArray("types");
							boolean postalCode = false;
							for (int j = 0; j < typesArray.length(); j++) {
								if (typesArray.getString(j)
										.equalsIgnoreCase("postal_code")) {
									postalCode = true;
									break;
								}
							}

							if (postalCode) {
								if (addressComponent.has("long_name")) {
									bean.setZip(addressComponent.getString("long_name"));
								} else if (addressComponent.has("short_name")) {
									bean.setZip(addressComponent.getString("short_name"));
								}
								break;
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				// The mode 1 strings are set along with the views, because the mode 1 validator
				// reads those strings.
				mStreetEditText.setText(bean.getStreet());
				mAreaTextView.setText(bean.getAddress());
				mCountryTextDemo.setText(bean.getCountry());
				mStateTextDemo.setText(bean.getState());
				mCityTextDemo.setText(bean.getCity());
				mCountryString = bean.getCountry();
				mStateString = bean.getState();
				mCityString = bean.getCity();

				// saveAddressToDatabase builds its own bean from the views and strings, then
				// geocodes that text. The GPS coordinates and zip set on this bean are not what
				// gets stored.
				saveAddressToDatabase();

			} else {

				setDefaultNCRBean();

			}

			// Hidden on both the parsed path and the fallback path.
			mProgressBar.setVisibility(View.GONE);

		}

		catch (Exception e) {
			mProgressBar.setVisibility(View.GONE);
			e.printStackTrace();
			// Insert default address if invalid address
			setDefaultNCRBean();
		}
	}

	/**
	 * Static, so it holds no reference to the fragment. For message code 1 it prints the "address"
	 * string from the message data, and for any other code it prints null.
	 */
	private static class GeocoderHandler extends Handler {

		@Override
		public void handleMessage(Message message) {
			String locationAddress;
			switch (message.what) {
			case 1:
				Bundle bundle = message.getData();
				locationAddress = bundle.getString("address");
				break;
			default:
				locationAddress = null;
			}
			System.out.println(locationAddress);
		}

	}

	/**
	 * Function to set default ncr bean
	 */
	private void setDefaultNCRBean() {
		// Fills the form with a fixed address and saves it through saveAddressToDatabase. As in
		// createCurrentAddressBean, that save rebuilds the bean from the views and strings, so the
		// coordinates, zip and country id set here stay on this local bean.
		try {
			// Coordinate for delhi ncr
			AddressBean bean = new AddressBean();
			bean.setStreet("Ashoka Road");
			bean.setLat("28.6129");
			bean.setLon("77.2293");
			bean.setAddress("India gate");
			bean.setCity("Delhi/NCR");
			bean.setState("New delhi");
			bean.setCountry("India");
			bean.setCountryID("DDDDEFAULT");
			bean.setZip("110001");
			mAreaTextView.setText(bean.getAddress());
			mCountryTextDemo.setText(bean.getCountry());
			mStateTextDemo.setText(bean.getState());
			mCityTextDemo.setText(bean.getCity());
			mStreetEditText.setText(bean.getStreet());
			mCountryString = bean.getCountry();
			mStateString = bean.getState();
			mCityString = bean.getCity();
			saveAddressToDatabase();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

}
