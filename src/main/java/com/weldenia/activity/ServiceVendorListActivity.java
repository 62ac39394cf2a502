/*
 * Lists the service vendors of one service type near the user's default address in a
 * pull-to-refresh staggered grid, fetching them a page at a time. onCreate reads the service type
 * id and name from the intent and fills filterBean with them and the default address coordinates.
 * It then calls callWebservice, which checks connectivity, turns filterBean and the page counter
 * into a JSON body and posts it to the vendor endpoint. Each response is parsed with Gson and
 * appended to serviceVendors, the list the grid adapter shows. Pulling from the end raises page
 * and fetches the next page, and tapping a vendor opens ServiceVendorDetailActivity with that
 * vendor's bean.
 */
package com.weldenia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.prinovan.weldenia.R;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshStaggeredGridView;
import com.weldenia.adapter.ServiceVendorListAdapter;
import com.weldenia.beans.AddressBean;
import com.weldenia.beans.getservicevendor.GetServiceVendorBean;
import com.weldenia.beans.getservicevendor.GetServiceVendorsBeanResponse;
import com.weldenia.beans.getservicevendor.GetServiceVendorsBeanResult;
import com.weldenia.constants.IntentConstants;
import com.weldenia.db.AddressDbHelper;
import com.weldenia.network.CallBackListener;
import com.weldenia.network.WebServiceAsynTask;
import com.weldenia.utils.CustomActionBar;
import com.weldenia.utils.GetEmptyView;
import com.weldenia.utils.JDConstants;
import com.weldenia.utils.NetworkUtils;
import com.evrolix.StaggeredGridCustom.StaggeredGridView;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ServiceVendorListActivity extends BaseActivity {

    private CustomActionBar mCustomActionbar;

    ArrayList<GetServiceVendorsBeanResult> serviceVendors;

    ServiceVendorListAdapter mAdapter;
    private PullToRefreshStaggeredGridView mPullRefreshGridView;
    private StaggeredGridView mGridView;
    /**
     * Zero-based page number sent with each request; it is raised before a pull-up fetch and
     * lowered again if that fetch fails.
     */
    private int page = 0;
    /**
     * Created in initializeUI and rebuilt on pull-down, so it must not be read before initializeUI
     * runs.
     */
    GetServiceVendorBean filterBean;
    private String defaultAddrsLatitude;
    private String defaultAddrsLongitude;
    String serviceTypeItemId;
    String serviceTypeName;
    LinearLayout container;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_vendor);
        setCustomActionBar();
        // initializeUI runs first because it creates filterBean, which the block below fills in.
        initializeUI();
        AddressDbHelper dbHelper = new AddressDbHelper(this);
        AddressBean defaultAddress = dbHelper.getDefaultAddress();
        defaultAddrsLatitude = defaultAddress.getLat();
        defaultAddrsLongitude = defaultAddress.getLon();
        try {
            // Any exception in this block, such as a missing extras bundle, is printed and the
            // first fetch is skipped.
            serviceTypeItemId = getIntent().getExtras().getString(IntentConstants.EXTRA_SERVICE_VENDOR_ID);
            serviceTypeName = getIntent().getExtras().getString(IntentConstants.EXTRA_SERVICE_VENDOR_NAME);
            // setCustomActionBar ran before serviceTypeName was read, so the header is set again
            // here.
            mCustomActionbar.setHeaderText(serviceTypeName);
            filterBean.setServiceTypeId(serviceTypeItemId);
            filterBean.setLatitude(defaultAddrsLatitude);
            filterBean.setLongitude(defaultAddrsLongitude);
            callWebservice();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void callWebservice() {
        if (NetworkUtils.isNetworkAvailable(this)) {
            callWebServiceForServiceVendorList(createServiceVendorJson(filterBean));
        } else {
            // Offline, the container goes to a GetEmptyView of type NO_INTERNET_CONNECTION; its
            // click hides the container and calls callWebservice again, which repeats the
            // connectivity check.
            new GetEmptyView(container, this, GetEmptyView.NO_INTERNET_CONNECTION) {
                @Override
                public void onClickEmptyView(int type) {
                    container.setVisibility(View.GONE);
                    callWebservice();
                }
            };
        }
    }


    private void callWebServiceForServiceVendorList(JSONObject jsonObject) {
        new WebServiceAsynTask(this, new CallBackListener() {
            @Override
            public void taskFailed(String errorMsg) {
                System.out.println(errorMsg);
                // The page that failed is asked for again by the next pull-up.
                if (page > 0) {
                    page--;
                }
                mPullRefreshGridView.onRefreshComplete();
            }

            @Override
            public void taskCompleted(String response) {
                // The list is created on the first successful response and then kept, so later
                // pages are appended to the same list.
                if (serviceVendors == null) {
                    serviceVendors = new ArrayList<GetServiceVendorsBeanResult>();
                }
                System.out.println(response);
                Gson gson = new Gson();
                GetServiceVendorsBeanResponse serviceVendorsResponse = gson.fromJson(response, GetServiceVendorsBeanResponse.class);
                // Pages accumulate: after page 0 returns 10 vendors and page 1 returns 5,
                // serviceVendors holds 15 in request order.
                serviceVendors.addAll(serviceVendorsResponse.getResult());
                // The adapter is created once around serviceVendors itself, so later appends reach
                // the grid through notifyDataSetChanged alone.
                if (mAdapter == null) {
                    mAdapter = new ServiceVendorListAdapter(ServiceVendorListActivity.this, serviceVendors);
                    mGridView.setAdapter(mAdapter);
                }
                // The check is on the whole list, not on this page, so an empty later page after
                // earlier results shows no empty view.
                if (serviceVendors.size() == 0) {
                    new GetEmptyView(container, ServiceVendorListActivity.this, GetEmptyView.COMMING_SOON) {
                        @Override
                        public void onClickEmptyView(int type) {

                        }
                    };
                }
                mAdapter.notifyDataSetChanged();
                // Called in both callbacks so the pull indicator stops after either outcome.
                mPullRefreshGridView.onRefreshComplete();

            }
        }, JDConstants.GET_SERVICE_VENDOR_URL, jsonObject, true).execute();
    }


    /**
     * Builds the request body from the filter fields plus the current page; a JSONException is
     * printed and whatever was put before it is still returned.
     */
    private JSONObject createServiceVendorJson(GetServiceVendorBean filterBean) {
        JSONObject serviceVendorJson = new JSONObject();
        try {
            serviceVendorJson.put("serviceTypeId", filterBean.getServiceTypeId());
            serviceVendorJson.put("latitude", filterBean.getLatitude());
            serviceVendorJson.put("longitude", filterBean.getLongitude());
            serviceVendorJson.put("isNearBy", filterBean.getIsNearBy());
            serviceVendorJson.put("isPrice", filterBean.getIsPrice());
            serviceVendorJson.put("isRating", filterBean.getIsRating());
            serviceVendorJson.put("distanceRange", filterBean.getDistanceRange());
            serviceVendorJson.put("searchText", filterBean.getSearchText());
            // The page goes out as a string, so page 2 becomes "2".
            serviceVendorJson.put("page", "" + page);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return serviceVendorJson;
    }

    @Override
    public void setCustomActionBar() {
        mCustomActionbar = new CustomActionBar(this);
        setSupportActionBar((Toolbar) mCustomActionbar.getCustomActionBarView());
        // serviceTypeName is still null on the call from onCreate; onCreate sets the header text
        // once it reads the intent.
        mCustomActionbar.updateActionBar(serviceTypeName, JDConstants.BACKBUTTON, null);
        mCustomActionbar.setBelowText("");
        mCustomActionbar.hideDrawerToggleButton();
    }

    @Override
    public void initializeUI() {
        container = (LinearLayout) findViewById(R.id.container);
        filterBean = new GetServiceVendorBean();
        mPullRefreshGridView = (PullToRefreshStaggeredGridView) findViewById(R.id.pull_refresh_staggrd_grid);
        mGridView = mPullRefreshGridView.getRefreshableView();
        // Only the pull from the end of the grid is enabled, which onPullUpToRefresh handles by
        // loading the next page.
        mPullRefreshGridView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Clicks are ignored while the list is empty.
                if (serviceVendors.size() > 0) {
                    // Position indexes serviceVendors directly because the adapter shows this same
                    // list.
                    GetServiceVendorsBeanResult beanResult = serviceVendors.get(position);
                    Intent detailIntent = new Intent(ServiceVendorListActivity.this, ServiceVendorDetailActivity.class);
                    // ServiceVendorDetailActivity reads the bean back under this same
                    // "vendor_detail" key.
                    detailIntent.putExtra("vendor_detail", beanResult);
                    startActivity(detailIntent);
                }
            }
        });

        mPullRefreshGridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<StaggeredGridView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<StaggeredGridView> refreshView) {
                // Resets paging to the first page, empties the shown list and rebuilds filterBean
                // with only the location and service type, so every other filter field goes back
                // to the bean's defaults before the fetch.
                page = 0;
                serviceVendors.clear();
                filterBean = new GetServiceVendorBean();
                filterBean.setLatitude(defaultAddrsLatitude);
                filterBean.setLongitude(defaultAddrsLongitude);
                filterBean.setServiceTypeId(serviceTypeItemId);
                callWebservice();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<StaggeredGridView> refreshView) {
                // Example: with pages 0 and 1 loaded, a pull-up sets page to 2 and requests it; if
                // that fails, taskFailed sets it back to 1.
                page++;
                callWebservice();
            }
        });
    }
}
