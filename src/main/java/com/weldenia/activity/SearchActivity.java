/*
 * Searches one vendor's items for a typed word and lists the matches. onCreate sets up the action
 * bar with the default address, configures the RecyclerView, and reads the category, subcategory
 * and vendor ids from the launching intent. Tapping the search icon sends the text with those ids
 * to the item endpoint. The reply refills mItemShopArrayList, which is the list the SearchAdapter
 * displays. Tapping a result opens ProductDetailActivity for that item. Action bar callbacks use
 * back to finish and skip to clear the search text.
 */
package com.weldenia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.prinovan.weldenia.R;
import com.google.gson.Gson;
import com.weldenia.adapter.SearchAdapter;
import com.weldenia.beans.AddressBean;
import com.weldenia.beans.getitemsforshop.GetItemsShopBeanResponse;
import com.weldenia.beans.getitemsforshop.GetItemsShopBeanResult;
import com.weldenia.db.AddressDbHelper;
import com.weldenia.network.CallBackListener;
import com.weldenia.network.WebServiceAsynTask;
import com.weldenia.utils.CustomActionBar;
import android.support.v7.widget.DividerItemDecoration;
import com.weldenia.utils.JDConstants;
import com.weldenia.utils.JDUtilityFunctions;
import com.weldenia.utils.NetworkUtils;
import com.weldenia.utils.RecyclerListClickListner;

import fr.castorflex.android.circularprogressbar.CircularProgressBar;

import java.util.ArrayList;

import org.json.JSONObject;

public class SearchActivity extends BaseActivity implements View.OnClickListener,
        CustomActionBar.ActionBarCallbacks {
    private static String LOG_TAG = SearchActivity.class.getSimpleName();
    private static final String TAG = SearchActivity.class.getSimpleName();
    /**
     * Created on the first non-empty result and reused after that.
     */
    RecyclerView.Adapter mSearchAdapter;
    RecyclerView mRecyclerView;
    /**
     * Created once, then cleared and refilled in place on each successful reply. The adapter and
     * the click listener both read this same list.
     */
    ArrayList<GetItemsShopBeanResult> mItemShopArrayList;
    RecyclerView.LayoutManager mLayoutManager;
    private CircularProgressBar mCircularProgressBar;
    private EditText mSearchEditText;
    public CustomActionBar mCustomActionbar;
    /**
     * The three ids default to "0". If the intent has extras but lacks a key, Bundle.getString
     * returns null and the field becomes null.
     */
    private String mCategoryID = "0";
    private String mSubCategoryID = "0";
    String mVendorId = "0";

    @Override
    public void setCustomActionBar() {
        mCustomActionbar = new CustomActionBar(this);
        setSupportActionBar((Toolbar) mCustomActionbar.getCustomActionBarView());

        // The action bar shows the default stored address as its title and that address's city
        // beneath it, with this activity receiving the bar's callbacks.
        AddressDbHelper dbHelper = new AddressDbHelper(this);
        AddressBean addressBean = dbHelper.getDefaultAddress();
        mCustomActionbar.updateActionBar(addressBean.getAddress(), JDConstants.BACKBUTTON, this);
        mCustomActionbar.setBelowText(addressBean.getCity());

        mCustomActionbar.hideDrawerToggleButton();
    }

    @Override
    public void initializeUI() {
        mRecyclerView = (RecyclerView) findViewById(R.id.activity_search_recycler_view);
        mCircularProgressBar = (CircularProgressBar) findViewById(R.id.circular_progress_bar);

        // Get view from the layout
        mSearchEditText = (EditText) findViewById(R.id.activity_search_edittext_searchtext);
        ImageView searchImageView = (ImageView) findViewById(R.id.activity_search_imageview_search);
        searchImageView.setOnClickListener(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        setCustomActionBar();
        initializeUI();
        // This runs after initializeUI because mRecyclerView must be looked up before it can be
        // configured.
        mRecyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        // use this setting to improve performance if you know that changes
        // in content do not change the layout size of the RecyclerView
        mRecyclerView.setHasFixedSize(true);

        // use a linear layout manager
        mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManager);

        // use the default item animator
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());

        // Extras are optional. Without them, the request uses vendor and category "0".
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            mCategoryID = bundle.getString("categoryID");
            mSubCategoryID = bundle.getString("subCategoryIDString");
            mVendorId = bundle.getString("vendor_id");
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_search_imageview_search:
                // Only an exactly empty string is rejected, so text made only of spaces is still
                // sent.
                if (!mSearchEditText.getText().toString().equals("")) {
                    callWebservice(mSearchEditText.getText().toString());
                } else {
                    JDUtilityFunctions.showMsgDialog(this, getResources().getString(R.string.app_name), getResources().getString(R.string.error_search));
                }
                break;
            default:
                break;
        }
    }

    private void callWebservice(String search) {
        if (NetworkUtils.isNetworkAvailable(this)) {
            JSONObject jsonObject = createShopJson(search);
            callWebServiceForShopListing(jsonObject);

        } else {
            JDUtilityFunctions.showMsgDialog(this, getResources().getString(R.string.app_name), getResources().getString(R.string.no_internet));
        }
    }

    /**
     * This method builds the request json for the given search text
     */
    private JSONObject createShopJson(String search) {
        JSONObject json = new JSONObject();
        try {
            // Only the first page ("0") is ever requested. subCategoryId is always sent as "0".
            json.put("vendorId", mVendorId);
            json.put("searchword", search);
            json.put("page", "0");
            json.put("categoryId", "" + mCategoryID);
            json.put("subCategoryId", "0");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return json;
    }

    /**
     * This method calls the webservice that returns the vendor item list for the search
     */
    private void callWebServiceForShopListing(JSONObject jsonObject) {
        try {
            // The spinner is shown before the request, and both callbacks hide it.
            mCircularProgressBar.setVisibility(View.VISIBLE);
            new WebServiceAsynTask(this, new CallBackListener() {

                @Override
                public void taskFailed(String error) {
                    System.out.println(error);
                    mCircularProgressBar.setVisibility(View.GONE);
                }

                @Override
                public void taskCompleted(String response) {
                    try {
                        mCircularProgressBar.setVisibility(View.GONE);
                        // The list is created lazily on the first reply and kept across searches.
                        if (mItemShopArrayList == null) {
                            mItemShopArrayList = new ArrayList<GetItemsShopBeanResult>();
                        }
                        System.out.println(response);
                        Gson gson = new Gson();
                        GetItemsShopBeanResponse itemsResponse = gson.fromJson(response, GetItemsShopBeanResponse.class);
                        // On a success reply the old results are replaced. A failure reply shows
                        // the server message and leaves the previous results in place.
                        if (itemsResponse.isSuccess()) {
                            mItemShopArrayList.clear();
                            mItemShopArrayList.addAll(itemsResponse.getResult());
                            try {
                                // "1" is used when the application instance is not available.
                                String superCategoryID = "1";
                                if (WeldeNiaApplication.getInstance() != null) {
                                    superCategoryID = WeldeNiaApplication.getInstance().getSuperCategoryID();
                                }
                                // The adapter is built on the first non-empty result, and later
                                // non-empty results go through setDataset. For example, if the
                                // first search finds nothing, no adapter is built and the dialog
                                // is shown; a second search that finds 3 items then creates the
                                // adapter.
                                if (mSearchAdapter == null && mItemShopArrayList.size() > 0) {
                                    mSearchAdapter = new SearchAdapter(SearchActivity.this, mItemShopArrayList, superCategoryID);
                                    mRecyclerView.setAdapter(mSearchAdapter);

                                } else if (mItemShopArrayList.size() > 0) {
                                    ((SearchAdapter) mSearchAdapter).setDataset(mItemShopArrayList);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // For an empty result, an existing adapter is told to clear its data,
                            // so stale rows from an earlier search disappear before the dialog.
                            if (mItemShopArrayList != null && mItemShopArrayList.size() == 0) {
                                if (mSearchAdapter != null) {
                                    ((SearchAdapter) mSearchAdapter).clearData();
                                }
                                JDUtilityFunctions.showMsgDialog(SearchActivity.this, getResources().getString(R.string.app_name), getResources().getString(R.string.no_searchproduct_feeds));
                            }
                            if (mSearchAdapter != null) {
                                mSearchAdapter.notifyDataSetChanged();
                            }
                        } else {
                            JDUtilityFunctions.showMsgDialog(SearchActivity.this, getResources().getString(R.string.app_name), itemsResponse.getMessage());
                        }
                        // The click listener is set again after every reply once an adapter
                        // exists. Because it reads mItemShopArrayList when a row is tapped, the
                        // position indexes the current results.
                        if (mSearchAdapter != null && mItemShopArrayList != null && mItemShopArrayList.size() >= 0) {
                            ((SearchAdapter) mSearchAdapter).setOnItemClickListener(new RecyclerListClickListner() {
                                @Override
                                public void onItemClick(int position, View v) {
                                    Log.i(LOG_TAG, " Clicked on Item " + position);
                                    try {
                                        // Opening details needs a network, so connectivity is
                                        // checked on each tap.
                                        if (NetworkUtils.isNetworkAvailable(SearchActivity.this)) {

                                            JDUtilityFunctions.hideKeyboard(SearchActivity.this);
                                            String itemID = mItemShopArrayList.get(position).getItemId();

                                            Bundle bundle = new Bundle();
                                            bundle.putString("item_id", itemID);
                                            bundle.putString("shippingAmount", mItemShopArrayList.get(position).getShippingAmount());
                                            // The detail screen gets the item id, its shipping
                                            // amount, and a flag saying it was opened from a
                                            // vendor listing.
                                            bundle.putBoolean("coming_from_vendor_listing", true);
                                            Intent intent = new Intent(SearchActivity.this, ProductDetailActivity.class);
                                            intent.putExtras(bundle);
                                            startActivity(intent);


                                        } else {
                                            JDUtilityFunctions.showMsgDialog(SearchActivity.this,
                                                    getResources().getString(R.string.app_name), getResources().getString(R.string.no_internet));
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                }
                            });
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }, JDConstants.GET_ITEMS_VENDOR_DETAIL_API_URL,
                    jsonObject, false).execute();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * The action bar's menu slot is the back button on this screen, so it closes the activity.
     */
    @Override
    public void onMenuSelected() {
        finish();
    }

    @Override
    public void onSkipSelected() {
        // Skip clears only the typed text; the listed results stay.
        mSearchEditText.setText("");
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


}
