/*
 * Shows a paged shop listing filled from a web service, in three tabs whose codes are sent as
 * isItemWise: "1" items, "3" explore, "2" order. onViewCreated reads the default address, wires
 * the views and builds the filter bean from the arguments. It then clicks a tab, and that click
 * starts the first fetch through callWebservice, createShopJson and callWebServiceForShopListing.
 * mFilterBean, mPage, mItemShopArrayList and mShopAdapter are shared by every path. Scrolling
 * appends the next page, while refresh, search, filter and tab changes reset the page to 0 and
 * empty the list before fetching.
 */
package com.weldenia.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.LayoutParams;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.prinovan.weldenia.R;
import com.google.gson.Gson;
import com.weldenia.activity.AddToCartActivity;
import com.weldenia.activity.HomeActivity;
import com.weldenia.activity.WeldeNiaApplication;
import com.weldenia.activity.ProductDetailActivity;
import com.weldenia.activity.VendorCategoryActivity;
import com.weldenia.adapter.VendorGrofAdapter;
import com.weldenia.beans.AddressBean;
import com.weldenia.beans.filtercriteria.FilterBean;
import com.weldenia.beans.filtercriteria.FilterCriteriaBeanResult;
import com.weldenia.beans.getitemsforshop.GetItemsShopBeanResponse;
import com.weldenia.beans.getitemsforshop.GetItemsShopBeanResult;
import com.weldenia.beans.getitemsforshop.ShopFragmentFilterBean;
import com.weldenia.constants.APIConstants;
import com.weldenia.database.CartDao;
import com.weldenia.db.AddressDbHelper;
import com.weldenia.network.CallBackListener;
import com.weldenia.network.WebServiceAsynTask;
import com.weldenia.utils.CustomActionBar.ActionBarCallbacks;
import com.weldenia.utils.EndlessScrollListener;
import com.weldenia.utils.ExpandCollapseAnimation;
import com.weldenia.utils.GetEmptyView;
import com.weldenia.utils.JDConstants;
import com.weldenia.utils.JDUtilityFunctions;
import com.weldenia.utils.NetworkUtils;

import fr.castorflex.android.circularprogressbar.CircularProgressBar;

import java.util.ArrayList;

import org.json.JSONObject;

public class ShopFragmentGrof extends Fragment implements ActionBarCallbacks,
		OnClickListener, OnRefreshListener {

	/**
	 * The tab buttons; onClick maps each one to a tab code stored in mListType.
	 */
	RadioButton mProductRadio, mMerchantRadio;
	LinearLayout mContainer;
	private Activity mAct;
	/**
	 * Set by newInstance and returned by getInstance, so it refers to the most recently created
	 * fragment.
	 */
	public static ShopFragmentGrof instance;
	private SwipeRefreshLayout mSwipeRefreshLayout;
	/**
	 * Request state shared by every fetch. createShopJson serialises it, the search fields and
	 * filter dialog write into it, and onRefresh replaces it with a new object.
	 */
	private ShopFragmentFilterBean mFilterBean;
	RadioButton mOrderRadio;
	/**
	 * Zero-based page index sent as "page". onLoadMore increments it, and every reset path sets it
	 * back to 0 before fetching.
	 */
	private int mPage = 0;
	private AddressBean defaultAddress;
	private ListView mShopListView;
	CircularProgressBar mCircularProgressBar;
	/**
	 * Accumulates results across pages and is created on the first response. It is the same list
	 * the adapter shows, so clearing it empties the screen, and click positions index straight
	 * into it.
	 */
	ArrayList<GetItemsShopBeanResult> mItemShopArrayList;
	/**
	 * Created on the first non-empty response; onRefresh sets it to null so the next response
	 * builds a new adapter with the current tab code.
	 */
	VendorGrofAdapter mShopAdapter;
	/**
	 * Cached filter dialog. It is set to null on tab change and refresh so that the next open
	 * rebuilds the options for the current tab.
	 */
	Dialog mDialog;
	EditText mSearchField;

	/**
	 * Fires when the list nears its end. The page argument is ignored; the request uses mPage
	 * instead.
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
	 * Tab code last chosen; onRefresh copies it into the new bean so that a refresh keeps the
	 * current tab.
	 */
	private String mListType = "1";

	/** used for Instance of fragment */
	public static ShopFragmentGrof getInstance() {
		return instance;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mAct = activity;
	}

	/**
	 * Records the new fragment in the static field as well as returning it.
	 */
	public static ShopFragmentGrof newInstance() {
		ShopFragmentGrof fragment = new ShopFragmentGrof();
		instance = fragment;
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated without a parent, so the container's layout params are not applied to the root
		// view.
		View v = inflater.inflate(R.layout.activity_shop_grof, null);
		return v;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		try {
			mFilterBean = new ShopFragmentFilterBean();

			// The default address must be read before manageBundleArguments, which copies these
			// coordinates into the bean. It must also be read before any fetch, because
			// createShopJson reads the state, area and city IDs from it.
			AddressDbHelper dbHelper = new AddressDbHelper(mAct);
			defaultAddress = dbHelper.getDefaultAddress();
			defaultAddrsLatitude = defaultAddress.getLat();
			defaultAddrsLongitude = defaultAddress.getLon();
			String city = defaultAddress.getCity();
			String address = defaultAddress.getAddress();

			// initUI must run before any radio button is clicked below, including the click in
			// manageBundleArguments' failure path.
			initUI(view);

			if (mAct instanceof HomeActivity) {
				((HomeActivity) mAct).mCustomActionbar.updateActionBar(address,
						JDConstants.SHOPHEADER, this);
				((HomeActivity) mAct).mCustomActionbar.setBelowText(city);
				((HomeActivity) mAct).setVisibilityOfBottomLayout("1");
				((HomeActivity) mAct).changeBackgroundOfBottomTextview(HomeActivity.SHOPSELECTED);
			}

			// This call may replace mFilterBean entirely, so it runs before the tab click, which
			// then writes the tab code into whichever bean results.
			manageBundleArguments();

			CartDao cartDao = new CartDao(mAct);
			cartDao.checkIfSavedProductDayChanged();

			try {
				// Clicking a tab runs onClick, which starts the first fetch. Super category "5"
				// hides the explore tab and opens the order tab. Any other value opens the explore
				// tab, whatever the from_left flag says. If this throws, for example on a null
				// super category or missing arguments, the catch sets the default coordinates and
				// still opens explore.
				if (WeldeNiaApplication.getInstance().getSuperCategoryID()
						.equalsIgnoreCase("5")) {
					mMerchantRadio.setVisibility(View.GONE);
					mOrderRadio.performClick();
					if (mItemShopArrayList != null)
						mItemShopArrayList.clear();
				} else {
					if (getArguments().getBoolean("from_left")) {
						mMerchantRadio.performClick();
						if (mItemShopArrayList != null)
							mItemShopArrayList.clear();
					} else {
						mMerchantRadio.performClick();
						if (mItemShopArrayList != null)
							mItemShopArrayList.clear();
					}
				}
			} catch (Exception e) {
				mFilterBean.setLatitude(defaultAddrsLatitude);
				mFilterBean.setLongitude(defaultAddrsLongitude);
				mMerchantRadio.performClick();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onViewCreated(view, savedInstanceState);
	}

	/** manage arguments values */
	private void manageBundleArguments() {
		try {
			Bundle arguments = getArguments();
			// Only the first set flag is used, checked in the order from_left, from_more_products,
			// from_new_shop; with none set, the bean keeps its fields. Missing arguments throw,
			// and the catch sets the default coordinates and clicks the explore tab, which itself
			// starts a fetch.
			if (arguments.getBoolean("from_left")) {
				String jsonString = arguments
						.getString("from_left_json");
				Gson gson = new Gson();
				// The whole bean comes from JSON in the arguments, so its coordinates come from
				// that JSON and not from the default address.
				mFilterBean = gson.fromJson(jsonString,
						ShopFragmentFilterBean.class);
			} else if (arguments.getBoolean("from_more_products")) {
				mFilterBean.setVendorId(arguments.getString("vendorId"));
				mFilterBean.setLatitude(defaultAddrsLatitude);
				mFilterBean.setLongitude(defaultAddrsLongitude);
			} else if (arguments.getBoolean("from_new_shop")) {
				mFilterBean.setSuperCateId(arguments
						.getString("super_cat_id"));
				mFilterBean.setLatitude(defaultAddrsLatitude);
				mFilterBean.setLongitude(defaultAddrsLongitude);
			}
		} catch (Exception e) {
			mFilterBean.setLatitude(defaultAddrsLatitude);
			mFilterBean.setLongitude(defaultAddrsLongitude);
			mMerchantRadio.performClick();
		}
	}

	/** Manage placeholder's UI */
	private void initUI(View v) {
		mProductRadio = (RadioButton) v.findViewById(R.id.shop_tab_items);
		mMerchantRadio = (RadioButton) v.findViewById(R.id.shop_tab_explore);
		mContainer = (LinearLayout) v.findViewById(R.id.container);
		mOrderRadio = (RadioButton) v.findViewById(R.id.shop_tab_order);

		mShopListView = (ListView) v.findViewById(R.id.fragment_whatshot_listview);
		mShopListView.setOnScrollListener(mEndlessScrollListener);

		mProductRadio.setOnClickListener(this);
		mMerchantRadio.setOnClickListener(this);
		mOrderRadio.setOnClickListener(this);

		mSearchField = (EditText) v
				.findViewById(R.id.fragment_shop_search_field);

		mSwipeRefreshLayout = (SwipeRefreshLayout) v.findViewById(R.id.swipe);
		mCircularProgressBar = (CircularProgressBar) v
				.findViewById(R.id.circular_progress_bar);
		mCircularProgressBar.setVisibility(View.GONE);

		mSwipeRefreshLayout.setColorSchemeColors(Color.RED, Color.GREEN,
				Color.YELLOW);
		// Pull-to-refresh calls onRefresh on this fragment.
		mSwipeRefreshLayout.setOnRefreshListener(this);

		try {
			manageSearchBar();
			manageListViewClick();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** Handle search bar events */
	private void manageSearchBar() {
		mSearchField.setOnEditorActionListener(new OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {

				try {
					JDUtilityFunctions.hideKeyboard(mAct, mSearchField);
					// The keyboard is hidden for any action, but only the search action runs a
					// query. Blank or whitespace-only text shows an alert instead. Returning false
					// lets the field's default editor handling continue.
					if (actionId == EditorInfo.IME_ACTION_SEARCH) {
						try {
							if (v.getText().toString().trim().equals(""))
								JDUtilityFunctions.showAlertDialog(mAct,
										getString(R.string.label_search_messagevalid));
							else {
								mFilterBean.setSearchText(v.getText()
										.toString().trim());
								// A search restarts from page 0 and keeps the current tab and
								// filter key.
								callShopFilterSearchService();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				return false;
			}
		});
	}

	/** Handle listview click to open product detail screen */
	private void manageListViewClick() {
		mShopListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				try {
					// Without a network, a tap only shows the no-internet message.
					if (NetworkUtils.isNetworkAvailable(mAct)) {
						JDUtilityFunctions.hideKeyboard(mAct, mSearchField);
						String itemId = mItemShopArrayList.get(position)
								.getItemId();
						Bundle bundle = new Bundle();
						bundle.putString("item_id", itemId);
						bundle.putString("shippingAmount", mItemShopArrayList
								.get(position).getShippingAmount());
						// The tab code chooses the target screen. "1" and "2" mark the item as
						// registered, "3" as not. "1" opens product detail, while the other codes
						// open the vendor category screen with the vendor's name, rating, delivery
						// time and minimum order value.
						if (mFilterBean.getIsItemWise().equalsIgnoreCase("1")
								|| mFilterBean.getIsItemWise().equalsIgnoreCase(
										"2")) {
							bundle.putBoolean("is_registered", true);
						} else if (mFilterBean.getIsItemWise()
								.equalsIgnoreCase("3")) {
							bundle.putBoolean("is_registered", false);
						}
						if (mFilterBean.getIsItemWise()
								.equalsIgnoreCase("1")) {
						  // Set only when the fragment was opened for one vendor's more-products
						  // list.
						  if(getArguments() != null && getArguments().getBoolean("from_more_products")) {
							  bundle.putBoolean("hide_other_vendors", true);
						  }
							Intent intent = new Intent(mAct,
									ProductDetailActivity.class);
							intent.putExtras(bundle);
							startActivity(intent);
						} else {
							bundle.putSerializable("shop_bean",
									mItemShopArrayList.get(position));
							bundle.putString(
									"vendor_id",
									mItemShopArrayList.get(position)
											.getVendorId());
							bundle.putString(
									"vendor_name",
									mItemShopArrayList.get(position)
											.getVendorName());
							bundle.putString("vendor_rating",mItemShopArrayList.get(position).getRating());
							bundle.putString("vendor_deliver_time", mItemShopArrayList.get(position).getDeliverTime());
							// Vendor MOV
							bundle.putString("vendor_mov",mItemShopArrayList.get(position).getMinOrderValue());
							if(WeldeNiaApplication.getInstance() != null)
								bundle.putString("vendor_supercategoryID", WeldeNiaApplication.getInstance().getSuperCategoryID());
							Intent intent = new Intent(mAct,
									VendorCategoryActivity.class);
							intent.putExtras(bundle);
							startActivity(intent);
						}
					} else {
						JDUtilityFunctions
								.showMsgDialog(
										mAct,
										getResources()
												.getString(R.string.app_name),
										getResources().getString(
												R.string.no_internet));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Builds the request body from the bean, the default address and the stored distance
	 * preference. mPage is read at call time, so callers must change the page before calling this.
	 */
	private JSONObject createShopJson(ShopFragmentFilterBean filterBean) {
		JSONObject callGetItems = new JSONObject();

		try {
			callGetItems.put("categoryId", filterBean.getCategoryId());
			callGetItems.put("userId", filterBean.getUserId());
			callGetItems.put("subCategoryId", filterBean.getSubCategoryId());
			callGetItems.put("latitude", filterBean.getLatitude());
			callGetItems.put("longitude", filterBean.getLongitude());
			callGetItems.put("vendorId", filterBean.getVendorId());

			// set all defaults values
			callGetItems.put("isNearBy", APIConstants.FALSE_VALUE);
			callGetItems.put("isPrice", APIConstants.FALSE_VALUE);
			callGetItems.put("isRating", APIConstants.FALSE_VALUE);
			callGetItems.put("isMOV", APIConstants.FALSE_VALUE);
			callGetItems.put("isDeliverTime", APIConstants.FALSE_VALUE);

			callGetItems.put("isItemWise", filterBean.getIsItemWise());
			callGetItems.put("superCateId", filterBean.getSuperCateId());
			// The location IDs come from the default address, not the bean, so JSON from the
			// arguments cannot change them.
			callGetItems.put("stateId", defaultAddress.getStateID());
			callGetItems.put("areaId", defaultAddress.getAddressID());
			callGetItems.put("cityId", defaultAddress.getCityID());
			callGetItems.put("filterKey", filterBean.getFilterKey());

			// Defaults to 5 when no slider value was saved. It is sent as text, for example "5";
			// the page is sent as text too, "0" for the first page.
			int distanceRange = PreferenceManager.getDefaultSharedPreferences(
					mAct).getInt("leftmenu_distance_seekbar_value", 5);

			callGetItems.put("distanceRange", "" + distanceRange);
			callGetItems.put("searchText", filterBean.getSearchText());

			callGetItems.put("page", "" + mPage);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return callGetItems;
	}

	@Override
	public void onMenuSelected() {
		if (mAct instanceof HomeActivity) {
			((HomeActivity) mAct).openOrCloseSlidingMenu();
		}
	}

	@Override
	public void onFilterSelected() {
		ExpandCollapseAnimation.collapse(mSearchField);
		try {
			// The dialog is built only on the first open after a reset; later opens reuse the same
			// dialog and its listeners.
			if (mDialog == null) {
				mDialog = new Dialog(mAct);
				mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				View view = mAct.getLayoutInflater().inflate(
						R.layout.layout_filter, null);
				final EditText edittextVendorSearch = (EditText) view
						.findViewById(R.id.filter_vendor_search);
				final RadioGroup radioGroup = (RadioGroup) view
						.findViewById(R.id.filter_radio_group);
				radioGroup.setOrientation(RadioGroup.VERTICAL);
				// The options depend on the bean's super category and tab code at build time,
				// which is why tab changes and refresh drop the cached dialog.
				manageFilterBeanArrayList(view, radioGroup);
				manageFilterEditTextSearchViewEvents(edittextVendorSearch);
				manageFilterApply(view, edittextVendorSearch,
						radioGroup);
				TextView resetFilter = (TextView) view
						.findViewById(R.id.home_filter_reset);
				// Reset clears only the fields and the bean. Nothing is fetched until Apply or the
				// search icon is used.
				resetFilter.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						mSearchField.setText("");
						edittextVendorSearch.setText("");
						radioGroup.clearCheck();
						mFilterBean.setSearchText("");
						mFilterBean.setFilterKey("0");
					}
				});
				mDialog.setContentView(view);
				mDialog.setCancelable(true);
				mDialog.setCanceledOnTouchOutside(true);
			}
			mDialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** Add all filters to radio group */
	private void manageFilterBeanArrayList(View view, RadioGroup radioGroup) {
		View sortByFilterParent = view
				.findViewById(R.id.sort_by_filter_parent);

		// Filter criteria cached in the application instance
		ArrayList<FilterCriteriaBeanResult> shopFilterArrayList = WeldeNiaApplication
				.getInstance().getShopFilterCriteria();

		ArrayList<FilterBean> filterBeanArrayList = new ArrayList<FilterBean>();

		for (int i = 0; i < shopFilterArrayList.size(); i++) {
			FilterCriteriaBeanResult beanResult = shopFilterArrayList.get(i);
			// Takes the first cached entry that is not a service and matches the bean's super
			// category. If none matches, the list stays empty and the sort section is hidden.
			if (beanResult.getIsService().equalsIgnoreCase("false")
					&& beanResult.getSuperCategoryId().equals(
							mFilterBean.getSuperCateId())) {
				if (mFilterBean.getIsItemWise().equals("1")) { // Product
					filterBeanArrayList = beanResult.getLstProduct();
				} else if (mFilterBean.getIsItemWise().equals("3")) { // Explore
					filterBeanArrayList = beanResult.getLstListing();
				} else { // Order
					filterBeanArrayList = beanResult.getLstOrder();
				}
				break;
			}
		}

		int radioButtonId = 10000; // offset to avoid id conflicts with other views
		for (int j = 0; j < filterBeanArrayList.size(); j++) {
			FilterBean bean = filterBeanArrayList.get(j);
			RadioButton radioButtonView = (RadioButton) mAct
					.getLayoutInflater().inflate(
							R.layout.layout_filter_radio_row, null);
			// Ids start at 10000, so the third option gets id 10002. The tag keeps the server's
			// filter id, which Apply copies into the bean's filter key.
			radioButtonView.setId(radioButtonId + j);
			radioButtonView.setText(bean.getValue());
			radioButtonView.setTag(bean.getId());
			LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT);
			radioButtonView.setLayoutParams(params);
			radioGroup.addView(radioButtonView);
		}
		if (filterBeanArrayList.size() > 0) {
			sortByFilterParent.setVisibility(View.VISIBLE);
		} else {
			sortByFilterParent.setVisibility(View.GONE);
		}
	}

	/** Handle filter popup edittext click event */
	private void manageFilterEditTextSearchViewEvents(
			final EditText edittextVendorSearch) {

		edittextVendorSearch
				.setOnEditorActionListener(new OnEditorActionListener() {
					@Override
					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {
						// DONE stores the trimmed text but does not fetch.
						if (actionId == EditorInfo.IME_ACTION_DONE) {
							try {
								JDUtilityFunctions.hideKeyboard(mAct,
										mSearchField);
								mFilterBean.setSearchText(edittextVendorSearch
										.getText().toString().trim());
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						return false;
					}
				});
		// Every edit is copied untrimmed into the bean's search text, so the text reaches the next
		// request even if the dialog closes without Apply.
		edittextVendorSearch.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				mFilterBean.setSearchText(s.toString());
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	/** Handle apply filter button events */
	private void manageFilterApply(final View view,
			final EditText edittextVendorSearch,
			final RadioGroup radioGroup) {
		TextView applyFilter = (TextView) view
				.findViewById(R.id.home_filter_apply);
		ImageView applySearchImage = (ImageView) view
				.findViewById(R.id.filter_search_image);
		applyFilter.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clears the main search field so that it no longer shows a term the dialog has
				// replaced.
				mSearchField.setText("");
				JDUtilityFunctions.hideKeyboard(mAct, mSearchField);
				mFilterBean.setSearchText(edittextVendorSearch.getText()
						.toString().trim());
				try {
					// With nothing checked, the group reports -1 and no view is found. The
					// resulting exception is caught, so the previous filter key stays in place.
					RadioButton radioButton = (RadioButton) radioGroup
							.findViewById(radioGroup.getCheckedRadioButtonId());
					mFilterBean.setFilterKey("" + radioButton.getTag());
				} catch (Exception e) {
					e.printStackTrace();
				}
				callShopFilterSearchService();
				// hide keeps the dialog object, so reopening it shows the same choices and text.
				mDialog.hide();
			}
		});
		// This button searches for the dialog's text and clears the field.
		applySearchImage.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				JDUtilityFunctions.hideKeyboard(mAct, mSearchField);
				try {
					if (edittextVendorSearch.getText().toString().trim()
							.equals(""))
						JDUtilityFunctions.showAlertDialog(mAct,
								getString(R.string.label_search_messagevalid));
					else {
						// The field is cleared first: its watcher copies the empty text into the
						// bean.
						String searchText = edittextVendorSearch.getText()
								.toString().trim();
						edittextVendorSearch.setText("");
						mFilterBean.setSearchText(searchText);
						callShopFilterSearchService();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// The dialog is hidden even when the blank-text alert was shown.
				mDialog.hide();
			}
		});
	}

	@Override
	public void onCartSelected() {
		Intent intent = new Intent(mAct, AddToCartActivity.class);
		startActivity(intent);
	}

	/**
	 * These action-bar callbacks take no action here.
	 */
	@Override
	public void onTickSelected() {
	}

	@Override
	public void onPipeSelected() {
	}

	/**
	 * Default address coordinates, filled in onViewCreated and copied into every new bean.
	 */
	String defaultAddrsLatitude;
	String defaultAddrsLongitude;

	/** Default WebService call */
	private void callWebservice() {
		// mContainer holds the empty or no-internet view and is hidden before each request.
		// Offline, the spinner stops and a no-internet view appears; tapping it retries this same
		// call.
		if (NetworkUtils.isNetworkAvailable(mAct)) {
			mContainer.setVisibility(View.GONE);
			callWebServiceForShopListing(createShopJson(mFilterBean));
		} else {
			mSwipeRefreshLayout.setRefreshing(false);
			new GetEmptyView(mContainer, getActivity(), GetEmptyView.NO_INTERNET_CONNECTION) {
				@Override
				public void onClickEmptyView(int type) {
					mContainer.setVisibility(View.GONE);
					callWebservice();
				}
			};
		}
	}

	@Override
	public void onRefresh() {
		try {
			mSwipeRefreshLayout.setRefreshing(true);
			JDUtilityFunctions.hideKeyboard(mAct, mSearchField);
			mPage = 0;
			if (mItemShopArrayList != null)
				mItemShopArrayList.clear();
			if (mShopAdapter != null)
				mShopAdapter.notifyDataSetChanged();
			// A new bean drops any search text and filter key, but the current tab is kept through
			// mListType. For "from_left" arguments manageBundleArguments replaces this bean with
			// the one parsed from JSON, so the tab is set after it.
			mFilterBean = new ShopFragmentFilterBean();
			mFilterBean.setLatitude(defaultAddrsLatitude);
			mFilterBean.setLongitude(defaultAddrsLongitude);
			manageBundleArguments();
			mFilterBean.setIsItemWise(mListType);
			// Makes the filter dialog rebuild for the reset bean.
			mDialog = null;
			mSearchField.setText("");
			mShopListView.setOnScrollListener(mEndlessScrollListener);
			try {
				mShopAdapter.notifyDataSetChanged();
				// Set to null so the next response creates a new adapter. If it is already null,
				// the exception is caught and the fetch below still runs.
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
	 * Fetches the shop listing for the given request.
	 */
	private void callWebServiceForShopListing(JSONObject jsonObject) {
		try {
			// On failure, only the refresh spinner stops; the current list stays on screen.
			WebServiceAsynTask asyncObject = new WebServiceAsynTask(mAct,
					new CallBackListener() {
						@Override
						public void taskFailed(String error) {
							System.out.println(error);
							mSwipeRefreshLayout.setRefreshing(false);
						}

						@Override
						public void taskCompleted(String reply) {
							try {
								if (mItemShopArrayList == null) {
									mItemShopArrayList = new ArrayList<GetItemsShopBeanResult>();
								}
								mSwipeRefreshLayout.setRefreshing(false);
								System.out.println(reply);
								Gson gson = new Gson();
								GetItemsShopBeanResponse itemsResponse = gson
										.fromJson(reply,
												GetItemsShopBeanResponse.class);

								// Results are appended, so every reset path clears the list first.
								// For example, pages 0 and 1 with 10 items each leave 20 entries.
								mItemShopArrayList.addAll(itemsResponse
										.getResult());
								try {
									// An adapter is made only when none exists and results
									// arrived. Otherwise the existing adapter just takes the
									// current tab code, which covers tab changes that keep it.
									if (mShopAdapter == null
											&& mItemShopArrayList.size() > 0) {
										mShopAdapter = new VendorGrofAdapter(
												mFilterBean.getIsItemWise(),
												mAct, mItemShopArrayList);
										if (mShopAdapter != null) {
											mShopListView
													.setAdapter(mShopAdapter);
										}
									} else {
										if (mShopAdapter != null)
											mShopAdapter
													.setIsItemWise(mFilterBean
															.getIsItemWise());
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
								// The endless-scroll listener is detached once the whole list
								// holds fewer than 4 items, so short result sets never request
								// another page. onRefresh and a tab change attach it again.
								if (mItemShopArrayList.size() < 4) {
									mShopListView.setOnScrollListener(null);
								}
								// With no results at all, the coming-soon view appears in
								// mContainer, and tapping it does nothing.
								if (mItemShopArrayList.size() == 0) {
									mShopListView.setOnScrollListener(null);
									new GetEmptyView(
											mContainer,
											getActivity(),
											GetEmptyView.COMMING_SOON) {
										@Override
										public void onClickEmptyView(int type) {
										}
									};
								}
								if (mShopAdapter != null)
									mShopAdapter.notifyDataSetChanged();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}, JDConstants.GET_ITEMS_API_URL, jsonObject, true);
			asyncObject.execute();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** Call Filter Service with particular filter details */
	private void callShopFilterSearchService() {
		// Used by the search bar, Apply and the dialog's search icon. It keeps the tab and filter
		// key and resets only the page and results.
		mPage = 0;
		try {
			if (mItemShopArrayList != null)
				mItemShopArrayList.clear();
			if (mShopAdapter != null)
				mShopAdapter.notifyDataSetChanged();
		} catch (Exception e) {
			e.printStackTrace();
		}
		callWebservice();
	}

	@Override
	public void onClick(View v) {
		// The codes do not follow button order: items "1", explore "3", order "2".
		switch (v.getId()) {
		case R.id.shop_tab_items:
			mListType = "1";
			restFilterBeanAndOtherViewValue();
			break;
		case R.id.shop_tab_explore:
			mListType = "3";
			restFilterBeanAndOtherViewValue();
			break;
		case R.id.shop_tab_order:
			mListType = "2";
			restFilterBeanAndOtherViewValue();
			break;
		default:
			break;
		}
	}

	/** Reset filter bean and search field to default values */
	private void restFilterBeanAndOtherViewValue() {
		// Drops the cached dialog, resets the filter key to "0" and clears the search text. It
		// then writes the tab code and page 0 before fetching. The search field is hidden so the
		// next search tap expands it.
		mDialog = null;
		mFilterBean.setFilterKey("0");
		mContainer.setVisibility(View.GONE);
		JDUtilityFunctions.hideKeyboard(mAct);
		mSearchField.setVisibility(View.GONE);
		mSearchField.setText("");
		mFilterBean.setSearchText("");
		mFilterBean.setIsItemWise(mListType);
		mPage = 0;
		try {
			if (mItemShopArrayList != null)
				mItemShopArrayList.clear();
			if (mShopAdapter != null)
				mShopAdapter.notifyDataSetChanged();
		} catch (Exception e) {
			e.printStackTrace();
		}
		mShopListView.setOnScrollListener(mEndlessScrollListener);
		callWebservice();
	}

	@Override
	public void onSearchSelected() {
		mContainer.setVisibility(View.GONE);
		// The search field is toggled by its visibility; tab changes set it to GONE, so the next
		// tap expands it.
		if (mSearchField.getVisibility() == View.GONE) {
			ExpandCollapseAnimation.expand(mSearchField);
			// Posted so that focus and the keyboard are requested on a later pass of the UI
			// thread, after the expand has begun.
			mSearchField.post(new Runnable() {
				@Override
				public void run() {
					mSearchField.requestFocus();
					JDUtilityFunctions.showKeyboard(mAct, mSearchField);
				}
			});
		} else {
			JDUtilityFunctions.hideKeyboard(mAct, mSearchField);
			ExpandCollapseAnimation.collapse(mSearchField);
		}
	}

	@Override
	public void onSkipSelected() {
	}
}
