/*
 * Lets the user sign in with a mobile number and password, or through Facebook, by building one
 * JSON login request and sending it with WebServiceAsynTask. The Facebook path runs as a chain: a
 * click creates FacebookLoginClass, onActivityResult hands the result to the shared
 * CallbackManager, and onLoginSuccess stores the FBBean before calling getLogin. When the server
 * reports success, the user details are written to shared preferences. The screen named in the
 * "pref_class_name" extra is then notified and the activity finishes. The same caller name is
 * passed on to the forgot-password and signup screens.
 */
package com.weldenia.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.facebooklibrary.FBBean;
import com.app.facebooklibrary.FB_Callback;
import com.app.facebooklibrary.FacebookLoginClass;
import com.prinovan.weldenia.R;
import com.facebook.CallbackManager;
import com.google.gson.Gson;
import com.weldenia.beans.getloginresponse.LoginResponse;
import com.weldenia.constants.APIConstants;
import com.weldenia.fragment.MobileRechargeFragment;
import com.weldenia.network.CallBackListener;
import com.weldenia.network.WebServiceAsynTask;
import com.weldenia.utils.JDConstants;
import com.weldenia.utils.JDUtilityFunctions;
import com.weldenia.utils.NetworkUtils;

import org.json.JSONObject;

/**
 * Login or signup activity
 * 
 */
public class LoginSignupActivity extends Activity implements View.OnClickListener, FB_Callback {
	/**
	 * Set to the newest instance in onCreate and never cleared in this class, so the static getter
	 * can return an activity that has already finished.
	 */
	private static LoginSignupActivity mLoginSignupActivity;
	FacebookLoginClass mFacebookLoginClass;
	private EditText userNameEditText, passwordEditText;
	FBBean mFbBean;
	private CallbackManager mCallBackManager;
	/**
	 * Simple class name of the screen that opened this one. After a successful login it is
	 * compared with known class names to decide whom to notify.
	 */
	private String mFromClassName = "";

	public static LoginSignupActivity getmLoginSignupActivity() {
		return mLoginSignupActivity;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login_signup);
		try {
			mLoginSignupActivity = this;
			// If the intent has no extras, getExtras() returns null and this line throws. The
			// catch logs it, mFromClassName keeps its initial "", and initializeUI still runs.
			mFromClassName = getIntent().getExtras().getString("pref_class_name");
		} catch (Exception e) {
			e.printStackTrace();
		}
		initializeUI();

	}

	/**
	 * View initialization method
	 */
	public void initializeUI() {
		// The manager must exist before the Facebook button is clicked, because it is passed to
		// FacebookLoginClass and fed results in onActivityResult.
		mCallBackManager = CallbackManager.Factory.create();
		TextView loginTextView = (TextView) findViewById(R.id.activity_login_signup_login_textView);
		TextView signUpTextView = (TextView) findViewById(R.id.activity_login_signup_signUp_textView);
		userNameEditText = (EditText) findViewById(R.id.activity_login_username_editText);
		passwordEditText = (EditText) findViewById(R.id.activity_login_password_editText);
		LinearLayout facebookLoginLayout = (LinearLayout) findViewById(R.id.activity_login_signup_fb_imageView);
		findViewById(R.id.activity_login_forgetpwd_textView).setOnClickListener(this);
		loginTextView.setOnClickListener(this);
		signUpTextView.setOnClickListener(this);
		facebookLoginLayout.setOnClickListener(this);
	}

	/**
	 * Method used to validate the mobile number and password fields
	 * 
	 * @return true if both fields are valid
	 */
	private boolean validateInputFields() {
		// The && chain stops at the first check that returns false, so later fields are not
		// checked. The minimum lengths passed are 9 for the mobile number and 5 for the password.
		return JDUtilityFunctions.validateInputFields(userNameEditText, this, R.string.mobileno_required)
				&& JDUtilityFunctions.validateMinNumberFieldLength(userNameEditText.getText(),
						this,
						R.string.valid_mobileno_required,
						9)
				&& JDUtilityFunctions.validateInputFields(passwordEditText, this, R.string.password_required)
				&& JDUtilityFunctions.validateMinNumberFieldLength(passwordEditText.getText(),
						this,
						R.string.min_pass_check,
						5);
	}

	@Override
	public void onClick(View v) {
		// The keyboard is hidden on every click, whichever view was tapped.
		JDUtilityFunctions.hideKeyboard(this, userNameEditText);
		switch (v.getId()) {
		case R.id.activity_login_signup_login_textView:// Login button onclick
			if (validateInputFields()) {
				getLogin(APIConstants.NON_SOCIAL_LOGIN);
			}
			break;
		case R.id.activity_login_forgetpwd_textView:// forgot password button onclick
			Intent forgotPasswordIntent = new Intent(this, ForgetPasswordActivity.class);
			// Forwarding the caller name lets the next screen carry it along as well.
			forgotPasswordIntent.putExtra("pref_class_name", mFromClassName);
			startActivity(forgotPasswordIntent);
			break;
		case R.id.activity_login_signup_signUp_textView: // Signup button onclick
			Intent signUpIntent = new Intent(this, SignUpActivity.class);
			signUpIntent.putExtra("pref_class_name", mFromClassName);
			signUpIntent.putExtra("loginType", APIConstants.NON_SOCIAL_LOGIN);
			startActivity(signUpIntent);
			break;
		case R.id.activity_login_signup_fb_imageView: // FB button onclick
			// Created on the first Facebook click only, then reused with the same CallbackManager
			// on later clicks.
			if (mFacebookLoginClass == null) {
				mFacebookLoginClass = new FacebookLoginClass(this, mCallBackManager);
			}
			mFacebookLoginClass.facebookLogin();

			break;
		default:
			break;

		}
	}

	/**
	 * Method used to perform facebook or normal user login webservice call
	 * 
	 * @param type
	 *            type of login (1 = facebook, 3 = normal)
	 */
	private void getLogin(final int type) {

		try {
			// Both known types put the same seven keys with different values. Any other type adds
			// none of them, but the shared fields below are still added.
			JSONObject loginJsonObject = new JSONObject();
			switch (type) {

			case APIConstants.FACEBOOK_LOGIN:

				// Reads mFbBean, which onLoginSuccess sets just before calling getLogin with the
				// Facebook type.
				loginJsonObject.put("socialId", mFbBean.getUserID());
				loginJsonObject.put("loginType", "1");
				loginJsonObject.put("userName", "");
				loginJsonObject.put("email", mFbBean.getMailId());
				loginJsonObject.put("password", "");
				loginJsonObject.put("userImage", mFbBean.getUserImage());
				loginJsonObject.put("firstName", mFbBean.getFirstName() + " " + mFbBean.getLastName());

				break;
			case APIConstants.NON_SOCIAL_LOGIN:

				loginJsonObject.put("email", "");
				loginJsonObject.put("socialId", "");
				loginJsonObject.put("loginType", "3");
				loginJsonObject.put("userName", userNameEditText.getText().toString());
				loginJsonObject.put("password", passwordEditText.getText().toString());
				loginJsonObject.put("userImage", "");
				loginJsonObject.put("firstName", "");

				break;

			default:
				break;
			}

			SharedPreferences prefsObject = PreferenceManager.getDefaultSharedPreferences(this);
			// Push registration ID from the default preferences; "" if none has been stored.
			String regId = prefsObject.getString(JDConstants.PREFPUSHREGISTRATIONID, "");

			// contactNo always comes from the mobile number field, even for a Facebook login,
			// where it holds whatever was typed, possibly nothing.
			loginJsonObject.put("contactNo", userNameEditText.getText().toString());
			loginJsonObject.put("deviceToken", regId);
			loginJsonObject.put("deviceType", APIConstants.ANDROID);
			loginJsonObject.put("dob", "");
			loginJsonObject.put("gender", "");
			// Only the non-social type sends "True"; the Facebook type and any other value send
			// "False".
			if (type != APIConstants.NON_SOCIAL_LOGIN) {
				loginJsonObject.put("isLogin", "False");
			} else {
				loginJsonObject.put("isLogin", "True");
			}

			loginJsonObject.put("lastName", "");

			// When offline no request is made and an alert is shown instead.
			if (NetworkUtils.isNetworkAvailable(this)) {
				CallBackListener callBackListener = new CallBackListener() {

					@Override
					public void taskCompleted(String jsonResponse) {
						Gson gson = new Gson();
						// An empty body makes Gson return null, which falls through to the alert
						// in the outer else branch.
						LoginResponse response = gson.fromJson(jsonResponse, LoginResponse.class);
						if (response != null) {
							if (response.isSuccess()) {
								// The login type is stored as text, built from the int by
								// concatenating it with "".
								JDUtilityFunctions.putStringValueInSharedPreference(LoginSignupActivity.this,
										"social_id_loginType",
										type + "");
								JDUtilityFunctions.putStringValueInSharedPreference(LoginSignupActivity.this,
										"pref_email",
										response.getResult().getEmail());
								JDUtilityFunctions.putStringValueInSharedPreference(LoginSignupActivity.this,
										"user_id_social_media",
										response.getResult().getUserId());
								JDUtilityFunctions.putBooleanValueInSharedPreference(LoginSignupActivity.this,
										"is_logged_in_pref",
										true);
								JDUtilityFunctions.putStringValueInSharedPreference(LoginSignupActivity.this,
										"user_name_social_media",
										response.getResult().getName());
								JDUtilityFunctions.putStringValueInSharedPreference(LoginSignupActivity.this,
										"user_full_name_pref",
										response.getResult().getName());
								JDUtilityFunctions.putStringValueInSharedPreference(LoginSignupActivity.this,
										"is_notification_on_pref",
										response.getResult().getIsNotificationOn());
								JDUtilityFunctions.putStringValueInSharedPreference(LoginSignupActivity.this,
										"user_image_pref",
										response.getResult().getUserImage());
								JDUtilityFunctions.putStringValueInSharedPreference(LoginSignupActivity.this,
										"user_contact_number",
										response.getResult().getContactNo());
								JDUtilityFunctions.putStringValueInSharedPreference(LoginSignupActivity.this,
										"user_otp_code",
										response.getResult().getOtp());

								// For Facebook, the email and both name entries are overwritten
								// with the Facebook profile values instead of the server's. The
								// login type and user id are rewritten with the same values stored
								// above.
								if (type == APIConstants.FACEBOOK_LOGIN) {
									JDUtilityFunctions.putStringValueInSharedPreference(LoginSignupActivity.this,
											"social_id_loginType",
											type + "");
									JDUtilityFunctions.putStringValueInSharedPreference(LoginSignupActivity.this,
											"user_id_social_media",
											response.getResult().getUserId());
									JDUtilityFunctions.putStringValueInSharedPreference(LoginSignupActivity.this,
											"pref_email",
											mFbBean.getMailId());
									JDUtilityFunctions.putStringValueInSharedPreference(LoginSignupActivity.this,
											"user_name_social_media",
											mFbBean.getFirstName() + " " + mFbBean.getLastName());
									JDUtilityFunctions.putStringValueInSharedPreference(LoginSignupActivity.this,
											"user_full_name_pref",
											mFbBean.getFirstName() + " " + mFbBean.getLastName());

								}

								// AddToCartActivity and WriteReviewActivity are reached through
								// their static instances. The recharge fragment is reached through
								// the listener registered on the application. Any other name,
								// including "", notifies nobody.
								if (mFromClassName.equals(AddToCartActivity.class.getSimpleName())) {
									if (AddToCartActivity.getInstance() != null) {
										AddToCartActivity.getInstance().callBackFromLogin();
									}

								} else if (mFromClassName
										.equals(WriteReviewActivity.class.getSimpleName())) {
									if (WriteReviewActivity.getInstance() != null) {
										WriteReviewActivity.getInstance().callBackFromLogin();
									}

								} else if (mFromClassName
										.equals(MobileRechargeFragment.class.getSimpleName())) {
									if (WeldeNiaApplication.getInstance() != null
											&& WeldeNiaApplication.getInstance()
													.getLoginResultInterface() != null) {
										WeldeNiaApplication.getInstance()
												.getLoginResultInterface()
												.onLoginSuccess();
									}

								}

								// Reached on every successful response, whether or not a caller
								// was notified.
								finish();

							} else {
								JDUtilityFunctions.showAlertDialog(LoginSignupActivity.this,
										response.getMessage());
							}
						} else {
							JDUtilityFunctions.showAlertDialog(LoginSignupActivity.this,
									getString(R.string.no_internet));

						}
					}

					@Override
					public void taskFailed(String error) {
						// A failed request is only printed; the user sees no message.
						System.out.println(error);
					}
				};
				WebServiceAsynTask loginTask = new WebServiceAsynTask(this, callBackListener,
						APIConstants.LOGIN_API, loginJsonObject, true);
				loginTask.execute();
			} else {
				JDUtilityFunctions.showAlertDialog(this, getString(R.string.no_internet));
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		try {
			// Hands the result to the CallbackManager shared with FacebookLoginClass, so the
			// Facebook SDK can deliver the login outcome.
			mCallBackManager.onActivityResult(requestCode, resultCode, data);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onLoginSuccess(FBBean fb) {
		// Must be stored before getLogin, which reads the bean when building the request.
		mFbBean = fb;
		getLogin(APIConstants.FACEBOOK_LOGIN);

	}

	@Override
	public void onLogout() {

	}

	/**
	 * A failed Facebook login is ignored and the screen stays as it is.
	 */
	@Override
	public void onLoginFailure(String message) {

	}

	@Override
	public void onPostSuccess(String postID, String message) {

	}

	@Override
	public void onPostFailure(String message) {

	}

}
