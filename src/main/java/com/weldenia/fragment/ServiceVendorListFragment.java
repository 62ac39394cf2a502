/*
 * Shows a paged, pull-to-refresh staggered grid of service vendors for one service type, located
 * around the user's default saved address. onAttach keeps the HomeActivity. onCreateView calls
 * initializeUI to reset state and wire listeners, then fills filterBean from the arguments and the
 * default address and makes the first request. Each request sends a JSON body built from
 * filterBean, defaultAddress and page; taskCompleted appends the rows to serviceVendorList, which
 * the single adapter wraps. The search field, the filter dialog and the pulls change filterBean or
 * page and then reuse that same request path; a network failure shows a retry view in container.
 */
package com.weldenia.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.prinovan.weldenia.R;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshStaggeredGridView;
import com.weldenia.activity.HomeActivity;
import com.weldenia.activity.WeldeNiaApplication;
import com.weldenia.activity.ServiceVendorDetailActivity;
import com.weldenia.adapter.ServiceVendorListAdapter;
import com.weldenia.beans.AddressBean;
import com.weldenia.beans.filtercriteria.FilterBean;
import com.weldenia.beans.filtercriteria.FilterCriteriaBeanResult;
import com.weldenia.beans.getservicevendor.GetServiceVendorBean;
import com.weldenia.beans.getservicevendor.GetServiceVendorsBeanResponse;
import com.weldenia.beans.getservicevendor.GetServiceVendorsBeanResult;
import com.weldenia.db.AddressDbHelper;
import com.weldenia.network.CallBackListener;
import com.weldenia.network.WebServiceAsynTask;
import com.weldenia.utils.CustomActionBar;
import com.weldenia.utils.ExpandCollapseAnimation;
import com.weldenia.utils.GetEmptyView;
import com.weldenia.utils.JDConstants;
import com.weldenia.utils.JDUtilityFunctions;
import com.weldenia.utils.NetworkUtils;
import com.evrolix.StaggeredGridCustom.StaggeredGridView;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the action bar callbacks because onCreateView passes this fragment to
 * updateActionBar, so taps on the menu, search and filter icons come back to the on*Selected
 * methods below.
 */
public class ServiceVendorListFragment extends Fragment implements
		CustomActionBar.ActionBarCallbacks {

	/**
	 * Set in onAttach by a cast, so the fragment works only when attached to a HomeActivity.
	 */
	private HomeActivity mAct;
	/**
	 * serviceTypeItemId is kept apart from filterBean so a pull-down can rebuild a fresh bean for
	 * the same type.
	 */
	String serviceTypeItemId, serviceTypeName;
	/**
	 * Current request criteria. The dialog and search listeners read this field when they fire, so
	 * they always act on whichever bean is current.
	 */
	GetServiceVendorBean filterBean;

	private PullToRefreshStaggeredGridView mPullRefreshGridView;
	private StaggeredGridView mGridView;
	private EditText searchField;
	LinearLayout container;
	/**
	 * Zero-based page index, sent as the string "mPage". It is reset to 0 by a new search and
	 * raised by 1 on each pull-up.
	 */
	private int page = 0;
	private AddressBean defaultAddress;
	/**
	 * Null until the first reply after initializeUI; see the comment in taskCompleted.
	 */
	ArrayList<GetServiceVendorsBeanResult> serviceVendorList;
	ServiceVendorListAdapter mAdapter;
	/**
	 * Coordinates are cached as strings so onPullDownToRefresh can restore them into a fresh bean.
	 */
	private String defaultAddrsLatitude, defaultAddrsLongitude;
	/**
	 * Built on the first filter tap and reused afterwards; later taps only show it again.
	 */
	private Dialog dialog;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		/**
		 * Inflating the layout for this fragment
		 **/
		View view = inflater.inflate(R.layout.fragment_service_vendor_list,
				container, false);

		/** Initializing UIs **/
		initializeUI(view);
		// The default address supplies both the coordinates and the state, area and city ids sent
		// with every request.
		AddressDbHelper dbHelper = new AddressDbHelper(getActivity());
		defaultAddress = dbHelper.getDefaultAddress();
		defaultAddrsLatitude = defaultAddress.getLat();
		defaultAddrsLongitude = defaultAddress.getLon();
		// Any exception in this block is only printed, and the view is then returned without the
		// first request having been sent.
		try {
			// get the arguments passed to it
			serviceTypeItemId = getArguments().getString("service_vendor_id");
			serviceTypeName = getArguments().getString("service_vendor_name");
			// The bean is fresh from initializeUI, so only type and location are set here; the
			// other criteria keep the bean's defaults.
			filterBean.setServiceTypeId(serviceTypeItemId);
			filterBean.setLatitude(defaultAddrsLatitude);
			filterBean.setLongitude(defaultAddrsLongitude);
			mAct.mCustomActionbar.updateActionBar(serviceTypeName, JDConstants.ONLYSEARCHVISIBLE, this);
			mAct.mCustomActionbar.setBelowText(defaultAddress.getAddress());
			mAct.mCustomActionbar.mFilterImage.setVisibility(View.VISIBLE);
			mAct.setVisibilityOfBottomLayout("1");
			mAct.changeBackgroundOfBottomTextview(HomeActivity.SERVICESELECTED);

			// First request, sent for page 0.
			callWebservice();
		} catch (Exception exp) {
			exp.printStackTrace();
		}
		return view;
	}

	/**
	 * method to call service according to filter text from both search field
	 * and dialog search field
	 */
	private void callFilterSearchService() {
		// A new search starts again from page 0 and drops the old rows, so new results are not
		// appended after the previous ones. If no reply has arrived yet, the list is still null
		// and the exception from clear is caught.
		if (NetworkUtils.isNetworkAvailable(mAct)) {
			page = 0;
			try {
				serviceVendorList.clear();
			} catch (Exception exp) {
				exp.printStackTrace();
			}

			JDUtilityFunctions.hideKeyboard(mAct, searchField);

			callWebservice();
		} else {
			// When offline, tapping the empty view runs this whole method again, reset included.
			new GetEmptyView(container, getActivity(), GetEmptyView.NO_INTERNET_CONNECTION) {
				@Override
				public void onClickEmptyView(int emptySource) {
					container.setVisibility(View.GONE);
					callFilterSearchService();
				}
			};
		}

	}

	/**
	 * method to call service and check for internet
	 */
	private void callWebservice() {
		// Neither page nor the list is changed here; callers must set them before calling.
		if (NetworkUtils.isNetworkAvailable(mAct)) {
			container.setVisibility(View.GONE);
			callWebServiceForServiceVendorList(createServiceVendorJson(filterBean));
		} else {
			showRetryView();
		}
	}

	/**
	 * Ends a pull's indicator, as no reply will come, and shows the empty view; tapping it retries
	 * this same request.
	 */
	private void showRetryView() {
		// A pull has already started its indicator, and no reply will arrive to end it.
		mPullRefreshGridView.onRefreshComplete();
		new GetEmptyView(container, getActivity(), GetEmptyView.NO_INTERNET_CONNECTION) {
			@Override
			public void onClickEmptyView(int emptySource) {
				container.setVisibility(View.GONE);
				callWebservice();
			}
		};
	}

	/**
	 * Sets no arguments. onCreateView reads "service_vendor_id" and "service_vendor_name" from
	 * getArguments(), so the caller must attach a Bundle; otherwise the try there catches the
	 * failure and no request is sent.
	 */
	public static ServiceVendorListFragment newInstance() {

		ServiceVendorListFragment fragment = new ServiceVendorListFragment();

		return fragment;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.mAct = (HomeActivity) activity;

	}

	/**
	 * Posts the JSON body to GET_SERVICE_VENDOR_URL and handles the reply in the listener below.
	 */
	private void callWebServiceForServiceVendorList(JSONObject jsonObject) {

		new WebServiceAsynTask(getActivity(), new CallBackListener() {

			@Override
			public void taskFailed(String error) {
				System.out.println(error);
				// As when the network is down; a retry asks for the same page again.
				showRetryView();
			}

			@Override
			public void taskCompleted(String response) {

				// Created lazily because initializeUI sets the list to null for each new view.
				if (serviceVendorList == null) {
					serviceVendorList = new ArrayList<GetServiceVendorsBeanResult>();
				}

				System.out.println(response);
				// Gson maps the whole reply onto GetServiceVendorsBeanResponse. Its result rows
				// are appended, so page 1's rows follow page 0's.
				Gson gson = new Gson();
				GetServiceVendorsBeanResponse serviceVendorsResponse = gson
						.fromJson(response,
								GetServiceVendorsBeanResponse.class);

				serviceVendorList.addAll(serviceVendorsResponse.getResult());
				// The adapter is created once around this same list instance. Later pages only
				// need addAll plus notifyDataSetChanged, so serviceVendorList must never be reassigned
				// while the adapter exists.
				if (mAdapter == null) {
					mAdapter = new ServiceVendorListAdapter(getActivity(),
							serviceVendorList);
					mGridView.setAdapter(mAdapter);
				}

				// The check runs after appending, so it fires only when there are no rows at all.
				// If page 0 gave 10 rows and page 1 gives none, the size stays 10 and no message
				// is shown.
				if (serviceVendorList.size() == 0) {
					new GetEmptyView(container, getActivity(), GetEmptyView.COMMING_SOON) {
						@Override
						public void onClickEmptyView(int emptySource) {

						}
					};

				}

				// Runs after the adapter may have just been created, so both the first page and
				// later pages redraw; the pull indicator is ended afterwards.
				mAdapter.notifyDataSetChanged();
				mPullRefreshGridView.onRefreshComplete();
			}

		}, JDConstants.GET_SERVICE_VENDOR_URL, jsonObject, true).execute();
	}

	/**
	 * Combines criteria from the bean with location ids from defaultAddress and the current page.
	 * For example, page 2 is sent as "mPage":"2". A getter returning null leaves its key out,
	 * because JSONObject.put removes a key when given null.
	 */
	private JSONObject createServiceVendorJson(GetServiceVendorBean bean) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("serviceTypeId", bean.getServiceTypeId());
			jsonObject.put("latitude", bean.getLatitude());
			jsonObject.put("longitude", bean.getLongitude());
			jsonObject.put("isNearBy", bean.getIsNearBy());
			jsonObject.put("isPrice", bean.getIsPrice());
			jsonObject.put("isRating", bean.getIsRating());
			jsonObject.put("distanceRange", bean.getDistanceRange());

			jsonObject.put("searchText", bean.getSearchText());
			jsonObject.put("stateId", defaultAddress.getStateID());
			jsonObject.put("areaId", defaultAddress.getAddressID());
			jsonObject.put("cityId", defaultAddress.getCityID());
			jsonObject.put("filterKey", bean.getFilterKey());
			jsonObject.put("mPage", page + "");
		} catch (JSONException e) {
			// On a JSONException, the object is returned holding only the keys put before the
			// failure.
			e.printStackTrace();
		}
		return jsonObject;

	}

	/**
	 * Called for every new view. It wires listeners that read the fields of this fragment rather
	 * than local copies.
	 */
	public void initializeUI(View rootView) {

		/**
		 * Initializing UI of the layout from the rootView
		 **/

		filterBean = new GetServiceVendorBean();
		// The fragment outlives its view on the back stack: a new view starts again from page 0,
		// with a new list and an adapter for its own grid.
		page = 0;
		serviceVendorList = null;
		mAdapter = null;

		mPullRefreshGridView = (PullToRefreshStaggeredGridView) rootView
				.findViewById(R.id.pull_refresh_staggrd_grid);

		mGridView = mPullRefreshGridView.getRefreshableView();
		// Only pulling past the end is enabled, which drives onPullUpToRefresh to load the next
		// page.
		mPullRefreshGridView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		container = (LinearLayout) rootView.findViewById(R.id.container);
		searchField = (EditText) rootView.findViewById(R.id.search_field);
		searchField
				.setOnEditorActionListener(new TextView.OnEditorActionListener() {
					@Override
					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {
						// Both the search and the done keyboard actions apply the trimmed text
						// through callFilterSearchService, which restarts paging. Returning false
						// leaves the event unconsumed.
						if ((actionId == EditorInfo.IME_ACTION_SEARCH)
								|| (actionId == EditorInfo.IME_ACTION_DONE)) {
							try {
								filterBean.setSearchText(searchField.getText()
										.toString().trim());
								callFilterSearchService();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						return false;
					}
				});

		mGridView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// Position indexes serviceVendorList directly, so the grid must show exactly this
						// list.
						if (serviceVendorList.size() > 0) {
							GetServiceVendorsBeanResult result = serviceVendorList
									.get(position);
							Intent serviceDetailIntent = new Intent(getActivity(),
									ServiceVendorDetailActivity.class);
							// The vendor bean travels as the "vendor_detail" extra, so
							// ServiceVendorDetailActivity receives the row that was tapped.
							serviceDetailIntent.putExtra("vendor_detail", result);
							startActivity(serviceDetailIntent);
						}
					}
				});

		mPullRefreshGridView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<StaggeredGridView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<StaggeredGridView> refreshView) {
						// A pull-down discards every filter: the new bean keeps only location and
						// type, so search text and filter key are dropped.
						page = 0;
						serviceVendorList.clear();
						filterBean = new GetServiceVendorBean();
						filterBean.setLatitude(defaultAddrsLatitude);
						filterBean.setLongitude(defaultAddrsLongitude);
						filterBean.setServiceTypeId(serviceTypeItemId);
						callWebservice();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<StaggeredGridView> refreshView) {
						// page is raised before the request. Going from page 0 to page 1 sends
						// "mPage":"1", and the rows of that reply are appended.
						page = page + 1;

						callWebservice();
					}

				});
	}

	@Override
	public void onMenuSelected() {
		mAct.openOrCloseSlidingMenu();
	}

	/**
	 * Only the menu, search and filter callbacks act; the tick, cart, pipe and skip callbacks do
	 * nothing.
	 */
	@Override
	public void onTickSelected() {

	}

	@Override
	public void onSearchSelected() {
		// Toggles the inline search field. The post defers focus and the keyboard until after the
		// already queued view work, so they apply once the expand has begun.
		if (searchField.getVisibility() == View.GONE) {
			ExpandCollapseAnimation.expand(searchField);
			searchField.post(new Runnable() {
				@Override
				public void run() {
					searchField.requestFocus();
					JDUtilityFunctions.showKeyboard(mAct, searchField);
				}
			});
		} else {
			JDUtilityFunctions.hideKeyboard(mAct, searchField);
			ExpandCollapseAnimation.collapse(searchField);
		}
	}

	@Override
	public void onFilterSelected() {
		// The inline search field is collapsed first, so only the dialog's own search field is in
		// use.
		ExpandCollapseAnimation.collapse(searchField);
		try {
			// The filter options are computed only here, from the service type current at the
			// first tap.
			if (dialog == null) {
				dialog = new Dialog(mAct);
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				View view = mAct.getLayoutInflater().inflate(
						R.layout.layout_filter, null);
				ImageView applySearchImage = (ImageView) view
						.findViewById(R.id.filter_search_image);
				TextView resetFilter = (TextView) view
						.findViewById(R.id.home_filter_reset);
				TextView applyFilter = (TextView) view
						.findViewById(R.id.home_filter_apply);
				final EditText edittextVendorSearch = (EditText) view
						.findViewById(R.id.filter_vendor_search);
				final RadioGroup radioGroup = (RadioGroup) view
						.findViewById(R.id.filter_radio_group);
				View sortByFilterParent = view
						.findViewById(R.id.sort_by_filter_parent);

				// Takes the listing of the first criteria entry that is flagged as a service
				// ("true", in any case) and whose super category matches this service type. With
				// no match the list stays empty and the sort section is hidden.
				ArrayList<FilterCriteriaBeanResult> serviceFilterArrayList = WeldeNiaApplication
						.getInstance().getServiceFilterCriteria();
				ArrayList<FilterBean> filterBeanArrayList = new ArrayList<>();
				for (int i = 0; i < serviceFilterArrayList.size(); i++) {
					FilterCriteriaBeanResult beanResult = serviceFilterArrayList
							.get(i);
					if (beanResult.getIsService().equalsIgnoreCase("true")) {
						if (beanResult.getSuperCategoryId().equals(
								filterBean.getServiceTypeId())) {
							filterBeanArrayList = beanResult.getLstListing();
							break;
						}
					}
				}

				// Ids run 10000 + i, so each button gets a distinct id; for example, the third
				// option gets 10002. The RadioGroup needs distinct ids for single selection and
				// for getCheckedRadioButtonId. The tag holds the option id that is later sent as
				// filterKey.
				final int radioButtonId = 10000;
				for (int i = 0; i < filterBeanArrayList.size(); i++) {
					FilterBean bean = filterBeanArrayList.get(i);
					RadioButton radioButtonView = (RadioButton) mAct
							.getLayoutInflater().inflate(
									R.layout.layout_filter_radio_row, null);
					radioButtonView.setId(radioButtonId + i);
					radioButtonView.setText(bean.getValue());
					radioButtonView.setTag(bean.getId());
					RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(
							RadioGroup.LayoutParams.MATCH_PARENT,
							RadioGroup.LayoutParams.WRAP_CONTENT);
					radioButtonView.setLayoutParams(params);
					radioGroup.addView(radioButtonView);
				}

				if (filterBeanArrayList.size() > 0) {
					sortByFilterParent.setVisibility(View.VISIBLE);
				} else {
					sortByFilterParent.setVisibility(View.GONE);
				}

				resetFilter.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// Reset only changes the criteria and sends no request; it takes effect on
						// the next search. Clearing the dialog field also fires its watcher, which
						// sets the search text to "".
						searchField.setText("");// clearing edit text
						edittextVendorSearch.setText("");
						radioGroup.clearCheck();
						filterBean.setSearchText("");
						filterBean.setFilterKey("0");
					}
				});

				applyFilter.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// With no button checked, the id is -1, findViewById returns null and
						// getTag throws; the catch then keeps the previous filterKey. hide, rather
						// than dismiss, keeps the dialog for reuse.
						searchField.setText("");
						JDUtilityFunctions.hideKeyboard(mAct, searchField);
						filterBean.setSearchText(edittextVendorSearch.getText()
								.toString().trim());
						try {
							RadioButton checkedButton = (RadioButton) radioGroup
									.findViewById(radioGroup
											.getCheckedRadioButtonId());
							filterBean.setFilterKey(checkedButton.getTag() + "");
						} catch (Exception e) {
							e.printStackTrace();
						}
						callFilterSearchService();
						dialog.hide();
					}
				});

				edittextVendorSearch
						.setOnEditorActionListener(new TextView.OnEditorActionListener() {
							@Override
							public boolean onEditorAction(TextView v,
									int actionId, KeyEvent event) {
								// Done here only stores the text; the search runs from apply or
								// from the search image.
								if (actionId == EditorInfo.IME_ACTION_DONE) {
									try {
										JDUtilityFunctions.hideKeyboard(mAct,
												searchField);
										filterBean
												.setSearchText(edittextVendorSearch
														.getText().toString()
														.trim());
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
								return false;
							}
						});

				edittextVendorSearch.addTextChangedListener(new TextWatcher() {
					@Override
					public void onTextChanged(CharSequence s, int start,
							int before, int count) {
						// Keeps the bean in step with the raw, untrimmed text on every keystroke.
						filterBean.setSearchText(s.toString());
					}

					@Override
					public void beforeTextChanged(CharSequence s, int start,
							int count, int after) {
					}

					@Override
					public void afterTextChanged(Editable s) {
					}
				});

				applySearchImage.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						JDUtilityFunctions.hideKeyboard(mAct, searchField);
						try {
							// Blank input only shows an alert, but the dialog is still hidden
							// below.
							if (edittextVendorSearch.getText().toString()
									.trim().equals("")) {
								JDUtilityFunctions
										.showAlertDialog(
												mAct,
												getString(R.string.label_search_messagevalid));
							} else {
								// The field is cleared first: its watcher copies the empty text
								// into the bean.
								String searchText = edittextVendorSearch.getText()
										.toString().trim();
								edittextVendorSearch.setText("");
								filterBean.setSearchText(searchText);
								callFilterSearchService();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						// Runs on both branches, so the dialog closes even after the alert.
						dialog.hide();
					}
				});
				dialog.setContentView(view);
				dialog.setCancelable(true);
				dialog.setCanceledOnTouchOutside(true);
			}
			// Shows the dialog on every tap, whether it was just built or reused.
			dialog.show();
		} catch (Exception exp) {
			exp.printStackTrace();
		}
	}

	@Override
	public void onCartSelected() {

	}

	@Override
	public void onPipeSelected() {

	}

	@Override
	public void onSkipSelected() {

	}

}
