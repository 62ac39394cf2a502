/*
 * Shows a review's images in an adapter-backed list: a picked image loads from its Uri, a stored
 * one from its URL. Each row can remove its image. The list belongs to the caller, so a removal
 * here changes what the caller reads later, and notifyDataSetChanged redraws the rows.
 */
package com.weldenia.adapter;

import android.app.Activity;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.prinovan.weldenia.R;
import com.weldenia.beans.ReviewImageBean;
import com.weldenia.utils.JDUtilityFunctions;

import java.util.ArrayList;

/**
 * Images of a review being written or edited: pictures just picked on the device (an image Uri)
 * and pictures already on the server (an image URL). Each has a remove button that takes it out of
 * the list the screen sends.
 */
public class WriteReviewImageAdapter extends BaseAdapter {

	private final Activity mActivity;
	/**
	 * The caller's list, changed in place by removals.
	 */
	private final ArrayList<ReviewImageBean> mImages;
	private final ImageLoader mImageLoader;
	private final DisplayImageOptions mImageOptions;

	public WriteReviewImageAdapter(Activity activity, ArrayList<ReviewImageBean> images) {
		mActivity = activity;
		mImages = images;
		mImageLoader = JDUtilityFunctions.getImageLoader(activity);
		mImageOptions = JDUtilityFunctions
				.getDisplayImageOptionsInstanceWithPlaceHolder(R.drawable.small_image_place_holder);
	}

	@Override
	public int getCount() {
		return mImages.size();
	}

	@Override
	public Object getItem(int position) {
		return mImages.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so they shift whenever an item is removed.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A recycled row is reused as it is; the image and the click listener are set again below
		// for the new position.
		if (convertView == null) {
			convertView = LayoutInflater.from(mActivity).inflate(R.layout.adapter_write_review_image, parent, false);
		}
		ImageView image = (ImageView) convertView.findViewById(R.id.write_review_image);
		ReviewImageBean bean = mImages.get(position);
		Uri uri = bean.getImageUri();
		// A Uri always takes priority; the URL is used only when no Uri is set.
		if (uri != null) {
			// Picked files come as bare paths, which the image loader reads only as file:// URIs.
			String address = uri.getScheme() == null ? "file://" + uri.getPath() : uri.toString();
			mImageLoader.displayImage(address, image, mImageOptions);
		} else {
			JDUtilityFunctions.setImage(mImageLoader, mImageOptions, bean.getImageUrl(), image);
		}
		// Each bind replaces the earlier listener, so a recycled row always removes the item at
		// its current position.
		convertView.findViewById(R.id.write_review_image_remove).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Removing moves every later item down one index; the notify call rebinds all
				// rows, so each listener captures its new position.
				mImages.remove(position);
				notifyDataSetChanged();
			}
		});
		return convertView;
	}
}
