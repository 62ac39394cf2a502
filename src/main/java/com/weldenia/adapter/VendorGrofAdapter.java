/*
 * Shows one list row per vendor from a caller-owned list of GetItemsShopBeanResult. Each row is
 * inflated once and then recycled, with its child views cached in a ShopViewHolder stored as the
 * view's tag. getView fills in the name, minimum order value with the rupee label, rating,
 * delivery time in minutes and the vendor image. The isItemWise value, set at construction or
 * through setIsItemWise, picks the row layout: "3" hides the order-value and delivery-time fields.
 */
package com.weldenia.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.prinovan.weldenia.R;
import com.weldenia.beans.getitemsforshop.GetItemsShopBeanResult;
import com.weldenia.utils.JDUtilityFunctions;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class VendorGrofAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<GetItemsShopBeanResult> arrayList;
	/**
	 * Holds the holder of the row most recently bound, so it is reassigned on every getView call.
	 */
	public ShopViewHolder viewHolder;
	private LayoutInflater mInflater;
	private ImageLoader imageLoader;
	private DisplayImageOptions imageOptions;
	/**
	 * Only the value "3" changes the row layout. The constructor always overwrites this default.
	 */
	private String isItemWise = "";

	/**
	 * Takes effect only for rows bound by later getView calls.
	 */
	public void setIsItemWise(String isItemWise) {
		this.isItemWise = isItemWise;
	}

	public VendorGrofAdapter(String isItemWise, Context context,
			ArrayList<GetItemsShopBeanResult> listVendorArrayList) {
		this.isItemWise = isItemWise;
		this.context = context;
		this.arrayList = listVendorArrayList;

		// The inflater, loader and image options are built once and shared by every row this
		// adapter binds.
		mInflater = LayoutInflater.from(this.context);
		imageLoader = JDUtilityFunctions.getImageLoader(context);
		imageOptions = JDUtilityFunctions
				.getDisplayImageOptionsInstanceWithPlaceHolder(R.drawable.small_image_place_holder);
	}

	public class ShopViewHolder {
		TextView vendorName;
		TextView vendorMov;
		TextView vendorRating;
		TextView vendorDeliverTime;
		ImageView productImage;
	}

	@Override
	public int getCount() {
		// Reads the size of the caller's list on each call, so changes to that list show up on the
		// next layout pass.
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

		// Only a row with no recycled view is inflated and gets its children looked up. A recycled
		// row reuses the holder found in its tag.
		if (convertView == null) {

			convertView = mInflater.inflate(R.layout.adapter_shop_grof, null);

			viewHolder = new ShopViewHolder();

			viewHolder.vendorName = (TextView) convertView
					.findViewById(R.id.adapter_shop_grof_text_vendor_name);
			viewHolder.vendorMov = (TextView) convertView
					.findViewById(R.id.adapter_shop_grof_text_vendor_mov);
			viewHolder.vendorRating = (TextView) convertView
					.findViewById(R.id.adapter_shop_grof_text_vendor_rating);
			viewHolder.vendorDeliverTime = (TextView) convertView
					.findViewById(R.id.adapter_shop_grof_text_vendor_delivery_time);
			viewHolder.productImage = (ImageView) convertView
					.findViewById(R.id.adapter_shop_grof_image_product);

			convertView.setTag(viewHolder);

		} else {
			viewHolder = (ShopViewHolder) convertView.getTag();
		}

		// If the list has shrunk below this position, the row is returned with whatever it showed
		// before.
		if (arrayList.size() > position) {

			viewHolder.vendorName.setText(arrayList.get(position)
					.getVendorName());

			// For a minimum order of 200, the text reads "MOV : " followed by the rupee label and
			// then 200.
			viewHolder.vendorMov.setText("MOV : "
					+ context.getString(R.string.label_rupeessymbol)
					+ arrayList.get(position).getMinOrderValue());

			viewHolder.vendorRating.setText("Rating "
					+ arrayList.get(position).getRating());

			viewHolder.vendorName.setText(arrayList.get(position)
					.getVendorName());

			viewHolder.vendorDeliverTime.setText(arrayList.get(position)
					.getDeliverTime() + " min");

			// A null or empty URL shows the placeholder, so a recycled row drops the image of the
			// vendor it showed before.
			if (arrayList.get(position).getVendorImage() != null
					&& !arrayList.get(position).getVendorImage().equals("")) {

				JDUtilityFunctions.setImage(imageLoader, imageOptions,
						arrayList.get(position).getVendorImage(),
						viewHolder.productImage);
			} else {
				JDUtilityFunctions.setImage(imageLoader, imageOptions, null,
						viewHolder.productImage);
			}

			// Visibility is set in both branches because a recycled row may come from a row bound
			// in the other mode. Gravity is set only in the "3" branch.
			if (isItemWise.equals("3")) {

				viewHolder.vendorMov.setVisibility(View.GONE);
				viewHolder.vendorDeliverTime.setVisibility(View.GONE);
				viewHolder.vendorRating.setGravity(Gravity.LEFT);
			} else {
				viewHolder.vendorMov.setVisibility(View.VISIBLE);
				viewHolder.vendorDeliverTime.setVisibility(View.VISIBLE);
			}

		}

		return convertView;
	}

}
