/*
 * Lists one vendor's items from a web service, page by page, and opens the product detail screen
 * when an item is tapped. onViewCreated reads the default address, wires the views and copies the
 * vendor and category IDs from the arguments. onResume then clears the list and asks for page 0.
 * Each request is built by createShopJson from the filter bean plus mPage, mCategoryID and
 * mSubCategoryID. taskCompleted appends the reply to mItemShopArrayList. Swipe refresh, the
 * endless scroll listener and the search field each reset or advance mPage before they call
 * callWebservice again.
 */
package com.weldenia.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.prinovan.weldenia.R;
import com.google.gson.Gson;
import com.weldenia.activity.ProductDetailActivity;
import com.weldenia.activity.SearchActivity;
import com.weldenia.activity.VendorDetailActivity;
import com.weldenia.adapter.VendorProductListAdapter;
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
import com.weldenia.utils.JDUtilityFunctions;
import com.weldenia.utils.NetworkUtils;
import com.weldenia.utils.VendorDetailCallbacks;

import fr.castorflex.android.circularprogressbar.CircularProgressBar;

import java.util.ArrayList;

import org.json.JSONObject;

public class VendorProductListGrofFragment extends Fragment implements
		VendorDetailCallbacks, SwipeRefreshLayout.OnRefreshListener {


	/**
	 * Set in onAttach and used as the context for network checks, dialogs, the database helper and
	 * the adapter.
	 */
	private Activity mAct;
	private LinearLayout container;
	private ListView mShopListView;
	/**
	 * Created on the first reply. Resume, refresh and search empty it rather than replace it, so
	 * the instance handed to the adapter stays the same one.
	 */
	ArrayList<GetItemsShopBeanResult> mItemShopArrayList;
	VendorProductListAdapter mShopAdapter;
	String defaultAddrsLatitude, defaultAddrsLongitude;

	/**
	 * Zero-based page sent as a string. onLoadMore increments it; resume, refresh and search reset
	 * it to 0, and so does a reply with no results.
	 */
	int mPage = 0;

	CircularProgressBar mCircularProgressBar;
	
	private EditText mSearchField;

	/**
	 * Carries the vendor id and the search text into createShopJson. onRefresh replaces it, which
	 * drops any search text.
	 */
	private ShopFragmentFilterBean mFilterBean;
	
	/**
	 * The "0" defaults are overwritten in manageBudleValue. A missing argument key leaves null
	 * here, and createShopJson then sends the string "null".
	 */
	private String mCategoryID = "0";
	
	private  String mSubCategoryID = "0";
	
	/** Swipe to refresh layout */
	private SwipeRefreshLayout mSwipeRefreshLayout;
	
	/** Used to store super category ID of vendor */
	private String mSuperCategoryID="0";

	/**
	 * The returned fragment has no arguments, so the caller must set them before the view is
	 * created, since manageBudleValue reads getArguments.
	 */
	public static VendorProductListGrofFragment newInstance() {
		return new VendorProductListGrofFragment();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mAct = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_vendor_product_list, null);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		try {

			// A fresh filter is needed before manageBudleValue stores the vendor id in it.
			mFilterBean = new ShopFragmentFilterBean();

			// Get the default address
			AddressDbHelper dbHelper = new AddressDbHelper(mAct);
			// If no default address comes back, the next line throws, and initUI and
			// manageBudleValue are skipped through the catch below.
			AddressBean defaultAddrs = dbHelper.getDefaultAddress();

			// Coordinates are kept only for onRefresh, which copies them into its new filter;
			// createShopJson does not send them.
			defaultAddrsLatitude = defaultAddrs.getLat();
			defaultAddrsLongitude = defaultAddrs.getLon();

			initUI(view);

			manageBudleValue();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	@Override
	public void onResume() {
		super.onResume();
		// Every resume clears the loaded items and requests again from page 0. The
		// adapter is kept and told, so the same list instance is refilled.
		if(mItemShopArrayList!=null)
		{
			mItemShopArrayList.clear();
		}
		if (mShopAdapter != null) {
			mShopAdapter.notifyDataSetChanged();
		}
		mPage = 0;
		// onViewCreated runs before this, so the views and the filter bean that callWebservice
		// needs already exist.
		callWebservice();
	}

	/**
	 * <h1>manageBudleValue</h1>
	 * <p>
	 * Used to get the Bundle value from previous screen
	 * </p>
	 * */
	private void manageBudleValue() {

		String vendorId = getArguments().getString("vendor_id");
		mSubCategoryID = getArguments().getString("subCategoryIDString");
		mCategoryID = getArguments().getString("categoryID");
		mSuperCategoryID = getArguments().getString("vendor_supercategoryID");

		// Only the vendor id goes into the filter; the category IDs stay in the fields that
		// createShopJson reads.
		mFilterBean.setVendorId(vendorId);
	}

	private void initUI(View v) {
		mSearchField = (EditText) v
				.findViewById(R.id.fragment_vendor_product_list_search_field);
		
		// Returning false lets the keyboard still run its own action after a search or done key
		// starts the search.
		mSearchField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

				if (actionId == EditorInfo.IME_ACTION_SEARCH
						|| actionId == EditorInfo.IME_ACTION_DONE) {
					try {
						callFilterSearchService();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				return false;
				}
			});
		
		// The field starts hidden, and onRefresh hides and clears it again.
		mSearchField.setVisibility(View.GONE);
		
		mShopListView = (ListView) v
				.findViewById(R.id.fragment_vendor_product_list_listview);
		// Leaving the adapter null makes the first reply that has items create it and attach it.
		mShopAdapter = null;
		// taskCompleted removes this listener when fewer than 4 items are loaded, and onRefresh
		// attaches it again.
		mShopListView.setOnScrollListener(mEndlessScrollListener);
		mSwipeRefreshLayout = (SwipeRefreshLayout) v.findViewById(R.id.fragment_vendor_product_list_swipe);
		mCircularProgressBar = (CircularProgressBar) v
				.findViewById(R.id.circular_progress_bar);
		mSwipeRefreshLayout.setColorSchemeColors(Color.RED, Color.GREEN,
				Color.YELLOW);
		mSwipeRefreshLayout.setOnRefreshListener(this);
		container = (LinearLayout) v
				.findViewById(R.id.fragment_vendor_product_list_container);

		try {
			mShopListView
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {

							try {
								if (NetworkUtils.isNetworkAvailable(mAct)) {
									JDUtilityFunctions.hideKeyboard(mAct);

									// The tapped position is used directly as an index into the
									// loaded list, which assumes the list view has no header rows.
									String itemId = mItemShopArrayList.get(
											position).getItemId();
									Bundle bundle = new Bundle();
									bundle.putString("item_id", itemId);
									bundle.putString("vendor_supercategoryID",
											mSuperCategoryID);
									bundle.putString("shippingAmount",
											mItemShopArrayList.get(position)
													.getShippingAmount());
									
									bundle.putBoolean("coming_from_vendor_listing", true);

									Intent productDetailIntent = new Intent(mAct,
											ProductDetailActivity.class);
									productDetailIntent.putExtras(bundle);
									startActivity(productDetailIntent);

								} else {
									JDUtilityFunctions
											.showMsgDialog(
													mAct,
													getResources().getString(
															R.string.app_name),
													getResources()
															.getString(
																	R.string.no_internet));

								}

							} catch (Exception e) {
								e.printStackTrace();
							}

						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Service call according to connectivity.
	 * */
	private void callWebservice() {

		// When offline, an empty view is shown; tapping it hides the container and runs this check
		// again.
		if (NetworkUtils.isNetworkAvailable(mAct)) {
			callWebServiceForShopListing(createShopJson(mFilterBean));
		} else {

			new GetEmptyView(container, getActivity(), GetEmptyView.NO_INTERNET_CONNECTION) {

				@Override
				public void onClickEmptyView(int resId) {
					container.setVisibility(View.GONE);
					callWebservice();
				}
			};

		}

	}

	// create Json object for item listing.
	/**
	 * This method is used to create JSON object fro listing of data from server
	 * according to the user request
	 */
	private JSONObject createShopJson(ShopFragmentFilterBean filterBean) {

		// With mPage 2, mCategoryID "3" and mSubCategoryID "0", the body carries page "2",
		// categoryId "3" and subCategoryId "0", all as strings.
		JSONObject callGetItems = new JSONObject();
		try {

			callGetItems.put("vendorId", filterBean.getVendorId());
			callGetItems.put("searchword", filterBean.getSearchText());
			callGetItems.put("page", "" + mPage);
			callGetItems.put("categoryId", ""+mCategoryID);
			callGetItems.put("subCategoryId", ""+mSubCategoryID);
			
			

		} catch (Exception e) {
			e.printStackTrace();
		}

		return callGetItems;
	}

	/**
	 * This service is called to get the vendor's item list from the server
	 **/
	private void callWebServiceForShopListing(JSONObject jsonObject) {
		try {

			// Both callbacks hide this spinner and stop the swipe indicator again.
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

					try {
						mCircularProgressBar.setVisibility(View.GONE);
						mSwipeRefreshLayout.setRefreshing(false);
						if (mItemShopArrayList == null) {
							mItemShopArrayList = new ArrayList<GetItemsShopBeanResult>();
						}
						System.out.println(reply);
						Gson gson = new Gson();

						GetItemsShopBeanResponse itemsResponse = gson
								.fromJson(reply,
										GetItemsShopBeanResponse.class);

						// A reply with no results sets mPage back to 0, so the next onLoadMore
						// asks for page 1.
						if ((itemsResponse.getResult() != null)
								&& (itemsResponse.getResult().size() > 0)) {

							// do nothing
						} else {
							mPage = 0;
						}
						mItemShopArrayList
								.addAll(itemsResponse.getResult());

						try {

							// The adapter is built only once, on the first non-empty reply. It
							// casts the host to VendorDetailActivity, so any other host throws
							// here, the catch runs, and no adapter is set.
							if (mShopAdapter == null
									&& mItemShopArrayList.size() > 0) {
								mShopAdapter = new VendorProductListAdapter(mSuperCategoryID,
										mAct, mItemShopArrayList,
										((VendorDetailActivity) getActivity()));
								mShopListView.setAdapter(mShopAdapter);
							}

						} catch (Exception e) {
							e.printStackTrace();
						}

						/**
						 * If we have less than 4 items then there is no need
						 * of endless loading.
						 * */
						if (mItemShopArrayList.size() < 4)
							mShopListView.setOnScrollListener(null);

						// Check if there is no item then show the empty view.
						if (mItemShopArrayList.size() == 0) {
							mPage=0;

							new GetEmptyView(container, getActivity(), GetEmptyView.COMMING_SOON) {

								@Override
								public void onClickEmptyView(int resId) {

								}
							};

						} else if (mItemShopArrayList.size() > 0) {
							// Hides an empty view that an earlier empty reply or offline state may
							// have shown.
							container.setVisibility(View.GONE);

						}

						if (mShopAdapter != null)
							mShopAdapter.notifyDataSetChanged();

					} catch (Exception e) {
						e.printStackTrace();
					}

				}
			}, JDConstants.GET_ITEMS_VENDOR_DETAIL_API_URL, jsonObject, false)
					.execute();

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * For Swipe to refresh implementation.
	 * */
	@Override
	public void onRefresh() {
		try {

			// Order matters here: the new filter loses the search text, and manageBudleValue then
			// restores the vendor and category values before the request.
			mSwipeRefreshLayout.setRefreshing(true);
			JDUtilityFunctions.hideKeyboard(mAct, mSearchField);
			mPage = 0;
			if (mItemShopArrayList != null) {
				mItemShopArrayList.clear();
			}

			if (mShopAdapter != null) {
				mShopAdapter.notifyDataSetChanged();
			}

			mFilterBean = new ShopFragmentFilterBean();
			mFilterBean.setLatitude(defaultAddrsLatitude);
			mFilterBean.setLongitude(defaultAddrsLongitude);
			manageBudleValue();
			mSearchField.setText("");
			mSearchField.setVisibility(View.GONE);
			mShopListView
			.setOnScrollListener(mEndlessScrollListener);
			
			try {
				mShopAdapter.notifyDataSetChanged();
				// Dropping the adapter makes the next reply build a new one and attach it to the
				// list view.
				mShopAdapter = null;
			} catch (Exception e) {
				e.printStackTrace();
			}

			callWebservice();

		} catch (Exception e) {
			mSwipeRefreshLayout.setRefreshing(false);
			e.printStackTrace();
		}

	}
	
	/**
	 * The page argument is not used; mPage alone decides which page is requested.
	 */
	EndlessScrollListener mEndlessScrollListener = new EndlessScrollListener() {

		@Override
		public void onLoadMore(int page, int totalItemsCount) {

			try {

				JDUtilityFunctions.hideKeyboard(mAct, mSearchField);

				mPage++;

				callWebservice();
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	};
	
	/**
	 * A blank field only shows an alert. Otherwise the trimmed text becomes the search word, and
	 * the list is cleared and requested again from page 0. When offline, the retry view calls this
	 * method again.
	 */
	private void callFilterSearchService() 
	{

			// Show alert if there is no value to search
			if (mSearchField.getText().toString().trim().isEmpty()) {
				JDUtilityFunctions.showAlertDialog(mAct,
						getString(R.string.label_search_messagevalid));
			}

			else if (NetworkUtils.isNetworkAvailable(mAct)) {

				mFilterBean
						.setSearchText(mSearchField.getText().toString().trim());
				mPage = 0;
				/*************************************************
				 * Clear existing array list and put new value
				 **************************************************/
				try {
					mItemShopArrayList.clear();
					mShopAdapter.notifyDataSetChanged();
				} catch (Exception e) {
					e.printStackTrace();
				}
				JDUtilityFunctions.hideKeyboard(mAct, mSearchField);
				callWebservice();
			} 
			else {
					new GetEmptyView(container, getActivity(), GetEmptyView.NO_INTERNET_CONNECTION) {

						@Override
						public void onClickEmptyView(int resId) {
							container.setVisibility(View.GONE);
							callFilterSearchService();
						}
					};
				}

	}

	@Override
	public void vendorDetailCallback(int resId) {

		// Id 1 opens SearchActivity with the vendor and category arguments this fragment received;
		// any other id is ignored.
		switch (resId) {
		case 1:
			Intent intent = new Intent(mAct, SearchActivity.class);
			intent.putExtra("vendor_id", getArguments().getString("vendor_id"));
			intent.putExtra("subCategoryIDString", getArguments().getString("subCategoryIDString"));
			intent.putExtra("categoryID", getArguments().getString("categoryID"));
			startActivity(intent);
			break;

		default:
			break;
		}

	}

}
