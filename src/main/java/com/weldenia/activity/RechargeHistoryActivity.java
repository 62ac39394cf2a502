/*
 * Shows the signed-in user's past recharges in a list and lets them repeat one by paying for it
 * again. On create it sends the stored user id to "GetMyRecharge" and binds the reply to a
 * RechargeHistoryAdapter. Tapping a row saves that row in repeatRechargeHistoryBeanResult and
 * opens CCAvenueActivity for a result. When payment comes back with RESULT_OK and the CCAVENUECODE
 * status, callRechargeService builds a RechargeBean from the saved row and places the recharge. A
 * success reply shows a dialog whose confirmation reloads the history.
 */
package com.weldenia.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.widget.Toolbar;
import android.widget.ListView;
import android.widget.Toast;

import com.prinovan.weldenia.R;
import com.google.gson.Gson;
import com.weldenia.adapter.RechargeHistoryAdapter;
import com.weldenia.beans.RechargeBean;
import com.weldenia.beans.getorderhistory.RechargeHistoryBeanResponse;
import com.weldenia.beans.getorderhistory.RechargeHistoryBeanResult;
import com.weldenia.listeners.ItemSelecedListener;
import com.weldenia.network.CallBackListener;
import com.weldenia.network.WebServiceAsynTask;
import com.weldenia.utils.CustomActionBar;
import com.weldenia.utils.JDConstants;
import com.weldenia.utils.JDUtilityFunctions;
import com.weldenia.utils.NetworkUtils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class RechargeHistoryActivity extends BaseActivity {
    private ListView mHistListView;
    private CustomActionBar mCustomActionbar;
    /**
     * Compared with the "ccavenue.recharge.result" extra returned by the payment screen; only an
     * exact match triggers placing the recharge.
     */
    private final int CCAVENUECODE = 398275;
    /**
     * The row being repeated. It is set on tap and read after payment returns, so it must survive
     * the round trip through CCAvenueActivity. It is not saved in the instance state, so if it is
     * null when payment returns, callRechargeService shows the error toast instead of recharging.
     */
    RechargeHistoryBeanResult repeatRechargeHistoryBeanResult = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.activity_recharge_history);
            setCustomActionBar();
            initializeUI();
            // The history is requested only when a network is available; otherwise a dialog is
            // shown and the list stays empty.
            if (NetworkUtils.isNetworkAvailable(this)) {
                callApiForHistory();
            } else {
                JDUtilityFunctions.showMsgDialog(this, getResources().getString(R.string.app_name), getResources().getString(R.string.no_internet));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void initializeUI() {
        //Find view by ID's
        mHistListView = (ListView) findViewById(R.id.activity_recharge_history_listview);
    }

    @Override
    public void setCustomActionBar() {
        mCustomActionbar = new CustomActionBar(this);
        setSupportActionBar((Toolbar) mCustomActionbar.getCustomActionBarView());
        mCustomActionbar.updateActionBar("Recharge History", JDConstants.BACKBUTTON, null);
        mCustomActionbar.setBelowText("");
        mCustomActionbar.hideDrawerToggleButton();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (WeldeNiaApplication.getInstance() != null) {
            WeldeNiaApplication.getInstance().setClassName("");
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        if (WeldeNiaApplication.getInstance() != null) {
            WeldeNiaApplication.getInstance().setClassName("RechargeHistoryActivity");
        }
    }

    /**
     * This method calls the history api
     */
    public void callApiForHistory() {
        JSONObject jsonObject = new JSONObject();
        try {
            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
            // The user id comes from default shared preferences under "user_id_social_media" and
            // is an empty string if it was never stored; it is sent as it is.
            String userId = sharedPreferences.getString("user_id_social_media", "");
            jsonObject.put("userId", userId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Failure only logs the error, so the list keeps whatever adapter it had before.
        new WebServiceAsynTask(this, new CallBackListener() {

            @Override
            public void taskFailed(String error) {
                System.out.println(error);
            }

            @Override
            public void taskCompleted(String response) {
                System.out.println(response);
                Gson gson = new Gson();
                final RechargeHistoryBeanResponse rechargeHistoryBeanResponse = gson.fromJson(response, RechargeHistoryBeanResponse.class);

                // An empty reply or one without a result list shows no recharges.
                final ArrayList<RechargeHistoryBeanResult> result = rechargeHistoryBeanResponse == null
                        || rechargeHistoryBeanResponse.getResult() == null ? new ArrayList<RechargeHistoryBeanResult>()
                        : rechargeHistoryBeanResponse.getResult();
                // A new adapter is built on every reply, including the reload after a repeat
                // recharge succeeds, and it replaces the previous one.
                final RechargeHistoryAdapter rechargeAdapter = new RechargeHistoryAdapter(RechargeHistoryActivity.this, result, new ItemSelecedListener() {
                    @Override
                    public void onItemSelected(int pos) {

                        // Kept on the activity so onActivityResult, which runs after the payment
                        // screen closes, can rebuild the recharge request from this row.
                        repeatRechargeHistoryBeanResult = result.get(pos);

                        Intent intent = new Intent(RechargeHistoryActivity.this, CCAvenueActivity.class);
                        intent.putExtra("amount", "" + result.get(pos).getRechargeAmount());
                        intent.putExtra("order_id", "" + result.get(pos).getOrderId());
                        // Request code 54 is the value onActivityResult checks for.
                        startActivityForResult(intent, 54);

                    }
                });
                mHistListView.setAdapter(rechargeAdapter);
                // The adapter is set even for an empty result, so any old rows are cleared before
                // the toast appears.
                if (result.size() == 0) {
                    Toast.makeText(RechargeHistoryActivity.this, R.string.no_data_available, Toast.LENGTH_LONG).show();
                }
            }
        }, "GetMyRecharge"
                , jsonObject, true).execute();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (requestCode == 54) {

            if (resultCode == RESULT_OK) {

                // A missing extra reads as 0, which does not equal CCAVENUECODE, so no recharge is
                // placed.
                int transactionStatus = data.getIntExtra("ccavenue.recharge.result", 0);

                if (transactionStatus == CCAVENUECODE) {

                    callRechargeService();
                }
            }
        }


    }

    // Call Recharge service For history
    private void callRechargeService() {
        try {
            // A network check runs again here because the payment screen may have taken long
            // enough for connectivity to change.
            if (JDUtilityFunctions.isNetworkAvailable(this)) {

                /********* CCAvenue Callback **************/

                if (repeatRechargeHistoryBeanResult != null) {
                    // The repeat request copies type, number, operator, circle, amount and order
                    // id from the saved history row.
                    RechargeBean rechargeBean = new RechargeBean();
                    rechargeBean.setCategory(repeatRechargeHistoryBeanResult.getRechargeType());
                    rechargeBean.setNumber(repeatRechargeHistoryBeanResult.getMobileNumber());
                    rechargeBean.setOperatorCode(repeatRechargeHistoryBeanResult.getRechargeOparator());
                    rechargeBean.setCirclecode(repeatRechargeHistoryBeanResult.getCircleCode());
                    rechargeBean.setAmount(repeatRechargeHistoryBeanResult.getRechargeAmount());
                    // Coupon and discount are sent empty, so a repeat recharge carries no offer.
                    rechargeBean.setOfferCoupon("");
                    rechargeBean.setOrderid(repeatRechargeHistoryBeanResult.getOrderId());
                    rechargeBean.setDiscountAmount("");
                    callPlaceRechargeHistory(rechargeBean);
                } else {
                    JDUtilityFunctions.showToastMessage(this, "Something went wrong. Please try again later.");
                }


            } else {
                JDUtilityFunctions.showMsgDialog(this, getResources().getString(R.string.app_name), getResources().getString(R.string.no_internet));
                // The saved row is cleared on a connection failure or an exception, so a later
                // payment result cannot reuse it without a new tap.
                repeatRechargeHistoryBeanResult = null;
            }
        } catch (Exception e) {
            repeatRechargeHistoryBeanResult = null;
            e.printStackTrace();
        }

    }

    /********* Call the place recharge service **************/
    protected void callPlaceRechargeHistory(RechargeBean rechargeBean) {
        CallBackListener callBackListener = new CallBackListener() {
            @Override
            public void taskFailed(String error) {
                repeatRechargeHistoryBeanResult = null;
                JDUtilityFunctions.showToastMessage(RechargeHistoryActivity.this, "Something went wrong. Please try again later.");
            }

            @Override
            public void taskCompleted(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // The reply must contain "Success" and "Message"; a missing key throws, is
                    // caught below, and leaves the saved row set. Success is compared
                    // case-insensitively with "true".
                    String status = jsonObject.getString("Success");
                    String message = jsonObject.getString("Message");
                    if (status.equalsIgnoreCase("true")) {
                        // The saved row is cleared on both branches once a reply has been parsed.
                        repeatRechargeHistoryBeanResult = null;
                        showSuccessDialog(message);
                    } else {
                        repeatRechargeHistoryBeanResult = null;
                        JDUtilityFunctions.showMsgDialog(RechargeHistoryActivity.this, getString(R.string.app_name), message);
                    }
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            }
        };
        JDUtilityFunctions.callPlaceRechargeHistory(rechargeBean, this, callBackListener);

    }

    /**
     * Confirming the dialog calls callApiForHistory, so the list is refreshed after a successful
     * repeat; the failure callback does nothing.
     */
    public void showSuccessDialog(String message) {
        JDUtilityFunctions.createCustomOKCancelDialog(message, new CallBackListener() {
            @Override
            public void taskFailed(String error) {

            }

            @Override
            public void taskCompleted(String response) {
                callApiForHistory();
            }
        }, this, 1);

    }

    /**
     * Reloads the list the same way onCreate and the success dialog do.
     */
    public void refreshView() {
        callApiForHistory();

    }
}
