/*
 * Runs the checkout screen that turns a cart into a placed order. It shows the subtotal,
 * convenience charge and payable amount passed in from the cart, then loads either the available
 * promo offers or the gift-packing choices, depending on the vendor count and the super category.
 * A typed coupon is checked against the offer list, and that can lower the convenience charge.
 * Checkout goes to the address screen. The order is then posted either straight away or after an
 * order id is fetched and the card-payment screen returns. The totals, coupon flags and gift
 * choice live in shared fields that the later steps read back.
 */
package com.weldenia.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.sytetix.lib.utility.ServiceUtility;
import com.prinovan.weldenia.R;
import com.google.gson.Gson;
import com.weldenia.adapter.CheckoutOfferAdapter;
import com.weldenia.adapter.GiftPackingAdapter;
import com.weldenia.adapter.ReOrderAdapter;
import com.weldenia.beans.AddressBean;
import com.weldenia.beans.getgiftitems.GetGiftItemsBeanResponse;
import com.weldenia.beans.getgiftitems.GetGiftPackingItemsBeanResult;
import com.weldenia.beans.getofferitems.GetOfferItemsBeanResponse;
import com.weldenia.beans.getofferitems.GetOfferItemsBeanResult;
import com.weldenia.database.VendorDao;
import com.weldenia.database.bean.CartDaoBean;
import com.weldenia.db.AddressDbHelper;
import com.weldenia.listeners.ItemSelecedListener;
import com.weldenia.network.CallBackListener;
import com.weldenia.network.WebServiceAsynTask;
import com.weldenia.utils.CustomActionBar;
import android.support.v7.widget.DividerItemDecoration;
import com.weldenia.utils.GetEmptyView;
import com.weldenia.utils.JDConstants;
import com.weldenia.utils.JDUtilityFunctions;
import com.weldenia.utils.NetworkUtils;

import fr.castorflex.android.circularprogressbar.CircularProgressBar;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One activity drives every step, and each network reply comes back through an anonymous
 * CallBackListener that writes into these fields. The order JSON is built from whatever state
 * those fields hold when the order is placed.
 */
public class CheckoutCartActiviry extends BaseActivity {
    private TextView addtocart_giftwrap;
    private LinearLayout lnrGiftWrap;
    private TextView mSubTotalTextView;
    private TextView mConvinceChargeTextView;
    private CircularProgressBar mCircularProgressBar;
    private LinearLayout container;
    private LinearLayout mDiscountLayout;
    private TextView mDiscountTextView;
    private TextView mCodeResultTextView;
    private TextView mApplyCodeTextView;
    private EditText mApplyCodeEditText;
    private TextView mPayableAmountTextView;
    private LinearLayout mCheckOutButtonLayout;
    private TextView txtvwGiftOfferLabel;
    /**
     * Both values are kept as strings as they came in the intent extras and are parsed each time a
     * total is needed. mConvenceCharges is rewritten when a coupon reduces the charge.
     */
    String mSubtotalprice="0",mConvenceCharges="0";
    /**
     * Set only when a gift-packing row is selected, and sent in the order JSON of the gift-packing
     * path.
     */
    boolean isGiftWrap=false;
    private int mNumberOfVendors=1;
    private boolean isReorderType = false;
    /**
     * Returns the instance stored by the most recent onCreate, or null if none has run yet.
     */
    public static CheckoutCartActiviry getInstance() {
        return mCheckoutCartActivity;
    }
    private static CheckoutCartActiviry mCheckoutCartActivity = null;
    ReOrderAdapter reOrderAdapter = null;
    /**
     * Decides whether the order JSON marks the order as offered and includes the coupon fields. A
     * failed coupon check or a cancel sets it back to false.
     */
    private boolean isValidPromoCodeApplied = false;
    private String mOfferValue = "";
    private String mOfferCoupon = "";
    /**
     * Copied from the matched offer. The string "True" picks the recharge rules in applyCoupon and
     * makes the order send isUsed as "False".
     */
    private String isRecharge = "";
    /**
     * Filled by the order-id reply in getOrderIdForSweetPyament. It is read again when the payment
     * screen returns, and it is sent as cavenueId.
     */
    String mOrderID="";
    /**
     * The payment result intent must carry exactly this value under "ccavenue.recharge.result"
     * before the order is placed.
     */
    private final int CCAVENUECODE=398275;
    /**
     * Starts at "0" so the gift path still sends a parseable price if no wrap is ever picked.
     */
    private String giftPackingPrice = "0";
    private String giftPackingId = "";
    /**
     * Shared by the offer list and the gift-packing list. onCreate starts at most one of the two
     * fetches, so only one adapter is ever attached.
     */
    RecyclerView mRecyclerView;
    private LinearLayout mOfferLinearLayout;
    CheckoutOfferAdapter mOfferAdapter;
    /**
     * Filled by the offer-list fetch, then cleared and refilled by the coupon check, since both
     * calls use the same URL.
     */
    ArrayList<GetOfferItemsBeanResult> mOfferArrayList;
    GiftPackingAdapter mGiftPackingAdapter;
    ArrayList<GetGiftPackingItemsBeanResult>  mGiftPackingArrayList;
    /**
     * Reads the cart figures from the extras and shows subtotal plus convenience as the payable
     * amount. It then starts the offer or gift-packing fetch. Example: subtotal "500" and charge
     * "40" give "540.0", because a Double is concatenated.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_checkout);
        mCheckoutCartActivity = this;
        setCustomActionBar();
        initializeUI();
        mGiftPackingArrayList = new ArrayList<>();
        mRecyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        mRecyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        // With no extras at all, both strings stay "0" and the vendor count stays 1. A missing key
        // gives null, so the parse below throws and the payable text is left unset.
        Bundle bundle = getIntent().getExtras();
        if(bundle !=null){
            mSubtotalprice = bundle.getString("cart.screen.subtotal");
            mConvenceCharges = bundle.getString("cart.screen.convencecharge");
            mNumberOfVendors= bundle.getInt("cart.screen.number_of_vendors");
        }
        mSubTotalTextView.setText(getString(R.string.label_rupeessymbol)+mSubtotalprice);
        mConvinceChargeTextView.setText(getString(R.string.label_rupeessymbol) + mConvenceCharges);
        // The exception is caught so that unparseable extras leave the screen usable instead of
        // stopping onCreate.
        try {
            Double total = Double.parseDouble(mSubtotalprice) + Double.parseDouble(mConvenceCharges);
            mPayableAmountTextView.setText(getString(R.string.label_rupeessymbol)+total);
        }catch (Exception e){
            e.printStackTrace();
        }
        // Promo codes and the offer list only appear for a single-vendor cart. With several
        // vendors the code entry is hidden and neither list is fetched.
        if(mNumberOfVendors==1){
          // Super category "5" swaps the coupon entry for the gift-packing list. The same check
          // reappears in the order-id, JSON-building and order-placing code, so all of them must
          // stay in step.
          if(!WeldeNiaApplication.getInstance().getSuperCategoryID()
                  .equalsIgnoreCase("5")) {
              mApplyCodeEditText.setVisibility(View.VISIBLE);
              mApplyCodeTextView.setVisibility(View.VISIBLE);
              callOfferListWebservice();
          }
          else
          {
              mApplyCodeEditText.setVisibility(View.GONE);
              mApplyCodeTextView.setVisibility(View.GONE);
              callGiftPackingWebService();
          }

        }else{
            // Both controls are hidden here, but the field was made visible in initializeUI; only
            // the apply/cancel text view's visibility decides whether a code can be submitted.
            mApplyCodeEditText.setVisibility(View.GONE);
            mApplyCodeTextView.setVisibility(View.GONE);
        }

    }

    /**
     * Looks up every view, sets the starting visibility and wires the two click handlers. onCreate
     * calls it before using any of these fields.
     */
    @Override
    public void initializeUI() {
        mSubTotalTextView = (TextView)findViewById(R.id.cart_screen_text_subtotalvalue);
        mConvinceChargeTextView = (TextView)findViewById(R.id.cart_screen_text_deliveryfeevalue);
        mCircularProgressBar = (CircularProgressBar)findViewById(R.id.circular_progress_bar);
        container=(LinearLayout) findViewById(R.id.fragment_offer_list_container);
        mDiscountLayout = (LinearLayout)findViewById(R.id.cart_screen_linear_discountvalue);
        mDiscountTextView = (TextView)findViewById(R.id.cart_screen_text_discountvalue);
        mCodeResultTextView = (TextView)findViewById(R.id.cart_screen_text_apply_code_result);
        mApplyCodeTextView = (TextView)findViewById(R.id.cart_screen_text_apply_code);
        mApplyCodeEditText = (EditText)findViewById(R.id.cart_screen_edittext_apply_code_here);
        mPayableAmountTextView = (TextView)findViewById(R.id.cart_screen_text_payableamountvalue);
        mCheckOutButtonLayout = (LinearLayout)findViewById(R.id.cart_screen_layout_checkout_button);
        txtvwGiftOfferLabel = (TextView)findViewById(R.id.txtvwGiftOfferLabel);
        lnrGiftWrap = (LinearLayout)findViewById(R.id.lnrGiftWrap);
        addtocart_giftwrap = (TextView)findViewById(R.id.addtocart_giftwrap);
        mRecyclerView = (RecyclerView)findViewById(R.id.activity_checkout_list_recycler_view);
        mOfferLinearLayout = (LinearLayout)findViewById(R.id.activity_checkout_linear_offer_view);
        // The discount row, result text and list area stay hidden until a coupon check or a
        // non-empty list reply shows them.
        mDiscountLayout.setVisibility(View.GONE);
        mCodeResultTextView.setVisibility(View.GONE);
        mApplyCodeEditText.setVisibility(View.VISIBLE);
        mOfferLinearLayout.setVisibility(View.GONE);
        mRecyclerView.setVisibility(View.GONE);

        // Checkout always goes to the address screen first. The order is placed later, from
        // callBackFromAddShippingAddress.
        mCheckOutButtonLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    callAddressFillActivity();
            }
        });
        mApplyCodeTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The text view acts as a two-state toggle, and its current label picks the
                // action. Apply checks the code; Cancel undoes a check.
                // managePromocodeApplicableCondition always switches it to Cancel, so a new code
                // can only be tried after cancelling.
                if (mApplyCodeTextView.getText().equals(getString(R.string.applynow))) {
                    // An empty field shows a prompt and makes no network call. The text is not
                    // trimmed here, so blank spaces pass this check and are trimmed later in the
                    // comparison.
                    if (!mApplyCodeEditText.getText().toString().equals("")) {
                        callOfferCodeAPI();
                    } else {
                        JDUtilityFunctions.showMsgDialog(CheckoutCartActiviry.this, getString(R.string.app_name), getString(R.string.enter_valid_code));
                    }
                } else if (mApplyCodeTextView.getText().equals(getString(R.string.label_cancel))) {
                    // Cancel resets the coupon state and shows the code field again. It then
                    // reloads the original figures from the extras, because a successful coupon
                    // may have overwritten mConvenceCharges.
                    mApplyCodeTextView.setText(getString(R.string.applynow));
                    isValidPromoCodeApplied = false;
                    mDiscountLayout.setVisibility(View.GONE);
                    mCodeResultTextView.setVisibility(View.GONE);
                    mApplyCodeEditText.setVisibility(View.VISIBLE);
                    mApplyCodeEditText.setText("");
                    try {
                        // Re-reading the extras undoes any coupon reduction. Example: a charge cut
                        // from 40 to 10 goes back to "40", so the payable amount is again subtotal
                        // plus 40.
                        Bundle bundle = getIntent().getExtras();
                        if (bundle != null) {
                            mSubtotalprice = bundle.getString("cart.screen.subtotal");
                            mConvenceCharges = bundle.getString("cart.screen.convencecharge");
                        }
                        Double total = Double.parseDouble(mSubtotalprice) + Double.parseDouble(mConvenceCharges);
                        mPayableAmountTextView.setText(getString(R.string.label_rupeessymbol) + total);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });

    }

    /**
     * Builds a non-cancelable dialog that lists the given option strings. Picking any row goes on
     * to the address screen and closes the dialog, and the close icon only dismisses it.
     */
    private void showReorderOptn(String[] reorderOptions) {
        final Dialog reorderDialog = new Dialog(this,
                R.style.MyCustomTheam);
        try {

            if (reorderDialog != null && reorderDialog.isShowing()) {
                reorderDialog.cancel();
            }
            // Since it cannot be cancelled, the dialog can only close through a row pick or the
            // close icon.
            reorderDialog.setCancelable(false);
            reorderDialog.setContentView(R.layout.dialog_reorder);
            ListView lstvwOffers = (ListView) reorderDialog.findViewById(R.id.lstvwOffers);
            ImageView cancelButton = (ImageView) reorderDialog.findViewById(R.id.imgVwClose);
            // The selected position is not read, so every option leads to the same address step.
            reOrderAdapter =
                    new ReOrderAdapter(this, reorderOptions, new ItemSelecedListener() {
                        @Override
                        public void onItemSelected(int position) {
                            callAddressFillActivity();
                            reorderDialog.dismiss();
                        }
                    });
            lstvwOffers.setAdapter(reOrderAdapter);

            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    reorderDialog.dismiss();
                }
            });
            reorderDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches gift-packing choices when a network is available. Otherwise it shows a no-connection
     * view in the container.
     */
    private void callGiftPackingWebService() {
        if (NetworkUtils.isNetworkAvailable(this)) {
            callWebServiceForGiftPackingListing(createGiftPackingJson());

        } else {
            // Tapping the empty view hides it and calls this method again, so it retries as often
            // as the user taps until a network is found.
            @SuppressWarnings("unused")
            GetEmptyView emptyview = new GetEmptyView(container, this,
                    GetEmptyView.NO_INTERNET_CONNECTION) {

                @Override
                public void onClickEmptyView(int viewType) {
                    container.setVisibility(View.GONE);
                    callGiftPackingWebService();
                }
            };
        }
    }

    /**
     * Same online check and tap-to-retry empty view as the gift-packing fetch, but for the offer
     * list.
     */
    private void callOfferListWebservice() {
        if (NetworkUtils.isNetworkAvailable(this)) {
            callWebServiceForOffersListing(createOfferJson());

        } else {
            @SuppressWarnings("unused")
            GetEmptyView emptyview = new GetEmptyView(container, this,
                    GetEmptyView.NO_INTERNET_CONNECTION) {

                @Override
                public void onClickEmptyView(int viewType) {
                    container.setVisibility(View.GONE);
                    callOfferListWebservice();
                }
            };
        }
    }

    /**
     * Caller code 2 is passed as "address.screen.caller" so the address screen can tell this
     * screen apart from its other callers.
     */
    private void callAddressFillActivity() {
        Intent addressIntent = new Intent(this,
                AddressFillActivity.class);
        addressIntent.putExtra("address.screen.caller", 2);
        this.startActivity(addressIntent);
    }

    /**
     * Checks a typed coupon by fetching the offer list again, and shows a no-internet dialog
     * instead when offline.
     */
    private void callOfferCodeAPI() {
        if (NetworkUtils.isNetworkAvailable(this)) {
            callAPIForOffersCheck(createOfferJson());

        } else {
            JDUtilityFunctions.showMsgDialog(this,
                    getString(R.string.app_name),
                    getString(R.string.no_internet));
        }
    }

    /**
     * Builds the gift-packing request body. It includes the first stored vendor's id only for
     * super category "5", and its one caller is in that branch.
     */
    private JSONObject createGiftPackingJson() {
        JSONObject giftPackingJson = new JSONObject();
        try {

            // get(0) assumes at least one stored vendor. Any exception is caught and an empty
            // object is sent.
            if(WeldeNiaApplication.getInstance().getSuperCategoryID()
                    .equalsIgnoreCase("5")) {
                giftPackingJson
                        .put("vendorId",
                                new VendorDao(this).getVendorsDetails().get(0).getVendorId());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return giftPackingJson;
    }
    /**
     * Builds the request body for both offer calls from the default saved address's state and city
     * ids.
     */
    private JSONObject createOfferJson() {
        JSONObject offerJson = new JSONObject();
        try {
            // If reading the address throws, the catch returns the object with whatever keys were
            // already put, possibly none.
            AddressDbHelper addressDbHelper = new AddressDbHelper(this);
            /*call class to get addres details*/
            AddressBean defaultAddress = addressDbHelper.getDefaultAddress();
            offerJson
                    .put("stateId",
                            defaultAddress.getStateID());
            offerJson
                    .put("cityId",
                            defaultAddress.getCityID());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return offerJson;
    }

    /**
     * Shows the progress bar and fetches the offer list with the same URL and body as the listing.
     * It then replaces mOfferArrayList with the reply and checks the typed code against it on the
     * device.
     */
    private void callAPIForOffersCheck(JSONObject jsonObject) {
        mCircularProgressBar.setVisibility(View.VISIBLE);
        WebServiceAsynTask asynTask = new WebServiceAsynTask(
                this, new CallBackListener() {

            @Override
            public void taskFailed(String error) {
                System.out.println(error);
                mCircularProgressBar.setVisibility(View.GONE);
            }

            @Override
            public void taskCompleted(String response) {
                try {
                    mCircularProgressBar.setVisibility(View.GONE);
                    // The list is created lazily because this reply can arrive before the listing
                    // reply has made it.
                    if (mOfferArrayList == null) {
                        mOfferArrayList = new ArrayList<>();
                    }
                    System.out.println(response);
                    Gson gson = new Gson();
                    GetOfferItemsBeanResponse beanResponse = gson.fromJson(response,
                            GetOfferItemsBeanResponse.class);

                    // A successful reply with no offers shows the server message instead of
                    // running the coupon check. The coupon state is left as it was.
                    if(beanResponse.isSuccess()) {
                        mOfferArrayList.clear();
                        mOfferArrayList.addAll(beanResponse.getResult());
                        if(mOfferArrayList.size()>0)
                            checkForEnteredCoupon();
                        else
                            JDUtilityFunctions.showMsgDialog(CheckoutCartActiviry.this, getString(R.string.app_name), beanResponse.getMessage());
                    } else {
                        JDUtilityFunctions.showMsgDialog(CheckoutCartActiviry.this, getString(R.string.app_name), beanResponse.getMessage());
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }, JDConstants.GETAVAILABLE_OFFER_ITEMS_URL, jsonObject, false);
        asynTask.execute();
    }

    /**
     * Compares the trimmed field text with each offer's coupon, ignoring case, and applies the
     * first match only. Example: " save10 " matches an offer coupon "SAVE10".
     */
    private void checkForEnteredCoupon() {
        boolean isCodeFound = false;
        for(int i=0;i<mOfferArrayList.size();i++){
            if(mOfferArrayList.get(i).getOfferCoupon().equalsIgnoreCase(mApplyCodeEditText.getText().toString().trim())){
                isCodeFound = true;
                applyCoupon(mOfferArrayList.get(i));
                break;
            }
        }
        // With no match, the flag is cleared and error type 0 is passed. That shows the generic
        // invalid-code text and switches the toggle to Cancel.
        if(!isCodeFound){
            isValidPromoCodeApplied = false;
            managePromocodeApplicableCondition(0, "", "");
            JDUtilityFunctions.showMsgDialog(CheckoutCartActiviry.this, getString(R.string.app_name), getString(R.string.no_validoffers));
        }
    }

    /**
     * Works out whether the matched offer applies and what the new payable amount is. It records
     * the coupon, value and recharge flag for the order, then updates the result row and the
     * payable text. Any parse failure is caught, and the screen is then left unchanged.
     */
    private void applyCoupon(GetOfferItemsBeanResult getOfferItemsBeanResult) {
        try{
            // These three fields are set before any check, so they hold the last matched offer
            // even when it is later found not applicable.
            isRecharge = getOfferItemsBeanResult.getIsRecharge();
            String itemName = getOfferItemsBeanResult.getItemName();
            String offerValue = getOfferItemsBeanResult.getOfferValue();
            mOfferValue = offerValue;
            String minimumOrderValue =  getOfferItemsBeanResult.getMinimumOrderValue();
            mOfferCoupon = getOfferItemsBeanResult.getOfferCoupon();
			/*purchase and convence charge values*/
            double convenceValue = Double.parseDouble(mConvenceCharges);
            double totalvalue = Double.parseDouble(mSubtotalprice);

            /*offer value*/
            double offerValueDub = Double.parseDouble(offerValue);
            //create total text
            Double total = totalvalue + convenceValue;
            // Error type 1 means the total is below the offer's minimum, 2 means the required item
            // is not in the cart, and 0 means no error was found.
            int errorType = 0; // 1 for invalid total value ,2 invalid product, 0 for valid
            double purchaseValue=0;
            // An empty minimum leaves purchaseValue at 0, which sends both branches below to the
            // item-name check.
            if(!minimumOrderValue.equalsIgnoreCase("")){
                purchaseValue = Double.parseDouble(minimumOrderValue);
            }

            /*apply offer for recharge*/
            if(isRecharge.equalsIgnoreCase("True")){
                errorType = checkRechargeCondition(errorType, purchaseValue, totalvalue, minimumOrderValue, itemName);
            }
            /*apply other offers*/
            else{
                // With a minimum set, the subtotal without the convenience charge must reach it.
                // Example: minimum "300" and subtotal 250 give error 1, while subtotal 300 passes.
                if(!minimumOrderValue.equalsIgnoreCase("") && !minimumOrderValue.equalsIgnoreCase("0")) {
                    if(purchaseValue>0 && totalvalue >= purchaseValue){
                        total = manageConvenceChargeCondition(offerValueDub, convenceValue, total, totalvalue);
                    }else{
                        errorType = 1;// invalid total value
                    }
                }else {
                    // With no AddToCartActivity instance, neither branch runs. errorType stays 0
                    // and isValidPromoCodeApplied keeps its earlier value.
                    if (AddToCartActivity.getInstance() != null) {
                        if (AddToCartActivity.getInstance().chekItemName(itemName)) {
                            total = manageConvenceChargeCondition(offerValueDub, convenceValue, total, totalvalue);
                        } else {
                            errorType = 2; // invalid product found
                        }
                    }
                }
            }
			/*manage applicability of promocode*/
            managePromocodeApplicableCondition(errorType, minimumOrderValue,itemName);
            // A recharge offer or a failed check leaves total as subtotal plus the unchanged
            // convenience charge.
            mPayableAmountTextView.setText(getString(R.string.label_rupeessymbol)+total);
        }catch (Exception e){e.printStackTrace();}
    }
    /**
     * Uses the same minimum-or-item rules as the non-recharge branch, but only sets the valid
     * flag. A recharge coupon never changes the payable amount or the convenience charge.
     */
    private int checkRechargeCondition(int errorType, double purchaseValue,
                                       double totalvalue, String minimumOrderValue, String itemName) {
        if (!minimumOrderValue.equalsIgnoreCase("") && !minimumOrderValue.equalsIgnoreCase("0")) {
            if (purchaseValue > 0 && totalvalue >= purchaseValue) {
                isValidPromoCodeApplied = true;
            } else {
                errorType = 1; //invalid total value
            }
        } else {
            if (AddToCartActivity.getInstance() != null) {
                if (AddToCartActivity.getInstance().chekItemName(itemName)) {
                    isValidPromoCodeApplied = true;
                } else {
                    errorType = 2;//invalid product found
                }
            }
        }
        return errorType;
    }

    /**
     * Applies the offer value against the convenience charge only, never against the subtotal. It
     * also sets the valid flag and the discount text.
     */
    private Double manageConvenceChargeCondition(double offerValueDub,
                                                  double convenceValue, Double total,
                                                  double totalvalue) {
        isValidPromoCodeApplied = true;
        /*manage convence charges*/
        if (offerValueDub>=convenceValue) {
            // The offer covers the whole charge. Example: subtotal 500, charge 40 and offer 50
            // give a total of 500, a charge of "0" and a discount of "-₹40.0".
            total = totalvalue;
            mConvenceCharges = "0";
            mDiscountTextView.setText("-"+getString(R.string.label_rupeessymbol)+convenceValue);
        } else {
            // Only part of the charge is covered. Example: subtotal 500, charge 40 and offer 30
            // give a total of 510.0, a charge of "10.0" and a discount of "-₹30.0".
            total = totalvalue + (convenceValue - offerValueDub);
            mConvenceCharges = "" + (convenceValue - offerValueDub);
            mDiscountTextView.setText("-"+getString(R.string.label_rupeessymbol)+offerValueDub);
        }
        return total;
    }

    /**
     * Shows the outcome of a coupon check. In both cases the code field is hidden and the toggle
     * reads Cancel, so the user must cancel before entering another code.
     */
    private void managePromocodeApplicableCondition(int errorType, String minimumOrderValue, String itemName) {
        if(isValidPromoCodeApplied) {
            mDiscountLayout.setVisibility(View.VISIBLE);
            mCodeResultTextView.setVisibility(View.VISIBLE);
            mApplyCodeEditText.setVisibility(View.GONE);
            mCodeResultTextView.setText(getString(R.string.codeapplied));
            mApplyCodeTextView.setText(R.string.label_cancel);

        }
        else{
            mDiscountLayout.setVisibility(View.GONE);
            mCodeResultTextView.setVisibility(View.VISIBLE);
            mApplyCodeEditText.setVisibility(View.GONE);
            // The generic invalid text is set first, and error types 1 and 2 then replace it with
            // a message naming the minimum amount or the required item.
            mApplyCodeTextView.setText(R.string.label_cancel);
            mCodeResultTextView.setText(getString(R.string.label_invalidpromocodel));
            if(errorType == 1){
                mCodeResultTextView.setText(getString(R.string.label_invalidtotalvaluepromocode)+" "+getString(R.string.label_rupeessymbol)+minimumOrderValue+".");
            } else if(errorType == 2){
                mCodeResultTextView.setText(getString(R.string.label_invalidproductpromocode)+itemName+" in cart.");
            }
        }
    }

    /**
     * Chooses how the order is placed once an address is given. Super category "5" first gets an
     * order id and goes through card payment; any other category places the order at once with an
     * empty order id.
     */
    public void callBackFromAddShippingAddress() {
        try {
            if(WeldeNiaApplication.getInstance().getSuperCategoryID()
                    .equalsIgnoreCase("5")) {
                getOrderIdForSweetPyament();
            }
            else
            {
                prepareCODPaymentForAllVendorItemsForOrder("");
            }
        } catch (Exception e) {
        }
    }

    /**
     * Reads the payable amount back from the text view and opens CCAvenueActivity with it and the
     * order id, using request code 1, which onActivityResult checks.
     */
    private void prepareForCardPayment(String orderId) {
        // Drops the first character, which is the currency symbol prefixed in every setText of
        // this view. Example: "₹540.0" gives "540.0". This assumes a one-character symbol.
        String payableAmount = mPayableAmountTextView.getText().toString().substring(1,mPayableAmountTextView.getText().toString().length());
        String vAmount = ServiceUtility.chkNull("" + payableAmount).toString().trim();
        // An empty amount means the payment screen is never started.
        if(!vAmount.equals("")){
            Intent intent = new Intent(this, CCAvenueActivity.class);
            intent.putExtra("amount", "" + vAmount);
            intent.putExtra("order_id", "" + orderId);
            startActivityForResult(intent, 1);
        }
    }
    /**
     * Returns the key's value as a string, or "" when the key is absent or getString throws.
     * Callers can therefore compare the result without a null check.
     */
    public String getkeyValue_Str(JSONObject jsonObject, String key) {
        String value = "";
        if (jsonObject.has(key)) {
            try {
                value = jsonObject.getString(key);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return value;

    }

    /**
     * Posts an empty JSON body to get an order id. A reply whose "Success" is "true" leads to card
     * payment with the "orderId" from "Result". Any other reply, or a failed call, ends the flow
     * without a message.
     */
    private void getOrderIdForSweetPyament() {
        if (JDUtilityFunctions.isNetworkAvailable(this)) {
            //Webservice callback
            CallBackListener callBackListener = new CallBackListener() {
                @Override
                public void taskFailed(String error) {
                }

                @Override
                public void taskCompleted(String response) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        if (getkeyValue_Str(jsonObject, "Success").equalsIgnoreCase("true")) {
                            JSONObject resultJsonObject = jsonObject.getJSONObject("Result");
                            // Stored in the field, not only passed on, because onActivityResult
                            // needs it again after the payment screen returns.
                            mOrderID =getkeyValue_Str(resultJsonObject,"orderId");
                            prepareForCardPayment(mOrderID);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };
            // The final argument here is true, while the list fetches pass false. Its meaning
            // belongs to WebServiceAsynTask.
            WebServiceAsynTask asynTask = new WebServiceAsynTask(this, callBackListener, JDConstants.GET_GETCCAVENUEIDFORPLACEDORDER, new JSONObject(),true);
            asynTask.execute();
        } else {
            JDUtilityFunctions.showMsgDialog(this, getResources().getString(R.string.app_name), getResources().getString(R.string.no_internet));
        }
    }
    /**
     * Places the gift-path order only when request 1 returns RESULT_OK and its data carries
     * CCAVENUECODE. Any other result leaves the order unplaced.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (requestCode == 1 && resultCode == RESULT_OK) {
            if(data.getIntExtra("ccavenue.recharge.result", 0)==CCAVENUECODE)
            {
                prepareCODPaymentForAllVendorItemsForOrder(mOrderID);
            }
        }
    }

    /**
     * Builds the place-order JSON from the cart screen's instance, adds the coupon and convenience
     * fields, and posts it. Nothing is sent if AddToCartActivity has no instance.
     */
    private void prepareCODPaymentForAllVendorItemsForOrder(String orderid) {
        try {
            if (AddToCartActivity.getInstance() != null) {
                JSONObject cartJsonObject=null;
               if(!WeldeNiaApplication.getInstance().getSuperCategoryID()
                       .equalsIgnoreCase("5")) {
                   // The non-gift path calls the short overload and has no order id.
                   cartJsonObject = AddToCartActivity.getInstance().createJsonOfPlaceOrder(orderid,null);
                }
               else
               {
                   // The gift path also passes the wrap flag, id and price, and copies mOrderID
                   // into "cavenueId".
                   cartJsonObject = AddToCartActivity.getInstance().createJsonOfPlaceOrder(orderid,null,isGiftWrap,giftPackingId,giftPackingPrice);
                   cartJsonObject.put("cavenueId", mOrderID);
               }
                // Every coupon key is always present. When no valid coupon applies they hold
                // "False" or empty strings, so the request has the same shape either way.
                if(isValidPromoCodeApplied){
                    cartJsonObject.put("isOffered", "True");
                    cartJsonObject.put("offerCoupon",mOfferCoupon);
                    cartJsonObject.put("offerValue", mOfferValue);
                    // Recharge coupons are sent with isUsed "False" and all other coupons with
                    // "True".
                    if(isRecharge.equalsIgnoreCase("True")){
                        cartJsonObject.put("isUsed", "False");
                    }
                    else{
                        cartJsonObject.put("isUsed", "True");
                    }
                } else {
                    cartJsonObject.put("isOffered", "False");
                    cartJsonObject.put("offerCoupon", "");
                    cartJsonObject.put("offerValue", "");
                    cartJsonObject.put("isUsed", "");
                }
                /*add conveince charge to each vendors order*/
                double convenienceCharge = 0;
                // mConvenceCharges may already be reduced by a coupon. If it cannot be parsed, 0
                // is sent.
                try{
                    convenienceCharge = Double.parseDouble(mConvenceCharges);
                }catch (Exception e){
                    e.printStackTrace();
                }
                cartJsonObject.put("convenienceCharge", ""+convenienceCharge);
                // A null list is passed, so the success handler hands null to
                // deleteVendorsAndTheirItems.
                callOrderWebservice(cartJsonObject, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts the order. On "Success" "true", a confirm dialog deletes the cart's vendors, opens the
     * history screen and finishes this one; otherwise a failure message is shown. A network
     * failure does nothing.
     */
    private void callOrderWebservice(JSONObject cartJsonObject, final List<CartDaoBean> listOfCODVendorItems) {
        if (JDUtilityFunctions.isNetworkAvailable(this)) {
            //Webservice callback
            CallBackListener callBackListener = new CallBackListener() {
                @Override
                public void taskFailed(String error) {
                }

                @Override
                public void taskCompleted(String reply) {
                    try {
                        JSONObject jsonObject = new JSONObject(reply);
                        // getString throws if "Success" is missing. The catch below then skips
                        // both dialogs.
                        if (jsonObject.getString("Success").equalsIgnoreCase("true")) {
                            JDUtilityFunctions.createCustomOKCancelDialog(getString(R.string.message_checkout_success), new CallBackListener() {
                                @Override
                                public void taskFailed(String error) {
                                }
                                @Override
                                public void taskCompleted(String result) {
                                    try {
                                        // The cart is cleared only after the user confirms the
                                        // success dialog, not when the reply arrives.
                                        if (AddToCartActivity.getInstance() != null) {
                                            /*on success delete vendors and their items*/
                                            AddToCartActivity.getInstance().deleteVendorsAndTheirItems(listOfCODVendorItems);
                                        }
                                        /*start HistoryActivity and finish this screen*/
                                        startActivity(new Intent(CheckoutCartActiviry.this, HistoryActivity.class));
                                        // Finishing here stops Back from returning to a checkout
                                        // that has already been placed.
                                        finish();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }}, CheckoutCartActiviry.this, 1);
                        } else {
                            JDUtilityFunctions.showMsgDialog(CheckoutCartActiviry.this, getString(R.string.app_name), getString(R.string.message_checkout_unsuccess));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };
            // Uses the same true final argument as the order-id call.
            WebServiceAsynTask  asynTask = new WebServiceAsynTask(this, callBackListener, JDConstants.SET_PLACEDORDER_URL, cartJsonObject,true);
            asynTask.execute();
        } else {
            JDUtilityFunctions.showMsgDialog(this, getResources().getString(R.string.app_name), getResources().getString(R.string.no_internet));
        }
    }
    /**
     * Fetches gift-packing choices into the shared RecyclerView. A selected row sets the gift
     * fields and adds its price to the payable amount.
     */
    private void callWebServiceForGiftPackingListing(JSONObject jsonObject) {
        mCircularProgressBar.setVisibility(View.VISIBLE);
        WebServiceAsynTask asynTask = new WebServiceAsynTask(
                this, new CallBackListener() {

            @Override
            public void taskFailed(String error) {
                System.out.println(error);
                mCircularProgressBar.setVisibility(View.GONE);
            }

            @Override
            public void taskCompleted(String response) {
                try {
                    mCircularProgressBar.setVisibility(View.GONE);
                    if (mGiftPackingArrayList == null) {
                        mGiftPackingArrayList = new ArrayList<>();
                    }
                    System.out.println(response);
                    Gson gson = new Gson();
                    GetGiftItemsBeanResponse beanResponse = gson.fromJson(response,
                            GetGiftItemsBeanResponse.class);

                       // The reply is not checked for success before getResult is used. A null
                       // result throws and is caught, so the list simply stays hidden.
                       mGiftPackingArrayList.clear();
                       mGiftPackingArrayList.addAll(beanResponse.getResult());
                        // The adapter is created once and wraps this same list. Later replies only
                        // refill the list and notify, so the listener always reads the current
                        // rows.
                        if (mGiftPackingAdapter == null) {

                            mGiftPackingAdapter = new GiftPackingAdapter(
                                    CheckoutCartActiviry.this,
                                    mGiftPackingArrayList, new ItemSelecedListener() {
                                @Override
                                public void onItemSelected(int position) {
                                    // Picking a wrap replaces any earlier choice and does not add
                                    // to it. Example: subtotal 500, charge 40 and wrap "25" give
                                    // 565.0.
                                    isGiftWrap = true;
                                    lnrGiftWrap.setVisibility(View.VISIBLE);
                                    giftPackingId = mGiftPackingArrayList.get(position).getGiftWrapId();
                                    giftPackingPrice = mGiftPackingArrayList.get(position).getPrice();
                                    addtocart_giftwrap.setText(getResources()
                                            .getString(R.string.label_rupeessymbol) + giftPackingPrice);
                                    // The total uses the current mConvenceCharges. No coupon can
                                    // change it on this path, because the code entry is hidden.
                                    Double total = Double.parseDouble(mSubtotalprice) + Double.parseDouble(mConvenceCharges) + Double.parseDouble(giftPackingPrice);
                                    mPayableAmountTextView.setText(getString(R.string.label_rupeessymbol) + total);
                                }
                            });
                            mRecyclerView.setAdapter(mGiftPackingAdapter);
                        }

                    // An empty reply hides the whole offer area and clears its label.
                    if (mGiftPackingArrayList.size() == 0) {
                        mOfferLinearLayout.setVisibility(View.GONE);
                        mRecyclerView.setVisibility(View.GONE);
                        txtvwGiftOfferLabel.setText("");

                    } else {
                        mOfferLinearLayout.setVisibility(View.VISIBLE);
                        txtvwGiftOfferLabel.setText("Click on the gift wrap if you want to gift!!");
                        mRecyclerView.setVisibility(View.VISIBLE);

                    }

                    // Reached only after the adapter has been created above, so it is never null
                    // here.
                    mGiftPackingAdapter.notifyDataSetChanged();

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }, JDConstants.GET_GIFT_PAKCING_URL, jsonObject, false);
        asynTask.execute();
    }
    /**
     * Fetches the offers for the default address and shows them as a list. The same list object is
     * later reused by the coupon check.
     */
    private void callWebServiceForOffersListing(JSONObject jsonObject) {
        mCircularProgressBar.setVisibility(View.VISIBLE);
        WebServiceAsynTask asynTask = new WebServiceAsynTask(
                this, new CallBackListener() {

            @Override
            public void taskFailed(String error) {
                System.out.println(error);
                mCircularProgressBar.setVisibility(View.GONE);
            }

            @Override
            public void taskCompleted(String response) {
                try {
                    mCircularProgressBar.setVisibility(View.GONE);
                    if (mOfferArrayList == null) {
                        mOfferArrayList = new ArrayList<>();
                    }
                    System.out.println(response);
                    Gson gson = new Gson();
                    GetOfferItemsBeanResponse beanResponse = gson.fromJson(response,
                            GetOfferItemsBeanResponse.class);

                        // As with gift packing, there is no success check. A null result throws
                        // and is caught before any view changes.
                        mOfferArrayList.clear();
                        mOfferArrayList.addAll(beanResponse.getResult());
                        // The adapter gets the code field along with the list and is built only on
                        // the first reply.
                        if (mOfferAdapter == null) {

                            mOfferAdapter = new CheckoutOfferAdapter(
                                    CheckoutCartActiviry.this,
                                    mOfferArrayList,
                                    mApplyCodeEditText);
                            mRecyclerView.setAdapter(mOfferAdapter);
                        }

                    // An empty offer list hides the list area. The code entry stays as onCreate
                    // left it.
                    if (mOfferArrayList.size() == 0) {
                        mOfferLinearLayout.setVisibility(View.GONE);
                        mRecyclerView.setVisibility(View.GONE);
                        txtvwGiftOfferLabel.setText("");

                    } else {

                        txtvwGiftOfferLabel.setText("Available offers:");
                        mOfferLinearLayout.setVisibility(View.VISIBLE);
                        mRecyclerView.setVisibility(View.VISIBLE);

                    }

                    // Rows refilled by a later coupon-check reply appear only when another listing
                    // reply calls notify.
                    mOfferAdapter.notifyDataSetChanged();

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }, JDConstants.GETAVAILABLE_OFFER_ITEMS_URL, jsonObject, false);
        asynTask.execute();
    }
    /**
     * Sets up the toolbar with the checkout title and a back button, an empty line of text below
     * the title and no drawer toggle.
     */
    @Override
    public void setCustomActionBar() {
        CustomActionBar customActionBar = new CustomActionBar(this);
        setSupportActionBar((Toolbar)customActionBar.getCustomActionBarView());
        customActionBar.updateActionBar(getString(R.string.label_chekout), JDConstants.BACKBUTTON, null);
        customActionBar.setBelowText("");
        customActionBar.hideDrawerToggleButton();
    }
 }
