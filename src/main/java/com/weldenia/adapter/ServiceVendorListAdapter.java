/*
 * Fills a grid of vendors for a chosen service, showing each vendor's image, name, price and
 * rating. The first cell is given a different height from the rest, applied to its container,
 * image and overlay image alike. Cells are recycled through a holder kept as the view's tag.
 */
package com.weldenia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.prinovan.weldenia.R;
import com.weldenia.beans.getservicevendor.GetServiceVendorsBeanResult;
import com.weldenia.utils.JDUtilityFunctions;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class ServiceVendorListAdapter extends BaseAdapter {
	/**
	 * Scratch reference to the holder of the cell getView is filling.
	 */
	ViewHolder								viewHolder;
	private LayoutInflater					mInflater;
	private Context							context;
	private ArrayList<GetServiceVendorsBeanResult>	arrayList;
	private ImageLoader imageLoader;

	private DisplayImageOptions imageOptions;

	public ServiceVendorListAdapter(Context context,ArrayList<GetServiceVendorsBeanResult> arrayList) {
		this.context = context;
		this.arrayList = arrayList;
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		imageLoader = JDUtilityFunctions.getImageLoader(context);
		imageOptions = JDUtilityFunctions
				.getDisplayImageOptionsInstanceWithPlaceHolder(R.drawable.small_image_place_holder);
	}

	@Override
	public int getCount() {
		// Unlike ServiceAdapter, there is no guard here, so a null list throws.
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
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.gridview_selected_service_list, null);
			viewHolder = new ViewHolder();
			viewHolder.layout = (FrameLayout) convertView.findViewById(R.id.gridview_selected_service_list_layout);
			viewHolder.mImage = (ImageView) convertView.findViewById(R.id.gridview_selected_service_list_cell_image);
			viewHolder.mAboveImagePlaceHolder = (ImageView) convertView.findViewById(R.id.above_place_holder);
			viewHolder.itemPrice = (TextView) convertView
					.findViewById(R.id.gridview_selected_service_list_cell_product_amount);
			viewHolder.vendorName = (TextView) convertView
					.findViewById(R.id.gridview_selected_service_list_cell_product_name);
			viewHolder.isFeatured = (TextView) convertView
					.findViewById(R.id.gridview_selected_service_list_cell_is_featured);
			
			viewHolder.vendorRating = (TextView) convertView.findViewById(R.id.service_vendor_rating);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// Heights come from two dimension resources: shop_home_cell_one_layout_height for position
		// 0 and shop_home_cell_two_layout_height for every other position.
		if (position == 0) {

			int firstCellHeight = (int) context.getResources().getDimension(R.dimen.shop_home_cell_one_layout_height);

			FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, firstCellHeight);
			// One params object is set on all three views so the image and its overlay match the
			// cell height. The else branch must reset them too, or a recycled first cell would
			// keep its first-cell height at another position.
			viewHolder.layout.setLayoutParams(param);
			viewHolder.mImage.setLayoutParams(param);
			viewHolder.mAboveImagePlaceHolder.setLayoutParams(param);

		} else {

			int cellHeight = (int) context.getResources().getDimension(R.dimen.shop_home_cell_two_layout_height);

			FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
					cellHeight);
			viewHolder.layout.setLayoutParams(param);
			viewHolder.mImage.setLayoutParams(param);
			viewHolder.mAboveImagePlaceHolder.setLayoutParams(param);
		}

		// The text is the currency symbol, a space and the raw price string, so a price of "0"
		// shows as the symbol followed by " 0".
		viewHolder.itemPrice.setText(context.getString(R.string.label_rupeessymbol) + " "
				+ arrayList.get(position).getVendorPrice());

		if (arrayList.get(position).getVendorPrice().isEmpty() || arrayList.get(position).getVendorPrice().equals("0")) {
			viewHolder.itemPrice.setVisibility(View.VISIBLE);
		} else {
			viewHolder.itemPrice.setVisibility(View.VISIBLE);
		}

		viewHolder.vendorName.setText(arrayList.get(position).getVendorName());

		// The trim means a speciality made only of spaces counts as empty.
		if (arrayList.get(position).getVendorSpeciality().trim().isEmpty()) {
			viewHolder.isFeatured.setVisibility(View.GONE);
		} else {
			viewHolder.isFeatured.setVisibility(View.GONE);
		}

		viewHolder.isFeatured.setText(arrayList.get(position).getVendorSpeciality());
		// The rating is shown as its raw value after the word "Rating ".
		viewHolder.vendorRating.setText("Rating " + arrayList.get(position).getVendorRating());

		// Set on every call because a recycled cell still shows the previous vendor's image.
		JDUtilityFunctions.setImage(imageLoader, imageOptions, arrayList.get(position).getVendorImage(), viewHolder.mImage);

		return convertView;
	}

	/**
	 * Holds the views looked up once when a cell is inflated.
	 */
	public class ViewHolder {
		FrameLayout	layout;
		ImageView	mAboveImagePlaceHolder;
		ImageView	mImage;
		TextView	itemPrice;
		TextView	vendorName;
		TextView	isFeatured;
		public TextView	vendorRating;
	}
}
