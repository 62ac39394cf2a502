/*
 * Hosts one of two address-entry fragments in R.id.address_container, chosen by the integer extra
 * "address.screen.caller". A value of 2 or 3 loads the cart-address form, and any other value
 * loads the location form with the intent extras as its arguments. The caller value also picks the
 * toolbar title, so it is read before setCustomActionBar runs. getInstance returns the most
 * recently created instance, and getScreenCaller exposes the caller value.
 */
package com.weldenia.activity;

import android.app.Fragment;
import android.app.FragmentManager;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;

import com.prinovan.weldenia.R;
import com.weldenia.fragment.AddressCartFillFragment;
import com.weldenia.fragment.LocationFillFragment;
import com.weldenia.utils.CustomActionBar;
import com.weldenia.utils.JDConstants;
import com.weldenia.utils.LogUtils;

public class AddressFillActivity extends BaseActivity {

	private static final String FILL_ADDRESS_FRAG_TAG = "com.weldenia.activity.AddressActivity.fill_address_frag";

	private static final String FILL_ADDRESS_CART_FRAG_TAG = "com.weldenia.activity.AddressActivity.fill_cart_address_frag";

	private static final String TAG = LogUtils.makeLogTag(AddressFillActivity.class);
	public CustomActionBar mCustomActionbar;
	private FragmentManager mFragmentManager;

	/**
	 * Set in onCreate, so it is null until the first instance is created and then refers to the
	 * latest one.
	 */
	private static AddressFillActivity mAddressFillActivity;

	public static AddressFillActivity getInstance() {
		return mAddressFillActivity;
	}

	private int mScreenCaller = 0;

	public int getScreenCaller() {
		return mScreenCaller;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_address);
		mAddressFillActivity = this;

		try {
			// A missing extra gives 0, which selects the location form.
			mScreenCaller = getIntent().getIntExtra("address.screen.caller", 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
		setCustomActionBar();
		initializeUI();

		Fragment addressFragment;

		LogUtils.LOGD(TAG, "new Fragment loaded");

		if ((mScreenCaller == 2) || (mScreenCaller == 3)) {

			addressFragment = AddressCartFillFragment.newInstance();

			// replace is used, so whatever fragment the container holds is swapped for a new
			// instance on each onCreate.
			mFragmentManager.beginTransaction().replace(R.id.address_container, addressFragment, FILL_ADDRESS_CART_FRAG_TAG).commit();

		} else {

			addressFragment = LocationFillFragment.newInstance();

			if ((getIntent() != null) && (getIntent().getExtras() != null)) {
				// Passes all the extras on, including the caller key.
				addressFragment.setArguments(getIntent().getExtras());
			}

			mFragmentManager.beginTransaction().replace(R.id.address_container, addressFragment, FILL_ADDRESS_FRAG_TAG).commit();

		}
	}

	@Override
	public void setCustomActionBar() {
		mCustomActionbar = new CustomActionBar(this);
		setSupportActionBar((Toolbar) mCustomActionbar.getCustomActionBarView());
		// A caller value of 1 gives the set-location title, and any other value gives the
		// shipping-address title.
		mCustomActionbar.updateActionBar((mScreenCaller == 1) ? getString(R.string.set_locaion_lbl) : getString(R.string.label_shipping_address), JDConstants.BACKBUTTON, null);
		mCustomActionbar.setBelowText("");
		mCustomActionbar.hideDrawerToggleButton();
	}

	@Override
	public void initializeUI() {
		// Uses the framework FragmentManager, matching the android.app.Fragment type of the hosted
		// fragments.
		mFragmentManager = getFragmentManager();

	}
}
