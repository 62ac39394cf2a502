/*
 * Collects a new user's registration details and sends them to the sign-up service, then passes
 * the user on to code verification. onCreate reads the login type and any social profile data from
 * the launch intent and pre-fills the form. Clicks open a date picker, an address screen or an
 * image source chooser, and onActivityResult stores their results in fields. onDone checks the
 * fields by login type and then calls callSignUpservice, which posts a JSON body, with a picked
 * picture if there is one. On success it saves the returned profile to shared preferences and
 * starts VerificationActivity.
 */
package com.weldenia.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;

import com.prinovan.weldenia.R;
import com.google.gson.Gson;
import com.weldenia.beans.AddressBean;
import com.weldenia.beans.getloginresponse.LoginResponse;
import com.weldenia.constants.APIConstants;
import com.weldenia.constants.IntentConstants;
import com.weldenia.db.AddressDbHelper;
import com.weldenia.network.CallBackListener;
import com.weldenia.network.WebServiceAsynTask;
import com.weldenia.utils.CustomActionBar;
import com.weldenia.utils.DatePickerCallback;
import com.weldenia.utils.DatePickerCustomDialog;
import com.weldenia.utils.JDConstants;
import com.weldenia.utils.JDUtilityFunctions;
import com.weldenia.utils.NetworkUtils;
import com.weldenia.utils.RoundedImageViewWithBorder;
import com.luminous.pick.CameraPickActivity;
import com.luminous.pick.CustomGallery;
import com.luminous.pick.MultipleImagePreviewActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONObject;

/**
 * SignUpActivity
 * @class Used to Register the user for JD APP.
 * @method onClick() Here check which view is clicked from where button action will perform
 * @method initializeUI() Activity initializations to know its private members initialized.
 */

public class SignUpActivity extends BaseActivity implements View.OnClickListener,
		CustomActionBar.ActionBarCallbacks{

	/**
	 * The form fields are bound once in initializeUI, so they are null until that runs from
	 * onCreate.
	 */
	private EditText mNameCustomEditText,mMobileNumberEditText,
			mEmailCustomEditText,mDobCustomEditText,mLocationCustomEditText,mPswdCustomEditText
			,mUserNameCustomEditText, mConfirmPswdCustomEditText;
	private RadioButton maleRadio;
	/**
	 * The login type selects the validation path and the password checks, and it is posted as
	 * "loginType". It keeps this default when the launch intent has no extras.
	 */
	int type = APIConstants.NON_SOCIAL_LOGIN;
	/**
	 * Holds the last picked image; when non-null the sign-up request carries it as an upload and
	 * sends an empty "userImage".
	 */
	Uri croppedImageUri = null;
	/**
	 * Request code that tells the address screen's result apart from the gallery and camera
	 * results in onActivityResult.
	 */
	private static final int LOCATION_REQUEST = 111;
	private RoundedImageViewWithBorder mAddPicture;
	private ImageLoader mImageLoader;
	/**
	 * Remote image URL from the intent, shown in the picture view and posted as "userImage" when
	 * no local picture was picked.
	 */
	private String mUserImage = "";
	private static AlertDialog alertDialog;
	/**
	 * Only set for Facebook logins; otherwise it is posted as an empty string.
	 */
	private String socialId = "";
	/**
	 * Read from the launch intent and forwarded unchanged to VerificationActivity as
	 * "pref_class_name".
	 */
	private String mFromClassName = "";
	private AddressBean defaultAddress;

	/**
	 * Shows a non-cancelable message whose OK button closes the dialog and finishes the activity.
	 * The dialog is kept in a static field so the click listener can dismiss it.
	 */
	void showAlertDialog(String message){

		alertDialog = new AlertDialog.Builder(SignUpActivity.this)
				.setMessage(message)
				.setCancelable(false)
				.setPositiveButton("OK",new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
						alertDialog.dismiss();
						finish();
					}
				}).create();
		alertDialog.show();
	}

	@Override
	public void setCustomActionBar() {
		// The action bar gets a "Sign Up" title and a back button, an empty subtitle and no drawer
		// toggle; this activity implements the callbacks as no-ops.
		CustomActionBar customActionBar = new CustomActionBar(this);
		setSupportActionBar((Toolbar) customActionBar.getCustomActionBarView());
		customActionBar.updateActionBar("Sign Up", JDConstants.BACKBUTTON, this);
		customActionBar.setBelowText("");
		customActionBar.hideDrawerToggleButton();
	}

	@Override
	public void initializeUI() {
		// The loader is needed later in onCreate to show a social profile image in the picture
		// view.
		mImageLoader = JDUtilityFunctions.getImageLoader(SignUpActivity.this);

		mNameCustomEditText = (EditText) findViewById(R.id.activity_signup_name_customEditText);
		mUserNameCustomEditText = (EditText) findViewById(R.id.activity_signup_user_name_customEditText);
		mMobileNumberEditText = (EditText) findViewById(R.id.activity_signup_mobilenumber_customTextView);
		mEmailCustomEditText = (EditText) findViewById(R.id.activity_signup_email_customEditText);
		maleRadio = (RadioButton)findViewById(R.id.activity_signup_male_radioButton);
		mDobCustomEditText = (EditText) findViewById(R.id.activity_signup_dob_customEditText);
		// The date field is clickable so that onClick opens a date picker instead of relying on
		// typed input.
		mDobCustomEditText.setOnClickListener(this);
		// Location
		mLocationCustomEditText = (EditText) findViewById(R.id.activity_signup_location_customTextView);
		// Done
		findViewById(R.id.activity_signup_done).setOnClickListener(SignUpActivity.this);
		// Password
		mPswdCustomEditText = (EditText) findViewById(R.id.activity_signup_pswd_customEditText);
		// Confirm Password
		mConfirmPswdCustomEditText = (EditText) findViewById(R.id.activity_signup_cnfmPswd_customEditText);
		// Add Picture
		mAddPicture = (RoundedImageViewWithBorder) findViewById(R.id.activity_signup_add_picture);
		// The picture view and the location field both route through onClick, which tells them
		// apart by view id.
		mAddPicture.setOnClickListener(SignUpActivity.this);
		// Location Button
		findViewById(R.id.activity_signup_location_customTextView).setOnClickListener(SignUpActivity.this);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_signup);
		// If the intent has no extras, the null bundle throws here, the exception is caught, and
		// mFromClassName stays "".
		try{
			Bundle bundle = getIntent().getExtras();
			mFromClassName = bundle.getString("pref_class_name");
		}catch(Exception e){
			e.printStackTrace();
		}
		// Set Custom Action Bar
		setCustomActionBar();
		// Initialize UI
		initializeUI();
		// Get Data from Intent
		try {
			Bundle bundle = getIntent().getExtras();
			// Bundle.getInt returns 0 when the key is absent, so a bundle without this key sets
			// type to 0 rather than keeping the default.
			type = bundle.getInt(IntentConstants.EXTRA_LOGIN_TYPE);
			mUserImage = bundle.getString(IntentConstants.EXTRA_USER_IMAGE);
			switch(type){
				// Facebook sign-ups hide both password rows and pre-fill the e-mail and a "first
				// last" name from the intent; onDone then skips the password length check for
				// them.
				case APIConstants.FACEBOOK_LOGIN:
					findViewById(R.id.rel_pass).setVisibility(View.GONE);
					findViewById(R.id.rel_confirmpass).setVisibility(View.GONE);
					socialId = bundle.getString("userId");
					mEmailCustomEditText.setText(bundle.getString("email"));
					mNameCustomEditText.setText(bundle.getString("firstName")
							+ " " + bundle.getString("lastName"));
					break;
				case 2:
					break;
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
		// getString may return null when the key is missing, so both null and empty mean no image
		// is shown.
		if (mUserImage != null && !mUserImage.isEmpty()) {
			mImageLoader.displayImage(mUserImage,mAddPicture);
		}
	}

	@Override
	public void onClick(View v) {

		// The keyboard is hidden on every click, before the action for the clicked view runs.
		JDUtilityFunctions.hideKeyboard(SignUpActivity.this, mNameCustomEditText);

		switch (v.getId()) {
			case R.id.activity_signup_add_picture:
				showImageChooserDialog();
				break;
			case R.id.activity_signup_done:
				onDone();
				break;
			case R.id.activity_signup_dob_customEditText:
				DatePickerCustomDialog.getInstance(SignUpActivity.this,
						new DatePickerCallback() {
							@Override
							public void onDateSetCallBack(String date) {
								// The picker hands back a ready-formatted string, which replaces
								// the field text as it is.
								mDobCustomEditText.setText(date);
							}
						});
				break;
			case R.id.activity_signup_location_customTextView:
				Intent intent = new Intent(SignUpActivity.this,
						AddressFillActivity.class);
				// EXTRA_FROM tells the address screen which activity launched it; its result
				// returns under LOCATION_REQUEST.
				intent.putExtra(IntentConstants.EXTRA_FROM, SignUpActivity.class.getSimpleName());
				startActivityForResult(intent, LOCATION_REQUEST);
				break;
		}
	}

	private void showImageChooserDialog() {
		// This local dialog is separate from the static field used by showAlertDialog.
		AlertDialog alertDialog = new AlertDialog.Builder(SignUpActivity.this).create();
		alertDialog.setTitle(getString(R.string.upload_image));
		alertDialog.setMessage(getString(R.string.select_picture_source));
		alertDialog.setIcon(com.luminous.pick.R.drawable.ic_launcher);
		// The negative button opens the gallery picker and the positive button opens the camera.
		// Both use the same pick action and report paths back through onActivityResult under their
		// own request codes.
		alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE,
				getString(R.string.gallery), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						Intent intent = new Intent(SignUpActivity.this, MultipleImagePreviewActivity.class);
						intent.setAction("luminous.ACTION_PICK");
						startActivityForResult(intent,IntentConstants.REQUEST_GALLERY_APP);
						dialog.dismiss();
					}
				});

		alertDialog.setButton(AlertDialog.BUTTON_POSITIVE,
				getString(R.string.camera), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						Intent intent = new Intent(SignUpActivity.this, CameraPickActivity.class);
						intent.setAction("luminous.ACTION_PICK");
						startActivityForResult(intent,IntentConstants.REQUEST_CAMERA_APP);
						dialog.dismiss();
					}
				});
		alertDialog.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled results skip both branches, but an image picked earlier is still re-applied
		// below.
		if(resultCode == RESULT_OK)
		{
			if (requestCode == IntentConstants.REQUEST_GALLERY_APP||requestCode == IntentConstants.REQUEST_CAMERA_APP) {
				String[] allPaths = data.getStringArrayExtra("all_path");
				if (allPaths != null) {
					// Every returned path overwrites croppedImageUri, so only the last one is
					// kept. For example, two paths leave the second as the picture.
					for (String path : allPaths) {
						CustomGallery item = new CustomGallery();
						item.sdcardPath = path;
						item.sdCardUri = Uri.parse(path);
						croppedImageUri = item.sdCardUri;
					}
				}
			}else if(requestCode == LOCATION_REQUEST){
				AddressDbHelper dbHelper = new AddressDbHelper(SignUpActivity.this);
				// The location field is filled from the stored default address as "address, city,
				// state, country".
				defaultAddress = dbHelper.getDefaultAddress();
				mLocationCustomEditText.setText(defaultAddress.getAddress()+","
						+" "+defaultAddress.getCity()+","+" "+
						defaultAddress.getState()+","+" "+defaultAddress.getCountry());
			}
		}
		// Runs after any result, so a previously picked picture is set on the view again even when
		// this result was for the address screen.
		if (croppedImageUri != null) {
			try {
				mAddPicture.setImageURI(croppedImageUri);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Builds the JSON body from the form fields, the stored push registration id (empty if none)
	 * and fixed values. When the network is available it posts the body with the picture, if any;
	 * otherwise it shows the no-internet alert.
	 */
	private void callSignUpservice() {

		JSONObject map=new JSONObject();
		try {
			SharedPreferences prefsObject = PreferenceManager.getDefaultSharedPreferences(this);
			String regId = prefsObject.getString(JDConstants.PREFPUSHREGISTRATIONID, "");

			map.put("contactNo", mMobileNumberEditText.getText().toString());
			map.put("deviceToken",regId);
			map.put("deviceType", "2");
			map.put("dob", "");
			map.put("email",mEmailCustomEditText.getText().toString());
			map.put("firstName", mNameCustomEditText.getText().toString());
			map.put("gender", "");
			map.put("isLogin", "False");
			map.put("lastName", "");
			// The numeric type goes as a string; for example type 1 becomes "1".
			map.put("loginType", type+"");
			map.put("password",mPswdCustomEditText.getText().toString());
			map.put("socialId", socialId);
			// With a local picture the URL field is left empty because the file itself goes with
			// the request.
			if(croppedImageUri != null) {
				map.put("userImage", "");
			}else {
				map.put("userImage", mUserImage);
			}
			map.put("userName", "");
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (NetworkUtils.isNetworkAvailable(SignUpActivity.this)) {

			CallBackListener callBackListener=new CallBackListener() {
				@Override
				public void taskCompleted(String response) {

					Gson gson = new Gson();
					LoginResponse loginResponse = gson.fromJson(response,LoginResponse.class);
					// A response that Gson parses to null is reported with the no-internet
					// message. A parsed failure shows the server's message.
					if (loginResponse != null) {
						if(loginResponse.isSuccess()) {
							// Sets the logged-in flag and caches the returned name, notification
							// setting, image, contact number and OTP before moving on.
							JDUtilityFunctions.putBooleanValueInSharedPreference(SignUpActivity.this,
									"is_logged_in_pref", true);
							JDUtilityFunctions.putStringValueInSharedPreference(SignUpActivity.this,
									"user_name_social_media", loginResponse.getResult().getName());
							JDUtilityFunctions.putStringValueInSharedPreference(SignUpActivity.this,
									"user_full_name_pref", loginResponse.getResult().getName());
							JDUtilityFunctions.putStringValueInSharedPreference(SignUpActivity.this,
									"is_notification_on_pref", loginResponse.getResult().getIsNotificationOn());
							JDUtilityFunctions.putStringValueInSharedPreference(SignUpActivity.this,
									"user_image_pref", loginResponse.getResult().getUserImage());
							JDUtilityFunctions.putStringValueInSharedPreference(SignUpActivity.this,
									"user_contact_number", loginResponse.getResult().getContactNo());
							JDUtilityFunctions.putStringValueInSharedPreference(SignUpActivity.this, "user_otp_code",
									loginResponse.getResult().getOtp());
							// VerificationActivity receives the user id, contact number and OTP,
							// plus the login type and the caller name. This screen finishes so
							// back navigation skips the form.
							Intent intent = new Intent(SignUpActivity.this, VerificationActivity.class);
							String userIdNonSocial = loginResponse.getResult().getUserId();
							intent.putExtra("pref_class_name", mFromClassName);
							intent.putExtra("social_id_loginType",type+"");
							intent.putExtra("userId",userIdNonSocial);
							intent.putExtra("contactNo",loginResponse.getResult().getContactNo());
							intent.putExtra("otp",loginResponse.getResult().getOtp());
							startActivity(intent);
							finish();
						}else{
							JDUtilityFunctions.showAlertDialog(SignUpActivity.this, loginResponse.getMessage());
						}
					} else {
						JDUtilityFunctions.showAlertDialog(SignUpActivity.this, getResources().getString(R.string.no_internet));
					}
				}

				@Override
				public void taskFailed(String error) {
				}
			};
			// A picked picture goes along as the form's image part.
			WebServiceAsynTask registerAsyncTask =new WebServiceAsynTask(SignUpActivity.this, callBackListener, APIConstants.LOGIN_API,
					map, true, croppedImageUri != null, new Uri[]{croppedImageUri});
			registerAsyncTask.execute();
		}else{
			JDUtilityFunctions.showAlertDialog(SignUpActivity.this, getResources().getString(R.string.no_internet));
		}
	}

	@Override
	public void onMenuSelected() {
	}

	@Override
	public void onSearchSelected() {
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
	public void onSkipSelected() {
	}

	public void onDone(){

		// Social types only need a name. Non-Facebook types must also pass a password length check
		// of at least 6 characters before the request is sent.
		if (validateInputFieldsForSignUp()) {
            // Call Sign Up Service
			if(type == APIConstants.FACEBOOK_LOGIN)
			{
				callSignUpservice();
			}else {
				if (mPswdCustomEditText.getText().length()<6) {
					JDUtilityFunctions.showAlertDialog(SignUpActivity.this,getResources().getString(R.string.min_pass_check));
				} else {
					callSignUpservice();
				}
			}
		}
	}

	/**
	 * Only NON_SOCIAL_LOGIN gets the full check; every other type, Facebook included, only needs a
	 * name.
	 */
	private boolean validateInputFieldsForSignUp() {
		return type == APIConstants.NON_SOCIAL_LOGIN ? validateInputFieldsForNonSocialLogin() :
				validateInputFieldsForSocialLogin();
	}

	/**
	 * The checks are joined with &&, so they stop at the first failing field and show only that
	 * field's message. The order is name, mobile present, mobile length, password present,
	 * password length, then password match.
	 */
	private boolean validateInputFieldsForNonSocialLogin() {
		return validateInputFieldsForSocialLogin() &&
				JDUtilityFunctions.validateInputFields(mMobileNumberEditText, SignUpActivity.this,
						R.string.mobileno_required) &&
				JDUtilityFunctions.validateMinNumberFieldLength(mMobileNumberEditText.getText(), SignUpActivity.this,
						R.string.valid_mobileno_required, 9) &&
				JDUtilityFunctions.validateInputFields(mPswdCustomEditText, SignUpActivity.this,
						R.string.password_required)&&
				JDUtilityFunctions.validateMinNumberFieldLength(mPswdCustomEditText.getText(), SignUpActivity.this,
						R.string.min_pass_check, 5) &&
				JDUtilityFunctions.validatePasswordSameFields(mPswdCustomEditText, mConfirmPswdCustomEditText,
						SignUpActivity.this, R.string.same_password);
	}

	private boolean validateInputFieldsForSocialLogin() {
		return JDUtilityFunctions.validateInputFields(mNameCustomEditText, SignUpActivity.this,
		R.string.name_required);
	}
}
