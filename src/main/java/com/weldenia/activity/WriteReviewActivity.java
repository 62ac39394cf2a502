/*
 * Collects a star rating, review text and optional picked images for one vendor and posts them as
 * a review. The vendor id comes from the launching intent; the upload button requires a nonzero
 * rating, then either opens LoginSignupActivity when no social-media user id or login type is
 * stored, or calls callBackFromLogin, which builds the JSON body and runs a "PostReview"
 * WebServiceAsynTask with the image URIs. Images arrive through onActivityResult from the gallery
 * or camera picker and are appended to reviewImages, the list the horizontal strip's adapter also
 * holds. A response with a true "Success" flag finishes the screen with RESULT_OK.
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
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.facebooklibrary.FBBean;
import com.app.facebooklibrary.FB_Callback;
import com.app.facebooklibrary.FacebookLoginClass;
import com.prinovan.weldenia.R;
import com.facebook.CallbackManager;
import com.weldenia.adapter.WriteReviewImageAdapter;
import com.weldenia.beans.ReviewImageBean;
import com.weldenia.constants.IntentConstants;
import com.weldenia.network.CallBackListener;
import com.weldenia.network.WebServiceAsynTask;
import com.weldenia.ui.CustomEditText;
import com.weldenia.ui.hlistview.HListView;
import com.weldenia.utils.ColoredRatingBar;
import com.weldenia.utils.CustomActionBar;
import com.weldenia.utils.JDConstants;
import com.weldenia.utils.JDUtilityFunctions;
import com.weldenia.utils.LogUtils;
import com.luminous.pick.CameraPickActivity;
import com.luminous.pick.CustomGallery;
import com.luminous.pick.MultipleImagePreviewActivity;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class WriteReviewActivity extends BaseActivity implements CustomActionBar.ActionBarCallbacks, FB_Callback {

    /**
     * Set to the current instance in onCreate and never cleared here, so getInstance returns null
     * only before the first onCreate.
     */
    private static WriteReviewActivity mWriteReviewActivity;
    ImageView mImageButton, mTwitterCheckBox, mFacebookCheckBox;
    /**
     * Shared with the adapter and only appended to in onActivityResult; beans without an image id
     * are the ones whose URIs are uploaded.
     */
    ArrayList<ReviewImageBean> reviewImages = new ArrayList<ReviewImageBean>();
    WriteReviewImageAdapter adapter;
    private HListView imageHListView;
    TextView mUploadButton;
    /**
     * Stays "" if the extras lookup below throws; it is sent as "vendorId" either way.
     */
    String vendorId = "";
    TextView ratingText;
    ColoredRatingBar ratingBar;
    private CustomEditText reviewEdittext;
    private FacebookLoginClass mFacebookLoginClass;
    public static WriteReviewActivity getInstance() {
        return mWriteReviewActivity;
    }

    CallbackManager callbackManager;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_write_review);
        mWriteReviewActivity = this;
        setCustomActionBar();
        callbackManager = CallbackManager.Factory.create();

        try{
            // getExtras() can be null, which throws here and is caught; a missing key makes
            // Bundle.getString return null instead.
            vendorId = getIntent().getExtras().getString("vendor_id");
        }catch (Exception e){
            e.printStackTrace();
        }

        // The adapter is given reviewImages itself, so adding beans and calling notifyDataSetChanged
        // refreshes the strip.
        adapter = new WriteReviewImageAdapter(this, reviewImages);
        ratingText = (TextView) findViewById(R.id.rating_txtview);
        // "0" marks the unrated state, and this label's text, not the bar value, is what
        // createJsonService sends as "rating".
        ratingText.setText("0");
        mImageButton = (ImageView) findViewById(R.id.reviewimgup_Imgbtn);
        ratingBar = (ColoredRatingBar) findViewById(R.id.coloredRatingBar1);
        imageHListView = (HListView) findViewById(R.id.review_image_hlistview);
        mUploadButton = (TextView) findViewById(R.id.UploadButton);
        imageHListView.setAdapter(adapter);

        reviewEdittext = (CustomEditText) findViewById(R.id.rating_details_txtview);
        // Hides the image strip while the text field is in use; the pre-IME listener below shows
        // it again when back is released.
        reviewEdittext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imageHListView.setVisibility(View.GONE);
            }
        });

        reviewEdittext.setOnPreKeyImeListener(new CustomEditText.OnPreImeListener() {
            @Override
            public void onKeyPreIme(int keyCode, KeyEvent event) {
                // Show the image list again once the keyboard is dismissed with back
                if ((KeyEvent.KEYCODE_BACK == keyCode) && (event.getAction() == KeyEvent.ACTION_UP)) {
                    imageHListView.setVisibility(View.VISIBLE);
                }
            }
        });

        // Only exact values 1 to 4 get their own label; any other value falls to "5", so a
        // fractional 2.5 would show and send "5".
        ratingBar.setOnRatingBarChangeListener(new ColoredRatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(ColoredRatingBar ratingBar, float rating, boolean fromUser) {
                if (rating == 1) {
                    ratingText.setText("1");
                } else if (rating == 2) {
                    ratingText.setText("2");
                } else if (rating == 3) {
                    ratingText.setText("3");
                } else if (rating == 4) {
                    ratingText.setText("4");
                } else {
                    ratingText.setText("5");
                }
            }
        });


        mImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showImageChooserDialog();
            }
        });

        mUploadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Checks the bar itself rather than the label, so an untouched bar at 0 shows the
                // alert and nothing is posted.
                if(ratingBar.getRating() > 0.0f) {
                    SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(
                            WriteReviewActivity.this);
                    String userId = settings.getString("user_id_social_media", "");
                    String loginType = settings.getString("social_id_loginType", "");
                    // The login screen opens only when both stored values are empty; if either is
                    // set the review is posted at once. The login screen is told this class's
                    // simple name through "pref_class_name".
                    if (userId.equalsIgnoreCase("") && loginType.equalsIgnoreCase("")) {
                        Intent intent = new Intent(WriteReviewActivity.this, LoginSignupActivity.class);
                        intent.putExtra("pref_class_name", WriteReviewActivity.class.getSimpleName());
                        startActivity(intent);
                    } else {
                        callBackFromLogin();
                    }
                }else{
                    JDUtilityFunctions.showAlertDialog(WriteReviewActivity.this, "Please select rating.");
                }

            }
        });
    }


    /**
     * Public entry point for posting; it goes straight to callratingService with the current
     * rating, text and images.
     */
    public void callBackFromLogin(){
        callratingService();
    }
    private void callratingService() {

        // make images array
        Uri[] imageUris = new Uri[reviewImages.size()];
        for (int i = 0; i < reviewImages.size(); i++) {
            if (reviewImages.get(i).getImageId() == null) {
                imageUris[i] = reviewImages.get(i).getImageUri();
            }
        }

        try {
            // The body is built before the connectivity check, so with no network only the message
            // dialog appears and nothing is sent.
            JSONObject reviewJsonObject = createJsonService();

            if (JDUtilityFunctions.isNetworkAvailable(WriteReviewActivity.this)) {
                CallBackListener callBackListener = new CallBackListener() {
                    @Override
                    public void taskFailed(String error) {
                        // A failed request is only logged; the screen stays open with the user's
                        // input intact.
                        LogUtils.LOGD("Login failed by dev", error);
                    }

                    @Override
                    public void taskCompleted(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // Only a true "Success" toasts the server's "Message" and closes the
                            // screen; a false or missing flag leaves it open without feedback.
                            if (jsonObject.optBoolean("Success")) {
                                JDUtilityFunctions.showToastMessage(WriteReviewActivity.this, jsonObject.optString("Message"));
                                Intent intent = new Intent();
                                setResult(RESULT_OK, intent);
                                finish();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                };
                // Sends the JSON body under the "PostReview" service name together with the URI
                // array built above.
                WebServiceAsynTask webServiceAsynTask = new WebServiceAsynTask(this, callBackListener,
                        "PostReview", reviewJsonObject, true, true, imageUris);
                webServiceAsynTask.execute();
            } else {
                JDUtilityFunctions.showMsgDialog(this, getResources().getString(R.string.app_name),
                        getResources().getString(R.string.no_internet));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the user id from default preferences at call time; rating is the label text ("1" to
     * "5") and reviewText may be empty.
     */
    private JSONObject createJsonService() throws JSONException {
        JSONObject reviewJsonObject = new JSONObject();
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(WriteReviewActivity.this);
        String userId = settings.getString("user_id_social_media", "");
        reviewJsonObject.put("userId", userId);
        reviewJsonObject.put("vendorId", vendorId);
        reviewJsonObject.put("rating", ratingText.getText().toString());
        reviewJsonObject.put("reviewText", reviewEdittext.getText().toString());
        return reviewJsonObject;
    }




    /**
     * The negative button opens the gallery picker and the positive one the camera picker; each
     * uses its own request code, which onActivityResult matches to collect the returned paths.
     */
    private void showImageChooserDialog() {
        AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.setTitle(getString(R.string.upload_image));
        alertDialog.setMessage(getString(R.string.select_picture_source));
        alertDialog.setIcon(com.luminous.pick.R.drawable.ic_launcher);
        alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, getString(R.string.gallery), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                Intent galleryIntent = new Intent(WriteReviewActivity.this, MultipleImagePreviewActivity.class);
                galleryIntent.setAction("luminous.ACTION_MULTIPLE_PICK");
                startActivityForResult(galleryIntent, IntentConstants.REQUEST_GALLERY_APP);

                dialog.dismiss();
            }
        });

        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.camera), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                Intent cameraIntent = new Intent(WriteReviewActivity.this, CameraPickActivity.class);
                // Set the action for the intent.
                cameraIntent.setAction("luminous.ACTION_MULTIPLE_PICK");
                startActivityForResult(cameraIntent, IntentConstants.REQUEST_CAMERA_APP);
                dialog.dismiss();
            }
        });
        alertDialog.show();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards every result to the Facebook CallbackManager first, swallowing its exceptions
        // so picker results below are still handled.
        try{ callbackManager.onActivityResult(requestCode, resultCode, data); }catch (Exception e){e.printStackTrace();}
        // Any OK result, even for another request code, makes the strip visible and refreshes it;
        // only the two picker codes add images.
        if (resultCode == RESULT_OK) {
            if (requestCode == IntentConstants.REQUEST_GALLERY_APP || requestCode == IntentConstants.REQUEST_CAMERA_APP) {
                // Each path from the "all_path" extra is parsed into a Uri and wrapped in a bean
                // with no image id, so callratingService will upload it.
                String[] allPaths = data.getStringArrayExtra("all_path");
                for (String path : allPaths) {
                    CustomGallery item = new CustomGallery();
                    item.sdcardPath = path;
                    item.sdCardUri = Uri.parse(path);
                    ReviewImageBean bean = new ReviewImageBean();
                    bean.setImageUri(item.sdCardUri);
                    reviewImages.add(bean);
                }
            }
            // Restores the strip, which tapping the text field may have hidden.
            imageHListView.setVisibility(View.VISIBLE);
            adapter.notifyDataSetChanged();
        }
    }


    /*   Actionbar    */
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
    public void initializeUI() {

    }

    /**
     * Called from onCreate before any view lookup; installs the custom toolbar as the support
     * action bar with the "Write a Review" title, a back button, an empty subtitle and no drawer
     * toggle.
     */
    @Override
    public void setCustomActionBar() {
        CustomActionBar customActionBar = new CustomActionBar(this);
        setSupportActionBar((Toolbar) customActionBar.getCustomActionBarView());
        customActionBar.updateActionBar("Write a Review", JDConstants.BACKBUTTON, this);
        customActionBar.setBelowText("");
        customActionBar.hideDrawerToggleButton();
    }

    @Override
    public void onLoginSuccess(FBBean beanObject) {

    }

    @Override
    public void onLoginFailure(String message) {

    }

    /**
     * The only Facebook callback with behaviour; it just confirms the share with a toast.
     */
    @Override
    public void onPostSuccess(String postID, String message) {
        JDUtilityFunctions.showToastMessage(this, "Review shared successfully.");
    }

    @Override
    public void onPostFailure(String message) {

    }

    @Override
    public void onLogout() {

    }

    @Override
    public void onSearchSelected() {

    }

    @Override
    public void onSkipSelected() {

    }


}
