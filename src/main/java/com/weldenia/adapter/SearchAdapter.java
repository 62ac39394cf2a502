/*
 * Shows shop items from search results as RecyclerView rows, each with minus and plus buttons that
 * change the item's quantity in the local cart. onBindViewHolder reads the stored quantity through
 * getItemQuantity and uses setTagsForView to put the row's views, bean and current count as tags
 * on both buttons. A button click reaches manageQuantityButtonClick, which reads those tags back,
 * changes the count and redraws the row. It then hands the new count to callAddToCartAction, which
 * writes CartDao and VendorDao and refreshes the host activity's cart icon. Clicks elsewhere on a
 * row go to the listener set through setOnItemClickListener.
 */
package com.weldenia.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.prinovan.weldenia.R;
import com.weldenia.activity.HomeActivity;
import com.weldenia.activity.VendorDetailActivity;
import com.weldenia.beans.getitemdetails.GetItemDetailBeanResult;
import com.weldenia.beans.getitemdetails.GetItemDetailImageArrayBean;
import com.weldenia.beans.getitemsforshop.GetItemsShopBeanResult;
import com.weldenia.database.CartDao;
import com.weldenia.database.VendorDao;
import com.weldenia.utils.JDUtilityFunctions;
import com.weldenia.utils.RecyclerListClickListner;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class SearchAdapter extends RecyclerView.Adapter<SearchAdapter.ViewHolder> {

	private Context						context;

	ImageLoader							mImageLoader;
	DisplayImageOptions					mImageOptions;

	/**
	 * Static, so every SearchAdapter instance shares one listener and the last
	 * setOnItemClickListener call wins for all of them.
	 */
	private static RecyclerListClickListner				mRecyclerListClickListner;
	/**
	 * Copied into every bean built by parseItemIntoDetailBean, so it ends up in each cart row this
	 * adapter inserts.
	 */
	private String								mSuperCategoryID	= "0";

	/**
	 * Kept by reference, so clearData also empties the list the caller passed in.
	 */
	ArrayList<GetItemsShopBeanResult>	arrayList;

	public SearchAdapter(Activity context, ArrayList<GetItemsShopBeanResult> productListBean, String superCategory) {
		this.context = context;
		mSuperCategoryID = superCategory;
		arrayList = productListBean;
		mImageLoader = JDUtilityFunctions.getImageLoader(context);
		mImageOptions = JDUtilityFunctions
				.getDisplayImageOptionsInstanceWithPlaceHolder(R.drawable.small_image_place_holder);
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
		View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.adapter_shop_product_grof, viewGroup, false);
		return new ViewHolder(v);
	}

	@Override
	public void onBindViewHolder(ViewHolder viewHolder, int position) {

		viewHolder.productName.setText(arrayList.get(position).getItemName());
		viewHolder.productUnitPrice.setText(context.getString(R.string.label_rupeessymbol)
				+ arrayList.get(position).getPrice());
		// The row total starts at zero on every bind, even when the cart holds a quantity; only a
		// button click recomputes it.
		viewHolder.productPrice.setText(context.getString(R.string.label_rupeessymbol) + "0");
		viewHolder.quantityValue.setText("0");

		// Null and empty URLs both reach setImage as null.
		if (arrayList.get(position).getItemImageUrl() != null
				&& !arrayList.get(position).getItemImageUrl().equals("")) {
			JDUtilityFunctions.setImage(mImageLoader, mImageOptions, arrayList.get(position).getItemImageUrl(),
					viewHolder.productImage);
		} else {
			JDUtilityFunctions.setImage(mImageLoader, mImageOptions, null, viewHolder.productImage);
		}

		// The count shown comes from the cart table, not from the bean, so a row shows what an
		// earlier click stored.
		String quantity = getItemQuantity(arrayList.get(position).getItemId());
		viewHolder.quantityValue.setText(quantity);

		// Both buttons get the same price view, bean, count and quantity view, and each points to
		// the other, so whichever is clicked can keep its sibling's tags in step.
		setTagsForView(viewHolder.minusQuantity, viewHolder.productPrice, position, viewHolder.plusQuantity, quantity,
				viewHolder.quantityValue);
		setTagsForView(viewHolder.plusQuantity, viewHolder.productPrice, position, viewHolder.minusQuantity, quantity,
				viewHolder.quantityValue);
	}

	@Override
	public int getItemCount() {
		return arrayList.size();
	}

	class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
		TextView	productName, productUnitPrice, minusQuantity, quantityValue, plusQuantity, productPrice;
		ImageView	productImage;

		public ViewHolder(View itemView) {
			super(itemView);
			productName = (TextView) itemView.findViewById(R.id.adapter_shop_product_grof_text_product_name);
			productUnitPrice = (TextView) itemView.findViewById(R.id.adapter_shop_product_grof_text_unit_price);
			minusQuantity = (TextView) itemView.findViewById(R.id.adapter_shop_product_grof_text_quantity_minus);
			quantityValue = (TextView) itemView.findViewById(R.id.adapter_shop_product_grof_text_quantity_value);
			plusQuantity = (TextView) itemView.findViewById(R.id.adapter_shop_product_grof_text_quantity_plus);
			productPrice = (TextView) itemView.findViewById(R.id.adapter_shop_product_grof_text_product_price);
			productImage = (ImageView) itemView.findViewById(R.id.adapter_shop_product_grof_image_product);

			plusQuantity.setOnClickListener(this);
			minusQuantity.setOnClickListener(this);
			itemView.setOnClickListener(this);
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {


			case R.id.adapter_shop_product_grof_text_quantity_minus:
				manageQuantityButtonClick(1, v);
				break;

			case R.id.adapter_shop_product_grof_text_quantity_plus:
				manageQuantityButtonClick(2, v);
				break;

			// The only other registered view is the row itself, which reports its current adapter
			// position to the shared listener if one is set.
			default:
				if (mRecyclerListClickListner != null) {
					mRecyclerListClickListner.onItemClick(getAdapterPosition(), v);
				}
				break;
			}
		}
	}

	// Setting the recyclerclick Listener
	public void setOnItemClickListener(RecyclerListClickListner recyclerListClickListner) {
		mRecyclerListClickListner = recyclerListClickListner;
	}

	/*
	 * =========Public Methods for Adapter==============
	 */

	public void clearData() {
		// The size is read before clearing so the removal notice covers every old row; an empty
		// list sends no notice.
		int size = this.arrayList.size();
		if (size > 0) {
			this.arrayList.clear();
			notifyItemRangeRemoved(0, size);
		}

	}

	public void setDataset(ArrayList<GetItemsShopBeanResult> dataset) {
		this.arrayList = dataset;
		notifyDataSetChanged();
	}

	/*
	 * =========Private Methods for Internal Operations==============
	 */

	private void setTagsForView(View quantityButton, TextView productPrice, int position, TextView otherQuantityButton,
			String quantity, TextView quantityValue) {
		// Read back in manageQuantityButtonClick: TAG_FIRST_ID is the total view, TAG_SECOND_ID
		// the bean, TAG_THIRD_ID the other button, TAG_FORTH_ID the count string and TAG_FIFTH_ID
		// the count view.
		quantityButton.setTag(R.id.TAG_FIRST_ID, productPrice);
		quantityButton.setTag(R.id.TAG_SECOND_ID, arrayList.get(position));
		quantityButton.setTag(R.id.TAG_THIRD_ID, otherQuantityButton);
		quantityButton.setTag(R.id.TAG_FORTH_ID, quantity);
		quantityButton.setTag(R.id.TAG_FIFTH_ID, quantityValue);

	}

	/*
	 * Action method of the plus and minus quantity buttons
	 */
	private void manageQuantityButtonClick(int type, View view) {
		try {
			TextView priceTextView, otherTypeQuantityChangerTextView, quantityTextView;
			int quantity;

			String quantityValue;
			GetItemsShopBeanResult beanObject;
			priceTextView = (TextView) view.getTag(R.id.TAG_FIRST_ID);
			otherTypeQuantityChangerTextView = (TextView) view.getTag(R.id.TAG_THIRD_ID);
			quantityTextView = (TextView) view.getTag(R.id.TAG_FIFTH_ID);
			beanObject = (GetItemsShopBeanResult) view.getTag(R.id.TAG_SECOND_ID);
			quantityValue = (String) view.getTag(R.id.TAG_FORTH_ID);
			// The count comes from the tag, not the text view; a value that is not a number lands
			// in the catch below and the click changes nothing.
			quantity = Integer.parseInt(quantityValue);
			// Clamps the count to 0..10: at 0 minus stays 0 and at 10 plus stays 10, yet the row
			// is still redrawn and the cart written with that count.
			if (type == 1) {
				// minus quantity
				if (quantity > 0) {
					quantity--;
				}
			} else {
				// plus quantity
				if (quantity < 10) {
					quantity++;
				}
			}

			// Only a stored count outside 0..10 fails here; for example, with a cart quantity of
			// 12, plus keeps 12 and minus gives 11, and neither is written.
			if (quantity >= 0 && quantity <= 10) {

				// Price times count in double arithmetic, so a price of "25.5" at a count of 4
				// shows 102.0, and whole prices keep a ".0".
				String price = quantity * Double.parseDouble(beanObject.getPrice()) + "";
				priceTextView.setText(context.getString(R.string.label_rupeessymbol) + price);

				quantityTextView.setText(quantity + "");

				callAddToCartAction(beanObject, quantity);

				// The new count goes back onto both buttons so the next click on either starts
				// from it rather than from the bound value.
				otherTypeQuantityChangerTextView.setTag(R.id.TAG_SECOND_ID, beanObject);
				otherTypeQuantityChangerTextView.setTag(R.id.TAG_FORTH_ID, quantity + "");

				view.setTag(R.id.TAG_SECOND_ID, beanObject);
				view.setTag(R.id.TAG_FORTH_ID, quantity + "");

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Opens a fresh CartDao on each call and falls back to "0" when the item has no cart row.
	 */
	private String getItemQuantity(String itemId) {
		String quantity = "0";
		CartDao cartDao = new CartDao(context);
		boolean isExists = cartDao.checkItemAlreadyExistsInCartTable(itemId);
		if (isExists) {
			quantity = cartDao.getItemQuantity(itemId);
		}
		return quantity;
	}

	/*
	 * Add to cart action
	 */
	private void callAddToCartAction(GetItemsShopBeanResult beanResult, Integer quantity) {
		// Syncs the cart with the chosen quantity. Zero deletes an existing row, and the vendor
		// row goes too once hasProductsOfVendor reports false for that vendor. A new item with a
		// quantity above zero inserts both a product row and a vendor row.
		try {
			String itemId = beanResult.getItemId().toString();

			CartDao cartDao = new CartDao(context);
			VendorDao vendorDao = new VendorDao(context);

			// parseItemIntoDetailBean sets quantity "1"; it is replaced here with the chosen count
			// before any insert.
			GetItemDetailBeanResult detailBeanResult = parseItemIntoDetailBean(beanResult);
			detailBeanResult.setQuantity("" + quantity);

			// If the item has no row and the count is zero, neither table is touched.
			boolean isExists = cartDao.checkItemAlreadyExistsInCartTable(itemId);

			if (isExists) {
				if (quantity == 0) {
					cartDao.deleteProductFromCart(itemId);
					if (!cartDao.hasProductsOfVendor(beanResult.getVendorId())) {
						vendorDao.deleteVendorsFromCart(beanResult.getVendorId());
					}
				} else {
					cartDao.updateProductFromCart(itemId, "" + quantity);
				}
			} else if (quantity > 0) {
				cartDao.insertProductInCart(detailBeanResult);
				vendorDao.insertVendor(detailBeanResult);
			}

			// Only these two host activities get their cart icon refreshed; under any other host
			// the cart changes without an icon update.
			if (context instanceof HomeActivity) {
				((HomeActivity) context).mCustomActionbar.checkIconCartIcon();
			} else if (context instanceof VendorDetailActivity) {
				((VendorDetailActivity) context).mCustomActionbar.checkIconCartIcon();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/*
	 * Parsing GetItemsShopBeanResult item to GetItemDetailBeanResult setting
	 * logic
	 */

	private GetItemDetailBeanResult parseItemIntoDetailBean(GetItemsShopBeanResult beanResult) {
		// Copies list fields into the detail form the cart tables insert: the item name doubles as
		// the description, and the single image URL becomes a one-element image list.
		GetItemDetailBeanResult detailBeanResult = new GetItemDetailBeanResult();

		detailBeanResult.setAvailableStock(beanResult.getAvailableStock());
		detailBeanResult.setDeliverTime(beanResult.getDeliverTime());
		detailBeanResult.setIsFetured(beanResult.getIsFetured());
		detailBeanResult.setItemDescription(beanResult.getItemName());
		detailBeanResult.setItemId(beanResult.getItemId());
		detailBeanResult.setItemName(beanResult.getItemName());

		GetItemDetailImageArrayBean getItemDetailImageArrayBean = new GetItemDetailImageArrayBean();
		getItemDetailImageArrayBean.setItemImageUrl(beanResult.getItemImageUrl());
		ArrayList<GetItemDetailImageArrayBean> imageArray = new ArrayList<GetItemDetailImageArrayBean>();
		imageArray.add(getItemDetailImageArrayBean);
		detailBeanResult.setListImage(imageArray);

		detailBeanResult.setMinOrderValue(beanResult.getMinOrderValue());
		detailBeanResult.setPrice(beanResult.getPrice());
		detailBeanResult.setQuantity("1");
		detailBeanResult.setRating(beanResult.getRating());
		detailBeanResult.setShippingAmount(beanResult.getShippingAmount());
		detailBeanResult.setVendorId(beanResult.getVendorId());
		detailBeanResult.setVendorName(beanResult.getVendorName());
		detailBeanResult.setSupercategory(mSuperCategoryID);

		return detailBeanResult;
	}

}
