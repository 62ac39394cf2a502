/*
 * Runs a mobile recharge screen: the user picks prepaid or postpaid, an operator and a circle, and
 * enters a number and an amount. An optional offer coupon is checked by a web service, and the
 * discount it returns locks and rewrites the amount field. Pressing recharge validates the form,
 * fetches an order ID through a shared callback holder, and then either opens a card payment
 * activity or, when the coupon covers the whole amount, skips payment. After a payment result or
 * the skipped payment, the recharge is posted to the server. The fields isRechargeClicked,
 * hasPayment, mAmountActual, mAmountResultType and offerValueSendToServer carry state between
 * these asynchronous steps, and the operator and circle lists are read from RechargeFragment's
 * static instance, which must exist before the view is built.
 */
package com.weldenia.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.sytetix.lib.utility.ServiceUtility;
import com.prinovan.weldenia.R;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.weldenia.activity.CCAvenueActivity;
import com.weldenia.activity.ILoginResultInterface;
import com.weldenia.activity.IRechargeInterface;
import com.weldenia.activity.WeldeNiaApplication;
import com.weldenia.activity.LoginSignupActivity;
import com.weldenia.beans.RechargeBean;
import com.weldenia.beans.fristdownloadoffer.DeviceUniqeID;
import com.weldenia.beans.getofferitems.GetOfferItemsBeanResult;
import com.weldenia.database.bean.OperatorBean;
import com.weldenia.network.CallBackListener;
import com.weldenia.network.WebServiceAsynTask;
import com.weldenia.utils.CustomActionBar;
import com.weldenia.utils.JDConstants;
import com.weldenia.utils.JDUtilityFunctions;
import com.weldenia.utils.NetworkUtils;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * All action bar callbacks are empty; clicks on the picker fields and the recharge button go
 * through onClick, and the coupon apply/cancel view has its own listener.
 */
public class MobileRechargeFragment extends Fragment implements
		CustomActionBar.ActionBarCallbacks, OnClickListener {

	/**
	 * Set only by newInstance, so getInstance returns the fragment created last that way, or null
	 * if only the constructor was used.
	 */
	public static MobileRechargeFragment instance;
	private Activity mAct;

	private TextView mSelectOperatorTextView;
	private TextView mSelectCircleTextView;
	private EditText mMobileNumebrEditTextView;
	private EditText mAmountEditTextView;

	private TextView mRrechargeButtonTextView;

	private RadioGroup rechargeTypeRadioGroup;
	private String mRechargeTypeString = "0"; // 0=>prepaid, 1=>postpaid

	/**
	 * Each list is read from RechargeFragment, and the picker dialog is built from the same list,
	 * so a tapped row's position indexes straight into it to find the code.
	 */
	private ArrayList<OperatorBean> mRechargeCircleBeanArrayList = new ArrayList<OperatorBean>();
	private ArrayList<OperatorBean> mRechargeOperatorBeanArrayList = new ArrayList<OperatorBean>();
	private ArrayList<OperatorBean> mRechargeErrorCodesBeanArrayList = new ArrayList<OperatorBean>();

	private Dialog mOperatorDialog;
	private String mAmount;
	/**
	 * Empty until a row is picked in the dialog; sent unchanged as the operator and circle codes
	 * of the recharge.
	 */
	private String mOperatorCode = "";
	private String mCircleCode = "";
	ArrayList<GetOfferItemsBeanResult> mOfferArrayList;
	/**
	 * Used as the order ID until the order ID service returns one; if that service delivers
	 * nothing, the previous value is kept.
	 */
	String mOrderID = "1";
	/**
	 * True once a coupon has been applied; validateInputFields then skips the amount value check,
	 * because the field may hold "0".
	 */
	private boolean isValidPromoCodeApplied = false;
	private EditText mApplyCodeEditText;
	private TextView mCodeResultTextView;
	private TextView mApplyCodeTextView;
	private String mOfferCoupon = "";
	/**
	 * False only while an applied coupon covers the full amount; prepareForCardPayment resets it
	 * to true every time it runs.
	 */
	boolean hasPayment = true;
	/**
	 * The amount typed before a coupon rewrote the field; the cancel action restores it, and it is
	 * sent as the recharge amount whenever a coupon is applied.
	 */
	String mAmountActual = "0";
	/**
	 * 0 means no coupon, 1 means the coupon covers the whole amount, 2 means a partial discount;
	 * callRechargeService uses it to pick the amount source.
	 */
	int mAmountResultType = 0;
	String couponCode = "";

	/**
	 * Stops a second tap from starting another order while one is in progress; every failure path
	 * and every completion path clears it.
	 */
	boolean isRechargeClicked = false;

	boolean isFirstDownload = false;

	public static MobileRechargeFragment newInstance() {
		MobileRechargeFragment fragment = new MobileRechargeFragment();
		instance = fragment;
		return fragment;
	}

	public static MobileRechargeFragment getInstance() {
		return instance;
	}

	public MobileRechargeFragment() {

	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mAct = activity;
	}

	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = null;

		try {
			// With a null parent, the root's XML layout params are not applied; if inflation
			// throws, null is returned and no view is created.
			v = inflater.inflate(R.layout.fragment_mobile_recharge, null);
		} catch (Exception e) {
			e.printStackTrace();

		}

		// The keys must match the ones the caller used; the coupon code read here is placed into
		// the coupon field by initUI.
		Bundle bundle = getArguments();
		if (bundle != null) {
			isFirstDownload = bundle.getBoolean("isFirstDownloadOffer");
			couponCode = bundle.getString("copounCode");
		}
		return v;

	}

	@SuppressLint("NewApi")
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {

		try {
			initUI(view);
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onViewCreated(view, savedInstanceState);
	}

	/**
	 * Binds the views, installs the listeners and loads the lists; this needs
	 * RechargeFragment.getInstance() to be non-null, and any exception it throws is caught and
	 * printed in onViewCreated.
	 */
	private void initUI(View v) {

		mSelectOperatorTextView = (TextView) v
				.findViewById(R.id.mobile_recharge_selectoperator_text);
		mSelectCircleTextView = (TextView) v
				.findViewById(R.id.mobile_recharge_selectcircle_text);
		mMobileNumebrEditTextView = (EditText) v
				.findViewById(R.id.mobile_recharge_mobile_edittext);
		mAmountEditTextView = (EditText) v
				.findViewById(R.id.mobile_recharge_amount_text);
		TextView tariffPlanTextView = (TextView) v
				.findViewById(R.id.mobile_recharge_tariffplan_text);
		mRrechargeButtonTextView = (TextView) v
				.findViewById(R.id.mobile_recharge_recharge_button);
		mCodeResultTextView = (TextView) v
				.findViewById(R.id.mobile_recharge_text_apply_code_result);
		mApplyCodeTextView = (TextView) v
				.findViewById(R.id.mobile_recharge_text_apply_code);
		mApplyCodeEditText = (EditText) v
				.findViewById(R.id.mobile_recharge_edittext_apply_code_here);

		manageRechargeTypeRadioGroup(v);

		manageTopupRadioGroup(v);

		mSelectOperatorTextView.setOnClickListener(this);
		mSelectCircleTextView.setOnClickListener(this);
		tariffPlanTextView.setOnClickListener(this);
		mRrechargeButtonTextView.setOnClickListener(this);

		// The prepaid list is loaded first because mRechargeTypeString starts as "0"; changing the
		// radio group swaps it.
		mRechargeOperatorBeanArrayList = RechargeFragment.getInstance()
				.getPrepaidCodesBeanArray();
		mRechargeCircleBeanArrayList = RechargeFragment.getInstance()
				.getCodeCircleBeanArray();

		mApplyCodeEditText.setText(couponCode);

		// Starts in "apply" mode: the result text is hidden and the code entry is visible, which
		// matches the applynow label the click handler expects.
		mCodeResultTextView.setText("");
		mCodeResultTextView.setVisibility(View.GONE);
		mApplyCodeEditText.setVisibility(View.VISIBLE);

		manageApplyCodeButtonEvent();
	}

	/**
	 * One view acts as both "apply" and "cancel", and its current text decides which branch runs.
	 * Apply needs a valid form and a non-empty code, then starts the coupon check. Cancel undoes
	 * everything validateCouponValue did.
	 */
	private void manageApplyCodeButtonEvent() {
		mApplyCodeTextView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {

				if (!NetworkUtils.isNetworkAvailable(mAct)) {
					JDUtilityFunctions.showMsgDialog(mAct,
							mAct.getString(R.string.app_name),
							getActivity().getResources().getString(
									R.string.no_internet));
				} else {

					if (validateInputFields()) {

						if (mApplyCodeTextView.getText().equals(
								getString(R.string.applynow))) {

							if (!mApplyCodeEditText.getText().toString()
									.equals("")) {

								callWebServiceForCouponCheck(createCouponCheckJson());

							} else {
								JDUtilityFunctions
										.showMsgDialog(
												mAct,
												getString(R.string.app_name),
												getString(R.string.enter_valid_code));
							}

						} else if (mApplyCodeTextView.getText().equals(
								getString(R.string.label_cancel))) {
							// Example: typing 200 and getting a 15 discount leaves the field at
							// "185.0"; cancel puts "200" back, clears the coupon state and makes
							// the field editable again.
							isRechargeClicked = false;
							mAmountResultType = 0;
							mApplyCodeTextView.setText(getString(R.string.applynow));
							mAmountEditTextView.setText(mAmountActual);
							isValidPromoCodeApplied = false;
							hasPayment = true;
							mOfferCoupon = "";
							offerValueSendToServer = "";

							mCodeResultTextView.setText("");
							mCodeResultTextView.setVisibility(View.GONE);
							mApplyCodeEditText.setVisibility(View.VISIBLE);
							mApplyCodeEditText.setText("");
							mAmountEditTextView.setEnabled(true);
							mAmountEditTextView.setFocusableInTouchMode(true);
							mAmountEditTextView.setInputType(InputType.TYPE_CLASS_NUMBER);
							mAmountEditTextView.setSelection(mAmountEditTextView.getText().length());
						}
					}else{
						// The form failed validation, so no recharge can be in progress.
						isRechargeClicked = false;
					}
				}
			}
		});
	}

	/**
	 * Registers a login callback on the application singleton, then either opens the login screen
	 * or goes straight to the coupon check. On login success the callback clears the shared holder
	 * and unregisters itself before resuming through callBackFromLogin.
	 */
	private void getLoginCheck() {

		ILoginResultInterface loginResultInterface = new ILoginResultInterface() {

			@Override
			public void onLoginSuccess() {

				if (ILoginResultInterface.mLoginHolderObject != null
						&& ILoginResultInterface.mLoginHolderObject.size() > 0) {
					ILoginResultInterface.mLoginHolderObject.clear();
				}

				if (WeldeNiaApplication.getInstance() != null) {
					WeldeNiaApplication.getInstance()
							.setLoginResultInterface(null);
				}

				callBackFromLogin();
			}

			@Override
			public void onLoginFailure() {

			}
		};

		// Clears any holder data and any callback left by an earlier screen before registering
		// this one, so a stale callback cannot fire.
		if (ILoginResultInterface.mLoginHolderObject != null) {
			ILoginResultInterface.mLoginHolderObject.clear();
		}

		if (WeldeNiaApplication.getInstance() != null) {
			WeldeNiaApplication.getInstance().setLoginResultInterface(null);
		}
		WeldeNiaApplication.getInstance().setLoginResultInterface(
				loginResultInterface);

		if (validateInputFields()) {

			SharedPreferences prefsObject = PreferenceManager
					.getDefaultSharedPreferences(mAct);
			String userId = prefsObject.getString(
					"user_id_social_media", "");
			String loginType = prefsObject.getString(
					"social_id_loginType", "");
			// The login screen opens only when both stored values are empty; if either one is
			// present, the user counts as logged in.
			if (userId.equalsIgnoreCase("") && loginType.equalsIgnoreCase("")) {
				Intent intent = new Intent(mAct, LoginSignupActivity.class);
				intent.putExtra("pref_class_name",
						MobileRechargeFragment.class.getSimpleName());
				startActivity(intent);
			} else {
				callBackFromLogin();
			}
		}
	}

	/**
	 * Public so that the login flow can resume the coupon check once the user has signed in.
	 */
	public void callBackFromLogin() {
		callOfferCodeAPI();
	}

	private void callOfferCodeAPI() {

		if (NetworkUtils.isNetworkAvailable(mAct)) {

			callWebServiceForCouponCheck(createCouponCheckJson());

		} else {
			JDUtilityFunctions.showMsgDialog(mAct,
					getString(R.string.app_name),
					getString(R.string.no_internet));
		}

	}

	/**
	 * Builds the coupon check request from the device IDs, the coupon text, the mobile number and
	 * the stored user ID. If a put throws, the exception is printed and the partly filled object
	 * is still returned.
	 */
	private JSONObject createCouponCheckJson() {

		DeviceUniqeID deviceUniqeID = WeldeNiaApplication.getInstance()
				.getDeviceUniqId();
		JSONObject couponCheckJson = new JSONObject();

		try {

			SharedPreferences prefsObject = PreferenceManager
					.getDefaultSharedPreferences(mAct);
			String userId = prefsObject.getString(
					"user_id_social_media", "");

			couponCheckJson.put("deviceType", "2");
			couponCheckJson.put("IMEINumber_RandomNumber",
					deviceUniqeID.getIMEINo());
			couponCheckJson
					.put("AndroidDeviceID_DeviceToken",
							deviceUniqeID.getHardwareId());
			couponCheckJson.put("MacAdd", deviceUniqeID.getMacAddress());

			couponCheckJson
					.put("offerCoupon", mApplyCodeEditText.getText());

			couponCheckJson.put("mobileNumber", mMobileNumebrEditTextView.getText()
					.toString());

			// No stored user means user ID "0".
			if (userId.equalsIgnoreCase("")) {
				userId = "0";
			}
			couponCheckJson.put("userId", userId);

		} catch (Exception e) {
			e.printStackTrace();
		}

		return couponCheckJson;
	}

	/**
	 * Sends the coupon check and handles the reply. If Success or isValid is false, the server's
	 * Message is shown. Otherwise the offer must have offerType "1" and meet the minimum order
	 * value; the discount is then computed and applied to the amount field.
	 */
	private void callWebServiceForCouponCheck(JSONObject couponCheckJson) {

		CallBackListener callBackListener = new CallBackListener() {

			@Override
			public void taskFailed(String error) {
				System.out.println(error);

			}

			@Override
			public void taskCompleted(String response) {

				// A null response is ignored. A missing field or an unparsable number throws, is
				// printed, and shows nothing to the user.
				if (response != null) {

					try {
						JsonParser jsonParser = new JsonParser();
						JsonObject jsonObject = jsonParser.parse(response)
								.getAsJsonObject();

						boolean success = jsonObject.get("Success")
								.getAsBoolean();
						String message = jsonObject.get("Message").getAsString();

						if (success) {

							JsonObject jsonObjectResult = jsonObject
									.getAsJsonObject("Result");

							boolean isValid = jsonObjectResult.get("isValid")
									.getAsBoolean();
							String offerValue = jsonObjectResult.get(
									"offerValue").getAsString();
							String minOfferValue = jsonObjectResult.get(
									"minOrderValue").getAsString();
							String discountType = jsonObjectResult.get(
									"discountType").getAsString();
							String maxDiscount = jsonObjectResult.get(
									"maxDiscount").getAsString();
							String offerType = jsonObjectResult.get("offerType")
									.getAsString();

							if (isValid) {

								// Offers whose offerType is not "1" are rejected with a local
								// message, not the server's message.
								if (offerType.equalsIgnoreCase("1")) {

									// Example: with minOrderValue "50" and an amount of 40, the
									// user sees "Recharge value should be greater than or equal
									// 50.".
									if (checkMinOrderValue(Double
											.parseDouble(minOfferValue))) {

										// The coupon text is stored only after the minimum check
										// passes, so only an accepted code goes with the recharge.
										mOfferCoupon = mApplyCodeEditText.getText()
												.toString();

										validateCouponValue(getActualOfferValue(
												discountType,
												Double.parseDouble(offerValue),
												Double.parseDouble(maxDiscount)));

									} else {

										message = "Recharge value should be greater than or equal "
												+ minOfferValue + ".";
										JDUtilityFunctions.showMsgDialog(mAct,
												getString(R.string.app_name),
												message);
									}

								} else {

									message = "This coupon is not valid for recharge";
									JDUtilityFunctions.showMsgDialog(mAct,
											getString(R.string.app_name),
											message);
								}

							} else {

								// there is a message for this condition in json
								JDUtilityFunctions.showMsgDialog(mAct,
										getString(R.string.app_name), message);
							}

						} else {

							// there is a message for this condition in json
							JDUtilityFunctions.showMsgDialog(mAct,
									getString(R.string.app_name), message);
						}

					} catch (Exception e) {
						e.printStackTrace();
					}
				}

			}
		};
		boolean isPostData = true;

		WebServiceAsynTask webServiceAsynTask = new WebServiceAsynTask(mAct,
				callBackListener, JDConstants.CHECKOFFERCOUPONAVAILABILITY_OFFER_ITEMS_URL,
				couponCheckJson, isPostData);
		webServiceAsynTask.execute();
	}

	/**
	 * Type "1" is a percentage of the current amount, capped by maxDiscount unless that is 0. Type
	 * "2" is a flat value. Any other type gives 0.0. Example: amount 200, offerValue 10 and
	 * maxDiscount 15 give 20, which is capped to "15.0". A string is returned because
	 * validateCouponValue both parses it and displays it.
	 */
	private String getActualOfferValue(String discountType, double offerValue,
			double maxDiscount) {

		String actualOfferValueString = "";
		double actualOfferValue = 0.0;
		double purchaseValue = 0.0;

		// An empty field counts as 0; non-numeric text throws, and the response handler catches
		// it.
		String amount = mAmountEditTextView.getText().toString();
		if (!amount.equals("")) {
			purchaseValue = Double.parseDouble(amount);
		}

		if (discountType.equals("1")) {
			actualOfferValue = (purchaseValue * offerValue) / 100;
			if (maxDiscount != 0) {
				if (actualOfferValue > maxDiscount)
					actualOfferValue = maxDiscount;
			}
		} else if (discountType.equals("2")) {
			actualOfferValue = offerValue;
		}
		actualOfferValueString = actualOfferValue + "";

		return actualOfferValueString;
	}

	/**
	 * Returns true when the amount is at least the minimum, so an equal amount passes; an empty
	 * field counts as 0 and passes only a minimum of 0.
	 */
	private boolean checkMinOrderValue(double minOderValue) {

		boolean isGreaterThanMinorderValue = false;
		double purchaseValue = 0.0;

		String amount = mAmountEditTextView.getText().toString();
		if (!amount.equals("")) {
			purchaseValue = Double.parseDouble(amount);
		}

		if (!(purchaseValue < minOderValue)) {
			isGreaterThanMinorderValue = true;
		}
		return isGreaterThanMinorderValue;
	}

	/**
	 * The discount as a string: sent to the server as the discount amount and shown in the result
	 * text; empty whenever no coupon is applied.
	 */
	String offerValueSendToServer = "";

	/**
	 * Saves the typed amount, then replaces the field with what is left to pay and locks it. If
	 * the discount is at least the amount, the field becomes "0" and no payment is needed (type
	 * 1). Otherwise the remainder is shown (type 2).
	 */
	private void validateCouponValue(String offerValue) {

		try {
			offerValueSendToServer = offerValue;
			double purchaseValue = 0.0;
			// This must be read before the field is overwritten below, or the cancel action and
			// the recharge request would lose the original amount.
			mAmountActual = mAmountEditTextView.getText().toString();
			String amount = mAmountEditTextView.getText().toString();
			if (!amount.equals("")) {
				purchaseValue = Double.parseDouble(amount);
			}
			double offerValueDub = Double.parseDouble(offerValue);
			if (offerValueDub>= purchaseValue) {

				mAmountResultType = 1;
				hasPayment = false;
				isValidPromoCodeApplied = true;
				mAmountEditTextView.setText("0");
				mAmountEditTextView.setEnabled(false);
				mAmountEditTextView.setFocusable(false);
				mAmountEditTextView.setInputType(InputType.TYPE_NULL);

			} else {

				mAmountResultType = 2;
				hasPayment = true;
				isValidPromoCodeApplied = true;

				purchaseValue -= offerValueDub;
				// Concatenating a double gives text such as "185.0"; prepareForCardPayment sends
				// this text to payment as the amount.
				mAmountEditTextView.setText(purchaseValue +"");
				mAmountEditTextView.setEnabled(false);
				mAmountEditTextView.setFocusable(false);
				mAmountEditTextView.setInputType(InputType.TYPE_NULL);
			}

			if (isValidPromoCodeApplied) {

				mCodeResultTextView.setVisibility(View.VISIBLE);
				mApplyCodeEditText.setVisibility(View.GONE);
				// Shows the label, the rupee symbol and the discount, for example "15.0".
				mCodeResultTextView.setText(getString(R.string.CouponValue)
						+ " "
						+ getResources().getString(R.string.label_rupeessymbol)
						+ offerValueSendToServer);
				// Once the label reads cancel, the next tap on this view runs the cancel branch.
				mApplyCodeTextView.setText(R.string.label_cancel);

			} else {

				mCodeResultTextView.setVisibility(View.VISIBLE);
				mApplyCodeEditText.setVisibility(View.GONE);
				mApplyCodeTextView.setText(R.string.label_cancel);
				mCodeResultTextView
						.setText(getString(R.string.label_invalidpromocodel));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Switching between prepaid and postpaid clears the number, the operator, the amount and all
	 * coupon state, then reloads the operator list for the new type. The codes of the two lists do
	 * not carry over.
	 */
	private void manageRechargeTypeRadioGroup(View v) {

		rechargeTypeRadioGroup = (RadioGroup) v
				.findViewById(R.id.mobile_recharge_radio_rechargetype_group);
		rechargeTypeRadioGroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {

						switch (checkedId) {
						case R.id.mobile_recharge_radio_prepaid:
							mRechargeTypeString = "0";
							mMobileNumebrEditTextView.setText("");
							mOperatorCode = "";
							mRrechargeButtonTextView
									.setText(getString(R.string.home_recharge));
							mSelectOperatorTextView
									.setText(getString(R.string.mobile_selecoperator));
							mSelectCircleTextView
									.setText(getString(R.string.mobile_selectcircle));
							mAmountEditTextView.setText("");
							mAmount = "";
							resetRechargeData();
							break;
						case R.id.mobile_recharge_radio_postpaid:
							mRechargeTypeString = "1";
							mMobileNumebrEditTextView.setText("");
							mOperatorCode = "";
							mSelectOperatorTextView
									.setText(R.string.mobile_selecoperator);
							mSelectCircleTextView
									.setText(getString(R.string.mobile_selectcircle));
							mRrechargeButtonTextView
									.setText(getString(R.string.label_proceedtobillpay));
							mAmountEditTextView.setText("");
							mAmount = "";
							resetRechargeData();
							break;
						default:
							break;
						}

						// Reloaded after the switch so that the picker positions line up with the
						// list for the selected type.
						if (mRechargeTypeString.equals("0")) {

							mRechargeOperatorBeanArrayList = RechargeFragment
									.getInstance().getPrepaidCodesBeanArray();

						} else {
							mRechargeOperatorBeanArrayList = RechargeFragment
									.getInstance().getPostPaidCodeBeanArray();
						}
					}
				});
	}

	private void manageTopupRadioGroup(View v) {

		RadioGroup topupRadioGroup = (RadioGroup) v
				.findViewById(R.id.mobile_recharge_radio_topuptype_group);
		topupRadioGroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						// top-up type selection has no effect
					}
				});
	}

	/**
	 * Always returns "0", whichever button is checked.
	 */
	public String getRadioButtonSelection() {
		return "0";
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


	/**
	 * The operator picker passes 1 to showDialog and the circle picker passes 2. The tariff view
	 * does nothing. The recharge button starts the order flow only while no recharge is in
	 * progress.
	 */
	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.mobile_recharge_selectoperator_text:
			showDialog(1);
			break;
		case R.id.mobile_recharge_selectcircle_text:
			showDialog(2);
			break;
		case R.id.mobile_recharge_tariffplan_text:
			
			break;
		case R.id.mobile_recharge_recharge_button:
			if (!NetworkUtils.isNetworkAvailable(mAct)) {
				JDUtilityFunctions.showMsgDialog(mAct,
						mAct.getString(R.string.app_name), getActivity()
								.getResources().getString(R.string.no_internet));
			} else {
				// The guard is set before the asynchronous order ID call; the callbacks or a
				// validation failure clear it.
				if (!isRechargeClicked) {
					isRechargeClicked = true;
					getOrderIDForRechage();
				}
			}
			break;
		}

	}

	/**
	 * Clears the shared result holder and any login callback on the application, then validates
	 * the form and asks for an order ID. On receipt, the first holder element becomes mOrderID and
	 * payment is prepared; failure only releases the guard.
	 */
	private void getOrderIDForRechage() {

		IRechargeInterface getRechargeIDInterface = new IRechargeInterface() {

			@Override
			public void onRechargeIdReceived() {



				// If the holder is empty, mOrderID keeps its previous value, which starts as "1".
				if (IRechargeInterface.mRechargeHolderObject != null&& IRechargeInterface.mRechargeHolderObject.size() > 0) {
					mOrderID = (String) IRechargeInterface.mRechargeHolderObject.get(0);
				}
				IRechargeInterface.mRechargeHolderObject.clear();

				if (WeldeNiaApplication.getInstance() != null) {
					WeldeNiaApplication.getInstance().setLoginResultInterface(null);
				}
				prepareForCardPayment();
				isRechargeClicked = false;
			}

			@Override
			public void onRechargeIdFailed() {
				isRechargeClicked = false;
			}
		};

		if (IRechargeInterface.mRechargeHolderObject != null) {
			IRechargeInterface.mRechargeHolderObject.clear();
		}

		if (WeldeNiaApplication.getInstance() != null) {
			WeldeNiaApplication.getInstance().setLoginResultInterface(null);
		}

		if (validateInputFields()) {
			JDUtilityFunctions.callOrderIDService(mAct, getRechargeIDInterface);
		}else{
			isRechargeClicked = false;
		}
	}


	/**
	 * Reads the amount field, which after a coupon holds the discounted amount. If payment is
	 * needed and the amount is non-empty, it opens the card payment activity with request code 1.
	 * Otherwise it goes straight to the recharge call. hasPayment is reset to true at the end, so
	 * a later attempt pays by card unless a coupon is applied again.
	 */
	private void prepareForCardPayment() {

		mAmount = mAmountEditTextView.getText().toString();

		// The trimmed amount must be non-empty, or no payment activity is started and nothing else
		// happens.
		String vAmount = ServiceUtility.chkNull(mAmount + "").toString()
				.trim();

		if (validateInputFields()) {
			if (hasPayment) {
				if (!vAmount.equals("")) {
					Intent intent = new Intent(mAct, CCAvenueActivity.class);
					intent.putExtra("amount", "" + mAmount); // amount
					intent.putExtra("order_id", "" + mOrderID); // order id
					startActivityForResult(intent, 1);
				}
			} else if (!hasPayment) { // if amount 0 for recharge
				hasPayment = true;
				callRechargeService(mOrderID);
			}
		}else{
			isRechargeClicked = false;
		}
		hasPayment = true; 
	}

	/**
	 * The payment activity must return this value in the result extra before the recharge is
	 * placed.
	 */
	private final int CCAVENUECODE = 398275;

	/**
	 * Only request code 1, RESULT_OK and a matching result extra lead to the recharge call;
	 * cancelled or other results do nothing.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		if (requestCode == 1 && resultCode == Activity.RESULT_OK) {

			if (data.getIntExtra("ccavenue.recharge.result", 0) == CCAVENUECODE) {
				callRechargeService(mOrderID);
				isRechargeClicked = false;
			}
		}
	}

	/**
	 * Method 1 builds the operator picker and method 2 the circle picker, from freshly reloaded
	 * lists. A null list returns without a dialog, and a missing RechargeFragment gives an empty
	 * picker. The dialog is built only when none is held; otherwise the held one is shown again.
	 */
	private void showDialog(final int method) {

		if (mOperatorDialog == null) {

			final String[] pickerNames;
			ArrayList<String> pickerNameList = new ArrayList<String>();

			if (RechargeFragment.getInstance() != null) {
				mRechargeErrorCodesBeanArrayList = RechargeFragment
						.getInstance().getErrorCodeBeanArray();

				if (method == 2) { // Circle
					mRechargeCircleBeanArrayList = RechargeFragment
							.getInstance().getCodeCircleBeanArray();
					if (mRechargeCircleBeanArrayList == null)
						return;

					for (int i = 0; i < mRechargeCircleBeanArrayList.size(); i++) {
						String circleName = mRechargeCircleBeanArrayList.get(i)
								.getOperator();
						pickerNameList.add(circleName);
					}

				} else if (method == 1) { // Operator

					if (mRechargeTypeString.equals("0")) { // prepaid
						mRechargeOperatorBeanArrayList = RechargeFragment
								.getInstance().getPrepaidCodesBeanArray();
						if (mRechargeOperatorBeanArrayList == null)
							return;

						for (int i = 0; i < mRechargeOperatorBeanArrayList
								.size(); i++) {
							String operatorName = mRechargeOperatorBeanArrayList
									.get(i).getOperator();
							pickerNameList.add(operatorName);
						}

					} else { // postpaid
						mRechargeOperatorBeanArrayList = RechargeFragment
								.getInstance().getPostPaidCodeBeanArray();

						if (mRechargeOperatorBeanArrayList == null)
							return;

						for (int i = 0; i < mRechargeOperatorBeanArrayList
								.size(); i++) {
							String operatorName = mRechargeOperatorBeanArrayList
									.get(i).getOperator();
							pickerNameList.add(operatorName);
						}
					}
				}
			}

			// Names are added in list order, so position i in the adapter is element i of the list
			// that supplies the code.
			pickerNames = pickerNameList.toArray(new String[pickerNameList.size()]);

			mOperatorDialog = new Dialog(mAct);
			mOperatorDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

			View view = mAct.getLayoutInflater().inflate(
					R.layout.location_picker_dialog, null);
			ListView pickerListView = (ListView) view
					.findViewById(R.id.location_header_listview);
			final ArrayAdapter<String> adapter = new ArrayAdapter<String>(mAct,
					android.R.layout.simple_list_item_1, pickerNames);

			pickerListView.setAdapter(adapter);

			TextView headerText = (TextView) view
					.findViewById(R.id.location_header_text);

			if (method == 1)
				headerText.setText("Select Operator");
			else
				headerText.setText("Select Circle");

			ImageView crossImage = (ImageView) view
					.findViewById(R.id.location_header_cross);

			pickerListView.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {

					// The reference is cleared after each selection, close or cancel, so the next
					// call rebuilds the dialog for whichever method is asked for.
					mOperatorDialog.dismiss();
					if (method == 1) {

						mSelectOperatorTextView.setText(pickerNames[position]);
						mOperatorCode = mRechargeOperatorBeanArrayList.get(
								position).getCode();
					} else if (method == 2) {
						mSelectCircleTextView.setText(pickerNames[position]);
						mCircleCode = mRechargeCircleBeanArrayList
								.get(position).getCode();
					}
					mOperatorDialog = null;
				}
			});

			crossImage.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					mOperatorDialog.dismiss();
					mOperatorDialog = null;
				}
			});

			mOperatorDialog.setContentView(view);
			mOperatorDialog.setCancelable(true);
			mOperatorDialog.setCanceledOnTouchOutside(true);
			mOperatorDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					mOperatorDialog = null;
				}
			});
		}

		mOperatorDialog.show();
	}

	/**
	 * Needs the network and a valid form. With no coupon, the amount comes from the field; with a
	 * coupon, it is the pre-discount amount, and the discount is sent separately. Example: typed
	 * 200 with a 15 discount sends amount "200" and discount "15.0". The category is PREPAID
	 * unless postpaid is checked, which also blanks stdcode. The keyboard is hidden in both
	 * network branches.
	 */
	private void callRechargeService(String orderid) {

		try {

			if (JDUtilityFunctions.isNetworkAvailable(mAct)) {

				if (validateInputFields()) {

						if (mAmountResultType == 0) {
							mAmount = mAmountEditTextView.getText().toString();
						} else if (mAmountResultType == 2
								|| mAmountResultType == 1) {

							mAmount = "" + mAmountActual;

						}

						RechargeBean bean = new RechargeBean();
						bean.setCategory("PREPAID");
						if (rechargeTypeRadioGroup.getCheckedRadioButtonId() == R.id.mobile_recharge_radio_postpaid) {
							bean.setStdcode("");
							bean.setCategory("POSTPAID");
						}
						bean.setNumber(mMobileNumebrEditTextView.getText()
								.toString());
						bean.setOperatorCode(mOperatorCode);
						bean.setCirclecode(mCircleCode);
						bean.setAmount(mAmount);
						bean.setOfferCoupon(mOfferCoupon);
						bean.setOrderid(orderid);
						bean.setDiscountAmount(offerValueSendToServer);

						callPlaceRechargeHistory(bean);
				}else{
					isRechargeClicked = false;
				}

			} else {
				JDUtilityFunctions.showMsgDialog(mAct,
						getResources().getString(R.string.app_name),
						getResources().getString(R.string.no_internet));
			}
			JDUtilityFunctions.hideKeyboard(mAct, mAmountEditTextView);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Whatever the outcome, the form is reset and a message is shown. A false Success shows the
	 * server's Message, and a parse error is routed to taskFailed, which shows the not-confirmed
	 * message.
	 */
	protected void callPlaceRechargeHistory(RechargeBean bean) {

		CallBackListener callBackListener = new CallBackListener() {

			@Override
			public void taskFailed(String error) {
				resetRechargeData();
				JDUtilityFunctions.showMsgDialog(mAct,
						mAct.getString(R.string.app_name), mAct.getString(R.string.recharge_not_confirmed));
			}

			@SuppressWarnings("deprecation")
			@Override
			public void taskCompleted(String response) { // Success service

				try {

					JSONObject jsonObject = new JSONObject(response);
					String success = jsonObject.getString("Success");
					String message = jsonObject.getString("Message");
					
					// Success is read as a string and compared with "true" ignoring case.
					if (success.equalsIgnoreCase("true")) {
						resetRechargeData();
						JDUtilityFunctions.showMsgDialog(mAct,
								mAct.getString(R.string.app_name), message);
					} else {
						resetRechargeData();
						// Set Message from json
						JDUtilityFunctions.showMsgDialog(mAct,
								mAct.getString(R.string.app_name), message);
					}
				} catch (Exception e) {
					e.printStackTrace();
					taskFailed(e.toString());
				}
			}
		};

		JDUtilityFunctions.callPlaceRechargeHistory(bean, mAct, callBackListener);
	}

	/**
	 * Returns the form and all coupon and payment state to their initial values, and releases the
	 * recharge guard so the button works again.
	 */
	private void resetRechargeData() {

		isRechargeClicked = false;
		mMobileNumebrEditTextView.setText("");
		mAmountEditTextView.setText("");
		mSelectOperatorTextView.setText(getString(R.string.mobile_selecoperator));
		mSelectCircleTextView.setText(getString(R.string.mobile_selectcircle));

		mAmountEditTextView.setEnabled(true);
		mAmountEditTextView.setFocusableInTouchMode(true);
		mAmountActual = "0";
		isValidPromoCodeApplied = false;
		hasPayment = true;
		mOfferCoupon = "";
		offerValueSendToServer = "";

		mApplyCodeEditText.setVisibility(View.VISIBLE);
		mApplyCodeTextView.setText(getString(R.string.applynow));

		mApplyCodeEditText.setText("");
		mCodeResultTextView.setText("");
		mCodeResultTextView.setVisibility(View.GONE);
		mAmountResultType = 0;
		// Restores numeric entry, which validateCouponValue had replaced with TYPE_NULL.
		mAmountEditTextView.setInputType(InputType.TYPE_CLASS_NUMBER);
		mAmountEditTextView.setSelection(mAmountEditTextView.getText().length());
	}

	/**
	 * Runs the checks in a fixed order: mobile number present, circle text, mobile number length
	 * (bounds 9 and 11), amount present, amount value, operator text. It stops at the first
	 * failing check, clears isRechargeClicked and returns false; it returns true only when every
	 * check passes.
	 */
	private boolean validateInputFields() {

		if (!JDUtilityFunctions.validateInputFields(
				mMobileNumebrEditTextView, mAct, R.string.enter_mobilenumber)) {
			
			isRechargeClicked = false;

		} else if (!JDUtilityFunctions.validateInputFields(
				mSelectCircleTextView.getText(), mAct,
				R.string.enter_valid_circlename)) {
			
			isRechargeClicked = false;

		} else if (!JDUtilityFunctions.validateNumberFieldLength(
				mMobileNumebrEditTextView.getText(), mAct,
				R.string.enter_valid_mobilenumber, 9, 11)) {
			
			isRechargeClicked = false;

		} else if (!JDUtilityFunctions.validateInputFields(mAmountEditTextView,
				mAct, R.string.enter_amount)) {
			
			isRechargeClicked = false;

		} else if (!isValidPromoCodeApplied &&
		!JDUtilityFunctions.validateInputFieldValue(mAmountEditTextView, mAct,
				R.string.enter_amountvalid)) {
			
			isRechargeClicked = false;

		} else if (!JDUtilityFunctions.validateInputFields(
				mSelectOperatorTextView.getText(), mAct, R.string.enter_operator)) {
			
			isRechargeClicked = false;

		} else {
			return true;
		}
		return false;
	}



}
