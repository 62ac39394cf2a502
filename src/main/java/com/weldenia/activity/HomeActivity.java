/*
 * Hosts the main screen: a sliding left menu fragment, a right content area whose fragment is
 * swapped by a bottom bar of four tabs, and popup dialogs for push messages and first-download
 * offers. onCreate binds the views, sets up the action bar and sliding menu, and loads
 * LeftHomeFragment and RechargeFragment. When online it then fetches categories for the menu,
 * reads any push extras, may show the offer dialog, and finally clears the intent extras. Fragment
 * swaps go through loadFragment on a main-looper Handler, and back presses pop the fragment back
 * stack before the activity itself handles them. A static reference set in onCreate lets other
 * code reach the activity through getInstance, and delayed dialogs wait on mPopupHandler until
 * shown or dropped in onDestroy.
 */
package com.weldenia.activity;

import android.app.Dialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.app.facebooklibrary.FacebookLoginClass;
import com.prinovan.weldenia.R;
import com.facebook.CallbackManager;
import com.google.gson.Gson;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingActivity;
import com.weldenia.adapter.FirstDownloadOfferAdapter;
import com.weldenia.beans.getcategory.GetCategoryBeanResponse;
import com.weldenia.db.AddressDbHelper;
import com.weldenia.fragment.LeftHomeFragment;
import com.weldenia.fragment.NewShopFrament;
import com.weldenia.fragment.OfferFragment;
import com.weldenia.fragment.RechargeFragment;
import com.weldenia.fragment.ServiceFragment;
import com.weldenia.listeners.ItemSelecedListener;
import com.weldenia.network.CallBackListener;
import com.weldenia.network.WebServiceAsynTask;
import com.weldenia.utils.CustomActionBar;
import com.weldenia.utils.JDConstants;
import com.weldenia.utils.JDUtilityFunctions;
import com.weldenia.utils.NetworkUtils;

import org.json.JSONObject;

/**
 * Acts as the click listener for the four bottom-bar TextViews registered in init.
 */
public class HomeActivity extends SlidingActivity implements View.OnClickListener {
    /**
     * Tab codes 1 to 4 read only by changeBackgroundOfBottomTextview; openTabFragments and
     * setTabType use a separate 0 to 3 index (recharge 0, shop 1, service 2, offer 3).
     */
    public static final int RECHARGESELECTED = 1;
    public static final int SHOPSELECTED = 2;
    public static final int OFFERSELECTED = 3;
    public static final int SERVICESELECTED = 4;
    /**
     * Set true by onResume and activityResumed, false by onPause through setActivityVisible and by
     * activityPaused; read through isActivityVisible.
     */
    public boolean mActivityVisible;
    /**
     * Created in onCreate and fed every result in onActivityResult.
     */
    public CallbackManager callbackManager;
    public FacebookLoginClass mFacebookLoginClass;
    public CustomActionBar mCustomActionbar;
    public SlidingMenu mSlidingMenu;

    public TextView mShopText;
    /**
     * Assigned when the offer dialog is built; its item listener calls notifyMe on it after each
     * toggle.
     */
    FirstDownloadOfferAdapter firstDownloadOfferAdapter = null;
    /**
     * Push fields keep these defaults unless managePushMessge finds intent extras;
     * Bundle.getString yields null for a missing key, so after a push intent any of them may be
     * null.
     */
    private String mPushCategId ="";
    private String mPushType ="";
    private String mPushMessage ="";
    private int mPushNotificationId;
    private String mVendorId ="0";
    private String mOrderID ="0";
    private FragmentManager mFragManager;
    private Dialog mPushDialog;
    // Shows the delayed push and offer dialogs; what is still pending is removed in onDestroy.
    private final Handler mPopupHandler = new Handler();
    /**
     * Reassigned on every onCreate, so it holds the most recently created HomeActivity.
     */
    private static HomeActivity mHomeActivity;
    LinearLayout mBottomLayout;
    TextView mRechargeText;
    TextView mOfferText;
    TextView mServiceText;


    /**
     * Returns null until the first onCreate has run.
     */
    public static HomeActivity getInstance() {
        return mHomeActivity;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_right_user);
        // The left layout becomes the sliding menu's behind view; the right layout is the main
        // content.
        setBehindContentView(R.layout.activity_left_user);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        mHomeActivity = HomeActivity.this;

        callbackManager = CallbackManager.Factory.create();
        // Must follow setContentView, because init looks up the bottom-bar views with
        // findViewById.
        init();
        // Must be set before the two fragment loads below, since both skip their transaction when
        // mFragManager is null.
        mFragManager = getFragmentManager();
        // onResume calls checkIconCartIcon on the bar created here, so this has to run during
        // onCreate.
        setCustomActionBar();
        setSlidingMenuToTheActivity();

        LeftHomeFragment leftMenuFragment = LeftHomeFragment.newInstance();
        loadLeftFragmentToSlidingMenu(leftMenuFragment);
        RechargeFragment rechargeFragment = RechargeFragment.newInstance();
        // Not added to the back stack, so Recharge is the root and a back press with no entries
        // goes straight to the activity's default handling.
        loadFragment(rechargeFragment, false,false,false);

        // Without a network the category request is skipped, and nothing in this class retries it.
        if(NetworkUtils.isNetworkAvailable(HomeActivity.this))
        {
            callWebServiceForLeftCategory();
        }

        // Reads the push extras now, before they are removed a few steps below.
        managePushMessge();

        // Requires a true "isfirstTime" extra and a non-empty first-download offer list held by
        // the application.
        boolean isFirstTime = getIntent().getExtras() != null && getIntent().getExtras().getBoolean("isfirstTime",false);
        if(isFirstTime && WeldeNiaApplication.getInstance().getFirstDownloadOfferResponse().getResult().size() > 0)
        {
            showFirstTimeDialog();
        }

        // Drops the extras once both the push check and the first-time check have read them, so
        // later reads of getIntent find none.
        if(getIntent() != null && getIntent().getExtras() != null){
            getIntent().replaceExtras((Bundle) null);
        }


    }

    /**
     * Builds a non-cancelable dialog listing the application's first-download offers, with a close
     * image as the only way out besides picking an offer.
     */
    private void showFirstTimeDialog()
    {
        final Dialog offerDialog = new Dialog(HomeActivity.this, R.style.MyCustomTheam);
        try {
            if (offerDialog != null && offerDialog.isShowing()) offerDialog.cancel();
            offerDialog.setCancelable(false);
            offerDialog.setContentView(R.layout.dialog_first_download);
            ListView lstvwOffers = (ListView) offerDialog.findViewById(R.id.lstvwOffers);
            ImageView cancelButton = (ImageView) offerDialog.findViewById(R.id.imgVwClose);
            firstDownloadOfferAdapter = new FirstDownloadOfferAdapter(HomeActivity.this, WeldeNiaApplication.getInstance().getFirstDownloadOfferResponse().getResult(), new ItemSelecedListener() {

                @Override
                public void onItemSelected(final int position) {
                    // Toggles the tapped offer's selected flag in the shared list, then redraws
                    // the list from it.
                    if(!WeldeNiaApplication.getInstance().getFirstDownloadOfferResponse().getResult().get(position).isSelected())
                    {
                        WeldeNiaApplication.getInstance().getFirstDownloadOfferResponse().getResult().get(position).setSelected(true);
                    }
                    else
                    {
                        WeldeNiaApplication.getInstance().getFirstDownloadOfferResponse().getResult().get(position).setSelected(false);
                    }
                    firstDownloadOfferAdapter.notifyMe(WeldeNiaApplication.getInstance().getFirstDownloadOfferResponse().getResult());

                    // A fresh local Handler, not mPopupHandler, so onDestroy's
                    // removeCallbacksAndMessages does not cancel this one-second action.
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {

                            // Only offer type "1" (case-insensitive) opens the recharge tab with
                            // the coupon; any other type just closes the dialog after the delay.
                            if(WeldeNiaApplication.getInstance().getFirstDownloadOfferResponse().getResult().get(position).getOfferType().equalsIgnoreCase("1"))
                            {
                                Bundle rechargeArgs = new Bundle();
                                // The fragment must read the same "copounCode" and
                                // "isFirstDownloadOffer" keys.
                                rechargeArgs.putString("copounCode", WeldeNiaApplication.getInstance().getFirstDownloadOfferResponse().getResult().get(position).getCouponCode());
                                rechargeArgs.putBoolean("isFirstDownloadOffer", true);
                                RechargeFragment fragment = RechargeFragment.newInstance();
                                fragment.setArguments(rechargeArgs);
                                // Tab index 0 skips the saved-address check in openTabFragments,
                                // so the recharge fragment always loads.
                                openTabFragments(fragment, mRechargeText, 0);
                            }
                            offerDialog.dismiss();

                        }
                    }, 1000);


                }
            });
            lstvwOffers.setAdapter(firstDownloadOfferAdapter);

            cancelButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    offerDialog.dismiss();
                }
            });

            // Shown 1900 ms later; if the activity is destroyed first, onDestroy removes this
            // pending show.
            mPopupHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    offerDialog.show();
                }
            }, 1900);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies six push keys from the intent; a non-empty category id triggers the message dialog
     * and cancels the notification by its id. Example: catId "5", type "3" shows a dialog whose OK
     * button reads "Rate".
     */
    private void managePushMessge(){
        try {
            if(getIntent().getExtras() != null){
                Bundle notificationExtras = getIntent().getExtras();
                mPushCategId = notificationExtras.getString("push.message.catId");
                mPushType = notificationExtras.getString("push.message.type");
                mPushMessage = notificationExtras.getString("push.message.pushmessage");
                mPushNotificationId = notificationExtras.getInt("push.message.notificationId");
                mVendorId = notificationExtras.getString("push.message.mVendorId");
                mOrderID = notificationExtras.getString("push.message.mOrderID");
            }

           // The null check covers a push intent that lacks the category key.
           if(mPushCategId != null && !mPushCategId.equalsIgnoreCase("")){
                // Order message, type, vendor id, order id matches the indexes 0 to 3 read in
                // createCustomOKPushDialog.
                setMessage(new String[]{mPushMessage,mPushType,mVendorId,mOrderID});
                clearNotificationStatus(mPushNotificationId);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends an empty JSON body to the category URL; the failure callback only prints the error.
     */
    public void callWebServiceForLeftCategory(){
        try {
            new WebServiceAsynTask(HomeActivity.this, new CallBackListener() {

                @Override
                public void taskFailed(String error) {
                    System.out.println(error);
                }
                @Override
                public void taskCompleted(String response) {
                    System.out.println(response);

                    Gson gson = new Gson();
                    // The parsed response is stored in the application before the menu is told to
                    // redraw, so showCategories can read it from there.
                    GetCategoryBeanResponse categoryBeanResponse = gson.fromJson(response,GetCategoryBeanResponse.class);

                    if (WeldeNiaApplication.getInstance() != null){
                        WeldeNiaApplication.getInstance().setCategoryBeanResponse(categoryBeanResponse);
                    }
                    // The side menu lists the categories once they are here.
                    Fragment leftFragment = mFragManager.findFragmentById(R.id.home_activity_left_framelayout);
                    // instanceof is false when no fragment is attached, so a missing menu fragment
                    // is skipped.
                    if (leftFragment instanceof LeftHomeFragment) {
                        ((LeftHomeFragment) leftFragment).showCategories();
                    }

                }
            }, JDConstants.GET_CATEGORY_API_URL, new JSONObject(), false).execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {

        // With entries present, one fragment is popped and the activity stays; otherwise the
        // default back handling runs.
        if(mFragManager.getBackStackEntryCount()>0){
            popMe();
        }else{
            super.onBackPressed();
        }

    }

    public boolean isActivityVisible() {
        return mActivityVisible;
    }

    public void activityResumed() {
        mActivityVisible = true;
    }

    public void activityPaused() {
        mActivityVisible = false;
    }

    public void init() {
        mBottomLayout = (LinearLayout) findViewById(R.id.home_bottom_bar_layout);

        mRechargeText = (TextView) findViewById(R.id.home_bottom_rechargeText);
        mShopText = (TextView) findViewById(R.id.home_bottom_shopText);
        mOfferText = (TextView) findViewById(R.id.home_bottom_offerText);
        mServiceText = (TextView) findViewById(R.id.home_bottom_serviceText);
        mRechargeText.setOnClickListener(this);
        mShopText.setOnClickListener(this);
        mOfferText.setOnClickListener(this);
        mServiceText.setOnClickListener(this);

    }

    public void setCustomActionBar(){

        mCustomActionbar = new CustomActionBar(HomeActivity.this);
        setSupportActionBar((Toolbar)mCustomActionbar.getCustomActionBarView());

    }

    public void setSlidingMenuToTheActivity(){
        mSlidingMenu = getSlidingMenu();

        /** SlidingMenu.LEFT -> Left Menu **/
        mSlidingMenu.setMode(SlidingMenu.LEFT);

        /** Enable SwipeGesture to Sliding Menu **/
        mSlidingMenu.setSlidingEnabled(true);

        /** Set the shadow Width **/

        mSlidingMenu.setShadowWidthRes(R.dimen.slidingmenu_offset);

        mSlidingMenu.setBehindOffsetRes(R.dimen.slidingmenu_offset);

        /** Sets or Removes a fading animation as the secondary menu is revealed **/
        mSlidingMenu.setFadeEnabled(true);
        mSlidingMenu.setFadeDegree(0.35f);

        /** An event for when the menu is fully open.  **/
        mSlidingMenu.setOnOpenedListener(new SlidingMenu.OnOpenedListener() {
            @Override
            public void onOpened() {

            }
        });

        /** The menu can be opened with a swipe from any portion of the screen **/
        mSlidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
    }


    /**
     * Toggles the menu, then rewrites "leftmenu_distance_seekbar_value": values below 2, including
     * the default 1 for a missing key, become 5, and others are written back unchanged. Example: 1
     * becomes 5, 7 stays 7.
     */
    public void openOrCloseSlidingMenu(){
        try {
            mSlidingMenu.toggle();

            SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
            int progressValue = pref.getInt("leftmenu_distance_seekbar_value", 1);
            if(progressValue < 2){
                progressValue = 5;
            }
            SharedPreferences.Editor editor = pref.edit();
            editor.putInt("leftmenu_distance_seekbar_value", progressValue);
            // commit writes synchronously and returns a boolean that is ignored here.
            editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Reports the pause to the application-wide tracker as well as this instance's flag.
        WeldeNiaApplication.activityPaused();
        setActivityVisible(false);
    }

    public void setActivityVisible(boolean activityVisible) {
        mActivityVisible = activityVisible;
    }

    @Override
    protected void onResume() {
        super.onResume();
        WeldeNiaApplication.activityResumed();
        mActivityVisible = true;
        // Refreshes the cart icon each time the screen returns to the foreground.
        mCustomActionbar.checkIconCartIcon();
        JDUtilityFunctions.hideKeyboard(mHomeActivity);
    }

    @Override
    protected void onStop() {
        super.onStop();
        WeldeNiaApplication.activityStopped();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A null token removes every pending runnable and message on mPopupHandler, including any
        // dialog not yet shown.
        mPopupHandler.removeCallbacksAndMessages(null);
    }

    /**
     * commitAllowingStateLoss lets the swap run even after state was saved, at the cost of the
     * change being lost if state is restored.
     */
    public void loadLeftFragmentToSlidingMenu(Fragment leftFragment){
        if (mFragManager != null) {
            mFragManager.beginTransaction()
                    .replace(R.id.home_activity_left_framelayout, leftFragment)
                    .commitAllowingStateLoss();
        }
    }

    public void setVisibilityOfBottomLayout(String status){
        // Any status other than the visible constant hides the bar with GONE, freeing its space; a
        // null status throws.
        if (status.equalsIgnoreCase(JDConstants.BOTTOMLAYOUTVISIBLE)){
            mBottomLayout.setVisibility(View.VISIBLE);
        }else {
            mBottomLayout.setVisibility(View.GONE);
        }
    }

    /**
     * The transaction runs on the main looper after 500 ms when ispopBack is true, else after 0
     * ms, which still defers it past the current message. With addToBackStack the entry is named
     * "8"; clearbackStack pops all entries whatever their name.
     */
    public void loadFragment(final Fragment fragment, final boolean addToBackStack,final boolean ispopBack,final boolean isCancel) {

        try {
            Handler handler = new Handler(getMainLooper());
            handler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    if (mFragManager != null) {
                        if (!addToBackStack) {
                            mFragManager
                                    .beginTransaction()
                                    .replace(R.id.home_activity_right_framelayout, fragment).commitAllowingStateLoss();
                        } else {
                            mFragManager
                                    .beginTransaction()
                                    .replace(R.id.home_activity_right_framelayout, fragment)
                                    .addToBackStack("8").
                                    commitAllowingStateLoss();

                        }
                    }
                }
            }, ispopBack ? 500 : 0);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * popBackStackImmediate pops synchronously, so the count is current for the next call; with an
     * empty stack it calls the superclass back handling directly, bypassing this class's
     * onBackPressed.
     */
    public void popMe(){
        try {
            if(mFragManager != null){
                if(mFragManager.getBackStackEntryCount()>0){
                    mFragManager.popBackStackImmediate();
                }else{
                    super.onBackPressed();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void clearbackStack() {

        try {
            if (mFragManager != null) {
                mFragManager.
                        popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void clearbackStackForHome() {
        try
        {
            if (mFragManager != null)
            {
                int startBackCount = mFragManager.getBackStackEntryCount();

                // Pops one entry per pass and one more after the loop. Example: 3 entries gives
                // two loop pops plus one, leaving none; with 0 entries the final popMe falls
                // through to the superclass back handling.
                for (int i = startBackCount; i > 1; i--)
                {
                    popMe();
                }
                popMe();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {

        // popBackStack is asynchronous, so this clearing is queued before the tab's own delayed
        // transaction.
        clearbackStack();

        switch (v.getId()) {
            case R.id.home_bottom_rechargeText:
                openTabFragments(RechargeFragment.newInstance(), v, 0);
                break;

            case R.id.home_bottom_shopText:
                openTabFragments(NewShopFrament.newInstance(), v, 1);
                break;

            case R.id.home_bottom_serviceText:
                openTabFragments(ServiceFragment.newInstance(), v, 2);
                break;

            case R.id.home_bottom_offerText:
                openTabFragments(OfferFragment.newInstance(), v, 3);
                break;
        }

    }

    /**
     * Records the tab index in the application first, even when the fragment is not loaded.
     */
    public void openTabFragments(Fragment fragment, View v, int tabIndex){
        WeldeNiaApplication.getInstance().setTabType(tabIndex);

        // A null view is allowed and only skips hiding the keyboard.
        if(v != null)
        JDUtilityFunctions.hideKeyboard(HomeActivity.this, v);

        // Tabs other than recharge need at least one saved address. Example: tapping shop with an
        // empty list opens AddressFillActivity with caller 1 while the tab type is already 1.
        if((new AddressDbHelper(HomeActivity.this).getAddressList().size() == 0)
                && tabIndex != 0){
            Intent intent = new Intent(this, AddressFillActivity.class);
            intent.putExtra("address.screen.caller", 1);
            startActivity(intent);
        }else{
            loadFragment(fragment, false, false,false);
        }
    }

    /**
     * Applies the selected white-on-highlight or unselected black-on-plain style to every view
     * passed.
     */
    private void setSelectedColorAndBackground(boolean isSelection, TextView ...textViews){
        if(isSelection){
            for (TextView textView : textViews) {
                textView.setTextColor(getResources().getColor(R.color.white));
                textView.setBackgroundColor(getResources().getColor(R.color.bottombar_background_selected_color));
            }
        }else{
            for (TextView textView : textViews) {
                textView.setTextColor(getResources().getColor(R.color.black));
                textView.setBackgroundColor(getResources().getColor(R.color.bottombar_background_unselected_color));
            }
        }
    }

    /**
     * A selectedTab other than the four *SELECTED constants leaves all colors unchanged.
     */
    public void changeBackgroundOfBottomTextview(int selectedTab) {
        // Each case highlights one view and resets the other three, so exactly one tab looks
        // selected afterwards.
        switch (selectedTab) {
            case RECHARGESELECTED:
                setSelectedColorAndBackground(true,mRechargeText);
                setSelectedColorAndBackground(false,mShopText,mServiceText,mOfferText);
                break;

            case SHOPSELECTED:
                setSelectedColorAndBackground(true,mShopText);
                setSelectedColorAndBackground(false,mRechargeText,mServiceText,mOfferText);
                break;

            case OFFERSELECTED:
                setSelectedColorAndBackground(true,mOfferText);
                setSelectedColorAndBackground(false,mRechargeText,mServiceText,mShopText);
                break;

            case SERVICESELECTED:
                setSelectedColorAndBackground(true,mServiceText);
                setSelectedColorAndBackground(false,mRechargeText,mOfferText,mShopText);
                break;
        }
    }

    public void setMessage(final String[] extras) {
        try {
            setPushMessage(extras, HomeActivity.this);
            // Also cancels notification id 0, apart from the id cancelled in managePushMessge.
            clearNotificationStatus(0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    void setPushMessage(final String[] extras, Context context) {
        try {
            parseMessage(extras, context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    void parseMessage(final String[] extras, Context context) {
        // An empty array shows nothing; an array shorter than four throws when indexed, and the
        // catch in setPushMessage absorbs it.
        if (extras.length > 0) {
            createCustomOKPushDialog(extras, context, context.getAssets());
        }
    }

    void createCustomOKPushDialog(final String[] extras, Context context, AssetManager assetManager) {
        // Always shows the dialog on this activity, using elements 0 to 3 as message, type, vendor
        // id and order id.
        HomeActivity.this.showMsgDialog(extras[0], extras[1], extras[2], extras[3]);
    }

    void showMsgDialog(final String msg, final String type, final String vendorid, final String orderid) {
        try {
            // Cancels any push dialog still showing, so a new message replaces it.
            if (mPushDialog != null && mPushDialog.isShowing()) mPushDialog.cancel();

            mPushDialog = new Dialog(HomeActivity.this, android.R.style.Theme_Translucent_NoTitleBar);
            mPushDialog.setCancelable(false);
            mPushDialog.setContentView(R.layout.dialog_okmessage_popup);
            TextView messageText = (TextView) mPushDialog.findViewById(R.id.dialog_confirmation_popup_text_confirmationmessage);
            messageText.setText(msg);
            Button cancelButton = (Button) mPushDialog.findViewById(R.id.dialog_confirmation_popup_text_cancelbutton);
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mPushDialog.dismiss();
                }
            });

            cancelButton.setVisibility(View.VISIBLE);
            Button okButton = (Button) mPushDialog.findViewById(R.id.dialog_confirmation_popup_text_confirmbutton);
            // Types "1" and "2" label OK as "View" and "3" as "Rate"; any other type hides cancel
            // and keeps the layout's OK text. A null type throws, and the outer catch absorbs it.
            if(type.equals("1")){
                okButton.setText("View");
            } else if(type.equals("2")){
                okButton.setText("View");
            } else if(type.equals("3")){
                okButton.setText("Rate");
            } else {
                cancelButton.setVisibility(View.GONE);
            }
            okButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    try {
                        mPushDialog.dismiss();
                        // Types 1 and 2 open HistoryActivity unless the application reports it as
                        // current, in which case the existing instance is refreshed; type 3 opens
                        // a review for the vendor id; others only dismiss.
                        if(type.equalsIgnoreCase("1") || type.equalsIgnoreCase("2")){
                            if (WeldeNiaApplication.getInstance() != null
                                    && !WeldeNiaApplication.getInstance().getClassName().equals("HistoryActivity")) {
                                Intent intent = new Intent(HomeActivity.this, HistoryActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                            } else  {
                                if (HistoryActivity.getInstance() != null){
                                    HistoryActivity.getInstance().refreshView();
                                }
                            }
                        } else if(type.equals("3")){
                            Intent intent = new Intent(HomeActivity.this, WriteReviewActivity.class);
                            intent.putExtra("vendor_id", vendorid);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            // The runnable reads mPushDialog when it runs, so two calls within 1900 ms both show
            // the newer dialog.
            mPopupHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mPushDialog.show();
                }
            }, 1900);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void clearNotificationStatus(int pushNotificationId) {
        try {
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            // Any exception while cancelling is swallowed without logging.
            notificationManager.cancel(pushNotificationId);
        } catch (Exception e) {
        }

    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.i("resultCode", String.valueOf(resultCode));
        try{
            // Forwarded so the Facebook SDK can deliver results of flows it started; exceptions
            // are only printed.
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

    }
}
