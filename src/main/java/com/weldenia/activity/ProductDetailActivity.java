/*
 * Shows one product's details loaded from a web service and lets the user pick a quantity from a
 * popup list to add the item to the cart. onCreate reads the intent extras, then callWebservice
 * sends the item id with the default address fields. taskCompleted parses the reply with Gson into
 * beanResult, fills the views, and records the vendor id and stock, capped at 10. A tap on a popup
 * row carries its tagged quantity through handleValuesForPopupOptionClick to callAddToCartAction,
 * which writes to the cart and vendor tables. beanResult stays null until a reply with a result
 * arrives, and the code that reads it checks for that first.
 */
package com.weldenia.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.weldenia.utils.GetEmptyView;
import com.weldenia.utils.JDConstants;
import com.weldenia.utils.JDUtilityFunctions;
import com.weldenia.utils.NetworkUtils;
import com.weldenia.utils.RoundedImageViewWithBorder;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ProductDetailActivity extends BaseActivity implements CustomActionBar.ActionBarCallbacks {
	ViewPager mPager;
	private CustomActionBar mCustomActionbar;
	private TextView viewOtherSellers;
	ProductDetailAdapter adapter;
	GetItemDetailBeanResult beanResult;
	CartDao cartDao;
	VendorDao vendorDao;
	String itemId;
	private boolean isVendorRegistered;
	private PopupWindow mPopupWindow;
	String[] popUpContents;
	/**
	 * Set from the item detail reply and capped at 10. Until then it is 0, so an add-to-cart tap
	 * before the reply builds a popup with no rows.
	 */
	private int mFirstVendorAvailableStock;
	/**
	 * Vendor of the loaded item, used by the one-vendor check in callAddToCartAction.
	 */
	private String mFirstVendorId;
	/**
	 * Copied from the intent extra onto beanResult once the reply arrives.
	 */
	private String shippingAmount = "";
	private boolean isUserComingFromVendorListing = false;
	/**
	 * Forwarded unchanged to the vendor category and other sellers screens.
	 */
	private String mSuperCategoryID = "0";
	LinearLayout container;
	ImageView productPlaceholder;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_product_detail);
		// Must run before callWebservice, because setCustomActionBar assigns container, which the
		// offline empty view uses.
		setCustomActionBar();
        initializeUI();
        // If there are no extras, getExtras() returns null and the exception is caught, so every
        // field keeps its default. A missing string key returns null, which replaces the field's
        // default.
        try {
			itemId = getIntent().getExtras().getString("item_id");
			isUserComingFromVendorListing = getIntent().getExtras().getBoolean("coming_from_vendor_listing");
			isVendorRegistered=getIntent().getExtras().getBoolean("is_registered");
			shippingAmount = getIntent().getExtras().getString("shippingAmount");
			mSuperCategoryID = getIntent().getExtras().getString("vendor_supercategoryID");
		} catch (Exception e) {
			e.printStackTrace();
		}
        try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("itemId", itemId);
			AddressDbHelper db = new AddressDbHelper(this);
			AddressBean addressDbBean=db.getDefaultAddress();
			jsonObject.put("latitude", addressDbBean.getLat());
			jsonObject.put("longitude", addressDbBean.getLon());
			callWebservice();
		} catch (Exception e) {
			e.printStackTrace();
		}

		findViewById(R.id.product_detail_add_to_cart).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The popup is rebuilt on each tap from the stored stock, so its rows
						// follow the latest reply; -35 and 8 are the x and y offsets in pixels
						// from the button.
						createPopupView(mFirstVendorAvailableStock);
						mPopupWindow
								.showAsDropDown(
										findViewById(R.id.product_detail_add_to_cart),
										-35, 8);
					}
				});

		// If user comes from vendor listing then hide more details button
		if (isUserComingFromVendorListing) {
			findViewById(R.id.product_detail_more_detail).setVisibility(View.GONE);
		}
		
		findViewById(R.id.product_detail_more_detail).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The vendor comes from the item detail reply; until one arrives there is none to open.
						if (beanResult == null) {
							return;
						}
						Intent intent = new Intent(ProductDetailActivity.this,
								VendorCategoryActivity.class);
						Bundle bundle = new Bundle();
						bundle.putString("vendor_id", beanResult.getVendorId());
						bundle.putString("vendor_name", beanResult.getVendorName());
						bundle.putString("vendor_rating", beanResult.getRating());
						bundle.putString("vendor_deliver_time",beanResult.getDeliverTime());
						bundle.putString("vendor_mov", beanResult.getMinOrderValue());
						bundle.putBoolean("is_registered", isVendorRegistered);
						bundle.putString("vendor_supercategoryID", mSuperCategoryID);
						intent.putExtras(bundle);
						startActivity(intent);
					}
				});

		// Only itemId is needed here, so this works before the reply arrives.
		viewOtherSellers.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ProductDetailActivity.this, ViewOtherSellersActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("itemId", itemId);
				bundle.putString("vendor_supercategoryID", mSuperCategoryID);
				intent.putExtras(bundle);
				startActivity(intent);
				
			}
		});
		
	}
	/**
	 * Call Webservice.
	 */
	private void callWebservice()
	{
		// With no network, an empty view is shown in container. Tapping it hides the container and
		// calls this method again, so the user can retry as often as needed.
		if (NetworkUtils.isNetworkAvailable(this)) {
			JSONObject jsonObject = new JSONObject();
			// If reading the default address throws, the exception is caught and the request is
			// still sent with whichever fields were already put, at least itemId.
			try {
				jsonObject.put("itemId", itemId);
				AddressDbHelper db = new AddressDbHelper(this);
				AddressBean addressDbBean = db.getDefaultAddress();
				jsonObject.put("latitude",
						addressDbBean.getLat());
				jsonObject.put("longitude",
						addressDbBean.getLon());
				jsonObject.put("stateId",
						addressDbBean.getStateID());
				// The area id sent is the address's own id.
				jsonObject.put("areaId",
						addressDbBean.getAddressID());
				jsonObject.put("cityId",
						addressDbBean.getCityID());

			} catch (Exception e) {
				e.printStackTrace();
			}

			// The same JSONObject is passed on whether or not every field was filled.
			callWebServiceForItemDetail(jsonObject);
		} else {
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
	
	@Override
	public void setCustomActionBar() {
		 container = (LinearLayout) findViewById(R.id.container);
		mCustomActionbar = new CustomActionBar(this);
		setSupportActionBar((Toolbar) mCustomActionbar.getCustomActionBarView());
		AddressDbHelper dbHelper=new AddressDbHelper(this);
		AddressBean defaultAddress=dbHelper.getDefaultAddress();
		// The title shows the default address and the text below it shows that address's city.
		mCustomActionbar.updateActionBar(defaultAddress.getAddress(),JDConstants.BACKBUTTON,this);
		mCustomActionbar.setBelowText(defaultAddress.getCity());
		mCustomActionbar.hideDrawerToggleButton();
		mCustomActionbar.mCartImage.setVisibility(View.VISIBLE);
		mCustomActionbar.checkIconCartIcon();
	
	}
	private void callWebServiceForItemDetail(JSONObject jsonObject){
		
		// A failure is only printed, and the screen stays as it was. A success fills the views on
		// the callback.
		WebServiceAsynTask webServiceAsynTask = new WebServiceAsynTask(this, new CallBackListener() {

			@Override
			public void taskFailed(String error) {
				System.out.println(error);
				
			}

			@Override
			public void taskCompleted(String response) {

				System.out.println(response);
				Gson gson = new Gson();
				// If the reply has no result, nothing below runs and beanResult is left null, so
				// more details and add-to-cart do nothing.
				GetItemDetailBeanResponse itemDetailResponse = gson.fromJson(response,
						GetItemDetailBeanResponse.class);
				beanResult = itemDetailResponse.getResult();
				if (beanResult != null) {
					// The shipping amount comes from the calling screen, not from the reply.
					beanResult.setShippingAmount(shippingAmount);
				
					JDUtilityFunctions.setText(ProductDetailActivity.this, R.id.product_name, beanResult.getItemName().trim());
					JDUtilityFunctions.setText(ProductDetailActivity.this, R.id.product_detail_vendor_name, beanResult.getVendorName().trim());
					JDUtilityFunctions.setText(ProductDetailActivity.this, R.id.product_detail_rating, beanResult.getRating().trim());
					
					ImageLoader imageLoader = JDUtilityFunctions
							.getImageLoader(ProductDetailActivity.this);
					DisplayImageOptions imageOptions = JDUtilityFunctions
							.getDisplayImageOptionsInstanceWithPlaceHolder(R.drawable.small_image_place_holder);
					RoundedImageViewWithBorder vendorImageView = (RoundedImageViewWithBorder) findViewById(R.id.vendor_image);
					JDUtilityFunctions.setImage(imageLoader, imageOptions, beanResult.getVendorImage(), vendorImageView);
					JDUtilityFunctions.setText(
							ProductDetailActivity.this,
							R.id.product_detail_vendor_mov,
							"Minimum Order Value "
									+ getString(R.string.label_rupeessymbol)
									+ beanResult.getMinOrderValue().trim());
							JDUtilityFunctions.setRatingColor(ProductDetailActivity.this,
							 beanResult.getRating().trim(),(TextView)
							 findViewById(R.id.product_detail_rating));
							 JDUtilityFunctions.setText(
							 ProductDetailActivity.this,
							 R.id.product_detail_delivery_time, "Delivery Time " +
							 beanResult.getDeliverTime().trim() +
							 " Min ");
							 
					JDUtilityFunctions.setText(ProductDetailActivity.this,
							R.id.product_detail_price,
							getString(R.string.label_rupeessymbol)+" "+beanResult.getPrice()
									);
					TextView productDescriptionView=(TextView) findViewById(R.id.product_description);
					JDUtilityFunctions.setText(ProductDetailActivity.this,
							productDescriptionView.getId(),
							beanResult.getItemDescription());
					
					// The count arrives as a string and only "0" hides the link. The label is
					// still set either way, for example "(3)" for three sellers.
					if (beanResult.getOtherVendorCount().equals("0")) {
						viewOtherSellers.setVisibility(View.GONE);
					}
					viewOtherSellers.setText(getString(R.string.view_other_seller)+" (" +beanResult.getOtherVendorCount() + ")");
					
					if (beanResult.getItemDescription().isEmpty()) {
						productDescriptionView.setVisibility(View.GONE);
					}

					try {
						String photoText;
						// 0 gives "0 Photo", 1 gives "1 Photo", 3 gives "3 Photos". A null list
						// throws and is caught, leaving the label unchanged.
						if (beanResult.getListImage().size() == 0
								|| beanResult.getListImage().size() == 1) {
							photoText = beanResult.getListImage().size()
									+ " Photo";
						} else {
							photoText = beanResult.getListImage().size()
									+ " Photos";
						}
						JDUtilityFunctions.setText(ProductDetailActivity.this,
								R.id.product_total_photos, photoText);
					} catch (Exception e) { 
						e.printStackTrace();
					}

					try {
						// The stock string is parsed and capped, so "25" gives 10 rows and "4"
						// gives 4. A non-numeric value throws before any field is set, so the
						// previous stock and vendor id remain.
						int availableStock = Integer.parseInt(beanResult.getAvailableStock());
						if(availableStock>10)
						{
							availableStock=10;
						}
						createPopupView(availableStock);
						mFirstVendorAvailableStock = availableStock;
						mFirstVendorId = beanResult.getVendorId();
					} catch (Exception e) {
						e.printStackTrace();
					}

					ProductDetailAdapter adapter = new ProductDetailAdapter(
							ProductDetailActivity.this,
							beanResult.getListImage());
					mPager.setAdapter(adapter);
					// With no images the placeholder background is shown and the pager hidden.
					// Otherwise the placeholder and the overlay above it are hidden.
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
		}, JDConstants.GET_ITEMS_DETAILS_URL, jsonObject, true);
		webServiceAsynTask.execute();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The application is notified of each lifecycle change.
		WeldeNiaApplication.activityPaused();
	}

	@Override
	protected void onResume() {
		super.onResume();
		WeldeNiaApplication.activityResumed();
		// The cart badge is refreshed on return, since the cart may have changed on another
		// screen.
		mCustomActionbar.checkIconCartIcon();
		
	}

		
	@Override
	protected void onStop() {
		super.onStop();
		WeldeNiaApplication.activityStopped();
	}

	@Override
	public void onMenuSelected() {
		
	}

	@Override
	public void onFilterSelected() {
		
	}

	@Override
	public void onCartSelected() {
		// Opens the cart screen from the action bar cart icon.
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
	public void onSearchSelected() {
		
	}

	@Override
	public void initializeUI() {
		// Both DAOs are created once here and reused by callAddToCartAction.
		cartDao=new CartDao(this);
		vendorDao = new VendorDao(this);
		mPager = (ViewPager) findViewById(R.id.product_detail_viewpager);
		productPlaceholder=(ImageView) findViewById(R.id.product_detail_placeholder);
		viewOtherSellers=(TextView) findViewById(R.id.product_detail_view_other_seller);
		// Builds a ten-row popup so mPopupWindow is not null before any reply. The add-to-cart tap
		// replaces it.
		createPopupView(10);
	}
	
	@Override
	public void onSkipSelected() {
	}

	private void createPopupView(int availableStock) {
		// initialize a pop up window type
		mPopupWindow = counterPopupWindow(availableStock);
	}

	/**
	 * Builds a focusable popup, 180 pixels wide, whose list has one row per unit of stock.
	 * popUpContents is overwritten on each call, so it always matches the latest popup.
	 */
	public PopupWindow counterPopupWindow(int availableStock) {
		List<String> countList = new ArrayList<String>();
		// Produces the labels "1" to availableStock; row i shows i + 1.
		for (int i = 0; i < availableStock; i++) {
			countList.add("" + (i + 1));
		}

		// initialize a pop up window type
		PopupWindow popupWindow = new PopupWindow(this);

		// the drop down list is a list view
		popUpContents = new String[countList.size()];
		countList.toArray(popUpContents);
		ListView listViewCounterPopup = new ListView(this);
		listViewCounterPopup
				.setBackgroundResource(R.drawable.popup_rect_border);
		listViewCounterPopup.setAdapter(counterAdapter(popUpContents));
		listViewCounterPopup
				.setOnItemClickListener(new counterPopupDropdownOnItemClickListener());
		// some other visual settings
		popupWindow.setFocusable(true);
		popupWindow.setWidth(180);
		popupWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);

		// set the list view as pop up window content
		popupWindow.setContentView(listViewCounterPopup);
		return popupWindow;
	}

	private ArrayAdapter<String> counterAdapter(String[] counts) {

		// create the adapter by using the array adapter
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_list_item_1, counts) {

			// Each call builds a fresh TextView. The tag is position + 1, the quantity the click
			// listener reads, so row 0 carries 1 and row 9 carries 10.
			@Override
			public View getView(int position, View convertView,
					ViewGroup parent) {
				String item = getItem(position);
				TextView listItem = new TextView(ProductDetailActivity.this);
				listItem.setText(item);
				listItem.setTag((position+1));
				listItem.setTextSize(25);
				listItem.setPadding(25, 15, 15, 15);
				listItem.setTextColor(Color.BLACK);
				return listItem;
			}
		};

		return adapter;
	}

	protected void handleValuesForPopupOptionClick(int quantity) {
		
		try {
			// The popup is closed before the cart is updated. Any exception from either step is
			// caught and printed.
			mPopupWindow.dismiss();
			// The 1-based quantity is passed on as a string.
			callAddToCartAction(quantity + "");
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	private boolean insertIntoTableOrNot(String vendorId) {

		// A new VendorDao is made for each check, and the decision rests entirely on
		// isInsertIntoTableOrNot.
		return new VendorDao(this).isInsertIntoTableOrNot(vendorId);
	}
	/**
	 * Adds the current product to the cart with the given quantity.
	 * @param quantity quantity to add
	 */
	private void callAddToCartAction(String quantity) {
		
		//Check if user is adding item from other vendor to cart or not.
		if (WeldeNiaApplication.getInstance().getSuperCategoryID().equalsIgnoreCase("5")) {

			// The one-vendor check runs only when the app-wide super category is "5". When it
			// fails, a toast is shown and the method returns before the cart is touched.
			if (!insertIntoTableOrNot(mFirstVendorId)) {
				JDUtilityFunctions.showToastMessage(this,
						"You have to add only one vendor items at a time");
				return;
			}

		} 
		// With no reply loaded, only the cart icon refresh below runs.
		if (beanResult != null) {
			beanResult.setQuantity(quantity);
			
			// If the item is already in the cart, it is not inserted again and its stored quantity
			// is left as it was. Only a toast is shown.
			boolean isExists = cartDao.checkItemAlreadyExistsInCartTable(beanResult.getItemId());
			if (isExists) {
				Toast.makeText(this, R.string.product_already_exists_in_cart,Toast.LENGTH_SHORT).show();
				
			} else {
				Toast.makeText(this, R.string.product_added,Toast.LENGTH_SHORT).show();
				cartDao.insertProductInCart(beanResult);
			}
			// The vendor is recorded whether the item was new or already in the cart.
			vendorDao.insertVendor(beanResult);
		}
		// Refreshes the cart icon after every attempt, including when nothing was added.
		mCustomActionbar.checkIconCartIcon();
	}
	
	public class counterPopupDropdownOnItemClickListener implements
			AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View v, int position,
				long id) {
			// A 10 ms fade gives brief feedback on the tapped row.
			Animation fadeInAnimation = AnimationUtils.loadAnimation(
					v.getContext(), android.R.anim.fade_in);
			fadeInAnimation.setDuration(10);
			v.startAnimation(fadeInAnimation);
			// The Integer tag set in getView is unboxed to the 1-based quantity, for example 3 for
			// the third row.
			Integer quantity = (Integer) v.getTag();
			handleValuesForPopupOptionClick(quantity);
		}

	}

}
