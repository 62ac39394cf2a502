/*
 * Shows the user's profile (name, mobile number, email, date of birth, gender, location and
 * picture) and sends edits to the server. On create it builds the action bar, binds the views and,
 * when a network is available, fetches the profile; non-empty server fields are cached in shared
 * preferences, and setDataInView repaints the screen from those preferences plus the default
 * address stored in the local address database. The picture and location are chosen in other
 * activities and come back through onActivityResult. The Done button validates the input, then
 * either opens verification for a changed mobile number or posts the update, and on success writes
 * the entered values back into the same preference keys.
 */
package com.weldenia.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;

import com.prinovan.weldenia.R;
import com.google.gson.Gson;
import com.weldenia.beans.AddressBean;
import com.weldenia.beans.getloginresponse.LoginResponse;
import com.weldenia.beans.getloginresponse.SimpleResponse;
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
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONObject;

/**
 * This class gives UI for viewing and updating user personal details.
 */
public class ProfileActivity extends BaseActivity implements View.OnClickListener, CustomActionBar.ActionBarCallbacks {

    /**
     * Request code for the address screen; onActivityResult matches it to reload the default
     * address.
     */
    private static final int LOCATION_REQUEST = 111;

    private EditText mUserNameCustomEditText;
    private EditText mMobileNumberEditText;
    private EditText mEmailCustomEditText;
    private EditText mDobCustomEditText;
    private EditText mLocationCustomEditText;
    /**
     * Only onActivityResult assigns this field; setDataInView declares a local variable with the
     * same name, so its address is not stored here.
     */
    private AddressBean defaultAddress;
    private EditText mPswdCustomEditText;
    private EditText mConfirmPswdCustomEditText;
    /**
     * Set to the non-social login constant and not read anywhere in this class.
     */
    int type = APIConstants.NON_SOCIAL_LOGIN;
    /**
     * Static, so the OK handler in showAlertDialog can reach the dialog it belongs to; a second
     * call replaces the reference held here.
     */
    private static AlertDialog alertDialog;

    /**
     * URI of the last picture picked from the gallery or camera. It stays null until a pick
     * returns paths, and it is sent with the profile update.
     */
    Uri croppedImageUri = null;

    private RadioButton maleRadio;
    private RadioButton femaleRadio;

    /**
     * Set in onCreate to the newest instance and kept after that activity finishes. getInstance
     * returns null until some ProfileActivity has been created.
     */
    private static ProfileActivity mProfileActivity;
    private RoundedImageViewWithBorder mAddPicture;
    private ImageLoader mImageLoader;
    private DisplayImageOptions mImageOptions;

    public static ProfileActivity getInstance() {
        return mProfileActivity;
    }

    /**
     * The dialog cannot be cancelled, so only its OK button closes it, and pressing OK also
     * finishes this activity.
     */
    void showAlertDialog(final String message) {
        alertDialog = new AlertDialog.Builder(ProfileActivity.this)
                .setMessage(message).setCancelable(false)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        alertDialog.dismiss();
                        finish();

                    }
                }).create();

        alertDialog.show();
    }

    @Override
    public void setCustomActionBar() {
        // The toolbar is set up in back-button mode with an empty subtitle and the drawer toggle
        // hidden.
        CustomActionBar customActionBar = new CustomActionBar(this);
        setSupportActionBar((Toolbar) customActionBar.getCustomActionBarView());
        customActionBar.updateActionBar(getString(R.string.label_profile), JDConstants.BACKBUTTON,
                this);
        customActionBar.setBelowText("");
        customActionBar.hideDrawerToggleButton();
    }

    @Override
    public void initializeUI() {
        mImageLoader = JDUtilityFunctions.getImageLoader(ProfileActivity.this);
        // The placeholder options are used later when setDataInView loads the stored user image
        // into mAddPicture.
        mImageOptions = JDUtilityFunctions.getDisplayImageOptionsInstanceWithPlaceHolder(R.drawable.image_place_holder_bg);

        mUserNameCustomEditText = (EditText) findViewById(R.id.activity_profile_user_name_customEditText);
        mMobileNumberEditText = (EditText) findViewById(R.id.activity_profile_mobilenumber_customTextView);
        mEmailCustomEditText = (EditText) findViewById(R.id.activity_profile_email_customEditText);

        maleRadio = (RadioButton) findViewById(R.id.activity_profile_male_radioButton);
        femaleRadio = (RadioButton) findViewById(R.id.activity_profile_female_radioButton);

        mDobCustomEditText = (EditText) findViewById(R.id.activity_profile_dob_customEditText);
        mDobCustomEditText.setOnClickListener(this);

        mLocationCustomEditText = (EditText) findViewById(R.id.activity_profile_location_customTextView);

        findViewById(R.id.activity_profile_done).setOnClickListener(this);

        mPswdCustomEditText = (EditText) findViewById(R.id.activity_profile_pswd_customEditText);
        mConfirmPswdCustomEditText = (EditText) findViewById(R.id.activity_profile_cnfmPswd_customEditText);

        mAddPicture = (RoundedImageViewWithBorder) findViewById(R.id.activity_profile_add_picture);
        mAddPicture.setOnClickListener(this);
        // The location field does not open for typing. Tapping it goes through onClick, which
        // opens the address screen.
        findViewById(R.id.activity_profile_location_customTextView).setOnClickListener(this);

        // With no network the profile is not fetched, and the fields show only what is already
        // cached in preferences.
        if (NetworkUtils.isNetworkAvailable(ProfileActivity.this)) {
            getProfile();
        } else {
            JDUtilityFunctions.showAlertDialog(ProfileActivity.this, getString(R.string.no_internet));
        }
    }

    /**
     * Posts the stored user id to the get-profile API. The callback parses a LoginResponse and on
     * success caches each non-empty result field, then calls setDataInView to show them.
     */
    private void getProfile() {
        JSONObject map = new JSONObject();

        try {
            // If the put throws, the exception is only printed and the request is still sent,
            // possibly without a userId.
            map.put("userId", JDUtilityFunctions.getStringSharedPreference(ProfileActivity.this, "user_id_social_media"));
        } catch (Exception e) {
            e.printStackTrace();
        }

        CallBackListener callBackListener = new CallBackListener() {

            @Override
            public void taskCompleted(String response) {
                Gson gson = new Gson();
                LoginResponse loginResponse = gson.fromJson(response, LoginResponse.class);
                if (loginResponse != null) {
                    if (loginResponse.isSuccess()) {
                        // Empty values from the server are skipped, so a blank field in the
                        // response keeps the value cached before. The name is written to two keys,
                        // and setDataInView reads user_full_name_pref.
                        if (!loginResponse.getResult().getName().equalsIgnoreCase("")) {
                            JDUtilityFunctions.putStringValueInSharedPreference(ProfileActivity.this, "user_name_social_media", loginResponse.getResult().getName());
                            JDUtilityFunctions.putStringValueInSharedPreference(ProfileActivity.this, "user_full_name_pref", loginResponse.getResult().getName());
                        }
                        if (!loginResponse.getResult().getUserImage().equalsIgnoreCase("")) {
                            JDUtilityFunctions.putStringValueInSharedPreference(ProfileActivity.this, "user_image_pref", loginResponse.getResult().getUserImage());
                        }
                        if (!loginResponse.getResult().getContactNo().equalsIgnoreCase("")) {
                            JDUtilityFunctions.putStringValueInSharedPreference(ProfileActivity.this, "user_contact_number", loginResponse.getResult().getContactNo());
                        }
                        if (!loginResponse.getResult().getEmail().equalsIgnoreCase("")) {
                            JDUtilityFunctions.putStringValueInSharedPreference(ProfileActivity.this, "pref_email", loginResponse.getResult().getEmail());
                        }
                        if (!loginResponse.getResult().getGender().equalsIgnoreCase("")) {
                            JDUtilityFunctions.putStringValueInSharedPreference(ProfileActivity.this, "user_gender_code", loginResponse.getResult().getGender());
                        }
                        if (!loginResponse.getResult().getDob().equalsIgnoreCase("")) {
                            JDUtilityFunctions.putStringValueInSharedPreference(ProfileActivity.this, "user_dob_code", loginResponse.getResult().getDob());
                        }
                        setDataInView();
                    } else {
                        JDUtilityFunctions.showAlertDialog(ProfileActivity.this, loginResponse.getMessage());
                    }
                } else {
                    // A null parse result, which Gson returns for an empty response body, is
                    // reported with the no-internet message.
                    JDUtilityFunctions.showAlertDialog(ProfileActivity.this, getString(R.string.no_internet));
                }
            }

            // Failures are ignored, so the screen keeps its cached values and shows no message.
            @Override
            public void taskFailed(String errorMessage) {
            }
        };
        new WebServiceAsynTask(ProfileActivity.this, callBackListener, APIConstants.GETPROFILE_API, map, true).execute();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);
        // Must run before initializeUI so that getInstance already returns this activity while the
        // profile request is in progress.
        mProfileActivity = this;
        setCustomActionBar();
        initializeUI();
        // Fills the fields from cached preferences. The getProfile callback runs setDataInView
        // again after it stores fresh values.
        setDataInView();
    }

    /**
     * Image path or URL read from the user_image_pref preference; loaded into the avatar only when
     * it is non-empty.
     */
    private String mUserImage = "";

    /**
     * Copies cached preferences and the default database address into the views. Empty or null
     * email, date of birth and gender leave their fields as they are, while the name and mobile
     * number are always overwritten. Any exception is printed and the rest of the fill is skipped.
     */
    private void setDataInView() {
        try {
            mUserNameCustomEditText.setText(JDUtilityFunctions.getStringSharedPreference(ProfileActivity.this, "user_full_name_pref"));
            String contactNumber = JDUtilityFunctions.getStringSharedPreference(ProfileActivity.this, "user_contact_number");
            mMobileNumberEditText.setText(contactNumber);
            String emailId = JDUtilityFunctions.getStringSharedPreference(ProfileActivity.this, "pref_email");
            if (emailId != null && !emailId.equalsIgnoreCase("")) {
                mEmailCustomEditText.setText(emailId);
            }
            AddressDbHelper dbHelper = new AddressDbHelper(this);
            AddressBean defaultAddress = dbHelper.getDefaultAddress();
            // With no default address the location stays empty.
            if (defaultAddress != null) {
                // The location is shown as four comma-separated parts: address, city, state and
                // country.
                mLocationCustomEditText.setText(defaultAddress.getAddress() + ", " + defaultAddress.getCity() + ", " + defaultAddress.getState() + ", " + defaultAddress.getCountry());
            }
            String dob = JDUtilityFunctions.getStringSharedPreference(ProfileActivity.this, "user_dob_code");
            if (dob != null && !dob.equalsIgnoreCase("")) {
                mDobCustomEditText.setText(dob);
            }
            String gender = JDUtilityFunctions.getStringSharedPreference(ProfileActivity.this, "user_gender_code");
            mUserImage = JDUtilityFunctions.getStringSharedPreference(ProfileActivity.this, "user_image_pref");
            if (gender != null && !gender.equalsIgnoreCase("")) {
                // Only a value equal to the male string, ignoring case, checks the male button.
                // Any other non-empty value, such as "F", checks the female button.
                if (gender.equalsIgnoreCase(getString(R.string.text_male))) {
                    maleRadio.setChecked(true);
                    femaleRadio.setChecked(false);
                } else {
                    maleRadio.setChecked(false);
                    femaleRadio.setChecked(true);
                }
            }
            if (mUserImage != null && !mUserImage.isEmpty()) {
                JDUtilityFunctions.setImage(mImageLoader, mImageOptions, mUserImage, mAddPicture);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * These action bar callbacks are empty, so those actions do nothing on this screen.
     */
    @Override
    public void onMenuSelected() {}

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

    @Override
    public void onClick(View v) {

        // The keyboard is hidden for every click before the tap is handled.
        JDUtilityFunctions.hideKeyboard(ProfileActivity.this, mUserNameCustomEditText);
        switch (v.getId()) {
            case R.id.activity_profile_dob_customEditText:
                // The chosen date is put into the field as the string the picker returns;
                // callProfileUpdateservice sends that text as dob without changing it.
                DatePickerCustomDialog.getInstance(ProfileActivity.this, new DatePickerCallback() {
                    @Override
                    public void onDateSetCallBack(String selectedDate) {
                        mDobCustomEditText.setText(selectedDate);

                    }
                });

                break;
            case R.id.activity_profile_done:
                // Only input that passes validation reaches the mobile-number check and, through
                // it, the update.
                if (validateInputFields()) {
                    checkMobileNumberChange();
                }
                break;

            case R.id.activity_profile_add_picture:
                showImageChooserDialog();
                break;

            case R.id.activity_profile_location_customTextView:

                Intent locationIntent = new Intent(ProfileActivity.this, AddressFillActivity.class);
                // The simple class name is passed as EXTRA_FROM so the address screen can tell
                // where it was opened from.
                locationIntent.putExtra(IntentConstants.EXTRA_FROM, ProfileActivity.class.getSimpleName());
                startActivityForResult(locationIntent, LOCATION_REQUEST);
                break;
        }
    }

    /**
     * Offers two picture sources. Gallery uses the negative button and camera the positive one,
     * and each starts a picker activity whose result is handled in onActivityResult.
     */
    private void showImageChooserDialog() {
        final AlertDialog alertDialog = new AlertDialog.Builder(ProfileActivity.this).create();

        // Setting Dialog Title
        alertDialog.setTitle(getString(R.string.upload_image));

        // Setting Dialog Message
        alertDialog.setMessage(getString(R.string.select_picture_source));

        // Setting Icon to Dialog
        alertDialog.setIcon(com.luminous.pick.R.drawable.ic_launcher);

        // Setting Negative Button
        alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE,
                getString(R.string.gallery),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        Intent galleryIntent = new Intent(ProfileActivity.this, MultipleImagePreviewActivity.class);
                        // Both pickers are started with the same custom pick action and told apart
                        // only by their request codes.
                        galleryIntent.setAction("luminous.ACTION_PICK");
                        startActivityForResult(galleryIntent, IntentConstants.REQUEST_GALLERY_APP);
                        dialog.dismiss();
                    }
                });
        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE,
                getString(R.string.camera),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        Intent takePictureIntent = new Intent(ProfileActivity.this, CameraPickActivity.class);
                        takePictureIntent.setAction("luminous.ACTION_PICK");
                        startActivityForResult(takePictureIntent, IntentConstants.REQUEST_CAMERA_APP);
                        dialog.dismiss();
                    }
                });

        alertDialog.show();
    }


    /**
     * A gallery or camera result sets croppedImageUri, and a location result reloads the default
     * address from the database. The avatar is refreshed from croppedImageUri after any result,
     * including a cancelled one, as long as a picture was picked before.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == IntentConstants.REQUEST_GALLERY_APP || requestCode == IntentConstants.REQUEST_CAMERA_APP) {
                // The pickers return their picked paths in the all_path string array.
                String[] allPaths = data.getStringArrayExtra("all_path");

                if (allPaths != null) {
                    // Each path overwrites croppedImageUri, so only the last one is kept. With
                    // paths {"a.jpg","b.jpg"} the result is Uri.parse("b.jpg"). The CustomGallery
                    // item is built but only its URI is used.
                    for (String path : allPaths) {
                        CustomGallery item = new CustomGallery();
                        item.sdcardPath = path;
                        item.sdCardUri = Uri.parse(path);
                        croppedImageUri = item.sdCardUri;
                    }
                }

            } else if (requestCode == LOCATION_REQUEST) {
                AddressDbHelper dbHelper = new AddressDbHelper(this);
                // Reloading from the database picks up whatever the address screen saved as the
                // default address.
                defaultAddress = dbHelper.getDefaultAddress();
                mLocationCustomEditText.setText(defaultAddress.getAddress() + ", " + defaultAddress.getCity() + ", " + defaultAddress.getState() + ", " + defaultAddress.getCountry());

            }
        }
        if (croppedImageUri != null) {
            try {
                mAddPicture.setImageURI(croppedImageUri);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Builds the update request from the current field text. The gender is the male string when
     * that button is checked and the female string in every other case, including when neither is
     * checked. The update is sent only when a network is available.
     */
    private void callProfileUpdateservice() {
        JSONObject map = new JSONObject();

        try {
            map.put("contactNo", mMobileNumberEditText.getText().toString());
            map.put("dob", mDobCustomEditText.getText().toString());
            map.put("email", mEmailCustomEditText.getText().toString());
            map.put("name", mUserNameCustomEditText.getText().toString());
            if (maleRadio.isChecked()) {
                map.put("gender", getString(R.string.text_male));
            } else {
                map.put("gender", getString(R.string.text_female));
            }
            // userId comes from preferences, not from a field, so the user cannot edit it.
            map.put("userId", JDUtilityFunctions.getStringSharedPreference(ProfileActivity.this, "user_id_social_media"));
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (NetworkUtils.isNetworkAvailable(ProfileActivity.this)) {
            CallBackListener callBackListener = new CallBackListener() {

                @Override
                public void taskCompleted(String response) {
                    Gson gson = new Gson();
                    SimpleResponse updateResponse = gson.fromJson(response, SimpleResponse.class);
                    if (updateResponse != null) {
                        if (updateResponse.isSuccess()) {
                            // After a successful update only non-empty entries overwrite the
                            // cache. A cleared email field, for example, leaves the old pref_email
                            // in place.
                            if (!mUserNameCustomEditText.getText().toString().equalsIgnoreCase("")) {
                                JDUtilityFunctions.putStringValueInSharedPreference(ProfileActivity.this, "user_name_social_media", mUserNameCustomEditText.getText().toString());
                                JDUtilityFunctions.putStringValueInSharedPreference(ProfileActivity.this, "user_full_name_pref", mUserNameCustomEditText.getText().toString());
                            }
                            if (!mMobileNumberEditText.getText().toString().equalsIgnoreCase("")) {
                                JDUtilityFunctions.putStringValueInSharedPreference(ProfileActivity.this, "user_contact_number", mMobileNumberEditText.getText().toString());
                            }
                            if (!mEmailCustomEditText.getText().toString().equalsIgnoreCase("")) {
                                JDUtilityFunctions.putStringValueInSharedPreference(ProfileActivity.this, "pref_email", mEmailCustomEditText.getText().toString());
                            }
                            String gender;
                            if (maleRadio.isChecked()) {
                                gender = getString(R.string.text_male);
                            } else {
                                gender = getString(R.string.text_female);
                            }
                            if (!gender.equalsIgnoreCase("")) {
                                JDUtilityFunctions.putStringValueInSharedPreference(ProfileActivity.this, "user_gender_code", gender);
                            }
                            if (!mDobCustomEditText.getText().toString().equalsIgnoreCase("")) {
                                JDUtilityFunctions.putStringValueInSharedPreference(ProfileActivity.this, "user_dob_code", mDobCustomEditText.getText().toString());
                            }
                        } else {
                            JDUtilityFunctions.showAlertDialog(ProfileActivity.this, updateResponse.getMessage());
                        }
                    } else {
                        JDUtilityFunctions.showAlertDialog(ProfileActivity.this, getString(R.string.no_internet));
                    }
                }

                // A failed update gives the user no message.
                @Override
                public void taskFailed(String errorMessage) {
                }
            };
            // A one-element array that holds null when no picture was picked during this
            // activity's life.
            Uri imageUris[] = {croppedImageUri};
            new WebServiceAsynTask(ProfileActivity.this, callBackListener, APIConstants.PROFILEUPDATE_API, map, true, true, imageUris).execute();
        } else {
            JDUtilityFunctions.showAlertDialog(ProfileActivity.this, getString(R.string.no_internet));
        }
    }

    /**
     * This method calling on Done button click of Profile screen
     */
    private void checkMobileNumberChange() {
        // A stored number that differs from the trimmed entry, ignoring case, leads to
        // verification; otherwise the update is sent at once. For example, stored "12345" and
        // entered " 12345 " match after the trim, so no verification is done. A null stored number
        // also skips verification.
        String contactNumber = JDUtilityFunctions.getStringSharedPreference(ProfileActivity.this, "user_contact_number");
        if (contactNumber != null && !contactNumber.equalsIgnoreCase(mMobileNumberEditText.getText().toString().trim())) {
            Intent verificationIntent = new Intent(ProfileActivity.this, VerificationActivity.class);
            verificationIntent.putExtra("pref_class_name", ProfileActivity.class.getSimpleName());
            // Intent extras are keyed, so the later put of social_id_loginType replaces this "3"
            // with the stored preference value.
            verificationIntent.putExtra("social_id_loginType", "3");
            verificationIntent.putExtra("contactNo", mMobileNumberEditText.getText().toString().trim());
            verificationIntent.putExtra("social_id_loginType", JDUtilityFunctions.getStringSharedPreference(ProfileActivity.this, "social_id_loginType"));
            verificationIntent.putExtra("userId", JDUtilityFunctions.getStringSharedPreference(ProfileActivity.this, "user_id_social_media"));
            // The OTP starts empty, and this screen itself sends no update on this path.
            verificationIntent.putExtra("otp", "");
            startActivity(verificationIntent);
        } else {
            callBackFromLogin();
        }
    }

    /**
     * Public entry point that runs the profile update; checkMobileNumberChange calls it when no
     * verification is needed.
     */
    public void callBackFromLogin() {
        callProfileUpdateservice();
    }

    /**
     * This method calls to validate user entered data.
     */
    private boolean validateInputFields() {
        // Only the non-social checks run here, whatever login type was used.
        return validateInputFieldsForNonSocialLogin();
    }

    /*
     * This method calls to validate user entered data for Non social login
     */
    private boolean validateInputFieldsForNonSocialLogin() {
        // The checks run in order and stop at the first failure: name required, mobile number
        // required, then the mobile number text checked with 9 as the minimum-length argument.
        return JDUtilityFunctions.validateInputFields(mUserNameCustomEditText, this, R.string.username_required)
                && JDUtilityFunctions.validateInputFields(mMobileNumberEditText, this, R.string.mobileno_required)
                && JDUtilityFunctions.validateMinNumberFieldLength(mMobileNumberEditText.getText(), this, R.string.valid_mobileno_required, 9);
    }
}
