/*
 * Shows one service vendor's details in two swipeable tabs, Info and Review(s), under an action
 * bar headed by the user's default address. onCreate builds the action bar and views, reads the
 * vendor bean that ServiceVendorListActivity puts under "vendor_detail", then attaches
 * VendorDetailPagerAdapter to the pager and tab strip. The adapter builds each tab's fragment from
 * that bean and records it in fragmentSparseArray, which other code can reach through
 * getFragmentSparseArray.
 */
package com.weldenia.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.util.SparseArray;

import com.prinovan.weldenia.R;
import com.weldenia.beans.AddressBean;
import com.weldenia.beans.getservicevendor.GetServiceVendorsBeanResult;
import com.weldenia.db.AddressDbHelper;
import com.weldenia.fragment.ServiceVendorDetailInfoFragment;
import com.weldenia.fragment.VendorDetailsReviewFragment;
import com.weldenia.ui.PagerSlidingTabStrip;
import com.weldenia.utils.CustomActionBar;
import com.weldenia.utils.JDConstants;

public class ServiceVendorDetailActivity extends BaseActivity implements CustomActionBar.ActionBarCallbacks {

    public ViewPager mPager;
    private PagerSlidingTabStrip mPagerSlidingTabStrip;
    private CustomActionBar mCustomActionbar;
    private AddressBean defaultAddress;
    private GetServiceVendorsBeanResult beanResult;
    /**
     * Filled by the pager adapter as it creates fragments, keyed by tab position; the adapter's
     * constructor replaces it with a new empty array, so it stays null until the adapter exists.
     */
    public SparseArray<Fragment> fragmentSparseArray;

    public SparseArray<Fragment> getFragmentSparseArray() {
        return fragmentSparseArray;
    }

    /**
     * These action bar callbacks do nothing; this activity is still passed to updateActionBar as
     * their receiver.
     */
    @Override
    public void onMenuSelected() {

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

    @Override
    public void setCustomActionBar() {
        // Must run before the updateActionBar, setBelowText and hideDrawerToggleButton calls in
        // onCreate, which all use this field.
        mCustomActionbar = new CustomActionBar(this);
        setSupportActionBar((Toolbar) mCustomActionbar.getCustomActionBarView());

    }

    @Override
    public void initializeUI() {
        mPager = (ViewPager) findViewById(R.id.pager);
        mPagerSlidingTabStrip = (PagerSlidingTabStrip) findViewById(R.id.tabs);
        mPagerSlidingTabStrip.setDividerColorResource(android.R.color.transparent);
        mPagerSlidingTabStrip.setIndicatorColor(getResources().getColor(R.color.red));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vendor_detail);
        setCustomActionBar();
        initializeUI();
        try {
            // Any failure reading the extra is printed and leaves beanResult null; both tabs read
            // this field when their fragments are built.
            beanResult = (GetServiceVendorsBeanResult) getIntent().getSerializableExtra("vendor_detail");
        } catch (Exception e) {
            e.printStackTrace();
        }

        AddressDbHelper dbHelper = new AddressDbHelper(this);
        // The action bar shows this address line with its city below it, so onCreate calls
        // getAddress and getCity on this result directly.
        defaultAddress = dbHelper.getDefaultAddress();

        mCustomActionbar.updateActionBar(defaultAddress.getAddress(), JDConstants.BACKBUTTON, this);
        mCustomActionbar.setBelowText(defaultAddress.getCity());
        mCustomActionbar.hideDrawerToggleButton();


        VendorDetailPagerAdapter vendorDetailPagerAdapter = new VendorDetailPagerAdapter(getSupportFragmentManager(), this);
        mPager.setAdapter(vendorDetailPagerAdapter);
        // With a limit of 2 and only two tabs, both fragments stay attached once created, so
        // swiping between them does not rebuild either.
        mPager.setOffscreenPageLimit(2);
        mPagerSlidingTabStrip.setViewPager(mPager);
    }


    /**
     * Supplies one fragment per entry in TITLES, so getCount is 2 and positions 0 and 1 match the
     * two cases in getItem.
     */
    public class VendorDetailPagerAdapter extends FragmentPagerAdapter {
        private final String[] TITLES = {"Info",
                "Review(s)"};

        Context mContext;

        public VendorDetailPagerAdapter(FragmentManager fm, Context context) {
            super(fm);
            this.mContext = context;
            fragmentSparseArray = new SparseArray<Fragment>();
        }

        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter calls getItem only when the FragmentManager holds no fragment
            // for that position; each call builds a new fragment and replaces the array entry for
            // its position. Info gets the whole vendor bean, while Review(s) gets only its vendor
            // id.
            Fragment fragment = null;
            Bundle args = new Bundle();
            switch (position) {

                case 0:
                    fragment = new ServiceVendorDetailInfoFragment();
                    args.putSerializable("vendor_detail", beanResult);
                    fragment.setArguments(args);
                    break;

                case 1:
                    fragment = new VendorDetailsReviewFragment();
                    args.putString("vendor_id", beanResult.getVendorId());
                    fragment.setArguments(args);
                    break;

                default:
                    break;
            }
            // A position other than 0 or 1 stores and returns null.
            fragmentSparseArray.append(position, fragment);
            return fragment;

        }

        /**
         * Returns null for a position whose fragment has not been built yet.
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
            // For example, position 1 returns "Review(s)".
            return TITLES[position];
        }
    }
}
