/*
 * Shows a swipeable full-screen gallery of images whose URLs arrive as an ArrayList extra, opening
 * at the index given in a second extra. Each page inflates an item layout holding a
 * ZoomableImageView and loads its URL through the shared image loader, with a placeholder
 * drawable. initializeUI sets the loader and options fields before attaching the adapter, because
 * the adapter reads them for every page it creates. Action bar callbacks are accepted but do
 * nothing.
 */
package com.weldenia.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.prinovan.weldenia.R;
import com.weldenia.ui.ZoomableImageView;
import com.weldenia.utils.CustomActionBar;
import com.weldenia.utils.JDConstants;
import com.weldenia.utils.JDUtilityFunctions;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class FullScreenImageActivity extends BaseActivity implements
		CustomActionBar.ActionBarCallbacks {

	private CustomActionBar mCustomActionbar;
	/**
	 * The adapter uses this as its page list. The list is created before the extra is copied, so a
	 * missing or unreadable extra leaves it empty and the pager shows zero pages.
	 */
	ArrayList<String> mImageUrls;
	private ViewPager mPager;
	private ImageLoader mImageLoader;
	private DisplayImageOptions mImageOptions;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_full_screen_image);
		setCustomActionBar();
		initializeUI();

	}

	/** This function is used for intilizing static UI components */
	@Override
	public void initializeUI() {
		mImageLoader = JDUtilityFunctions.getImageLoader(this);
		mImageOptions = JDUtilityFunctions
				.getDisplayImageOptionsInstanceWithPlaceHolder(R.drawable.image_place_holder_bg);
		mPager = (ViewPager) findViewById(R.id.pager);
		try {
			mImageUrls = new ArrayList<String>();
			mImageUrls.addAll((ArrayList<String>) getIntent()
					.getExtras().get(JDConstants.IMAGE_ARRAY_EXTRA));
		} catch (Exception e) {
			e.printStackTrace();
		}
		int position = getIntent().getExtras().getInt(
				JDConstants.POSITION_EXTRA);

		CustomPagerAdapter pagerAdapter = new CustomPagerAdapter(this);
		mPager.setAdapter(pagerAdapter);
		// Runs after setAdapter so the pager opens on the requested image. A missing position
		// extra gives getInt's default of 0, the first image.
		mPager.setCurrentItem(position);
	}

	/** This method is used for set the actionbar */
	@Override
	public void setCustomActionBar() {
		mCustomActionbar = new CustomActionBar(this);
		setSupportActionBar((Toolbar) mCustomActionbar.getCustomActionBarView());
		mCustomActionbar.updateActionBar("Full View", JDConstants.BACKBUTTON,
				this);
		mCustomActionbar.setBelowText("");
		mCustomActionbar.hideDrawerToggleButton();
	}

	/** Custom Adapter class implementation for set the pageviewer */
	class CustomPagerAdapter extends PagerAdapter {

		Context mContext;
		LayoutInflater mLayoutInflater;

		public CustomPagerAdapter(Context context) {
			mContext = context;
			mLayoutInflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			return mImageUrls.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// The item layout's root must be a LinearLayout, since this cast and the one in
			// destroyItem both rely on it. The object compared is the root view that
			// instantiateItem returns.
			return view == ((LinearLayout) object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View itemView = mLayoutInflater.inflate(R.layout.image_pager_item,
					container, false);
			ZoomableImageView imageView = (ZoomableImageView) itemView
					.findViewById(R.id.full_screen_image);			
			JDUtilityFunctions.setImage(mImageLoader, mImageOptions,
					mImageUrls.get(position), imageView);
			// The inflated page is added to the container and also returned as its own key, which
			// isViewFromObject then matches by identity.
			container.addView(itemView);
			return itemView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((LinearLayout) object);
		}
	}

	/**
	 * These interface callbacks are left empty, so selecting these action bar items does nothing
	 * on this screen.
	 */
	@Override
	public void onMenuSelected() {

	}

	@Override
	public void onFilterSelected() {

	}

	@Override
	public void onCartSelected() {

	}

	@Override
	public void onTickSelected() {

	}

	@Override
	public void onPipeSelected() {

	}

	@Override
	public void onSearchSelected() {

	}

	@Override
	public void onSkipSelected() {

	}

}
