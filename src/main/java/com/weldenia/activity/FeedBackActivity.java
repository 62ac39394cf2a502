/*
 * Collects a feedback message, a category from a server-supplied list and an optional photo, then
 * posts them to the backend. On create it reads the vendor and order ids from the intent extras
 * and fetches the categories, which fill the spinner. Picking a spinner item stores its id in
 * mCategoryId, and the radio buttons switch mAdminString between "false" and "true". Tapping the
 * image opens a gallery or camera picker. The returned photo is downscaled, turned upright from
 * its EXIF tag and rewritten as a JPEG no larger than 640 pixels on a side in a fixed file, whose
 * path becomes mPicturePath. Submit checks the category and description, sends a JSON body plus
 * that file, shows the server's message and closes the screen.
 */
package com.weldenia.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Point;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.prinovan.weldenia.R;
import com.weldenia.adapter.MySpinnerAdapter;
import com.weldenia.beans.IdValueBean;
import com.weldenia.constants.IntentConstants;
import com.weldenia.network.CallBackListener;
import com.weldenia.network.WebServiceAsynTask;
import com.weldenia.utils.CustomActionBar;
import com.weldenia.utils.JDConstants;
import com.weldenia.utils.JDUtilityFunctions;
import com.weldenia.utils.NetworkUtils;
import com.weldenia.utils.NoDefaultSpinner;
import com.luminous.pick.CameraPickActivity;
import com.luminous.pick.CustomGallery;
import com.luminous.pick.MultipleImagePreviewActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FeedBackActivity extends BaseActivity implements CustomActionBar.ActionBarCallbacks, View.OnClickListener,
		CompoundButton.OnCheckedChangeListener {
	private CustomActionBar mCustomActionbar;

	private RadioButton mMerchantRadioButton;
	private RadioButton mAdminRadioButton;
	private NoDefaultSpinner mMerchantSelectCategory;
	private TextView mMerchantSelectCategoryTextView;
	private EditText mDescEditText;
	private TextView mMerchantSubmit;
	private ImageView mFeedbackImageView;
	private TextView mCrossIconTextView;

	/**
	 * Path of the re-encoded JPEG, or null when no photo is attached. When it is non-null, the
	 * request carries exactly one file.
	 */
	private String mPicturePath;
	/**
	 * Sent as the "isAdmin" string: "false" while the merchant button is checked, "true" after the
	 * admin button is checked.
	 */
	private String mAdminString = "false";
	/**
	 * Stays empty until a spinner item is selected, and it is checked by validateInputFields
	 * before submit.
	 */
	private String mCategoryId = "";
	private String vendorId = "";
	public static Uri fileUri;

	/**
	 * Its indexes match the spinner's positions because setCategoryAdapter builds the names in
	 * list order; onItemSelected depends on that.
	 */
	private ArrayList<IdValueBean> mCategoryList;
	private String mOrderId;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_feedback);

		setCustomActionBar();
		initializeUI();

		// If the intent has no extras, the exception leaves vendorId as "" and mOrderId as null.
		// Both are sent unchanged in the request.
		try {
			vendorId = getIntent().getExtras().getString("vendor_id");
			mOrderId = getIntent().getExtras().getString("Order_id");
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Categories are fetched only when online. Otherwise the list stays null, so checking a
		// radio button later tries again.
		if (NetworkUtils.isNetworkAvailable(this))
			getCategoryList();
		else
			JDUtilityFunctions.showMsgDialog(this, getResources().getString(R.string.app_name), getResources().getString(R.string.no_internet));

	}

	@Override
	public void setCustomActionBar() {
		mCustomActionbar = new CustomActionBar(this);
		setSupportActionBar((Toolbar) mCustomActionbar.getCustomActionBarView());
		mCustomActionbar.updateActionBar("FeedBack", JDConstants.BACKBUTTON, null);
		mCustomActionbar.setBelowText("");
		mCustomActionbar.hideDrawerToggleButton();
	}

	@Override
	public void onMenuSelected() {

	}

	@Override
	public void onTickSelected() {

	}

	@Override
	public void onFilterSelected() {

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
	public void onCartSelected() {

	}

	private void getCategoryList() {
		try {
			// Posts an empty JSON body and rebuilds mCategoryList from the categoryID and
			// categoryName of each "Result" entry.
			new WebServiceAsynTask(this, new CallBackListener() {

				@Override
				public void taskFailed(String error) {
					System.out.println(error);
				}

				@Override
				public void taskCompleted(String response) {
					System.out.println(response);
					try {
						JSONObject jsonObject = new JSONObject(response);
						// "Success" is compared ignoring case. Any other value, or a response that
						// fails to parse, leaves the category list as it was.
						if (jsonObject.getString("Success").equalsIgnoreCase(
								"true")) {
							JSONArray categoryJsonArray = jsonObject
									.getJSONArray("Result");
							// The new list is assigned before the length check. An empty "Result"
							// therefore leaves an empty list and an untouched spinner, and the
							// next radio toggle fetches again because the size is 0.
							mCategoryList = new ArrayList<IdValueBean>();
							if (categoryJsonArray != null
									&& categoryJsonArray.length() > 0) {
								for (int i = 0; i < categoryJsonArray.length(); i++) {
									IdValueBean bean = new IdValueBean();
									JSONObject categoryJsonObject = categoryJsonArray
											.getJSONObject(i);
									bean.setId(categoryJsonObject
											.getString("categoryID"));
									bean.setValue(categoryJsonObject
											.getString("categoryName"));
									mCategoryList.add(bean);
								}
								setCategoryAdapter();
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}, JDConstants.GET_FEEDBACK_CATEGORIES_URL, new JSONObject(), true).execute();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void setCategoryAdapter() {
		if (mCategoryList != null && mCategoryList.size() > 0) {
			String categoryNames[] = new String[mCategoryList.size()];
			for (int i = 0; i < mCategoryList.size(); i++) {
				categoryNames[i] = mCategoryList.get(i).getValue();
			}
			MySpinnerAdapter spinnerArrayAdapter = new MySpinnerAdapter(
					FeedBackActivity.this, categoryNames,
					getString(R.string.feedback_type));
			mMerchantSelectCategory.setAdapter(spinnerArrayAdapter);
			// The same margin_2 pixel size is applied as padding on all four sides of the spinner.
			int px = getResources()
					.getDimensionPixelSize(R.dimen.margin_2);
			mMerchantSelectCategory.setPadding(px, px, px, px);
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Both cases differ only in the flag value. Only the button becoming checked acts, and a
		// call with isChecked false is ignored.
		switch (buttonView.getId()) {
		case R.id.feedback_merchant_text:
			if (isChecked) {
				mAdminString = "false";
				// resetViews resets the category label and the photo but leaves mCategoryId and
				// the typed description as they are.
				resetViews();
				if (mCategoryList == null || mCategoryList.size() == 0) {
					if (NetworkUtils.isNetworkAvailable(this))
						getCategoryList();
					else
						JDUtilityFunctions.showMsgDialog(this, getResources().getString(R.string.app_name), getResources().getString(R.string.no_internet));
				} else {
					setCategoryAdapter();
				}
			}
			break;
		case R.id.feedback_admin_text:
			if (isChecked) {
				mAdminString = "true";
				resetViews();
				if (mCategoryList == null || mCategoryList.size() == 0) {
					if (NetworkUtils.isNetworkAvailable(this))
						getCategoryList();
					else
						JDUtilityFunctions.showMsgDialog(this, getResources().getString(R.string.app_name), getResources().getString(R.string.no_internet));
				} else {
					setCategoryAdapter();
				}
			}
			break;
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		// Tapping the image view itself opens the source chooser. The keyboard is hidden first so
		// the dialog is not covered.
		case R.id.activity_wp_post_message_image_captureposticon: {
			try {
				JDUtilityFunctions.hideKeyboard(FeedBackActivity.this,
						mDescEditText);
			} catch (Exception e) {
				e.printStackTrace();
			}
			showImageChooserDialog();
		}
			break;

		case R.id.activity_wp_post_message_text_post_cross: {
			try {
				JDUtilityFunctions.hideKeyboard(FeedBackActivity.this,
						mDescEditText);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Clearing mPicturePath means the next submit sends no file, even though the old JPEG
			// stays on disk.
			mFeedbackImageView.setImageBitmap(null);
			mCrossIconTextView.setVisibility(View.GONE);
			mFeedbackImageView.setImageResource(R.drawable.upload_image);
			mPicturePath = null;
		}
			break;

		case R.id.feedback_merchant_select_category_demo:
			// The label forwards the tap so the spinner's dropdown opens.
			mMerchantSelectCategory.performClick();
			break;

		case R.id.feedback_merchant_submit:
			// Network is checked here, and checked again inside submitFeedBackToBackend through a
			// different helper.
			if (validateInputFields()) {
				if (NetworkUtils.isNetworkAvailable(this))
					submitFeedBackToBackend(mDescEditText.getText().toString()
							.trim());
				else
					JDUtilityFunctions.showMsgDialog(this,
							getResources().getString(R.string.app_name),
							getResources().getString(R.string.no_internet));
			}
			break;

		default:
			break;
		}
	}

	private boolean validateInputFields() {
		// Category is checked before description, and the method stops at the first check that
		// fails.
		if (!JDUtilityFunctions.validateInputFields(mCategoryId, this,
				R.string.enter_feedbackcategory))
			return false;
		if (!JDUtilityFunctions.validateInputFields(mDescEditText.getText(), this,
				R.string.enter_feedbackmessage))
			return false;
		return true;
	}

	private void submitFeedBackToBackend(String desc) {
		try {
			JDUtilityFunctions.hideKeyboard(FeedBackActivity.this,
					mDescEditText);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (JDUtilityFunctions.isNetworkAvailable(FeedBackActivity.this)) {
			JSONObject reqJsonObject = new JSONObject();
			try {
				// senderId comes from default shared preferences and is "" when the key is absent.
				String userId = PreferenceManager.getDefaultSharedPreferences(
						FeedBackActivity.this)
						.getString("user_id_social_media", "");
				reqJsonObject.put("senderId", userId);

				reqJsonObject.put("receiverId", vendorId);
				// A null mOrderId leaves orderId out of the body, because org.json's put removes
				// the key when the value is null.
				reqJsonObject.put("orderId", mOrderId);
				reqJsonObject.put("isAdmin", mAdminString);
				reqJsonObject.put("categoryId", mCategoryId);
				reqJsonObject.put("senderType", "5");
				reqJsonObject.put("description", desc);

			} catch (JSONException e) {
				e.printStackTrace();
			}
			Uri[] uriArray;
			// mPicturePath is a plain file path, parsed as a Uri without a scheme.
			if (mPicturePath != null) {
				uriArray = new Uri[1];
				uriArray[0] = Uri.parse(mPicturePath);
			} else {
				uriArray = new Uri[0];
			}
			new WebServiceAsynTask(this, new CallBackListener() {

				@Override
				public void taskFailed(String error) {
					System.out.println(error);
				}

				@Override
				public void taskCompleted(String response) {
					System.out.println(response);
					try {
						// Any response with a "Message" field shows it and closes the screen,
						// whatever its success flag. If the field is missing, the exception is
						// caught and the screen stays open.
						JSONObject jsonObject = new JSONObject(response);
						String message = jsonObject.getString("Message");
						Toast.makeText(FeedBackActivity.this, message,
								Toast.LENGTH_LONG).show();
						FeedBackActivity.this.finish();

					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

			}, JDConstants.SEND_FEEDBACK_URL, reqJsonObject, true, true, uriArray).execute();
		} else {
			JDUtilityFunctions.showMsgDialog(FeedBackActivity.this,
					getResources().getString(R.string.app_name),
					getResources().getString(R.string.no_internet));
		}
	}

	private void resetViews() {
		mMerchantSelectCategoryTextView.setVisibility(View.VISIBLE);
		mFeedbackImageView.setImageResource(R.drawable.upload_image);
		mMerchantSelectCategoryTextView
				.setText(getString(R.string.feedback_type));
		mDescEditText.setHint(getString(R.string.provide_feedback));
		mCrossIconTextView.setVisibility(View.GONE);
		mPicturePath = null;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Both picker activities return their selections as the "all_path" string array.
		if (resultCode == RESULT_OK && (requestCode == IntentConstants.REQUEST_GALLERY_APP || requestCode == IntentConstants.REQUEST_CAMERA_APP)) {
			String[] allPaths = data.getStringArrayExtra("all_path");
			for (String path : allPaths) {
				CustomGallery item = new CustomGallery();
				item.sdcardPath = path;
				item.sdCardUri = Uri.parse(path);
				// Each path goes through setImage in turn and overwrites the same destination
				// file. With several paths, only the last one remains shown and in mPicturePath.
				setImage(path);
			}
		}
	}

	private void showImageChooserDialog() {
		AlertDialog alertDialog = new AlertDialog.Builder(FeedBackActivity.this).create();
		alertDialog.setTitle(getString(R.string.upload_image));
		alertDialog.setMessage(getString(R.string.select_picture_source));
		alertDialog.setIcon(com.luminous.pick.R.drawable.ic_launcher);
		// The negative button opens the gallery and the positive button opens the camera. Both
		// results come back through onActivityResult.
		alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, getString(R.string.gallery),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						Intent galleryIntent = new Intent(FeedBackActivity.this, MultipleImagePreviewActivity.class);
						galleryIntent.setAction("luminous.ACTION_PICK");
						startActivityForResult(galleryIntent, IntentConstants.REQUEST_GALLERY_APP);
						dialog.dismiss();
					}
				});

		alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.camera), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent cameraIntent = new Intent(FeedBackActivity.this, CameraPickActivity.class);
				cameraIntent.setAction("luminous.ACTION_PICK");
				startActivityForResult(cameraIntent, IntentConstants.REQUEST_CAMERA_APP);
				dialog.dismiss();
			}
		});
		alertDialog.show();
	}

	public void setImage(String selectedImagePath) {
		setImage(0, selectedImagePath);
	}

	public void setImage(int pos, String selectedImagePath) {
		Log.i("JD", " path :: " + selectedImagePath);
		// Only position 0 is handled, and any other position does nothing.
		switch (pos) {
		case 0:
			mPicturePath = captureImage(mFeedbackImageView, selectedImagePath);
			// The cross is shown even if decoding failed, because captureImage returns the
			// destination path regardless.
			mCrossIconTextView.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}

	/**
	 * Decodes the picked image at a reduced size, rotates it upright from its EXIF tag, shows it,
	 * then scales it to fit 640x640 and writes it as JPEG to the fixed file from
	 * getDestinationFile. The destination path is returned even when decoding or writing fails.
	 */
	public static String captureImage(ImageView imageView, String selectedImagePath) {
		// The destination is resolved before decoding, so the returned path does not depend on
		// whether the steps below succeed.
		File destination = getDestinationFile();
		{
			try {
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inJustDecodeBounds = true;
				BitmapFactory.decodeFile(selectedImagePath, options);
				final int imageHeight = options.outHeight;
				final int imageWidth = options.outWidth;
				// Landscape images get a 1024x640 bound and portrait or square images get
				// 640x1024. Example: a 4000x3000 image takes the landscape branch and gets a
				// sample size of 4, so it decodes at 1000x750.
				if (imageWidth > imageHeight) {
					options.inSampleSize = calculateInSampleSize(options, 1024,
							640);
				} else {
					options.inSampleSize = calculateInSampleSize(options, 640,
							1024);
				}

				options.inJustDecodeBounds = false;
				Bitmap bitmap = BitmapFactory.decodeFile(selectedImagePath,
						options);
				// This becomes null if reading EXIF throws. getFittedSize then yields 0x0,
				// resizing throws inside createNewImages, and the view ends up blank.
				bitmap = checkAndAdjustImageOrientation(bitmap,
						selectedImagePath);
				imageView.setImageBitmap(bitmap);
				bitmap = createNewImages(bitmap, destination, 640, 640);
				imageView.setImageBitmap(bitmap);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return destination.getAbsolutePath();
	}

	/**
	 * Always resolves to the same file, receipt_upload640.jpg, under JDypic/Images in external
	 * storage, so each pick replaces the previous one. The results of mkdir are not checked.
	 */
	private static File getDestinationFile() {
		String imageName = "receipt_upload640.jpg";
		String folder = "/JDypic";
		String extStorageDirectory = Environment.getExternalStorageDirectory()
				.toString();
		File appFolder = new File(extStorageDirectory + folder);
		if (!appFolder.exists())
			appFolder.mkdir();
		File imagesFolder = new File(appFolder, "Images");
		if (!imagesFolder.exists())
			imagesFolder.mkdirs();
		File destination = new File(imagesFolder, imageName);
		return destination;
	}

	private static Bitmap createNewImages(Bitmap sourceBitmap,
			File destination, int width, int height) {
		Bitmap bitmap = sourceBitmap;
		FileOutputStream ostream = null;
		try {
			ostream = new FileOutputStream(destination);
			// The first fitted size is computed from the bitmap's own dimensions, so the width and
			// height parameters are not used in this path.
			Point fittedSize = getFittedSize(sourceBitmap);
			bitmap = getResizedBitmap(sourceBitmap, fittedSize.x, fittedSize.y);
			// JPEG at quality 90. If anything fails, the bitmap returned is whatever was assigned
			// before the exception; the stream is closed either way.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, ostream);

		} catch (Exception e) {
			e.printStackTrace();

		} finally {
			try {
				if (ostream != null)
					ostream.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return bitmap;
	}

	/**
	 * Keeps the aspect ratio and caps the longer side at 640, while images within 640x640 keep
	 * their size. Example: 1001x700 gives a ratio of about 1.43, so 640x447.55, which is truncated
	 * to 640x447. A square larger than 640 takes the else branch and becomes 640x640.
	 */
	private static Point getFittedSize(Bitmap sourceBitmap) {
		Point fittedSize = new Point();
		try {
			final int kMaxResolution = 640;
			double width = sourceBitmap.getWidth();
			double height = sourceBitmap.getHeight();
			fittedSize.x = (int) width;
			fittedSize.y = (int) height;
			double newwidth = sourceBitmap.getWidth();
			double newheight = sourceBitmap.getHeight();
			if (width > kMaxResolution || height > kMaxResolution) {
				double ratio = width / height;
				if (ratio > 1) {
					newwidth = kMaxResolution;
					newheight = newwidth / ratio;
				} else {
					newheight = kMaxResolution;
					newwidth = newheight * ratio;
				}
			}
			fittedSize.x = (int) newwidth;
			fittedSize.y = (int) newheight;
		} catch (Exception e) {
			// If the bitmap is null, the point stays 0x0.
			e.printStackTrace();
		}
		return fittedSize;

	}

	/**
	 * Scales the bitmap to the given size.
	 **/

	public static Bitmap getResizedBitmap(Bitmap bitmap, int newWidth, int newHeight) {
		// The two axes are scaled independently, so the output has exactly the requested size even
		// if that changes the aspect ratio. With filter false, no smoothing is applied when
		// scaling.
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		float scaleWidth = ((float) newWidth) / width;

		float scaleHeight = ((float) newHeight) / height;
		Matrix matrix = new Matrix();
		matrix.postScale(scaleWidth, scaleHeight);
		Bitmap resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height,
				matrix, false);
		return resizedBitmap;
	}

	/**
	 * Only the 90, 180 and 270 tags rotate the image, and any other tag, including mirrored ones,
	 * leaves it as decoded. It returns null when reading EXIF fails.
	 */
	private static Bitmap checkAndAdjustImageOrientation(Bitmap image,
			String selectedImagePath) {
		try {
			ExifInterface exif = new ExifInterface(selectedImagePath);
			int exifOrientation = exif.getAttributeInt(
					ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			int rotate = 0;
			switch (exifOrientation) {
				case ExifInterface.ORIENTATION_ROTATE_270:
					rotate = 270;
					break;
				case ExifInterface.ORIENTATION_ROTATE_180:
					rotate = 180;
					break;
				case ExifInterface.ORIENTATION_ROTATE_90:
					rotate = 90;
					break;
			}
			if (rotate != 0) {
				final int width = image.getWidth();
				final int height = image.getHeight();
				final Matrix rotationMatrix = new Matrix();
				rotationMatrix.preRotate(rotate);
				image = Bitmap.createBitmap(image, 0, 0, width, height, rotationMatrix, false);
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		// The result is always a mutable ARGB_8888 copy.
		return image.copy(Bitmap.Config.ARGB_8888, true);
	}

	/**
	 * Takes the smaller of the two rounded side ratios. Example: 3000x4000 against 640x1024 gives
	 * round(4.69)=5 and round(3.91)=4, so the sample size is 4. It returns 1 when both sides fit,
	 * and it can return 0 when one side is far below its bound, which BitmapFactory treats like 1.
	 */
	public static int calculateInSampleSize(BitmapFactory.Options options,
			int reqWidth, int reqHeight) {
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;
		if (height > reqHeight || width > reqWidth) {
			final int heightRatio = Math.round((float) height
					/ (float) reqHeight);
			final int widthRatio = Math.round((float) width / (float) reqWidth);
			inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
		}

		return inSampleSize;
	}

	@Override
	public void initializeUI() {
		mMerchantRadioButton = (RadioButton) findViewById(R.id.feedback_merchant_text);
		mMerchantRadioButton.setOnCheckedChangeListener(this);
		mAdminRadioButton = (RadioButton) findViewById(R.id.feedback_admin_text);
		mAdminRadioButton.setOnCheckedChangeListener(this);
		mMerchantSelectCategory = (NoDefaultSpinner) findViewById(R.id.feedback_merchant_select_category);
		mMerchantSelectCategoryTextView = (TextView) findViewById(R.id.feedback_merchant_select_category_demo);
		mMerchantSubmit = (TextView) findViewById(R.id.feedback_merchant_submit);
		mDescEditText = (EditText) findViewById(R.id.feedback_merchant_description);
		mFeedbackImageView = (ImageView) findViewById(R.id.activity_wp_post_message_image_captureposticon);
		mCrossIconTextView = (TextView) findViewById(R.id.activity_wp_post_message_text_post_cross);

		mCrossIconTextView.setOnClickListener(this);
		mFeedbackImageView.setOnClickListener(this);
		mMerchantSelectCategoryTextView.setOnClickListener(this);
		mMerchantSubmit.setOnClickListener(this);

		// The selected position indexes straight into mCategoryList, and the label text mirrors
		// the chosen name.
		mMerchantSelectCategory
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> parent,
							View view, int position, long id) {
						mMerchantSelectCategoryTextView.setText(mCategoryList
								.get(position).getValue());
						mCategoryId = mCategoryList.get(position).getId();
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {
					}
				});
	}

}
