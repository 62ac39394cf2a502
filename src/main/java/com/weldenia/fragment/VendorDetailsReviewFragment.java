/*
 * Shows a vendor's reviews in a paginated pull-to-refresh list. Pulling down restarts at page 0
 * with a cleared list, while pulling up requests the next page. Each request posts the vendor id
 * and the page number as a string. Successful replies are appended to one shared list behind a
 * single adapter. A write-review result with request code 123 resets to page 0 and reloads,
 * whether it was started here or forwarded by the vendor info fragment. A static field keeps the
 * most recently attached instance.
 */
package com.weldenia.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.prinovan.weldenia.R;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.weldenia.activity.VendorReviewActivity;
import com.weldenia.activity.WriteReviewActivity;
import com.weldenia.adapter.VendorReviewAdapter2;
import com.weldenia.beans.getvendorreviews.GetVendorReviewsBeanResponse;
import com.weldenia.beans.getvendorreviews.GetVendorReviewsBeanResult;
import com.weldenia.network.CallBackListener;
import com.weldenia.network.WebServiceAsynTask;
import com.weldenia.utils.GetEmptyView;
import com.weldenia.utils.JDConstants;
import com.weldenia.utils.NetworkUtils;

import java.util.ArrayList;

import org.json.JSONObject;

public class VendorDetailsReviewFragment extends Fragment {

    private Context mAct;
    private ProgressBar mProgressBar;
    private ArrayList<GetVendorReviewsBeanResult> mReviewList;
    private ListView mListView;
    private String vendorId;
    /**
     * The page index sent as "mPage". It starts at 0, is raised before each pull-up request, and
     * is lowered again when a request fails.
     */
    private int pagination=0;
    private PullToRefreshListView pullToRefreshListView;
    VendorReviewAdapter2 adapter;
    private static VendorDetailsReviewFragment instance ;
    LinearLayout container;
    /**
     * Returns the fragment last passed through onAttach, or null if none has attached yet. Nothing
     * here ever clears it.
     */
    public static VendorDetailsReviewFragment getInstance() {
        return instance;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mAct = activity;
        instance = this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_vendor_review,null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        container = (LinearLayout) view.findViewById(R.id.container);
        mReviewList = new ArrayList<>();
        pullToRefreshListView = (PullToRefreshListView)view.findViewById(R.id.vendor_review_list);
        // BOTH enables pull-down refresh and pull-up paging on the same list.
        pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Resetting the page, clearing the list and notifying the adapter before the
                // request removes stale rows while page 0 loads.
                pagination = 0;
                mReviewList.clear();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                callGetReviewApi();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Raised before the request. For example, after page 0 has loaded, a pull-up asks
                // for "1".
                pagination++;
                callGetReviewApi();
            }
        });
        mListView = pullToRefreshListView.getRefreshableView();
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(mAct, VendorReviewActivity.class);
                intent.putExtra("vendor_id", vendorId);
                startActivity(intent);
            }
        });
        mProgressBar = (ProgressBar) view.findViewById(com.luminous.pick.R.id.progressBar);
        TextView writeReview =(TextView)view.findViewById(R.id.rate_review_button);
        writeReview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mAct, WriteReviewActivity.class);
                intent.putExtra("vendor_id", vendorId);
                // The result arrives in onActivityResult below, which matches request code 123.
                startActivityForResult(intent, 123);
            }
        });
        // Without arguments, the NullPointerException is caught here and no page is requested.
        try {
            vendorId = getArguments().getString("vendor_id");
            callGetReviewApi();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    private void callGetReviewApi(){
        try {

            JSONObject jsonObject=new JSONObject();
            jsonObject.put("vendorId",vendorId);
            // The page is sent as a string, for example "2" for the third page.
            jsonObject.put("mPage",pagination+"");
            if(NetworkUtils.isNetworkAvailable(mAct)){
                mProgressBar.setVisibility(View.VISIBLE);
                callWebServiceReviewListing(jsonObject);
            }else {
                // Offline, an empty view of type 3 is shown. Tapping it hides container and
                // retries the same page. A pull ends its indicator here, as no reply will.
                pullToRefreshListView.onRefreshComplete();
                new GetEmptyView(container,getActivity(),GetEmptyView.NO_INTERNET_CONNECTION){
                    @Override
                    public void onClickEmptyView(int type) {
                        container.setVisibility(View.GONE);
                        callGetReviewApi();
                    }
                };
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void callWebServiceReviewListing(JSONObject jsonObject){
        try {
            new WebServiceAsynTask((Activity)mAct, new CallBackListener() {

                @Override
                public void taskFailed(String error) {
                    System.out.println(error);
                    // Clears the spinner and the pull indicator so the user can pull again after a
                    // failure; a failed next page is asked for again by the next pull-up.
                    if (pagination > 0) {
                        pagination--;
                    }
                    mProgressBar.setVisibility(View.GONE);
                    pullToRefreshListView.onRefreshComplete();

                }

                @Override
                public void taskCompleted(final String response) {
                    try {
                        Gson gson=new Gson();
                        // A null bean or an unsuccessful reply leaves the list unchanged. The pull
                        // indicator and spinner are still cleared below.
                        GetVendorReviewsBeanResponse reviewsResponse=gson.fromJson(response,GetVendorReviewsBeanResponse.class);
                        if(reviewsResponse!=null&&reviewsResponse.isSuccess()){
                            // Results are appended to mReviewList. The adapter is created once over
                            // mReviewList and afterwards only notified.
                            mReviewList.addAll(reviewsResponse.getResult());
                            if(adapter==null){
                                adapter=new VendorReviewAdapter2(mAct,mReviewList,vendorId);
                                mListView.setAdapter(adapter);
                            }else {
                                adapter.notifyDataSetChanged();
                            }
                            if((mReviewList!=null&&mReviewList.size()==0))
                            {
                            }
                        }
                        pullToRefreshListView.onRefreshComplete();
                        mProgressBar.setVisibility(View.GONE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, JDConstants.GET_VENDOR_REVIEWS_URL, jsonObject, false).execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Follows the same reset-then-load order as a pull-down. Any other request or result code
        // is ignored.
        if (requestCode == 123 && resultCode == Activity.RESULT_OK ) {
            pagination = 0;
            mReviewList.clear();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
            callGetReviewApi();
            return;
        }

    }
}
