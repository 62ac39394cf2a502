/*
 * Lists the saved addresses from the local address database and lets the user edit, add, remove or
 * choose the default one. setDataToListViewFromDb loads the list and adapter when the view is
 * created. It loads them again when an edit or add screen started with request code 5565 returns
 * RESULT_OK. The public methods use the mDbHelper set by that load, so they act only after the
 * view has been created. Choosing a new default also clears the cart and its vendors, and removing
 * the last address opens the address form, removes this fragment and finishes the address list
 * activity.
 */
package com.weldenia.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.prinovan.weldenia.R;
import com.weldenia.activity.AddressFillActivity;
import com.weldenia.activity.AddressListActivity;
import com.weldenia.activity.EditAddressActivity;
import com.weldenia.activity.HomeActivity;
import com.weldenia.adapter.AddressListAdapter;
import com.weldenia.beans.AddressBean;
import com.weldenia.database.CartDao;
import com.weldenia.database.VendorDao;
import com.weldenia.db.AddressDbHelper;
import com.weldenia.utils.LogUtils;

import java.util.ArrayList;

public class AddressListFragment extends Fragment implements View.OnClickListener {

	private static final String TAG = LogUtils
			.makeLogTag(AddressListFragment.class);
	private ListView mListView;
	private TextView mAddTextView, mSkipButton;
	Activity activity;
	private AddressListAdapter mAdapter;
	private AddressDbHelper mDbHelper;
	ArrayList<AddressBean> mList;
	public SharedPreferences.Editor mEditor;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The fragment object is kept across configuration changes; onAttach has already set
		// activity before this onCreate runs.
		setRetainInstance(true);
		// Editor for the attached activity's default shared preferences.
		mEditor = PreferenceManager.getDefaultSharedPreferences(activity)
				.edit();
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		return inflater
				.inflate(R.layout.fragment_list_address, container, false);
	}

	@SuppressLint("NewApi")
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		try {
			mListView = (ListView) view.findViewById(R.id.address_list);
			mAddTextView = (TextView) view.findViewById(R.id.add_address_list);
			mSkipButton = (TextView) view.findViewById(R.id.skip_address_list);
			mAddTextView.setOnClickListener(this);
			mSkipButton.setOnClickListener(this);
			setDataToListViewFromDb();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Set outside the try block, so it depends on mListView having been found above.
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(activity, EditAddressActivity.class);
				// Request code 5565 is shared with the add screen, so a RESULT_OK from either
				// reloads the list.
				intent.putExtra("address_bean", mList.get(position));
				startActivityForResult(intent, 5565);
			}
		});

	}

	/**
	 * This method will fetch all address and set those to Listview.
	 */
	private void setDataToListViewFromDb() {
		// mDbHelper is assigned only here, which is why the public methods below check it or need
		// this load to have run.
		mDbHelper = new AddressDbHelper(activity);
		// getAddressList may return null, and that case is handled below.
		mList = mDbHelper.getAddressList();
		LogUtils.LOGD(TAG, "Address list size---" + (mList != null ? "" + mList.size(): "Address list is null"));
		if (mList != null && mList.size() > 0) {
			mAdapter = new AddressListAdapter(activity, mList,this);
			mListView.setAdapter(mAdapter);
		} else {
			LogUtils.LOGD(TAG,"Address list is null");
			// A null adapter empties the list view, and mAdapter keeps whatever it held before.
			mListView.setAdapter(null);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK && requestCode == 5565) {
			setDataToListViewFromDb();
		}
	}

	public static Fragment newInstance() {
		Fragment fragment = new AddressListFragment();
		return fragment;

	}

	@Override
	public void onClick(View v) {
		try {
			switch (v.getId()) {
			case R.id.skip_address_list:
					Intent homeIntent = new Intent(activity, HomeActivity.class);
					// The skip button returns to the home screen with CLEAR_TOP and finishes the
					// host activity.
					homeIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(homeIntent);
					activity.finish();
				break;
			case R.id.add_address_list:
				final Intent intent = new Intent(activity,AddressFillActivity.class);
				int screenCaller= 3;
				// The value 3 is passed to AddressFillActivity under the key
				// "address.screen.caller".
				intent.putExtra("address.screen.caller", screenCaller);
				startActivityForResult(intent, 5565);
				break;
			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Does nothing before setDataToListViewFromDb has created mDbHelper; otherwise it stores the
	 * new default, refreshes the adapter and then empties the cart.
	 */
	public void changeDefaultAddress(String get_id) {
		try {
			if (mDbHelper != null) {
				mDbHelper.changeDefault(get_id);
				mList = mDbHelper.getAddressList();
				if (mAdapter != null) {
					mAdapter.update(mList);
				}
				clearCart();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Unlike changeDefaultAddress, this does not check mDbHelper, so it must be called only after
	 * the list has been loaded.
	 */
	public void updateDefault() {
		mList = mDbHelper.getAddressList();
		if (mAdapter != null) {
			mAdapter.update(mList);
		}
	}

	/**
	 * Returns 0 when mDbHelper has not been created yet; otherwise it returns the number of stored
	 * addresses.
	 */
	public int getAddressCount(){
		ArrayList<AddressBean> list=new ArrayList<AddressBean>();
		if(mDbHelper!=null){
			list=mDbHelper.getAddressList();
		}
		return list.size();
	}
	private void clearCart() {
		CartDao cartDao = new CartDao(getActivity());
		VendorDao vendorDao = new VendorDao(getActivity());
		// Both the cart products and the cart vendors are deleted, so no items remain from the
		// earlier default address.
		cartDao.deleteAllProductFromCart();
		vendorDao.deleteAllVendorsFromCart();
	}

	public void removeAddress(String get_id) {
		try {
			if (mDbHelper != null) {
				mDbHelper.removeAddress(get_id);
				mList = mDbHelper.getAddressList();
				if (mAdapter != null) {
					mAdapter.update(mList);
				}
				// When the last address has been removed, the user is sent to the address form and
				// this fragment is removed from its activity.
				if (mList != null && mList.size() < 1) {
					Intent intentToRestoreThings = new Intent(activity, AddressFillActivity.class);
					startActivity(intentToRestoreThings);
					FragmentTransaction tx = activity.getFragmentManager()
							.beginTransaction();
					tx.remove(this);
					tx.commit();
					
					// The address list activity is finished through its static instance if one
					// exists.
					if(AddressListActivity.getInstance() != null)
						AddressListActivity.getInstance().finish();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
	}
}
