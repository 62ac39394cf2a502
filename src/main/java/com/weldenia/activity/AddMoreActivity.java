/*
 * Hosts AddMoreFragment for one vendor, passing it the vendor id. The action bar is titled with
 * the vendor name plus "'s Shop", and its subtitle shows the customer's default address.
 * initializeUI must run before the fragment transaction because it sets mFragmentManager. Pressing
 * back returns RESULT_OK to the caller.
 */
package com.weldenia.activity;

import android.app.FragmentManager;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;

import com.prinovan.weldenia.R;
import com.weldenia.beans.AddressBean;
import com.weldenia.db.AddressDbHelper;
import com.weldenia.fragment.AddMoreFragment;
import com.weldenia.utils.CustomActionBar;
import com.weldenia.utils.JDConstants;

public class AddMoreActivity extends BaseActivity {
	private FragmentManager mFragmentManager;

	private static final String ADD_MORE_FRAG_TAG = "add_more_fragment";
	private CustomActionBar mCustomActionbar;
	private String vendorId = "";
	private String vendorName = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_address);
		initializeUI();
		try {
			// With no extras this throws before vendorName is read, so both stay "" and the title
			// becomes "'s Shop".
			vendorId = getIntent().getExtras().getString("vendor_id");
			vendorName = getIntent().getStringExtra("vendor_name");
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Runs after the extras are read, so the title uses the vendor name.
		setCustomActionBar();
		AddMoreFragment addMoreFragment = AddMoreFragment.newInstance();
		Bundle bundle = new Bundle();

		bundle.putString("vendor_id", vendorId);
		addMoreFragment.setArguments(bundle);

		// replace swaps out any fragment already in the container, so only one AddMoreFragment is
		// shown.
		mFragmentManager.beginTransaction()
				.replace(R.id.address_container, addMoreFragment, ADD_MORE_FRAG_TAG)
				.commit();

	}

	@Override
	public void setCustomActionBar() {
		mCustomActionbar = new CustomActionBar(this);
		setSupportActionBar((Toolbar) mCustomActionbar.getCustomActionBarView());
		AddressDbHelper addressDbHelper = new AddressDbHelper(this);
		AddressBean customerAddress = addressDbHelper.getDefaultAddress();

		mCustomActionbar.updateActionBar(vendorName + "'s Shop",
				JDConstants.BACKBUTTON, null);
		// The subtitle comes from the default address in the local address store.
		mCustomActionbar.setBelowText(customerAddress.getAddress());
		mCustomActionbar.hideDrawerToggleButton();
	}

	@Override
	public void onBackPressed() {
		// The result is set before super.onBackPressed finishes the activity, so the caller
		// receives RESULT_OK.
		setResult(RESULT_OK);
		super.onBackPressed();

	}

	@Override
	public void initializeUI() {
		mFragmentManager = getFragmentManager();

	}

}
