/*
 * Supplies ViewPager pages, each an inflated image view loaded from one image bean's URL with a
 * placeholder. The inflated page is both the view added to the container and the key returned to
 * the pager. That is why isViewFromObject compares identity and destroyItem removes that key as a
 * view. A tap collects every image URL and starts FullScreenImageActivity with that list and the
 * page index.
 */
package com.weldenia.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.prinovan.weldenia.R;
import com.weldenia.activity.FullScreenImageActivity;
import com.weldenia.beans.getitemdetails.GetItemDetailImageArrayBean;
import com.weldenia.utils.JDUtilityFunctions;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages of a product's images, one image per page. A tap opens them full screen at that page.
 */
public class ProductDetailAdapter extends PagerAdapter {

	private final Activity mActivity;
	/**
	 * Not copied; a null list gives zero pages.
	 */
	private final List<GetItemDetailImageArrayBean> mImages;
	private final ImageLoader mImageLoader;
	private final DisplayImageOptions mImageOptions;

	public ProductDetailAdapter(Activity activity, List<GetItemDetailImageArrayBean> images) {
		mActivity = activity;
		mImages = images;
		mImageLoader = JDUtilityFunctions.getImageLoader(activity);
		mImageOptions = JDUtilityFunctions
				.getDisplayImageOptionsInstanceWithPlaceHolder(R.drawable.image_place_holder_bg);
	}

	@Override
	public int getCount() {
		return mImages == null ? 0 : mImages.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the page view itself as its key, so an identity check matches
		// each page to its key.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View page = LayoutInflater.from(mActivity).inflate(
				R.layout.adapter_product_detail_pager_image, container, false);
		ImageView image = (ImageView) page.findViewById(R.id.product_detail_pager_image);
		JDUtilityFunctions.setImage(mImageLoader, mImageOptions,
				mImages.get(position).getItemImageUrl(), image);
		// A final copy for the click listener: the index the full-screen screen should open at.
		final int index = position;
		image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The URLs are gathered at tap time from the current list. For example, with three
				// images, tapping the second sends all three URLs and position 1.
				ArrayList<String> urls = new ArrayList<String>();
				for (GetItemDetailImageArrayBean bean : mImages) {
					urls.add(bean.getItemImageUrl());
				}
				Intent intent = new Intent(mActivity, FullScreenImageActivity.class);
				// The key names must match what the full-screen screen reads. ArrayList<String> is
				// Serializable, so it can travel in the intent.
				intent.putExtra("image_extra", urls);
				intent.putExtra("position_extra", index);
				mActivity.startActivity(intent);
			}
		});
		// The pager expects instantiateItem to add the page to the container itself.
		container.addView(page);
		return page;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
