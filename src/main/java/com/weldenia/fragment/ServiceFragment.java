/*
 * Shows the service types fetched from the server, with the first two as featured tiles in a grid
 * header and the rest as grid cells; a tap on either opens a vendor list fragment for that
 * service. Creating the view sets up the action bar from the stored default address, then fetches
 * the services or rebuilds the adapter from the retained list. The shared serviceTypeList is
 * filled by the web service callback, split by setAdapter between header and adapter, and indexed
 * by the click handlers. A pull-up clears the list and adapter and fetches again, while no network
 * or a failed call ends the refresh and offers a retry view.
 */
package com.weldenia.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.support.v4.widget.GridView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.prinovan.weldenia.R;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.weldenia.activity.HomeActivity;
import com.weldenia.adapter.ServiceAdapter;
import com.weldenia.beans.AddressBean;
import com.weldenia.beans.getservicestype.GetServicesTypeBeanResponse;
import com.weldenia.beans.getservicestype.GetServicesTypeBeanResult;
import com.weldenia.db.AddressDbHelper;
import com.weldenia.network.CallBackListener;
import com.weldenia.network.WebServiceAsynTask;
import com.weldenia.utils.CustomActionBar;
import com.weldenia.utils.GetEmptyView;
import com.weldenia.utils.JDConstants;
import com.weldenia.utils.NetworkUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ServiceFragment extends Fragment implements CustomActionBar.ActionBarCallbacks {

	/**
	 * Set by newInstance to the fragment it last created; getInstance returns it, or null if
	 * newInstance has not run.
	 */
	public static ServiceFragment instance;

	public static ServiceFragment newInstance() {
		ServiceFragment fragment = new ServiceFragment();
		instance = fragment;
		return fragment;
	}

	public static ServiceFragment getInstance() {
		return instance;
	}

	/**
	 * Assigned in onAttach through a cast, so attaching to any activity other than HomeActivity
	 * throws ClassCastException.
	 */
	private HomeActivity mAct;
	private PullToRefreshGridView mPullRefreshGridView;
	private GridView mGridView;
	ServiceAdapter mAdapter;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mAct = (HomeActivity) activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		// Inflated with a null root, so the layout's root gets no layout params from the
		// container.
		return inflater.inflate(R.layout.fragment_service, null);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Retaining the instance keeps serviceTypeList across configuration changes, so a rebuilt view
		// can reuse the fetched services instead of calling the server again.
		setRetainInstance(true);
		try {
			initUI(view);
			// If any step from here on throws, the catch below only prints it and the remaining
			// steps, including the fetch, are skipped.
			AddressDbHelper dbHelper = new AddressDbHelper(mAct);

			AddressBean defaultAddress = dbHelper.getDefaultAddress();

			String city = defaultAddress.getCity();

			String address = defaultAddress.getAddress();

			mAct.mCustomActionbar.updateActionBar(address, JDConstants.ALLINVISIBLE, this);

			mAct.mCustomActionbar.setBelowText(city);

			mAct.setVisibilityOfBottomLayout("1");
			mAct.changeBackgroundOfBottomTextview(HomeActivity.SERVICESELECTED);

			// An absent or empty list means nothing has been fetched yet. Otherwise the retained
			// list is reused, and mAdapter is cleared because it belonged to the grid of the
			// previous view; setAdapter then builds a new one for the new mGridView.
			if (serviceTypeList == null || serviceTypeList.size() == 0) {
				callWebservice();
			} else {
				mAdapter = null;
				setAdapter();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Shared entry point for the first load, the pull-up refresh and the retry tap.
	 */
	private void callWebservice() {
		if (NetworkUtils.isNetworkAvailable(mAct)) {
			callWebServiceForServices(new JSONObject());
		} else {
			showRetryView();
		}
	}

	/** Ends a pull's indicator, as no reply will come, and offers the retry view. */
	private void showRetryView() {
		mPullRefreshGridView.onRefreshComplete();
		/****** show retry view when network is not available *****/
		new GetEmptyView(container, getActivity(), GetEmptyView.NO_INTERNET_CONNECTION) {

			@Override
			public void onClickEmptyView(int type) {
				// Hides the container the retry view was placed in before fetching again.
				ServiceFragment.this.container.setVisibility(View.GONE);
				callWebservice();
			}
		};
	}

	private void initUI(View v) {
		mPullRefreshGridView = (PullToRefreshGridView) v.findViewById(R.id.pull_refresh_grid);
		mGridView = mPullRefreshGridView.getRefreshableView();
		// Only pulling from the end is enabled, so onPullUpToRefresh is the only refresh callback
		// that does work and onPullDownToRefresh stays empty.
		mPullRefreshGridView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		container = (LinearLayout) v.findViewById(R.id.container);
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
									long id) {
				try {
					// Grid position 0 maps to serviceTypeList index 2, position 1 to index 3, and
					// so on. Any exception, such as an out-of-range index while a refresh has
					// emptied the list, is swallowed and the tap does nothing.
					ServiceVendorListFragment frag = ServiceVendorListFragment
							.newInstance();
					Bundle bundle = new Bundle();
					// the first two services are shown in the grid header
					bundle.putString("service_vendor_id",
							serviceTypeList.get(position + 2)
									.getServiceTypeId());
					bundle.putString("service_vendor_name",
							serviceTypeList.get(position + 2)
									.getServiceType());

					frag.setArguments(bundle);

					mAct.loadFragment(frag, true, false, false);
				} catch (Exception e) {

				}

			}
		});

		mPullRefreshGridView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {

					@Override
					public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {

					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<GridView> refreshView) {
						if (serviceTypeList != null) {
							// Cleared in place rather than replaced, so the next reply is appended
							// to this same list object.
							serviceTypeList.clear();
						}
						// The adapter holds a copy of the old items; it is discarded and rebuilt
						// from the reply.
						mAdapter = null;
						callWebservice();
					}
				});
	}

	private void callWebServiceForServices(JSONObject jsonObject) {
		new WebServiceAsynTask(mAct, new CallBackListener() {

			@Override
			public void taskFailed(String message) {
				System.out.println(message);
				// As when the network is down.
				showRetryView();
			}

			@Override
			public void taskCompleted(String data) {
				// The list is created on the first reply. Later replies append to it, which is why
				// a pull-up clears it first: without that, a second reply of five services would
				// leave ten.
				if (serviceTypeList == null) {
					serviceTypeList = new ArrayList<>();
				}
				System.out.println(data);
				GetServicesTypeBeanResponse servicesTypeResponse;
				Gson gson = new Gson();
				// Gson maps the JSON reply onto the response bean, and its result list is appended
				// to serviceTypeList.
				servicesTypeResponse = gson.fromJson(data, GetServicesTypeBeanResponse.class);
				serviceTypeList.addAll(servicesTypeResponse.getResult());
				setAdapter();
			}
		}, JDConstants.GET_SERVICES_TYPE_URL, jsonObject, true).execute();
	}

	private ArrayList<GetServicesTypeBeanResult> serviceTypeList;
	LinearLayout container;

	/**
	 * Called after each reply and when a retained list is reused. It fills the header from items 0
	 * and 1, hands items from index 2 onward to a new adapter, and shows an empty view when
	 * nothing came back.
	 */
	private void setAdapter() {
		if (serviceTypeList.size() > 0) {
			setHeaderToGrid(serviceTypeList);
		}
		List<GetServicesTypeBeanResult> subList = new ArrayList<>();
		try {
			// Items from index 2 onward fill the grid, e.g. five services give a grid of three.
			// With fewer than two, subList throws and the empty list is kept. The adapter gets a
			// copy: a subList view would break when a pull-up clears serviceTypeList.
			subList = new ArrayList<>(serviceTypeList.subList(2, serviceTypeList.size()));
		} catch (Exception e) {
			e.printStackTrace();
		}

		// An adapter is built only when mAdapter has been cleared and there is at least one item
		// past the header. With one or two services, setAdapter builds none and only the header is
		// filled.
		if (mAdapter == null && serviceTypeList.size() > 2) {
			mAdapter = new ServiceAdapter(mAct, subList);

			mGridView.setAdapter(mAdapter);
		}

		// An empty reply gets a toast and a "coming soon" empty view whose tap does nothing.
		if (serviceTypeList.size() == 0) {
			Toast.makeText(mAct, R.string.no_data_available, Toast.LENGTH_LONG)
					.show();
			new GetEmptyView(container, getActivity(), GetEmptyView.COMMING_SOON) {

				@Override
				public void onClickEmptyView(int type) {

				}
			};
		}
		if(mAdapter != null)
		mAdapter.notifyDataSetChanged();

		// Runs on every path, including the first load when no pull is in progress.
		mPullRefreshGridView.onRefreshComplete();
	}

	/**
	 * Fills the two header tiles from the first two services and wires their taps. If the grid
	 * reports a header view, that view is edited in place; otherwise a newly inflated one is
	 * added, so repeated calls update a single header instead of stacking new ones.
	 */
	public void setHeaderToGrid(ArrayList<GetServicesTypeBeanResult> services) {
		try {
			View view = mAct.getLayoutInflater().inflate(R.layout.item, null);

			String serviceTypeName;
			ListView.FixedViewInfo fixedViewInfo = mGridView.getHeaderView();
			if (fixedViewInfo != null && fixedViewInfo.view != null) {
				view = fixedViewInfo.view;
			}
			LinearLayout layoutFirst = (LinearLayout) view
					.findViewById(R.id.fragment_service_header_feature_text_one_layout);

			layoutFirst.setBackgroundResource(R.drawable.big_image_2);

			LinearLayout layoutSecond = (LinearLayout) view
					.findViewById(R.id.fragment_service_header_feature_text_two_layout);

			layoutSecond.setBackgroundResource(R.drawable.big_image_1);

			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) layoutSecond
					.getLayoutParams();
			// The 10-pixel left margin is set to the same value on every call, so reusing the
			// header does not let it grow.
			params.setMargins(10, 0, 0, 0);
			layoutSecond.setLayoutParams(params);

			TextView featureServiceOne = (TextView) view
					.findViewById(R.id.fragment_service_header_feature_text_one);
			TextView featureServiceTwo = (TextView) view
					.findViewById(R.id.fragment_service_header_feature_text_two);

			ImageView imageOne = (ImageView) view
					.findViewById(R.id.fragment_service_header_feature_image_one);
			ImageView imageTwo = (ImageView) view
					.findViewById(R.id.fragment_service_header_feature_image_two);

			imageOne.setImageResource(R.drawable.icon_11);

			imageTwo.setImageResource(R.drawable.icon_10);

			layoutFirst.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// While a pull-up reloads the services the list is empty.
					if (serviceTypeList.size() < 1) {
						return;
					}
					ServiceVendorListFragment frag = ServiceVendorListFragment
							.newInstance();
					Bundle bundle = new Bundle();
					bundle.putString("service_vendor_id",
							serviceTypeList.get(0)
									.getServiceTypeId());
					bundle.putString("service_vendor_name", serviceTypeList.get(0)
							.getServiceType());

					frag.setArguments(bundle);

					mAct.loadFragment(frag, true, false, false);
				}
			});
			layoutSecond.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Index 1 needs at least two services; the same holds during a pull-up
					// refresh, when the list is empty.
					if (serviceTypeList.size() < 2) {
						return;
					}
					ServiceVendorListFragment frag = ServiceVendorListFragment
							.newInstance();
					Bundle bundle = new Bundle();
					bundle.putString("service_vendor_id",
							serviceTypeList.get(1)
									.getServiceTypeId());
					bundle.putString("service_vendor_name", serviceTypeList.get(1)
							.getServiceType());

					frag.setArguments(bundle);

					mAct.loadFragment(frag, true, false, false);
				}
			});

			// At most the first two services go into the header. A layout becomes visible only
			// when its service exists; a reused header hides those of services now gone.
			layoutFirst.setVisibility(View.INVISIBLE);
			layoutSecond.setVisibility(View.INVISIBLE);
			for (int i = 0; i < services.size() && i <= 1; i++) {
				serviceTypeName = services.get(i).getServiceType();

				if (i == 0) {
					featureServiceOne.setText(serviceTypeName);
					layoutFirst.setVisibility(View.VISIBLE);
				} else if (i == 1) {
					featureServiceTwo.setText(serviceTypeName);
					layoutSecond.setVisibility(View.VISIBLE);
				}
			}

			// A header that was reused is already in the grid and only needed its contents
			// updated.
			if (fixedViewInfo == null || fixedViewInfo.view == null) {
				mGridView.addHeaderView(view);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Of the action bar callbacks, only the menu one does anything; it toggles the activity's
	 * sliding menu, and the others are left empty.
	 */
	@Override
	public void onMenuSelected() {
		mAct.openOrCloseSlidingMenu();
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

	@Override
	public void onSkipSelected() {

	}
}
