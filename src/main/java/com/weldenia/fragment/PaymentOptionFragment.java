/*
 * Shows the payment options layout. initUI and every action bar callback have empty bodies.
 * newInstance stores each new fragment in the static instance field that getInstance returns. An
 * inflation error is caught and printed, so onCreateView can return null. Errors from initUI are
 * printed, and super.onViewCreated still runs.
 */
package com.weldenia.fragment;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.prinovan.weldenia.R;
import com.weldenia.utils.CustomActionBar;

/**
 * This class is used represent View of payment options.
 */
public class PaymentOptionFragment extends Fragment implements
		CustomActionBar.ActionBarCallbacks {

	/**
	 * Holds the fragment most recently built by newInstance, or null before the first call.
	 */
	public static PaymentOptionFragment instance = null;

	public static PaymentOptionFragment newInstance() {
		PaymentOptionFragment fragment = new PaymentOptionFragment();
		instance = fragment;
		return fragment;
	}

	public static PaymentOptionFragment getInstance() {
		return instance;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = null;
		try {
			v = inflater.inflate(R.layout.fragment_payment_option, null);

		} catch (Exception e) {
			e.printStackTrace();
		}
		// This is null if inflation threw, and the fragment then has no view.
		return v;
	}

	@SuppressLint("NewApi")
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		try {
			initUI(view);

		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onViewCreated(view, savedInstanceState);
	}

	private void initUI(View v) {
	}

	@Override
	public void onMenuSelected() {
	}

	@Override
	public void onSearchSelected() {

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
	public void onSkipSelected() {
		
	}
}
