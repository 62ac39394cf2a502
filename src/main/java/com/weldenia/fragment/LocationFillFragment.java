/*
 * Lets the user pick a country, state, city and area from server lists or fill them from the
 * device location, then stores the choice as the default address. On view creation the
 * country/state list is requested, the default address from the local database seeds the selected
 * names, and the state picker is built from the response. A state name that matches the seeded one
 * triggers the city request, and a matching city triggers the area request, so the cascade
 * preselects the stored address. The selected names and ids live in fields shared by the picker
 * dialogs, the GPS path and the save path. Saving validates those fields, and only a tap on the
 * bottom button writes the address, possibly after clearing the cart, and then finishes the
 * activity.
 */
package com.weldenia.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import com.prinovan.weldenia.R;
import com.weldenia.activity.AddressFillActivity;
import com.weldenia.activity.HomeActivity;
import com.weldenia.activity.WeldeNiaApplication;
import com.weldenia.activity.ProfileActivity;
import com.weldenia.beans.AddressBean;
import com.weldenia.beans.AreasValueBean;
import com.weldenia.beans.IdValueBean;
import com.weldenia.constants.IntentConstants;
import com.weldenia.database.CartDao;
import com.weldenia.database.VendorDao;
import com.weldenia.database.bean.CartDaoBean;
import com.weldenia.db.AddressDbHelper;
import com.weldenia.network.CallBackListener;
import com.weldenia.network.WebServiceAsynTask;
import com.weldenia.utils.CustomActionBar;
import com.weldenia.utils.GetLatLongAsyncTask;
import com.weldenia.utils.GetLatLongFromGPS;
import com.weldenia.utils.JDUtilityFunctions;
import com.weldenia.utils.JDConstants;
import com.weldenia.utils.LocationInterface;
import com.weldenia.utils.LogUtils;
import com.weldenia.utils.NetworkUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment contains ui to have the users' location details from the user.this screen also
 * provides the option to fetch the current location of the user.
 */

public class LocationFillFragment extends Fragment implements OnClickListener, CustomActionBar.ActionBarCallbacks {

	private static final String TAG = LogUtils.makeLogTag(LocationFillFragment.class);

	/**
	 * Bottom save button; its label changes when the screen is opened from the profile flow.
	 */
	private TextView mSaveAddressButtonAtBottomTextView;

	/**
	 * Currently selected names. mCountryString starts as "India" and is the name setCountryAdapter
	 * looks for in the server list; an empty state or city means nothing is chosen yet.
	 */
	private String mCountryString = "India",mStateString="",mCityString="";
	private String mAreaString;
	/**
	 * Server ids that go with the selected names; set when a picker item is chosen or a
	 * preselected name matches, and cleared together with the name when a parent level changes.
	 */
	private String 	mCountryIDString="",mStateIDString="",mCityIDString="", mAreaIDString;

	/**
	 * Tappable text views that show the chosen state, city and area and open the matching picker
	 * dialog.
	 */
	private TextView mStateTextDemo, mCityTextDemo,mAreaTextDemo;

	/**
	 * Countries parsed from the server, each carrying its own states; mStateList is the state list
	 * of the chosen country, read by the state dialog's click handler.
	 */
	private List<IdValueBean> mCountryList;
	private List<IdValueBean> mStateList;

	/**
	 * Local address store that supplies the default address and receives new ones.
	 */
	private AddressDbHelper mDbHelper;

	/**
	 * True only while the bottom save button is being handled; onClick resets it on every tap, and
	 * getLatLong uses it to choose between storing the address and only refreshing the pickers.
	 */
	private boolean isExplore=false;

	/**
	 * Coordinates read from mGpsObject when the GPS row is tapped and later copied into the
	 * geocoded bean.
	 */
	private double latitude,longitude;
	/**
	 * Created in onResume and stopped in onPause, so it exists whenever the fragment can receive
	 * clicks.
	 */
	private GetLatLongFromGPS mGpsObject;
	private ProgressDialog mProgressDialog;
	/**
	 * Picker dialogs are built lazily; null means the dialog must be rebuilt from the next list,
	 * which is why a change at a parent level sets the child dialogs back to null.
	 */
	private Dialog mStateDialog= null;
	private Dialog mCityDialog=null;
	/**
	 * Whether the last city list had entries; lets onClick tell "no cities for this state" apart
	 * from "no state chosen yet", which is a null dialog.
	 */
	boolean isCitiesAvailable;
	private Dialog mAreasDialog=null;
	boolean isAreasAvailable;
	/**
	 * Index in mCountryList of the country whose name matched mCountryString; if no name matches
	 * it keeps its previous value, which is 0 at first.
	 */
	private int indiaPosition;
	/**
	 * Set when the arguments name ProfileActivity as the caller; it changes the button label,
	 * skips the cart prompt and makes a successful save return RESULT_OK instead of opening a home
	 * tab.
	 */
	private boolean isFromSignUp;

	

	/**
	 * Creates the fragment without arguments; if none are set later, getArguments is null and the
	 * caller check in onViewCreated ends in its catch, leaving isFromSignUp false.
	 */
	public static LocationFillFragment newInstance(){
		LocationFillFragment fragment = new LocationFillFragment();
		return fragment;

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// attachToRoot is false because the fragment framework adds the returned view to the
		// container itself.
		return inflater.inflate(R.layout.fragment_fill_location, container, false);
	}

	/**
	 * override the method to initiate the ui.
	 */

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);
		// Uses the activity stored by onAttach, which the lifecycle runs before this method.
		mDbHelper = new AddressDbHelper(activity);
		initUI(view);
		// The country request is started before the stored address is read; preselection in
		// setStateDialog compares against whatever mStateString holds when the response is
		// handled, and getAddressFromDb on the next line is what fills it.
		getCountryList();
		getAddressFromDb();
		// Only AddressFillActivity provides the custom action bar here; the fragment registers
		// itself for its callbacks, all of which are empty below.
		if(activity instanceof AddressFillActivity){
			((AddressFillActivity)activity).mCustomActionbar.updateActionBar(
					getString(R.string.location_lbl), JDConstants.BACKBUTTON, this);
		}

		try{
			// Missing arguments or a missing extra cause a null dereference here, which the catch
			// absorbs, so isFromSignUp stays false.
			isFromSignUp=getArguments().getString(IntentConstants.EXTRA_FROM).equals(ProfileActivity.class.getSimpleName());
		} catch(Exception e){
			e.printStackTrace();
		}
		// In the profile flow the button reads as taking this location rather than saving it.
		if(isFromSignUp)
			mSaveAddressButtonAtBottomTextView.setText("Use this location");
	}

	@Override
	public void onPause(){
		super.onPause();
		try{
			// Stops location updates while paused; onResume creates a fresh listener.
			if(mGpsObject!=null)
				mGpsObject.stopLocationListening();

		} catch(Exception e){
			e.printStackTrace();
		}
	}

	@Override
	public void onResume(){
		super.onResume();
		try{
			// A new GPS reader is made on every resume, replacing the one stopped in onPause; the
			// GPS click case reads coordinates from it.
			mGpsObject=new GetLatLongFromGPS(getActivity());
			mGpsObject.startGPS();
		} catch(Exception e){
			e.printStackTrace();
		}
	}
	/**
	 * Initiate user interface
	 * @param view
	 */

	private void initUI(View view) {
		mSaveAddressButtonAtBottomTextView=(TextView) view.findViewById(R.id.add_address_bottom);

		mStateTextDemo=(TextView) view.findViewById(R.id.fill_address_state_spinner_demo);
		mCityTextDemo=(TextView) view.findViewById(R.id.fill_address_city_spinner_demo);
		mAreaTextDemo=(TextView) view.findViewById(R.id.fill_address_area_spinner_demo);
		LinearLayout locationFromGpsLayout = (LinearLayout) view.findViewById(R.id.add_address_gps_lnrLyt);
		locationFromGpsLayout.setOnClickListener(this);

		mSaveAddressButtonAtBottomTextView.setOnClickListener(this);
		mCityTextDemo.setOnClickListener(this);
		mStateTextDemo.setOnClickListener(this);
		mAreaTextDemo.setOnClickListener(this);

		// One progress dialog reused for the geocoding request; it is not cancelable, so it stays
		// until createCurrentAddressBean or onFailure dismisses it.
		mProgressDialog = new ProgressDialog(activity);
		mProgressDialog.setMessage(activity.getString(R.string.label_loading));
		mProgressDialog.setCancelable(false);

	}

	/**
	 * Method to verify whether the user has enabled the gps in his phone or not.
	 * @return
	 */

	private boolean checkGpsEnabled() {
		// Returns true when either the GPS or the network provider is on, and a provider whose
		// check throws counts as off. When both are off it shows a dialog that can open the
		// location settings and returns false at once; the dialog's answer does not change the
		// result, so the user has to tap the GPS row again afterwards.
		LocationManager locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
		boolean gps_enabled = false;
		boolean network_enabled = false;
		boolean status = false;
		try {
			gps_enabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		try {
			network_enabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		if (!gps_enabled && !network_enabled) {
			// notify user
			AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
			dialog.setMessage("GPS Not Enabled");
			dialog.setIcon(com.luminous.pick.R.drawable.ic_launcher);  
			dialog.setPositiveButton("Location Settings", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface paramDialogInterface, int paramInt) {              
					Intent settingsIntent = new Intent( android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
					activity.startActivity(settingsIntent);
				} 
			});
			dialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {

				// Cancel only closes the dialog.
				@Override
				public void onClick(DialogInterface paramDialogInterface, int paramInt) {            

				}
			});
			dialog.show();

		} else
			status = true;

		return status;
	}

	/**
	 * Method to handle the clicks on the views 
	 */

	@Override
	public void onClick(View v) {
		// Reset on every click so that only the bottom button, which sets it true just below,
		// leads to storing the address; every other route into saveAddressToDatabase only
		// refreshes the pickers.
		isExplore=false;
		switch (v.getId()) {

		case R.id.add_address_bottom:
			isExplore=true;
			saveAddressToDatabase();
			break;

		case R.id.fill_address_state_spinner_demo:
			if(NetworkUtils.isNetworkAvailable(activity)){
				JDUtilityFunctions.hideKeyboard(activity);
				// The state dialog exists once the country list has loaded; if it has not, the
				// list is requested again and the dialog is built from that response rather than
				// shown now.
				if(mStateDialog!=null)
					mStateDialog.show();
				else
					getCountryList();
			} else {
				JDUtilityFunctions.showMsgDialog(activity, getResources().getString(R.string.app_name), getResources().getString(R.string.no_internet));
			}
			break;

		case R.id.fill_address_city_spinner_demo:
			if(NetworkUtils.isNetworkAvailable(activity)){
				JDUtilityFunctions.hideKeyboard(activity);
				// Three outcomes: no dialog means no state has been chosen or its city request has
				// not answered; a dialog built from an empty list gives the no-city alert;
				// otherwise the list is shown.
				if(mCityDialog!=null){
					if(isCitiesAvailable)
						mCityDialog.show();
					else
						JDUtilityFunctions.showAlertDialog(activity, "No city found for this state.");

				}
				else
				JDUtilityFunctions.showMsgDialog(activity, getResources().getString(R.string.app_name), "Please select state.");
			} else {
				JDUtilityFunctions.showMsgDialog(activity, getResources().getString(R.string.app_name), getResources().getString(R.string.no_internet));
			}
			break;

		case R.id.fill_address_area_spinner_demo:
			if(NetworkUtils.isNetworkAvailable(activity)){
				JDUtilityFunctions.hideKeyboard(activity);
				// Same rule as for cities: a null dialog means no city chosen yet, and a dialog
				// built from an empty list gives the no-area alert.
				if(mAreasDialog!=null)
					if(isAreasAvailable)
						mAreasDialog.show();
					else
						JDUtilityFunctions.showAlertDialog(activity, "No area found for this city.");
				else
					JDUtilityFunctions.showMsgDialog(activity, getResources().getString(R.string.app_name), "Please select city.");
			} else {
				JDUtilityFunctions.showMsgDialog(activity, getResources().getString(R.string.app_name), getResources().getString(R.string.no_internet));
			}
			break;

		case R.id.add_address_gps_lnrLyt:
			if(checkGpsEnabled()){
				// Coordinates come from the listener started in onResume; createCurrentAddressBean
				// later copies these fields into its bean.
				latitude=mGpsObject.getLatitude();
				longitude=mGpsObject.getLongitude();
				mProgressDialog.show();
				// Success hands the response to createCurrentAddressBean, which dismisses the
				// progress dialog itself; failure dismisses it here and asks the user to retry.
				new GetLatLongAsyncTask(getActivity(),"",new LocationInterface() {

					@Override
					public void onSuccess(JSONObject geocodeResponse) {
						createCurrentAddressBean(geocodeResponse);
					}

					@Override
					public void onFailure() {
						mProgressDialog.dismiss();
						JDUtilityFunctions.showMsgDialog(activity, getResources().getString(R.string.app_name), "Check your internet connection and try again");
					}

				}, latitude, longitude, false).execute();
			}
			break;

		case R.id.add_address_center:
			// Reloads the stored default address into the views and name fields.
			getAddressFromDb();
			break;


		default:
			break;
		}
	}

	/**
	 * Copies the default address into the state, city and area views and then reads the view texts
	 * back into the name fields, so fields and views agree. The area view shows the bean's address
	 * line. If no default address is returned, dereferencing it throws and the catch leaves views
	 * and fields unchanged.
	 */
	private void getAddressFromDb() {
		try
		{
			AddressBean defaultAddress = mDbHelper.getDefaultAddress();
			mAreaTextDemo.setText(defaultAddress.getAddress());
			mStateTextDemo.setText(defaultAddress.getState());
			mCityTextDemo.setText(defaultAddress.getCity());
			mStateString=mStateTextDemo.getText().toString();
			mCityString=mCityTextDemo.getText().toString();
			mAreaString=mAreaTextDemo.getText().toString();
		} catch(Exception e){
			e.printStackTrace();
		}

	}

	/**
	 * Method to save the user address in the database.
	 */

	private void saveAddressToDatabase() {

		try
		{
			// Validation runs first; when it fails nothing further happens. Otherwise the bean
			// takes the street of the current default address, if it has one, and every other
			// value from the selection fields, and getLatLong decides whether it is stored.
			boolean status = validateInputFieldsForLocationSave();
			AddressBean defaultAddress = mDbHelper.getDefaultAddress();
			if (status) {
				AddressBean bean = new AddressBean();

				if (defaultAddress != null) {
					if (defaultAddress.getStreet() != null)
						bean.setStreet(defaultAddress.getStreet());
				}
				bean.setAddress(mAreaString);
				bean.setAddressID(mAreaIDString);
				bean.setCity(mCityString);
				bean.setCountry(mCountryString);
				bean.setState(mStateString);
				bean.setCityID(mCityIDString);
				bean.setCountryID(mCountryIDString);
				bean.setStateID(mStateIDString);
				bean.setDefault(mDbHelper.getDefaultValueForNewAddress());
				getLatLong(bean);
			}
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Method for getting the current selected fragment of the main home screen activity bottom navbar.
	 * @return
	 */

	private Fragment getHomePageCurrentFragment() {

		// Maps the tab type kept by the application to a new fragment: 0 gives the recharge
		// fragment, 1 the shop, 2 the service fragment and any other value the offers. Example: a
		// tab type of 5 gives OfferFragment.
		return (WeldeNiaApplication.getInstance().getTabType() == 0) ? RechargeFragment.newInstance() : 
		(WeldeNiaApplication.getInstance().getTabType() == 1) ? NewShopFrament.newInstance() :
			(WeldeNiaApplication.getInstance().getTabType() == 2) ? ServiceFragment.newInstance() : 
				OfferFragment.newInstance();
	}

	/**
	 * Method for performing validations on the input data.
	 * @return
	 */

	private boolean validateInputFieldsForLocationSave() {
		// Fields are checked in the order country, state, city, area, each with its own message
		// resource; the && chain stops at the first check that returns false.
		return JDUtilityFunctions.validateInputFields(mCountryString, activity, R.string.enter_country) &&
				JDUtilityFunctions.validateInputFields(mStateString, activity, R.string.enter_state) &&
				JDUtilityFunctions.validateInputFields(mCityString, activity, R.string.enter_city) && 
				JDUtilityFunctions.validateInputFields(mAreaString, activity, R.string.enter_area);
	}

	/**
	 * Method to store the address when exploring, otherwise to refresh the state selection.
	 * @param newAddress
	 */

	private void getLatLong(AddressBean newAddress) {

		// On the explore path the address goes to UpdateLatLong when the network is up. On the
		// other path the area choice and both the state and area dialogs are dropped, and the
		// state dialog is rebuilt for the chosen country, which preselects mStateString and
		// fetches its cities again.
		if(isExplore){
			if (JDUtilityFunctions.isNetworkAvailable(activity)) {
				new UpdateLatLong(newAddress).execute();
			} else {
				JDUtilityFunctions.showMsgDialog(activity, getResources().getString(R.string.app_name), getResources().getString(R.string.no_internet));
			}
		}else{
			mStateDialog=null;
			mAreaTextDemo.setText("");
			mAreaIDString="";
			mAreaString="";
			mAreasDialog=null;
			// Relies on mCountryList being loaded and indiaPosition being in range; if the list is
			// still null this throws and the caller's catch absorbs it.
			setStateDialog(mCountryList.get(indiaPosition).getStateList());
		}
	}

	/**
	 * Method to get the list of countries and states of the user from the server.
	 */

	private void getCountryList() {

		// Requests "GetCoutryStateList" with an empty body. When "Success" is "true" in any letter
		// case, the result array becomes mCountryList, each country carrying its states if it has
		// any, and setCountryAdapter builds the state picker. A failed request is only logged, and
		// a parse error is printed.
		if(JDUtilityFunctions.isNetworkAvailable(activity)){
			new WebServiceAsynTask(activity, new CallBackListener() {

				@Override
				public void taskFailed(String error) {
					LogUtils.LOGD(TAG, error);				

				}

				@Override
				public void taskCompleted(String response) {
					LogUtils.LOGD(TAG, response);
					try {
						JSONObject json = new JSONObject(response);
						if(json.getString("Success").equalsIgnoreCase("true")){

							IdValueBean bean;
							JSONArray resultArray = json.getJSONArray("Result");
							// The list is replaced even when the result array is empty; an empty
							// list makes setCountryAdapter do nothing.
							mCountryList=new ArrayList<IdValueBean>();
							if(resultArray!=null && resultArray.length()>0)
							{
								for(int i=0;i<resultArray.length();i++){
									bean=new IdValueBean();
									JSONObject countryJsonObject = resultArray.getJSONObject(i);
									bean.setId(countryJsonObject.getString("countryId"));
									bean.setValue(countryJsonObject.getString("countryName"));
									JSONArray stateArray = countryJsonObject.getJSONArray("listState");
									if(stateArray!=null && stateArray.length()>0){
										ArrayList<IdValueBean> stateList=new ArrayList<IdValueBean>();
										for(int j=0;j<stateArray.length();j++){
											JSONObject stateJsonObject = stateArray.getJSONObject(j);
											IdValueBean stateBean = new IdValueBean();
											stateBean.setId(stateJsonObject.getString("stateId"));
											stateBean.setValue(stateJsonObject.getString("stateName"));
											stateList.add(stateBean);
										}
										bean.setStateList(stateList);
									}
									mCountryList.add(bean);
								}
							}
							setCountryAdapter();
						}
					} catch(JSONException e){
						e.printStackTrace();
					}
				}

			}, "GetCoutryStateList", new JSONObject(), true).execute();
		} else {
			JDUtilityFunctions.showMsgDialog(activity, getResources().getString(R.string.app_name), getResources().getString(R.string.no_internet));
		}

	}

	/**
	 * Method to get the list of the city from the server depending on the state id
	 * @param id
	 */

	private void getCityList(String id) {

		// Sends the state id as "stateId" to "GetStateWiseCity". On success it parses id and name
		// pairs, drops the old city dialog and builds a new one; an empty result still builds a
		// dialog, which marks cities as unavailable.
		if(JDUtilityFunctions.isNetworkAvailable(activity)){
			JSONObject reqJsonObject = new JSONObject();
			try {
				reqJsonObject.put("stateId", id);
			} catch (JSONException e) {
				e.printStackTrace();
			}

			new WebServiceAsynTask(activity, new CallBackListener() {

				@Override
				public void taskFailed(String error) {
					LogUtils.LOGD(TAG, error);				

				}

				@Override
				public void taskCompleted(String reply) {
					LogUtils.LOGD(TAG, reply);
					try {
						JSONObject json = new JSONObject(reply);
						if(json.getString("Success").equalsIgnoreCase("true")){

							IdValueBean bean;
							JSONArray resultArray = json.getJSONArray("Result");
							ArrayList<IdValueBean> cityList=new ArrayList<IdValueBean>();
							if(resultArray!=null && resultArray.length()>0)
							{
								for(int i=0;i<resultArray.length();i++){
									bean = new IdValueBean();
									JSONObject cityJsonObject = resultArray.getJSONObject(i);
									bean.setId(cityJsonObject.getString("cityId"));
									bean.setValue(cityJsonObject.getString("cityName"));
									cityList.add(bean);
								}
							}
							mCityDialog=null;
							setCityDialog(cityList);
						}
					} catch(JSONException e){
						e.printStackTrace();
					}
				}

			}, "GetStateWiseCity", reqJsonObject, true).execute();

		} else {
			JDUtilityFunctions.showMsgDialog(activity, getResources().getString(R.string.app_name), getResources().getString(R.string.no_internet));
		}
	}

	/**
	 * Method to show the cities of a state to select
	 * @param cityList
	 */

	private void setCityDialog(final ArrayList<IdValueBean> cityList) {
		// Records whether the list has entries, then looks for mCityString in it; a match fills
		// mCityIDString and the view, and selection ends as the last matching index. A null list
		// leaves the flag false and builds nothing, so mCityDialog stays null.
		isCitiesAvailable=false;
		if(cityList!=null){
			if(cityList.size()>0)
				isCitiesAvailable=true;
			else
				isCitiesAvailable=false;
			final ArrayList<String> cityNames = new ArrayList<String>();
			int selection = -1;

			for (int i = 0; i < cityList.size(); i++) 
			{
				cityNames.add(cityList.get(i).getValue());
				if (mCityString != null && cityNames.get(i).equals(mCityString)) {
					mCityTextDemo.setText(mCityString);
					selection = i;
					mCityIDString=cityList.get(selection).getId();
					mCityTextDemo.setText(mCityString);
				}
			}
			try
			{
				// Built only when no dialog exists; getCityList sets mCityDialog to null before
				// calling, so each new list gets a new dialog.
				if (mCityDialog == null) {
					mCityDialog = new Dialog(activity);
					mCityDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					LayoutInflater inflater = activity.getLayoutInflater();
					final View view = inflater.inflate(R.layout.location_picker_dialog, null);
					final EditText citySearchField = (EditText) view.findViewById(R.id.location_search);
					citySearchField.setVisibility(View.VISIBLE);
					citySearchField.setHint(R.string.extract_city);
					citySearchField.setOnEditorActionListener(new OnEditorActionListener() {
						@Override
						public boolean onEditorAction(TextView v, int actionId,
								KeyEvent event) {
							try {
								// Done or Enter only hides the keyboard, because the list filter
								// already follows every keystroke.
								if (actionId == EditorInfo.IME_ACTION_DONE
										|| event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
									JDUtilityFunctions.hideKeyboard(activity);
									return true;
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
							return false;
						}
					});
					final ListView cityListView = (ListView) view.findViewById(R.id.location_header_listview);
					LocationAdapter adapter = new LocationAdapter(activity, cityNames);
					cityListView.setAdapter(adapter);
					citySearchField.addTextChangedListener(new TextWatcher() {

						@Override
						public void onTextChanged(CharSequence cs, int arg1, int arg2,
								int arg3) {
							// When user changed the Text
							int textlength=cs.toString().trim().length();
							// Case-insensitive substring filter on the trimmed query; names
							// shorter than the query are skipped first. Example: " fie " trims to
							// "fie" (3 chars), so "Northfield" matches and "Elm" fails the length
							// test. A new adapter is set on every change, so the click handler has
							// to read names from the current adapter.
							ArrayList<String> matchingNames = new ArrayList<String>();
							for(String c:cityNames){
								if (textlength <= c.length()) {
									if(c.trim().toLowerCase().contains(cs.toString().trim().toLowerCase())){
										matchingNames.add(c);
									}
								}
							}
							LocationAdapter adapter = new LocationAdapter(activity, matchingNames);
							cityListView.setAdapter(adapter);
						}

						@Override
						public void beforeTextChanged(CharSequence arg0, int arg1,
								int arg2, int arg3) {
						}

						@Override
						public void afterTextChanged(Editable arg0) {
						}
					});
					((TextView) view.findViewById(R.id.location_header_text)).setText("City");
					ImageView crossImage = (ImageView) view.findViewById(R.id.location_header_cross);
					// selection is -1 when no name matched mCityString.
					cityListView.setSelection(selection);
					cityListView.setOnItemClickListener(new OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> arg0, View arg1,
								int position, long arg3) {
							// The tapped position refers to the possibly filtered list, so its
							// name is looked up in cityList and the first bean with that exact
							// name supplies the name and id; duplicate names resolve to the first
							// one.
							mCityDialog.dismiss();
							if(NetworkUtils.isNetworkAvailable(activity)){
								if(cityList.size()>0){
									// A new city makes the old area meaningless, so its name, id
									// and view are cleared before the areas of the new city are
									// requested.
									mAreaString="";
									mAreaIDString="";
									mAreaTextDemo.setText(mAreaString);
									LocationAdapter adapter = (LocationAdapter) cityListView.getAdapter();
									String selectedCity = adapter.getArrayList().get(position);
									for(int i=0;i<cityList.size();i++)
									{
										if(cityList.get(i).getValue().equals(selectedCity)){
											mCityString=cityList.get(i).getValue();
											mCityIDString = cityList.get(i).getId();
											break;
										}
									}
									mCityTextDemo.setText(mCityString);
									getAreaList();
								}
							}else{
								JDUtilityFunctions.showMsgDialog(activity, getResources().getString(R.string.app_name), getResources().getString(R.string.no_internet));
							}
						}
					});
					crossImage.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							mCityDialog.dismiss();
						}
					});
					mCityDialog.setContentView(view);
					mCityDialog.setCancelable(true);
					mCityDialog.setCanceledOnTouchOutside(true);
					// A preselected city fetches its areas right away, carrying the cascade from
					// the stored address one level further; this happens only when the dialog is
					// newly built.
					if (selection != -1) {
						getAreaList();
					}
				}
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	}

	/**
	 * Method to get the list of the areas of a city from the server
	 */

	private void getAreaList() {

		// Areas are requested by state and city name rather than id, so the names held in the
		// fields are what the server receives.
		if(JDUtilityFunctions.isNetworkAvailable(activity)){
			JSONObject reqJsonObject = new JSONObject();
			try {
				reqJsonObject.put("stateName", mStateString);
				reqJsonObject.put("cityName", mCityString);
			} catch (JSONException e) {
				e.printStackTrace();
			}


			new WebServiceAsynTask(activity, new CallBackListener() {

				@Override
				public void taskFailed(String error) {
					LogUtils.LOGD(TAG, error);				

				}

				@Override
				public void taskCompleted(String reply) {
					LogUtils.LOGD(TAG, reply);
					try {
						JSONObject json = new JSONObject(reply);
						if(json.getString("Success").equalsIgnoreCase("true")){

							AreasValueBean bean;
							JSONArray resultArray = json.getJSONArray("Result");
							ArrayList<AreasValueBean> areaList=new ArrayList<AreasValueBean>();
							if(resultArray!=null && resultArray.length()>0)
							{
								for(int i=0;i<resultArray.length();i++){
									bean = new AreasValueBean();
									JSONObject areaJsonObject = resultArray.getJSONObject(i);
									bean.setAreaId(areaJsonObject.getString("areaId"));
									bean.setAreaName(areaJsonObject.getString("areaName"));
									bean.setStateId(areaJsonObject.getString("stateId"));
									bean.setCityId(areaJsonObject.getString("cityId"));
									areaList.add(bean);
								}
							}
							// Any previous area dialog is dropped so setAreaDialog builds a new
							// one from this list, even an empty one.
							mAreasDialog=null;
							setAreaDialog(areaList);
						}
					} catch(JSONException e){
						e.printStackTrace();
					}
				}

			}, "GetAreaList", reqJsonObject, true).execute();

		} else {
			JDUtilityFunctions.showMsgDialog(activity, getResources().getString(R.string.app_name), getResources().getString(R.string.no_internet));
		}
	}

	
	/**
	 * Method to show the areas of a city to select.
	 * @param areaList
	 */
	private void setAreaDialog(final ArrayList<AreasValueBean> areaList) {
		// Mirrors setCityDialog: flags availability, preselects mAreaString by exact name and
		// fills mAreaIDString, and builds the dialog only when none exists. It ends the cascade,
		// so no further request follows.
		isAreasAvailable=false;
		if(areaList!=null){
			if(areaList.size()>0)
				isAreasAvailable=true;
			else
				isAreasAvailable=false;
			final ArrayList<String> areaNames = new ArrayList<String>();
			int selection = -1;

			for (int i = 0; i < areaList.size(); i++) 
			{
				areaNames.add(areaList.get(i).getAreaName());
				if (mAreaString != null && areaNames.get(i).equals(mAreaString)) {
					selection = i;
					mAreaIDString=areaList.get(selection).getAreaId();
					mAreaTextDemo.setText(mAreaString);
				}
			}
			try
			{
				if (mAreasDialog == null) {
					mAreasDialog = new Dialog(activity);

					mAreasDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					LayoutInflater inflater = activity.getLayoutInflater();
					final View view = inflater.inflate(R.layout.location_picker_dialog, null);
					EditText areaSearchField = (EditText) view.findViewById(R.id.location_search);
					areaSearchField.setVisibility(View.VISIBLE);
					areaSearchField.setHint(R.string.extract_area);
					areaSearchField.setOnEditorActionListener(new OnEditorActionListener() {
						@Override
						public boolean onEditorAction(TextView v, int actionId,
								KeyEvent event) {
							boolean handled = false;
							if (actionId == EditorInfo.IME_ACTION_DONE
									|| event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
								JDUtilityFunctions.hideKeyboard(activity);
								handled = true;
							}
							return handled;
						}
					});
					final ListView areaListView = (ListView) view.findViewById(R.id.location_header_listview);
					LocationAdapter adapter = new LocationAdapter(activity, areaNames);
					areaListView.setAdapter(adapter);
					((TextView) view.findViewById(R.id.location_header_text)).setText("Area");
					ImageView crossImage = (ImageView) view.findViewById(R.id.location_header_cross);
					areaListView.setSelection(selection);
					areaSearchField.addTextChangedListener(new TextWatcher() {

						@Override
						public void onTextChanged(CharSequence cs, int arg1, int arg2,
								int arg3) {
							// When user changed the Text
							int textlength=cs.toString().trim().length();
							// Same filter rule as the city picker: trimmed, case-insensitive
							// substring match, skipping names shorter than the query, with a new
							// adapter set each time.
							ArrayList<String> matchingNames = new ArrayList<String>();
							for(String c:areaNames){
								if (textlength <= c.length()) {
									if(c.trim().toLowerCase().contains(cs.toString().trim().toLowerCase())){
										matchingNames.add(c);
									}
								}
							}
							LocationAdapter adapter = new LocationAdapter(activity, matchingNames);
							areaListView.setAdapter(adapter);
						}

						@Override
						public void beforeTextChanged(CharSequence arg0, int arg1,
								int arg2, int arg3) {
						}

						@Override
						public void afterTextChanged(Editable arg0) {
						}
					});
					areaListView.setOnItemClickListener(new OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> arg0, View arg1,
								int position, long arg3) {
							// Resolves the tapped name from the current, possibly filtered,
							// adapter back to areaList, where the first equal name wins; only the
							// area name, id and view change.
							mAreasDialog.dismiss();
							if(NetworkUtils.isNetworkAvailable(activity)){
								if(areaList.size()>0){
									LocationAdapter adapter = (LocationAdapter) areaListView.getAdapter();
									String selectedArea = adapter.getArrayList().get(position);
									for(int i=0;i<areaList.size();i++)
									{
										if(areaList.get(i).getAreaName().equals(selectedArea)){
											mAreaString=areaList.get(i).getAreaName();
											mAreaIDString = areaList.get(i).getAreaId();
											break;
										}
									}
									mAreaTextDemo.setText(mAreaString);
								}
							}else{
								JDUtilityFunctions.showMsgDialog(activity, getResources().getString(R.string.app_name), getResources().getString(R.string.no_internet));
							}
						}
					});
					crossImage.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							mAreasDialog.dismiss();
						}
					});
					mAreasDialog.setContentView(view);
					mAreasDialog.setCancelable(true);
					mAreasDialog.setCanceledOnTouchOutside(true);
				}
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	}

	/**
	 *Method to pick the user's country from the list and show its states
	 */
	private void setCountryAdapter() {
		// Builds the name array while recording the last country whose name equals mCountryString
		// ignoring case. If none matches, indiaPosition keeps its previous value, so the first
		// country is used at first. The state dialog is then rebuilt for that country, and the
		// selected country name and id are taken from the list, so the server's spelling replaces
		// the default.
		if(mCountryList!=null && mCountryList.size()>0)
		{
			String countryNames[] = new String[mCountryList.size()];
			for(int i=0;i<mCountryList.size();i++) {
				countryNames[i] =  mCountryList.get(i).getValue();
				if(countryNames[i].equalsIgnoreCase(mCountryString))
					indiaPosition = i;
			}
			try
			{
				mStateDialog=null;
				setStateDialog(mCountryList.get(indiaPosition).getStateList());
				mCountryString=mCountryList.get(indiaPosition).getValue();
				mCountryIDString=mCountryList.get(indiaPosition).getId();
			}
			catch(Exception e){
				e.printStackTrace();
			}
		}
	}

	/**
	 * Method to show state of the selected country to the user.
	 * @param stateList
	 */

	private void setStateDialog(final List<IdValueBean> stateList) {

		// Keeps the list as mStateList for the click handler, then preselects mStateString by
		// exact name, filling mStateIDString and the view. A null list does nothing.
		if(stateList!=null){
			mStateList=stateList;
			final ArrayList<String> stateNames = new ArrayList<String>();
			int selection = -1;

			for (int i = 0; i < stateList.size(); i++) 
			{
				stateNames.add(stateList.get(i).getValue());
				if (mStateString != null && stateNames.get(i).equals(mStateString)) {
					selection = i;
					mStateIDString=mStateList.get(selection).getId();
					mStateTextDemo.setText(mStateString);
				}
			}
			try
			{
				// Built only when absent; setCountryAdapter and getLatLong set it to null first,
				// so a fresh dialog lists the current country's states.
				if (mStateDialog == null) {
					mStateDialog = new Dialog(activity);

					mStateDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					LayoutInflater inflater = activity.getLayoutInflater();
					final View view = inflater.inflate(R.layout.location_picker_dialog, null);
					EditText stateSearchField = (EditText) view.findViewById(R.id.location_search);
					stateSearchField.setVisibility(View.VISIBLE);
					stateSearchField.setHint(R.string.extract_state);
					stateSearchField.setOnEditorActionListener(new OnEditorActionListener() {
						@Override
						public boolean onEditorAction(TextView v, int actionId,
								KeyEvent event) {
							boolean handled = false;
							if (actionId == EditorInfo.IME_ACTION_DONE
									|| event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
								JDUtilityFunctions.hideKeyboard(activity);
								handled = true;
							}
							return handled;
						}
					});
					((TextView) view.findViewById(R.id.location_header_text)).setText("State");
					ImageView crossImage = (ImageView) view.findViewById(R.id.location_header_cross);
					final ListView stateListView = (ListView) view.findViewById(R.id.location_header_listview);
					LocationAdapter adapter = new LocationAdapter(activity, stateNames);
					stateListView.setAdapter(adapter);
					stateListView.setSelection(selection);
					stateSearchField.addTextChangedListener(new TextWatcher() {

						@Override
						public void onTextChanged(CharSequence cs, int arg1, int arg2,
								int arg3) {
							// When user changed the Text
							int textlength=cs.toString().trim().length();
							// Rebuilds the shown list from state names that contain the trimmed
							// query, ignoring case, skipping names shorter than the query.
							ArrayList<String> matchingNames = new ArrayList<String>();
							for(String c:stateNames){
								if (textlength <= c.length()) {
									if(c.trim().toLowerCase().contains(cs.toString().trim().toLowerCase())){
										matchingNames.add(c);
									}
								}
							}
							LocationAdapter adapter = new LocationAdapter(activity, matchingNames);
							stateListView.setAdapter(adapter);
						}

						@Override
						public void beforeTextChanged(CharSequence arg0, int arg1,
								int arg2, int arg3) {
						}

						@Override
						public void afterTextChanged(Editable arg0) {
						}
					});
					stateListView.setOnItemClickListener(new OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> arg0, View arg1,
								int position, long arg3) {
							mStateDialog.dismiss();
							if(NetworkUtils.isNetworkAvailable(activity)){

								if(mStateList!=null){

									// Choosing a state clears both the city and area selections,
									// since both belonged to the previous state.
									mCityString="";
									mCityIDString="";
									mCityTextDemo.setText(mCityString);
									mAreaString="";
									mAreaIDString="";
									mAreaTextDemo.setText(mAreaString);
									LocationAdapter adapter = (LocationAdapter) stateListView.getAdapter();
									String selectedState = adapter.getArrayList().get(position);
									for(int i=0;i<mStateList.size();i++)
									{
										if(mStateList.get(i).getValue().equals(selectedState)){
											// position is rewritten from the filtered index to the
											// index in mStateList, which the city request below
											// uses. Example: if the filter shows only the third
											// state at position 0, position becomes 2 and that
											// state's id is sent.
											position=i;
											mStateString=mStateList.get(i).getValue();
											mStateIDString = mStateList.get(i).getId();
											break;
										}
									}

									mStateTextDemo.setText(mStateString);
									// Both child dialogs are dropped, so the city and area buttons
									// report that a selection is needed until the new city list
									// arrives.
									mAreasDialog=null;
									mCityDialog=null;
									getCityList(mStateList.get(position).getId());
								}
							}else{
								JDUtilityFunctions.showMsgDialog(activity, getResources().getString(R.string.app_name), getResources().getString(R.string.no_internet));
							}
						}
					});
					crossImage.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							mStateDialog.dismiss();
						}
					});
					mStateDialog.setContentView(view);
				}
				// Outside the build block, so a preselected state fetches its cities whenever this
				// method runs, even if the dialog already existed.
				if (selection != -1) {
					getCityList(mStateList.get(selection).getId());
				}
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	}

	/**
	 * List adapter over plain name strings, shown with the platform single-line item layout; the
	 * click handlers read names back through getArrayList, since getItem returns null and
	 * getItemId returns 0.
	 */
	class LocationAdapter extends BaseAdapter {


		Context context;
		ArrayList<String> arrayList;

		public ArrayList<String> getArrayList() {

			return arrayList;
		}

		public LocationAdapter(Context context, ArrayList<String> arrayList) {

			this.context = context;
			this.arrayList = arrayList;
		}

		@Override
		public int getCount() {
			return arrayList.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

	
			/**
			 * Holder slot that getView fills in either branch and then uses to set the row text.
			 */
			ViewHolder holder = null;

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// A recycled row already carries its holder in the tag, so only new rows are inflated
			// and looked up.
			if (convertView == null) {

				holder = new ViewHolder();

				LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(android.R.layout.simple_list_item_1, parent,false);

				/****
				 * Getting references of View and mapped in Tag object
				 ****/

				holder.textView = (TextView) convertView.findViewById(android.R.id.text1);

				convertView.setTag(holder);

			} else {

				holder = (ViewHolder) convertView.getTag();

			}

			holder.textView.setText(arrayList.get(position));

			return convertView;
		}

		class ViewHolder {
			TextView textView;
		}

	}
	


	/**
	 * Host activity saved in onAttach; almost every method uses it for dialogs, resources and
	 * network checks, so they run only while the fragment is attached.
	 */
	Activity activity;
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
	}

	/**
	 * Action bar callbacks required by the interface; this screen reacts to none of them.
	 */
	@Override
	public void onMenuSelected() {
	}

	@Override
	public void onFilterSelected() {
	}

	@Override
	public void onCartSelected() {
	}

	@Override
	public void onTickSelected() {
	}

	@Override
	public void onPipeSelected() {
	}

	@Override
	public void onSearchSelected() {
	}

	@Override
	public void onSkipSelected() {
	}
	

	/**
	 * Prints the "address" string of a message whose what is 1, or null for any other message.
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
	 * Stores a prepared address bean. doInBackground returns true, so onPostExecute takes the
	 * store path; the invalid-address branch is reached only on a false result.
	 */
	private class UpdateLatLong extends AsyncTask<Void, String, Boolean> {

		private AddressBean mBean;
		private String mAddress;

		public UpdateLatLong(AddressBean newAddress) {

			mBean=newAddress;
			mAddress=(newAddress.getStreet()+newAddress.getAddress()+","+newAddress.getCity()+","+newAddress.getState()+","+newAddress.getCountry()+","+newAddress.getZip());
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

		}

		@Override
		protected Boolean doInBackground(Void... params) {
			return true;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			try
			{
				if(result){
					// Existing cart items make saving ask for confirmation first, except in the
					// profile flow; confirming stores the address and then empties vendors and
					// products from the cart. With an empty cart the address is stored directly.
					final CartDao cartDao = new CartDao(getActivity());
					ArrayList<CartDaoBean> arrayListCart = cartDao.getCartProductsDetails();

					if(arrayListCart != null && arrayListCart.size() > 0 && !isFromSignUp){

						JDUtilityFunctions.createCustomOKCancelDialog(getActivity().getString(R.string.cart_item_delete_alert_message), new CallBackListener() {

							@Override
							public void taskFailed(String error) {							
							}

							@Override
							public void taskCompleted(String response) {
								try{
									// Fixed coordinates are written on every address saved here.
									mBean.setLat("28.6129");
									mBean.setLon("77.2293");

									// A return of -1 means the insert failed; then only a log line
									// follows and the screen stays open. Otherwise the new row
									// becomes the default address.
									long rowId=mDbHelper.insertAddress(mBean);
									if(rowId==-1){
										LogUtils.LOGD(TAG, "error occured while inserting new address");
									} else {
										mDbHelper.changeDefaultWithAddressId(String.valueOf(rowId),mBean);

										//Delete the current cart data
										VendorDao vendorDao = new VendorDao(getActivity());
										vendorDao.deleteAllVendorsFromCart();
										cartDao.deleteAllProductFromCart();

										if(isFromSignUp)
											activity.setResult(Activity.RESULT_OK);
										else
											HomeActivity.getInstance().openTabFragments(getHomePageCurrentFragment(), null, WeldeNiaApplication.getInstance().getTabType());
										// After a successful insert the screen always closes: the
										// profile flow returns RESULT_OK to its caller, otherwise
										// the home screen first opens the fragment for the current
										// tab.
										activity.finish();
									}
								}catch(Exception e){
									e.printStackTrace();
								}
							}
						}, getActivity(), 2);
					} else{
						// Same sequence as the confirmed path, without touching the cart.
						mBean.setLat("28.6129");
						mBean.setLon("77.2293");

						long rowId=mDbHelper.insertAddress(mBean);
						if(rowId==-1){
							LogUtils.LOGD(TAG, "error occured while inserting new address");
						} else {
							mDbHelper.changeDefaultWithAddressId(String.valueOf(rowId),mBean);
							if(isFromSignUp)
								activity.setResult(Activity.RESULT_OK);
							else
								HomeActivity.getInstance().openTabFragments(getHomePageCurrentFragment(), null, WeldeNiaApplication.getInstance().getTabType());
							activity.finish();
						}
					}
				}
				else
				{
					LogUtils.LOGD(TAG, "invalid address");
					Toast.makeText(getActivity(), "Please enter valid address.", Toast.LENGTH_SHORT).show();
				}
			}
			catch(Exception e){
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Turns the first geocoding result into the selection. The formatted address is split at
	 * commas; with more than three parts the second-last, minus its last seven characters, is the
	 * state, the third-last is the city, the first is the street and those between form the area
	 * line. Example with parts p0 to p5: state p4, city p3, street p0, area "p1,p2". Three parts
	 * or fewer, or any exception such as a state part shorter than seven characters, falls back to
	 * setDefaultNCRBean.
	 */
	private void createCurrentAddressBean(JSONObject geocodeResponse) {
		try {
			AddressBean bean = new AddressBean();
			JSONArray resultsArray = geocodeResponse.getJSONArray("results");
			JSONObject location = resultsArray.getJSONObject(0);
			bean.setLat(latitude+"");
			bean.setLon(longitude+"");
			String locationString = location.getString("formatted_address");
			System.out.println(locationString+"");
			String locationStrArr[] = locationString.split(",");
			String strloc="",street="";
			if(locationStrArr.length > 3) {
				String state = locationStrArr[locationStrArr.length-2];
				state = state.substring(0, state.length()-7);
				// Country is set to "India" whatever the response says.
				bean.setCountry("India");
				bean.setState(state.trim());
				bean.setCity(locationStrArr[locationStrArr.length-3].trim());
				// Index 0 becomes the street; later indexes up to the one before the city are
				// joined with commas, with no comma after the last. Example with five parts: the
				// loop covers 0 and 1, giving street p0 and area "p1".
				for(int i=0;i<locationStrArr.length-3;i++) {
					if(i==0) 
						street =locationStrArr[0];
					else {
						strloc=strloc+locationStrArr[i];
						if(i<locationStrArr.length-4)
							strloc=strloc+",";
					}
				}
				bean.setStreet(street);
				bean.setAddress(strloc.trim());
				bean.setCountryID("CCCCURENT");
				try {
					// The zip comes from the first component whose types include "postal_code",
					// preferring long_name over short_name; a missing or malformed component list
					// is caught here so the rest still runs.
					JSONArray addressComp = location.getJSONArray("address_components");
					for(int i=0;i<addressComp.length();i++) {
						JSONObject addressComponent = addressComp.getJSONObject(i);
						if(addressComponent.has("types")) {
							JSONArray typesArray = addressComponent.getJSONArray("types");
							boolean hasPostalCode = false;
							for(int j=0;j<typesArray.length();j++) {
								if(typesArray.getString(j).equalsIgnoreCase("postal_code")) {
									hasPostalCode=true;
									break;
								}
							}
							if(hasPostalCode) {
								if(addressComponent.has("long_name")) {
									bean.setZip(addressComponent.getString("long_name"));
								} else if(addressComponent.has("short_name")) {
									bean.setZip(addressComponent.getString("short_name"));
								}
								break;
							}
						}
					}
				}catch(Exception e) {
					e.printStackTrace();
				}
				// Only country, state and city reach the selection fields; the street, area line
				// and zip stay on this bean.
				mCountryString = bean.getCountry();
				mStateString = bean.getState();
				mCityString= bean.getCity();
				// On the GPS path isExplore is false, because onClick reset it. So this normally
				// goes to saveAddressWithoutValidation, which skips validation and only refreshes the
				// pickers.
				if(isExplore)
					saveAddressToDatabase();
				else
					saveAddressWithoutValidation();
			} else {
				setDefaultNCRBean();
			}
			
			// Dismissed after either branch; the catch below dismisses it as well.
			mProgressDialog.dismiss();
		} catch (Exception e) {
			mProgressDialog.dismiss();
			e.printStackTrace();
			setDefaultNCRBean();
		}
	}
	
	/**
	 * Builds the same bean as saveAddressToDatabase but without validating the fields, so
	 * getLatLong runs even when names are empty.
	 */
	private void saveAddressWithoutValidation() {

		try
		{
			AddressBean defaultAddress = mDbHelper.getDefaultAddress();
			AddressBean bean = new AddressBean();

			if (defaultAddress != null) {
				if (defaultAddress.getStreet() != null)
					bean.setStreet(defaultAddress.getStreet());
			}
			bean.setAddress(mAreaString);
			bean.setAddressID(mAreaIDString);
			bean.setCity(mCityString);
			bean.setCountry(mCountryString);
			bean.setState(mStateString);
			bean.setCityID(mCityIDString);
			bean.setCountryID(mCountryIDString);
			bean.setStateID(mStateIDString);
			bean.setDefault(mDbHelper.getDefaultValueForNewAddress());
			getLatLong(bean);
		}catch (Exception e){
			e.printStackTrace();
		}
	
	}
	
	/**
	 * Fallback when geocoding yields too few parts or fails: shows a fixed address in the views
	 * and copies its country, state and city into the fields, then calls saveAddressToDatabase,
	 * which builds its own bean from those fields, so only the values copied into fields and views
	 * carry forward.
	 */
	private void setDefaultNCRBean() {
		try {
			AddressBean bean = new AddressBean();
			bean.setStreet("Ashoka Road");
			bean.setLat("28.6129");
			bean.setLon("77.2293");
			bean.setAddress("India gate");
			bean.setCity("Delhi NCR");
			bean.setState("Delhi");
			bean.setCountry("India");
			bean.setCountryID("DDDDEFAULT");
			bean.setZip("110001");
			mAreaTextDemo.setText(bean.getAddress());
			mStateTextDemo.setText(bean.getState());
			mCityTextDemo.setText(bean.getCity());
			mCountryString = bean.getCountry();
			mStateString = bean.getState();
			mCityString= bean.getCity();
			saveAddressToDatabase();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}

}
