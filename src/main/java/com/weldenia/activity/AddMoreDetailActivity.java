/*
 * Shows one item's details. onCreate sends the item id and the default address's coordinates to
 * the item-detail service, and the asynchronous callback fills the name, vendor, rating, delivery
 * time, price, description, photo count and image pager from the parsed result. That result is
 * kept in beanResult and the capped stock in mFirstVendorAvailableStock, and both are read later
 * when the user adds the item to the cart. Tapping add-to-cart rebuilds a popup listing quantities
 * from 1 up to the stock. Choosing a row stores the item and its vendor in local tables and closes
 * the screen, unless the item was already in the cart.
 */
package com.weldenia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.prinovan.weldenia.R;
import com.google.gson.Gson;
import com.weldenia.adapter.ProductDetailAdapter;
import com.weldenia.beans.AddressBean;
import com.weldenia.beans.getitemdetails.GetItemDetailBeanResponse;
import com.weldenia.beans.getitemdetails.GetItemDetailBeanResult;
import com.weldenia.database.CartDao;
import com.weldenia.database.VendorDao;
import com.weldenia.db.AddressDbHelper;
import com.weldenia.network.CallBackListener;
import com.weldenia.network.WebServiceAsynTask;
import com.weldenia.utils.CustomActionBar;
import com.weldenia.utils.JDConstants;
import com.weldenia.utils.JDUtilityFunctions;
import com.weldenia.utils.NetworkUtils;
import com.weldenia.utils.RoundedImageViewWithBorder;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class AddMoreDetailActivity extends BaseActivity implements CustomActionBar.ActionBarCallbacks {
	ViewPager mPager;
	String itemId;
	ProductDetailAdapter adapter;
	ImageView productPlaceholder;
	GetItemDetailBeanResult beanResult;
	CartDao cartDao;
	private TextView viewOtherSellers;
	VendorDao vendorDao;
	private CustomActionBar mCustomActionbar;

	private AddressBean defaultAddress;

	/**
	 * The current quantity popup. createPopupView replaces it, so the dismiss in
	 * handleValuesForPopupOptionClick always acts on the latest one.
	 */
	private PopupWindow mPopupWindow;

	/**
	 * Read from the intent extra and set on the result before the result is stored in the cart.
	 */
	private String shippingAmount = "";

	/**
	 * Stock of the shown vendor, capped at 10. It stays 0 until a detail response parses, and it
	 * sizes the add-to-cart popup.
	 */
	private int mFirstVendorAvailableStock;
	private String mFirstVendorId;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_product_detail);
		setCustomActionBar();
		initializeUI();
		// Any exception in this block, such as one from absent intent extras, is only printed. The
		// screen then stays unfilled and no request goes out.
		try {
			itemId = getIntent().getExtras().getString("item_id");
			shippingAmount = getIntent().getExtras().getString("shippingAmount");
			// The request body has the keys "itemId", "latitude" and "longitude".
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("itemId", itemId);
			AddressDbHelper addressDbHelper = new AddressDbHelper(this);
			AddressBean address = addressDbHelper.getDefaultAddress();
			jsonObject.put("latitude", address.getLat());
			jsonObject.put("longitude", address.getLon());

			if (NetworkUtils.isNetworkAvailable(this)) {
				callWebServiceForItemDetail(jsonObject);
			} else {
				// When offline, only a dialog is shown and there is no retry.
				JDUtilityFunctions.showMsgDialog(this, getResources().getString(R.string.app_name), getResources().getString(R.string.no_internet));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		findViewById(R.id.product_detail_add_to_cart).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The popup is rebuilt on every tap so its rows match the latest stock. Before a
				// response arrives the count is 0, so the list has no rows.
				createPopupView(mFirstVendorAvailableStock);
				// Anchored below the button, shifted 35 pixels left and 8 pixels down.
				mPopupWindow.showAsDropDown(findViewById(R.id.product_detail_add_to_cart), -35, 8);
			}
		});
		findViewById(R.id.product_detail_more_detail).setVisibility(View.GONE);
		viewOtherSellers.setVisibility(View.GONE);
		viewOtherSellers.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Passes the item id under the key "itemId", while this screen itself received it
				// as "item_id".
				Intent intent = new Intent(AddMoreDetailActivity.this, ViewOtherSellersActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("itemId", itemId);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
	}

	@Override
	public void setCustomActionBar() {
		mCustomActionbar = new CustomActionBar(this);
		setSupportActionBar((Toolbar) mCustomActionbar.getCustomActionBarView());
		AddressDbHelper addressDbHelper = new AddressDbHelper(this);
		defaultAddress = addressDbHelper.getDefaultAddress();
		mCustomActionbar.updateActionBar("", JDConstants.BACKBUTTON, null);
		// With no default address the city is left out; onCreate then sends no request.
		if (defaultAddress != null) {
			mCustomActionbar.setBelowText(defaultAddress.getCity());
		}
		mCustomActionbar.hideDrawerToggleButton();
	}

	/**
	 * Posts the JSON to the item-detail URL through WebServiceAsynTask and handles the reply in
	 * the callbacks below.
	 */
	private void callWebServiceForItemDetail(JSONObject jsonObject) {
		new WebServiceAsynTask(this, new CallBackListener() {

			@Override
			public void taskFailed(String error) {
				// A failure is only printed, and the views keep their empty layout values.
				System.out.println(error);
			}

			@Override
			public void taskCompleted(String response) {
				System.out.println(response);
				Gson gson = new Gson();
				// If the parsed result is null, nothing is filled and beanResult stays null, so a
				// later quantity choice closes the screen without storing anything.
				GetItemDetailBeanResponse itemDetailResponse = gson.fromJson(response, GetItemDetailBeanResponse.class);

				beanResult = itemDetailResponse.getResult();
				if (beanResult != null) {
					// Carries the shipping amount from the intent into the object that
					// callAddToCartAction later inserts.
					beanResult.setShippingAmount(shippingAmount);
					JDUtilityFunctions.setText(AddMoreDetailActivity.this, R.id.product_name, beanResult.getItemName().trim());
					mCustomActionbar.setHeaderText(beanResult.getVendorName() + "'s Shop");
					// Replaces the city set in setCustomActionBar with the full default address.
					mCustomActionbar.setBelowText(defaultAddress.getAddress());
					JDUtilityFunctions.setText(AddMoreDetailActivity.this, R.id.product_detail_vendor_name, beanResult.getVendorName().trim());
					JDUtilityFunctions.setText(AddMoreDetailActivity.this, R.id.product_detail_rating, beanResult.getRating().trim());
					ImageLoader imageLoader = JDUtilityFunctions.getImageLoader(AddMoreDetailActivity.this);
					DisplayImageOptions imageOptions = JDUtilityFunctions.getDisplayImageOptionsInstanceWithPlaceHolder(R.drawable.small_image_place_holder);
					RoundedImageViewWithBorder vendorImage = (RoundedImageViewWithBorder) findViewById(R.id.vendor_image);
					JDUtilityFunctions.setImage(imageLoader, imageOptions, beanResult.getVendorImage(), vendorImage);
					JDUtilityFunctions.setRatingColor(AddMoreDetailActivity.this, beanResult.getRating().trim(), (TextView) findViewById(R.id.product_detail_rating));
					JDUtilityFunctions.setText(AddMoreDetailActivity.this, R.id.product_detail_delivery_time, beanResult.getDeliverTime().trim() + " Min Delivery Time");
					JDUtilityFunctions.setText(AddMoreDetailActivity.this, R.id.product_detail_price, getString(R.string.label_rupeessymbol) + " " + beanResult.getPrice());
					// A count of "0" keeps the link hidden. The label is set either way, for
					// example "(3)" for three other vendors.
					if (beanResult.getOtherVendorCount().equals("0")) {
						viewOtherSellers.setVisibility(View.GONE);
					}
					viewOtherSellers.setText(getString(R.string.view_other_seller) + " (" + beanResult.getOtherVendorCount() + ")");
					// set description
					TextView productDescription = (TextView) findViewById(R.id.product_description);
					JDUtilityFunctions.setText(AddMoreDetailActivity.this, productDescription.getId(), beanResult.getItemDescription());
					// The description text is set first and then hidden when it is empty.
					if (beanResult.getItemDescription().isEmpty()) {
						productDescription.setVisibility(View.GONE);
					}
					try {
						String photoText;
						// A size of 0 or 1 gives "0 Photo" or "1 Photo", and a size of 3 gives "3
						// Photos".
						if ((beanResult.getListImage().size() == 0) || (beanResult.getListImage().size() == 1))
							photoText = beanResult.getListImage().size() + " Photo";
						else
							photoText = beanResult.getListImage().size() + " Photos";

						JDUtilityFunctions.setText(AddMoreDetailActivity.this, R.id.product_total_photos, photoText);
					} catch (Exception e) {
						e.printStackTrace();
					}
					int count;
					try {
						// Parses the stock and caps it: "25" becomes 10 and "4" stays 4. A
						// non-numeric value throws and is caught, leaving the stock at its
						// previous value.
						count = Integer.parseInt(beanResult.getAvailableStock());
						if (count > 10) {
							count = 10;
						}
						createPopupView(count);
						mFirstVendorAvailableStock = count;
						mFirstVendorId = beanResult.getVendorId();
					} catch (Exception e) {
						e.printStackTrace();
					}

					ProductDetailAdapter adapter = new ProductDetailAdapter(AddMoreDetailActivity.this, beanResult.getListImage());
					mPager.setAdapter(adapter);

					// If no image is available then place default in
					// drawable(image placeholder bg)
					if (beanResult.getListImage().size() == 0) {
						productPlaceholder.setImageResource(R.drawable.image_place_holder_bg);
						mPager.setVisibility(View.GONE);
					} else {
						mPager.setVisibility(View.VISIBLE);
						productPlaceholder.setVisibility(View.GONE);
						findViewById(R.id.product_detail_above_placeholder).setVisibility(View.GONE);
					}
				}

			}
		}, JDConstants.GET_ITEMS_DETAILS_URL, jsonObject, true).execute();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Reports the lifecycle change to a static hook on WeldeNiaApplication. onResume and
		// onStop do the same.
		WeldeNiaApplication.activityPaused();
	}

	@Override
	protected void onResume() {
		super.onResume();
		WeldeNiaApplication.activityResumed();
		// Asks the action bar to re-check its cart icon each time the screen comes to the front.
		mCustomActionbar.checkIconCartIcon();
	}

	@Override
	protected void onStop() {
		super.onStop();
		WeldeNiaApplication.activityStopped();
	}

	/**
	 * Of the action-bar callbacks, only onCartSelected acts on this screen.
	 */
	@Override
	public void onMenuSelected() {

	}

	@Override
	public void onFilterSelected() {

	}

	@Override
	public void onCartSelected() {
		Intent intent = new Intent(this, AddToCartActivity.class);
		startActivity(intent);
	}

	@Override
	public void onTickSelected() {

	}

	@Override
	public void onPipeSelected() {

	}

	@Override
	public void initializeUI() {
		// Must run after setContentView, because the view lookups below depend on the inflated
		// layout.
		cartDao = new CartDao(this);
		vendorDao = new VendorDao(this);
		mPager = (ViewPager) findViewById(R.id.product_detail_viewpager);
		productPlaceholder = (ImageView) findViewById(R.id.product_detail_placeholder);
		viewOtherSellers = (TextView) findViewById(R.id.product_detail_view_other_seller);
		// Builds an initial 10-row popup so that mPopupWindow exists before any response arrives.
		createPopupView(10);
	}

	@Override
	public void onSearchSelected() {

	}

	@Override
	public void onSkipSelected() {

	}

	private void createPopupView(int count) {
		// Replaces the stored popup with a new one of count rows.
		mPopupWindow = counterPopupWindow(count);
	}

	// implementation of counter popup
	String[] popUpContents;

	/**
	 * Builds the labels "1" up to count, so a count of 3 gives "1", "2", "3" and a count of 0 or
	 * less gives an empty list. The result is a focusable popup 180 pixels wide holding a ListView
	 * of those labels.
	 */
	public PopupWindow counterPopupWindow(int count) {
		// initialize a pop up window type

		List<String> countList = new ArrayList<>();

		for (int i = 0; i < count; i++) {
			countList.add("" + (i + 1));
		}
		PopupWindow popupWindow = new PopupWindow(this);
		// popUpContents is overwritten on each build, so it holds the labels of the most recent
		// popup.
		popUpContents = new String[countList.size()];
		countList.toArray(popUpContents);

		// create the list view
		ListView listViewCounterPopup = new ListView(this);

		// set our adapter and pass our pop up window contents
		listViewCounterPopup.setBackgroundResource(R.drawable.popup_rect_border);
		listViewCounterPopup.setAdapter(counterAdapter(popUpContents));

		// set the item click listener
		listViewCounterPopup.setOnItemClickListener(new counterPopupDropdownOnItemClickListener());

		// some other visual settings
		popupWindow.setFocusable(true);
		// The width is a fixed 180 pixels. The height wraps its content, so it follows the number
		// of rows.
		popupWindow.setWidth(180);
		popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

		// set the list view as pop up window content
		popupWindow.setContentView(listViewCounterPopup);

		return popupWindow;
	}

	// Class handles on itemclick for counter popup drop down
	public class counterPopupDropdownOnItemClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

			// The tapped row fades in over 10 ms as touch feedback before the quantity is handled.
			Animation fadeInAnimation = AnimationUtils.loadAnimation(v.getContext(), android.R.anim.fade_in);
			fadeInAnimation.setDuration(10);
			v.startAnimation(fadeInAnimation);

			// counterAdapter tags each row with its position plus 1, so the first row yields 1.
			Integer selectedItemTag = (Integer) v.getTag();
			handleValuesForPopupOptionClick(selectedItemTag);
		}
	}

	// Set the array adapter for object(counter)
	private ArrayAdapter<String> counterAdapter(String counts[]) {
		// setting the ArrayAdapter

		ArrayAdapter<String> adapter = new ArrayAdapter<String>(AddMoreDetailActivity.this, android.R.layout.simple_list_item_1, counts) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// A new TextView is made on every call and convertView is not reused.
				String item = getItem(position);

				// Create the TextView for this item

				TextView listItem = new TextView(AddMoreDetailActivity.this);

				// assigning the list item text and tag
				listItem.setText(item);
				// The tag equals the row's label, since the labels run from "1" in order.
				listItem.setTag(position + 1);

				// adjusting the text size
				listItem.setTextSize(25);
				listItem.setPadding(25, 15, 15, 15);
				listItem.setTextColor(android.graphics.Color.BLACK);

				// return the view
				return listItem;
			}

		};

		return adapter;
	}

	protected void handleValuesForPopupOptionClick(int index) {
		try {
			// Dismisses the popup before the cart action, which may finish the activity. Any
			// exception is only printed.
			mPopupWindow.dismiss();
			callAddToCartAction("" + index);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void callAddToCartAction(String quantity) {
		boolean isExists = false;
		if (beanResult != null) {
			// The chosen quantity is stored on the result before it is inserted into the cart.
			beanResult.setQuantity(quantity);// Set quantity
			isExists = cartDao.checkItemAlreadyExistsInCartTable(beanResult.getItemId());
			if (isExists) {
				Toast.makeText(this, R.string.product_already_exists_in_cart, Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(this, R.string.product_added, Toast.LENGTH_SHORT).show();
				cartDao.insertProductInCart(beanResult);
			}
			// The vendor is inserted whether or not the item was already in the cart.
			vendorDao.insertVendor(beanResult);
		}
		// Stays open only when the item was already in the cart. A null result also reaches
		// finish, with nothing stored.
		if (!isExists) {
			finish();
		}
	}

}
