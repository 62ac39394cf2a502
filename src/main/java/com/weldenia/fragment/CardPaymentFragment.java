/*
 * Shows a card payment screen by inflating its layout, and keeps a static reference to the
 * fragment most recently made by newInstance. initUI does nothing, and every action bar callback
 * has an empty body, so the screen shows its layout but reacts to nothing.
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

public class CardPaymentFragment extends Fragment implements CustomActionBar.ActionBarCallbacks {
	/**
	 * Written only by newInstance. It stays null until the first call and then holds the latest
	 * fragment built that way; this class never clears it.
	 */
	public static CardPaymentFragment instance;

	/**
	 * Records the new fragment in instance before returning it, so a later getInstance call
	 * returns this same object.
	 */
	public static CardPaymentFragment newInstance() {
		CardPaymentFragment fragment = new CardPaymentFragment();
		instance = fragment;
		return fragment;
	}

	public static CardPaymentFragment getInstance() {
		return instance;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = null;
		// If inflation throws, the exception is printed and v stays null, so this method returns
		// null.
		try {
			v = inflater.inflate(R.layout.fragment_card_payment, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return v;
	}

	@SuppressLint("NewApi")
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		// initUI runs before super.onViewCreated. Any exception from it is printed and swallowed,
		// so view creation still completes.
		try {
			initUI(view);
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onViewCreated(view, savedInstanceState);
	}

	private void initUI(View v) {

	}

	// ================================================================
	// IMPLEMENTATION OF INTERFACE METHODS
	// ================================================================

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.weldenia.utils.CustomActionBar.ActionBarCallbacks#
	 * onMenuSelected()
	 */
	@Override
	public void onMenuSelected() {
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.weldenia.utils.CustomActionBar.ActionBarCallbacks#
	 * onFilterSelected()
	 */
	@Override
	public void onFilterSelected() {
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.weldenia.utils.CustomActionBar.ActionBarCallbacks#
	 * onCartSelected()
	 */
	@Override
	public void onCartSelected() {
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.weldenia.utils.CustomActionBar.ActionBarCallbacks#
	 * onTickSelected()
	 */
	@Override
	public void onTickSelected() {
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.weldenia.utils.CustomActionBar.ActionBarCallbacks#
	 * onPipeSelected()
	 */
	@Override
	public void onPipeSelected() {
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.weldenia.utils.CustomActionBar.ActionBarCallbacks#
	 * onSearchSelected()
	 */
	@Override
	public void onSearchSelected() {
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.weldenia.utils.CustomActionBar.ActionBarCallbacks#
	 * onSkipSelected()
	 */
	@Override
	public void onSkipSelected() {
	}
}
