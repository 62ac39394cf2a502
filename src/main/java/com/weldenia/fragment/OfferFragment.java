/*
 * Shows the offers for the user's default delivery address in a swipe-to-refresh list, and opens a
 * detail screen for offers that name an item. onViewCreated reads the default address, wires the
 * views in initUI, updates the HomeActivity action bar and bottom bar, then requests offers. The
 * request sends the address's state and city IDs as JSON. Its callback parses the reply with Gson
 * into mOfferArrayList, which the adapter and the item click handler both read, so the list is
 * refilled in place rather than replaced. newInstance stores each new fragment in the static
 * instance field.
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
import com.weldenia.activity.AddToCartActivity;
import com.weldenia.activity.HomeActivity;
import com.weldenia.activity.OfferDetailActivity;
import com.weldenia.adapter.OfferNewAdapter;
import com.weldenia.beans.AddressBean;
import com.weldenia.beans.getofferitems.GetOfferItemsBeanResponse;
import com.weldenia.beans.getofferitems.GetOfferItemsBeanResult;
import com.weldenia.db.AddressDbHelper;
import com.weldenia.network.CallBackListener;
import com.weldenia.network.WebServiceAsynTask;
import com.weldenia.utils.CustomActionBar;
import com.weldenia.utils.EndlessScrollListener;
import com.weldenia.utils.GetEmptyView;
import com.weldenia.utils.JDConstants;
import com.weldenia.utils.NetworkUtils;
import com.weldenia.utils.VendorDetailCallbacks;

import fr.castorflex.android.circularprogressbar.CircularProgressBar;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * This class is used represent View of List of Offer Items.
 */
public class OfferFragment extends Fragment implements
		CustomActionBar.ActionBarCallbacks, VendorDetailCallbacks, SwipeRefreshLayout.OnRefreshListener {

	/**
	 * Set by newInstance to the most recently created fragment and returned by getInstance. It is
	 * null before the first newInstance call, and nothing in this class clears it.
	 */
	public static OfferFragment instance = null;
	/**Used as reference of the host activity**/
	private Activity mAct;
	/**Used for displaying list of offer items**/
	private ListView mOfferListView;
	/**Used for calling web-service after swipe**/
	private SwipeRefreshLayout mSwipeRefreshLayout;  
	/**Used as pagination trigger**/
	int page = 0;

	/**Used getting display data**/
	OfferNewAdapter mOfferAdapter;
	/**Used to keep reference of web-service response**/
	ArrayList<GetOfferItemsBeanResult> mOfferArrayList;
	/**Used as default delivery address**/
	private AddressBean defaultAddress;
	String defaultAddrsLatitude, defaultAddrsLongitude;
	/**Used as progress bar object**/
	CircularProgressBar mCircularProgressBar;
	/**Used when nor record found**/
	LinearLayout container;
	/**Stored the search text at home**/
	private String searchText = "";
	
	/**
	 * Creates the fragment and records it as the shared instance, replacing any earlier one.
	 */
	public static OfferFragment newInstance() {
		OfferFragment fragment = new OfferFragment();
		instance = fragment;
		return fragment;
	}

	public static OfferFragment getInstance() {
		return instance;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Kept for use as the Context in later callbacks, and for checking whether the host is a
		// HomeActivity.
		mAct = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with a null parent, so the view is not attached here and the root's layout
		// parameters are not resolved against the container.
		return inflater.inflate(R.layout.fragment_offers, null);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// The default address must be read before initUI and the request. createOffersJson takes the
		// state and city IDs from it, and the action bar shows its address and city.
		AddressDbHelper dbHelper = new AddressDbHelper(mAct);
		// A default address must exist: its getters are called below with no null check.
		defaultAddress = dbHelper.getDefaultAddress();
		defaultAddrsLatitude = defaultAddress.getLat();
		defaultAddrsLongitude = defaultAddress.getLon();
		String address= defaultAddress.getAddress();
		String city= defaultAddress.getCity();
		
		// Must run before callWebservice, which uses mSwipeRefreshLayout, mCircularProgressBar and
		// container from initUI.
		initUI(view);
		if (mAct instanceof HomeActivity) {
			((HomeActivity) mAct).mCustomActionbar.updateActionBar(address,
					JDConstants.ONLYCARTVISIBLE, this);
			((HomeActivity) mAct).mCustomActionbar.setBelowText(city);
			((HomeActivity) mAct).setVisibilityOfBottomLayout("1");
			((HomeActivity) mAct).changeBackgroundOfBottomTextview(HomeActivity.OFFERSELECTED);
		}
		
	// The first load shows the circular progress bar. A swipe refresh passes false because the
	// swipe layout already shows its own indicator.
	callWebservice(true);
	
	}
	
	private void callWebservice(boolean isPlayCircularbar) {
	
		// With no network the request is skipped, a swipe's indicator stopped and empty view type
		// 3 is shown. Tapping it hides the container and retries with the progress bar.
		if (NetworkUtils.isNetworkAvailable(mAct)) {
			callWebServiceForOffersListing(createOffersJson(), isPlayCircularbar);
		} else {
			mSwipeRefreshLayout.setRefreshing(false);
			new GetEmptyView(container, getActivity(),
					GetEmptyView.NO_INTERNET_CONNECTION) {

				@Override
				public void onClickEmptyView(int type) {
					OfferFragment.this.container.setVisibility(View.GONE);
					callWebservice(true);

				}
			};

		}
			
	}

	/**
	 * Builds the request body with stateId, cityId and isNew. An exception from put is only
	 * printed, so a partly filled object is still returned and sent.
	 */
	private JSONObject createOffersJson() {
		JSONObject offersJson = new JSONObject();
		try {
			offersJson.put("stateId", defaultAddress.getStateID());
			offersJson.put("cityId", defaultAddress.getCityID());
			offersJson.put("isNew", "testingatdevelopmentmode");
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return offersJson;
	}

	private void initUI(View v) {

		mOfferListView = (ListView) v
				.findViewById(R.id.fragment_offer_list_listview);
		// Reset so that the first successful reply creates a new adapter and attaches it to this
		// ListView.
		mOfferAdapter = null;
		mOfferListView.setOnScrollListener(mEndlessScrollListener);
		mSwipeRefreshLayout = (SwipeRefreshLayout) v
				.findViewById(R.id.fragment_offer_list_swipe);
		mCircularProgressBar = (CircularProgressBar) v
				.findViewById(R.id.circular_progress_bar);
		mSwipeRefreshLayout.setColorSchemeColors(Color.RED, Color.GREEN,
				Color.YELLOW);
		// A swipe calls onRefresh, which reloads without the circular progress bar.
		mSwipeRefreshLayout.setOnRefreshListener(OfferFragment.this);
		container = (LinearLayout) v.findViewById(R.id.fragment_offer_list_container);
		
		
		mOfferListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Only an offer that names an item has a detail screen.
				String itemId = mOfferArrayList.get(position).getItemId();
				if (itemId != null && !itemId.isEmpty()) {
					startActivity(new Intent(mAct, OfferDetailActivity.class).putExtra("offer_detail", mOfferArrayList.get(position)));
				}
			}
		});
		
	}

	EndlessScrollListener mEndlessScrollListener = new EndlessScrollListener() {

		@Override
		public void onLoadMore(int page, int totalItemsCount) {

		}
	};

	@Override
	public void vendorDetailCallback(int type) {

	}

	/**
	 * Any exception thrown while starting the reload stops the swipe indicator so it does not keep
	 * spinning.
	 */
	@Override
	public void onRefresh() {
		try{
			callWebservice(false);
		}catch (Exception e) {
			mSwipeRefreshLayout.setRefreshing(false);
			e.printStackTrace();
		}
	}

	@Override
	public void onMenuSelected() {
		// Toggles the sliding menu only when the host is a HomeActivity.
		if (mAct instanceof HomeActivity) {
			((HomeActivity) mAct).openOrCloseSlidingMenu();
		}
	}

	@Override
	public void onSearchSelected() {
		
		
	}

	@Override
	public void onFilterSelected() {
		
	}
	
	@Override
	public void onCartSelected() {
		Intent intent = new Intent(mAct, AddToCartActivity.class);
		startActivity(intent);
	}

	@Override
	public void onTickSelected() {
		
	}

	@Override
	public void onPipeSelected() {
		
	}

	@Override
	public void onSkipSelected() {
		
	}


	/**
	 * Used to call web-service and get the offer list
	 * @param jsonObject
	 * @param isPlayCircularbar
	 */
	private void callWebServiceForOffersListing(JSONObject jsonObject, boolean isPlayCircularbar) {
		
		// Only a first load or a retry shows the progress bar. Both callbacks hide it and stop the
		// swipe indicator.
		if (isPlayCircularbar) {
			mCircularProgressBar.setVisibility(View.VISIBLE);
		}
		// Posts jsonObject to the offer URL and calls back with either an error or the reply text.
		new WebServiceAsynTask(mAct, new CallBackListener() {

			@Override
			public void taskFailed(String error) {
				// A failure leaves mOfferArrayList and the adapter unchanged, so the earlier
				// offers stay on screen.
				System.out.println(error);
				mCircularProgressBar.setVisibility(View.GONE);
				mSwipeRefreshLayout.setRefreshing(false);
			}

			@Override
			public void taskCompleted(String reply) {
				mCircularProgressBar.setVisibility(View.GONE);
				mSwipeRefreshLayout.setRefreshing(false);
				
				// Created lazily on the first reply and reused by every later reply.
				if (null == mOfferArrayList) {
					mOfferArrayList = new ArrayList<>();
				}
				System.out.println(reply);
				Gson gson = new Gson();
				GetOfferItemsBeanResponse beanResponse = gson.fromJson(reply, GetOfferItemsBeanResponse.class);
				// Clearing and refilling keeps the adapter bound to the same list object. For
				// example, if a first reply gives 5 offers and a refresh gives 3, the list then
				// holds 3, and notifyDataSetChanged redraws 3 rows. addAll needs getResult to
				// return a non-null list.
				mOfferArrayList.clear();
				mOfferArrayList.addAll( beanResponse.getResult());
				
				// Only the first reply after initUI creates the adapter; later replies only notify
				// it.
				if (null == mOfferAdapter) {
					mOfferAdapter = new OfferNewAdapter(mAct, mOfferArrayList);
					mOfferListView.setAdapter(mOfferAdapter);
				}
				// With no offers, the NO_OFFERS empty view is shown. Tapping it clicks
				// HomeActivity's shop tab, which switches the user to that section.
				if (mOfferArrayList.size() == 0) {
					new GetEmptyView(container, getActivity(),
							GetEmptyView.NO_OFFERS) {

						@Override
						public void onClickEmptyView(int type) {
							if ((OfferFragment.this.mAct instanceof HomeActivity)) {
								((HomeActivity) OfferFragment.this.mAct).mShopText
										.performClick();
							}
						}
					};

				}
				mOfferAdapter.notifyDataSetChanged();
			}
		}, JDConstants.GETAVAILABLE_OFFER_ITEMS_URL, jsonObject, false).execute();
	}
}
