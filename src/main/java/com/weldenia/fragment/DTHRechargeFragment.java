/*
 * Runs a DTH recharge form. The user picks an operator and a circle from lists held by
 * RechargeFragment, enters a subscriber number and an amount, and may apply a coupon that the
 * server checks and that lowers the amount or makes it zero. Tapping recharge first fetches an
 * order ID. It then either opens the card payment activity and waits for its result, or places the
 * recharge at once when the coupon made it free. Coupon state is kept in shared fields that
 * resetRechargeData and the cancel path set back to their defaults, and isRechargeClicked blocks
 * repeat taps until a failure or the finish clears it.
 */
package com.weldenia.fragment;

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
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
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

public class DTHRechargeFragment extends Fragment implements CustomActionBar.ActionBarCallbacks {
	private TextView mSelectOperatorTextView;
	private TextView mSelectCircleTextView;
	/**
	 * Circle choices copied from RechargeFragment. A picker row position indexes this list to find
	 * the circle code.
	 */
	private ArrayList<OperatorBean> mRechargeCircleBeanArrayList = new ArrayList<OperatorBean>();
	/**
	 * DTH operator choices from RechargeFragment, read again each time the operator picker is
	 * built so that its indexes match the rows shown.
	 */
	private ArrayList<OperatorBean> mRechargeOperatorBeanArrayList = new ArrayList<OperatorBean>();
	private ArrayList<OperatorBean> mRechargeErrorCodesBeanArrayList = new ArrayList<OperatorBean>();
	private EditText mSubscriberNumberEditTextView;
	private EditText mAmountEditTextView;
	/**
	 * One picker dialog at a time. It is set to null on selection, close or cancel, so the next
	 * showDialog call builds a fresh one.
	 */
	private Dialog mOperatorDialog;
	/**
	 * Codes taken from the chosen picker rows and sent in the RechargeBean. They stay empty until
	 * a row is picked.
	 */
	private String mOperatorCode = "";
	private String mCircleCode = "";
	/**
	 * Holds the fragment made by newInstance, so other classes can reach it through getInstance.
	 * It is overwritten each time newInstance runs.
	 */
	public static DTHRechargeFragment instance;
	/**
	 * Order ID sent to payment and recharge. It keeps its start value until the order ID callback
	 * supplies one.
	 */
	private String mOrderID = "1";
	/**
	 * True once a coupon has changed the amount. Input validation then skips the amount value
	 * check, because the field may read "0".
	 */
	private boolean isValidPromoCodeApplied = false;
	private EditText mApplyCodeEditText;
	private TextView mApplyCodeTextView;
	private TextView mCodeResultTextView;
	/**
	 * Coupon text stored only after the server accepts it. This value, not the edit box, goes into
	 * the RechargeBean.
	 */
	private String mOfferCoupon = "";
	/**
	 * Guard against double taps on recharge. Every failure path and resetRechargeData set it back
	 * to false.
	 */
	boolean isRechargeClicked = false;
	String couponCode = "";
	/**
	 * False only when a coupon covers the whole amount. That tells prepareForCardPayment to skip
	 * the payment screen.
	 */
	boolean hasPayment = true;
	/**
	 * Amount typed before the coupon was applied. Cancel restores it to the field, and a
	 * discounted or free recharge reports it to the server.
	 */
	String mAmountActual = "0";
	/**
	 * Decides where callRechargeService reads the amount: 0 reads the field, 1 (free) and 2
	 * (discounted) read mAmountActual.
	 */
	int mAmountResultType = 0;// normal
	ArrayList<GetOfferItemsBeanResult> mOfferArrayList;
	boolean isFirstDownload = false;
	/**
	 * Discount computed by getActualOfferValue, such as "30.0". It is shown in the result label
	 * and sent as the discount amount.
	 */
	String offerValueSendToServer = "";
	private String mAmount;
	Activity activity;
	/**
	 * The value the payment activity must return under "ccavenue.recharge.result" before
	 * onActivityResult places the recharge.
	 */
	private final int CCAVENUECODE = 398275;

	public DTHRechargeFragment() {
	}

	/**
	 * Use this factory rather than the constructor so that getInstance returns this fragment.
	 */
	public static DTHRechargeFragment newInstance() {
		DTHRechargeFragment fragment = new DTHRechargeFragment();
		instance = fragment;
		return fragment;
	}

	public static DTHRechargeFragment getInstance() {
		return instance;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = null;
		try {
			// Inflated with no parent, so layout params from the container are not applied. If
			// inflation fails, the exception is only printed and null is returned.
			v = inflater.inflate(R.layout.fragment_dth_recharge, null);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Arguments are read here, before onViewCreated calls initUI, so couponCode is already set
		// when initUI fills the coupon box with it.
		Bundle bundle = getArguments();
		if (bundle != null) {
			isFirstDownload = bundle.getBoolean("isFirstDownloadOffer");
			couponCode = bundle.getString("copounCode");
		}

		return v;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		try {
			// Any failure in binding, such as RechargeFragment.getInstance() returning null, is
			// printed and leaves the form partly wired.
			initUI(view);
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onViewCreated(view, savedInstanceState);
	}

	/**
	 * Bind the views and set up their listeners.
	 *
	 * @param v
	 */
	private void initUI(View v) {
		// The fields below are used by every validation and payment step. initUI must run before
		// any listener can fire.
		mSelectOperatorTextView = (TextView)v.findViewById(R.id.dth_recharge_selectoperator_text);
		mSelectCircleTextView = (TextView)v.findViewById(R.id.mobile_recharge_selectcircle_text);
		mSubscriberNumberEditTextView = (EditText)v.findViewById(R.id.dth_recharge_mobile_edittext);
		// Needs RechargeFragment to exist already. Its getInstance result is dereferenced without
		// a check.
		mRechargeOperatorBeanArrayList = RechargeFragment.getInstance().getCodeDTHOperatorBeanArray();

		mAmountEditTextView = (EditText)v.findViewById(R.id.dth_recharge_amount_text);
		TextView rechargeButtonTextView = (TextView)v.findViewById(R.id.dth_recharge_recharge_button);

		mSelectOperatorTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 1 selects the operator picker and 2 selects the circle picker. showDialog keys
				// its list source and its selection target on this value.
				showDialog(1);

			}
		});

		mSelectCircleTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showDialog(2);

			}
		});

		rechargeButtonTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!NetworkUtils.isNetworkAvailable(activity)) {
					JDUtilityFunctions.showMsgDialog(activity,
							activity.getString(R.string.app_name),
							getActivity().getResources().getString(R.string.no_internet));
				} else {
					// Only the first tap starts the order ID request. Later taps are ignored until
					// some path clears isRechargeClicked.
					if (!isRechargeClicked) {
						isRechargeClicked = true;
						getOrderIDForRechage();
					}
				}
			}
		});

		mRechargeCircleBeanArrayList = RechargeFragment.getInstance().getCodeCircleBeanArray();
		mCodeResultTextView = (TextView)v.findViewById(R.id.mobile_recharge_text_apply_code_result);
		mApplyCodeTextView = (TextView)v.findViewById(R.id.mobile_recharge_text_apply_code);
		mApplyCodeEditText = (EditText)v.findViewById(R.id.mobile_recharge_edittext_apply_code_here);
		// Fills in any coupon passed in the "copounCode" argument. The user still has to press
		// apply to check it.
		mApplyCodeEditText.setText(couponCode);

		mCodeResultTextView.setText("");
		mCodeResultTextView.setVisibility(View.GONE);
		mApplyCodeEditText.setVisibility(View.VISIBLE);

		manageApplyCodeButtonEvent();

	}

	/**
	 * Apply the entered coupon code, or cancel an applied one.
	 */
	private void manageApplyCodeButtonEvent() {
		// One button toggles between apply and cancel. Its current label, compared with the string
		// resources, selects the action.
		mApplyCodeTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (!NetworkUtils.isNetworkAvailable(activity)) {
					JDUtilityFunctions.showMsgDialog(activity,
							activity.getString(R.string.app_name),
							getActivity().getResources().getString(R.string.no_internet));
					return;
				}

				// The number, circle, operator and amount must be valid first, because the coupon
				// check sends the number and compares against the amount.
				if (validateInputFields()) {

					if ((mApplyCodeTextView.getText().equals(getString(R.string.applynow)))) {
						if (!mApplyCodeEditText.getText().toString().equals("")) {
							// Sends only non-empty codes. An empty box shows the enter_valid_code
							// message without any network call.
							callWebServiceForCouponCheck(createCouponCheckJson());
						} else {
							JDUtilityFunctions.showMsgDialog(activity, getString(R.string.app_name),
									getString(R.string.enter_valid_code));
						}
					} else {
						// Cancel undoes validateCouponValue: it puts back the amount typed before
						// the coupon, clears all coupon fields, and makes the amount editable
						// again.
						if ((mApplyCodeTextView.getText().equals(getString(R.string.label_cancel)))) {
							isRechargeClicked = false;
							mAmountResultType = 0;
							mApplyCodeTextView.setText(getString(R.string.applynow));
							// mAmountActual holds the pre-coupon amount saved in
							// validateCouponValue, for example "500" after the field showed
							// "470.0".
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

					}

				} else {
					isRechargeClicked = false;
				}
			}
		});
	}

	/**
	 * Registers a login callback on the application object, then opens login only when no stored
	 * social user ID or login type exists. Otherwise it goes straight on to the coupon check.
	 */
	private void getLoginCheck() {
		ILoginResultInterface loginResultInterface = new ILoginResultInterface() {
			@Override
			public void onLoginFailure() {
			}

			@Override
			public void onLoginSuccess() {
				// Clears the shared login holder and unregisters itself, so a later login does not
				// call back into this fragment again.
				if ((mLoginHolderObject != null) && (mLoginHolderObject.size() > 0)) {
					mLoginHolderObject.clear();
				}
				if (WeldeNiaApplication.getInstance() != null) {
					WeldeNiaApplication.getInstance().setLoginResultInterface(null);
				}

				callBackFromLogin();
			}
		};

		// Clears any holder data and callback left from an earlier request before registering the
		// new one.
		if (ILoginResultInterface.mLoginHolderObject != null)
			ILoginResultInterface.mLoginHolderObject.clear();
		if (WeldeNiaApplication.getInstance() != null) {
			WeldeNiaApplication.getInstance().setLoginResultInterface(null);
		}

		WeldeNiaApplication.getInstance().setLoginResultInterface(loginResultInterface);

		if (validateInputFields()) {
			SharedPreferences prefsObject = PreferenceManager.getDefaultSharedPreferences(activity);
			String userId = prefsObject.getString("user_id_social_media", "");
			String loginType = prefsObject.getString("social_id_loginType", "");
			// Both stored values must be empty for the user to count as logged out. One stored
			// value is enough to skip login.
			if (userId.equalsIgnoreCase("") && loginType.equalsIgnoreCase("")) {
				Intent intent = new Intent(activity, LoginSignupActivity.class);
				intent.putExtra("pref_class_name", MobileRechargeFragment.class.getSimpleName());
				startActivity(intent);
			} else {
				callBackFromLogin();
			}
		}
	}

	public void callBackFromLogin() {
		callOfferCodeAPI();
	}

	/**
	 * call API to get Offer code Availability
	 */
	private void callOfferCodeAPI() {
		if (NetworkUtils.isNetworkAvailable(activity)) {
			callWebServiceForCouponCheck(createCouponCheckJson());
		} else {
			JDUtilityFunctions.showMsgDialog(activity,
					getString(R.string.app_name), getString(R.string.no_internet));
		}
	}

	/**
	 * Build the request that checks the entered offer coupon
	 */
	private JSONObject createCouponCheckJson() {
		// Device identifiers come from the application object. Any exception while filling the
		// request is caught, so a partly filled object can be returned.
		DeviceUniqeID deviceUniqeID = WeldeNiaApplication.getInstance().getDeviceUniqId();
		JSONObject couponCheckJson = new JSONObject();
		try {
			String userId = PreferenceManager.getDefaultSharedPreferences(activity)
					.getString("user_id_social_media", "");
			couponCheckJson.put("deviceType", "2");
			couponCheckJson.put("IMEINumber_RandomNumber", deviceUniqeID.getIMEINo());
			couponCheckJson.put("AndroidDeviceID_DeviceToken", deviceUniqeID.getHardwareId());
			couponCheckJson.put("MacAdd", deviceUniqeID.getMacAddress());
			couponCheckJson.put("offerCoupon", mApplyCodeEditText.getText());
			couponCheckJson.put("mobileNumber", mSubscriberNumberEditTextView.getText().toString());
			// A user with no stored ID is sent as "0" instead of an empty string.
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
	 * Hit api to check the availability of the entered offer coupon
	 */
	private void callWebServiceForCouponCheck(JSONObject jsonObject) {

		// The listener runs when the request finishes. Failures are only printed, so the user sees
		// no message for them.
		WebServiceAsynTask webServiceAsynTask = new WebServiceAsynTask(activity, new CallBackListener() {
			@Override
			public void taskFailed(String error) {
				System.out.println(error);
			}

			@Override
			public void taskCompleted(String reply) {
				if (null != reply) {
					try {
						JsonParser parser = new JsonParser();
						JsonObject jsonObject = parser.parse(reply).getAsJsonObject();
						// Each field is read with get(...).getAs..., so a missing field throws.
						// The catch below then ends the check with no dialog.
						Boolean success = jsonObject.get("Success").getAsBoolean();
						String message = jsonObject.get("Message").getAsString();

						if (success) {

							// get Result response json and parse
							JsonObject jsonObjectResult = jsonObject.getAsJsonObject("Result");
							Boolean isValid = jsonObjectResult.get("isValid").getAsBoolean();
							String offerValue = jsonObjectResult.get("offerValue").getAsString();
							String minOfferValue = jsonObjectResult.get("minOrderValue").getAsString();
							String discountType = jsonObjectResult.get("discountType").getAsString();
							String maxDiscount = jsonObjectResult.get("maxDiscount").getAsString();
							String offerType = jsonObjectResult.get("offerType").getAsString();

							if (isValid) {

								// Only offerType "1" is accepted for recharges. Any other type
								// shows a fixed message and leaves the amount unchanged.
								if (!offerType.equalsIgnoreCase("1")) {
									message = "This coupon is not valid for recharge";
									JDUtilityFunctions.showMsgDialog(activity,
											getString(R.string.app_name), message);
								} else {
									// validate total value of order with offer specified
									if (checkMinOrderValue(Double.parseDouble(minOfferValue))) {
										// The code is saved as the applied coupon only on this
										// success path. Invalid or rejected codes leave
										// mOfferCoupon unchanged.
										mOfferCoupon = mApplyCodeEditText.getText().toString();
										validateCouponValue(getActualOfferValue(discountType, Double
												.parseDouble(offerValue), Double.parseDouble(maxDiscount)));
									} else {
										message = "Recharge value should be greater than or equal " + minOfferValue
												+ ".";
										JDUtilityFunctions.showMsgDialog(activity,
												getString(R.string.app_name), message);
									}
								}

							} else {
								JDUtilityFunctions.showMsgDialog(activity,
										getString(R.string.app_name), message);
							}

						} else {
							JDUtilityFunctions.showMsgDialog(activity,
									getString(R.string.app_name), message);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}, JDConstants.CHECKOFFERCOUPONAVAILABILITY_OFFER_ITEMS_URL, jsonObject, true);
		webServiceAsynTask.execute();
	}

	/**
	 * Calculate Offer Value
	 */
	private String getActualOfferValue(String discountType, double offerValue, double maxDiscount) {
		// Converts the server's offer into a currency value, using the amount currently in the
		// field as the order value. An empty field counts as 0.
		double actualOfferValue;
		double purchaseValue = 0;// total order value
		String amount = mAmountEditTextView.getText().toString();
		if (!amount.equals("")) {
			purchaseValue = Double.parseDouble(amount);
		}

		// Percentage example: an amount of 500 with offerValue 10 gives 50. With maxDiscount 30
		// this is capped to 30, and a maxDiscount of 0 means no cap.
		if (discountType.equals("1")) {// percentage
			actualOfferValue = (purchaseValue * offerValue) / 100;
			if (maxDiscount != 0 && actualOfferValue > maxDiscount) {
				actualOfferValue = maxDiscount;
			}
		} else if (discountType.equals("2")) {// fixed
			actualOfferValue = offerValue;
		} else {
			// An unknown discountType gives no discount, so validateCouponValue then takes the
			// discounted branch with nothing taken off.
			actualOfferValue = 0;
		}

		// Returned as the text form of the double, for example "30.0". validateCouponValue parses
		// it back and displays it as-is.
		return "" + actualOfferValue;
	}

	/**
	 * Check whether the entered amount reaches the minimum order value
	 *
	 * @return boolean
	 */
	private boolean checkMinOrderValue(double minOderValue) {

		double purchaseValue = 0;// total order value

		// An empty amount counts as 0. So any minimum above zero fails, and a minimum of 0 passes.
		String amount = mAmountEditTextView.getText().toString();
		if (!amount.equals("")) {
			purchaseValue = Double.parseDouble(amount);
		}

		if (purchaseValue >= minOderValue) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Apply the coupon value to the entered amount and update the views.
	 *
	 * @param offerValue
	 */
	private void validateCouponValue(String offerValue) {
		try {
			// Called only after the server accepted the coupon. This saves the discount and the
			// original amount before the field is overwritten.
			offerValueSendToServer = offerValue;
			double purchaseValue = 0;// total order value
			mAmountActual = mAmountEditTextView.getText().toString();
			String amount = mAmountEditTextView.getText().toString();
			if (!amount.equals("")) {
				purchaseValue = Double.parseDouble(amount);
			}
			double offerValueDub = Double.parseDouble(offerValue);
			// A discount at or above the amount makes the recharge free. For example, a discount
			// of 600 against 500 sets the field to "0" and clears hasPayment.
			if (offerValueDub >= purchaseValue) {
				mAmountResultType = 1;// Free
				hasPayment = false;
				isValidPromoCodeApplied = true;
				mAmountEditTextView.setText("0");
				// In both branches the amount field is locked, so the discount cannot be bypassed
				// by editing the amount after applying the coupon.
				mAmountEditTextView.setEnabled(false);
				mAmountEditTextView.setFocusable(false);
				mAmountEditTextView.setInputType(InputType.TYPE_NULL);
			} else {
				mAmountResultType = 2;// update
				hasPayment = true;
				isValidPromoCodeApplied = true;
				// Discounted example: 500 - 30.0 leaves "470.0" in the field. That is what the
				// payment screen is asked to charge.
				purchaseValue = purchaseValue - offerValueDub;
				mAmountEditTextView.setText("" + purchaseValue);
				mAmountEditTextView.setEnabled(false);
				mAmountEditTextView.setFocusable(false);
				mAmountEditTextView.setInputType(InputType.TYPE_NULL);
			}

			// Both branches above set isValidPromoCodeApplied, so only the first branch here runs.
			// The button label switches to cancel so the next tap undoes the coupon.
			if (isValidPromoCodeApplied) {
				mCodeResultTextView.setVisibility(View.VISIBLE);
				mApplyCodeEditText.setVisibility(View.GONE);
				mCodeResultTextView.setText(getString(R.string.CouponValue) + " "
						+ getResources().getString(R.string.label_rupeessymbol) + offerValueSendToServer);
				mApplyCodeTextView.setText(R.string.label_cancel);
			} else {
				mCodeResultTextView.setVisibility(View.VISIBLE);
				mApplyCodeEditText.setVisibility(View.GONE);
				mApplyCodeTextView.setText(R.string.label_cancel);
				mCodeResultTextView.setText(getString(R.string.label_invalidpromocodel));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void getOrderIDForRechage() {
		// The callback is filled in through the static mRechargeHolderObject. Index 0 carries the
		// order ID when the service returns one.
		IRechargeInterface getRechargeIDInterface = new IRechargeInterface() {
			@Override
			public void onRechargeIdFailed() {
				isRechargeClicked = false;
			}

			@Override
			public void onRechargeIdReceived() {
				if ((mRechargeHolderObject != null) && (mRechargeHolderObject.size() > 0)) {
					mOrderID = (String) mRechargeHolderObject.get(0);
				}
				mRechargeHolderObject.clear();
				if (WeldeNiaApplication.getInstance() != null) {
					WeldeNiaApplication.getInstance().setLoginResultInterface(null);
				}

				// Payment starts only after the order ID arrives, so the payment screen and the
				// recharge both carry that ID.
				prepareForCardPayment();
				isRechargeClicked = false;
			}
		};

		// Clears earlier holder contents so that a stale order ID cannot be read by this request.
		if (IRechargeInterface.mRechargeHolderObject != null)
			IRechargeInterface.mRechargeHolderObject.clear();
		if (WeldeNiaApplication.getInstance() != null)
			WeldeNiaApplication.getInstance().setLoginResultInterface(null);

		String vAmount = ServiceUtility.chkNull(mAmount + "").toString().trim();

		if (validateInputFields()) {
			if (!vAmount.equals("")) {
				// The order ID is requested only after validation passes. The reply arrives
				// asynchronously through getRechargeIDInterface.
				JDUtilityFunctions.callOrderIDService(activity, getRechargeIDInterface);
			}
		} else {
			isRechargeClicked = false;
		}
	}

	private void prepareForCardPayment() {
		// Reads the field as it stands now, which after a coupon is the discounted amount, not the
		// original.
		mAmount = mAmountEditTextView.getText().toString();
		String vAmount = ServiceUtility.chkNull(mAmount + "").toString().trim();
		if (validateInputFields()) {
			if (hasPayment) {
				if (!vAmount.equals("")) {
					Intent intent = new Intent(activity, CCAvenueActivity.class);
					intent.putExtra("amount", "" + mAmount);
					intent.putExtra("order_id", "" + mOrderID);
					// Request code 1 is matched in onActivityResult. The recharge is placed only
					// after the payment activity reports back.
					startActivityForResult(intent, 1);
				}

			} else if (!hasPayment) {
				// Free recharge: no payment screen is shown, and the recharge is placed with the
				// order ID directly.
				hasPayment = true;
				callRechargeService(mOrderID);
			}
		} else {
			isRechargeClicked = false;
		}


		// Whatever branch ran, the next attempt defaults to needing payment.
		hasPayment = true;
	}

	//Code for CCAvenue Integration
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a RESULT_OK reply from request 1 that also carries CCAVENUECODE under the result
		// key places the recharge. Anything else leaves isRechargeClicked as it was.
		if(requestCode==1) {
			if(resultCode==Activity.RESULT_OK) {
				int rechargeFlag = data.getIntExtra("ccavenue.recharge.result", 0);
				if (rechargeFlag == CCAVENUECODE) {
					callRechargeService(mOrderID);
					isRechargeClicked = false;
				}
			}
		}
	}

	/**
	 * Show the operator (1) or circle (2) selection dialog
	 */
	private void showDialog(int method) {
		// An open dialog is reused and simply shown again. A new list is built only when the
		// previous dialog was cleared.
		if (mOperatorDialog == null) {
			ArrayList<String> pickerNameList = new ArrayList<String>();

			if (method == 2) {

				// Circle rows are re-read here so that the position passed to the item listener
				// indexes the same list the adapter shows.
				mRechargeCircleBeanArrayList = RechargeFragment.getInstance().getCodeCircleBeanArray();
				if (mRechargeCircleBeanArrayList == null) {
					return;
				}
				for (int i = 0; i < mRechargeCircleBeanArrayList.size(); i++) {
					String circleName = mRechargeCircleBeanArrayList.get(i).getOperator();
					pickerNameList.add(circleName);
				}
			} else if (method == 1 && RechargeFragment.getInstance() != null) {

				mRechargeErrorCodesBeanArrayList = RechargeFragment.getInstance().getErrorCodeBeanArray();
				mRechargeOperatorBeanArrayList = RechargeFragment.getInstance().getCodeDTHOperatorBeanArray();
				if (mRechargeOperatorBeanArrayList == null) {
					return;
				}
				for (int i = 0; i < mRechargeOperatorBeanArrayList.size(); i++) {
					String operatorName = mRechargeOperatorBeanArrayList.get(i).getOperator();
					pickerNameList.add(operatorName);
				}
			}

			final String[] pickerNames = pickerNameList.toArray(new String[pickerNameList.size()]);
			mOperatorDialog = new Dialog(activity);
			mOperatorDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			View view = activity.getLayoutInflater().inflate(R.layout.location_picker_dialog, null);
			ListView pickerListView = (ListView)view.findViewById(R.id.location_header_listview);

			ArrayAdapter<String> adapter = new ArrayAdapter<String>(activity,
					android.R.layout.simple_list_item_1, pickerNames);
			pickerListView.setAdapter(adapter);
			TextView headerText = (TextView)view.findViewById(R.id.location_header_text);
			headerText.setText("Select Operator");

			ImageView crossImage = (ImageView)view.findViewById(R.id.location_header_cross);

			pickerListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					mOperatorDialog.dismiss();
					// method is captured from the call that built this dialog, so a row choice
					// updates either the operator or the circle, never both.
					if (method == 1) {
						mSelectOperatorTextView.setText(pickerNames[position]);
						mOperatorCode = mRechargeOperatorBeanArrayList.get(position).getCode();
					} else if (method == 2) {
						mSelectCircleTextView.setText(pickerNames[position]);
						mCircleCode = mRechargeCircleBeanArrayList.get(position).getCode();
					}
					// Clearing the field makes the next showDialog build a new dialog with fresh
					// rows.
					mOperatorDialog = null;

				}
			});

			crossImage.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mOperatorDialog.dismiss();
					mOperatorDialog = null;
				}
			});

			mOperatorDialog.setContentView(view);
			mOperatorDialog.setCancelable(true);
			mOperatorDialog.setCanceledOnTouchOutside(true);
			// Back press and outside touch cancel the dialog. This clears the field as the close
			// icon does, so the next tap rebuilds it.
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
	 * Build the recharge request and place the recharge
	 */
	private void callRechargeService(String orderid) {

		try {
			if (JDUtilityFunctions.isNetworkAvailable(activity)) {
				if (validateInputFields()) {
					// Type 0 sends the amount as typed. Types 1 and 2 send the pre-coupon amount,
					// with the discount going separately in setDiscountAmount.
					if (mAmountResultType == 0) {
						mAmount = mAmountEditTextView.getText().toString();
					} else if (mAmountResultType == 2 || mAmountResultType == 1) {
						mAmount = mAmountActual;
					}

					RechargeBean bean = new RechargeBean();
					// The bean carries the fixed category "DTH" together with the codes from the
					// pickers and the coupon state.
					bean.setCategory("DTH");
					bean.setNumber(mSubscriberNumberEditTextView.getText().toString());
					bean.setOperatorCode(mOperatorCode);
					bean.setCirclecode(mCircleCode);
					bean.setAmount(mAmount);
					bean.setOfferCoupon(mOfferCoupon);
					bean.setOrderid(orderid);
					bean.setDiscountAmount(offerValueSendToServer);
					callPlaceRechargeHistory(bean);
				} else {
					isRechargeClicked = false;
				}
			} else {
				JDUtilityFunctions.showMsgDialog(activity,
						getResources().getString(R.string.app_name), getResources().getString(R.string.no_internet));
			}
			// The keyboard is hidden on every path, including a network failure.
			JDUtilityFunctions.hideKeyboard(activity, mAmountEditTextView);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Validate All EditText Fields used by User during recharge
	 *
	 * @return
	 */
	private boolean validateInputFields() {
		// Checks run in a fixed order and stop at the first failure, passing that field's message
		// resource. Each failure also clears isRechargeClicked.
		boolean retValue = false;

		if (!JDUtilityFunctions.validateInputFields(mSubscriberNumberEditTextView,
				activity, R.string.enter_subscribernumber)) {
			isRechargeClicked = false;
		} else if (!JDUtilityFunctions.validateInputFields(mSelectCircleTextView.getText(), activity,
				R.string.enter_valid_circlename)) {
			isRechargeClicked = false;
		} else if (!JDUtilityFunctions.validateNumberFieldLength(mSubscriberNumberEditTextView.getText(), activity,
				R.string.enter_valid_subscribernumber, 4, 15)) {
			isRechargeClicked = false;
		} else if (!JDUtilityFunctions.validateInputFields(mAmountEditTextView, activity, R.string.enter_amount)) {
			isRechargeClicked = false;
		} else if ((!isValidPromoCodeApplied)
				&& (!JDUtilityFunctions.validateInputFieldValue(mAmountEditTextView, activity,
				R.string.enter_amountvalid))) {
			isRechargeClicked = false;
		} else if (!JDUtilityFunctions.validateInputFields(mSelectOperatorTextView.getText(), activity, R.string.enter_operator)) {
			isRechargeClicked = false;
		} else {
			retValue = true;
		}

		return retValue;
	}

	/**
	 * Place the recharge and reset the form on response.
	 *
	 * @param bean
	 */
	protected void callPlaceRechargeHistory(RechargeBean bean) {
		CallBackListener callBackListener = new CallBackListener() {
			@Override
			public void taskCompleted(String response) {
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(response);
					String success = jsonObject.getString("Success");
					String message = jsonObject.getString("Message");
					// Success arrives as text and is compared case-insensitively with "true". Both
					// outcomes clear the form, and only failure shows the server message.
					if (success.equalsIgnoreCase("true")) {
						resetRechargeData();
					} else {
						resetRechargeData();
						JDUtilityFunctions.showMsgDialog(activity,
								activity.getString(R.string.app_name), message);
					}
				} catch (Exception e) {
					e.printStackTrace();
					// An unparsable reply is treated like a failed request, which clears the form
					// and shows the recharge_not_confirmed message.
					taskFailed(e.toString());
				}
			}

			@Override
			public void taskFailed(String error) {
				resetRechargeData();
				JDUtilityFunctions.showMsgDialog(activity,
						activity.getString(R.string.app_name), activity.getString(R.string.recharge_not_confirmed));
			}
		};

		JDUtilityFunctions.callPlaceRechargeHistory(bean, activity,
				callBackListener);
	}

	/**
	 * Clear the form and coupon state after a recharge.
	 */
	private void resetRechargeData() {
		// Puts every coupon and amount field back to its declared starting value, so the next
		// recharge begins as a plain, editable, unpaid order.
		isRechargeClicked = false;
		mSubscriberNumberEditTextView.setText("");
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
		mAmountResultType = 0;
		mAmountEditTextView.setInputType(InputType.TYPE_CLASS_NUMBER);
		mAmountEditTextView.setSelection(mAmountEditTextView.getText().length());
		mApplyCodeEditText.setVisibility(View.VISIBLE);
		mApplyCodeTextView.setText(getString(R.string.applynow));
		mCodeResultTextView.setText("");
		mCodeResultTextView.setVisibility(View.GONE);
		mApplyCodeEditText.setText("");
	}

	/**
	 * These action bar callbacks are required by ActionBarCallbacks. The form uses none of them.
	 */
	@Override
	public void onFilterSelected() {
	}

	@Override
	public void onTickSelected() {
	}

	@Override
	public void onSearchSelected() {
	}

	@Override
	public void onCartSelected() {
	}

	@Override
	public void onMenuSelected() {
	}

	@Override
	public void onPipeSelected() {
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// This activity is used for all dialogs, network checks, preferences and intents in this
		// fragment. It stays null until the fragment is attached.
		this.activity = activity;
	}

	@Override
	public void onSkipSelected() {
		//do nothing on skip selected
	}
}
