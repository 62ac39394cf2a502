/*
 * Runs the forgot-password screen. It checks the typed mobile number and posts it as userName to
 * the forgot-password API in a background task. On a successful reply it stores the returned user
 * profile and OTP in shared preferences, then hands over to VerificationActivity. The caller's
 * pref_class_name extra is read when the UI is set up and passed on unchanged. A failed reply
 * shows the server message, and with no network an alert is shown and nothing is sent.
 */
package com.weldenia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;

import com.prinovan.weldenia.R;
import com.google.gson.Gson;
import com.weldenia.beans.getloginresponse.LoginResponse;
import com.weldenia.constants.APIConstants;
import com.weldenia.network.CallBackListener;
import com.weldenia.network.WebServiceAsynTask;
import com.weldenia.utils.CustomActionBar;
import com.weldenia.utils.JDConstants;
import com.weldenia.utils.JDUtilityFunctions;
import com.weldenia.utils.NetworkUtils;

import org.json.JSONObject;

public class ForgetPasswordActivity extends BaseActivity {

	private EditText mMobileNumberEditText;
	/**
	 * Stays empty only if reading the extra throws, for example when the intent has no extras at
	 * all. If extras exist but lack the key, Bundle.getString returns null and that null is
	 * forwarded instead.
	 */
	private String mFromClassName = "";

	/** This function is used for initialize actionbar */
	@Override
	public void setCustomActionBar() {
		CustomActionBar customActionBar = new CustomActionBar(this);
		setSupportActionBar((Toolbar) customActionBar.getCustomActionBarView());
		customActionBar.updateActionBar(
				getString(R.string.forgot_pwd), JDConstants.BACKBUTTON, null);
		customActionBar.setBelowText("");
		customActionBar.hideDrawerToggleButton();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forgot_pwd);
		setCustomActionBar();
		initializeUI();
	}

	/** This function is used for initialize UI variable */
	@Override
	public void initializeUI() {
		mMobileNumberEditText = (EditText) findViewById(R.id.activity_forget_pwd_email_editText);
		// This condition is used for getting class name from where it is called
		try {
			mFromClassName = getIntent().getExtras().getString(
					"pref_class_name");
		} catch (Exception e) {
			e.printStackTrace();
		}

		findViewById(R.id.activity_forgot_pwd_textView).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The API is called only when validateInputFields returns true, so a
						// rejected number never produces a request.
						if (validateInputFields()) {
							callForgotPasswordApi();
						}
					}
				});

	}

	/** This function is used for validation */
	private boolean validateInputFields() {

		boolean isvalidate = false;
		// The length check runs only after the required-field check succeeds, with 9 given as the
		// minimum length. Either failure leaves isvalidate false.
		if (JDUtilityFunctions.validateInputFields(mMobileNumberEditText, this,
				R.string.mobileno_required)) {
			if (JDUtilityFunctions.validateMinNumberFieldLength(
					mMobileNumberEditText.getText(), this,
					R.string.valid_mobileno_required,
					9)) {
				isvalidate = true;
			}
		}
		return isvalidate;
	}

	/** This function is used for call forgot password API */
	private void callForgotPasswordApi() {
		try {
			JSONObject forgotPasswordJson = new JSONObject();
			forgotPasswordJson.put("userName", mMobileNumberEditText.getText()
					.toString());
			// The JSON body is built before the connectivity check, but it is sent only when a
			// network is available.
			if (NetworkUtils.isNetworkAvailable(this)) {
				CallBackListener callBackListener = new CallBackListener() {
					@Override
					public void taskCompleted(String response) {
						try {
							Gson gson = new Gson();
							LoginResponse loginResponse = gson.fromJson(
									response, LoginResponse.class);
							// A null result from Gson, as for an empty reply body, is reported
							// with the no-internet message rather than a server message.
							if (loginResponse != null) {
								if (loginResponse.isSuccess()) {
									// On success the field is cleared, and setParams both stores
									// the profile and closes this screen.
									mMobileNumberEditText.setText("");
									setParams(loginResponse);
								} else {
									JDUtilityFunctions.showAlertDialog(
											ForgetPasswordActivity.this,
											loginResponse.getMessage());
								}
							} else {
								JDUtilityFunctions
										.showAlertDialog(
												ForgetPasswordActivity.this,
												getString(R.string.no_internet));
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void taskFailed(String response) {
						// A failed task is only printed to standard output; the user sees no
						// dialog.
						System.out.println(response);
					}
				};
				WebServiceAsynTask forgotPasswordTask = new WebServiceAsynTask(
						this, callBackListener,
						APIConstants.FORGOT_PASSWORD_API, forgotPasswordJson, true);
				forgotPasswordTask.execute();
			} else {
				JDUtilityFunctions.showAlertDialog(this,
						getString(R.string.no_internet));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** This function is used for setting shared preference params */
	private void setParams(LoginResponse loginResponse) {
		// Marks the user as logged in and copies name, notification setting, image, contact number
		// and OTP from the result. The name is stored under two separate keys.
		JDUtilityFunctions.putBooleanValueInSharedPreference(this,
				"is_logged_in_pref", true);
		JDUtilityFunctions.putStringValueInSharedPreference(this,
				"user_name_social_media", loginResponse.getResult()
						.getName());
		JDUtilityFunctions.putStringValueInSharedPreference(this,
				"user_full_name_pref", loginResponse.getResult()
						.getName());
		JDUtilityFunctions.putStringValueInSharedPreference(this,
				"is_notification_on_pref", loginResponse
						.getResult().getIsNotificationOn());
		JDUtilityFunctions.putStringValueInSharedPreference(this,
				"user_image_pref", loginResponse.getResult()
						.getUserImage());
		JDUtilityFunctions.putStringValueInSharedPreference(this,
				"user_contact_number", loginResponse.getResult()
						.getContactNo());
		JDUtilityFunctions.putStringValueInSharedPreference(this,
				"user_otp_code", loginResponse.getResult().getOtp());
		Intent verificationIntent = new Intent(ForgetPasswordActivity.this,
				VerificationActivity.class);
		String userIdNonSocial = loginResponse.getResult().getUserId();
		verificationIntent.putExtra("pref_class_name", mFromClassName);
		// The verification screen gets loginType "3" and isForgetPassword "1" as strings, plus the
		// userId, contact number and OTP that were also saved above.
		verificationIntent.putExtra("social_id_loginType", "3");
		verificationIntent.putExtra("userId", userIdNonSocial);
		verificationIntent.putExtra("contactNo", loginResponse
				.getResult().getContactNo());
		verificationIntent.putExtra("otp", loginResponse
				.getResult().getOtp());
		verificationIntent.putExtra("isForgetPassword", "1");
		startActivity(verificationIntent);
		// finish() removes this screen from the back stack, so pressing Back on the verification
		// screen does not return to this form.
		finish();
	}
}
