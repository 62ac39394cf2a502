/*
 * Shows a paged list of items for one vendor, loaded from a web service, and opens a detail screen
 * when an item is tapped. When the view is created, the default address's latitude and longitude
 * and the "vendor_id" argument go into a filter bean. createShopJson turns that bean and the
 * current page number into the request body. Each reply is parsed with Gson and appended to
 * itemList, which the adapter shares; the adapter is built once, on the first non-empty reply.
 * Scrolling near the end raises page and fetches again, while pull-to-refresh resets the page, the
 * list and the adapter before fetching again.
 */
package com.weldenia.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.prinovan.weldenia.R;
import com.google.gson.Gson;
import com.weldenia.activity.AddMoreDetailActivity;
import com.weldenia.adapter.VendorGrofAdapter;
import com.weldenia.beans.AddressBean;
import com.weldenia.beans.getitemsforshop.GetItemsShopBeanResponse;
import com.weldenia.beans.getitemsforshop.GetItemsShopBeanResult;
import com.weldenia.beans.getitemsforshop.ShopFragmentFilterBean;
import com.weldenia.db.AddressDbHelper;
import com.weldenia.network.CallBackListener;
import com.weldenia.network.WebServiceAsynTask;
import com.weldenia.utils.EndlessScrollListener;
import com.weldenia.utils.GetEmptyView;
import com.weldenia.utils.JDConstants;
import com.weldenia.utils.NetworkUtils;

import fr.castorflex.android.circularprogressbar.CircularProgressBar;

import java.util.ArrayList;

import org.json.JSONObject;

public class AddMoreFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {
	private Activity mAct;
	VendorGrofAdapter shopAdapter;
	private ListView mShopListView;
	private SwipeRefreshLayout mSwipeRefreshLayout;
	ArrayList<GetItemsShopBeanResult> mItemShopArrayList;
	CircularProgressBar mCircularProgressBar;
	String defaultAddrsLatitude, defaultAddrsLongitude;
	ShopFragmentFilterBean filterBean;
	/**
	 * Zero-based page index sent with each request; onLoadMore raises it by one and onRefresh sets
	 * it back to 0.
	 */
	int page = 0;
	/**
	 * Created on the first reply and after that only appended to or cleared, so an adapter built
	 * over it sees every later page without being rebuilt.
	 */
	ArrayList<GetItemsShopBeanResult> itemList;
	/**
	 * Set by newInstance to the last fragment it created; getInstance returns null until
	 * newInstance has been called.
	 */
	public static AddMoreFragment instance;
	private String vendorId = "";
	/**
	 * Holder into which GetEmptyView puts the no-internet or coming-soon view.
	 */
	private LinearLayout container;

	public static AddMoreFragment newInstance() {
		AddMoreFragment fragment = new AddMoreFragment();
		instance = fragment;
		return fragment;
	}

	public static AddMoreFragment getInstance() {
		return instance;
	}

	public AddMoreFragment() {

	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The activity kept here serves the database helper, the network check, the adapter and
		// the detail intent, and it is set before onViewCreated runs.
		this.mAct = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_add_more_shop, null);

		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		filterBean = new ShopFragmentFilterBean();
		container = (LinearLayout) view.findViewById(R.id.fragment_addmore_product_list_container);
		AddressDbHelper dbHelper = new AddressDbHelper(mAct);
		// The coordinates are also kept in fields so that onRefresh can put them into a fresh
		// filter bean.
		AddressBean defaultAddress = dbHelper.getDefaultAddress();
		defaultAddrsLatitude = defaultAddress.getLat();
		defaultAddrsLongitude = defaultAddress.getLon();
		// initUI must run before callWebservice, because the request shows mCircularProgressBar
		// and the reply sets the adapter on mShopListView.
		initUI(view);

		filterBean.setLatitude(defaultAddrsLatitude);
		filterBean.setLongitude(defaultAddrsLongitude);
		// The vendor id has to be in the filter before callWebservice builds the JSON from it.
		manageBudleValue();
		callWebservice();
		super.onViewCreated(view, savedInstanceState);
	}

	private void manageBudleValue() {
		// With no arguments, getArguments returns null and the exception is caught, so vendorId
		// keeps its earlier value and the filter gets no vendor id.
		try {
			vendorId = getArguments().getString("vendor_id");
			filterBean.setVendorId(vendorId);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void callWebservice() {
		if (NetworkUtils.isNetworkAvailable(mAct)) {
			callWebServiceForAddMoreToCart(createShopJson(filterBean));
		} else {
			// Offline, tapping the empty view hides the container and retries, which shows the
			// empty view again if the device is still offline.
			new GetEmptyView(container, getActivity(), GetEmptyView.NO_INTERNET_CONNECTION) {
				@Override
				public void onClickEmptyView(int type) {
					AddMoreFragment.this.container.setVisibility(View.GONE);
					callWebservice();
				}
			};
		}
	}

	/**
	 * Only vendor id, search text and page go into the body; page 0 is sent as "page":"0". A null
	 * value leaves that key out, as JSONObject.put with null removes the key.
	 */
	private JSONObject createShopJson(ShopFragmentFilterBean filterBean) {
		JSONObject callGetItems = new JSONObject();
		try {
			callGetItems.put("vendorId", filterBean.getVendorId());
			callGetItems.put("searchword", filterBean.getSearchText());
			// The page is sent as a string, so the third page goes out as "page":"2".
			callGetItems.put("page", "" + page);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return callGetItems;
	}

	private void initUI(View v) {
		mShopListView = (ListView) v
				.findViewById(R.id.fragment_addmore_product_list_listview);
		mShopListView.setOnScrollListener(mEndlessScrollListener);
		mSwipeRefreshLayout = (SwipeRefreshLayout) v
				.findViewById(R.id.fragment_addmore_product_list_swipe);
		mCircularProgressBar = (CircularProgressBar) v
				.findViewById(R.id.circular_progress_bar);
		mSwipeRefreshLayout.setColorSchemeColors(Color.RED, Color.GREEN,
				Color.YELLOW);
		mSwipeRefreshLayout.setOnRefreshListener(this);
		mShopListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent,
							View view, int position, long id) {
						// The position indexes itemList directly because the adapter was built
						// over that same list, and the size check ignores taps while the list is
						// empty.
						if (itemList.size() > 0) {
							Intent intent = new Intent(mAct, AddMoreDetailActivity.class);
							intent.putExtra("item_id", itemList.get(position).getItemId());
							intent.putExtra("shippingAmount", itemList.get(position).getShippingAmount());
							startActivity(intent);
						}

					}
				});
	}

	/**
	 * Method to get the add more products
	 * 
	 * @param jsonObject
	 */
	private void callWebServiceForAddMoreToCart(JSONObject jsonObject) {
		// Both callbacks hide this spinner and stop the swipe indicator, so neither stays visible
		// after either outcome.
		mCircularProgressBar.setVisibility(View.VISIBLE);
		new WebServiceAsynTask(mAct, new CallBackListener() {

					@Override
					public void taskFailed(String error) {
						System.out.println(error);
						mCircularProgressBar.setVisibility(View.GONE);
						mSwipeRefreshLayout.setRefreshing(false);
					}

					@Override
					public void taskCompleted(String reply) {
						mCircularProgressBar.setVisibility(View.GONE);
						mSwipeRefreshLayout.setRefreshing(false);
						if (itemList == null) {
							itemList = new ArrayList<GetItemsShopBeanResult>();
						}
						System.out.println(reply);
						Gson gson = new Gson();
						GetItemsShopBeanResponse itemsResponse = gson.fromJson(reply,
								GetItemsShopBeanResponse.class);

						// Pages are appended, so the items of page 1 follow those of page 0; only
						// onRefresh clears the list.
						itemList.addAll(itemsResponse.getResult());

						// The adapter is built only on the first non-empty reply, and later pages
						// reach it through notifyDataSetChanged because it holds the same list.
						if (shopAdapter == null && itemList.size() > 0) {
							shopAdapter = new VendorGrofAdapter("1", mAct, itemList);
							mShopListView.setAdapter(shopAdapter);
						}

						// This shows only when the combined list is empty, for example when page 0
						// returns no items; an empty later page adds nothing and shows nothing.
						if (itemList.size() == 0) {
							new GetEmptyView(container, getActivity(), GetEmptyView.COMMING_SOON) {

								@Override
								public void onClickEmptyView(int type) {
								}
							};
						}
						if (shopAdapter != null) {
							shopAdapter.notifyDataSetChanged();
						}
					}
				}, JDConstants.GET_ITEMS_VENDOR_DETAIL_API_URL,
				jsonObject, true).execute();
	}

	EndlessScrollListener mEndlessScrollListener = new EndlessScrollListener() {

		@Override
		public void onLoadMore(int page, int totalItemsCount) {

			try {
				AddMoreFragment.this.page++;
				callWebservice();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	};

	@Override
	public void onRefresh() {
		try {
			mSwipeRefreshLayout.setRefreshing(true);
			// The page is reset and the list is cleared first, so the fetch below asks for page 0
			// and its results are not appended to old items.
			page = 0;
			if (itemList != null)
				itemList.clear();
			if(shopAdapter != null)
			shopAdapter.notifyDataSetChanged();
			// A fresh filter gets the saved coordinates and the vendor id read again from the
			// arguments.
			filterBean = new ShopFragmentFilterBean();
			filterBean.setLatitude(defaultAddrsLatitude);
			filterBean.setLongitude(defaultAddrsLongitude);
			manageBudleValue();
			mShopListView.setOnScrollListener(mEndlessScrollListener);
			try {
				shopAdapter.notifyDataSetChanged();
				// Nulling the adapter lets the next non-empty reply build and attach a new one
				// over itemList.
				shopAdapter = null;
			} catch (Exception e) {
				e.printStackTrace();
			}
			callWebservice();

		} catch (Exception e) {
			// Stops the refresh indicator if any step above throws before a request is made.
			mSwipeRefreshLayout.setRefreshing(false);
			e.printStackTrace();
		}
	}
}
