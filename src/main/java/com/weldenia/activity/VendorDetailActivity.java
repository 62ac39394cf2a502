/*
 * Lists a vendor's products with one tab per subcategory and keeps a running cart total at the
 * bottom. onCreate sets up the action bar and views, reads vendor and category extras, and
 * attaches the adapter only when subcategory names exist; otherwise the pager stays empty. Every
 * page is a VendorProductListGrofFragment whose arguments carry the vendor, subcategory, category
 * and super-category ids. onResume refreshes the cart icon and recomputes the total from CartDao,
 * and the Next button, which opens the cart, is enabled only while that total is positive.
 */
package com.weldenia.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.util.SparseArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prinovan.weldenia.R;
import com.weldenia.beans.AddressBean;
import com.weldenia.database.CartDao;
import com.weldenia.database.bean.CartDaoBean;
import com.weldenia.db.AddressDbHelper;
import com.weldenia.fragment.VendorProductListGrofFragment;
import com.weldenia.ui.PagerSlidingTabStrip;
import com.weldenia.utils.CustomActionBar;
import com.weldenia.utils.JDConstants;
import com.weldenia.utils.JDUtilityFunctions;
import com.weldenia.utils.VendorDetailCallbacks;

import java.util.ArrayList;

public class VendorDetailActivity extends BaseActivity implements
		CustomActionBar.ActionBarCallbacks {

	/**
	 * getItem overwrites this with every page it builds, and onSearchSelected reassigns it from
	 * the array before use.
	 */
	private VendorDetailCallbacks mCallbacks;
	SparseArray<Fragment> fragmentSparseArray;
	public ViewPager mPager;
	public CustomActionBar mCustomActionbar;
	private PagerSlidingTabStrip mPagerSlidingTabStrip;
	String vendorId, vendorName, vendorRating, vendorDeliverTime, vendorMov;
	private ArrayList<String> mSubCategoryIds;
	ArrayList<String> mSubCategoryNames;
	public boolean isVendorRegistered;
	/**
	 * These three defaults are overwritten by onCreate and getItem; getString yields null for an
	 * absent key.
	 */
	private String mCategoryID = "0";
	private String mSubCategoryID = "0";
	private String mSuperCategoryID = "0";

	private LinearLayout lnr_billabel_price;
	private TextView txtvw_total_price, txtvwNext;

	public SparseArray<Fragment> getFragmentSparseArray() {
		return fragmentSparseArray;
	}

	@Override
	public void setCustomActionBar() {
		mCustomActionbar = new CustomActionBar(this);
		setSupportActionBar((Toolbar) mCustomActionbar.getCustomActionBarView());
		AddressDbHelper dbHelper = new AddressDbHelper(this);
		AddressBean defaultAddress = dbHelper.getDefaultAddress();
		mCustomActionbar.updateActionBar(defaultAddress.getAddress(), JDConstants.BACKBUTTON, this);
		mCustomActionbar.setBelowText(defaultAddress.getCity());
		mCustomActionbar.hideDrawerToggleButton();

	}

	@Override
	public void initializeUI() {

		mPager = (ViewPager) findViewById(R.id.pager);
		mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {

			}

			@Override
			public void onPageSelected(int position) {
				// For registered vendors, leaving the first tab hides the soft keyboard; for other
				// vendors nothing happens.
				if (isVendorRegistered) {
					if (position != 0) {
						JDUtilityFunctions.hideKeyboard(VendorDetailActivity.this);
					}
				}

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
		lnr_billabel_price = (LinearLayout) findViewById(R.id.lnr_billabel_price);
		txtvw_total_price = (TextView) findViewById(R.id.txtvw_total_price);
		txtvwNext = (TextView) findViewById(R.id.txtvwNext);
		mPagerSlidingTabStrip = (PagerSlidingTabStrip) findViewById(R.id.tabs);
		mPagerSlidingTabStrip.setDividerColorResource(android.R.color.transparent);
		mPagerSlidingTabStrip.setIndicatorColor(getResources().getColor(R.color.red));
		lnr_billabel_price.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

			}
		});
		// Next opens the cart; setPriceAtBottomOfPage disables it while the total is not positive.
		txtvwNext.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(VendorDetailActivity.this,
						AddToCartActivity.class);
				startActivity(intent);
			}
		});

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_vendor_detail);
		setCustomActionBar();
		// Must run before the adapter is attached and before onResume, since it finds the pager,
		// tab strip and price bar views used there.
		initializeUI();
		// Missing extras throw here and are caught, leaving mSubCategoryNames null, so no adapter
		// is attached below.
		try {
			vendorId = getIntent().getExtras().getString("vendor_id");
			vendorName = getIntent().getExtras().getString("vendor_name");
			vendorRating = getIntent().getExtras().getString("vendor_rating");
			vendorDeliverTime = getIntent().getExtras().getString(
					"vendor_deliver_time");
			vendorMov = getIntent().getExtras().getString("vendor_mov");
			isVendorRegistered = getIntent().getExtras().getBoolean(
					"is_registered");
			mSubCategoryNames = getIntent().getExtras().getStringArrayList(
					"subCategoryNameString");
			mSubCategoryIds = getIntent().getExtras().getStringArrayList(
					"subCategoryIDString");
			mCategoryID = getIntent().getExtras().getString("categoryID");
			mSuperCategoryID = getIntent().getExtras().getString(
					"vendor_supercategoryID");
		} catch (Exception e) {
			e.printStackTrace();
		}
		// With no subcategory names, the pager gets no adapter and the cart and search icons keep
		// their previous visibility.
		if (mSubCategoryNames != null && mSubCategoryNames.size() > 0) {
			VendorDetailPagerAdapter vendorDetailPagerAdapter = new VendorDetailPagerAdapter(
					getSupportFragmentManager(), this);
			mPager.setAdapter(vendorDetailPagerAdapter);
			mPagerSlidingTabStrip.setViewPager(mPager);
			mCustomActionbar.mCartImage.setVisibility(View.VISIBLE);
			mCustomActionbar.checkIconCartIcon();
			// Registered vendors also get a visible search icon, which leads to onSearchSelected.
			if (isVendorRegistered) {
				mCustomActionbar.mSearchImage.setVisibility(View.VISIBLE);
			} else {
				mPager.setCurrentItem(0);
			}
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		mCustomActionbar.checkIconCartIcon();
		setPriceAtBottomOfPage();
	}

	/**
	 * Sums price times quantity over every cart row, both parsed from strings. Example: rows (50,
	 * 2) and (30, 1) give 100 + 30 = 130.0, shown as the rupee label, a space and 130.0.
	 */
	public void setPriceAtBottomOfPage() {
		double totalprice = 0;
		CartDao cartDao = new CartDao(this);
		ArrayList<CartDaoBean> cartItems = cartDao.getCartProductsDetails();
		try {
			for (int i = 0; i < cartItems.size(); i++) {
				double lineTotal;
				lineTotal = (Double.parseDouble(cartItems.get(i)
						.getProductPrice()) * (Double
						.parseDouble(cartItems.get(i)
								.getProductQuantity())));
				totalprice = totalprice + lineTotal;
			}
			txtvw_total_price.setText(getResources().getString(
					R.string.label_rupeessymbol)
					+ " " + totalprice);
			// An empty cart, or lines that total zero or less, disables Next and greys it;
			// otherwise Next turns red and is enabled.
			if (totalprice <= 0) {
				txtvwNext.setEnabled(false);
				txtvwNext.setBackgroundColor(Color.parseColor("#BBBBBB"));
			} else {
				txtvwNext.setBackgroundColor(getResources().getColor(R.color.red));
				txtvwNext.setEnabled(true);
			}
		} catch (Exception e) {
			// A price or quantity that fails to parse, or a null cart list, ends here before the
			// text is set, so the bar keeps its previous total and Next its previous state.
			e.printStackTrace();
		}

	}

	/**
	 * Every page is the same product-list fragment, told which subcategory to show through its
	 * arguments.
	 */
	public class VendorDetailPagerAdapter extends FragmentPagerAdapter {

		Context mContext;

		private String[] TITLES;

		public VendorDetailPagerAdapter(FragmentManager fm, Context context) {
			super(fm);
			// One tab per subcategory name, in list order, for registered and other vendors alike.
			if (mSubCategoryNames != null
					&& mSubCategoryNames.size() > 0) {
				// The activity constructs this adapter only after checking that names is
				// non-empty, so TITLES is set whenever getCount runs.
				TITLES = new String[mSubCategoryNames.size()];
				for (int i = 0; i < mSubCategoryNames.size(); i++) {
					TITLES[i] = mSubCategoryNames.get(i);
				}
			}

			fragmentSparseArray = new SparseArray<Fragment>();
			mContext = context;

		}

		@Override
		public Fragment getItem(int position) {
			Bundle bundle = new Bundle();
			Fragment fragment = new VendorProductListGrofFragment();
			try {
				mCallbacks = (VendorDetailCallbacks) fragment;
				// The same position indexes the ID list, so mSubCategoryIds must run parallel
				// to the names list and be at least as long. mSubCategoryID holds the ID of the
				// page built last, not the page on screen.
				mSubCategoryID = mSubCategoryIds.get(position);
			} catch (ClassCastException e) {
				throw new ClassCastException(
						"Fragment must implement VendorDetailCallbacks.");
			}
			bundle.putString("vendor_id", vendorId);
			bundle.putString("subCategoryIDString", mSubCategoryID);
			bundle.putString("categoryID", mCategoryID);
			bundle.putString("vendor_supercategoryID", mSuperCategoryID);
			fragment.setArguments(bundle);
			// append replaces any entry already at this position, so the array holds the newest
			// fragment for each tab.
			fragmentSparseArray.append(position, fragment);
			return fragment;
		}

		/**
		 * Returns null for a tab whose page has not been built yet.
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
		// Jumps to the first tab and notifies its fragment, which stays null until that page has
		// been created.
		mPager.setCurrentItem(0);
		// Reading position 0 from the array overrides the value getItem left here, which belongs
		// to whichever page was built last.
		mCallbacks = (VendorDetailCallbacks) fragmentSparseArray.get(0);
		if (mCallbacks != null) {
			mCallbacks.vendorDetailCallback(1);
		}
	}

	@Override
	public void onSkipSelected() {

	}

}
