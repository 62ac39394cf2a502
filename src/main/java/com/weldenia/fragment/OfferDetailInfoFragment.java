/*
 * Shows the details of one offered item, fetched from the GET_ITEMS_DETAILS_URL service using the
 * item_id argument, and lets the user add it to the cart in a chosen quantity. onViewCreated wires
 * the buttons and starts the request, and the reply is parsed with Gson into the result field,
 * which the vendor page, review and cart actions read. The add-to-cart button opens a popup list
 * of quantities from 1 up to the stock, capped at 10. A picked quantity is written into result and
 * saved through CartDao and VendorDao. Offline or failed requests show a retry view, and a review
 * written in WriteReviewActivity is forwarded to page 1 of OfferDetailActivity's pager.
 */
package com.weldenia.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.prinovan.weldenia.R;
import com.google.gson.Gson;
import com.weldenia.activity.OfferDetailActivity;
import com.weldenia.activity.VendorCategoryActivity;
import com.weldenia.activity.ViewOtherSellersActivity;
import com.weldenia.activity.WriteReviewActivity;
import com.weldenia.adapter.ProductDetailAdapter;
import com.weldenia.beans.getitemdetails.GetItemDetailBeanResponse;
import com.weldenia.beans.getitemdetails.GetItemDetailBeanResult;
import com.weldenia.database.CartDao;
import com.weldenia.database.VendorDao;
import com.weldenia.network.CallBackListener;
import com.weldenia.network.WebServiceAsynTask;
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

public class OfferDetailInfoFragment extends Fragment {

	private ImageView productPlaceholder, offerDetailAbovePlaceholder;

	private PopupWindow mPopupWindow;
	private TextView mRatingTextView;
	private TextView viewOtherSellers;
	private ViewPager mPager;
	private RoundedImageViewWithBorder vendorImage;
	private ScrollView mParentScrollview;

	private Activity mActivity;
	/**
	 * Holds the capped stock from the last successful reply and is 0 before that, so an early tap
	 * on add-to-cart shows an empty quantity list.
	 */
	private int mFirstVendorAvailableStock;
	private ProgressBar mProgressBar;

	private LinearLayout container;
	/**
	 * Replaced by each detail reply; callAddToCartAction does nothing while it is null.
	 */
	private GetItemDetailBeanResult result;
	private String itemId;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_offer_detail, null);

	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// Created here so that they exist before any quantity can be picked from the popup.
		cartDao = new CartDao(mActivity);
		vendorDao = new VendorDao(mActivity);

		mParentScrollview = (ScrollView) view.findViewById(R.id.offer_detail_info_scrollview);
		// Stays hidden until a reply with a result fills the details, so a partly filled screen is
		// not shown.
		mParentScrollview.setVisibility(View.GONE);

		// The progress bar is looked up with an ID from com.luminous.pick.R rather than the app's
		// own R.
		mProgressBar = (ProgressBar) view.findViewById(com.luminous.pick.R.id.progressBar);
		mPager = (ViewPager) view.findViewById(R.id.offer_detail_viewpager);
		container = (LinearLayout) view.findViewById(R.id.container);

		productPlaceholder = (ImageView) view.findViewById(R.id.offer_detail_placeholder_image);
		offerDetailAbovePlaceholder = (ImageView) view.findViewById(R.id.offer_detail_above_placeholder);
		TextView writeReview = (TextView) view.findViewById(R.id.offer_detail_write_a_review);
		mRatingTextView = (TextView) view.findViewById(R.id.product_detail_rating);
		viewOtherSellers = (TextView) view.findViewById(R.id.product_detail_view_other_seller);
		vendorImage = (RoundedImageViewWithBorder) view.findViewById(R.id.vendor_image);

		viewOtherSellers.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// This click passes only itemId from the arguments, so it works before the detail
				// reply arrives.
				Intent intent = new Intent(mActivity, ViewOtherSellersActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("itemId", itemId);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});

		view.findViewById(R.id.product_detail_more_detail).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mActivity, VendorCategoryActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("vendor_id", result.getVendorId());
				bundle.putString("vendor_name", result.getVendorName());
				bundle.putString("vendor_rating", result.getRating());
				bundle.putString("vendor_deliver_time", result.getDeliverTime());
				bundle.putString("vendor_mov", result.getMinOrderValue());
				bundle.putBoolean("is_registered", true);
				bundle.putString("vendor_supercategoryID", result.getSupercategory());
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});

		writeReview.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mActivity, WriteReviewActivity.class);
				intent.putExtra("vendor_id", result.getVendorId());
				// Request code 123 is what onActivityResult matches to forward the review result.
				startActivityForResult(intent, 123);
			}
		});

		view.findViewById(R.id.product_detail_add_to_cart).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The popup is rebuilt on every click from the last stored stock, then anchored
				// below the button with a pixel offset of -35, 8.
				createPopupView(mFirstVendorAvailableStock);
				mPopupWindow.showAsDropDown(v, -35, 8);
			}
		});

		// A missing arguments bundle throws inside this try and is swallowed, so no request is
		// started and the screen keeps only its hidden details.
		try {
			itemId = getArguments().getString("item_id");
			callWebservice();
		} catch (Exception e) {
		}
	}

	private void callWebservice() {

		// When offline, the retry view appears without the progress bar ever being shown.
		if (NetworkUtils.isNetworkAvailable(mActivity)) {
			JSONObject jsonObject = new JSONObject();
			try {
				jsonObject.put("itemId", itemId);

				mProgressBar.setVisibility(View.VISIBLE);

				callWebServiceForItemDetail(jsonObject);

			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			showRetryView();
		}
	}

	/**
	 * An empty view of type 3 is shown in the container. Its button hides the container and
	 * retries, which checks the network again.
	 */
	private void showRetryView() {
		new GetEmptyView(container, getActivity(), GetEmptyView.NO_INTERNET_CONNECTION) {
			@Override
			public void onClickEmptyView(int buttonFlag) {
				OfferDetailInfoFragment.this.container.setVisibility(View.GONE);
				OfferDetailInfoFragment.this.callWebservice();
			}
		};
	}

	private void callWebServiceForItemDetail(final JSONObject jsonObject) {
		WebServiceAsynTask serviceAsynTask = new WebServiceAsynTask(mActivity, new CallBackListener() {
			@Override
			public void taskFailed(String error) {
				mProgressBar.setVisibility(View.GONE);
				// The retry view is offered, as when offline.
				showRetryView();
			}

			@Override
			public void taskCompleted(String response) {

				System.out.println(response);
				Gson gson = new Gson();
				// The whole reply is mapped onto GetItemDetailBeanResponse, and only its result
				// part is kept.
				GetItemDetailBeanResponse itemDetailResponse = gson.fromJson(response, GetItemDetailBeanResponse.class);
				result = itemDetailResponse.getResult();
				// With a null result only the progress bar is hidden, and the details stay
				// invisible. A screen left before the reply has no fragment views to fill.
				if (result != null && isAdded()) {

					JDUtilityFunctions.setText(mActivity, R.id.offer_item_name, result.getItemName());
					JDUtilityFunctions.setText(mActivity, R.id.offer_total_price, getString(R.string.label_rupeessymbol) + " " + result.getPrice());
					JDUtilityFunctions.setText(mActivity, R.id.offer_product_description, result.getItemDescription());
					JDUtilityFunctions.setText(mActivity, R.id.product_detail_vendor_name, result.getVendorName());
					JDUtilityFunctions.setText(mActivity, R.id.product_detail_delivery_time,
							"Delivery Time " + result.getDeliverTime().trim() + " Min ");
					JDUtilityFunctions.setText(mActivity, R.id.product_detail_vendor_mov,
							"Minimum Order Value " + getString(R.string.label_rupeessymbol) + result.getMinOrderValue().trim());

					JDUtilityFunctions.setRatingColor(mActivity, result.getRating().trim(), mRatingTextView);

					// A count of "0" hides the link. The text is still set, for example to the
					// view_other_seller label followed by " (3)".
					if (result.getOtherVendorCount().equals("0")) {
						viewOtherSellers.setVisibility(View.GONE);
					}
					viewOtherSellers.setText(getString(R.string.view_other_seller) + " (" + result.getOtherVendorCount() + ")");

					try {
						// Example: stock "25" is capped to 10, giving entries 1 to 10, while "4"
						// gives 1 to 4. A non-numeric stock throws before either line runs, so the
						// earlier popup and stock stay unchanged.
						int count = Integer.parseInt(result.getAvailableStock());

						if (count > 10) {
							count = 10;
						}

						createPopupView(count);
						mFirstVendorAvailableStock = count;
					} catch (Exception e) {
						e.printStackTrace();
					}

					try {
						String photoText;

						// Produces "0 Photo", "1 Photo" or, for example, "3 Photos".
						if (result.getListImage().size() == 0 || result.getListImage().size() == 1) {
							photoText = result.getListImage().size() + " Photo";
						} else {
							photoText = result.getListImage().size() + " Photos";
						}
						JDUtilityFunctions.setText(mActivity, R.id.product_total_photos, photoText);

					} catch (Exception e) {
						e.printStackTrace();
					}

					ImageLoader imageLoader = JDUtilityFunctions.getImageLoader(mActivity);
					DisplayImageOptions imageOptions = JDUtilityFunctions.getDisplayImageOptionsInstanceWithPlaceHolder(R.drawable.small_image_place_holder);
					JDUtilityFunctions.setImage(imageLoader, imageOptions, result.getVendorImage(), vendorImage);

					ProductDetailAdapter adapter = new ProductDetailAdapter(mActivity, result.getListImage());

					mPager.setAdapter(adapter);
					
					// With no images, only the placeholder shows. Otherwise the pager shows and
					// both placeholder images are hidden.
					if (result.getListImage().size() == 0) {
						productPlaceholder.setImageResource(R.drawable.image_place_holder_bg);
						mPager.setVisibility(View.GONE);
					} else {
						mPager.setVisibility(View.VISIBLE);
						productPlaceholder.setVisibility(View.GONE);
						offerDetailAbovePlaceholder.setVisibility(View.GONE);
					}
					 
					mParentScrollview.setVisibility(View.VISIBLE);
					
				}
				// The spinner is hidden here whether or not the details were filled.
				mProgressBar.setVisibility(View.GONE);
			}
		}, JDConstants.GET_ITEMS_DETAILS_URL, jsonObject, false);

		serviceAsynTask.execute();

	}

	private void createPopupView(int count) {
		mPopupWindow = counterPopupWindow(count);
	}

	public PopupWindow counterPopupWindow(int count) {

		List<String> countList = new ArrayList<String>();

		// Builds entries "1" to count; a count of 0 or below gives an empty list.
		for (int i = 0; i < count; i++) {
			countList.add("" + (i + 1));
		}

		PopupWindow popupWindow = new PopupWindow(mActivity);

		// The popUpContents field is replaced on every build and handed to the adapter.
		popUpContents = new String[countList.size()];
		countList.toArray(popUpContents);

		ListView listViewCounterPopup = new ListView(mActivity);
		listViewCounterPopup.setBackgroundResource(R.drawable.popup_rect_border);
		listViewCounterPopup.setAdapter(counterAdapter(popUpContents));

		listViewCounterPopup.setOnItemClickListener(new counterPopupDropdownOnItemClickListener());

		popupWindow.setFocusable(true);

		// The width is in pixels; the height follows the list's content.
		popupWindow.setWidth(180);

		popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

		popupWindow.setContentView(listViewCounterPopup);

		return popupWindow;
	}

	private ArrayAdapter<String> counterAdapter(String counts[]) {

		ArrayAdapter<String> adapter = new ArrayAdapter<String>(mActivity, android.R.layout.simple_list_item_1, counts) {

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {

				String item = getItem(position);

				TextView listItem = new TextView(mActivity);

				listItem.setText(item);
				// Boxed as an Integer, which onItemClick casts back to get the quantity.
				listItem.setTag(position + 1);
				listItem.setTextSize(25f);
				listItem.setPadding(25, 15, 15, 15);
				listItem.setTextColor(Color.BLACK);
				return listItem;
			}
		};

		return adapter;
	}

	String[] popUpContents;
	CartDao cartDao;
	VendorDao vendorDao;

	protected void handleValuesForPopupOptionClick(int index) {
		try {
			// The popup is dismissed before saving. Any exception from either step is printed and
			// the pick is lost.
			mPopupWindow.dismiss();
			callAddToCartAction("" + index);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void callAddToCartAction(String quantity) {
		if (result != null) {
			result.setQuantity(quantity);

			// An item already in the cart is left as it is, and only a toast reports it.
			// insertVendor below runs in both cases.
			if (cartDao.checkItemAlreadyExistsInCartTable(result.getItemId())) {
				Toast.makeText(mActivity, R.string.product_already_exists_in_cart, Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(mActivity, R.string.product_added, Toast.LENGTH_SHORT).show();
				cartDao.insertProductInCart(result);
			}
			vendorDao.insertVendor(result);
		}
	}

	public class counterPopupDropdownOnItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> arg0, View v, int arg2, long arg3) {

			// A 10 ms fade-in serves as tap feedback on the chosen row.
			Animation fadeInAnimation = AnimationUtils.loadAnimation(v.getContext(), android.R.anim.fade_in);
			fadeInAnimation.setDuration(10);
			v.startAnimation(fadeInAnimation);

			// The tag holds the selected quantity (position + 1)
			Integer selectedItemTag = (Integer) v.getTag();
			handleValuesForPopupOptionClick(selectedItemTag);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the review request, once confirmed with RESULT_OK, is forwarded; other results are
		// ignored.
		if (requestCode == 123 && resultCode == Activity.RESULT_OK) {

			try {
				if (mActivity instanceof OfferDetailActivity) {

					SparseArray<Fragment> fragmentSparseArray = ((OfferDetailActivity) mActivity).getFragmentSparseArray();

					if (fragmentSparseArray != null && fragmentSparseArray.size() > 0) {
						// Entry 1 of the activity's sparse array is cast to
						// VendorDetailsReviewFragment, and the pager switches to page 1 before the
						// result is handed on. A wrong type or a missing entry throws into the
						// catch, which only prints it.
						VendorDetailsReviewFragment fragment = (VendorDetailsReviewFragment) fragmentSparseArray.get(1);
						((OfferDetailActivity) mActivity).mPager.setCurrentItem(1);
						fragment.onActivityResult(requestCode, resultCode, data);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

}
