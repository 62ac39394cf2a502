/*
 * Lists categories in the shop row layout, showing each category's name with its subcategory names
 * joined by commas in the second text view. The rating, delivery time and image views of that
 * layout are hidden on every bind. The holder is kept as the view's tag for recycling.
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
import com.weldenia.beans.getcategory.GetCategoryBeanListCategory;
import com.weldenia.beans.getcategory.GetCategoryBeanListSubCategory;

import java.util.ArrayList;

public class VendorCategoryAdapter extends BaseAdapter {

	private LayoutInflater					mInflater;
	private Context							context;
	/**
	 * Public and overwritten on each getView call, so it only points at the last cell filled.
	 */
	public ShopViewHolder							viewHolder;
	
	ArrayList<GetCategoryBeanListCategory>	mCategoryBeanResponse;

	public VendorCategoryAdapter(Context context, ArrayList<GetCategoryBeanListCategory> categoryBeanResponse) {
		this.context = context;
		mCategoryBeanResponse = categoryBeanResponse;
		mInflater = LayoutInflater.from(context);

	}

	@Override
	public int getCount() {
		return mCategoryBeanResponse.size();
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
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.adapter_shop_grof, null);
			viewHolder = new ShopViewHolder();
			viewHolder.vendorName = (TextView) convertView.findViewById(R.id.adapter_shop_grof_text_vendor_name);
			viewHolder.vendorMov = (TextView) convertView.findViewById(R.id.adapter_shop_grof_text_vendor_mov);
			viewHolder.vendorRating = (TextView) convertView.findViewById(R.id.adapter_shop_grof_text_vendor_rating);
			viewHolder.vendorDeliverTime = (TextView) convertView
					.findViewById(R.id.adapter_shop_grof_text_vendor_delivery_time);
			viewHolder.productImage = (ImageView) convertView.findViewById(R.id.adapter_shop_grof_image_product);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ShopViewHolder) convertView.getTag();
		}

		try {

			// Guards the index; a position past the end of the list leaves the recycled cell's old
			// text in place.
			if (mCategoryBeanResponse.size() > position) {
				GetCategoryBeanListCategory categoryBean = mCategoryBeanResponse.get(position);
				viewHolder.vendorName.setText(categoryBean.getCategoryName());

				// Cast to ArrayList; a null list or another List type ends in the catch below, and
				// the cell keeps whatever a recycled view held.
				ArrayList<GetCategoryBeanListSubCategory> subCategoriesBean = (ArrayList<GetCategoryBeanListSubCategory>) categoryBean
						.getListSubCategory();

				String subCategoryString = "";
				// Joins the names with ", " and no trailing separator, so Rice and Dal give "Rice,
				// Dal", and no subcategories give an empty string.
				for (int j = 0; j < subCategoriesBean.size(); j++) {
					if (j == 0) {
						subCategoryString = subCategoriesBean.get(j).getSubCategoryName();
					} else {
						subCategoryString = subCategoryString + ", " + subCategoriesBean.get(j).getSubCategoryName();
					}
				}

				viewHolder.vendorMov.setText(subCategoryString);
				// Hidden on every bind; nothing in this adapter makes these views visible again.
				viewHolder.vendorRating.setVisibility(View.GONE);
				viewHolder.vendorDeliverTime.setVisibility(View.GONE);
				viewHolder.productImage.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return convertView;
	}

	public class ShopViewHolder {
		TextView	vendorName, vendorMov, vendorDeliverTime, vendorRating;
		ImageView	productImage;

	}

}
