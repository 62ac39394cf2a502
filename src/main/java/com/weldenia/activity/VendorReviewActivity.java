/*
 * Shows a vendor's reviews in a list that loads further pages as the user scrolls. onCreate reads
 * the vendor id, attaches the endless scroll listener and requests page 0. Each scroll-triggered
 * load first raises pagination and then posts again. Every successful response is parsed with Gson
 * and appended to mReviews. The adapter is created on the first successful response and only
 * notified afterwards. The action bar shows a fixed title with a back button, and cart and search
 * actions do nothing here.
 */
package com.weldenia.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.prinovan.weldenia.R;
import com.google.gson.Gson;
import com.weldenia.adapter.VendorReviewAdapter;
import com.weldenia.beans.getvendorreviews.GetVendorReviewsBeanResponse;
import com.weldenia.beans.getvendorreviews.GetVendorReviewsBeanResult;
import com.weldenia.network.CallBackListener;
import com.weldenia.network.WebServiceAsynTask;
import com.weldenia.utils.CustomActionBar;
import com.weldenia.utils.EndlessScrollListener;
import com.weldenia.utils.JDConstants;
import com.weldenia.utils.JDUtilityFunctions;
import com.weldenia.utils.NetworkUtils;

import java.util.ArrayList;

import org.json.JSONObject;

public class VendorReviewActivity extends BaseActivity implements
		CustomActionBar.ActionBarCallbacks {

	private ListView mListView;
	private ArrayList<GetVendorReviewsBeanResult> mReviews;
	private String vendorId;
	VendorReviewAdapter adapter;
	/**
	 * Sent as mPage; starts at 0 for the first request and rises by one for each online
	 * scroll-triggered load.
	 */
	private int pagination = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_vendor_review);
		setCustomActionBar();
		mReviews = new ArrayList<GetVendorReviewsBeanResult>();
		mListView = (ListView) findViewById(R.id.vendor_review_list);
		// mEndlessScrollListener is a field initializer, so it already exists when onCreate
		// attaches it.
		mListView.setOnScrollListener(mEndlessScrollListener);

		try {
			if (getIntent() != null && getIntent().hasExtra("vendor_id")) {
				vendorId = getIntent().getStringExtra("vendor_id");
			}
		} catch (Exception e) {
		}
		// Without a vendor_id extra, a fixed default id is used, so the request always carries a
		// vendorId.
		if (vendorId == null) {
			vendorId = "2";
		}
		callGetReviewApi();

	}

	private void callGetReviewApi() {
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("vendorId", vendorId);
			// Sent as a string, as the vendor page's review tab does.
			jsonObject.put("mPage", pagination + "");
			// Offline, nothing is sent and a message dialog is shown instead.
			if (NetworkUtils.isNetworkAvailable(this)) {
				callWebServiceForReviews(jsonObject);
			} else {
				JDUtilityFunctions.showMsgDialog(this, getResources()
						.getString(R.string.app_name), getResources()
						.getString(R.string.no_internet));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private void callWebServiceForReviews(JSONObject jsonObject) {
		// The task posts jsonObject to the reviews URL and reports through this listener;
		// taskFailed is empty, so a failed page leaves the list as it was.
		WebServiceAsynTask reviewsTask = new WebServiceAsynTask(this,
				new CallBackListener() {

					@Override
					public void taskFailed(String error) {

					}

					@Override
					public void taskCompleted(String response) {
						try {
							Gson gson = new Gson();
							// A malformed response or a null result list throws before anything is
							// added, and the catch leaves mReviews and the list unchanged.
							GetVendorReviewsBeanResponse vendorReviewsResponse = gson
									.fromJson(response,
											GetVendorReviewsBeanResponse.class);
							// Only successful responses are used. Results are appended to mReviews,
							// so every completed call adds to what is already shown.
							if (vendorReviewsResponse.isSuccess()) {
								mReviews.addAll(vendorReviewsResponse
										.getResult());
								// If we have existing adapter, just notify about
								// change
								if (adapter == null) {
									adapter = new VendorReviewAdapter(
											VendorReviewActivity.this, mReviews,
											vendorId);
									mListView.setAdapter(adapter);
								} else {
									adapter.notifyDataSetChanged();
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}

					}
				}, JDConstants.GET_VENDOR_REVIEWS_URL, jsonObject, true);
		reviewsTask.execute();

	}

	/**
	 * Builds a non-cancelable, translucent dialog showing msg; its OK button dismisses the dialog
	 * and finishes the activity.
	 */
	private void showExitDialog(String msg) {
		final Dialog dialog = new Dialog(this,
				android.R.style.Theme_Translucent_NoTitleBar);

		dialog.setCancelable(false);
		dialog.setContentView(R.layout.dialog_okmessage_popup);

		TextView messageText = (TextView) dialog
				.findViewById(R.id.dialog_confirmation_popup_text_confirmationmessage);
		messageText.setText(msg);

		Button okButton = (Button) dialog
				.findViewById(R.id.dialog_confirmation_popup_text_confirmbutton);
		okButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					dialog.dismiss();
					finish();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		dialog.show();
	}

	/**
	 * Runs as the list nears its end. When online it advances pagination before requesting, so the
	 * second load sends mPage "1". Offline it shows a toast and leaves pagination as is, so a
	 * later scroll asks for the same page.
	 */
	EndlessScrollListener mEndlessScrollListener = new EndlessScrollListener() {

		@Override
		public void onLoadMore(int page, int totalItemsCount) {
			if (NetworkUtils.isNetworkAvailable(VendorReviewActivity.this)) {
				pagination = pagination + 1;
				callGetReviewApi();
			} else {
				JDUtilityFunctions.showToastMessage(VendorReviewActivity.this,
						getString(R.string.no_internet));
			}
		}
	};

	@Override
	public void setCustomActionBar() {

		// The bar object is local, so nothing else in this activity can change it after setup.
		CustomActionBar customActionBar = new CustomActionBar(this);
		setSupportActionBar((Toolbar) customActionBar.getCustomActionBarView());
		customActionBar.updateActionBar("Vendor Reviews", JDConstants.BACKBUTTON, this);
		customActionBar.setBelowText("");
		customActionBar.hideDrawerToggleButton();

	}

	@Override
	public void initializeUI() {

	}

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
	public void onSearchSelected() {

	}

	@Override
	public void onSkipSelected() {

	}

}
