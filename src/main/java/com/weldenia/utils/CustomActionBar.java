/*
 * Wraps a toolbar that already exists in the activity's layout. It finds the title, subtitle, back
 * text and four icon views, and sends icon clicks to an ActionBarCallbacks supplied later.
 * updateActionBar is the entry point for each screen: it sets the title, stores the callback and
 * mode, hides search, back and cart, and then shows the icons for the given JDConstants mode. The
 * cart icon changes with whether VendorDao returns any stored vendors. Construct this only once
 * the activity's content holds R.id.toolbar. Otherwise the lookup throws, the exception is
 * printed, and the view fields stay null.
 */
package com.weldenia.utils;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.prinovan.weldenia.R;
import com.weldenia.database.VendorDao;

public class CustomActionBar
{
	public Activity mActivity;
	public LayoutInflater mInflater;
	public View mCustomView;
	public ImageView mMenuImage, mSearchImage, mFilterImage, mCartImage;
	private TextView mTitleText, mTitleBelowText ;
	public TextView mBackPressedText;
	/**
	 * Stays null until updateActionBar runs, so clicks on menu, search, filter and cart do nothing
	 * until then. The back text finishes the activity whatever this holds.
	 */
	protected ActionBarCallbacks mCallback = null;
	/**
	 * Holds the last mode passed to updateActionBar. It starts at 0, which is none of the
	 * JDConstants mode values.
	 */
	public int mImageStatus = 0;
	public CustomActionBar(Activity activity)
	{
	    try{
		mActivity = activity;
		mInflater = activity.getLayoutInflater();
		createCustomView();
	    }catch (Exception e) {
		e.printStackTrace();
	    }
	}

	/**
	 * A null title leaves the subtitle as it was, while an empty title hides it and frees its
	 * space.
	 */
	public void setBelowText(String title){
		if(title != null){
			if(!title.isEmpty()){
				mTitleBelowText.setText(title);
				mTitleBelowText.setVisibility(View.VISIBLE);
			}else{
				mTitleBelowText.setVisibility(View.GONE);
			}
		}
	}
	private void createCustomView()
	{
	    try{
		mCustomView=mActivity.findViewById(R.id.toolbar);
		mTitleText = (TextView)mCustomView.findViewById(R.id.util_custom_bar_title);
		mTitleBelowText = (TextView)mCustomView.findViewById(R.id.util_custom_bar_title_below);
		// Both titles are capped at half the screen width, so a 1080-pixel-wide screen gives a
		// limit of 540.
		int width = (int) (mActivity.getResources().getDisplayMetrics().widthPixels * 0.5);
		mTitleText.setMaxWidth(width);
		mTitleBelowText.setMaxWidth(width);
		mBackPressedText = (TextView)mCustomView.findViewById(R.id.util_custom_bar_backbutton);
		mBackPressedText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mActivity.finish();

			}
		});
		mMenuImage = (ImageView)mCustomView.findViewById(R.id.util_custom_bar_menuimage);
		mFilterImage = (ImageView)mCustomView.findViewById(R.id.util_custom_bar_filter);
		mCartImage = (ImageView)mCustomView.findViewById(R.id.util_custom_bar_cartimage);
		mSearchImage = (ImageView)mCustomView.findViewById(R.id.util_custom_bar_search);
		mMenuImage.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if(mCallback!=null)
				{
					JDUtilityFunctions.hideKeyboard(mActivity, mMenuImage);
					mCallback.onMenuSelected();
				}
			}
		});

		mSearchImage.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if(mCallback!=null)
				{
					JDUtilityFunctions.hideKeyboard(mActivity, mMenuImage);
					mCallback.onSearchSelected();
				}
			}
		});

		mFilterImage.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				if(mCallback!=null)
				{
					mCallback.onFilterSelected();
				}
			}
		});

		mCartImage.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				if( mCallback != null)
				{
					mCallback.onCartSelected();
				}
			}
		});
	    }catch (Exception e) {
		e.printStackTrace();
	    }
	}

	public void hideDrawerToggleButton(){
		// The null check covers a failed createCustomView, where the lookups never ran.
		if(mMenuImage!=null){
			mMenuImage.setVisibility(View.GONE);
		}
	}
	public void setHeaderText(String titleName){
		mTitleText.setText(titleName);
	}

	public void updateActionBar(String title, int imageStatus, ActionBarCallbacks callback)
	{
		mTitleText.setText(title);
		mCallback = callback;
		mImageStatus = imageStatus;
		// Search, back and cart are reset to hidden first, so any case that leaves them out keeps
		// them hidden. The menu image is not reset here: once BACKBUTTON hides it, later calls
		// never show it again. An unknown mode changes only the title, callback and mode, and the
		// filter icon keeps its previous state.
		mSearchImage.setVisibility(View.GONE);
		mBackPressedText.setVisibility(View.GONE);
		mCartImage.setVisibility(View.GONE);
		switch (imageStatus)
		{
		case JDConstants.FILTERVISIBLE:
			mFilterImage.setVisibility(View.VISIBLE);
			mCartImage.setVisibility(View.VISIBLE);
			mBackPressedText.setVisibility(View.GONE);
			mFilterImage.setImageResource(R.drawable.search_icon);
			checkIconCartIcon();
			break;
		case JDConstants.PIPEVISIBLE:
			mFilterImage.setVisibility(View.VISIBLE);
			mCartImage.setVisibility(View.VISIBLE);
			mBackPressedText.setVisibility(View.GONE);
			mFilterImage.setImageResource(R.drawable.filter_icon);
			checkIconCartIcon();
			break;
		// In this mode the cart view shows the done icon instead of a cart, and the back text is
		// visible.
		case JDConstants.TICKVISIBLE:
			mCartImage.setVisibility(View.VISIBLE);
			mFilterImage.setVisibility(View.GONE);
			mBackPressedText.setVisibility(View.VISIBLE);
			changeCartIcon();
			break;
		case JDConstants.ONLYCARTVISIBLE:
			mCartImage.setVisibility(View.VISIBLE);
			mFilterImage.setVisibility(View.GONE);
			mBackPressedText.setVisibility(View.GONE);
			checkIconCartIcon();
			break;
		case JDConstants.ALLINVISIBLE:
			mFilterImage.setVisibility(View.GONE);
			mCartImage.setVisibility(View.GONE);
			mBackPressedText.setVisibility(View.GONE);
			break;
		case JDConstants.ONLYFILTERVISIBLE:

			mFilterImage.setVisibility(View.VISIBLE);
			mCartImage.setVisibility(View.VISIBLE);
			mBackPressedText.setVisibility(View.GONE);
			mFilterImage.setImageResource(R.drawable.filter_icon);
			checkIconCartIcon();
			break;
		case JDConstants.SHOPHEADER:
			mSearchImage.setVisibility(View.VISIBLE);
			mFilterImage.setVisibility(View.VISIBLE);
			mCartImage.setVisibility(View.VISIBLE);
			mBackPressedText.setVisibility(View.GONE);
			mFilterImage.setImageResource(R.drawable.filter_icon);
			checkIconCartIcon();
			break;
		case JDConstants.BACKBUTTON:
			mBackPressedText.setVisibility(View.VISIBLE);
			mFilterImage.setVisibility(View.GONE);
			mCartImage.setVisibility(View.GONE);
			mMenuImage.setVisibility(View.GONE);
			break;
		// This has the same effect as BACKBUTTON: only the back text shows.
		case JDConstants.BACKBUTTON_WITH_SKIP:
		    mBackPressedText.setVisibility(View.VISIBLE);
		    mFilterImage.setVisibility(View.GONE);
		    mCartImage.setVisibility(View.GONE);
		    mMenuImage.setVisibility(View.GONE);
		    break;
		// Search and filter are shown, and the cart stays hidden because of the reset above.
		case JDConstants.ONLYSEARCHVISIBLE:
		    mSearchImage.setVisibility(View.VISIBLE);
		    mFilterImage.setVisibility(View.VISIBLE);
		    mBackPressedText.setVisibility(View.GONE);
		    mFilterImage.setImageResource(R.drawable.filter_icon);
		    break;
		}
	}
	public View getCustomActionBarView()
	{
		return mCustomView;
	}

	/**
	 * Opens a new VendorDao on each call and checks whether any vendor details are stored: none
	 * gives the plain cart icon, any gives the yellow one. A failure is printed and leaves the
	 * previous icon in place.
	 */
	public void checkIconCartIcon(){
		try{
			VendorDao dao = new VendorDao(mActivity);
			if(dao.getVendorsDetails().size() == 0){
				mCartImage.setImageResource(R.drawable.cart_icon);
			}else{
				mCartImage.setImageResource(R.drawable.cart_icon_yellow);
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void changeCartIcon(){
		try{
			mCartImage.setImageResource(R.drawable.done_icon);
		}catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * This class calls only onMenuSelected, onSearchSelected, onFilterSelected and onCartSelected.
	 * Pipe, skip and tick are never invoked here.
	 */
	public interface ActionBarCallbacks
	{
		public void onMenuSelected();
		public void onFilterSelected();
		public void onCartSelected();
		public void onPipeSelected();
		public void onSkipSelected();
		public void onTickSelected();
		public void onSearchSelected();
	}
}
