/*
 * Runs a landline recharge form. The user enters an STD code, a number and an amount, picks an
 * operator from a list taken from RechargeFragment, and may apply an offer coupon that the server
 * checks before the amount is reduced. The recharge button first fetches an order ID. It then
 * either opens CCAvenueActivity for card payment or, when the coupon covers the whole amount,
 * places the recharge at once. Coupon state is spread over shared fields that the apply, cancel,
 * payment and reset paths must keep in step, while isRechargeClicked blocks overlapping recharge
 * attempts.
 */
package com.weldenia.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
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

/**
 * Its action bar callbacks do nothing, so everything it does comes from the listeners wired in
 * initUI and the network callbacks they start.
 */
public class LandlineRechargeFragment extends Fragment implements CustomActionBar.ActionBarCallbacks {

    /**
     * Set in onAttach and used as the context for every dialog, intent, preference read and web
     * call below, so these paths assume the fragment is attached.
     */
    Activity activity;

    private EditText mLandlineNumberEditTextView, mAmountEditTextView, mApplyCodeEditText, mStdCodeEditTextView, mAccountNoEditTextView;
    private TextView mSelectOperatorTextView, mCodeResultTextView, mApplyCodeTextView;
    /**
     * Landline operator beans. The list order must match the names shown in the operator dialog,
     * because a tapped row's position is read back from this list.
     */
    private ArrayList<OperatorBean> mRechargeOperatorBeanArrayList = new ArrayList<OperatorBean>();
    private ArrayList<OperatorBean> mRechargeErrorCodesBeanArrayList = new ArrayList<OperatorBean>();
    /**
     * Code of the chosen operator, sent in the RechargeBean; it stays empty until a dialog row is
     * picked.
     */
    private String mOperatorCode = "";
    /**
     * mOrderID starts as "1" and is replaced only when the order ID service returns a value;
     * couponCode holds the coupon passed in the fragment arguments.
     */
    String mOrderID = "1", couponCode = "";
    /**
     * True once the server accepted a coupon and the amount field was rewritten; it relaxes the
     * amount value check in validateInputFields, since the field may then read 0.
     */
    private boolean isValidPromoCodeApplied = false;
    /**
     * Coupon text that passed the server check; sent with the recharge and cleared on cancel or
     * reset.
     */
    private String mOfferCoupon = "";
    /**
     * Static handle to the fragment most recently built by newInstance, returned by getInstance.
     */
    public static LandlineRechargeFragment instance;
    /*
     * Activity Callback
     */
    private final int CCAVENUECODE = 398275;
    ArrayList<GetOfferItemsBeanResult> mOfferArrayList;
    boolean isFirstDownload = false;

    /**
     * Records the new fragment in the static field before returning it, so getInstance gives the
     * most recently created fragment, not necessarily the one on screen.
     */
    public static LandlineRechargeFragment newInstance() {
        LandlineRechargeFragment fragment = new LandlineRechargeFragment();
        instance = fragment;
        return fragment;
    }

    public LandlineRechargeFragment() {
    }

    /**
     * Returns null if newInstance was never called.
     */
    public static LandlineRechargeFragment getInstance() {
        return instance;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = null;
        try {
            // Inflated without a parent; if inflation throws, the exception is only logged and v
            // stays null.
            v = inflater.inflate(R.layout.fragment_landline_recharge, null);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Reads the launch arguments: a first-download flag and a prefilled coupon that initUI
        // later puts into the coupon field. The keys are read exactly as spelled, including
        // "copounCode".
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
            // Wrapped so that a failure while wiring the views is only logged; the screen then
            // shows without the listeners that were not yet set.
            initUI(view);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onViewCreated(view, savedInstanceState);
    }

    private void initUI(View v) {
        mSelectOperatorTextView = (TextView) v.findViewById(R.id.dth_recharge_selectoperator_text);
        mLandlineNumberEditTextView = (EditText) v.findViewById(R.id.dth_recharge_mobile_edittext);
        // Operators come from the RechargeFragment singleton; showDialog reloads them from the
        // same source when it first builds its list.
        mRechargeOperatorBeanArrayList = RechargeFragment.getInstance().getmCodeLandlineOperatorBeanArray();

        mStdCodeEditTextView = (EditText) v.findViewById(R.id.dth_recharge_stdcode);
        mAccountNoEditTextView = (EditText) v.findViewById(R.id.dth_recharge_accountno);
        mAmountEditTextView = (EditText) v.findViewById(R.id.dth_recharge_amount_text);
        TextView rechargeButtonTextView = (TextView) v.findViewById(R.id.dth_recharge_recharge_button);

        mSelectOperatorTextView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showDialog();
            }
        });

        rechargeButtonTextView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Network is checked before the order flow starts, so no order ID is requested
                // while offline.
                if (!NetworkUtils.isNetworkAvailable(activity)) {
                    JDUtilityFunctions.showMsgDialog(activity, activity.getString(R.string.app_name), getActivity().getResources().getString(R.string.no_internet));
                } else {
                    // isRechargeClicked acts as a lock. It is set here and cleared by validation
                    // failures, the order ID callbacks, the payment result or resetRechargeData,
                    // so further taps while a request is pending are ignored.
                    if (!isRechargeClicked) {
                        isRechargeClicked = true;
                        getOrderIDForRechage();
                    }
                }
            }
        });

        /*
         * Code fields handling
         */
        mCodeResultTextView = (TextView) v.findViewById(R.id.mobile_recharge_text_apply_code_result);
        mApplyCodeTextView = (TextView) v.findViewById(R.id.mobile_recharge_text_apply_code);
        mApplyCodeEditText = (EditText) v.findViewById(R.id.mobile_recharge_edittext_apply_code_here);
        // Prefills any coupon passed in the arguments; the user still has to tap apply before it
        // is checked with the server.
        mApplyCodeEditText.setText(couponCode);
        mCodeResultTextView.setText("");
        mCodeResultTextView.setVisibility(View.GONE);
        mApplyCodeEditText.setVisibility(View.VISIBLE);

        manageApplyCodeButtonEvent();
    }

    /**
     * The apply label doubles as a mode switch. Showing the apply text, a tap sends the coupon to
     * the server; showing the cancel text, a tap undoes an applied coupon. Both checks compare
     * against string resources, so the labels set in validateCouponValue and resetRechargeData
     * must stay these same resources.
     */
    private void manageApplyCodeButtonEvent() {
        mApplyCodeTextView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (!NetworkUtils.isNetworkAvailable(activity))
                    JDUtilityFunctions.showMsgDialog(activity, activity.getString(R.string.app_name), getActivity().getResources().getString(R.string.no_internet));
                else {
                    // A coupon is checked only after the number, STD code, amount and operator
                    // pass validation, because both the request and the discount use the entered
                    // number and amount.
                    if (validateInputFields()) {
                        if (mApplyCodeTextView.getText().equals(getString(R.string.applynow))) {
                            if (!mApplyCodeEditText.getText().toString().equals("")) {
                                callWebServiceForCouponCheck(createCouponCheckJson());
                            } else {
                                JDUtilityFunctions.showMsgDialog(activity, getString(R.string.app_name), getString(R.string.enter_valid_code));
                            }
                        } else if (mApplyCodeTextView.getText().equals(getString(R.string.label_cancel))) {
                            // Cancel restores the pre-discount amount kept in mAmountActual, drops
                            // every coupon field and unlocks the amount field for typing; for
                            // example, an amount shown as 185.0 after a 15 discount goes back to
                            // the typed 200.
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

                    } else {
                        isRechargeClicked = false;
                    }
                }
            }
        });
    }


    private void getLoginCheck() {
        ILoginResultInterface loginResultInterface = new ILoginResultInterface() {
            @Override
            public void onLoginSuccess() {
                if (ILoginResultInterface.mLoginHolderObject != null && ILoginResultInterface.mLoginHolderObject.size() > 0) {
                    ILoginResultInterface.mLoginHolderObject.clear(); // Important
                }

                if (WeldeNiaApplication.getInstance() != null) {
                    WeldeNiaApplication.getInstance().setLoginResultInterface(null);
                }
                callBackFromLogin();

            }

            @Override
            public void onLoginFailure() {

            }
        };
        if (ILoginResultInterface.mLoginHolderObject != null) {
            ILoginResultInterface.mLoginHolderObject.clear(); // Important
        }
        if (WeldeNiaApplication.getInstance() != null) {
            WeldeNiaApplication.getInstance().setLoginResultInterface(null);
        }

        WeldeNiaApplication.getInstance().setLoginResultInterface(loginResultInterface);

        if (validateInputFields()) {
            SharedPreferences prefsObject = PreferenceManager.getDefaultSharedPreferences(activity);
            String userId = prefsObject.getString("user_id_social_media", "");
            String loginType = prefsObject.getString("social_id_loginType", "");

            if (userId.equalsIgnoreCase("") && loginType.equalsIgnoreCase("")) { // Never Login
                Intent intent = new Intent(activity, LoginSignupActivity.class);
                intent.putExtra("pref_class_name", MobileRechargeFragment.class.getSimpleName());
                startActivity(intent);
            } else {
                callBackFromLogin();
            }
        }
    }


    /**
     * Entry point once login completes: it re-runs the coupon check with whatever the fields hold
     * now.
     */
    public void callBackFromLogin() {
        callOfferCodeAPI();
    }

    /**
     * Checks connectivity here because this path can be reached without the button listener's own
     * network check.
     */
    private void callOfferCodeAPI() {
        if (NetworkUtils.isNetworkAvailable(activity)) {
            callWebServiceForCouponCheck(createCouponCheckJson());
        } else {
            JDUtilityFunctions.showMsgDialog(activity, getString(R.string.app_name), getString(R.string.no_internet));
        }
    }

    /**
     * Builds the coupon check request from the device identifiers, the typed coupon, the landline
     * number and the stored user ID. Any exception while filling it is logged, and the partly
     * filled object is still returned.
     */
    private JSONObject createCouponCheckJson() {
        DeviceUniqeID deviceUniqeID = WeldeNiaApplication.getInstance().getDeviceUniqId();
        JSONObject couponCheckJson = new JSONObject();
        try {
            String userId = PreferenceManager.getDefaultSharedPreferences(activity).getString("user_id_social_media",
                    "");

			/*
             * Common Login Parameters
			 */
            couponCheckJson.put("deviceType", "2");
            couponCheckJson.put("IMEINumber_RandomNumber", deviceUniqeID.getIMEINo());
            couponCheckJson.put("AndroidDeviceID_DeviceToken", deviceUniqeID.getHardwareId());
            couponCheckJson.put("MacAdd", deviceUniqeID.getMacAddress());

			/*
             * Offer coupon parameters
			 */
            couponCheckJson.put("offerCoupon", mApplyCodeEditText.getText());
            couponCheckJson.put("mobileNumber", mLandlineNumberEditTextView.getText().toString());
            // A user with no stored ID is sent as userId "0".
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
     * Checks the entered offer coupon with the server
     */
    private void callWebServiceForCouponCheck(JSONObject jsonObject) {
        // Runs the check asynchronously. The callback applies the coupon only when the call
        // succeeded, the result is valid, offerType is "1" and the amount meets minOrderValue;
        // otherwise it shows a message. A null response, or an exception from parsing or a missing
        // field, leaves the form unchanged, and taskFailed only prints the error.
        new WebServiceAsynTask(activity, new CallBackListener() {
            @Override
            public void taskCompleted(String response) {
                if (response != null) {
                    try {
                        JsonParser jsonParser = new JsonParser();
                        JsonObject jsonObject = jsonParser.parse(response).getAsJsonObject();
                        boolean success = jsonObject.get("Success").getAsBoolean();
                        String message = jsonObject.get("Message").getAsString();
                        if (success) {

                            /*
                             * Offer Result
							 */
                            JsonObject jsonObjectResult = jsonObject.getAsJsonObject("Result");
                            boolean isValid = jsonObjectResult.get("isValid").getAsBoolean();
                            String offerValue = jsonObjectResult.get("offerValue").getAsString();
                            String minOfferValue = jsonObjectResult.get("minOrderValue").getAsString();
                            String discountType = jsonObjectResult.get("discountType").getAsString();
                            String maxDiscount = jsonObjectResult.get("maxDiscount").getAsString();
                            String offerType = jsonObjectResult.get("offerType").getAsString();
                            if (isValid) {
                                if (!offerType.equalsIgnoreCase("1")) {
                                    message = "This coupon is not valid for recharge";
                                    JDUtilityFunctions.showMsgDialog(activity, getString(R.string.app_name), message);
                                } else {
                                    // For example, minOrderValue "100" with an amount of 99 fails
                                    // here and shows the minimum; an amount of exactly 100 passes,
                                    // since the minimum is inclusive.
                                    if (checkMinOrderValue(Double.parseDouble(minOfferValue))) {
                                        // Captured from the field now, because the field is hidden
                                        // once the coupon is applied.
                                        mOfferCoupon = mApplyCodeEditText.getText().toString();
                                        validateCouponValue(getActualOfferValue(discountType, Double.parseDouble(offerValue), Double.parseDouble(maxDiscount)));
                                    } else {
                                        message = "Recharge value should be greater than or equal " + minOfferValue + ".";
                                        JDUtilityFunctions.showMsgDialog(activity, getString(R.string.app_name), message);
                                    }
                                }
                            } else {
                                JDUtilityFunctions.showMsgDialog(activity, getString(R.string.app_name), message);
                            }
                        } else {
                            JDUtilityFunctions.showMsgDialog(activity, getString(R.string.app_name), message);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void taskFailed(String error) {
                System.out.println(error);
            }
        }, JDConstants.CHECKOFFERCOUPONAVAILABILITY_OFFER_ITEMS_URL, jsonObject, true).execute();
    }

    /**
     * An empty amount counts as 0, so any positive minimum fails. A non-numeric amount throws, and
     * the coupon callback catches and logs it.
     */
    private boolean checkMinOrderValue(double minOderValue) {
        double purchaseValue = 0;
        String amount = mAmountEditTextView.getText().toString();
        if (!amount.equals(""))
            purchaseValue = Double.parseDouble(amount);

        if (purchaseValue < minOderValue) {
            return false;
        }

        return true;
    }

    /**
     * discountType "1" is a percentage capped by maxDiscount unless that cap is 0; "2" is a flat
     * amount used as given; any other type yields 0. For example, amount 200, offerValue 10 and
     * maxDiscount 15 give 20, which is capped to 15 and returned as "15.0"; with maxDiscount 0 the
     * result stays "20.0". The result is built from a double, so it always has a decimal part.
     */
    private String getActualOfferValue(String discountType, double offerValue, double maxDiscount) {
        double actualOfferValue;
        double purchaseValue = 0;
        String amount = mAmountEditTextView.getText().toString();
        if (!amount.equals(""))
            purchaseValue = Double.parseDouble(amount);

        if (discountType.equals("1")) { // In Percentage
            actualOfferValue = (purchaseValue * offerValue) / 100;
            if (maxDiscount != 0) {
                if (actualOfferValue > maxDiscount) {
                    actualOfferValue = maxDiscount;
                }
            }
        } else if (discountType.equals("2")) { // In Rupees
            actualOfferValue = offerValue;
        } else {
            actualOfferValue = 0;
        }

        return "" + actualOfferValue;
    }

    /*
     * Offer Value
     */
    int mAmountResultType = 0; //0 - Nothing, 1 orderValue <= OfferValue, 2 OfferValue < orderValue
    /**
     * Amount as typed before a coupon rewrote the field. It is restored on cancel and sent as the
     * recharge amount while a coupon is active.
     */
    String mAmountActual = "0";
    /**
     * Rewrites the amount field to what remains to pay and locks it. If the discount covers the
     * amount, mAmountResultType becomes 1, the field shows 0 and hasPayment is cleared so no card
     * payment happens; otherwise the type is 2 and the field shows the difference. For example,
     * amount 200 with discount 15.0 gives type 2 and "185.0", while amount 50 with discount 50.0
     * gives type 1. The discount itself is kept in offerValueSendToServer.
     */
    private void validateCouponValue(String offerValue) {
        try {
            offerValueSendToServer = offerValue;
            double purchaseValue = 0;
            mAmountActual = mAmountEditTextView.getText().toString();
            String amount = mAmountEditTextView.getText().toString();
            if (!amount.equals("")) {
                purchaseValue = Double.parseDouble(amount);
            }

            double offerValueDub = Double.parseDouble(offerValue);
            if (offerValueDub >= purchaseValue) {
                mAmountResultType = 1; // Order Value <= Offer Value
                hasPayment = false;
                isValidPromoCodeApplied = true;
                mAmountEditTextView.setText("0");
                mAmountEditTextView.setEnabled(false);
                mAmountEditTextView.setFocusable(false);
                mAmountEditTextView.setInputType(InputType.TYPE_NULL);
            } else {
                mAmountResultType = 2; // Order Value > Offer Value
                hasPayment = true;
                isValidPromoCodeApplied = true;
                purchaseValue = purchaseValue - offerValueDub;
                mAmountEditTextView.setText(purchaseValue + "");
                mAmountEditTextView.setEnabled(false);
                mAmountEditTextView.setFocusable(false);
                mAmountEditTextView.setInputType(InputType.TYPE_NULL);
            }

            // Hides the code input, shows the discount with the rupee label and switches the
            // button to its cancel text, which the apply listener reads to choose its mode.
            if (isValidPromoCodeApplied) {
                mCodeResultTextView.setVisibility(View.VISIBLE);
                mApplyCodeEditText.setVisibility(View.GONE);
                mCodeResultTextView.setText(getString(R.string.CouponValue) + " " + getResources().getString(R.string.label_rupeessymbol) + offerValueSendToServer);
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

    /*
    * Recharge Services
    */
    boolean isRechargeClicked = false;
    /**
     * Amount read from the field when payment is prepared, or the pre-discount amount when the
     * recharge is placed.
     */
    private String mAmount;
    /**
     * False only while a coupon covers the whole amount; prepareForCardPayment and the resets set
     * it back to true.
     */
    boolean hasPayment = true;
    /**
     * Discount amount sent in the bean; empty whenever no coupon is applied.
     */
    String offerValueSendToServer = "";

    /**
     * Registers a callback and first clears the shared static holder, so a stale ID from an
     * earlier request cannot be read, then asks the order ID service for a new ID. On success the
     * first holder entry becomes mOrderID and payment is prepared; on failure or a validation
     * error the button is unlocked.
     */
    private void getOrderIDForRechage() {
        IRechargeInterface getRechargeIDInterface = new IRechargeInterface() {
            @Override
            public void onRechargeIdReceived() {
                if (IRechargeInterface.mRechargeHolderObject != null && IRechargeInterface.mRechargeHolderObject.size() > 0) {
                    // Holder entries are untyped; the first one is cast to String as the order ID.
                    mOrderID = (String) IRechargeInterface.mRechargeHolderObject.get(0);
                }

                IRechargeInterface.mRechargeHolderObject.clear(); // Important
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
            IRechargeInterface.mRechargeHolderObject.clear(); // Important
        }
        if (WeldeNiaApplication.getInstance() != null) {
            WeldeNiaApplication.getInstance().setLoginResultInterface(null);
        }

        String vAmount = ServiceUtility.chkNull(mAmount + "").toString().trim();

        if (validateInputFields()) {
            if (!vAmount.equals("")) {
                JDUtilityFunctions.callOrderIDService(activity, getRechargeIDInterface);
            }
        } else {
            isRechargeClicked = false;
        }

    }

    /**
     * Chooses between card payment and a direct recharge. With hasPayment set, it starts
     * CCAvenueActivity with the visible amount and the order ID. Without it, when a coupon covers
     * the whole amount, it calls callRechargeService straight away. hasPayment is forced back to
     * true at the end on every path.
     */
    private void prepareForCardPayment() {
        mAmount = mAmountEditTextView.getText().toString();
        String vAmount = ServiceUtility.chkNull(mAmount + "").toString().trim();
        if (validateInputFields()) {
            if (hasPayment) {
                if (!vAmount.equals("")) { // CCAvenue Integration
                    Intent intent = new Intent(activity, CCAvenueActivity.class);
                    intent.putExtra("amount", mAmount + "");
                    intent.putExtra("order_id", mOrderID + "");
                    // Request code 1 is the value onActivityResult matches.
                    startActivityForResult(intent, 1);
                }
            } else if (!hasPayment) { // COD Without payment
                hasPayment = true;
                callRechargeService(mOrderID);
            }
        } else {
            isRechargeClicked = false;
        }
        hasPayment = true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a RESULT_OK reply to request 1 whose result extra equals CCAVENUECODE places the
        // recharge; any other reply places nothing.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            int result = data.getIntExtra("ccavenue.recharge.result", 0);
            if (result == CCAVENUECODE) {
                callRechargeService(mOrderID);
                isRechargeClicked = false;
            }
        }
    }

    /**
     * Builds the operator dialog once and reuses it on later taps, so the operator and error code
     * lists are read from RechargeFragment only the first time. If the operator list is null, it
     * returns without showing anything and the dialog stays unbuilt, so the next tap tries again.
     */
    private void showDialog() {

        if (mOperatorDialog == null) {

            // Don't create array list more than one time.

            ArrayList<String> operatorNameList = new ArrayList<String>();
            if (RechargeFragment.getInstance() != null) {
                mRechargeErrorCodesBeanArrayList = RechargeFragment.getInstance().getErrorCodeBeanArray();
                mRechargeOperatorBeanArrayList = RechargeFragment.getInstance().getmCodeLandlineOperatorBeanArray();
                if (mRechargeOperatorBeanArrayList == null) {
                    return;
                }
                for (int i = 0; i < mRechargeOperatorBeanArrayList.size(); i++) {
                    String operatorName = mRechargeOperatorBeanArrayList.get(i).getOperator();
                    operatorNameList.add(operatorName);
                }
            }

            // Names are copied in list order, so a clicked position points to the same bean in
            // mRechargeOperatorBeanArrayList.
            final String[] operatorNames = operatorNameList.toArray(new String[operatorNameList.size()]);

            mOperatorDialog = new Dialog(activity);
            mOperatorDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            View view = activity.getLayoutInflater().inflate(R.layout.location_picker_dialog, null);
            ListView operatorListView = (ListView) view.findViewById(R.id.location_header_listview);
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, operatorNames);
            operatorListView.setAdapter(adapter);
            TextView headerTextView = (TextView) view.findViewById(R.id.location_header_text);
            headerTextView.setText("Select Operator");
            ImageView crossImage = (ImageView) view.findViewById(R.id.location_header_cross);

            operatorListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    mOperatorDialog.dismiss();
                    mSelectOperatorTextView.setText(operatorNames[position]);
                    // The code, not the shown name, is what the recharge request carries.
                    mOperatorCode = mRechargeOperatorBeanArrayList.get(position).getCode();
                }
            });

            // Cross button
            crossImage.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    mOperatorDialog.dismiss();
                }
            });

            mOperatorDialog.setContentView(view);
            mOperatorDialog.setCancelable(true);
            mOperatorDialog.setCanceledOnTouchOutside(true);
        }
        mOperatorDialog.show();
    }

    private Dialog mOperatorDialog;


    /**
     * Places the recharge after payment, or directly for a fully covered coupon. In mode 0 the
     * field amount is sent. In modes 1 and 2 the field shows only what was paid, so the
     * pre-discount mAmountActual is sent together with the discount and the coupon code. For
     * example, typed 200 with a 15.0 discount sends amount "200" and discount "15.0", while 185.0
     * went to payment.
     */
    private void callRechargeService(String orderid) {
        try {
            if (JDUtilityFunctions.isNetworkAvailable(activity)) {
                if (validateInputFields()) {
                    if (mAmountResultType == 0) {
                        mAmount = mAmountEditTextView.getText().toString();
                    } else if (mAmountResultType == 2 || mAmountResultType == 1) {
                        mAmount = mAmountActual;
                    }
                    RechargeBean bean = new RechargeBean();
                    bean.setCategory("LANDLINE");
                    bean.setStdcode(mStdCodeEditTextView.getText().toString());
                    bean.setNumber(mLandlineNumberEditTextView.getText().toString());
                    bean.setOperatorCode(mOperatorCode);
                    bean.setAmount(mAmount);
                    bean.setOfferCoupon(mOfferCoupon);
                    bean.setOrderid(orderid);
                    bean.setDiscountAmount(offerValueSendToServer);
                    callPlaceRechargeHistory(bean);
                } else {
                    isRechargeClicked = false;
                }
            } else {
                JDUtilityFunctions.showMsgDialog(activity, getResources().getString(R.string.app_name), getResources().getString(R.string.no_internet));
            }
            // The keyboard is hidden whichever branch ran.
            JDUtilityFunctions.hideKeyboard(activity, mAmountEditTextView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Checks the fields in a fixed order and stops at the first failure, passing that field's
     * message resource. Each failure also clears isRechargeClicked so the recharge button works
     * again. The number length is checked with the bounds 6 and 12. The amount value check is
     * skipped once a coupon is applied, because the field may then read 0.
     */
    private boolean validateInputFields() {
        if (!JDUtilityFunctions
                .validateInputFields(mLandlineNumberEditTextView, activity, R.string.enter_landlinenumber)) {
            isRechargeClicked = false;
            return false;
        } else if (!JDUtilityFunctions.validateInputFields(mStdCodeEditTextView, activity, R.string.enter_stdcode)) {
            isRechargeClicked = false;
            return false;
        } else if (!JDUtilityFunctions.validateNumberFieldLength(mLandlineNumberEditTextView.getText(), activity, R.string.enter_valid_landlinenumber, 6, 12)) {
            isRechargeClicked = false;
            return false;
        } else if (!JDUtilityFunctions.validateInputFields(mAmountEditTextView, activity, R.string.enter_amount)) {
            isRechargeClicked = false;
            return false;
        } else if (!isValidPromoCodeApplied && !JDUtilityFunctions.validateInputFieldValue(mAmountEditTextView, activity, R.string.enter_amountvalid)) {
            isRechargeClicked = false;
            return false;
        } else if (!JDUtilityFunctions
                .validateInputFields(mSelectOperatorTextView.getText(), activity, R.string.enter_operator)) {
            isRechargeClicked = false;
            return false;
        }
        return true;
    }

    /**
     * Sends the recharge record. Success, a failure reply, a malformed response and a failed task
     * all reset the form. A failure reply shows the server's message, while the last two show the
     * not-confirmed message.
     */
    protected void callPlaceRechargeHistory(RechargeBean bean) {
        CallBackListener callBackListener = new CallBackListener() {

            @Override
            public void taskCompleted(String response) {
                try {
                    final JSONObject jsonObject = new JSONObject(response);
                    String success = jsonObject
                            .getString("Success");
                    String message = jsonObject
                            .getString("Message");

                    if (success.equalsIgnoreCase("true")) {
                        resetRechargeData();
                    } else {
                        resetRechargeData();
                        JDUtilityFunctions.showMsgDialog(activity, activity.getString(R.string.app_name), message);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    // Parse errors are routed through the same failure handling as a failed task.
                    taskFailed(e.toString());
                }
            }

            @Override
            public void taskFailed(String error) {
                resetRechargeData();
                JDUtilityFunctions.showMsgDialog(activity, activity.getString(R.string.app_name), activity.getString(R.string.recharge_not_confirmed));
            }
        };
        JDUtilityFunctions.callPlaceRechargeHistory(bean, activity, callBackListener);
    }

    /**
     * Returns every coupon and payment flag to its default and clears the inputs so the next
     * recharge starts fresh; the operator label goes back to its prompt text.
     */
    private void resetRechargeData() {
        isRechargeClicked = false;
        mAmountResultType = 0;
        mAmountActual = "0";
        isValidPromoCodeApplied = false;
        hasPayment = true;
        mOfferCoupon = "";
        offerValueSendToServer = "";

        mLandlineNumberEditTextView.setText("");
        mStdCodeEditTextView.setText("");
        mAccountNoEditTextView.setText("");
        mSelectOperatorTextView.setText(getString(R.string.mobile_selecoperator));
        mAmountEditTextView.setText("");

        // The amount field is unlocked again, since an applied coupon may have disabled it.
        mAmountEditTextView.setEnabled(true);
        mAmountEditTextView.setFocusableInTouchMode(true);
        mAmountEditTextView.setInputType(InputType.TYPE_CLASS_NUMBER);
        mAmountEditTextView.setSelection(mAmountEditTextView.getText().length());

        mApplyCodeEditText.setVisibility(View.VISIBLE);
        mApplyCodeTextView.setText(getString(R.string.applynow));
        mCodeResultTextView.setText("");
        mCodeResultTextView.setVisibility(View.GONE);
        mApplyCodeEditText.setText("");

    }

    /**
     * Captures the host activity before any view exists; every later listener and callback relies
     * on this field.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    /**
     * All action bar callbacks have empty bodies, so the bar's buttons trigger nothing in this
     * fragment.
     */
    @Override
    public void onMenuSelected() {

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
    public void onSkipSelected() {

    }

    @Override
    public void onFilterSelected() {

    }

    @Override
    public void onPipeSelected() {

    }
}
