/*
 * Lists a vendor's products, showing per row the name, unit price, current cart quantity and line
 * total, with minus and plus buttons. getView reads the quantity from the cart table and stores
 * per-button state in keyed view tags through setTagsForView. A click in manageQuantityButtonClick
 * reads those tags back, clamps the new quantity to 0..10 and writes it through
 * callAddToCartAction. That method inserts, updates or deletes cart and vendor rows, then
 * refreshes the cart icon. After each accepted click, both buttons' tags and the activity's bottom
 * price are updated, so the tags stay the source for the next click.
 */
package com.weldenia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.prinovan.weldenia.R;
import com.weldenia.activity.HomeActivity;
import com.weldenia.activity.WeldeNiaApplication;
import com.weldenia.activity.VendorDetailActivity;
import com.weldenia.beans.getitemdetails.GetItemDetailBeanResult;
import com.weldenia.beans.getitemdetails.GetItemDetailImageArrayBean;
import com.weldenia.beans.getitemsforshop.GetItemsShopBeanResult;
import com.weldenia.database.CartDao;
import com.weldenia.database.VendorDao;
import com.weldenia.utils.JDUtilityFunctions;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class VendorProductListAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<GetItemsShopBeanResult> arrayList;
	public ShopViewHolder viewHolder;
	private LayoutInflater mInflater;
	private ImageLoader imageLoader;
	private DisplayImageOptions imageOptions;
	/**
	 * Used after every accepted quantity change to recompute the total shown at the bottom of the
	 * vendor page.
	 */
	VendorDetailActivity vendorDetailActivity;
	/**
	 * Replaced by the constructor argument. It is copied into every detail bean built for the
	 * cart.
	 */
	private String mSuperCategoryID = "0";
	public VendorProductListAdapter(String superCategory, Context context,
			ArrayList<GetItemsShopBeanResult> listVendorArrayList,
			VendorDetailActivity vendorDetailActivity) {

		this.mSuperCategoryID = superCategory;
		this.context = context;
		this.arrayList = listVendorArrayList;

		mInflater = LayoutInflater.from(this.context);
		imageLoader = JDUtilityFunctions.getImageLoader(context);
		imageOptions = JDUtilityFunctions
				.getDisplayImageOptionsInstanceWithPlaceHolder(R.drawable.small_image_place_holder);
		this.vendorDetailActivity = vendorDetailActivity;
	}

	public class ShopViewHolder {
		TextView productName;
		TextView productUnitPrice;
		TextView minusQuantity;
		TextView quantityValue;
		TextView plusQuantity;
		TextView productPrice;
		ImageView productImage;
	}

	@Override
	public int getCount() {
		return arrayList.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		if (convertView == null) {

			convertView = mInflater.inflate(
					R.layout.adapter_shop_product_grof, null);

			viewHolder = new ShopViewHolder();

			viewHolder.productName = (TextView) convertView
					.findViewById(R.id.adapter_shop_product_grof_text_product_name);
			viewHolder.productUnitPrice = (TextView) convertView
					.findViewById(R.id.adapter_shop_product_grof_text_unit_price);
			viewHolder.minusQuantity = (TextView) convertView
					.findViewById(R.id.adapter_shop_product_grof_text_quantity_minus);
			viewHolder.quantityValue = (TextView) convertView
					.findViewById(R.id.adapter_shop_product_grof_text_quantity_value);
			viewHolder.plusQuantity = (TextView) convertView
					.findViewById(R.id.adapter_shop_product_grof_text_quantity_plus);
			viewHolder.productPrice = (TextView) convertView
					.findViewById(R.id.adapter_shop_product_grof_text_product_price);
			viewHolder.productImage = (ImageView) convertView
					.findViewById(R.id.adapter_shop_product_grof_image_product);

			convertView.setTag(viewHolder);

		} else {
			viewHolder = (ShopViewHolder) convertView.getTag();
		}

		if (arrayList.size() > position) {

			viewHolder.productName.setText(arrayList.get(position)
					.getItemName());

			viewHolder.productUnitPrice.setText(context
					.getString(R.string.label_rupeessymbol)
					+ arrayList.get(position).getPrice());

			// Starts the total and quantity at zero, so if parsing the cart quantity fails below,
			// the row shows 0 rather than a recycled row's values.
			viewHolder.productPrice.setText(context
					.getString(R.string.label_rupeessymbol)
					+ 0);
			viewHolder.quantityValue.setText("0");
			if (arrayList.get(position).getItemImageUrl() != null
					&& !arrayList.get(position).getItemImageUrl().equals("")) {

				JDUtilityFunctions.setImage(imageLoader, imageOptions,
						arrayList.get(position).getItemImageUrl(),
						viewHolder.productImage);

			} else {
				viewHolder.productImage
						.setImageResource(R.drawable.small_image_place_holder);
			}

			// Gives "0" for an item not in the cart, otherwise the stored quantity string.
			String quantity = getItemQuantity(arrayList.get(position)
					.getItemId());
			viewHolder.quantityValue.setText(quantity);

			// Each button is tagged with the other button so a click can update both, as both must
			// carry the same quantity.
			setTagsForView(viewHolder.minusQuantity, viewHolder.productPrice,
					position, viewHolder.plusQuantity, quantity,
					viewHolder.quantityValue);

			setTagsForView(viewHolder.plusQuantity, viewHolder.productPrice,
					position, viewHolder.minusQuantity, quantity,
					viewHolder.quantityValue);

			try {

				// The multiplication runs before string concatenation. A quantity of "3" and a
				// price of "45.5" give "136.5", and 2 times "50" gives "100.0". A non-numeric
				// value is caught and leaves the zero total.
				String price = "" + Integer.parseInt(quantity)
						* Double.parseDouble(arrayList.get(position).getPrice());

				viewHolder.productPrice.setText(context
						.getString(R.string.label_rupeessymbol) + price);
			} catch (Exception e) {
				e.printStackTrace();
			}

			// The plain tag carries the position, kept apart from the keyed tags that hold the row
			// state.
			viewHolder.minusQuantity.setTag(position);
			viewHolder.minusQuantity.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					int pos = (Integer) v.getTag();
					manageQuantityButtonClick(1, v, pos);
				}
			});

			viewHolder.plusQuantity.setTag(position);
			viewHolder.plusQuantity.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					int pos = (Integer) v.getTag();
					manageQuantityButtonClick(2, v, pos);
				}
			});

		}

		return convertView;
	}



	/**
	 * Stores, under five keys, the total view, the item bean, the opposite button, the quantity as
	 * a string and the quantity view. manageQuantityButtonClick casts each one back by the same
	 * key.
	 */
	private void setTagsForView(View quantityButton, TextView priceTextView, int position,
			TextView otherQuantityButton, String quantityValue, TextView quantityTextView) {

		quantityButton.setTag(R.id.TAG_FIRST_ID, priceTextView);
		quantityButton.setTag(R.id.TAG_SECOND_ID, arrayList.get(position));
		quantityButton.setTag(R.id.TAG_THIRD_ID, otherQuantityButton);
		quantityButton.setTag(R.id.TAG_FORTH_ID, quantityValue);
		quantityButton.setTag(R.id.TAG_FIFTH_ID, quantityTextView);
	}


	/**
	 * Passes on VendorDao's answer, which gates adding an item while the global super category is
	 * "5".
	 */
	private boolean insertIntoTableOrNot(String vendorId) {
		VendorDao vendorDao = new VendorDao(context);

		if (vendorDao.isInsertIntoTableOrNot(vendorId)) {
			return true;
		} else {
			return false;
		}
	}

	// button 1 decreases the quantity, any other value increases it, kept within 0..10
	private void manageQuantityButtonClick(int button, View v, int position) {

		try {

			TextView priceTextView = (TextView) v
					.getTag(R.id.TAG_FIRST_ID);
			TextView otherTypeQuantityChangerTextView = (TextView) v
					.getTag(R.id.TAG_THIRD_ID);
			TextView quantityTextView = (TextView) v
					.getTag(R.id.TAG_FIFTH_ID);

			GetItemsShopBeanResult beanObject = (GetItemsShopBeanResult) v
					.getTag(R.id.TAG_SECOND_ID);
			String quantityValue = (String) v.getTag(R.id.TAG_FORTH_ID);

			// The quantity comes from the tag string, not from the visible text, so the tags must
			// be kept current after each change.
			int quantity = Integer.parseInt(quantityValue);

			if (button == 1) {

				// At a limit the value stays the same, for example 10 plus stays 10, but the cart
				// write and the price update still run with that value.
				if (quantity > 0) {
					quantity--;
				}
			} else {

				if (quantity < 10) {

					quantity++;
				}
			}

			if (quantity >= 0 && quantity <= 10) {

				// The check uses the application-wide super category, not this adapter's
				// mSuperCategoryID. A refusal shows a toast and leaves the tags, text and cart
				// unchanged.
				if (WeldeNiaApplication.getInstance().getSuperCategoryID()
						.equalsIgnoreCase("5")
						&& !insertIntoTableOrNot(arrayList.get(position)
								.getVendorId())) {
					JDUtilityFunctions
							.showToastMessage(context,
									"You have to add only one vendor items at a time");
				} else {

					String price = ""
							+ quantity
							* Double.parseDouble(beanObject.getPrice());

					priceTextView.setText(context
							.getString(R.string.label_rupeessymbol) + price);

					quantityTextView.setText(""+quantity);
					callAddToCartAction(beanObject, quantity);
					// Both buttons get the new quantity string. Otherwise the opposite button's
					// next click would start from the old value and undo this change.
					otherTypeQuantityChangerTextView.setTag(
							R.id.TAG_SECOND_ID, beanObject);
					otherTypeQuantityChangerTextView.setTag(
							R.id.TAG_FORTH_ID, "" + quantity);

					v.setTag(R.id.TAG_SECOND_ID, beanObject);
					v.setTag(R.id.TAG_FORTH_ID, "" + quantity);
					
					vendorDetailActivity.setPriceAtBottomOfPage();

				}

			}

		} catch (Exception e) {
			e.printStackTrace();

		}
	}

	private String getItemQuantity(String itemId) {
		String quantity = "0";
		CartDao cartDao = new CartDao(context);
		boolean isExists = cartDao.checkItemAlreadyExistsInCartTable(itemId);
		if (isExists) {
			quantity = cartDao.getItemQuantity(itemId);
		}

		return quantity;

	}
	
	
	/**
	 * Syncs one item with the cart. An existing item is deleted at quantity 0 or updated
	 * otherwise. A new item is inserted, together with its vendor, only when the quantity is above
	 * 0. For example, minus at 0 on an item not in the cart writes nothing.
	 */
	private void callAddToCartAction(GetItemsShopBeanResult beanResult,Integer quantity){

		try {

			String itemId = beanResult.getItemId().toString();
			CartDao cartDao = new CartDao(context);
			VendorDao vendorDao = new VendorDao(context);

			GetItemDetailBeanResult detailBeanResult = parseItemIntoDetailBean(beanResult);
			// The bean's quantity is replaced with the clicked value before any insert uses it.
			detailBeanResult.setQuantity(""+quantity);

			boolean isExists = cartDao.checkItemAlreadyExistsInCartTable(itemId);
			if (isExists) {

				if (quantity==0) {

					cartDao.deleteProductFromCart(itemId);
					// The vendor row is removed when hasProductsOfVendor reports false for that
					// vendor after the item delete.
					if (!cartDao.hasProductsOfVendor(beanResult.getVendorId())) {

						vendorDao.deleteVendorsFromCart(beanResult.getVendorId());
					}
				} else {
					cartDao.updateProductFromCart(itemId, ""+quantity);
				}
			} else {

				if (quantity>0) {
					cartDao.insertProductInCart(detailBeanResult);
					vendorDao.insertVendor(detailBeanResult);
				}
			}
			
			// The icon is refreshed only when the context is one of these two activities. Any
			// other context is left as is.
			if (context instanceof HomeActivity) {
				
				((HomeActivity) context).mCustomActionbar.checkIconCartIcon();
			} else if (context instanceof VendorDetailActivity) {
				((VendorDetailActivity) context).mCustomActionbar.checkIconCartIcon();
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	
	}


	/**
	 * The description is filled with the item name, and the single image URL becomes a one-entry
	 * list. The quantity "1" set here is overwritten by callAddToCartAction before insert.
	 */
	private GetItemDetailBeanResult parseItemIntoDetailBean(GetItemsShopBeanResult beanResult) {

		GetItemDetailBeanResult detailBeanResult = new GetItemDetailBeanResult();
		detailBeanResult.setAvailableStock(beanResult.getAvailableStock());
		detailBeanResult.setDeliverTime(beanResult.getDeliverTime());
		detailBeanResult.setIsFetured(beanResult.getIsFetured());
		detailBeanResult.setItemDescription(beanResult.getItemName());
		detailBeanResult.setItemId(beanResult.getItemId());
		detailBeanResult.setItemName(beanResult.getItemName());

		GetItemDetailImageArrayBean getItemDetailImageArrayBean = new GetItemDetailImageArrayBean();
		getItemDetailImageArrayBean.setItemImageUrl(beanResult.getItemImageUrl());
		ArrayList<GetItemDetailImageArrayBean> imageArray = new ArrayList<>();
		imageArray.add(getItemDetailImageArrayBean);
		detailBeanResult.setListImage(imageArray);
		detailBeanResult.setMinOrderValue(beanResult.getMinOrderValue());
		detailBeanResult.setPrice(beanResult.getPrice());
		detailBeanResult.setQuantity("1");
		detailBeanResult.setRating(beanResult.getRating());
		detailBeanResult.setShippingAmount(beanResult.getShippingAmount());
		detailBeanResult.setVendorId(beanResult.getVendorId());
		detailBeanResult.setVendorName(beanResult.getVendorName());
		// Takes the category from this adapter's constructor, not from the application instance.
		detailBeanResult.setSupercategory(mSuperCategoryID);

		return detailBeanResult;

	}

}
