/*
 * Feedback form: on creation it loads feedback categories from the server into a spinner and lets
 * the user pick one and enter a description. It then submits both with the stored social-media
 * user id and closes when the server replies. A text view sits in front of the spinner: tapping it
 * opens the spinner, and picking an item copies the item's name into that view and its id into
 * mCategoryId. Submission runs only after the category and description pass validation and a
 * network check. Without a network at start, a message dialog is shown and the category list stays
 * empty.
 */
package com.weldenia.activity;

import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.prinovan.weldenia.R;
import com.weldenia.adapter.MySpinnerAdapter;
import com.weldenia.beans.IdValueBean;
import com.weldenia.network.CallBackListener;
import com.weldenia.network.WebServiceAsynTask;
import com.weldenia.utils.CustomActionBar;
import com.weldenia.utils.JDConstants;
import com.weldenia.utils.JDUtilityFunctions;
import com.weldenia.utils.NetworkUtils;
import com.weldenia.utils.NoDefaultSpinner;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ContactUsActivity extends BaseActivity implements
		CustomActionBar.ActionBarCallbacks, View.OnClickListener {

	private NoDefaultSpinner mMerchantSelectCategory;
	/**
	 * onItemSelected indexes this list by spinner position, so the adapter's items must line up
	 * with it; each successful category response replaces it.
	 */
	private ArrayList<IdValueBean> mCategoryList;
	private TextView mMerchantSubmit, mMerchantSelectCategoryTextView;
	private EditText mDescEditText;
	/**
	 * Null until the user selects a category; it goes to validation at 731 before any submit.
	 */
	private String mCategoryId;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			setContentView(R.layout.activity_contactus);
			setCustomActionBar();
			initializeUI();

			// Starts empty so the list exists before any response arrives.
			mCategoryList = new ArrayList<IdValueBean>();
			if (NetworkUtils.isNetworkAvailable(ContactUsActivity.this)) {
				getCategoryList();
			} else {
				JDUtilityFunctions
						.showMsgDialog(ContactUsActivity.this, getResources()
								.getString(R.string.app_name), getResources()
								.getString(R.string.no_internet));
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void initializeUI() {
		// All four views must exist in activity_contactus, because the listeners below are
		// attached to them directly.
		mMerchantSelectCategory = (NoDefaultSpinner) findViewById(R.id.contactus_merchant_select_category);
		mMerchantSelectCategoryTextView = (TextView) findViewById(R.id.contactus_merchant_select_category_demo);
		mMerchantSubmit = (TextView) findViewById(R.id.contactus_merchant_submit);
		mDescEditText = (EditText) findViewById(R.id.contactus_merchant_description);

		mMerchantSelectCategoryTextView.setOnClickListener(this);
		mMerchantSubmit.setOnClickListener(this);
		mMerchantSelectCategory
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> parent,
							View view, int position, long id) {
						// The selected position maps straight into mCategoryList, giving both the
						// shown name and the id that is sent.
						mMerchantSelectCategoryTextView
								.setText(mCategoryList.get(position).getValue());
						mCategoryId = mCategoryList.get(position).getId();
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {
					}
				});
	}

	@Override
	public void setCustomActionBar() {
		CustomActionBar customActionBar = new CustomActionBar(
				ContactUsActivity.this);
		// The custom toolbar becomes the support action bar, titled Contact Us, with a back
		// button, empty subtext and no drawer toggle.
		setSupportActionBar((Toolbar) customActionBar.getCustomActionBarView());
		customActionBar.updateActionBar("Contact Us",
				JDConstants.BACKBUTTON, null);
		customActionBar.setBelowText("");
		customActionBar.hideDrawerToggleButton();
	}

	/**
	 * The action bar callbacks below are required by the interface, but this screen does nothing
	 * with them.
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
	public void onPipeSelected() {
	}

	@Override
	public void onSearchSelected() {
	}

	@Override
	public void onSkipSelected() {
	}

	private void getCategoryList() {
		try {
			// Sends an empty JSON body to the categories URL; the response is handled in
			// taskCompleted, and failures are only printed.
			WebServiceAsynTask asyncTask = new WebServiceAsynTask(
					ContactUsActivity.this, new CallBackListener() {

						@Override
						public void taskFailed(String error) {
							System.out.println(error);
						}

						@Override
						public void taskCompleted(String response) {
							System.out.println(response);
							try {
								JSONObject json = new JSONObject(response);
								// Only a "Success" value of "true" in any letter case is accepted;
								// any other response is ignored.
								if (json.getString("Success")
										.equalsIgnoreCase("true")) {
									JSONArray resultArray = json
											.getJSONArray("Result");
									// The old list is replaced before parsing, so an empty Result
									// array leaves the list empty and skips setCategoryAdapter.
									mCategoryList = new ArrayList<IdValueBean>();
									if (resultArray != null
											&& resultArray.length() > 0) {
										for (int i = 0; i < resultArray.length(); i++) {
											IdValueBean bean = new IdValueBean();
											JSONObject categoryJsonObject = resultArray
													.getJSONObject(i);
											// Each entry needs categoryID and categoryName. A
											// missing key throws JSONException, which is caught
											// below, so the entries parsed so far stay but no
											// adapter is set.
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
					}, JDConstants.GET_FEEDBACK_CATEGORIES_URL, new JSONObject(), true);
			asyncTask.execute();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void setCategoryAdapter() {
		if (mCategoryList != null && mCategoryList.size() > 0) {

			// Names are copied in list order, so spinner positions match list indices.
			String[] categoryNames = new String[mCategoryList.size()];
			for (int i = 0; i < mCategoryList.size(); i++) {
				categoryNames[i] = mCategoryList.get(i).getValue();
			}
			// The feedback_type string is passed to the adapter along with the names.
			MySpinnerAdapter spinnerArrayAdapter = new MySpinnerAdapter(
					ContactUsActivity.this, categoryNames,
					getString(R.string.feedback_type));
			mMerchantSelectCategory.setAdapter(spinnerArrayAdapter);
			int px = getResources().getDimensionPixelSize(R.dimen.margin_2);
			mMerchantSelectCategory.setPadding(px, px, px, px);
			mMerchantSelectCategory.setSelection(0);
		}
	}

	private void submitFeedBackToBackend(String desc) {

		// A failure to hide the keyboard is printed and does not stop the submission.
		try {
			JDUtilityFunctions
					.hideKeyboard(ContactUsActivity.this, mDescEditText);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Checks the network again right before building the request, even though onClick already
		// checked.
		boolean isInternetAvailable = JDUtilityFunctions
				.isNetworkAvailable(ContactUsActivity.this);
		if (isInternetAvailable) {
			JSONObject reqJsonObject = new JSONObject();
			try {
				// Sends an empty sender id when no user id is stored.
				String userId = PreferenceManager.getDefaultSharedPreferences(
						ContactUsActivity.this).getString(
						"user_id_social_media", "");
				reqJsonObject.put("senderId", userId);
				// receiverId, isAdmin and senderType are always sent as these fixed strings.
				reqJsonObject.put("receiverId", "0");
				reqJsonObject.put("isAdmin", "true");
				reqJsonObject.put("categoryId", mCategoryId);
				reqJsonObject.put("senderType", "5");
				reqJsonObject.put("description", desc);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Uses the constructor form that takes two flags and an empty Uri array.
			WebServiceAsynTask feedbackTask = new WebServiceAsynTask(
					ContactUsActivity.this, new CallBackListener() {

						@Override
						public void taskFailed(String error) {
							System.out.println(error);
						}

						@Override
						public void taskCompleted(String response) {
							System.out.println(response);
							try {
								JSONObject json = new JSONObject(response);
								// Shows the server's Message whatever the Success value, then
								// closes the screen. A response without Message is only printed,
								// and the screen stays open.
								String message = json
										.getString("Message");
								Toast.makeText(ContactUsActivity.this,
										message, Toast.LENGTH_LONG).show();
								finish();
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}, JDConstants.SEND_FEEDBACK_URL, reqJsonObject, true, true, new Uri[] {});
			feedbackTask.execute();
		} else {
			JDUtilityFunctions
					.showMsgDialog(ContactUsActivity.this, getResources()
							.getString(R.string.app_name), getResources()
							.getString(R.string.no_internet));
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Tapping the label opens the spinner's dropdown.
		case R.id.contactus_merchant_select_category_demo:
			mMerchantSelectCategory.performClick();
			break;
		case R.id.contactus_merchant_submit:
			// Validation runs before the network check, so invalid input never triggers a network
			// dialog.
			if (validateInputFields()) {
				if (NetworkUtils.isNetworkAvailable(ContactUsActivity.this)) {
					submitFeedBackToBackend(mDescEditText.getText().toString()
							.trim());
				} else {
					JDUtilityFunctions.showMsgDialog(ContactUsActivity.this,
							getResources().getString(R.string.app_name),
							getResources().getString(R.string.no_internet));
				}
			}
			break;
		}
	}

	private boolean validateInputFields() {
		// Because && short-circuits, the description is checked only after the category passes.
		return JDUtilityFunctions.validateInputFields(mCategoryId,
				ContactUsActivity.this, R.string.enter_feedbackcategory)
				&& JDUtilityFunctions.validateInputFields(
						mDescEditText.getText(), ContactUsActivity.this,
						R.string.enter_feedbackmessage);
	}
}
