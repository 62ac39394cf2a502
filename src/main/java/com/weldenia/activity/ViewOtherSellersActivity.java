/*
 * Lists the sellers that offer one item and lets the user add that seller's item to the cart or
 * open the seller's catalogue. onCreate reads the item id and super category from the intent, then
 * callWebservice builds a JSON request from the default saved address and posts it. The response
 * is parsed with Gson and handed to the inner list adapter. Each row's add button opens a quantity
 * popup of at most ten options; picking one dismisses the popup and writes the item into the cart
 * and vendor tables. The adapter and its popup handler share mPopupWindow, so the popup that gets
 * dismissed is the one most recently built.
 */
package com.weldenia.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.prinovan.weldenia.R;
import com.google.gson.Gson;
import com.weldenia.beans.AddressBean;
import com.weldenia.beans.getitemdetails.GetItemDetailBeanResult;
import com.weldenia.beans.getitemdetails.GetItemDetailImageArrayBean;
import com.weldenia.beans.getitemsforshop.GetItemsShopBeanResponse;
import com.weldenia.beans.getitemsforshop.GetItemsShopBeanResult;
import com.weldenia.database.CartDao;
import com.weldenia.database.VendorDao;
import com.weldenia.db.AddressDbHelper;
import com.weldenia.network.CallBackListener;
import com.weldenia.network.WebServiceAsynTask;
import com.weldenia.utils.CustomActionBar;
import com.weldenia.utils.GetEmptyView;
import com.weldenia.utils.JDConstants;
import com.weldenia.utils.JDUtilityFunctions;
import com.weldenia.utils.NetworkUtils;
import com.weldenia.utils.RoundedImageViewWithBorder;
import com.weldenia.utils.TagObject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Implements the action bar callbacks, but every callback body in this class is empty.
 */
public class ViewOtherSellersActivity extends BaseActivity implements
		CustomActionBar.ActionBarCallbacks {
	private ListView otherSellersListView;
	private LayoutInflater mInflater;
	LinearLayout container;
	/**
	 * Stays empty until initializeUI reads the "itemId" extra; it is sent as the request's itemId.
	 */
	private String itemId = "";
	private ImageLoader imageLoader;
	/**
	 * Starts as "0" and is replaced from the "vendor_supercategoryID" extra; it is only forwarded
	 * to VendorCategoryActivity when a row's detail link is tapped.
	 */
	private String mSuperCategoryID = "0";
	/**
	 * Options with a small placeholder drawable, used for every vendor image in the list rows.
	 */
	private DisplayImageOptions imageOptions;

	@Override
	public void setCustomActionBar() {
		CustomActionBar customActionBar = new CustomActionBar(this);
		setSupportActionBar((Toolbar) customActionBar.getCustomActionBarView());
		// The title is fixed, and this activity is passed as the callback target for the back
		// button.
		customActionBar.updateActionBar("Other Sellers",
				JDConstants.BACKBUTTON, this);
		customActionBar.setBelowText("");
		customActionBar.hideDrawerToggleButton();
	}

	@Override
	public void initializeUI() {
		imageLoader = JDUtilityFunctions.getImageLoader(this);
	    imageOptions = JDUtilityFunctions.getDisplayImageOptionsInstanceWithPlaceHolder(R.drawable.small_image_place_holder);
		container = (LinearLayout) findViewById(R.id.container);
		otherSellersListView = (ListView) findViewById(R.id.other_sellers_listview);
		mInflater = LayoutInflater.from(this);
		// If the intent carries no extras, getExtras() returns null and the exception is caught,
		// so itemId and mSuperCategoryID keep their defaults.
		try {
			itemId = this.getIntent().getExtras()
					.getString("itemId");
			mSuperCategoryID = this.getIntent().getExtras().getString("vendor_supercategoryID");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * When the device is online, this builds and sends the request. When it is offline, it shows
	 * an empty view in container, and tapping that view retries.
	 */
	private void callWebservice() {
		if (NetworkUtils.isNetworkAvailable(this)) {
			JSONObject jsonObject = new JSONObject();
			// Default address
			AddressDbHelper dbHelper = new AddressDbHelper(this);
			// The default saved address supplies the state, city and area ids and the coordinates
			// that are sent with the item id.
			AddressBean defaultAddress = dbHelper.getDefaultAddress();
			String defaultAddrsLatitude = defaultAddress.getLat();
			String defaultAddrsLongitude = defaultAddress.getLon();
			try {
				jsonObject.put("itemId", itemId);
				jsonObject.put("stateId", defaultAddress.getStateID());
				jsonObject.put("cityId", defaultAddress.getCityID());
				// The area id field is filled from the address bean's getAddressID().
				jsonObject.put("areaId", defaultAddress.getAddressID());
				jsonObject.put("latitude", defaultAddrsLatitude);
				jsonObject.put("longitude", defaultAddrsLongitude);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// The request is still sent if a put threw, because the exception is only printed.
			callWebServiceForOtherVendorListing(jsonObject);
		} else {
			// Anonymous GetEmptyView subclass. Its click hides container and calls callWebservice
			// again, which re-checks the network before sending.
			new GetEmptyView(container, this,
					GetEmptyView.NO_INTERNET_CONNECTION) {
				@Override
				public void onClickEmptyView(int type) {
					container.setVisibility(View.GONE);
					callWebservice();
				}
			};
		}
	}

	/**
	 * call webservice request for view other sellers list.
	 */
	private void callWebServiceForOtherVendorListing(JSONObject jsonObject) {
		// Posts the JSON body to GET_OTHER_VENDOR_URL on a background task and reports back
		// through the listener below.
		new WebServiceAsynTask(this, new CallBackListener() {
			@Override
			public void taskFailed(String error) {
				// Failures are only printed, so the list stays without an adapter.
				System.out.println(error);
			}

			@Override
			public void taskCompleted(String response) {
				System.out.println(response);
				Gson gson = new Gson();
				// The response JSON is mapped onto GetItemsShopBeanResponse, and its result list
				// becomes the adapter's backing list without being copied.
				GetItemsShopBeanResponse otherSellersResponse = gson
						.fromJson(response, GetItemsShopBeanResponse.class);
				ArrayList<GetItemsShopBeanResult> otherSellers = otherSellersResponse
						.getResult();
				// A missing result list leaves the ListView empty rather than setting an adapter.
				if (otherSellers != null) {
					ViewOtherSellerAdapter adapter = new ViewOtherSellerAdapter(
							otherSellers);
					otherSellersListView.setAdapter(adapter);
				}
			}
		}, JDConstants.GET_OTHER_VENDOR_URL, jsonObject, true).execute();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_other_sellers);
		setCustomActionBar();
		initializeUI();
		// Reads the same extra as initializeUI again, but only when extras exist, so a missing
		// bundle cannot throw here.
		if (getIntent() != null && getIntent().getExtras() != null) {
			mSuperCategoryID = this.getIntent().getExtras().getString("vendor_supercategoryID");
		}
		// Runs after initializeUI, so itemId is already set when the request body is built.
		callWebservice();
	}

	/**
	 * Backs each row with one GetItemsShopBeanResult. getItem returns null and getItemId returns
	 * 0, so rows are identified only by position, which is carried in view tags.
	 */
	class ViewOtherSellerAdapter extends BaseAdapter {
		ArrayList<GetItemsShopBeanResult> otherSellerItems;
		/**
		 * Holds only the latest quantity popup; it is rebuilt on every add tap and dismissed when
		 * an option is chosen.
		 */
		private PopupWindow mPopupWindow;
		String[] popUpContents;

		public ViewOtherSellerAdapter(
				ArrayList<GetItemsShopBeanResult> otherSellerItems) {
			this.otherSellerItems = otherSellerItems;
		}

		@Override
		public int getCount() {
			return otherSellerItems.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			// Inflates and caches child views in a ViewHolder only for new rows; recycled rows
			// reuse the holder stored in the tag.
			if (convertView == null) {
				convertView = mInflater.inflate(
						R.layout.fragment_product_vendor_row, parent, false);
				viewHolder = new ViewHolder();
				viewHolder.otherSellerName = (TextView) convertView
						.findViewById(R.id.other_seller_name);
				viewHolder.otherSellerDeliveryTime = (TextView) convertView
						.findViewById(R.id.other_seller_delivery_time);
				viewHolder.otherSellerMov = (TextView) convertView
						.findViewById(R.id.other_seller_mov);
				viewHolder.otherSellerRating = (TextView) convertView
						.findViewById(R.id.other_seller_rating);
				viewHolder.otherSellerPrice = (TextView) convertView
						.findViewById(R.id.other_seller_price);
				viewHolder.otherSellerAddCart = (TextView) convertView
						.findViewById(R.id.other_seller_add_to_cart);
				viewHolder.otherSellerMoreDetail = (TextView) convertView
						.findViewById(R.id.other_seller_more_detail);
				viewHolder.otherSellerImage = (RoundedImageViewWithBorder) convertView.findViewById(R.id.vendor_image);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			// Declared final so the click listeners below can capture this row's bean.
			final GetItemsShopBeanResult beanResult = otherSellerItems
					.get(position);
			viewHolder.otherSellerName.setText(beanResult.getVendorName());
			// The delivery time is trimmed before formatting, for example " 30 " becomes "Delivery
			// Time 30 Min ".
			viewHolder.otherSellerDeliveryTime.setText(
					"Delivery Time "
							+ beanResult.getDeliverTime().trim()
							+ " Min ");
			viewHolder.otherSellerMov.setText("Minimum order value "
					+ getString(R.string.label_rupeessymbol) + " "
					+ beanResult.getMinOrderValue());

			// The rating text and its colour are both set by JDUtilityFunctions.setRatingColor.
			JDUtilityFunctions.setRatingColor(ViewOtherSellersActivity.this, beanResult.getRating(), viewHolder.otherSellerRating);
			viewHolder.otherSellerPrice.setText(getString(R.string.label_rupeessymbol) + " " + beanResult.getPrice());
			JDUtilityFunctions.setImage(imageLoader, imageOptions, beanResult.getVendorImage(), viewHolder.otherSellerImage);
			// The position goes into the button's tag because the row view is recycled; the click
			// handler reads the tag instead of the captured position.
			viewHolder.otherSellerAddCart.setTag(position);
			viewHolder.otherSellerAddCart
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// Code to add to cart
							int position = (int) v.getTag();
							// When the app-wide super category is "5", the cart may hold items
							// from only one vendor. A false answer from insertIntoTableOrNot shows
							// a toast and stops the add.
							if (WeldeNiaApplication.getInstance()
									.getSuperCategoryID()
									.equalsIgnoreCase("5")) {
								if (!insertIntoTableOrNot(otherSellerItems
										.get(position).getVendorId())) {
									JDUtilityFunctions.showToastMessage(
											ViewOtherSellersActivity.this,
											"You have to add only one vendor items at a time");
									return;
								}
							}
							// The popup offers one option per unit of stock, capped at ten. For
							// example, stock "25" gives options 1 to 10, "3" gives 1 to 3, and "0"
							// gives an empty list.
							int count = Integer.parseInt(beanResult
									.getAvailableStock());
							if (count > 10) {
								count = 10;
							}
							createPopupView(count, position);
							// The popup is anchored below the tapped button, shifted 35 pixels
							// left and 8 pixels down.
							mPopupWindow.showAsDropDown(v, -35, 8);
						}
					});

			// Opens VendorCategoryActivity for this row's vendor, passing its id, name, rating,
			// delivery time and minimum order value, with is_registered set to true.
			viewHolder.otherSellerMoreDetail
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							Bundle bundle = new Bundle();
							bundle.putString("vendor_id",
									beanResult.getVendorId());
							bundle.putString("vendor_name",beanResult.getVendorName());
							bundle.putString("vendor_rating",beanResult.getRating());
							bundle.putString("vendor_deliver_time",beanResult.getDeliverTime());
							bundle.putString("vendor_mov",beanResult.getMinOrderValue());
							bundle.putBoolean("is_registered", true);
							bundle.putString("vendor_supercategoryID", mSuperCategoryID);
							Intent intent = new Intent(ViewOtherSellersActivity.this, VendorCategoryActivity.class);
							intent.putExtras(bundle);
							startActivity(intent);
						}
					});

			return convertView;
		}

		/**
		 * Checking the vendor is already inserted in db or not.
		 *
		 * @param vendorId vendor id of the item
		 * @return boolean flag
		 */
		private boolean insertIntoTableOrNot(String vendorId) {
			// Delegates to VendorDao. A true result lets the add continue under the single-vendor
			// rule above.
			VendorDao vendorDao = new VendorDao(ViewOtherSellersActivity.this);
			return vendorDao.isInsertIntoTableOrNot(vendorId);
		}

		private void createPopupView(int count, int position) {
			mPopupWindow = counterPopupWindow(count, position);
		}

		/**
		 * Builds labels "1" to count, shows them in a bordered ListView inside a 180-pixel-wide
		 * popup, and routes option taps to counterPopupDropdownOnItemClickListener.
		 */
		public PopupWindow counterPopupWindow(int count, int position) {
			List<String> countList = new ArrayList<String>();
			for (int i = 0; i < count; i++) {
				countList.add("" + (i + 1));
			}
			final PopupWindow popupWindow = new PopupWindow(
					ViewOtherSellersActivity.this);
			// popUpContents holds the same labels as countList, in array form for the
			// ArrayAdapter.
			popUpContents = new String[countList.size()];
			countList.toArray(popUpContents);

			ListView listViewCounterPopup = new ListView(
					ViewOtherSellersActivity.this);
			listViewCounterPopup
					.setBackgroundResource(R.drawable.popup_rect_border);
			listViewCounterPopup.setAdapter(counterAdapter(popUpContents,
					position));
			listViewCounterPopup
					.setOnItemClickListener(new counterPopupDropdownOnItemClickListener());
			// The popup is made focusable so that its list receives touch and key events.
			popupWindow.setFocusable(true);
			popupWindow.setWidth(180);
			popupWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
			popupWindow.setContentView(listViewCounterPopup);
			return popupWindow;
		}

		/**
		 * Dismisses the shared popup before adding the item; any exception from either step is
		 * printed and swallowed.
		 */
		protected void handleValuesForPopupOptionClick(
				GetItemsShopBeanResult beanObject, Integer quantity) {
			try {
				mPopupWindow.dismiss();
				callAddToCartAction(beanObject,quantity);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		/**
		 * Add to cart action
		 * 
		 * @param beanObject
		 */

		private void callAddToCartAction(GetItemsShopBeanResult beanObject,
				Integer quantity) {
			// Converts the row bean into a detail bean carrying the chosen quantity. It inserts
			// the item into the cart only if it is not already there, and records the vendor in
			// both cases.
			try {
				String itemId = beanObject.getItemId().toString();
				CartDao cartDao = new CartDao(ViewOtherSellersActivity.this);
				VendorDao vendorDao = new VendorDao(ViewOtherSellersActivity.this);
				GetItemDetailBeanResult detailBeanResult = parseItemIntoDetailBean(beanObject);
				detailBeanResult.setQuantity("" + quantity);
				boolean isExists = cartDao
						.checkItemAlreadyExistsInCartTable(itemId);
				if (isExists) {
					Toast.makeText(ViewOtherSellersActivity.this,
							R.string.product_already_exists_in_cart,
							Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(ViewOtherSellersActivity.this,
							R.string.product_added, Toast.LENGTH_SHORT).show();
					// Inserting the product into cart table
					cartDao.insertProductInCart(detailBeanResult);
				}
				// Runs whether or not the item was already in the cart.
				vendorDao.insertVendor(detailBeanResult);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		/**
		 * Creates custom adapter for counter list to be displayed for counting
		 * items
		 * 
		 * @return ArrayAdapter
		 */
		private ArrayAdapter<String> counterAdapter(String[] counts,
				final int rowPosition) {
			// Each option row is a new TextView tagged with a TagObject that holds the quantity
			// (position + 1) and the seller row's bean. For example, the third option carries
			// quantity 3.
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(
					ViewOtherSellersActivity.this,
					android.R.layout.simple_list_item_1, counts) {
				@Override
				public View getView(int position, View convertView,
						ViewGroup parent) {
					String item = getItem(position);
					TextView listItem = new TextView(
							ViewOtherSellersActivity.this);
					listItem.setText(item);
					TagObject tagObject = new TagObject();
					tagObject.setPressedIndex(position + 1);
					tagObject
							.setBeanObject(otherSellerItems
									.get(rowPosition));
					listItem.setTag(tagObject);
					listItem.setTextSize(25);
					listItem.setPadding(25, 15, 15, 15);
					listItem.setTextColor(Color.BLACK);
					return listItem;
				}
			};

			return adapter;
		}

		/**
		 * Click events handler for popup menu drop down
		 * 
		 */
		public class counterPopupDropdownOnItemClickListener implements
				AdapterView.OnItemClickListener {

			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position,
									long id) {

				// Briefly fades the tapped option (10 ms), then reads the quantity and bean from
				// the tag set in counterAdapter and passes them on.
				Animation fadeInAnimation = AnimationUtils.loadAnimation(
						v.getContext(), android.R.anim.fade_in);
				fadeInAnimation.setDuration(10);
				v.startAnimation(fadeInAnimation);
				TagObject tag = (TagObject) v.getTag();
				Integer quantity = tag.getPressedIndex();
				GetItemsShopBeanResult beanObject = tag.getBeanObject();
				handleValuesForPopupOptionClick(beanObject, quantity);
			}
		}

		/**
		 * Caches the row's child views so that getView does not repeat findViewById on recycled
		 * rows.
		 */
		class ViewHolder {
			TextView otherSellerName;
			TextView otherSellerDeliveryTime;
			TextView otherSellerMov;
			TextView otherSellerRating;
			TextView otherSellerPrice;
			TextView otherSellerAddCart;
			public TextView otherSellerMoreDetail;
			public RoundedImageViewWithBorder otherSellerImage;
		}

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

	/**
	 * Converting list item bean into getdetail bean.
	 * 
	 * @param beanResult
	 *            bean object holing list item bean object
	 * @return GetItemDetailBeanResult object
	 */
	private GetItemDetailBeanResult parseItemIntoDetailBean(
			GetItemsShopBeanResult beanResult) {
		// To store the cart item information
		GetItemDetailBeanResult detailBeanResult = new GetItemDetailBeanResult();
		// Copies the list-row fields into the detail bean shape that CartDao and VendorDao accept.
		detailBeanResult.setAvailableStock(beanResult.getAvailableStock());
		detailBeanResult.setDeliverTime(beanResult.getDeliverTime());
		detailBeanResult.setIsFetured(beanResult.getIsFetured());
		// The list bean supplies no description, so the item name fills that field.
		detailBeanResult.setItemDescription(beanResult.getItemName());

		detailBeanResult.setItemId(beanResult.getItemId());
		detailBeanResult.setItemName(beanResult.getItemName());
		// The single list image URL is wrapped as a one-element image array.
		GetItemDetailImageArrayBean getItemDetailImageArrayBean = new GetItemDetailImageArrayBean();
		getItemDetailImageArrayBean.setItemImageUrl(beanResult.getItemImageUrl());
		ArrayList<GetItemDetailImageArrayBean> imageArray = new ArrayList<GetItemDetailImageArrayBean>();
		imageArray.add(getItemDetailImageArrayBean);
		detailBeanResult.setListImage(imageArray);

		detailBeanResult.setMinOrderValue(beanResult.getMinOrderValue());
		detailBeanResult.setPrice(beanResult.getPrice());
		// Default quantity. callAddToCartAction overwrites it with the chosen count.
		detailBeanResult.setQuantity("1");
		detailBeanResult.setRating(beanResult.getRating());
		detailBeanResult.setShippingAmount(beanResult.getShippingAmount());
		detailBeanResult.setVendorId(beanResult.getVendorId());
		detailBeanResult.setVendorName(beanResult.getVendorName());
		// The super category comes from the application instance, not from this activity's
		// mSuperCategoryID.
		detailBeanResult.setSupercategory(WeldeNiaApplication.getInstance().getSuperCategoryID());
		return detailBeanResult;
	}

	@Override
	public void onSearchSelected() {
	}
	@Override
	public void onSkipSelected() {
	}
}
