/*
 * Shows one offer's details in two swipeable tabs, an info page and a review page, under an action
 * bar with a back button. onCreate inflates the layout, builds the action bar and finds the pager
 * and tab strip. It then reads the offer bean from the launching intent before attaching the
 * adapter, because the adapter's getItem takes the item and vendor ids from that bean. Each
 * fragment the adapter creates is recorded in the activity's shared sparse array, which
 * getFragmentSparseArray hands to other code.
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
import com.weldenia.beans.getofferitems.GetOfferItemsBeanResult;
import com.weldenia.fragment.OfferDetailInfoFragment;
import com.weldenia.fragment.VendorDetailsReviewFragment;
import com.weldenia.ui.PagerSlidingTabStrip;
import com.weldenia.utils.CustomActionBar;
import com.weldenia.utils.JDConstants;

public class OfferDetailActivity extends BaseActivity implements CustomActionBar.ActionBarCallbacks {
    public ViewPager mPager;
    private PagerSlidingTabStrip mPagerSlidingTabStrip;
    /**
     * Keyed by page position. A fresh empty array replaces it whenever an OfferDetailPagerAdapter
     * is constructed, and only getItem fills it, as fragments are created.
     */
    SparseArray<Fragment> fragmentSparseArray;
    private GetOfferItemsBeanResult beanResult;

    public SparseArray<Fragment> getFragmentSparseArray() {
        return fragmentSparseArray;
    }

    @Override
    public void setCustomActionBar() {
        CustomActionBar customActionBar = new CustomActionBar(this);
        setSupportActionBar((Toolbar) customActionBar.getCustomActionBarView());
        customActionBar.updateActionBar("Offer Detail", JDConstants.BACKBUTTON, this);
        customActionBar.setBelowText("");
        customActionBar.hideDrawerToggleButton();
    }

    @Override
    public void initializeUI() {
        // These lookups must run before onCreate attaches the adapter, since mPager and the tab
        // strip stay null until this point.
        mPager = (ViewPager) findViewById(R.id.pager);
        mPagerSlidingTabStrip = (PagerSlidingTabStrip) findViewById(R.id.tabs);
        mPagerSlidingTabStrip.setDividerColorResource(android.R.color.transparent);
        mPagerSlidingTabStrip.setIndicatorColor(getResources().getColor(R.color.red));

    }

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
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vendor_detail);
        setCustomActionBar();
        initializeUI();
        // A missing extra yields null. A failed cast is caught and printed, leaving beanResult
        // unchanged.
        try {
            beanResult = (GetOfferItemsBeanResult) getIntent().getSerializableExtra("offer_detail");
        } catch (Exception e) {
            e.printStackTrace();
        }
        OfferDetailPagerAdapter offerDetailPagerAdapter = new OfferDetailPagerAdapter(getSupportFragmentManager(), this);
        mPager.setAdapter(offerDetailPagerAdapter);
        // There are only two pages, so a limit of 2 keeps both fragments alive and switching tabs
        // rebuilds neither.
        mPager.setOffscreenPageLimit(2);
        // The strip reads its tab count and titles from the adapter, so it is bound only after
        // setAdapter.
        mPagerSlidingTabStrip.setViewPager(mPager);
    }

    public class OfferDetailPagerAdapter extends FragmentPagerAdapter {
        private final String[] TITLES = new String[]{
                "Info", "Review(s)"};
        Context mContext;

        public OfferDetailPagerAdapter(FragmentManager fm, Context context) {
            super(fm);
            // This writes the outer activity's field, so each new adapter discards the fragments
            // recorded by an earlier one.
            fragmentSparseArray = new SparseArray<>();
            mContext = context;
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment = null;
            Bundle bundle = new Bundle();
            switch (position) {
                case 0:
                    fragment = new OfferDetailInfoFragment();
                    bundle.putString("item_id", beanResult.getItemId());
                    fragment.setArguments(bundle);
                    break;
                case 1:
                    fragment = new VendorDetailsReviewFragment();
                    bundle.putString("vendor_id", beanResult.getVendorId());
                    fragment.setArguments(bundle);
                    break;
            }
            fragmentSparseArray.append(position, fragment);
            return fragment;
        }

        /**
         * Returns null for a position that getItem has not created yet.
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
}
