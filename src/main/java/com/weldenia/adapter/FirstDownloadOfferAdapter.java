/*
 * Shows offer rows with name, description and coupon code, and lets the user pick a coupon through
 * a tappable label whose left icon follows the offer's selected flag. Taps are handed to the
 * ItemSelecedListener by row position. notifyMe swaps in a new list and redraws, so the icons
 * follow whatever selected flags that list carries. Rows are recycled through a ViewHolder stored
 * in each view's tag.
 */
package com.weldenia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.prinovan.weldenia.R;
import com.weldenia.beans.fristdownloadoffer.FristDownloadOfferResult;
import com.weldenia.listeners.ItemSelecedListener;
import com.weldenia.utils.JDUtilityFunctions;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * @description This is the adapter used to show the offers.
 */
public class FirstDownloadOfferAdapter extends BaseAdapter {
	ViewHolder viewHolder;
	private ArrayList<FristDownloadOfferResult> mList;
	private Context mContext;
	private LayoutInflater mInflater;
	private ImageLoader imageLoader;
	private DisplayImageOptions imageOptions;
	private ItemSelecedListener itemSelecedListener;
	/**
	 * Set on the first coupon tap and not cleared by any code here, so this adapter instance
	 * forwards at most one selection.
	 */
	boolean clicked = false;

	public FirstDownloadOfferAdapter(Context context,
			ArrayList<FristDownloadOfferResult> offers,
			ItemSelecedListener itemSelecedListener) {
		this.mContext = context;
		this.mList = offers;
		this.itemSelecedListener = itemSelecedListener;
		this.mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.imageLoader = JDUtilityFunctions.getImageLoader(context);
		this.imageOptions = JDUtilityFunctions
				.getDisplayImageOptionsInstance();
	}

	@Override
	public int getCount() {
		return mList.size();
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
			convertView = mInflater.inflate(
					R.layout.item_first_download_offer,
					parent, false);
			viewHolder = new ViewHolder();
			viewHolder.txtvwUseThisCoupon = (TextView) convertView
					.findViewById(R.id.txtvwUseThisCoupon);
			viewHolder.txtvwCoupon = (TextView) convertView
					.findViewById(R.id.txtvwCoupon);
			viewHolder.txtvwOffer = (TextView) convertView
					.findViewById(R.id.txtvwOffer);
			viewHolder.txtvwOfferDescription = (TextView) convertView
					.findViewById(R.id.txtvwOfferDescription);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Both branches set the drawable, because a recycled row would otherwise keep the previous
		// offer's check state.
		if(mList.get(position).isSelected()){
			viewHolder.txtvwUseThisCoupon.setCompoundDrawablesWithIntrinsicBounds(mContext.getResources().getDrawable(R.drawable.check_btn), null, null, null);

		}else{
			viewHolder.txtvwUseThisCoupon.setCompoundDrawablesWithIntrinsicBounds(mContext.getResources().getDrawable(R.drawable.check_box_btn), null, null, null);

		}
		// Only offers whose type equals "1", ignoring case, show the coupon label, and any other
		// type hides it. A null type throws here.
		if(!(mList.get(position).getOfferType()).equalsIgnoreCase("1")){
			viewHolder.txtvwUseThisCoupon.setVisibility(View.GONE);
		}else{
			viewHolder.txtvwUseThisCoupon.setVisibility(View.VISIBLE);
		}
		// The position goes into the view's tag and is read back at tap time, so a recycled row
		// reports the position it was last bound to.
		viewHolder.txtvwUseThisCoupon.setTag(position);
		viewHolder.txtvwUseThisCoupon.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(!clicked){
					int pos=(Integer)v.getTag();
					clicked = true;
					itemSelecedListener.onItemSelected(pos);				
				}
				
				
			}
		});
		viewHolder.txtvwOfferDescription.setText(mList.get(position).getOfferDescription());
		viewHolder.txtvwOffer.setText(mList.get(position).getOfferName());
		// Prefixes the code with "Coupon: ", so a null code prints as "Coupon: null".
		viewHolder.txtvwCoupon.setText("Coupon: "+mList.get(position).getCouponCode());

		return convertView;
	}

	public class ViewHolder {
		TextView txtvwUseThisCoupon, txtvwCoupon, txtvwOffer, txtvwOfferDescription;
	}

	/**
	 * Replaces the list reference, not its contents, and redraws; from then on getCount and
	 * getView read the new list.
	 */
	public void notifyMe(ArrayList<FristDownloadOfferResult> fristDownloadOfferResults){
		mList = fristDownloadOfferResults;
		notifyDataSetChanged();
	}
	
}
