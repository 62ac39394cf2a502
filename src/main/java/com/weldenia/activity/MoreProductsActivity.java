/*
 * Shows the products of a single vendor by placing a ShopFragmentGrof in the address layout's
 * container. The vendor id and a from_more_products flag are passed to the fragment as arguments,
 * and the toolbar title is built from the vendor name. All of this comes from the launching
 * intent's extras.
 */
package com.weldenia.activity;

import android.app.FragmentManager;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;

import com.prinovan.weldenia.R;
import com.weldenia.fragment.ShopFragmentGrof;
import com.weldenia.utils.CustomActionBar;
import com.weldenia.utils.JDConstants;

public class MoreProductsActivity extends BaseActivity {

	private CustomActionBar mCustomActionbar;
	private FragmentManager mFragmentManager;
	private String vendorId, vendorName;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_address);
		try {
			// Both values stay null if the intent carries no extras; the exception is only logged.
			vendorId = getIntent().getExtras().getString("vendorId");
			vendorName = getIntent().getExtras().getString("vendorName");
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Runs after the extras are read because the title uses vendorName. initializeUI must run
		// before the transaction below, since it sets mFragmentManager.
		setCustomActionBar();
		initializeUI();
		ShopFragmentGrof shopFragment = new ShopFragmentGrof();
		Bundle bundle = new Bundle();
		bundle.putString("vendorId", vendorId);
		bundle.putBoolean("from_more_products", true);
		shopFragment.setArguments(bundle);
		mFragmentManager.beginTransaction()
				.replace(R.id.address_container, shopFragment, "more_products_shop_tab")
				.commit();
	}

	@Override
	public void setCustomActionBar() {

		mCustomActionbar = new CustomActionBar(MoreProductsActivity.this);
		setSupportActionBar((Toolbar) mCustomActionbar.getCustomActionBarView());
		mCustomActionbar.updateActionBar(vendorName + " Product's",
				JDConstants.BACKBUTTON,
				null);
		mCustomActionbar.setBelowText("");
		mCustomActionbar.hideDrawerToggleButton();
	}

	@Override
	public void initializeUI() {

		mFragmentManager = getFragmentManager();
	}
}
