/*
 * Shows the saved-address list fragment in R.id.address_container under a fixed "Shipping Address"
 * toolbar. onCreate stores the activity as a static instance returned by getInstance. initializeUI
 * must run before the fragment lookup because it sets mFragmentManager. A fragment already
 * registered under the list tag is reused; otherwise a new one is created.
 */
package com.weldenia.activity;

import android.app.FragmentManager;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;

import com.prinovan.weldenia.R;
import com.weldenia.fragment.AddressListFragment;
import com.weldenia.utils.CustomActionBar;
import com.weldenia.utils.JDConstants;
import com.weldenia.utils.LogUtils;

public class AddressListActivity extends BaseActivity {
	private static final String LIST_ADDRESS_FRAG_TAG = "com.weldenia.activity.AddressActivity.list_address_frag";

	private static final String TAG = LogUtils.makeLogTag(AddressListActivity.class);
	private CustomActionBar mCustomActionbar;
	private FragmentManager mFragmentManager;

	/**
	 * Set in onCreate, so it refers to the most recently created instance and is null before one
	 * exists.
	 */
	private static AddressListActivity mAddressListActivity;
	public static AddressListActivity getInstance() {
		return mAddressListActivity;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_address);
		mAddressListActivity = this;
		setCustomActionBar();
		initializeUI();

		// If the Fragment exists already, use it
		AddressListFragment listFragment = (AddressListFragment) mFragmentManager.findFragmentByTag(LIST_ADDRESS_FRAG_TAG);
		// After the activity is recreated, the manager has already restored the tagged fragment,
		// so that fragment is put back instead of adding a second copy.
		if (listFragment != null) {
			LogUtils.LOGD(TAG, "Fragment loaded from savedInstance");
			mFragmentManager.beginTransaction().replace(R.id.address_container, listFragment, LIST_ADDRESS_FRAG_TAG)
					.commit();
		} else {
			LogUtils.LOGD(TAG, "new Fragment loaded");
			mFragmentManager.beginTransaction()
					.replace(R.id.address_container, AddressListFragment.newInstance(), LIST_ADDRESS_FRAG_TAG)
					.commit();
		}
	}

	@Override
	public void setCustomActionBar() {
		mCustomActionbar = new CustomActionBar(this);
		setSupportActionBar((Toolbar) mCustomActionbar.getCustomActionBarView());
		mCustomActionbar.updateActionBar("Shipping Address", JDConstants.BACKBUTTON,null);
		mCustomActionbar.setBelowText("");
		mCustomActionbar.hideDrawerToggleButton();
	}

	@Override
	public void initializeUI() {
		// Uses the framework FragmentManager, which the tag lookup and transactions in onCreate
		// depend on.
		mFragmentManager = getFragmentManager();

	}

}
