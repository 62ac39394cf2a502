/*
 * Shows the shopping cart grouped by vendor and lets the user tick items, pick quantities and
 * delete rows. It also drives checkout and order placement through web services.
 * setDynamicVendorListScrollview rebuilds the rows from the local cart and vendor tables, and each
 * row's views carry seven view tags that every listener reads back. Ticking, quantity changes and
 * deletes write the database, recompute the vendor's minimum-order shortfall and the cart totals,
 * and request a new convenience charge whose reply redraws the list. Checkout sends the ticked
 * items to an availability service, which leads either to an untick dialog or to the checkout
 * screen; the payment, cash and card flows build the order JSON and post it, deleting the ordered
 * items on success.
 */
package com.weldenia.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.sytetix.lib.utility.ServiceUtility;
import com.prinovan.weldenia.R;
import com.google.gson.Gson;
import com.weldenia.adapter.CartMessageAdapter;
import com.weldenia.beans.AddressBean;
import com.weldenia.beans.getitemdetails.CartCheckOutBean;
import com.weldenia.beans.getitemdetails.CartCheckOutListItemBean;
import com.weldenia.beans.getitemdetails.GetCartlBeanResponse;
import com.weldenia.database.CartDao;
import com.weldenia.database.VendorDao;
import com.weldenia.database.bean.CartDaoBean;
import com.weldenia.database.bean.VendorDaoBean;
import com.weldenia.db.AddressDbHelper;
import com.weldenia.network.CallBackListener;
import com.weldenia.network.WebServiceAsynTask;
import com.weldenia.utils.AnimateFirstDisplayListener;
import com.weldenia.utils.CustomActionBar;
import com.weldenia.utils.JDConstants;
import com.weldenia.utils.JDUtilityFunctions;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AddToCartActivity extends BaseActivity {

	// Cart Variables
	LinearLayout mVendorListLayout;
	private TextView mSubTotalTextView, mDeliveryFeeTextView,
			mTotalPriceTextView;
	private LinearLayout mCheckOutButtonLayout;
	/**
	 * Quantity picker in use. It is built once in onCreate with ten entries and replaced on each
	 * quantity tap, so it is not null when shown.
	 */
	private PopupWindow mPopupWindow;
	private DisplayImageOptions mImageOptions;
	private ImageLoader mImageLoader;
	CartDao cartDao;
	private VendorDao vendorDao;
	/**
	 * In-memory copies of the cart and vendor tables, reloaded on each rebuild. Row tags hold the
	 * very bean objects from arrayListCart, so changing a tagged bean also changes this list until
	 * the next reload.
	 */
	ArrayList<CartDaoBean> arrayListCart = new ArrayList<CartDaoBean>();
	ArrayList<VendorDaoBean> arrayListVendor = new ArrayList<VendorDaoBean>();

	/**
	 * Row checkboxes and delete views in drawing order: vendor by vendor, then cart order within a
	 * vendor. Both lists are recreated on each rebuild, so index i refers to the same row in both.
	 */
	private List<CheckBox> mCheckboxList = new ArrayList<CheckBox>();
	private List<TextView> mDeleteTextViewList = new ArrayList<TextView>();

	/**
	 * Convenience charge as text. It is parsed as a double and truncated to int when delivery fees
	 * are added. It starts from the application's stored value and is replaced by each successful
	 * service reply.
	 */
	private String mConvenienceCharge = "0";

	/**
	 * Set in onCreate to the most recently created instance; null until then.
	 */
	private static AddToCartActivity mAddToCartActivity;

	/**
	 * Payment amount text. It is set from the subtotal before card payment and reset inside
	 * createJsonOfPlaceOrder.
	 */
	String mAmount = "2.00";
	/**
	 * Quantity view tapped last. handleValuesForPopupOptionClick writes the chosen quantity into
	 * it, so a tap must come before a popup choice.
	 */
	TextView mQuantityTextView;

	public static AddToCartActivity getInstance() {
		return mAddToCartActivity;
	}

	@Override
	protected void onResume() {
		// Vendors are reloaded and a charge request is sent with a progress dialog. Rows are drawn
		// only when its reply reports success, so after a failed or unsuccessful reply the screen
		// keeps its previous rows.
		super.onResume();
		arrayListVendor = vendorDao.getVendorsDetails();
		callConvenienceChargeWebservice(arrayListVendor, true);
	}

	/**
	 * Posts {"vendorIds":[{"vendorId":...},...]} built from the given vendors. On a reply whose
	 * Success is "true", ignoring case, Result.convenienceCharge is stored in this screen and in
	 * the application object, and then all rows are redrawn. Failures and parse errors are only
	 * printed. An empty vendor list still sends an empty array.
	 */
	private void callConvenienceChargeWebservice(
			ArrayList<VendorDaoBean> arrayListVendor, boolean isShowDialog) {
		try {
			JSONObject cartJsonObject = new JSONObject();
			JSONArray jsonArray = new JSONArray();
			for (int i = 0; i < arrayListVendor.size(); i++) {
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("vendorId", arrayListVendor.get(i).getVendorId());
				jsonArray.put(jsonObject);
			}
			cartJsonObject.put("vendorIds", jsonArray);

			CallBackListener callBackListener = new CallBackListener() {

				@Override
				public void taskFailed(String error) {

				}

				@Override
				public void taskCompleted(String response) {
					try {
						JSONObject jsonObject = new JSONObject(response);
						if (jsonObject.getString("Success")
								.equalsIgnoreCase("true")) {
							JSONObject result = jsonObject
									.getJSONObject("Result");
							mConvenienceCharge = result
									.getString("convenienceCharge");

							WeldeNiaApplication.getInstance()
									.setConvenienceCharge(mConvenienceCharge);
							// Redrawing re-reads both tables, so every successful reply discards
							// the current row views together with their listeners.
							setDynamicVendorListScrollview();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			};
			// isShowDialog decides whether a progress dialog appears: true from onResume, false
			// for tick changes.
			new WebServiceAsynTask(this, callBackListener,
					JDConstants.SET_GETCONVENIENCECHARGENEW_URL,
					cartJsonObject, isShowDialog).execute();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_add_to_cart);
		// Stored before anything else, so getInstance returns this screen as soon as creation
		// starts.
		mAddToCartActivity = this;
		setCustomActionBar();
		// initializeUI creates the DAOs that onResume uses, so it must run here, before onResume.
		initializeUI();
		// Builds a ten-entry picker up front, so mPopupWindow exists even when a quantity tap
		// cannot read the item's stock.
		createPopupView(10);
	}

	@Override
	public void initializeUI() {
		try {
			// Initialize Cart Widget
			cartDao = new CartDao(this);
			vendorDao = new VendorDao(this);

			mImageLoader = JDUtilityFunctions.getImageLoader(this);
			mImageOptions = JDUtilityFunctions.getDisplayImageOptionsInstance();

			mVendorListLayout = (LinearLayout) findViewById(R.id.add_to_cart_parent);

			mSubTotalTextView = (TextView) findViewById(R.id.cart_screen_text_subtotalvalue);
			mDeliveryFeeTextView = (TextView) findViewById(R.id.cart_screen_text_deliveryfeevalue);
			mTotalPriceTextView = (TextView) findViewById(R.id.cart_screen_text_totalvalue);
			mCheckOutButtonLayout = (LinearLayout) findViewById(R.id.cart_screen_layout_checkout_button);

			// The checkout bar starts grey with zero totals; calculateSubtotalAndFinalPriceOfCart
			// recolours it once rows exist.
			mCheckOutButtonLayout.setBackgroundColor(Color
					.parseColor("#BBBBBB"));

			mSubTotalTextView.setText(getString(R.string.label_rupeessymbol)
					+ "0");
			mDeliveryFeeTextView.setText(getString(R.string.label_rupeessymbol)
					+ "0");
			mTotalPriceTextView.setText(getString(R.string.label_rupeessymbol)
					+ "0");

			mCheckOutButtonLayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// Checkout needs a network, every vendor either meeting its minimum order
					// value or having nothing ticked, and at least one ticked item. If the
					// conditions fail, the minimum-order message is shown.
					if (JDUtilityFunctions.isNetworkAvailable(AddToCartActivity.this)) {

						if (checkForAllVendorItemsSelection()
								&& checkIfAtLeastOneItemsIsSelected()) {
							// With no vendors the tap does nothing.
							if (arrayListVendor.size() > 0) {
								SharedPreferences prefsObject = PreferenceManager
										.getDefaultSharedPreferences(AddToCartActivity.this);
								String userId = prefsObject.getString(
										"user_id_social_media", "");
								String loginType = prefsObject.getString(
										"social_id_loginType", "");
								// The user counts as logged out only when both the stored social
								// id and the login type are empty. In that case the login screen
								// opens with this class's simple name as pref_class_name;
								// otherwise checkout continues directly.
								if (userId.equalsIgnoreCase("") && loginType.equalsIgnoreCase("")) {
									Intent intent = new Intent(AddToCartActivity.this,
											LoginSignupActivity.class);
									intent.putExtra("pref_class_name", AddToCartActivity.class
											.getSimpleName());
									startActivity(intent);
								} else {
									callBackFromLogin();
								}
							}
						} else {
							JDUtilityFunctions.showMsgDialog(AddToCartActivity.this, getString(R.string.app_name),
									getString(R.string.mov_amount_is_less));
						}

					} else {
						JDUtilityFunctions.showMsgDialog(AddToCartActivity.this, getResources().getString(R.string.app_name),
								getResources().getString(R.string.no_internet));
					}

				}
			});

			// Starts from the charge the application already holds; a later successful service
			// reply replaces it.
			mConvenienceCharge = WeldeNiaApplication.getInstance()
					.getConvenienceCharge();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void setCustomActionBar() {
		// Toolbar titled Cart with a back button, an empty subtitle and no drawer toggle.
		CustomActionBar customActionBar = new CustomActionBar(this);
		setSupportActionBar((Toolbar) customActionBar.getCustomActionBarView());
		customActionBar.updateActionBar("Cart", JDConstants.BACKBUTTON, null);
		customActionBar.setBelowText("");
		customActionBar.hideDrawerToggleButton();
	}

	/**
	 * Rebuilds the whole list from the database. It reloads cart and vendors and clears the parent
	 * and both row lists. Then, per vendor, it inflates a header with name, minimum order value
	 * and an add-more link, and fills that vendor's item rows. Because the row lists start empty
	 * here, their indices match the rows drawn by this call.
	 */
	public void setDynamicVendorListScrollview() {
		try {

			arrayListCart = cartDao.getCartProductsDetails();
			arrayListVendor = vendorDao.getVendorsDetails();

			mVendorListLayout.removeAllViews();

			mCheckboxList = new ArrayList<CheckBox>();
			mDeleteTextViewList = new ArrayList<TextView>();

			for (int i = 0; i < arrayListVendor.size(); i++) {
				// Inflate and Set Header Data Start
				View view = getLayoutInflater().inflate(
						R.layout.adapter_addtocart_header, null);

				LinearLayout itemListLayout = (LinearLayout) view
						.findViewById(R.id.adapter_addtocart_header_linearlayout);

				TextView vendorNameTextView = (TextView) view
						.findViewById(R.id.adapter_addtocart_header_vendorname);
				TextView vendormovTextView = (TextView) view
						.findViewById(R.id.adapter_addtocart_header_mov_text);
				TextView vendorshortbyTextView = (TextView) view
						.findViewById(R.id.adapter_addtocart_header_shortby_text);
				TextView vendorAddMoreTextView = (TextView) view
						.findViewById(R.id.adapter_addtocart_header_addmore);

				final String vendorId = arrayListVendor.get(i).getVendorId();
				// The vendor bean rides on the add-more view, so the click reads the bean of its
				// own row rather than the loop variable.
				vendorAddMoreTextView.setTag(arrayListVendor.get(i));
				vendorAddMoreTextView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						System.out.println(vendorId);
						Intent intent = new Intent(AddToCartActivity.this,
								VendorCategoryActivity.class);
						VendorDaoBean vendorBean = (VendorDaoBean) v.getTag();
						intent.putExtra("vendor_id", vendorBean.getVendorId());
						intent.putExtra("vendor_name",
								vendorBean.getVendorName());
						intent.putExtra("vendor_rating",
								vendorBean.getRating());
						// The delivery time passed on is that of the last cart item of this
						// vendor; it stays empty when the vendor has none.
						String deliverTime = "";
						for (CartDaoBean cartBean : arrayListCart) {
							if (cartBean.getProductVendorId().equalsIgnoreCase(vendorBean.getVendorId()))
								deliverTime = cartBean.getProductDeliveryTime();
						}
						intent.putExtra("vendor_deliver_time", deliverTime);
						intent.putExtra("vendor_mov",
								vendorBean.getVendorMov());
						intent.putExtra("vendor_supercategoryID",
								vendorBean.getSupercategory());
						intent.putExtra("is_registered", true);
						// Opened for a result, so onActivityResult can redraw the cart after items
						// are added.
						startActivityForResult(intent, ADD_MORE_REQUEST_CODE);
					}
				});

				vendorNameTextView.setText(arrayListVendor.get(i)
						.getVendorName());
				// The header shows the rupee symbol followed by the vendor's raw minimum order
				// value text.
				vendormovTextView.setText(getString(R.string.label_rupeessymbol)
						+ arrayListVendor.get(i).getVendorMov());

				// The header's short-by view is passed down, so every item row of this vendor
				// updates the same label.
				setDynamicCartListScrollview(itemListLayout, vendorshortbyTextView,
						arrayListVendor.get(i));

				mVendorListLayout.addView(view);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Draws one row per cart item whose vendor id matches, ignoring case, in cart order. Row i
	 * stores the index i into arrayListCart as a tag, and later listeners use it as the row
	 * position.
	 */
	public void setDynamicCartListScrollview(LinearLayout itemListLayout,
			TextView shortByTextView, VendorDaoBean vendorBean) {
		try {
			itemListLayout.removeAllViews();
			for (int i = 0; i < arrayListCart.size(); i++) {
				// Inflate and Set Data
				if (vendorBean.getVendorId().equalsIgnoreCase(
						arrayListCart.get(i).getProductVendorId())) {
					View view = getLayoutInflater().inflate(
							R.layout.adapter_addtocart, null);

					TextView productName = (TextView) view
							.findViewById(R.id.adapter_addtocart_productname);
					TextView productDeliveryTime = (TextView) view
							.findViewById(R.id.adapter_addtocart_deliverytime_text);
					CheckBox productCheckBox = (CheckBox) view
							.findViewById(R.id.adapter_addtocart_checkbox_selection);
					TextView deleteItemTextView = (TextView) view
							.findViewById(R.id.adapter_addtocart_deleteitem);
					TextView productPriceTextView = (TextView) view
							.findViewById(R.id.adapter_addtocart_productpriceleft);
					TextView totalPriceTextView = (TextView) view
							.findViewById(R.id.adapter_addtocart_productFinalprice);
					TextView quantityTextView = (TextView) view
							.findViewById(R.id.adapter_addtocart_quantity);
					ImageView itemImage = (ImageView) view
							.findViewById(R.id.adapter_addtocart_productimage);

					// The checked state is applied before manageViewData attaches the change
					// listener, so drawing a row fires no database write or charge request. With
					// the order swapped, each redraw of a ticked row would start another request
					// and another redraw.
					productCheckBox.setChecked(arrayListCart.get(i)
							.getProductIsChecked());

					JDUtilityFunctions.setImage(mImageLoader, mImageOptions,
							arrayListCart.get(i).getProductImage(), itemImage);
					mImageLoader.displayImage(JDConstants.IMAGE_BASE_URL
							+ arrayListCart.get(i).getProductImage(), itemImage,
							mImageOptions, new AnimateFirstDisplayListener());

					// Set Views Tags
					manageViewData(productPriceTextView, totalPriceTextView,
							shortByTextView, deleteItemTextView, productName,
							productDeliveryTime, productCheckBox, i, vendorBean,
							quantityTextView);
					itemListLayout.addView(view);

					// The quantity view carries the same tags as the checkbox, so it serves as
					// both tag source and quantity here. This fills the vendor's short-by label
					// and recomputes the cart totals; the last row drawn leaves the final figures.
					setChangeInMOVAndShortByValue(quantityTextView,
							quantityTextView, true);
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Gives the quantity view, checkbox and delete view the same row tags and adds the checkbox
	 * and delete view to the row lists at the same index. It also wires their listeners and fills
	 * the texts. The quantity view's own tags hold no quantity view, which is why callers pass it
	 * again as the quantity argument.
	 */
	private void manageViewData(TextView productPriceTextView,
			TextView totalPriceTextView, TextView shortByTextView,
			TextView deleteItemTextView, TextView productName,
			TextView productDeliveryTime, CheckBox productCheckBox, int cartIndex,
			VendorDaoBean vendorBean, TextView quantityTextView) {

		setViewTags(quantityTextView, productPriceTextView, totalPriceTextView,
				shortByTextView, cartIndex, vendorBean, null, arrayListCart.get(cartIndex));

		setQuantityClickListener(quantityTextView);

		setViewTags(productCheckBox, productPriceTextView, totalPriceTextView,
				shortByTextView, cartIndex, vendorBean, quantityTextView, arrayListCart.get(cartIndex));

		setViewTags(deleteItemTextView, productPriceTextView,
				totalPriceTextView, shortByTextView, cartIndex, vendorBean, quantityTextView,
				arrayListCart.get(cartIndex));

		mCheckboxList.add(productCheckBox);
		mDeleteTextViewList.add(deleteItemTextView);
		handleCheckChange(productCheckBox, deleteItemTextView);

		productName.setText(arrayListCart.get(cartIndex).getProductName());
		productDeliveryTime.setText(arrayListCart.get(cartIndex)
				.getProductDeliveryTime() + " min");
		productPriceTextView.setText(arrayListCart.get(cartIndex).getProductPrice());
		quantityTextView.setText(arrayListCart.get(cartIndex).getProductQuantity());

		// The row total is price times quantity as doubles; price "12.5" and quantity "3" show
		// "37.5".
		double finalPrice = (Double.parseDouble(arrayListCart.get(cartIndex)
				.getProductPrice()) * Double.parseDouble(arrayListCart.get(cartIndex)
				.getProductQuantity()));
		totalPriceTextView.setText(finalPrice + "");
	}

	/**
	 * Tag slots: first the unit price view, second the row total view, third the vendor's short-by
	 * view, fourth the index into arrayListCart, fifth the vendor bean, sixth the quantity view,
	 * seventh the cart bean. Every listener in this class reads them back by these ids.
	 */
	private void setViewTags(View view, TextView productPriceTextView,
			TextView totalPriceTextView, TextView shortByTextView,
			int rowPosition, VendorDaoBean vendorBean, TextView quantityTextView,
			CartDaoBean cartDaoBean) {

		view.setTag(R.id.TAG_FIRST_ID, productPriceTextView);
		view.setTag(R.id.TAG_SECOND_ID, totalPriceTextView);
		view.setTag(R.id.TAG_THIRD_ID, shortByTextView);
		view.setTag(R.id.TAG_FORTH_ID, rowPosition);
		view.setTag(R.id.TAG_FIFTH_ID, vendorBean);
		view.setTag(R.id.TAG_SIXTH_ID, quantityTextView);
		view.setTag(R.id.TAG_SEVENTH_ID, cartDaoBean);
	}

	/**
	 * Remembers the tapped view for the popup's choice handler. The picker offers 1 up to the
	 * item's available stock, capped at 10, so a stock of "4.0" gives 1 to 4. If the stock text
	 * cannot be parsed, the previous picker is shown unchanged.
	 */
	private void setQuantityClickListener(TextView quantityTextView) {
		quantityTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mQuantityTextView = (TextView) v;
				try {
					CartDaoBean cartDaoBean = (CartDaoBean) mQuantityTextView
							.getTag(R.id.TAG_SEVENTH_ID);
					int count = (int) Double.parseDouble(cartDaoBean
							.getAvailableStock());
					if (count > 10) {
						count = 10;
					}
					createPopupView(count);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Shown below the tapped quantity, shifted 35 px left and 8 px down.
				mPopupWindow.showAsDropDown(v, -35, 8);
			}
		});
	}

	/**
	 * Ticking writes the new state to the database and to the tagged bean and copies the bean onto
	 * the matching delete view. It then recomputes short-by and totals and asks for a new
	 * convenience charge. Deleting goes through a confirmation dialog first.
	 */
	private void handleCheckChange(CheckBox productCheckBox,
			final TextView deleteItemTextView) {
		productCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				try {
					TextView quantityTextView = (TextView) buttonView
							.getTag(R.id.TAG_SIXTH_ID);
					int i = (Integer) buttonView
							.getTag(R.id.TAG_FORTH_ID);
					CartDaoBean cartDaoBean = (CartDaoBean) buttonView
							.getTag(R.id.TAG_SEVENTH_ID);

					// The database receives the state as the text "true" or "false".
					cartDao.updateSelectionProductFromCart(
							cartDaoBean.getProductId(), "" + isChecked);
					cartDaoBean.setProductIsChecked("" + isChecked);
					buttonView.setTag(
							R.id.TAG_SEVENTH_ID,
							cartDaoBean);

					// The delete view list is filled in the order rows were drawn, as the
					// checkbox list is, so the row's delete view sits at its checkbox's index.
					mDeleteTextViewList.get(mCheckboxList.indexOf(buttonView)).setTag(
							R.id.TAG_SEVENTH_ID,
							cartDaoBean);

					// Passing isChecked makes the bean quantity follow the quantity text when
					// ticked and become "0" when unticked. The text itself is left alone, so
					// ticking again restores the shown quantity.
					setChangeInMOVAndShortByValue(buttonView, quantityTextView,
							isChecked);

					// The reply to this request redraws all rows, replacing the views this
					// listener belongs to.
					refreshConvenienceChargeForCheckedVendors();

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		deleteItemTextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {

				try {
					deleteRow(view);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Asks the service for the charge of only those vendors that have at least one ticked item, by
	 * the database count, without a progress dialog. With nothing ticked it sends an empty vendor
	 * list.
	 */
	private void refreshConvenienceChargeForCheckedVendors() {
		ArrayList<VendorDaoBean> vendorArrayList = new ArrayList<VendorDaoBean>();
		ArrayList<Integer> integerArrayList = new ArrayList<Integer>();
		for (int i = 0; i < arrayListVendor.size(); i++) {
			String vid = arrayListVendor.get(i).getVendorId();
			int checkedItemCount = cartDao.getCheckedVendorItems(vid);
			if (checkedItemCount > 0) {
				VendorDaoBean vendorDaoBean = new VendorDaoBean();
				vendorDaoBean.setVendorId(vid);
				vendorArrayList.add(vendorDaoBean);
			}
			integerArrayList.add(checkedItemCount);

		}
		callConvenienceChargeWebservice(vendorArrayList, false);
	}

	/**
	 * Shows an OK/Cancel dialog. Only when it reports completion is the row removed and the charge
	 * refreshed for the vendors still ticked.
	 */
	protected void deleteRow(final View view) {

		CallBackListener callBackListener = new CallBackListener() {

			@Override
			public void taskFailed(String error) {

			}

			@Override
			public void taskCompleted(String response) {
				try {
					deleteItemsFromRow(view, false);
					refreshConvenienceChargeForCheckedVendors();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};

		JDUtilityFunctions.createCustomOKCancelDialog(
				getString(R.string.label_deletcart_message), callBackListener,
				this, 2);

	}

	// Continues to checkout once the user is logged in
	public void callBackFromLogin() {
		callCheckoutWebservice();
	}

	/**
	 * Sends the ticked items to the checkout service with a progress dialog and hands the parsed
	 * Result list to checkForVendorsCheckout. Failures are ignored.
	 */
	private void callCheckoutWebservice() {
		try {
			JSONObject cartJsonObject = createJsonForCheckoutService();
			CallBackListener callBackListener = new CallBackListener() {

				@Override
				public void taskFailed(String error) {

				}

				@Override
				public void taskCompleted(String response) {

					// Gson maps the reply onto GetCartlBeanResponse, and its result is cast to a
					// list of per-vendor checkout beans.
					Gson gson = new Gson();
					GetCartlBeanResponse getCartlBeanResponse = gson.fromJson(
							response, GetCartlBeanResponse.class);
					ArrayList<CartCheckOutBean> cartCheckOutBeanArray = (ArrayList<CartCheckOutBean>) getCartlBeanResponse
							.getResult();

					checkForVendorsCheckout(cartCheckOutBeanArray);

				}
			};
			new WebServiceAsynTask(this, callBackListener,
					JDConstants.GET_CHECKOUT_URL, cartJsonObject, true)
					.execute();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds {"lstItemForCheckOut":[{"vendorId":...,"lstItem":[{"itemId":...,"itemQty":...}]}]}
	 * with only vendors that have a ticked item and only their ticked items. For example, vendor A
	 * with ticked x and unticked y, plus vendor B with nothing ticked, gives one entry for A
	 * listing only x. If either list is null, an empty object is returned.
	 */
	private JSONObject createJsonForCheckoutService() {
		JSONObject cartJsonObject = new JSONObject();
		try {
			if (arrayListCart != null && arrayListVendor != null) {
				JSONArray cartArray = new JSONArray();
				for (int i = 0; i < arrayListVendor.size(); i++) {
					String vid = arrayListVendor.get(i).getVendorId();

					if (checkIfAtLeastOneItemSelected(vid)) {
						JSONObject vendorJsonObject = new JSONObject();
						vendorJsonObject.put("vendorId", vid);
						JSONArray itemarray = new JSONArray();

						for (int j = 0; j < arrayListCart.size(); j++) {

							if (vid.equalsIgnoreCase(arrayListCart.get(j)
									.getProductVendorId())) {
								if (arrayListCart.get(j).getProductIsChecked()) {
									JSONObject itemJsonObject = new JSONObject();
									itemJsonObject.put("itemId",
											arrayListCart.get(j).getProductId());
									itemJsonObject.put(
											"itemQty",
											arrayListCart.get(j)
													.getProductQuantity());
									itemarray.put(itemJsonObject);
								}
							}
						}
						vendorJsonObject.put("lstItem", itemarray);
						cartArray.put(vendorJsonObject);
					}
				}
				cartJsonObject.put("lstItemForCheckOut", cartArray);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return cartJsonObject;
	}

	/**
	 * Finds the item group whose first item's vendor id equals vid exactly, case included, and
	 * reports whether any of its items is ticked. The count stops at one per group.
	 */
	private boolean checkIfAtLeastOneItemSelected(String vid) {
		boolean isCheckPass = false;
		try {
			List<List<CartDaoBean>> listOfItemListOfVendors = getVendorAndTheirItemList();
			int eachVendorSelectionCount = 0;
			if (listOfItemListOfVendors.size() > 0) {
				for (int j = 0; j < listOfItemListOfVendors.size(); j++) {
					if (listOfItemListOfVendors.size() > 0) {
						if (vid.equals(listOfItemListOfVendors.get(j).get(0)
								.getProductVendorId())) {
							List<CartDaoBean> itemListOfVendors = listOfItemListOfVendors
									.get(j);
							for (int i = 0; i < itemListOfVendors.size(); i++) {
								if (itemListOfVendors.get(i)
										.getProductIsChecked()) {
									eachVendorSelectionCount++;
									break;
								}
							}
						}
					}
				}
			}
			if (eachVendorSelectionCount > 0) {
				isCheckPass = true;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return isCheckPass;
	}

	/**
	 * Collects the ids of items the service marks unavailable (isAvailable not "True", ignoring
	 * case) and the ids of vendors not offering cash on delivery. Any unavailable item shows the
	 * untick dialog and stops there. Otherwise the checkout screen opens with caller code 2, the
	 * current subtotal, the convenience charge and the vendor count.
	 */
	private void checkForVendorsCheckout(
			ArrayList<CartCheckOutBean> cartCheckOutBeanArray) {

		try {
			List<String> cartCheckOutItemArray = new ArrayList<String>();
			List<String> cartCheckOutNonCodVendorArray = new ArrayList<String>();
			for (int i = 0; i < cartCheckOutBeanArray.size(); i++) {
				CartCheckOutBean cartCheckOutBean = cartCheckOutBeanArray
						.get(i);
				ArrayList<CartCheckOutListItemBean> cartCheckOutListItemBeansArray = cartCheckOutBean
						.getCartCheckOutListItemBeanList();

				for (int j = 0; j < cartCheckOutListItemBeansArray.size(); j++) {
					CartCheckOutListItemBean cartCheckOutListItemBean = cartCheckOutListItemBeansArray
							.get(j);
					if (!cartCheckOutListItemBean.getIsAvailable()
							.equalsIgnoreCase("True")) {
						cartCheckOutItemArray.add(cartCheckOutListItemBean
								.getItemId());
					}
				}
				if (!cartCheckOutBean.getIsCOD().equalsIgnoreCase("True")) {
					cartCheckOutNonCodVendorArray.add(cartCheckOutBean
							.getVendorId());
				}
			}

			// This counts every vendor in the cart, ticked or not.
			int numOfVendors = 0;
			if (arrayListVendor != null && arrayListVendor.size() > 0) {
				numOfVendors = arrayListVendor.size();
			}

			if (cartCheckOutItemArray.size() > 0) {
				showMessageForShortItemAndManageSelection(cartCheckOutItemArray);
			} else if (cartCheckOutNonCodVendorArray.size() > 0
					&& cartCheckOutNonCodVendorArray.size() == cartCheckOutBeanArray
							.size()) {
				if (cartCheckOutNonCodVendorArray.size() == cartCheckOutBeanArray
						.size()) {
					Intent intent = new Intent(AddToCartActivity.this,
							CheckoutCartActiviry.class);
					intent.putExtra("address.screen.caller", 2);
					intent.putExtra("cart.screen.subtotal", ""
							+ mSubtotalprice);
					intent.putExtra("cart.screen.convencecharge", ""
							+ mConvenienceCharge);
					intent.putExtra("cart.screen.number_of_vendors",
							numOfVendors);
					startActivity(intent);
				}
			} else {
				Intent intent = new Intent(AddToCartActivity.this,
						CheckoutCartActiviry.class);
				intent.putExtra("address.screen.caller", 2);
				intent.putExtra("cart.screen.subtotal", ""
						+ mSubtotalprice);
				intent.putExtra("cart.screen.convencecharge", ""
						+ mConvenienceCharge);
				intent.putExtra("cart.screen.number_of_vendors",
						numOfVendors);
				startActivity(intent);

			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Maps the unavailable ids back to cart beans, comparing ids without case. An id with no
	 * matching cart item is dropped, and the dialog appears only when at least one id matched.
	 */
	private void showMessageForShortItemAndManageSelection(
			List<String> cartCheckOutItemArray) {

		List<CartDaoBean> cartCheckOutTempItemArray = new ArrayList<CartDaoBean>();
		for (int j = 0; j < cartCheckOutItemArray.size(); j++) {
			String id = cartCheckOutItemArray.get(j);
			for (int i = 0; i < arrayListCart.size(); i++) {
				if (id.equalsIgnoreCase(arrayListCart.get(i).getProductId())) {
					cartCheckOutTempItemArray.add(arrayListCart.get(i));
				}
			}
		}

		if (cartCheckOutTempItemArray.size() > 0) {
			showMessageDialogForShortItem(AddToCartActivity.this,
					cartCheckOutTempItemArray);
		}

	}

	/**
	 * Dialog the user cannot cancel. It lists the items and picks the single or plural text by
	 * whether fewer than two items were given. Its OK button closes it and unticks those items.
	 */
	public void showMessageDialogForShortItem(
			Context context,
			final List<CartDaoBean> shortItems) {
		try {
			final Dialog dialog = new Dialog(context,
					android.R.style.Theme_Translucent_NoTitleBar);
			dialog.setCancelable(false);
			dialog.setContentView(R.layout.dialog_show_vendor_item_list);
			ListView dialogListView = (ListView) dialog
					.findViewById(R.id.dialog_show_vendor_item_list_popup_list);

			if (shortItems != null && shortItems.size() > 0) {
				CartMessageAdapter adapter = new CartMessageAdapter(this, shortItems, true);
				dialogListView.setAdapter(adapter);
			}

			TextView topMessageTextView = (TextView) dialog
					.findViewById(R.id.dialog_show_vendor_item_list_row_text_message);
			TextView bottomMessageTextView = (TextView) dialog
					.findViewById(R.id.dialog_show_vendor_item_list_row_text_bottommessage);

			if (shortItems.size() < 2) {
				topMessageTextView
						.setText(getString(R.string.label_short_item_cart_message_forsingle));
			} else {
				topMessageTextView
						.setText(getString(R.string.label_short_item_cart_message_formore));
			}
			bottomMessageTextView
					.setText(getString(R.string.label_short_item_cart_message_do_continue));

			Button okButton = (Button) dialog
					.findViewById(R.id.dialog_show_vendor_item_list_popup_text_confirmbutton);
			okButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						dialog.dismiss();
						makeShortItemCheckBoxUncheckFromCart(shortItems);
					} catch (Exception e) {
					}
				}
			});
			dialog.show();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Matches rows to short items by the product id in each checkbox's cart bean tag. For each
	 * match the bean and database are set to unticked before setChecked(false); if the box was
	 * ticked, that call then fires the change listener, which recomputes totals and requests a new
	 * charge. The delete view at the same index gets the updated bean, relying on both lists
	 * sharing row order.
	 */
	private void makeShortItemCheckBoxUncheckFromCart(List<CartDaoBean> shortItems) {
		if (mCheckboxList != null && mCheckboxList.size() > 0) {
			for (int i = 0; i < mCheckboxList.size(); i++) {
				CheckBox checkBox = mCheckboxList.get(i);
				CartDaoBean cartDaoBean = (CartDaoBean) checkBox
						.getTag(R.id.TAG_SEVENTH_ID);

				for (int j = 0; j < shortItems.size(); j++) {

					if (cartDaoBean.getProductId().equalsIgnoreCase(
							shortItems.get(j).getProductId())) {
						cartDaoBean.setProductIsChecked("false");

						cartDao.updateSelectionProductFromCart(
								cartDaoBean.getProductId(), "false");

						mCheckboxList.get(i).setChecked(false);
						mCheckboxList
								.get(i)
								.setTag(R.id.TAG_SEVENTH_ID,
										cartDaoBean);

						mDeleteTextViewList
								.get(i)
								.setTag(R.id.TAG_SEVENTH_ID,
										cartDaoBean);
					}
				}

			}
		}
	}

	/**
	 * Payment choice dialog showing the default address. Both buttons act only after the confirm
	 * box is ticked; otherwise an address prompt appears. The cash button shows only when isCOD is
	 * true. It passes a non-empty non-COD vendor list to its own dialog, or places a cash order
	 * for all ticked items. The card button starts the card flow.
	 */
	public void showDialogForPayment(Context context, boolean isCOD,
			final List<String> cartCheckOutNonCodVendorArray) {
		try {

			final Dialog dialog = new Dialog(context,
					android.R.style.Theme_Translucent_NoTitleBar);
			dialog.setContentView(R.layout.dialog_payment_options);
			final TextView codPaymentButton = (TextView) dialog
					.findViewById(R.id.dialog_payment_options_popup_text_codpaymentbutton);
			TextView addressTextView = (TextView) dialog
					.findViewById(R.id.dialog_payment_options_address_text);
			final CheckBox confirmCheckBox = (CheckBox) dialog
					.findViewById(R.id.dialog_payment_options_checkbox_selection);
			populateAddress(addressTextView);
			codPaymentButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					try {
						if (confirmCheckBox.isChecked()) {
							dialog.dismiss();
							if (cartCheckOutNonCodVendorArray.size() > 0) {
								showMessageForNONCODVendorsAndManageSelection(cartCheckOutNonCodVendorArray);
							} else {
								prepareCODPaymentForAllVendorItemsForOrder();
							}
						} else {
							showAddressConfirmationDialog();
						}
					} catch (Exception e) {
					}
				}
			});

			if (isCOD) {
				codPaymentButton.setVisibility(View.VISIBLE);
			} else {
				codPaymentButton.setVisibility(View.GONE);
			}

			TextView cardPaymentButton = (TextView) dialog
					.findViewById(R.id.dialog_payment_options_popup_text_cardpaymentbutton);
			cardPaymentButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					try {
						if (confirmCheckBox.isChecked()) {
							dialog.dismiss();
							prepareForCardPayment();
						} else {
							showAddressConfirmationDialog();
						}

					} catch (Exception e) {
					}
				}
			});

			dialog.show();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The text is the stored social user name, then a line "address, city, state, zip". Newlines
	 * inside the address become spaces, so "Main Rd\nBlock 4" becomes "Main Rd Block 4".
	 */
	private void populateAddress(TextView addressTextView) {
		SharedPreferences prefsObject = PreferenceManager.getDefaultSharedPreferences(this);
		String userName = prefsObject.getString("user_name_social_media", "");
		AddressDbHelper addressDbHelper = new AddressDbHelper(this);
		AddressBean defaultAddress = addressDbHelper.getDefaultAddress();
		String address = defaultAddress.getAddress().replace("\n", " ");
		StringBuilder addressText = new StringBuilder();
		addressText.append(userName);
		addressText.append("\n");
		addressText.append(address);
		addressText.append(", ");
		addressText.append(defaultAddress.getCity());
		addressText.append(", ");
		addressText.append(defaultAddress.getState());
		addressText.append(", ");
		addressText.append(defaultAddress.getZip());
		addressText.append("");
		addressTextView.setText(addressText);
	}

	/**
	 * Shows the confirm-shipping-address prompt. Both callbacks are empty, so it changes nothing;
	 * the user still has to tick the box in the payment dialog.
	 */
	private void showAddressConfirmationDialog() {
		CallBackListener callBackListener = new CallBackListener() {
			@Override
			public void taskFailed(String error) {
			}

			@Override
			public void taskCompleted(String response) {
			}
		};
		JDUtilityFunctions.createCustomOKCancelDialog(
				getString(R.string.label_confirm_shippingaddress),
				callBackListener, this, 1);

	}

	/**
	 * Collects the ticked items of every non-COD vendor, matching vendor ids without case, and
	 * shows the dialog only if there are any.
	 */
	private void showMessageForNONCODVendorsAndManageSelection(
			List<String> cartCheckOutNonCodVendorArray) {

		List<CartDaoBean> cartCheckOutTempItemArray = new ArrayList<CartDaoBean>();
		for (int j = 0; j < cartCheckOutNonCodVendorArray.size(); j++) {
			String id = cartCheckOutNonCodVendorArray.get(j);
			for (int i = 0; i < arrayListCart.size(); i++) {
				if (id.equalsIgnoreCase(arrayListCart.get(i)
						.getProductVendorId())
						&& arrayListCart.get(i).getProductIsChecked()) {
					cartCheckOutTempItemArray.add(arrayListCart.get(i));
				}
			}
		}

		if (cartCheckOutTempItemArray.size() > 0) {
			showMessageDialogForNONCODVendors(AddToCartActivity.this,
					cartCheckOutTempItemArray);
		}

	}

	/**
	 * Lists one item per non-COD vendor through getFirstItemOfEachVendor. The single or plural
	 * text depends on whether fewer than two items were passed, not on the number of vendors.
	 * Cancel just closes. Continue closes and passes the full item list on to
	 * manageNONCODVendorsFromCart.
	 */
	public void showMessageDialogForNONCODVendors(
			Context context,
			final List<CartDaoBean> cartCheckOutNonCodVendorArray) {
		try {
			final Dialog dialog = new Dialog(context,
					android.R.style.Theme_Translucent_NoTitleBar);
			dialog.setCancelable(false);
			dialog.setContentView(R.layout.dialog_show_vendor_item_list);
			ListView dialogListView = (ListView) dialog
					.findViewById(R.id.dialog_show_vendor_item_list_popup_list);

			if (cartCheckOutNonCodVendorArray != null
					&& cartCheckOutNonCodVendorArray.size() > 0) {
				CartMessageAdapter adapter = new CartMessageAdapter(this,
						getFirstItemOfEachVendor(cartCheckOutNonCodVendorArray), false);
				dialogListView.setAdapter(adapter);
			}
			Button cancelButton = (Button) dialog
					.findViewById(R.id.dialog_show_vendor_item_list_popup_text_cancelbutton);

			TextView topMessageTextView = (TextView) dialog
					.findViewById(R.id.dialog_show_vendor_item_list_row_text_message);
			TextView bottomMessageTextView = (TextView) dialog
					.findViewById(R.id.dialog_show_vendor_item_list_row_text_bottommessage);

			if (cartCheckOutNonCodVendorArray.size() < 2) {
				topMessageTextView
						.setText(getString(R.string.label_cod_cart_message_forsingle)+" "+getString(R.string.label_cod_cart_message_payonline));
			} else {
				topMessageTextView
						.setText(getString(R.string.label_cod_cart_message_formore)+" "+getString(R.string.label_cod_cart_message_payonline_formore));
			}
			bottomMessageTextView
					.setText(getString(R.string.label_cod_cart_message_do_continue));

			cancelButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			cancelButton.setVisibility(View.VISIBLE);

			Button okButton = (Button) dialog
					.findViewById(R.id.dialog_show_vendor_item_list_popup_text_confirmbutton);
			okButton.setText("Continue");
			okButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						dialog.dismiss();
						manageNONCODVendorsFromCart(cartCheckOutNonCodVendorArray);
					} catch (Exception e) {
					}
				}
			});
			dialog.show();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Keeps the first item seen for each vendor id, in input order, comparing ids exactly. Items
	 * x1 and x2 of vendor V and y1 of vendor W give x1, y1.
	 */
	private List<CartDaoBean> getFirstItemOfEachVendor(
			List<CartDaoBean> cartCheckOutNonCodVendorArray) {
		List<CartDaoBean> tempNonCodVendorArray = new ArrayList<CartDaoBean>();
		List<String> vendorIdArray = new ArrayList<String>();

		try {
			for (int j = 0; j < cartCheckOutNonCodVendorArray.size(); j++) {
				if (!vendorIdArray.contains(cartCheckOutNonCodVendorArray
						.get(j).getProductVendorId())) {
					tempNonCodVendorArray.add(cartCheckOutNonCodVendorArray
							.get(j));
					vendorIdArray.add(cartCheckOutNonCodVendorArray.get(j)
							.getProductVendorId());
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return tempNonCodVendorArray;

	}

	/**
	 * When the cart holds items beyond the non-COD ones, the remaining ticked items get a cash
	 * order, and only they are deleted after success. When the counts are equal, every cart item
	 * is non-COD, so the payment dialog reopens with the cash button hidden, leaving card payment.
	 */
	private void manageNONCODVendorsFromCart(
			List<CartDaoBean> listOfNonCODVendors) {

		List<CartDaoBean> listOfCODVendorItems = new ArrayList<CartDaoBean>();

		if (arrayListCart != null
				&& arrayListCart.size() != listOfNonCODVendors.size()) {

			for (int i = 0; i < arrayListCart.size(); i++) {
				CartDaoBean cartDaoBean = arrayListCart.get(i);
				// contains compares through the bean's equals; the given items come from
				// arrayListCart itself.
				if (!listOfNonCODVendors.contains(cartDaoBean)) {
					if (cartDaoBean.getProductIsChecked()) {
						listOfCODVendorItems.add(cartDaoBean);
					}
				}
			}

			if (listOfCODVendorItems.size() > 0) {
				prepareCODPaymentVendorItemsForOrder(listOfCODVendorItems);
			}

		} else {
			showDialogForPayment(AddToCartActivity.this, false,
					new ArrayList<String>());
		}

	}

	/**
	 * Cash order limited to the given items. The empty transaction id marks the order as COD, and
	 * the same list tells the success handler which items to delete.
	 */
	private void prepareCODPaymentVendorItemsForOrder(
			List<CartDaoBean> listOfCODVendorItems) {
		JSONObject cartJsonObject = createJsonOfPlaceOrder("",
				listOfCODVendorItems);
		callOrderWebservice(cartJsonObject, listOfCODVendorItems);
	}

	/**
	 * Cash order for every ticked item; the null list makes the success handler delete all ticked
	 * rows.
	 */
	private void prepareCODPaymentForAllVendorItemsForOrder() {
		JSONObject cartJsonObject = createJsonOfPlaceOrder("", null);
		callOrderWebservice(cartJsonObject, null);
	}

	/**
	 * Registers a callback on the application object and opens the card payment screen with the
	 * subtotal as amount. When onLoginSuccess fires, the first entry of the shared holder list is
	 * taken as the transaction id and the order is placed. The holder is then cleared and the
	 * callback removed. Earlier holder content and callback are cleared first, so a stale id is
	 * not picked up.
	 */
	private void prepareForCardPayment() {
		// Receives the transaction id once the card payment succeeds
		ILoginResultInterface cardPaymentCallback = new ILoginResultInterface() {

			@Override
			public void onLoginFailure() {
			}

			@Override
			public void onLoginSuccess() {
				if (ILoginResultInterface.mLoginHolderObject != null
						&& ILoginResultInterface.mLoginHolderObject.size() > 0) {
					prepareCardPaymentVendorItemsForOrder((String) ILoginResultInterface.mLoginHolderObject
							.get(0));
				}
				ILoginResultInterface.mLoginHolderObject.clear();
				WeldeNiaApplication.getInstance().setLoginResultInterface(
						null);
			}
		};

		if (ILoginResultInterface.mLoginHolderObject != null) {
			ILoginResultInterface.mLoginHolderObject.clear();
			WeldeNiaApplication.getInstance().setLoginResultInterface(null);
		}
		WeldeNiaApplication.getInstance().setLoginResultInterface(
				cardPaymentCallback);

		// The card pays the cart total of the checked items, as the order sends them.
		mAmount = "" + mSubtotalprice;
		if (!ServiceUtility.chkNull("" + mAmount).toString().trim()
				.equals("")) {
			Intent intent = new Intent(this, CCAvenueActivity.class);
			intent.putExtra("amount", "" + mAmount);
			startActivity(intent);
		}
	}

	/**
	 * A non-empty transaction id marks the order as paid by card. The null list places, and later
	 * deletes, every ticked item.
	 */
	private void prepareCardPaymentVendorItemsForOrder(String transactionId) {
		JSONObject cartJsonObject = createJsonOfPlaceOrder(transactionId, null);
		callOrderWebservice(cartJsonObject, null);
	}

	/**
	 * Posts the order with a progress dialog when a network is available. On Success "true" a
	 * confirmation dialog appears; when it completes, the ordered items are deleted, the history
	 * screen opens and this screen finishes. Any other reply shows a failure message, and
	 * taskFailed does nothing.
	 */
	private void callOrderWebservice(JSONObject cartJsonObject,
			final List<CartDaoBean> listOfCODVendorItems) {
		if (JDUtilityFunctions.isNetworkAvailable(this)) {
			CallBackListener callBackListener = new CallBackListener() {

				@Override
				public void taskFailed(String error) {
				}

				@Override
				public void taskCompleted(String reply) {
					try {
						JSONObject jsonObject = new JSONObject(reply);
						if (jsonObject.getString("Success").equalsIgnoreCase(
								"true")) {
							CallBackListener callBackListener = new CallBackListener() {
								@Override
								public void taskFailed(String error) {
								}

								@Override
								public void taskCompleted(String result) {
									// Delete Vendor Details from Cart
									deleteVendorsAndTheirItems(listOfCODVendorItems);
									// History opens only after the delete and redraw, and finish
									// removes the cart screen from the back stack.
									startActivity(new Intent(AddToCartActivity.this,
											HistoryActivity.class));
									finish();
								}
							};
							JDUtilityFunctions
									.createCustomOKCancelDialog(
											"Your order has been placed successfully, we would reach you soon.",
											callBackListener,
											AddToCartActivity.this, 1);
						} else {
							JDUtilityFunctions
									.showMsgDialog(
											AddToCartActivity.this,
											getString(R.string.app_name),
											"Sorry! your order was not placed successfully. Try again. We are looking forward to serve you.");
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			};
			new WebServiceAsynTask(AddToCartActivity.this, callBackListener, JDConstants.SET_PLACEDORDER_URL,
					cartJsonObject, true).execute();
		} else {
			JDUtilityFunctions.showMsgDialog(this, getResources().getString(R.string.app_name),
					getResources().getString(R.string.no_internet));
		}
	}

	/**
	 * Filters one vendor's items. With a selection given, it returns only the selected items that
	 * belong to this vendor, in the selection's order; with null it returns the vendor's items
	 * unchanged. Selection {a, c} and vendor items {a, b} give {a}.
	 */
	private List<CartDaoBean> checkIfAtLeastOneItemSelected(
			List<CartDaoBean> itemListOfVendors,
			List<CartDaoBean> listOfSelectedVendorItems) {
		List<CartDaoBean> tempVendorItemArray = new ArrayList<CartDaoBean>();
		if (listOfSelectedVendorItems != null) {
			try {
				for (int j = 0; j < listOfSelectedVendorItems.size(); j++) {
					if (itemListOfVendors.contains(listOfSelectedVendorItems
							.get(j))) {
						tempVendorItemArray.add(listOfSelectedVendorItems
								.get(j));
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			itemListOfVendors = tempVendorItemArray;
		}
		return itemListOfVendors;
	}

	/**
	 * Sum of price times quantity over the ticked items, refreshed by
	 * calculateSubtotalAndFinalPriceOfCart. It is the amount sent to checkout and to card payment.
	 */
	double mSubtotalprice = 0;

	/**
	 * Builds the order body: an orderList entry for each vendor that has a ticked item, then the
	 * user id from preferences and the default address fields. Vendor group j is paired with
	 * arrayListVendor.get(j), which holds because getVendorAndTheirItemList builds groups in
	 * vendor order. With no vendors the object stays empty.
	 */
	public JSONObject createJsonOfPlaceOrder(String transactionId,
			List<CartDaoBean> listOfSelectedVendorItems) {
		JSONObject cartJsonObject = new JSONObject();
		try {
			mAmount = "0";
			JSONArray orderListArray = new JSONArray();
			List<List<CartDaoBean>> listOfItemListOfVendors = getVendorAndTheirItemList();
			if (listOfItemListOfVendors.size() > 0) {
				for (int j = 0; j < listOfItemListOfVendors.size(); j++) {
					List<CartDaoBean> itemListOfVendors = listOfItemListOfVendors
							.get(j);
					String vid = arrayListVendor.get(j).getVendorId();
					JSONObject vendorJsonObject = new JSONObject();
					JSONArray itemarray = new JSONArray();

					double price = 0;
					CartDaoBean cartDaoBean = null;
					boolean isVendorSelected = false;
					itemListOfVendors = checkIfAtLeastOneItemSelected(
							itemListOfVendors, listOfSelectedVendorItems);

					// Only ticked items enter lstItems and the price sum; ticked 40×2 and 25×1
					// give orderAmount "105.0".
					for (int i = 0; i < itemListOfVendors.size(); i++) {
						cartDaoBean = itemListOfVendors.get(i);
						if (cartDaoBean.getProductIsChecked()) {
							JSONObject itemJsonObject = new JSONObject();
							itemJsonObject.put("itemId", itemListOfVendors.get(
									i).getProductId());
							itemJsonObject.put("price", itemListOfVendors.get(
									i).getProductPrice());
							itemJsonObject.put("itemQty",
									itemListOfVendors.get(i)
											.getProductQuantity());
							itemarray.put(itemJsonObject);
							price = price
									+ (Double.parseDouble(itemListOfVendors
											.get(i).getProductPrice()) * Double
											.parseDouble(itemListOfVendors.get(
													i).getProductQuantity()));
							if (!isVendorSelected
									&& cartDaoBean.getProductIsChecked()) {
								isVendorSelected = true;
							}
						}
					}
					if (isVendorSelected) {
						vendorJsonObject.put("vendorId", vid);
						vendorJsonObject.put("orderAmount", price + "");
						// mAmount is overwritten for each selected vendor, so after the loop it
						// holds the last selected vendor's amount, not a cart total. It stays "0"
						// when nothing is selected.
						mAmount = price + "";
						// cartDaoBean is the last item looped over, ticked or not, so its shipping
						// amount and delivery time stand for the whole vendor.
						if (cartDaoBean != null) {
							vendorJsonObject.put("shippingAmount",
									cartDaoBean.getShippingAmount());
							vendorJsonObject.put("deliverTime",
									cartDaoBean.getProductDeliveryTime());
						}
						vendorJsonObject.put("lstItems", itemarray);

						orderListArray.put(vendorJsonObject);
					}
				}

				cartJsonObject.put("orderList", orderListArray);

				// Shared Preference
				SharedPreferences prefsObject = PreferenceManager
						.getDefaultSharedPreferences(this);
				String userId = prefsObject.getString("user_id_social_media",
						"");

				AddressDbHelper addressDbHelper = new AddressDbHelper(this);
				AddressBean defaultAddress = addressDbHelper.getDefaultAddress();

				cartJsonObject.put("userId", userId);
				// The shipping address is the street, a comma, then the address text.
				cartJsonObject.put("shipingAddress",
						defaultAddress.getStreet() + ", "
								+ defaultAddress.getAddress());
				cartJsonObject.put("countryId", defaultAddress.getCountryID());
				cartJsonObject.put("stateId", defaultAddress.getStateID());
				cartJsonObject.put("cityId", defaultAddress.getCityID());
				cartJsonObject.put("zipCode", defaultAddress.getZip());
				cartJsonObject.put("landmark", defaultAddress.getLandmark());
				cartJsonObject.put("emailId", defaultAddress.getEmail());
				cartJsonObject.put("contactNo", defaultAddress.getMobile());
				// An empty transaction id is the cash-on-delivery case; the card flow passes its
				// transaction id.
				if (transactionId.equals("")) {
					cartJsonObject.put("isCOD", "true");
				} else {
					cartJsonObject.put("isCOD", "false");
				}
				cartJsonObject.put("transactionId", transactionId);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return cartJsonObject;
	}
	
	// Same as above, also adding the gift wrap details for super category 5
	public JSONObject createJsonOfPlaceOrder(String transactionId,
			List<CartDaoBean> listOfSelectedVendorItems,boolean isGiftWrap,String giftWrapId,String giftWrapPrice) {
		JSONObject cartJsonObject = new JSONObject();
		try {
			mAmount = "0";
			JSONArray orderListArray = new JSONArray();
			List<List<CartDaoBean>> listOfItemListOfVendors = getVendorAndTheirItemList();
			if (listOfItemListOfVendors.size() > 0) {
				for (int j = 0; j < listOfItemListOfVendors.size(); j++) {
					List<CartDaoBean> itemListOfVendors = listOfItemListOfVendors
							.get(j);
					String vid = arrayListVendor.get(j).getVendorId();
					JSONObject vendorJsonObject = new JSONObject();
					JSONArray itemarray = new JSONArray();

					double price = 0;
					CartDaoBean cartDaoBean = null;
					boolean isVendorSelected = false;
					itemListOfVendors = checkIfAtLeastOneItemSelected(
							itemListOfVendors, listOfSelectedVendorItems);

					for (int i = 0; i < itemListOfVendors.size(); i++) {
						cartDaoBean = itemListOfVendors.get(i);
						if (cartDaoBean.getProductIsChecked()) {
							JSONObject itemJsonObject = new JSONObject();
							itemJsonObject.put("itemId", itemListOfVendors.get(
									i).getProductId());
							itemJsonObject.put("price", itemListOfVendors.get(
									i).getProductPrice());
							itemJsonObject.put("itemQty",
									itemListOfVendors.get(i)
											.getProductQuantity());
							itemarray.put(itemJsonObject);
							price = price
									+ (Double.parseDouble(itemListOfVendors
											.get(i).getProductPrice()) * Double
											.parseDouble(itemListOfVendors.get(
													i).getProductQuantity()));
							if (!isVendorSelected
									&& cartDaoBean.getProductIsChecked()) {
								isVendorSelected = true;
							}
						}
					}
					// Only vendors with a ticked item get an entry, so the gift wrap fields travel
					// with each such vendor.
					if (isVendorSelected) {
						vendorJsonObject.put("vendorId", vid);
						vendorJsonObject.put("orderAmount", price + "");
						mAmount = price + "";
						if (cartDaoBean != null) {
							vendorJsonObject.put("shippingAmount",
									cartDaoBean.getShippingAmount());
							vendorJsonObject.put("deliverTime",
									cartDaoBean.getProductDeliveryTime());
						}
						/**
						 * Gift Wrap Code
						 */
						if(WeldeNiaApplication.getInstance().getSuperCategoryID().equalsIgnoreCase("5")){
							// Without gift wrap, the id and price are sent as empty strings; the
							// flag itself goes as a boolean.
							vendorJsonObject.put("isGiftWrap",isGiftWrap);
							if(isGiftWrap){
								vendorJsonObject.put("giftWrapId",giftWrapId);
								vendorJsonObject.put("giftWrapPrice",giftWrapPrice);
							}else{
								vendorJsonObject.put("giftWrapId","");
								vendorJsonObject.put("giftWrapPrice","");
							}
						}
						vendorJsonObject.put("lstItems", itemarray);

						orderListArray.put(vendorJsonObject);
					}
				}

				cartJsonObject.put("orderList", orderListArray);

				// Shared Preference
				SharedPreferences prefsObject = PreferenceManager
						.getDefaultSharedPreferences(this);
				String userId = prefsObject.getString("user_id_social_media",
						"");

				AddressDbHelper addressDbHelper = new AddressDbHelper(this);
				AddressBean defaultAddress = addressDbHelper.getDefaultAddress();

				cartJsonObject.put("userId", userId);
				cartJsonObject.put("shipingAddress",
						defaultAddress.getStreet() + ", "
								+ defaultAddress.getAddress());
				cartJsonObject.put("countryId", defaultAddress.getCountryID());
				cartJsonObject.put("stateId", defaultAddress.getStateID());
				cartJsonObject.put("cityId", defaultAddress.getCityID());
				cartJsonObject.put("zipCode", defaultAddress.getZip());
				cartJsonObject.put("landmark", defaultAddress.getLandmark());
				cartJsonObject.put("emailId", defaultAddress.getEmail());
				cartJsonObject.put("contactNo", defaultAddress.getMobile());
				if (transactionId.equals("")) {
					cartJsonObject.put("isCOD", "true");
				} else {
					cartJsonObject.put("isCOD", "false");
				}
				cartJsonObject.put("transactionId", transactionId);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return cartJsonObject;
	}


	/**
	 * Walks the drawn rows through the bean tags on their delete views. With a list, it deletes
	 * rows whose bean is the very same object as a list entry; with null, it deletes every ticked
	 * row. A vendor is removed once the database has no products left for it. The screen is then
	 * redrawn and totals recomputed; nothing happens when there are no vendor groups.
	 */
	public void deleteVendorsAndTheirItems(
			List<CartDaoBean> listOfCODVendorItems) {
		try {
			List<List<CartDaoBean>> listOfItemListOfVendors = getVendorAndTheirItemList();
			if (listOfItemListOfVendors.size() > 0) {
				for (int i = 0; i < mDeleteTextViewList.size(); i++) {
					CartDaoBean cartDaoBeanDelete = (CartDaoBean) mDeleteTextViewList
							.get(i).getTag(
									R.id.TAG_SEVENTH_ID);
					Log.e("DELETE1", cartDaoBeanDelete.getProductId());
					if (listOfCODVendorItems != null) {
						for (int j = 0; j < listOfCODVendorItems.size(); j++) {
							// The identity comparison works because the tags and the list both
							// hold beans from the same arrayListCart load.
							if (listOfCODVendorItems.get(j) == cartDaoBeanDelete) {

								cartDao.deleteProductFromCart(cartDaoBeanDelete
										.getProductId());
								if (!cartDao
										.hasProductsOfVendor(cartDaoBeanDelete
												.getProductVendorId())) {
									vendorDao
											.deleteVendorsFromCart(cartDaoBeanDelete
													.getProductVendorId());
								}

								Log.e("DELETE2", cartDaoBeanDelete.getProductId());
							}
						}
					} else {
						if (cartDaoBeanDelete.getProductIsChecked()) {
							cartDao.deleteProductFromCart(cartDaoBeanDelete
									.getProductId());
							if (!cartDao.hasProductsOfVendor(cartDaoBeanDelete
									.getProductVendorId())) {
								vendorDao
										.deleteVendorsFromCart(cartDaoBeanDelete
												.getProductVendorId());
							}
							Log.e("DELETE3", cartDaoBeanDelete.getProductId());
						}
					}
				}
				setDynamicVendorListScrollview();
				calculateSubtotalAndFinalPriceOfCart();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reads the row's cart index and quantity view, recalculates short-by and totals, deletes the
	 * item from the database and drops its checkbox. With isCartDelete false it also removes the
	 * vendor if this was its last item. It then removes the item from arrayListCart and redraws.
	 */
	private void deleteItemsFromRow(View view, boolean isCartDelete) {
		try {
			VendorDaoBean vendorDaoBean = null;

			int pos = (Integer) view.getTag(R.id.TAG_FORTH_ID);
			TextView productQuantity = (TextView) view
					.getTag(R.id.TAG_SIXTH_ID);

			setChangeInMOVAndShortByValue(view, productQuantity, true);
			cartDao.deleteProductFromCart(arrayListCart.get(pos)
					.getProductId());
			checkAndDeleteItemCheckboxFromCart(pos, arrayListCart.get(pos));

			if (!isCartDelete) {
				vendorDaoBean = (VendorDaoBean) view
						.getTag(R.id.TAG_FIFTH_ID);
				// Must run before the remove below, because it counts this vendor's items in
				// arrayListCart including the one being deleted.
				checkAndDeleteVendorsFromCart(pos, vendorDaoBean);

				arrayListCart.remove(pos);
				setDynamicVendorListScrollview();
			}
			// After the redraw the cart list comes from the database. With no rows left, no row
			// recomputes the totals, so they are reset here.
			if (arrayListCart.size() == 0) {
				calculateSubtotalAndFinalPriceOfCart();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Unticks the tagged bean and drops the checkbox at pos when its product id matches the
	 * deleted item, comparing without case.
	 */
	private void checkAndDeleteItemCheckboxFromCart(int pos,
			CartDaoBean deletedCartDaoBean) {
		CartDaoBean cartDaoBean = (CartDaoBean) mCheckboxList.get(pos).getTag(
				R.id.TAG_SEVENTH_ID);
		if (deletedCartDaoBean.getProductId().equalsIgnoreCase(
				cartDaoBean.getProductId())) {
			cartDaoBean.setProductIsChecked("false");
			mCheckboxList.remove(pos);
		}
	}

	/**
	 * A count of 1 means the deleted item is the vendor's last, so the vendor is removed from the
	 * database.
	 */
	private void checkAndDeleteVendorsFromCart(int pos,
			VendorDaoBean vendorDaoBean) {

		int productCount = 0;
		for (int i = 0; i < arrayListCart.size(); i++) {
			if (vendorDaoBean.getVendorId().equalsIgnoreCase(
					arrayListCart.get(i).getProductVendorId())) {
				productCount = productCount + 1;
			}
		}
		if (productCount == 1) {
			vendorDao.deleteVendorsFromCart(vendorDaoBean.getVendorId());
		}

	}

	/**
	 * Recomputes one row total from the shown price and quantity and syncs the row's cart bean
	 * quantity. It then sets the vendor's short-by label to its minimum order value minus price ×
	 * quantity summed over its ticked items, showing "0" once the minimum is met. With minimum 200
	 * and ticked 50×2 and 30×1 it shows "70.0". Totals are recomputed even when the price or
	 * quantity text is empty.
	 */
	public void setChangeInMOVAndShortByValue(View view,
			TextView productQuantity, boolean isChecked) {
		try {
			TextView productPriceTextView = (TextView) view
					.getTag(R.id.TAG_FIRST_ID);
			TextView totalPriceTextView = (TextView) view
					.getTag(R.id.TAG_SECOND_ID);
			TextView shortByTextView = (TextView) view
					.getTag(R.id.TAG_THIRD_ID);
			int pos = (Integer) view.getTag(R.id.TAG_FORTH_ID);
			VendorDaoBean vendorDaoBean = (VendorDaoBean) view
					.getTag(R.id.TAG_FIFTH_ID);

			if (!productPriceTextView.getText().toString().equalsIgnoreCase("")
					&& !productQuantity.getText().toString()
							.equalsIgnoreCase("")) {
				double finalPrice = (Double.parseDouble(productPriceTextView
						.getText().toString()) * Double
						.parseDouble(productQuantity.getText().toString()));
				totalPriceTextView.setText(finalPrice + "");

				if (isChecked) {
					arrayListCart.get(pos).setProductQuantity(
							productQuantity.getText().toString());
				} else {
					// An unticked row counts as quantity 0 in memory only; the database keeps the
					// real quantity.
					arrayListCart.get(pos).setProductQuantity("0");
				}

				double shortby = 0,
				price = 0;

				shortby = Double.parseDouble(vendorDaoBean.getVendorMov());

				for (int i = 0; i < arrayListCart.size(); i++) {
					if (vendorDaoBean.getVendorId().equalsIgnoreCase(
							arrayListCart.get(i).getProductVendorId())) {

						if (arrayListCart.get(i).getProductIsChecked()) {
							price = Double.parseDouble(arrayListCart.get(i)
									.getProductPrice())
									* Double.parseDouble(arrayListCart
											.get(i).getProductQuantity());
							shortby = shortby - price;
						}
					}

				}

				if (shortby <= 0) {
					shortByTextView.setText("0");
				} else {
					shortByTextView.setText(shortby + "");
				}

			}
			calculateSubtotalAndFinalPriceOfCart();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Passes when every vendor group either meets its minimum order value over ticked items or has
	 * nothing ticked. A vendor with no items passes both tests, and an empty cart passes. That is
	 * why callers also require at least one ticked item.
	 */
	private boolean checkForAllVendorItemsSelection() {
		boolean isCheckPass = false;
		try {
			List<List<CartDaoBean>> listOfItemListOfVendors = getVendorAndTheirItemList();
			int eachVendorSelectionCount = 0;
			if (listOfItemListOfVendors.size() > 0) {
				for (int j = 0; j < listOfItemListOfVendors.size(); j++) {
					List<CartDaoBean> itemListOfVendors = listOfItemListOfVendors
							.get(j);
					boolean isMOVSufficient = hasMOVCriteriaOfVendorSatisfied(itemListOfVendors);
					boolean isAllItemsUncheckedForThisVendor = hasAllItemRemovedOfAVendor(itemListOfVendors);

					if (isMOVSufficient || isAllItemsUncheckedForThisVendor) {
						eachVendorSelectionCount = eachVendorSelectionCount + 1;
					}
				}
			}

			if (eachVendorSelectionCount == listOfItemListOfVendors.size()) {
				isCheckPass = true;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return isCheckPass;
	}

	/**
	 * The minimum comes from the first item's vendor minimum, and ticked price × quantity is
	 * subtracted; zero or less passes. Minimum 150 with 60×2 ticked leaves 30, so it fails. An
	 * empty list passes.
	 */
	private boolean hasMOVCriteriaOfVendorSatisfied(
			List<CartDaoBean> itemListOfVendors) {
		boolean isMOVSufficient = false;
		double shortby = 0,
		price = 0;
		if (itemListOfVendors.size() > 0) {
			shortby = Double.parseDouble(itemListOfVendors.get(0)
					.getProductVendorMov());
		}
		for (int i = 0; i < itemListOfVendors.size(); i++) {
			CartDaoBean cartDaoBean = itemListOfVendors.get(i);
			if (cartDaoBean.getProductIsChecked()) {
				price = Double.parseDouble(cartDaoBean.getProductPrice())
						* Double
								.parseDouble(cartDaoBean .getProductQuantity());
				shortby = shortby - price;
			}
		}
		if (shortby <= 0) {
			isMOVSufficient = true;
		}
		return isMOVSufficient;
	}

	/**
	 * True when no item in the list is ticked, including an empty list.
	 */
	private boolean hasAllItemRemovedOfAVendor(
			List<CartDaoBean> itemListOfVendors) {
		boolean isAllItemsUncheckedForThisVendor = false;
		int uncheckedItemCount = 0;
		for (int i = 0; i < itemListOfVendors.size(); i++) {
			CartDaoBean cartDaoBean = itemListOfVendors.get(i);
			if (!cartDaoBean.getProductIsChecked()) {
				uncheckedItemCount = uncheckedItemCount + 1;
			}
		}
		if (uncheckedItemCount == itemListOfVendors.size()) {
			isAllItemsUncheckedForThisVendor = true;
		}
		return isAllItemsUncheckedForThisVendor;
	}

	/**
	 * Returns one list per vendor in arrayListVendor order, holding the same bean objects as
	 * arrayListCart. A vendor without items gets an empty list, so group j lines up with vendor j.
	 */
	private List<List<CartDaoBean>> getVendorAndTheirItemList() {
		List<List<CartDaoBean>> listOfItemListOfVendors = new ArrayList<List<CartDaoBean>>();
		try {

			if (arrayListVendor.size() > 0) {
				List<CartDaoBean> itemListOfVendors = new ArrayList<CartDaoBean>();
				for (int j = 0; j < arrayListVendor.size(); j++) {
					itemListOfVendors = new ArrayList<CartDaoBean>();
					String vid = arrayListVendor.get(j).getVendorId();
					for (int i = 0; i < arrayListCart.size(); i++) {
						if (vid.equalsIgnoreCase(arrayListCart.get(i)
								.getProductVendorId())) {
							itemListOfVendors.add(arrayListCart.get(i));
						}
					}
					listOfItemListOfVendors.add(itemListOfVendors);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return listOfItemListOfVendors;
	}

	/**
	 * The subtotal sums price × quantity of ticked items and is kept in mSubtotalprice. The
	 * delivery fee from calculateFinalDeliveryFees is shown separately, and the total label shows
	 * the subtotal. The checkout bar turns red when all vendors pass their minimum and something
	 * is ticked, otherwise grey.
	 */
	private void calculateSubtotalAndFinalPriceOfCart() {
		int deliveryPrice = 0;
		double finalPrice = 0;
		double subtotalprice = 0;
		try {

			for (int i = 0; i < arrayListCart.size(); i++) {
				if (arrayListCart.get(i).getProductIsChecked()) {
					subtotalprice += (Double.parseDouble(arrayListCart.get(i)
							.getProductPrice()) * Double
							.parseDouble(arrayListCart.get(i)
									.getProductQuantity()));
				}
			}
			mSubtotalprice = subtotalprice;

			deliveryPrice = calculateFinalDeliveryFees(false);

			finalPrice = subtotalprice;

			mSubTotalTextView.setText(getString(R.string.label_rupeessymbol)
					+ subtotalprice + "");
			mDeliveryFeeTextView.setText(getString(R.string.label_rupeessymbol)
					+ deliveryPrice + "");
			mTotalPriceTextView.setText(getString(R.string.label_rupeessymbol)
					+ finalPrice + "");

			if (checkForAllVendorItemsSelection()
					&& checkIfAtLeastOneItemsIsSelected()) {
				if (arrayListVendor.size() > 0) {
					mCheckOutButtonLayout.setBackgroundColor(Color
							.parseColor("#F15860"));
					mCheckOutButtonLayout.setEnabled(true);
				}
			} else {
				mCheckOutButtonLayout.setBackgroundColor(Color
						.parseColor("#BBBBBB"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Looks only among ticked items for a name equal ignoring case; unticked items with that name
	 * do not count.
	 */
	public boolean chekItemName(String name) {

		boolean isItemFound = false;
		for (int i = 0; i < arrayListCart.size(); i++) {
			if (arrayListCart.get(i).getProductIsChecked()) {
				if (name.equalsIgnoreCase(arrayListCart.get(i)
						.getProductName())) {
					isItemFound = true;
					break;
				}
			}
		}
		return isItemFound;
	}

	/**
	 * Stops at the first ticked item; an empty cart gives false.
	 */
	private boolean checkIfAtLeastOneItemsIsSelected() {
		boolean isAtLeastOneItemSelected = false;
		for (int i = 0; i < arrayListCart.size(); i++) {
			if (arrayListCart.get(i).getProductIsChecked()) {
				isAtLeastOneItemSelected = true;
				break;
			}
		}
		return isAtLeastOneItemSelected;
	}

	/**
	 * With false, adds the first item's shipping amount of each vendor that has a ticked item,
	 * treating empty text as 0. When any item is ticked, it then adds the convenience charge
	 * truncated to int. Truncation happens at each step, so shipping 20.7 then 10.6 give 20 then
	 * 30. Vendor A with shipping 20 and a ticked item, vendor B with nothing ticked, and charge
	 * "15.5" give 35.
	 */
	private int calculateFinalDeliveryFees(boolean isConvenienceCharge) {

		int deliveryPrice = 0;
		try {
			List<List<CartDaoBean>> listOfItemListOfVendors = getVendorAndTheirItemList();
			int deselectedVendorCount = 0;
			if (listOfItemListOfVendors.size() > 0) {

				for (int j = 0; j < listOfItemListOfVendors.size(); j++) {
					List<CartDaoBean> itemListOfVendors = listOfItemListOfVendors
							.get(j);
					boolean isAllItemsUncheckedForThisVendor = hasAllItemRemovedOfAVendor(itemListOfVendors);

					if (isAllItemsUncheckedForThisVendor) {
						deselectedVendorCount = deselectedVendorCount + 1;
					} else {
						if (itemListOfVendors.size() > 0) {
							try {
								String amount = itemListOfVendors.get(0)
										.getShippingAmount();
								if (amount.equals("")) {
									amount = "0";
								}
								deliveryPrice = (int) (deliveryPrice + Double
										.parseDouble(amount));
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				}
				try {
					if (arrayListCart.size() > 0) {
						if (isAtLestOneItemCheckedInCart()) {
							int convenienceCharge = (int) Double
									.parseDouble(mConvenienceCharge);
							int selectedVendorCount = listOfItemListOfVendors
									.size() - deselectedVendorCount;
							if (isConvenienceCharge) {
								deliveryPrice = selectedVendorCount;
							}
							else {
								deliveryPrice = deliveryPrice
										+ convenienceCharge;
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return deliveryPrice;
	}

	/**
	 * Same test as checkIfAtLeastOneItemsIsSelected, but scans the whole list.
	 */
	private boolean isAtLestOneItemCheckedInCart() {
		boolean checked = false;
		for (int i = 0; i < arrayListCart.size(); i++) {
			if (arrayListCart.get(i).getProductIsChecked()) {
				checked = true;
			}
		}
		return checked;
	}

	/**
	 * Plain holder for a vendor id and name.
	 */
	private class vendorTag {
		private String vendor_id, vendor_name;

		public String getVendor_id() {
			return vendor_id;
		}

		public void setVendor_id(String vendor_id) {
			this.vendor_id = vendor_id;
		}

		public String getVendor_name() {
			return vendor_name;
		}

		public void setVendor_name(String vendor_name) {
			this.vendor_name = vendor_name;
		}
	}

	/**
	 * Builds a focusable popup 180 px wide whose list shows "1" through count; a count of 0 gives
	 * an empty list. The new popup replaces mPopupWindow, which the quantity tap then shows.
	 */
	public PopupWindow createPopupView(int count) {
		List<String> countList = new ArrayList<String>();
		for (int i = 0; i < count; i++) {
			countList.add(i + 1 + "");
		}

		PopupWindow popupWindow = new PopupWindow(this);
		String[] popUpContents = new String[countList.size()];
		countList.toArray(popUpContents);

		// List of quantities shown in the popup
		ListView listViewCounterPopup = new ListView(this);
		listViewCounterPopup
				.setBackgroundResource(R.drawable.popup_rect_border);
		listViewCounterPopup.setAdapter(counterAdapter(popUpContents));

		// Set list item's click listener
		listViewCounterPopup
				.setOnItemClickListener(new counterPopupDropdownOnItemClickListener());

		popupWindow.setFocusable(true);
		popupWindow.setWidth(180);
		popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

		popupWindow.setContentView(listViewCounterPopup);

		this.mPopupWindow = popupWindow;
		return popupWindow;
	}

	/**
	 * Each row is a new TextView tagged with position + 1, the quantity it shows. The click
	 * listener reads this tag back instead of the position.
	 */
	private ArrayAdapter<String> counterAdapter(String[] counts) {

		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_list_item_1, counts) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {

				// get item from adapter
				String item = getItem(position);

				// set item into TextView
				TextView listItem = new TextView(AddToCartActivity.this);
				listItem.setText(item);
				listItem.setTag(position + 1);

				listItem.setTextSize(25);
				listItem.setPadding(25, 15, 15, 15);
				listItem.setTextColor(Color.BLACK);

				return listItem;
			}
		};

		return adapter;
	}

	/**
	 * On a tap, fades the row in over 10 ms and passes on its tag, the chosen quantity, so the
	 * third row gives 3.
	 */
	public class counterPopupDropdownOnItemClickListener implements
			AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
			// Apply the fade effect
			Animation fadeInAnimation = AnimationUtils.loadAnimation(
					v.getContext(), android.R.anim.fade_in);
			fadeInAnimation.setDuration(10);
			v.startAnimation(fadeInAnimation);

			// retrieve the index which assigned to TextView
			Integer selectedItemTag = (Integer) v.getTag();
			handleValuesForPopupOptionClick(selectedItemTag);
		}
	}

	/**
	 * Request code for the add-more screen, matched in onActivityResult.
	 */
	private static int ADD_MORE_REQUEST_CODE = 238;

	/**
	 * Applies a picked quantity to the quantity view tapped last, updating its text, its tagged
	 * bean and the database. It then recomputes short-by and totals, with that view serving as
	 * both tag source and quantity.
	 */
	protected void handleValuesForPopupOptionClick(int index) {
		try {
			mPopupWindow.dismiss();
			mQuantityTextView.setText(index + "");

			CartDaoBean cartDaoBean = (CartDaoBean) mQuantityTextView
					.getTag(R.id.TAG_SEVENTH_ID);
			cartDaoBean.setProductQuantity(index + "");
			mQuantityTextView.setTag(
					R.id.TAG_SEVENTH_ID, cartDaoBean);
			cartDao.updateProductFromCart(cartDaoBean.getProductId(),
					cartDaoBean.getProductQuantity());

			setChangeInMOVAndShortByValue(mQuantityTextView, mQuantityTextView,
					true);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only a successful return from the add-more screen redraws the cart from the database.
		if (requestCode == ADD_MORE_REQUEST_CODE) {
			if (resultCode == RESULT_OK) {
				setDynamicVendorListScrollview();
			}
		}
	}

}
