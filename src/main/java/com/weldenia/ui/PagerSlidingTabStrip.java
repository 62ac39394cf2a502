/*
 * Draws a horizontally scrolling row of text tabs bound to a ViewPager. setViewPager builds one
 * equal-width tab per adapter page and registers mPageListener. While the pager scrolls, the
 * listener stores the page and the fraction scrolled in mCurrentPosition and mCurrentOffset,
 * scrolls the strip to keep that tab centred, and redraws. onDraw reads the same two fields to
 * slide the underline between tabs, and selecting a page recolours the titles. Tabs are built only
 * inside setViewPager, so the pager needs its adapter first, and a later change to the adapter is
 * not reflected until setViewPager is called again.
 */
package com.weldenia.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Row of tabs, one per page title of a ViewPager, with a line under the current tab that follows
 * the pager while it scrolls and a divider between tabs. Tapping a tab selects its page.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

	private final LinearLayout mTabsContainer;
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private ViewPager mPager;
	private int mCurrentPosition;
	private float mCurrentOffset;
	private int mIndicatorColor = 0xFF666666;
	private int mDividerColor = 0x1A000000;
	private final int mIndicatorHeight;
	private final int mDividerWidth;
	private final int mDividerPadding;
	private final int mTabPadding;

	/**
	 * Kept as a single instance so setViewPager can remove exactly this listener from the previous
	 * pager.
	 */
	private final ViewPager.OnPageChangeListener mPageListener = new ViewPager.SimpleOnPageChangeListener() {
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			mCurrentPosition = position;
			mCurrentOffset = positionOffset;
			scrollToTab(position, positionOffset);
			// A redraw is needed because onDraw takes the underline position from the two fields
			// set just above.
			invalidate();
		}

		@Override
		public void onPageSelected(int position) {
			updateTabColours(position);
		}
	};

	public PagerSlidingTabStrip(Context context) {
		this(context, null);
	}

	public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Fill viewport lets the weighted tabs stretch across the whole width when they fit.
		// setWillNotDraw(false) is needed because a ViewGroup skips onDraw by default, and onDraw
		// is where the underline and dividers are drawn.
		setFillViewport(true);
		setWillNotDraw(false);
		setHorizontalScrollBarEnabled(false);
		mTabsContainer = new LinearLayout(context);
		mTabsContainer.setOrientation(LinearLayout.HORIZONTAL);
		addView(mTabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		mIndicatorHeight = dp(3);
		mDividerWidth = dp(1);
		mDividerPadding = dp(12);
		mTabPadding = dp(16);
	}

	/**
	 * Converts dp to whole pixels, cutting off any fraction; for example dp(3) at a density of 2.0
	 * gives 6.
	 */
	private int dp(int value) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
				getResources().getDisplayMetrics());
	}

	public void setIndicatorColor(int color) {
		mIndicatorColor = color;
		// Uses page 0 when no pager has been set yet.
		updateTabColours(mPager == null ? 0 : mPager.getCurrentItem());
		invalidate();
	}

	public void setDividerColorResource(int resId) {
		mDividerColor = ContextCompat.getColor(getContext(), resId);
		invalidate();
	}

	/** Builds one tab per page of the pager's adapter and follows the pager from now on. */
	public void setViewPager(ViewPager pager) {
		// Unhooks the previous pager so it no longer moves or redraws this strip.
		if (mPager != null) {
			mPager.removeOnPageChangeListener(mPageListener);
		}
		mPager = pager;
		mPager.addOnPageChangeListener(mPageListener);
		mTabsContainer.removeAllViews();
		PagerAdapter adapter = pager.getAdapter();
		int count = adapter == null ? 0 : adapter.getCount();
		for (int i = 0; i < count; i++) {
			// Final copy of i for the click listener to capture, so each tab keeps its own page.
			final int position = i;
			TextView tab = new TextView(getContext());
			CharSequence title = adapter.getPageTitle(i);
			tab.setText(title == null ? "" : title);
			tab.setGravity(Gravity.CENTER);
			tab.setSingleLine();
			tab.setPadding(mTabPadding, 0, mTabPadding, 0);
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					mPager.setCurrentItem(position);
				}
			});
			// Width 0 with weight 1 gives every tab an equal share of the row.
			mTabsContainer.addView(tab, new LinearLayout.LayoutParams(0,
					LinearLayout.LayoutParams.MATCH_PARENT, 1.0f));
		}
		mCurrentPosition = pager.getCurrentItem();
		mCurrentOffset = 0f;
		updateTabColours(mCurrentPosition);
		invalidate();
	}

	private void updateTabColours(int selected) {
		for (int i = 0; i < mTabsContainer.getChildCount(); i++) {
			((TextView) mTabsContainer.getChildAt(i)).setTextColor(i == selected ? mIndicatorColor : Color.GRAY);
		}
	}

	private void scrollToTab(int position, float offset) {
		View tab = mTabsContainer.getChildAt(position);
		if (tab != null) {
			// Centres the tab, shifted by the fraction of it already scrolled past. Example: tab
			// left 300, tab width 200, offset 0.5, strip width 600 gives 300 + 100 - 200 = 200.
			scrollTo(tab.getLeft() + (int) (offset * tab.getWidth()) - (getWidth() - tab.getWidth()) / 2, 0);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int count = mTabsContainer.getChildCount();
		if (count == 0) {
			return;
		}
		int height = getHeight();
		// The min keeps the index inside the tabs that exist now.
		View current = mTabsContainer.getChildAt(Math.min(mCurrentPosition, count - 1));
		float left = current.getLeft();
		float right = current.getRight();
		// Moves both edges of the underline toward the next tab in proportion to the offset.
		// Example: current tab 0..200, next tab 200..400, offset 0.25 gives an underline from 50
		// to 250.
		if (mCurrentOffset > 0f && mCurrentPosition < count - 1) {
			View next = mTabsContainer.getChildAt(mCurrentPosition + 1);
			left = left + mCurrentOffset * (next.getLeft() - left);
			right = right + mCurrentOffset * (next.getRight() - right);
		}
		mPaint.setColor(mIndicatorColor);
		canvas.drawRect(left, height - mIndicatorHeight, right, height, mPaint);
		mPaint.setColor(mDividerColor);
		// Draws count - 1 dividers, one at the right edge of every tab except the last, inset by
		// mDividerPadding at the top and bottom.
		for (int i = 0; i < count - 1; i++) {
			View tab = mTabsContainer.getChildAt(i);
			canvas.drawRect(tab.getRight(), mDividerPadding, tab.getRight() + mDividerWidth,
					height - mDividerPadding, mPaint);
		}
	}
}
