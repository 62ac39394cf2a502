/*
 * Edits an existing vendor review: the rating, review text and images are pre-filled from a
 * GetVendorReviewsBeanResult passed with a vendorId in the intent extras. reviewImages backs the
 * horizontal image strip. It mixes images already on the server, which have an imageId and URL,
 * with images newly picked from a multi-select gallery, which have only a Uri. On upload, a
 * non-blank review text is required. The existing images are listed in the JSON body, and the new
 * ones are sent as a Uri array through WebServiceAsynTask to POST_REVIEW. A response with Success
 * true shows its Message and closes the screen.
 */
package com.weldenia.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.prinovan.weldenia.R;
import com.weldenia.adapter.WriteReviewImageAdapter;
import com.weldenia.beans.ReviewImageBean;
import com.weldenia.beans.getvendorreviews.GetVendorReviewsBeanResult;
import com.weldenia.network.CallBackListener;
import com.weldenia.network.WebServiceAsynTask;
import com.weldenia.ui.CustomEditText;
import com.weldenia.ui.hlistview.HListView;
import com.weldenia.utils.ColoredRatingBar;
import com.weldenia.utils.CustomActionBar;
import com.weldenia.utils.JDConstants;
import com.weldenia.utils.JDUtilityFunctions;
import com.weldenia.utils.LogUtils;
import com.luminous.pick.CustomGallery;
import com.luminous.pick.CustomGalleryActivity;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EditReviewActivity extends BaseActivity implements
        CustomActionBar.ActionBarCallbacks {

    WriteReviewImageAdapter adapter;
    /**
     * Shared by the adapter, the gallery result and the upload code. A null imageId is what marks
     * an entry as newly picked and not yet uploaded.
     */
    ArrayList<ReviewImageBean> reviewImages = new ArrayList<ReviewImageBean>();
    ImageView mImageButton;
    TextView mUploadButton;
    TextView ratingText;
    Uri currentImage;
    String picturePath;
    ColoredRatingBar ratingBar;

    private CustomActionBar mCustomActionbar;
    private String vendorId = "";
    private HListView imageHListView;
    private CustomEditText reviewEdittext;
    
    GetVendorReviewsBeanResult beanResult;
    

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_write_review);

        setCustomActionBar();
        
        // If the extras are missing, the exception is caught; vendorId keeps its empty default and
        // beanResult stays null, so the pre-fill below is skipped.
        try {
			vendorId = getIntent().getExtras().getString("vendorId");
			beanResult = (GetVendorReviewsBeanResult) getIntent().getExtras().getSerializable("review_object");
		} catch (Exception e) {
			e.printStackTrace();
		}
        
        adapter = new WriteReviewImageAdapter(this, reviewImages);

        ratingText = (TextView) findViewById(R.id.rating_txtview);
        // Shown until pre-fill replaces it; it is also the value sent if neither pre-fill nor the
        // rating bar changes it.
        ratingText.setText("1.0");
        mImageButton = (ImageView) findViewById(R.id.reviewimgup_Imgbtn);
        ratingBar = (ColoredRatingBar) findViewById(R.id.coloredRatingBar1);
        imageHListView = (HListView) findViewById(R.id.review_image_hlistview);
        mUploadButton = (TextView) findViewById(R.id.UploadButton);
        imageHListView.setAdapter(adapter);
       
        reviewEdittext = (CustomEditText) findViewById(R.id.rating_details_txtview);

        // Tapping the text box hides the image strip; the pre-IME back-key listener below shows it
        // again.
        reviewEdittext.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				imageHListView.setVisibility(View.GONE);
			}
		});
        
        
        reviewEdittext
        .setOnPreKeyImeListener(new CustomEditText.OnPreImeListener() {

            @Override
            public void onKeyPreIme(int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {

                    // Only the key-up event counts, so one back press, which sends both down and
                    // up, restores the strip once.
                    if (event.getAction() == KeyEvent.ACTION_UP) {
                        imageHListView.setVisibility(View.VISIBLE);
                    }
                }

            }
        });
        
        // Any failure here, such as a null beanResult or an unparsable rating, is swallowed and
        // leaves the remaining steps undone. For example, if the rating does not parse, the review
        // text is not pre-filled either. The rating listener is attached only afterwards, so
        // ratingText keeps the server's rating string as given, e.g. "4" rather than "4.0".
        try {
        	
        	ratingBar.setRating(Float.parseFloat(beanResult.getRating()));
        	ratingText.setText(beanResult.getRating());
            reviewEdittext.setText(beanResult.getReview());
        	
        	for (int i = 0; i < beanResult.getReviewImages().size(); i++) {
        		ReviewImageBean bean = new ReviewImageBean();
        		
        		// Pre-filled images keep their server id and URL but get no Uri, so
        		// callratingService treats them as existing images, not uploads.
        		bean.setImageId(beanResult.getReviewImages().get(i).getImageId());
        		bean.setImageUrl(beanResult.getReviewImages().get(i).getImage());
        		
        		 reviewImages.add(bean);
			}
        	
        	adapter.notifyDataSetChanged();

        	
		} catch (Exception e) {
		}
        
        

        ratingBar
                .setOnRatingBarChangeListener(new ColoredRatingBar.OnRatingBarChangeListener() {

                    @Override
                    public void onRatingChanged(ColoredRatingBar ratingBar,
                            float rating, boolean fromUser) {
                        // Only whole ratings 1 to 4 match a branch, so every other value, e.g. 2.5
                        // or 0, displays "5.0".
                        if (rating == 1) {
                            ratingText.setText("1.0");
                        } else if (rating == 2) {
                            ratingText.setText("2.0");
                        } else if (rating == 3) {
                            ratingText.setText("3.0");
                        } else if (rating == 4) {
                            ratingText.setText("4.0");
                        } else {
                            ratingText.setText("5.0");
                        }
                    }
                });

        mImageButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                selectImage();

            }
        });

        mUploadButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Only the review text is required; whitespace-only text counts as empty. The
                // rating and images are not checked.
                if (reviewEdittext.getText().toString().trim().isEmpty()) {
                    Toast.makeText(EditReviewActivity.this,
                            "Please Enter Your Reviews...", Toast.LENGTH_SHORT)
                            .show();
                } else {
                    callratingService();
                }
            }
        });

    }

    @Override
	public void initializeUI() {
		
	}
    private void callratingService() {
    	
    	
        // Entries without an imageId are the ones picked in this session and are the only ones
        // whose files are uploaded.
        ArrayList<ReviewImageBean> newUploadedImagesArray = new ArrayList<ReviewImageBean>();
    	
    	for (int i = 0; i < reviewImages.size(); i++) {
    		if (reviewImages.get(i).getImageId()==null) {
    			newUploadedImagesArray.add(reviewImages.get(i));
			}
		}
    	
    	
    	
        // The array is sized to the new images. Every entry already has a null imageId, so each
        // slot receives that image's Uri.
        Uri[] imageUris = new Uri[newUploadedImagesArray.size()];
        for (int i = 0; i < newUploadedImagesArray.size(); i++) {
        	if (newUploadedImagesArray.get(i).getImageId()==null) {
        		imageUris[i] = newUploadedImagesArray.get(i).getImageUri();        			
			}
        }   

        try {

            // The JSON body is built before the network check. A JSONException here falls to the
            // outer catch and is only printed, so nothing is sent.
            JSONObject reviewJsonObject = createJsonService();
            if (JDUtilityFunctions.isNetworkAvailable(this)) {

                CallBackListener callBackListener = new CallBackListener() {

                    @Override
                    public void taskFailed(String error) {
                        LogUtils.LOGD("Login failed by dev", error);
                    }

                    @Override
                    public void taskCompleted(String response) {

                        try {
                            JSONObject jsonObject = new JSONObject(response);

                            // A false Success value or an unparsable response leaves the screen
                            // open with no message; taskFailed only logs.
                            if (jsonObject.optBoolean("Success")) {

                                JDUtilityFunctions.showToastMessage(
                                        EditReviewActivity.this,
                                        jsonObject.optString("Message"));

                                finish();
                            }

                        } catch (Exception e) {
                            e.printStackTrace();

                        }

                    }
                };

                // Existing images travel in the JSON body's reviewImages array, while the new
                // files travel as imageUris.
                new WebServiceAsynTask(this, callBackListener, JDConstants.POST_REVIEW,
                        reviewJsonObject, true, true, imageUris).execute();

            } else {
                JDUtilityFunctions.showMsgDialog(EditReviewActivity.this,
                        getResources().getString(R.string.app_name),
                        getResources().getString(R.string.no_internet));
            }
        } catch (Exception e) {
            e.printStackTrace();

        }

    }

    private JSONObject createJsonService() throws JSONException {

        JSONObject reviewJsonObject = new JSONObject();

        // The user id comes from default shared preferences under "user_id_social_media", and
        // defaults to an empty string when the key is not set.
        String userId = PreferenceManager
                .getDefaultSharedPreferences(EditReviewActivity.this).getString(
                        "user_id_social_media", "");
        
        reviewJsonObject.put("userId", userId);
        reviewJsonObject.put("vendorId", vendorId);
        // The rating is taken from the displayed text, so it is either the listener's "N.0" form
        // or the server string from pre-fill.
        reviewJsonObject.put("rating", ratingText.getText().toString());

        reviewJsonObject.put("reviewText", reviewEdittext.getText().toString()); 
        
        JSONArray jsonArray = new JSONArray();

        // Only entries with an imageId are listed, each with its id and URL, so the request names
        // the existing images still in reviewImages alongside the new uploads.
        for (int i = 0; i < reviewImages.size(); i++) {
        	if (reviewImages.get(i).getImageId()!=null) {
        		JSONObject jsonObject = new JSONObject();
                jsonObject.put("imageId", reviewImages.get(i).getImageId());
                jsonObject.put("image", reviewImages.get(i).getImageUrl());

                jsonArray.put(jsonObject);
			}
        }

        reviewJsonObject.put("reviewImages", jsonArray);

        return reviewJsonObject;

    }

    private void selectImage() {
        // Launch picker to choose review images

        Intent galleryIntent = new Intent(EditReviewActivity.this,
                CustomGalleryActivity.class);
        // The action selects multi-pick mode in the gallery; request code 200 must match the check
        // in onActivityResult.
        galleryIntent.setAction("luminous.ACTION_MULTIPLE_PICK");
        startActivityForResult(galleryIntent, 200);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK are ignored. For request 200, each path in "all_path" is
        // parsed to a Uri and appended as an id-less bean. The strip is then shown and the adapter
        // refreshed so the new thumbnails appear.
        if (resultCode == RESULT_OK) {
            String[] allPaths = null;
            if (requestCode == 200) {
                if (resultCode == RESULT_OK) {

                    allPaths = data.getStringArrayExtra("all_path");

                    for (String path : allPaths) {
                        // The CustomGallery item only carries the path and Uri; only the Uri is
                        // kept, on the ReviewImageBean.
                        CustomGallery item = new CustomGallery();
                        item.sdcardPath = path;
                        item.sdCardUri = Uri.parse(path);
                        ReviewImageBean bean = new ReviewImageBean();
                        bean.setImageUri(item.sdCardUri);
                        reviewImages.add(bean);
                    }

                }

            }
            imageHListView.setVisibility(View.VISIBLE);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Builds a timestamped "JPEG_..._" prefix, and File.createTempFile adds a unique part and
     * ".jpg". The file goes in the public Pictures directory when external storage is mounted,
     * otherwise in the app's private files directory. The result is returned as a file Uri.
     */
    private Uri createImageFile(Context context) throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss")
                .format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File image;

        if (Environment.MEDIA_MOUNTED.equals(Environment
                .getExternalStorageState())) {

            File storageDir = Environment
                    .getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
            image = File.createTempFile(imageFileName, /* prefix */
                    ".jpg", /* suffix */
                    storageDir /* directory */
            );
        } else {
            File storageDir = context.getFilesDir();
            image = File.createTempFile(imageFileName, /* prefix */
                    ".jpg", /* suffix */
                    storageDir /* directory */
            );
        }

        return Uri.fromFile(image);
    }

    /**
     * The action-bar callbacks are required by ActionBarCallbacks but do nothing on this screen.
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
    public void onSkipSelected() {

    }

    @Override
    public void onPipeSelected() {

    }

    @Override
    public void onSearchSelected() {

    }

    @Override
    public void setCustomActionBar() {

        mCustomActionbar = new CustomActionBar(this);
        setSupportActionBar((Toolbar) mCustomActionbar
                .getCustomActionBarView());

        // This activity is passed as the callback receiver, so toolbar actions reach the empty
        // handlers above.
        mCustomActionbar.updateActionBar("Write a Review",
                JDConstants.ONLYCARTVISIBLE, this);
        mCustomActionbar.setBelowText("");
        mCustomActionbar.hideDrawerToggleButton();
        
    }

}
