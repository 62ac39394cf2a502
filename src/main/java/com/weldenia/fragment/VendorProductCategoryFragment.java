package com.weldenia.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.prinovan.weldenia.R;
import com.weldenia.activity.WeldeNiaApplication;
import com.weldenia.activity.VendorDetailActivity;
import com.weldenia.adapter.VendorCategoryAdapter;
import com.weldenia.adapter.VendorProductListAdapter;
import com.weldenia.beans.getcategory.GetCategoryBeanListCategory;
import com.weldenia.beans.getcategory.GetCategoryBeanListSubCategory;
import com.weldenia.beans.getcategory.GetCategoryBeanResponse;
import com.weldenia.beans.getitemsforshop.GetItemsShopBeanResult;
import com.weldenia.beans.getitemsforshop.ShopFragmentFilterBean;
import com.weldenia.utils.GetEmptyView;
import com.weldenia.utils.NetworkUtils;
import com.weldenia.utils.VendorDetailCallbacks;

import fr.castorflex.android.circularprogressbar.CircularProgressBar;

import java.util.ArrayList;

/**
 * Lists the categories of one super category for a vendor and opens VendorDetailActivity for the
 * chosen one, forwarding the vendor fields received in the arguments.
 */
public class VendorProductCategoryFragment extends Fragment implements VendorDetailCallbacks {
	private Activity mAct;
	private TextView mCagetoryNameTextView;
	private LinearLayout mContainer;
	private ListView mCategoryListView;
	ArrayList<GetItemsShopBeanResult> mItemShopArrayList;
	/**
	 * Checks if Vendor is Registered with us.
	 */
	public boolean isVendorRegistered;
	VendorProductListAdapter mShopAdapter;
	/*
	 * Vendor values received in the fragment arguments
	 */
	String defaultAddrsLatitude, defaultAddrsLongitude, vendorId, vendorName,
			vendorRating, vendorDeliverTime, vendorMov;

	int mPage = 0;

	/** Circular progress bar reference object */
	CircularProgressBar mCircularProgressBar;

	/**
	 * All the categories of the selected super category are stored in this
	 * array list, and when we click on ListView item this object is used to get
	 * the item that has been clicked
	 */
	ArrayList<GetCategoryBeanListCategory> mCategoriesBean;

	private ShopFragmentFilterBean mFilterBean;

	/** Swipe to refresh layout */
	private SwipeRefreshLayout mSwipeRefreshLayout;

	/** Used to store super category ID of vendor */
	private String mSuperCategoryID = "0";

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
		// The null root means the layout params of the XML root are not resolved against the
		// container.
		return inflater.inflate(R.layout.fragment_vendor_prduct_category, null);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initUI(view);
		try {
			Bundle bundle = getArguments();

			/*
			 * We maintain these values for the next screen
			 */
			vendorId = bundle.getString("vendor_id");
			vendorName = bundle.getString("vendor_name");
			vendorRating = bundle.getString("vendor_rating");
			vendorDeliverTime = bundle.getString("vendor_deliver_time");
			vendorMov = bundle.getString("vendor_mov");
			isVendorRegistered = bundle.getBoolean("is_registered");
			// Replaces the "0" default. A missing key gives null, which the check at the super
			// category lookup treats like "0".
			mSuperCategoryID = bundle.getString("vendor_supercategoryID");

			GetCategoryBeanResponse categoryBeanResponse = null;
			if (WeldeNiaApplication.getInstance() != null) {
				categoryBeanResponse = WeldeNiaApplication.getInstance()
						.getCategoryBeanResponse();
			}

			// Both the title and the list come from the response cached in the application.
			// Without it nothing is shown and no click handler is set.
			if (categoryBeanResponse != null
					&& categoryBeanResponse.getResult().size() > 0) {
				String superCategoryID = WeldeNiaApplication.getInstance()
						.getSuperCategoryID();
				// The stored super category ID is 1-based and the result list is 0-based, so an ID
				// of "3" selects index 2. A non-"0" ID from the arguments overrides the
				// application-wide one. A non-numeric ID throws, and the outer catch leaves the
				// screen without a title or list.
				int superCategoryIdInt = Integer.parseInt(superCategoryID) - 1;
				if (mSuperCategoryID != null && !mSuperCategoryID.equals("0")) {
					superCategoryIdInt = Integer.parseInt(mSuperCategoryID) - 1;
				}
				// Index 0, and any index outside 1..4, keep the default title. The list lookup
				// below uses the same index, so an index past the end throws before anything is
				// populated.
				String title = "GROCERY";
				try {
					if (superCategoryIdInt == 1)
						title = "HEALTH AND BEAUTY";
					else if (superCategoryIdInt == 2)
						title = "KITCHEN WARE";
					else if (superCategoryIdInt == 3)
						title = "PETS SHOP";
					else if (superCategoryIdInt == 4)
						title = "SWEETS AND BAKERY";
				} catch (Exception e) {
					e.printStackTrace();
				}
				mCagetoryNameTextView.setText(title);
				ArrayList<GetCategoryBeanListCategory> listCategoryBeans = (ArrayList<GetCategoryBeanListCategory>) categoryBeanResponse
						.getResult().get(superCategoryIdInt).getListCategory();
				populateListViewWithCategoryData(listCategoryBeans);
				manageListViewClick();
			}

			/**
			 * Check if there are zero categories then show empty view type 1
			 */
			if (categoryBeanResponse != null
					&& categoryBeanResponse.getResult().size() == 0) {

				// The type 1 view has a no-op click handler.
				new GetEmptyView(mContainer, mAct, GetEmptyView.COMMING_SOON) {

					@Override
					public void onClickEmptyView(int resId) {

					}
				};

			}

		} catch (Exception e) {

			e.printStackTrace();
		}
	}

	private void initUI(View v) {
		try {
			mCategoryListView = (ListView) v
					.findViewById(R.id.activity_vendor_product_category_listview);

			mContainer = (LinearLayout) v
					.findViewById(R.id.activity_vendor_product_category_container);
			mCagetoryNameTextView = (TextView) v
					.findViewById(R.id.activity_vendor_product_category_text_categoryName);

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * <h1>populateListViewWithCategoryData</h1>
	 * <p>
	 * This method is used to bind the list view with the category data.
	 * </p>
	 * 
	 * @param categoriesBean
	 * */
	private void populateListViewWithCategoryData(
			ArrayList<GetCategoryBeanListCategory> categoriesBean) {

		try {
			// Kept so the click handler can map a row position back to its category. The handler
			// indexes this list directly, which holds because the adapter wraps the same list.
			mCategoriesBean = categoriesBean;
			VendorCategoryAdapter categoryAdapter = new VendorCategoryAdapter(
					mAct, categoriesBean);
			if (categoryAdapter != null) {
				mCategoryListView.setAdapter(categoryAdapter);
			}

			/**
			 * If we have less than 4 items then there is no need of endless
			 * loading.
			 * */
			if (categoriesBean.size() < 4)
				mCategoryListView.setOnScrollListener(null);

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * <h1>manageListViewClick</h1>
	 * <p>
	 * This method is used to manage all the functionality when we click on any
	 * one of the ListView item
	 * </p>
	 * */
	private void manageListViewClick() {
		mCategoryListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				try {
					if (NetworkUtils.isNetworkAvailable(mAct)) {

						// This is used to move the bundle value to
						// VendorDetailActivity
						Bundle bundle = new Bundle();
						bundle.putString("vendor_id", vendorId);
						bundle.putString("vendor_name", vendorName);
						bundle.putString("vendor_rating", vendorRating);
						bundle.putString("vendor_deliver_time",
								vendorDeliverTime);
						bundle.putString("vendor_mov", vendorMov);
						bundle.putBoolean("is_registered", isVendorRegistered);

						GetCategoryBeanListCategory categoryBean = mCategoriesBean
								.get(position);

						ArrayList<GetCategoryBeanListSubCategory> subCategoryBean = (ArrayList<GetCategoryBeanListSubCategory>) categoryBean
								.getListSubCategory();

						// Checks if the there is any sub category i.e 2nd
						// level.
						if (subCategoryBean != null
								&& subCategoryBean.size() > 0) {

							// String arrays to hold the values of
							// Sub-Category
							ArrayList<String> subCategoryNameString = new ArrayList<String>();
							ArrayList<String> subCategoryIDString = new ArrayList<String>();

							// Names and IDs are added at the same index, so entry j of both lists
							// describes the same sub category.
							for (int j = 0; j < subCategoryBean.size(); j++) {
								subCategoryNameString.add(subCategoryBean
										.get(j).getSubCategoryName());
								subCategoryIDString.add(subCategoryBean.get(j)
										.getSubCategoryId());
							}

							bundle.putStringArrayList("subCategoryNameString",
									subCategoryNameString);
							bundle.putStringArrayList("subCategoryIDString",
									subCategoryIDString);
							bundle.putString("categoryID",
									categoryBean.getCategoryId());

							bundle.putString("vendor_supercategoryID",
									mSuperCategoryID);
						}

						Intent vendorDetailIntent = new Intent(mAct,
								VendorDetailActivity.class);
						vendorDetailIntent.putExtras(bundle);
						startActivity(vendorDetailIntent);

					} else {
						// Type 3 is shown when offline. Its click does nothing, so the user has to
						// tap the row again.
						new GetEmptyView(mContainer, mAct, GetEmptyView.NO_INTERNET_CONNECTION) {

							@Override
							public void onClickEmptyView(int resId) {

							}
						};
					}

				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		});
	}

	@Override
	public void vendorDetailCallback(int resId) {

	}

}
