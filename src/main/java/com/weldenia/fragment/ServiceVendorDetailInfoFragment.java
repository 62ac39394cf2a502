/*
 * Shows one vendor's detail page, filling the text rows at once from the serializable vendor bean
 * passed in the fragment arguments and then adding the profile image, photo strip and facility
 * rows from a vendor-detail web request. onViewCreated reads the bean, starts the request and then
 * fills the text fields, so the bean must be set before either step. The parent layout stays
 * hidden until a response completes, while failure or no network puts a tap-to-retry view into the
 * container. A successful write-review result is passed on to the review fragment on pager page 1.
 */
package com.weldenia.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prinovan.weldenia.R;
import com.google.gson.Gson;
import com.weldenia.activity.FullScreenImageActivity;
import com.weldenia.activity.ServiceVendorDetailActivity;
import com.weldenia.activity.WriteReviewActivity;
import com.weldenia.beans.getservicevendor.GetServiceVendorsBeanResult;
import com.weldenia.beans.getvendordetails.GetVendorDetailListFacilities;
import com.weldenia.beans.getvendordetails.GetVendorDetailListPhotos;
import com.weldenia.beans.getvendordetails.GetVendorDetailResponse;
import com.weldenia.beans.getvendordetails.GetVendorDetailResult;
import com.weldenia.network.CallBackListener;
import com.weldenia.network.WebServiceAsynTask;
import com.weldenia.utils.GetEmptyView;
import com.weldenia.utils.JDConstants;
import com.weldenia.utils.JDUtilityFunctions;
import com.weldenia.utils.NetworkUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import org.json.JSONObject;

public class ServiceVendorDetailInfoFragment extends Fragment {

	/**
	 * Vendor summary read from the "vendor_detail" argument; the fill methods, the request body
	 * and the write-review click all read it, and fillUIWithData does nothing if it is null.
	 */
	private GetServiceVendorsBeanResult beanResult;
	/**
	 * Hidden in onViewCreated and made visible only in taskCompleted, so it stays hidden after a
	 * failed or skipped request.
	 */
	private RelativeLayout mParentRelativeLayout;
	private LinearLayout descriptionParent;
	private ProgressBar mProgressBar;
	/**
	 * Host for the retry empty view; it is declared as a View but is cast to LinearLayout when
	 * looked up.
	 */
	private View container;
	private ImageView mVendorImage;
	private LinearLayout vendorPhotosParent, vendorPhotosContainer, vendorFacilitiesContainer;
    /**
     * Set in onAttach and used as the Context for every inflater, intent and helper call;
     * onActivityResult also casts it to ServiceVendorDetailActivity.
     */
    private Activity mActivity;
	ImageLoader imageLoader;
	DisplayImageOptions imageOptions;

	/**
	 * Kept so the set* row methods can look up their rows after onCreateView has returned.
	 */
	View parentView = null;
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity = activity;
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// Inflated with no parent, so the root's layout params are not resolved against the
		// container passed in.
		parentView = inflater.inflate(R.layout.fragment_selected_service_list_detail, null);
		return parentView;
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		mParentRelativeLayout = (RelativeLayout) view.findViewById(R.id.service_detail_parent);
		mParentRelativeLayout.setVisibility(RelativeLayout.GONE);
		// This id comes from the R class of the com.luminous.pick package, not the app's own R.
		mProgressBar = (ProgressBar) view.findViewById(com.luminous.pick.R.id.progressBar);
		container = (LinearLayout) view.findViewById(R.id.container);
		mVendorImage = (ImageView) view.findViewById(R.id.adapter_service_selected_image);
		descriptionParent = (LinearLayout) view.findViewById(R.id.selected_service_description_parent);
		imageLoader = JDUtilityFunctions.getImageLoader(mActivity);
		imageOptions = JDUtilityFunctions.getDisplayImageOptionsInstanceWithPlaceHolder(R.drawable.image_place_holder_bg);
		vendorPhotosParent = (LinearLayout) view.findViewById(R.id.vendor_detail_photos_main_container);
		vendorPhotosContainer = (LinearLayout) view.findViewById(R.id.vendor_detail_photos_container);
		vendorFacilitiesContainer = (LinearLayout) view.findViewById(R.id.vendor_detail_facilities_parent);
		// If reading the argument or the request setup throws, the stack trace is printed,
		// fillUIWithData is skipped, and the write-review listener below is still attached.
		try {
			beanResult = (GetServiceVendorsBeanResult) getArguments().getSerializable("vendor_detail");
			callWebservice();
			fillUIWithData();
		} catch (Exception e) {
			e.printStackTrace();
		}

		TextView writeReview = (TextView) view.findViewById(R.id.vendor_detail_write_a_review);
		writeReview.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mActivity, WriteReviewActivity.class);
				// The vendor id is read from beanResult at tap time, and request code 123 is the
				// one onActivityResult checks for.
				intent.putExtra("vendor_id",beanResult.getVendorId());
				startActivityForResult(intent, 123);
			}
		});
	}

	/**
	 * With a network, builds the body {"vendorId": id}, shows the progress bar and sends the
	 * request; without one, shows the retry view, whose tap calls this method again.
	 */
	private void callWebservice() {
		if (NetworkUtils.isNetworkAvailable(mActivity)) {
			JSONObject jsonObject = new JSONObject();
			try {
					jsonObject.put("vendorId",beanResult.getVendorId());
					// The progress bar is shown only once the id has been put, so an exception
					// here leaves it hidden.
					mProgressBar.setVisibility(ProgressBar.VISIBLE);
				callWebServiceForVendorDetail(jsonObject);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			showRetryView();
		}
	}

	/**
	 * Tag 3 shows an empty view in the container. Tapping it hides the container and retries,
	 * which shows the empty view again if still offline.
	 */
	private void showRetryView() {
		new GetEmptyView(container, getActivity(), GetEmptyView.NO_INTERNET_CONNECTION) {
			@Override
			public void onClickEmptyView(int viewTag) {
				container.setVisibility(LinearLayout.GONE);
				callWebservice();
			}
		};
	}

	/**
	 * Posts the body to the vendor-details URL; both callbacks end by hiding the progress bar.
	 */
	private void callWebServiceForVendorDetail(JSONObject jsonObject) {

		new WebServiceAsynTask(mActivity, new CallBackListener() {
			@Override
			public void taskFailed(String error) {
				// On failure the progress bar is hidden and the retry view shown, as when offline.
				System.out.println(error);
				mProgressBar.setVisibility(ProgressBar.GONE);
				showRetryView();
			}

			@Override
			public void taskCompleted(String response) {
				System.out.println(response);
				Gson gson = new Gson();
				// Gson returns null for an empty response body, which skips all filling and goes
				// straight to hiding the progress bar and showing the layout.
				GetVendorDetailResponse vendorDetailResponse = gson.fromJson(response, GetVendorDetailResponse.class);
				if (vendorDetailResponse != null) {
					// A response that is not successful, or has no result, shows the server's
					// message as a toast and adds no image, photos or facilities.
					if (vendorDetailResponse.isSuccess() && vendorDetailResponse.getResult() != null) {
						final GetVendorDetailResult vendorDetailResult = vendorDetailResponse.getResult();
						// profile imageview
						ImageLoader imageLoader = JDUtilityFunctions.getImageLoader(mActivity);
						DisplayImageOptions imageOptions = JDUtilityFunctions.getDisplayImageOptionsInstanceWithPlaceHolder(R.drawable.image_place_holder_bg);
						JDUtilityFunctions.setImage(imageLoader, imageOptions, vendorDetailResult.getVendorImage(), mVendorImage);
						// The tap to full screen is attached only for a non-empty image URL; it
						// sends a one-item list opened at position 0.
						if(!vendorDetailResult.getVendorImage().isEmpty()) {
							mVendorImage.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View view) {
									ArrayList<String> imageUrls = new ArrayList<String>();
									imageUrls.add(vendorDetailResult.getVendorImage());
									Intent intent = new Intent(mActivity, FullScreenImageActivity.class);
									intent.putExtra("image_extra", imageUrls);
									intent.putExtra("position_extra", 0);
									startActivity(intent);
								}
							});
						}
						// vendor photos view
						if (vendorDetailResult.getLstPhotos() != null && vendorDetailResult.getLstPhotos().size() > 0) {
							createVendorPhotosView(vendorDetailResult.getLstPhotos());
						} else {
							vendorPhotosParent.setVisibility(LinearLayout.GONE);
						}
						// vendor facilities view
						if (vendorDetailResult.getLstFacilities() != null && vendorDetailResult.getLstFacilities().size() > 0) {
							createVendorFacilitiesView(vendorDetailResult.getLstFacilities());
						} else {
							vendorFacilitiesContainer.setVisibility(LinearLayout.GONE);
						}
					} else {
						JDUtilityFunctions.showToastMessage(mActivity, vendorDetailResponse.getMessage());
					}
				}
				// Runs for every completed response, so the layout is shown even after a server
				// error or a null parse.
				mProgressBar.setVisibility(ProgressBar.GONE);
				mParentRelativeLayout.setVisibility(RelativeLayout.VISIBLE);

			}
		}, JDConstants.GET_SERVICE_VENDOR_DETAILS_URL, jsonObject, false).execute();

	}

	/**
	 * Appends one row per non-null facility in list order, chosen by type: "0" gives a key and
	 * value pair, "1" a checked key, "2" a key over one row per comma-separated value, and "3" the
	 * same in a delivery layout. Any other type adds nothing. String.split drops trailing empty
	 * pieces, so the value "A,,B," gives ["A", "", "B"]: type "2" adds three rows with the middle
	 * one hidden, while type "3" adds three rows with the middle one blank.
	 */
	protected void createVendorFacilitiesView(ArrayList<GetVendorDetailListFacilities> lstFacilities) {
		LayoutInflater inflater = LayoutInflater.from(mActivity);
		for (int i = 0; i < lstFacilities.size(); i++) {
			GetVendorDetailListFacilities facilities = lstFacilities.get(i);
			if(facilities != null) {
				if (facilities.getType().equals("0")) {
					View bothSideTextLayout = inflater.inflate(R.layout.vendor_details_bothsidetext, null);
					TextView leftTextView = (TextView) bothSideTextLayout.findViewById(R.id.vendor_details_bothsidetext_left);
					TextView rightTextView = (TextView) bothSideTextLayout.findViewById(R.id.vendor_details_bothsidetext_right);
					leftTextView.setText(facilities.getKey());
					rightTextView.setText(facilities.getValue());
					vendorFacilitiesContainer.addView(bothSideTextLayout);
				} else if (facilities.getType().equals("1")) {
					View checkedTextLayout = inflater.inflate(R.layout.vendor_details_text_check, null);
					TextView leftTextView = (TextView) checkedTextLayout.findViewById(R.id.vendor_details_checked_tv);
					leftTextView.setText(facilities.getKey());
					vendorFacilitiesContainer.addView(checkedTextLayout);
				} else if (facilities.getType().equals("2")) {
					View multipleFacilitiesVendorLayout = inflater.inflate(R.layout.vendor_details_availablebrands, null);
					TextView leftTextView = (TextView) multipleFacilitiesVendorLayout.findViewById(R.id.vendor_details_checked_tv);
					leftTextView.setText(facilities.getKey());

					String value = facilities.getValue();
					String[] multipleFacilitiesArray = value.split(",");
					LinearLayout multipleFacilitiesContainer = (LinearLayout) multipleFacilitiesVendorLayout.findViewById(R.id.vendor_detail_multiple_facitlites);
					for (int j = 0; j < multipleFacilitiesArray.length; j++) {
						LinearLayout venDetMulFacLayout = (LinearLayout) inflater.inflate(R.layout.vendor_details_availablebrands_textview, null);
						TextView textView = (TextView) venDetMulFacLayout.findViewById(R.id.vendor_detail_multiple_brand_tv);
						// Empty pieces come from adjacent commas; their row is still added but set
						// to GONE.
						if (!multipleFacilitiesArray[j].isEmpty()) {
							textView.setText(multipleFacilitiesArray[j]);
						} else {
							venDetMulFacLayout.setVisibility(View.GONE);
						}
						multipleFacilitiesContainer.addView(venDetMulFacLayout);
					}
					vendorFacilitiesContainer.addView(multipleFacilitiesVendorLayout);
				} else if (facilities.getType().equals("3")) {
					View multipleCheckedLayout = inflater.inflate(R.layout.vendor_details_delivery, null);
					TextView leftTextView = (TextView) multipleCheckedLayout.findViewById(R.id.vendor_details_new_delivery);
					leftTextView.setText(facilities.getKey());

					String value = facilities.getValue();
					String[] multipleFacilitiesArray = value.split(",");
					LinearLayout multipleDeliveryFacilitiesContainer = (LinearLayout) multipleCheckedLayout.findViewById(R.id.vendor_detail_delivery_facitlites);
					for (int j = 0; j < multipleFacilitiesArray.length; j++) {
						LinearLayout venDetDeliveryLayout = (LinearLayout) inflater.inflate(R.layout.vendor_details_delivery_textview, null);
						TextView textView = (TextView) venDetDeliveryLayout.findViewById(R.id.vendor_details_delivery_tv);
						textView.setText(multipleFacilitiesArray[j]);
						multipleDeliveryFacilitiesContainer.addView(venDetDeliveryLayout);
					}
					vendorFacilitiesContainer.addView(multipleCheckedLayout);
				}
			}
		}
	}

	/**
	 * Adds one thumbnail per photo and fills a shared URL list in the same order, so each index
	 * matches its thumbnail. Taps come after the loop ends, so every listener sends the full list;
	 * with three photos, tapping the second opens the gallery at position 1 with all three URLs.
	 */
	protected void createVendorPhotosView(ArrayList<GetVendorDetailListPhotos> lstPhotos) {
		LayoutInflater inflater = LayoutInflater.from(mActivity);
		ImageLoader imageLoader = JDUtilityFunctions.getImageLoader(mActivity);
		// The photo strip uses the small placeholder rather than the larger one used for the
		// profile image.
		DisplayImageOptions imageOptions = JDUtilityFunctions.getDisplayImageOptionsInstanceWithPlaceHolder(R.drawable.small_image_place_holder);
		final ArrayList<String> imageUrls = new ArrayList<String>();
		for (int i = 0; i < lstPhotos.size(); i++) {
			View photoView = inflater.inflate(R.layout.vendor_review_image_view, null);
			final int position = i;
			ImageView photoImageView = (ImageView) photoView.findViewById(R.id.review_img);
			photoImageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Intent intent = new Intent(mActivity, FullScreenImageActivity.class);
					intent.putExtra("image_extra", imageUrls);
					intent.putExtra("position_extra", position);
					startActivity(intent);
				}
			});
			// The URL is added before the image load, and in the same order as the views, so the
			// positions stay aligned.
			imageUrls.add(lstPhotos.get(i).getVendorImage());
			JDUtilityFunctions.setImage(imageLoader, imageOptions, lstPhotos.get(i).getVendorImage(), photoImageView);
			vendorPhotosContainer.addView(photoView);
		}
	}

	/**
	 * The fees row is always shown; its value is the rupee-symbol string, a space and the price,
	 * with no check for an empty price.
	 */
	protected void setServiceCost() {
		View view = parentView.findViewById(R.id.service_detail_fees);
		TextView leftTextView = (TextView) view.findViewById(R.id.vendor_details_bothsidetext_left);
		leftTextView.setText("Fees");
		TextView rightTextView = (TextView) view.findViewById(R.id.vendor_details_bothsidetext_right);
		rightTextView.setText(getString(R.string.label_rupeessymbol) + " " + beanResult.getVendorPrice());
	}

	/**
	 * The row's text is set first and the row is then hidden when the speciality is null or empty;
	 * the timing and location rows below follow the same pattern.
	 */
	protected void setVendorSpeciality() {
		View view = parentView.findViewById(R.id.service_detail_speciality);
		TextView leftTextView = (TextView) view.findViewById(R.id.vendor_details_bothsidetext_left);
		leftTextView.setText("Speciality");
		TextView rightTextView = (TextView) view.findViewById(R.id.vendor_details_bothsidetext_right);
		rightTextView.setText(beanResult.getVendorSpeciality());
		if(beanResult.getVendorSpeciality() == null || beanResult.getVendorSpeciality().isEmpty()){
			view.setVisibility(LinearLayout.GONE);
		}
	}

	/**
	 * The label comes from a string resource here, while the other rows use literal labels.
	 */
	protected void setVendorTiming() {
		View view = parentView.findViewById(R.id.service_detail_timing);
		TextView leftTextView = (TextView) view.findViewById(R.id.vendor_details_bothsidetext_left);
		leftTextView.setText(getString(R.string.available_timing));

		TextView rightTextView = (TextView) view.findViewById(R.id.vendor_details_bothsidetext_right);
		rightTextView.setText(beanResult.getVendorAvailability());
		if(beanResult.getVendorAvailability() == null || beanResult.getVendorAvailability().isEmpty()){
			view.setVisibility(LinearLayout.GONE);
		}
	}

	protected void setVendorLocation() {
		View view = parentView.findViewById(R.id.service_detail_location);
		TextView leftTextView = (TextView) view.findViewById(R.id.vendor_details_bothsidetext_left);
		leftTextView.setText("Location");
		TextView rightTextView = (TextView) view.findViewById(R.id.vendor_details_bothsidetext_right);
		rightTextView.setText(beanResult.getVendorVisitArea());
		if(beanResult.getVendorVisitArea() == null || beanResult.getVendorVisitArea().isEmpty()){
			view.setVisibility(LinearLayout.GONE);
		}

	}

	/**
	 * The rating text and colour are left to setRatingColor; the row is hidden when the rating is
	 * null or empty.
	 */
	protected void setVendorRating() {
		View view = parentView.findViewById(R.id.service_detail_rating);
		TextView leftTextView = (TextView) view.findViewById(R.id.vendor_details_new_ratingTxt);
		leftTextView.setText("Rating");
		TextView rightTextView = (TextView) view.findViewById(R.id.vendor_detail_info_rating);
		JDUtilityFunctions.setRatingColor(mActivity, beanResult.getVendorRating(),rightTextView);
		if(beanResult.getVendorRating() == null || beanResult.getVendorRating().isEmpty()){
			view.setVisibility(LinearLayout.GONE);
		}

	}

	/**
	 * Fills the text rows straight from the bean without waiting for the web response; only the
	 * description block is hidden when its value is empty, while phone and address are set as they
	 * are.
	 */
	private void fillUIWithData(){
		if(beanResult != null) {
			JDUtilityFunctions.setText(mActivity, R.id.selected_service_name, beanResult.getVendorName());
			setServiceCost();
			setVendorSpeciality();
			setVendorTiming();
			setVendorLocation();
			setVendorRating();
			JDUtilityFunctions.setText(mActivity,R.id.selected_service_description , beanResult.getVendorDesc());
			if(beanResult.getVendorDesc() == null || beanResult.getVendorDesc().isEmpty()){
				descriptionParent.setVisibility(LinearLayout.GONE);
			}
			JDUtilityFunctions.setText(mActivity, R.id.vendor_phone,  beanResult.getVendorPhone());
			JDUtilityFunctions.setText(mActivity, R.id.vendor_detail_address,  beanResult.getVendorAddress());
		}
	}


	/**
	 * Only a RESULT_OK reply to request 123, the write-review screen, is handled; other results
	 * are ignored.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 123 && resultCode == Activity.RESULT_OK) {
			try {
				// Any failure here, such as the host not being a ServiceVendorDetailActivity or
				// key 1 not holding a review fragment, is caught and printed.
				SparseArray<Fragment> fragmentSparseArray = ((ServiceVendorDetailActivity) mActivity).getFragmentSparseArray();
				if (fragmentSparseArray != null && fragmentSparseArray.size() > 0) {
					// Key 1 of the activity's fragment array is taken to be the review fragment;
					// the pager is moved to that page before the result is passed on.
					VendorDetailsReviewFragment vendorDetailsReviewFragment = (VendorDetailsReviewFragment) fragmentSparseArray.get(1);
					((ServiceVendorDetailActivity) mActivity).mPager.setCurrentItem(1);
					vendorDetailsReviewFragment.onActivityResult(requestCode, resultCode, data);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
