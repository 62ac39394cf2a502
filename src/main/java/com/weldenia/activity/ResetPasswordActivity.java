/*
 * Changes the signed-in user's password. The Done button calls onDone, which runs the field checks
 * in order. Only when all of them pass does it send the old password, the new password and the
 * stored user id to the change-password endpoint. A successful reply clears the three fields, and
 * any reply that parses shows its Message in an alert.
 */
package com.weldenia.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;

import com.prinovan.weldenia.R;
import com.google.gson.Gson;
import com.weldenia.beans.CommonBeanResponse;
import com.weldenia.constants.APIConstants;
import com.weldenia.network.CallBackListener;
import com.weldenia.network.WebServiceAsynTask;
import com.weldenia.utils.CustomActionBar;
import com.weldenia.utils.JDConstants;
import com.weldenia.utils.JDUtilityFunctions;
import com.weldenia.utils.NetworkUtils;

import org.json.JSONObject;

public class ResetPasswordActivity extends BaseActivity {

    private static final String TAG = ResetPasswordActivity.class.getSimpleName();

    private EditText mCurrentPassword;
    private EditText mNewPassword;
    private EditText mConfirmPassword;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_pwd);

        setCustomActionBar();
        initializeUI();
    }


    @Override
    public void setCustomActionBar() {

        CustomActionBar customActionBar = new CustomActionBar(this);
        setSupportActionBar((Toolbar) customActionBar.getCustomActionBarView());
        customActionBar.updateActionBar(getString(R.string.change_pwd), JDConstants.BACKBUTTON, null);
        customActionBar.setBelowText("");
        customActionBar.hideDrawerToggleButton();
    }

    @Override
    public void initializeUI() {
        mCurrentPassword = (EditText) findViewById(R.id.activity_signup_old_pswd_customEditText);
        mNewPassword = (EditText) findViewById(R.id.activity_signup_pswd_customEditText);
        mConfirmPassword = (EditText) findViewById(R.id.activity_signup_cnfmPswd_customEditText);


        // The Done button is the only entry point to validation and the request.
        findViewById(R.id.activity_reset_pwd_done).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onDone();

                    }
                });

    }

    /**************
     * Validate the password fields and, if they are valid, call the change password service
     **************/
    public void onDone() {
        if (validateInputFieldsForNonSocialLogin()) {

            callResetPasswordApi();
        }
    }

    /**************
     * Validate all the input fields and return whether the validation succeeded
     ***************/
    private boolean validateInputFieldsForNonSocialLogin() {
        // The checks are joined with &&, so they stop at the first failure and the later ones do
        // not run. Each check receives its own message resource. The new password's length is
        // checked against 5. The confirm field is only compared with the new password.
        return JDUtilityFunctions.validateInputFields(mCurrentPassword, this, R.string.current_password_required)
                && JDUtilityFunctions.validateInputFields(mNewPassword, this, R.string.new_password_required)
                && JDUtilityFunctions.validateMinNumberFieldLength(mNewPassword.getText(), this, R.string.min_pass_check, 5)
                && JDUtilityFunctions.validatePasswordSameFields(mNewPassword, mConfirmPassword, this, R.string.same_password);

    }

    /****************
     * This method is used to change the password of the current user
     *********************/
    private void callResetPasswordApi() {
        try {
            JSONObject mapPairs = new JSONObject();
            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
            // The user id is read from default preferences, the same key the other activities use,
            // and defaults to an empty string.
            String userId = sharedPreferences.getString("user_id_social_media", "");
            mapPairs.put("oldPassword", mCurrentPassword.getText().toString());
            mapPairs.put("newPassword", mNewPassword.getText().toString());
            mapPairs.put("userId", userId);
            // The JSON body is built before the connectivity check; when offline, an alert is
            // shown and no request is sent.
            if (NetworkUtils.isNetworkAvailable(this)) {
                CallBackListener callBackListener = new CallBackListener() {

                    // On failure no message is shown, and the fields keep their text.
                    @Override
                    public void taskFailed(String error) {

                    }

                    @Override
                    public void taskCompleted(String reply) {
                        Gson gson = new Gson();
                        CommonBeanResponse response = gson.fromJson(reply, CommonBeanResponse.class);
                        // The fields are cleared only when Success is true. Gson returns null for
                        // an empty reply, and in that case nothing is cleared or shown.
                        if (response != null && response.Success) {
                            mCurrentPassword.setText("");
                            mNewPassword.setText("");
                            mConfirmPassword.setText("");

                        }

                        // The server Message is shown for both success and failure replies.
                        if (response != null) {
                            JDUtilityFunctions.showAlertDialog(ResetPasswordActivity.this, response.Message);
                        }

                    }
                };
                new WebServiceAsynTask(this, callBackListener, APIConstants.CHANGE_PASSWORD_API, mapPairs, true).execute();
            } else {
                JDUtilityFunctions.showAlertDialog(this, getString(R.string.no_internet));
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }


    }
}
