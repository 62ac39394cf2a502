/*
 * Runs the phone-number verification screen. The screen gets the user id, number, expected code
 * and caller name from the launching intent, and if no code came with it, asks the server to
 * resend one. The user can enter the code by hand, or have it filled from an incoming SMS; either
 * way onDone compares it with the expected code. Only on a match does callVerifyMobileApi tell the
 * server, save the login values to shared preferences, notify the screen named in pref_class_name
 * and close. A "call me" button requests the code by voice call instead.
 */
package com.weldenia.activity;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.prinovan.weldenia.R;
import com.google.gson.Gson;
import com.weldenia.beans.getloginresponse.SimpleResponse;
import com.weldenia.constants.APIConstants;
import com.weldenia.fragment.AddressCartFillFragment;
import com.weldenia.fragment.MobileRechargeFragment;
import com.weldenia.network.CallBackListener;
import com.weldenia.network.WebServiceAsynTask;
import com.weldenia.utils.CustomActionBar;
import com.weldenia.utils.JDConstants;
import com.weldenia.utils.JDUtilityFunctions;
import com.weldenia.utils.NetworkUtils;

import org.json.JSONObject;

public class VerificationActivity extends BaseActivity implements CustomActionBar.ActionBarCallbacks {
    private static final String TAG = VerificationActivity.class.getSimpleName();
    private String userId = "";
    /**
     * Set in onCreate so that other code can reach the live screen through getInstance; it is null
     * until the first onCreate.
     */
    private static VerificationActivity mVerificationActivity;
    private String mContactNumber = "";
    /**
     * The code the entered pin must match; it comes from the intent or arrives later in the resend
     * callback, and an SMS fill overwrites it.
     */
    private String mOTPCode = "";
    private EditText verifyPassEditText;
    /**
     * The simple class name of the caller, which decides which screen callBackFromLogin-style
     * hooks are sent to after a successful verification.
     */
    private String mFromClassName = "";
    private String mLoginType = "";
    private TextView mVerifyMessageTextView;
    private static final int VERIFY = 1;
    private static final int IVR = 2;
    private String isForgotCode;

    public static VerificationActivity getInstance() {
        return mVerificationActivity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verification);
        // Stored before initializeUI runs, so SMS handling done through getInstance already sees
        // this screen when the resend request starts.
        mVerificationActivity = this;
        try {
            // If the intent has no extras, getExtras() returns null and the exception is caught,
            // so both fields keep their empty-string defaults.
            mFromClassName = getIntent().getExtras().getString("pref_class_name");
            mLoginType = getIntent().getExtras().getString("social_id_loginType");
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        setCustomActionBar();
        initializeUI();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * This method is called from onCreate of this activity.
     */
    @Override
    public void initializeUI() {
        // Called from onCreate after setCustomActionBar, so the views exist before the listeners
        // below are set on them.
        verifyPassEditText = (EditText) findViewById(R.id.verification_password_edittext);
        mVerifyMessageTextView = (TextView) findViewById(R.id.verification_message_textview);
        try {
            // A missing key yields null rather than the empty default, which is why later checks
            // test for both null and "".
            userId = getIntent().getExtras().getString("userId");
            mContactNumber = getIntent().getExtras().getString("contactNo");
            mOTPCode = getIntent().getExtras().getString("otp");
            isForgotCode = getIntent().getExtras().getString("isForgetPassword");
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        findViewById(R.id.call_me).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                JDUtilityFunctions.hideKeyboard(VerificationActivity.this, verifyPassEditText);
                callIvrApi();
            }
        });
        // Compared without case, so "1" is the only value that switches the message to the
        // forgot-password wording; a missing value leaves the layout text.
        if (isForgotCode != null && isForgotCode.equalsIgnoreCase("1")) {
            mVerifyMessageTextView.setText(getString(R.string.verify_phone_verificationcode_msg));
            mVerifyMessageTextView.setHint("- - - - - -");
        }
        // The resend call is asynchronous, so mOTPCode stays null or empty until its callback
        // fills it; a submit before that fails the match in onDone.
        if (mOTPCode == null || mOTPCode.equalsIgnoreCase("")) {
            callResendOTPApi();
        }

    }

    @Override
    public void setCustomActionBar() {
        CustomActionBar customActionBar = new CustomActionBar(this);
        setSupportActionBar((Toolbar) customActionBar.getCustomActionBarView());
        // The callbacks for this bar come back to this activity through the ActionBarCallbacks
        // methods at the end of the class.
        customActionBar.updateActionBar("Verify Number", JDConstants.TICKVISIBLE, this);
        customActionBar.setBelowText("");
        customActionBar.hideDrawerToggleButton();
    }

    /**
     * This method is used to call ivr call api.
     */
    private void callIvrApi() {
        try {
            // The request carries the user id, number and current expected code, so an empty code
            // is sent as is if the resend has not answered yet.
            final JSONObject map = new JSONObject();
            map.put("userId", userId);
            map.put("contactNo", mContactNumber);
            map.put("otp", mOTPCode);
            if (NetworkUtils.isNetworkAvailable(this)) {
                CallBackListener callBackListener = new CallBackListener() {
                    @Override
                    public void taskCompleted(String response) {

                        Gson gson = new Gson();
                        // Gson returns null for a null or empty body, which leads to the
                        // invalid-request dialog below rather than an exception.
                        SimpleResponse simpleResponse = gson.fromJson(response,
                                SimpleResponse.class);

                        if (simpleResponse != null) {

                            if (simpleResponse.isSuccess()) {
                                JDUtilityFunctions.showAlertDialog(VerificationActivity.this,
                                        "We will call you shortly");

                            } else {

                                JDUtilityFunctions.showAlertDialog(VerificationActivity.this, simpleResponse.getMessage());
                            }


                        } else {

                            JDUtilityFunctions.showAlertDialog(VerificationActivity.this,
                                    getString(R.string.invalid_request));
                        }
                    }

                    @Override
                    public void taskFailed(String error) {
                        // A transport failure is only printed, so the user sees no dialog in that
                        // case.
                        System.out.println(error);
                    }
                };

                // The final true is passed the same way in all three requests on this screen.
                WebServiceAsynTask webServiceAsynTask = new WebServiceAsynTask(this,
                        callBackListener, APIConstants.IVR_CALL_API, map,
                        true);
                webServiceAsynTask.execute();

            } else {
                // When there is no network, no request is made and only the dialog is shown.
                JDUtilityFunctions.showAlertDialog(this, getString(R.string.no_internet));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * This method is called when a verification SMS is received.
     *
     * @param sender      - phone number from which message is received.
     * @param messageBody - message body which contains code.
     */
    public void processReceivedVerificationSMSCode(String sender, String messageBody) {
        try {
            // A null body throws here and ends in the catch, so nothing is filled.
            if (!messageBody.equalsIgnoreCase("")) {

                String code = "";

                // The code is taken as the text before the first space, e.g. "482913 is ..." gives
                // "482913"; a body with a marker but no space makes indexOf return -1, substring
                // throws, and the catch skips the fill.
                if (messageBody.contains(getString(R.string.mobileOTP_message))) {
                    code = messageBody.substring(0, messageBody.indexOf(" "));
                } else if (messageBody.contains(getString(R.string.forgotPasswordOTP_message))) {
                    code = messageBody.substring(0, messageBody.indexOf(" "));
                }
                // If neither marker matches, code stays "", so the expected code is cleared and
                // the delayed onDone reports an empty pin.
                mOTPCode = code.trim();
                verifyPassEditText.setText(code);

                // The Handler posts to the current thread's looper, and the one-second delay
                // leaves the filled code visible before it is checked and submitted.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        onDone();
                    }
                }, 1000);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * This method is called when user taps done in action-bar.
     */
    public void onDone() {

        try {
            JDUtilityFunctions.hideKeyboard(this, verifyPassEditText);
            // Checks run in order: empty input first, then a match against mOTPCode without regard
            // to case. Any other input gets the SMS reminder.
            if (verifyPassEditText.getText().toString().isEmpty()) {
                JDUtilityFunctions.showAlertDialog(this, "Please enter verification pin.");
            } else if (!mOTPCode.equalsIgnoreCase("") && verifyPassEditText.getText().toString().equalsIgnoreCase(mOTPCode)) {
                callVerifyMobileApi();
            } else {
                JDUtilityFunctions.showAlertDialog(this, "Please enter received verification pin in SMS.");
            }

        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * This method is used to call Verify Mob api.
     */
    private void callVerifyMobileApi() {
        try {
            final JSONObject map = new JSONObject();
            // Only the user id is sent; the pin itself was already checked locally in onDone,
            // which is the only caller.
            map.put("userId", userId);
            if (NetworkUtils.isNetworkAvailable(this)) {
                CallBackListener callBackListener = new CallBackListener() {
                    @Override
                    public void taskCompleted(String response) {

                        Gson gson = new Gson();
                        SimpleResponse simpleResponse = gson.fromJson(response,
                                SimpleResponse.class);

                        if (simpleResponse != null) {

                            if (simpleResponse.isSuccess()) {

                                try {
                                    // The login/signup screen is closed first so that finishing
                                    // this screen does not return to it.
                                    if (LoginSignupActivity.getmLoginSignupActivity() != null) {
                                        LoginSignupActivity.getmLoginSignupActivity().finish();
                                    }

                                } catch (Exception exception) {
                                    exception.printStackTrace();
                                }
                                String phone = JDUtilityFunctions.getStringSharedPreference(VerificationActivity.this, "user_contact_number");
                                // The number is saved only if none is stored yet; the profile
                                // branch below overwrites it in any case.
                                if (phone.equalsIgnoreCase("")) {
                                    JDUtilityFunctions.putStringValueInSharedPreference(VerificationActivity.this, "user_contact_number", mContactNumber);
                                }
                                // Appending "" turns a null login type into the text "null"
                                // instead of storing a null.
                                JDUtilityFunctions.putStringValueInSharedPreference(VerificationActivity.this, "social_id_loginType", mLoginType + "");
                                JDUtilityFunctions.putStringValueInSharedPreference(VerificationActivity.this, "user_id_social_media", userId);

                                // At most one caller is notified, chosen by matching the stored
                                // simple class name; a null or unknown name notifies no one but
                                // still saves the preferences and closes the screen.
                                if (mFromClassName != null && mFromClassName.equals(AddToCartActivity.class.getSimpleName())) {
                                    if (AddToCartActivity.getInstance() != null) {
                                        AddToCartActivity.getInstance().callBackFromLogin();
                                    }
                                } else if (mFromClassName != null && mFromClassName.equals(AddressCartFillFragment.class.getSimpleName())) {
                                    // A match on the address-fill fragment name notifies the
                                    // checkout screen, not that fragment.
                                    if (CheckoutCartActiviry.getInstance() != null) {
                                        CheckoutCartActiviry.getInstance().callBackFromAddShippingAddress();
                                    }
                                } else if (mFromClassName != null && mFromClassName.equals(WriteReviewActivity.class.getSimpleName())) {
                                    if (WriteReviewActivity.getInstance() != null) {
                                        WriteReviewActivity.getInstance().callBackFromLogin();
                                    }
                                } else if (mFromClassName != null && mFromClassName.equals(ForgetPasswordActivity.class.getSimpleName())) {
                                    // Nothing to notify when coming from forgot password.
                                } else if (mFromClassName != null && mFromClassName.equals(ProfileActivity.class.getSimpleName())) {
                                    JDUtilityFunctions.putStringValueInSharedPreference(VerificationActivity.this, "user_contact_number", mContactNumber);
                                    if (ProfileActivity.getInstance() != null) {
                                        ProfileActivity.getInstance().callBackFromLogin();
                                    }
                                } else if (mFromClassName != null && mFromClassName.equals(MobileRechargeFragment.class.getSimpleName())) {
                                    // A match on the recharge fragment name goes through the
                                    // application's login result interface, and only if one is
                                    // registered.
                                    if (WeldeNiaApplication.getInstance() != null && WeldeNiaApplication.getInstance().getLoginResultInterface() != null) {
                                        WeldeNiaApplication.getInstance().getLoginResultInterface().onLoginSuccess();
                                    }
                                }
                                // Reached only on a successful response, so a failed verification
                                // leaves the screen open with the server's message.
                                finish();
                            } else {

                                JDUtilityFunctions.showAlertDialog(VerificationActivity.this,
                                        simpleResponse.getMessage());
                            }


                        } else {

                            JDUtilityFunctions.showAlertDialog(VerificationActivity.this,
                                    getString(R.string.invalid_request));
                        }
                    }

                    @Override
                    public void taskFailed(String error) {
                        System.out.println(error);
                    }
                };

                WebServiceAsynTask webServiceAsynTask = new WebServiceAsynTask(this,
                        callBackListener, APIConstants.VERIFY_OTP_API, map,
                        true);
                webServiceAsynTask.execute();

            } else {
                JDUtilityFunctions.showAlertDialog(this, getString(R.string.no_internet));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * This method is used to call Resend otp api to get OTP code.
     */
    private void callResendOTPApi() {
        try {
            final JSONObject map = new JSONObject();
            map.put("userId", userId);
            // The number is added only when present, so a flow without one sends just the user id.
            if (mContactNumber != null && !mContactNumber.equalsIgnoreCase("")) {
                map.put("contactNo", mContactNumber);
            }
            if (NetworkUtils.isNetworkAvailable(this)) {
                CallBackListener callBackListener = new CallBackListener() {
                    @Override
                    public void taskCompleted(String response) {

                        try {
                            JSONObject responseJson = new JSONObject(response);
                            // The response is read by hand rather than with Gson; getString turns
                            // a boolean true into "true", so both a boolean and a string pass the
                            // check.
                            if (responseJson.getString("Success").equalsIgnoreCase("true")) {
                                // Result is read as text and parsed again, which works whether the
                                // server sends an object or a string holding one; a missing key or
                                // bad JSON is caught, leaving the old code.
                                JSONObject resultJson = new JSONObject(responseJson.getString("Result"));
                                mOTPCode = resultJson.getString("otp");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void taskFailed(String error) {
                        System.out.println(error);
                    }
                };

                WebServiceAsynTask webServiceAsynTask = new WebServiceAsynTask(this,
                        callBackListener, APIConstants.RESEND_OTP_API, map,
                        true);
                webServiceAsynTask.execute();

            } else {
                JDUtilityFunctions.showAlertDialog(this, getString(R.string.no_internet));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handle the callback of menu selected.
     */
    @Override
    public void onMenuSelected() {
        // The menu button only closes the screen; nothing is verified or saved.
        finish();
    }

    @Override
    public void onSearchSelected() {
    }

    @Override
    public void onFilterSelected() {
    }

    @Override
    public void onCartSelected() {
        // This action-bar callback is the one that submits the entered pin, using the same check
        // as the SMS path.
        onDone();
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
}
