/*
 * Shows a shop landing screen of five category images inside HomeActivity. Tapping one stores its
 * super-category ID on the application object and, after a cart check, opens ShopFragmentGrof for
 * that ID. The check reads the cart through CartDao and VendorDao and separates category "5" from
 * the group "1,2,3,4". If the cart holds vendors from the other group, an OK/Cancel dialog appears
 * first, and confirming empties both the vendor and cart tables. When the view is created, the
 * action bar shows the default address and city from AddressDbHelper, and the shop tab is
 * highlighted in the bottom bar.
 */
package com.weldenia.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.prinovan.weldenia.R;
import com.weldenia.activity.HomeActivity;
import com.weldenia.activity.WeldeNiaApplication;
import com.weldenia.beans.AddressBean;
import com.weldenia.database.CartDao;
import com.weldenia.database.VendorDao;
import com.weldenia.database.bean.CartDaoBean;
import com.weldenia.db.AddressDbHelper;
import com.weldenia.network.CallBackListener;
import com.weldenia.utils.CustomActionBar;
import com.weldenia.utils.JDConstants;
import com.weldenia.utils.JDUtilityFunctions;

import java.util.ArrayList;

public class NewShopFrament extends Fragment implements CustomActionBar.ActionBarCallbacks, View.OnClickListener {

	/**
	 * Set by newInstance, so getInstance returns the most recently created fragment, or null
	 * before the first newInstance call.
	 */
	public static NewShopFrament instance;
	private Activity mAct;

	ImageView mImgGrosery, mImgKitchen, mImgPharmecy, mImgPets, mImgSweets;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mAct = activity;
	}

	public static NewShopFrament newInstance() {
		NewShopFrament fragment = new NewShopFrament();
		instance = fragment;
		return fragment;
	}

	public static NewShopFrament getInstance() {
		return instance;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.new_fragement_shop, null);

	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// The image fields are null until initUI has run, so this must come before the click
		// listeners below are set.
		initUI(view);

		((HomeActivity) mAct).changeBackgroundOfBottomTextview(HomeActivity.SHOPSELECTED);

		mImgGrosery.setOnClickListener(this);
		mImgKitchen.setOnClickListener(this);
		mImgPharmecy.setOnClickListener(this);
		mImgPets.setOnClickListener(this);
		mImgSweets.setOnClickListener(this);

		AddressDbHelper dbHelper = new AddressDbHelper(mAct);

		AddressBean defaultAddress = dbHelper.getDefaultAddress();

		initUI(view);

		String city = defaultAddress.getCity();
		String address = defaultAddress.getAddress();

		// The address is the action bar's main text and the city is shown beneath it.
		if (mAct instanceof HomeActivity) {
			((HomeActivity) mAct).mCustomActionbar.updateActionBar(address, JDConstants.ALLINVISIBLE, this);
			((HomeActivity) mAct).mCustomActionbar.setBelowText(city);
			((HomeActivity) mAct).setVisibilityOfBottomLayout("1");

			((HomeActivity) mAct).changeBackgroundOfBottomTextview(HomeActivity.SHOPSELECTED);
		}
	}

	private void initUI(View v) {

		mImgGrosery = (ImageView) v.findViewById(R.id.new_fragment_shop_imgGrosery);
		mImgKitchen = (ImageView) v.findViewById(R.id.new_fragment_shop_imgKitchen);
		mImgPharmecy = (ImageView) v.findViewById(R.id.new_fragment_shop_imgpharmecy);
		mImgPets = (ImageView) v.findViewById(R.id.new_fragment_shop_imgpet);
		mImgSweets = (ImageView) v.findViewById(R.id.new_fragment_shop_imgSweet);

	}

	@Override
	public void onMenuSelected() {
		if (mAct instanceof HomeActivity) {
			((HomeActivity) mAct).openOrCloseSlidingMenu();
		}
	}

	@Override
	public void onSearchSelected() {

	}

	@Override
	public void onFilterSelected() {

	}

	@Override
	public void onSkipSelected() {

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
	public void onClick(View v) {
		// Maps each image to a super-category ID: imgGrosery to "1", imgpharmecy to "2",
		// imgKitchen to "3", imgpet to "4" and imgSweet to "5".
		switch (v.getId()) {
		case R.id.new_fragment_shop_imgGrosery:
			fragmentAdd("1");
			break;
		case R.id.new_fragment_shop_imgSweet:
			fragmentAdd("5");

			break;
		case R.id.new_fragment_shop_imgpharmecy:
			fragmentAdd("2");
			break;
		case R.id.new_fragment_shop_imgKitchen:
			fragmentAdd("3");

			break;
		case R.id.new_fragment_shop_imgpet:
			fragmentAdd("4");
			break;

		default:
			break;
		}

	}

	public void fragmentAdd(String superCatId) {

		// The ID must be stored before checkDbToClearCart runs, because that method reads it back
		// from the application object to decide which vendor group conflicts.
		if (WeldeNiaApplication.getInstance() != null) {
			WeldeNiaApplication.getInstance().setSuperCategoryID(superCatId);
		}
		checkDbToClearCart(superCatId);

	}

	/**
	 * Navigation goes through HomeActivity.loadFragment, with the ID passed as super_cat_id and
	 * from_new_shop set to true in the new fragment's arguments.
	 */
	private void goToNextFragment(String superCatId) {
		ShopFragmentGrof shopFragment = new ShopFragmentGrof();

		Bundle bundle = new Bundle();
		bundle.putString("super_cat_id", superCatId);
		bundle.putBoolean("from_new_shop", true);
		shopFragment.setArguments(bundle);

		((HomeActivity) mAct).loadFragment(shopFragment, true, false, false);

	}

	// Category "5" vendors cannot share the cart with the other categories; ask before clearing it.
	private void checkDbToClearCart(final String superCatId) {
		CartDao cartDao = new CartDao(getActivity());
		ArrayList<CartDaoBean> arrayListCart = cartDao.getCartProductsDetails();

		// A null or empty cart cannot conflict, so navigation happens at once.
		if (arrayListCart != null && arrayListCart.size() > 0) {

			// Each branch asks checkVendorExist about the other group. For example, choosing "3"
			// checks for vendors of "5", while choosing "5" checks for "1,2,3,4"; a match prompts
			// and no match navigates.
			if (WeldeNiaApplication.getInstance().getSuperCategoryID().equalsIgnoreCase("5")) {
				if (new VendorDao(getActivity()).checkVendorExist("1,2,3,4")) {
					showPromptToUser(superCatId);

				} else {
					goToNextFragment(superCatId);
				}

			} else {
				if (new VendorDao(getActivity()).checkVendorExist("5")) {
					showPromptToUser(superCatId);
				} else {
					goToNextFragment(superCatId);
				}
			}
		} else {
			goToNextFragment(superCatId);
		}

	}

	private void showPromptToUser(final String superCatId) {
		// Navigation happens only in taskCompleted. taskFailed does nothing, so the user stays on
		// this screen with the cart untouched.
		JDUtilityFunctions.createCustomOKCancelDialog(getActivity().getString(R.string.cart_item_delete_alert_message), new CallBackListener() {

			@Override
			public void taskFailed(String error) {

			}

			@Override
			public void taskCompleted(String response) {
				
				try {
					// Vendors are deleted before products, and navigation follows only after both
					// deletions succeed. An exception from either step skips navigation and is
					// only printed.
					new VendorDao(getActivity()).deleteAllVendorsFromCart();
					new CartDao(getActivity()).deleteAllProductFromCart();
					goToNextFragment(superCatId);
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}, getActivity(), 2);
	}

}
