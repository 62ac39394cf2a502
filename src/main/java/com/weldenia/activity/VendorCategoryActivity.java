/*
 * Shows one vendor's pages in a swipeable tab strip. onCreate builds the action bar from the
 * default saved address, binds the pager and tab views, reads the vendor details from the
 * launching intent, and then attaches an adapter whose tabs depend on isVendorRegistered.
 * Registered vendors get Category, Info and Review(s) tabs, and other vendors get only Info and
 * Review(s). The adapter creates each page fragment with a bundle of vendor details and records it
 * in fragmentSparseArray, which the activity exposes through a getter. The search action jumps to
 * the first tab and notifies the Category page through mCallbacks.
 */
package com.weldenia.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.util.SparseArray;

import com.prinovan.weldenia.R;
import com.weldenia.beans.AddressBean;
import com.weldenia.db.AddressDbHelper;
import com.weldenia.fragment.VendorDetailInfoFragment;
import com.weldenia.fragment.VendorDetailsReviewFragment;
import com.weldenia.fragment.VendorProductCategoryFragment;
import com.weldenia.ui.PagerSlidingTabStrip;
import com.weldenia.utils.CustomActionBar;
import com.weldenia.utils.JDConstants;
import com.weldenia.utils.JDUtilityFunctions;
import com.weldenia.utils.VendorDetailCallbacks;

public class VendorCategoryActivity extends BaseActivity implements
		CustomActionBar.ActionBarCallbacks {

	/**
	 * Set only when getItem builds the Category page, so it stays null for unregistered vendors
	 * and until that page is first created; onSearchSelected checks for null before using it.
	 */
	private VendorDetailCallbacks mCallbacks;
	/**
	 * Holds each page fragment by position as getItem builds it; the adapter constructor replaces
	 * it with a new, empty array.
	 */
	SparseArray<Fragment> fragmentSparseArray;
	public ViewPager mPager;
	public CustomActionBar mCustomActionbar;
	private PagerSlidingTabStrip mPagerSlidingTabStrip;
	private String vendorId, vendorName, vendorRating, vendorDeliverTime,
			vendorMov;
	public boolean isVendorRegistered;

	/**
	 * Starts at "0", but onCreate overwrites it with the extras value, which is null when that key
	 * is absent.
	 */
	private String mSuperCategoryID = "0";

	public SparseArray<Fragment> getFragmentSparseArray() {
		return fragmentSparseArray;
	}

	@Override
	public void setCustomActionBar() {

		mCustomActionbar = new CustomActionBar(this);
		setSupportActionBar((Toolbar) mCustomActionbar.getCustomActionBarView());
		AddressDbHelper dbHelper = new AddressDbHelper(this);
		AddressBean defaultAddress = dbHelper.getDefaultAddress();
		mCustomActionbar.updateActionBar(defaultAddress.getAddress(),
				JDConstants.BACKBUTTON, this);
		mCustomActionbar.setBelowText(defaultAddress.getCity());
		mCustomActionbar.hideDrawerToggleButton();

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_vendor_category);
		// The action bar shows the default saved address and its city, read through
		// AddressDbHelper.
		setCustomActionBar();
		initializeUI();
		// If the intent carries no extras, getExtras() returns null and the NullPointerException
		// is caught, leaving isVendorRegistered false and so giving the two-tab layout.
		try {
			vendorId = getIntent().getExtras().getString("vendor_id");
			vendorName = getIntent().getExtras().getString("vendor_name");
			vendorRating = getIntent().getExtras().getString("vendor_rating");
			vendorDeliverTime = getIntent().getExtras().getString(
					"vendor_deliver_time");
			vendorMov = getIntent().getExtras().getString("vendor_mov");
			isVendorRegistered = getIntent().getExtras().getBoolean(
					"is_registered");
			mSuperCategoryID = getIntent().getExtras().getString(
					"vendor_supercategoryID");
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Must come after the extras are read, because the adapter constructor picks its tab list
		// from isVendorRegistered.
		VendorDetailPagerAdapter vendorDetailPagerAdapter = new VendorDetailPagerAdapter(
				getSupportFragmentManager(), this);
		mPager.setAdapter(vendorDetailPagerAdapter);
		// With at most three tabs, every page lies within this range of the current one, so no
		// page is torn down while swiping.
		mPager.setOffscreenPageLimit(3);
		mPagerSlidingTabStrip.setViewPager(mPager);
	}

	@Override
	public void initializeUI() {

		mPager = (ViewPager) findViewById(R.id.activity_vendor_category_pager);
		mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {

			}

			@Override
			public void onPageSelected(int position) {
				// For registered vendors the first tab is Category; moving to any other tab hides
				// the soft keyboard. For unregistered vendors this listener does nothing.
				if (isVendorRegistered) {
					if (position != 0) {
						JDUtilityFunctions.hideKeyboard(VendorCategoryActivity.this);
					}
				}

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
		mPagerSlidingTabStrip = (PagerSlidingTabStrip) findViewById(R.id.activity_vendor_category_tabs);
		mPagerSlidingTabStrip.setDividerColorResource(android.R.color.transparent);
		mPagerSlidingTabStrip.setIndicatorColor(getResources().getColor(
				R.color.red));
	}

	/**
	 * Both TITLES and getItem branch on isVendorRegistered, so position 0 is Category for
	 * registered vendors and Info otherwise.
	 */
	public class VendorDetailPagerAdapter extends FragmentPagerAdapter {

		Context mContext;

		private final String[] TITLES;

		public VendorDetailPagerAdapter(FragmentManager fm, Context context) {
			super(fm);
			if (isVendorRegistered) {
				TITLES = new String[] { "Category", "Info", "Review(s)" };
			} else {
				TITLES = new String[] { "Info", "Review(s)" };
			}

			fragmentSparseArray = new SparseArray<Fragment>();
			mContext = context;

		}

		@Override
		public Fragment getItem(int position) {
			Fragment fragment = null;
			Bundle bundle = new Bundle();
			// Each case fills a fresh Bundle with the vendor fields that page needs; the review
			// page gets only the vendor id.
			if (isVendorRegistered) {
				switch (position) {
				case 0:
					fragment = new VendorProductCategoryFragment();
					try {
						mCallbacks = (VendorDetailCallbacks) fragment;
					} catch (ClassCastException e) {
						throw new ClassCastException(
								"Fragment must implement VendorDetailCallbacks.");
					}
					bundle.putString("vendor_id", vendorId);
					bundle.putString("vendor_name", vendorName);
					bundle.putString("vendor_rating", vendorRating);
					bundle.putString("vendor_deliver_time", vendorDeliverTime);
					bundle.putString("vendor_mov", vendorMov);
					bundle.putBoolean("is_registered", isVendorRegistered);
					bundle.putString("vendor_supercategoryID",mSuperCategoryID);
					fragment.setArguments(bundle);
					break;

				case 1:
					fragment = new VendorDetailInfoFragment();
					bundle.putString("vendor_id", vendorId);
					bundle.putString("vendor_name", vendorName);
					bundle.putString("vendor_rating", vendorRating);
					bundle.putString("vendor_deliver_time", vendorDeliverTime);
					bundle.putString("vendor_mov", vendorMov);
					// The Info page receives the flag under the key isVendorRegistered, while the
					// Category page gets it as is_registered.
					bundle.putBoolean("isVendorRegistered", isVendorRegistered);
					fragment.setArguments(bundle);
					break;

				case 2:
					fragment = new VendorDetailsReviewFragment();
					bundle.putString("vendor_id", vendorId);
					fragment.setArguments(bundle);
					break;

				// getCount caps positions at the title count, so the pager never asks for a
				// position that reaches a default branch.
				default:
					break;
				}
			} else {
				switch (position) {
				case 0:
					fragment = new VendorDetailInfoFragment();
					bundle.putString("vendor_id", vendorId);
					bundle.putString("vendor_name", vendorName);
					bundle.putString("vendor_rating", vendorRating);
					bundle.putString("vendor_deliver_time", vendorDeliverTime);
					bundle.putString("vendor_mov", vendorMov);
					fragment.setArguments(bundle);
					break;
				case 1:
					fragment = new VendorDetailsReviewFragment();
					bundle.putString("vendor_id", vendorId);
					fragment.setArguments(bundle);
					break;
				default:
					break;
				}

			}

			// append replaces any entry already at this position, so a rebuilt page supersedes the
			// old one in the array.
			fragmentSparseArray.append(position, fragment);
			return fragment;
		}

		/**
		 * Returns null for a position whose page has not been built yet.
		 */
		public Fragment getFragment(int position) {
			return fragmentSparseArray.get(position);
		}

		@Override
		public int getCount() {
			return TITLES.length;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return TITLES[position];
		}
	}

	// implementation interface methods.
	@Override
	public void onMenuSelected() {

	}

	@Override
	public void onFilterSelected() {

	}

	@Override
	public void onCartSelected() {

		// Opens the cart screen with no extras.
		Intent intent = new Intent(this, AddToCartActivity.class);
		startActivity(intent);

	}

	@Override
	public void onTickSelected() {

	}

	@Override
	public void onPipeSelected() {

	}

	@Override
	public void onSearchSelected() {
		// Switches to the first tab, then passes 1 to the Category page's vendorDetailCallback if
		// that page has been built.
		mPager.setCurrentItem(0);
		if (mCallbacks != null) {
			mCallbacks.vendorDetailCallback(1);
		}

	}

	@Override
	public void onSkipSelected() {

	}
}
