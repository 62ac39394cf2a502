/*
 * Lays out every adapter view in two columns and scrolls the whole content by dragging. Each next
 * view goes under whichever column currently ends highest. setAdapter and the data set observer
 * both call populate, which rebuilds all children and requests a layout. onMeasure then works out
 * each child's left and top, plus mContentHeight, and onLayout places the children from those
 * results and pulls the scroll offset back into range. The intercept and touch callbacks share
 * mDownY, mLastY and mDragging: a move past the touch slop becomes scrolling, and a release
 * without a drag becomes an item click.
 */
package com.evrolix.StaggeredGridCustom;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * Multi-column list whose cells keep their own heights. Each next cell goes into the column that
 * is shortest so far. All cells are created from the adapter at once (no recycling) and the grid
 * scrolls vertically by dragging.
 */
public class StaggeredGridView extends AdapterView<ListAdapter> {

	/**
	 * The width left after horizontal padding is split evenly with integer division, so 301 usable
	 * pixels give two columns 150 wide and the last pixel stays unused.
	 */
	private static final int COLUMN_COUNT = 2;

	private ListAdapter mAdapter;
	/**
	 * A change or an invalidation of the adapter's data rebuilds every cell through populate. The
	 * observer is registered only while that adapter is set.
	 */
	private final DataSetObserver mObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			populate();
		}

		@Override
		public void onInvalidated() {
			populate();
		}
	};

	/** Left and top of each child, worked out in onMeasure and used by onLayout. */
	private int[] mChildLeft = new int[0];
	/**
	 * Both arrays are replaced on every measure and sized to the child count at that moment; index
	 * i matches child i and adapter position i.
	 */
	private int[] mChildTop = new int[0];
	/**
	 * Top padding plus tallest column plus bottom padding, from the last measure; clamp uses it to
	 * bound the scroll offset.
	 */
	private int mContentHeight;

	/**
	 * How far in pixels a finger must move from its down point before the gesture counts as a
	 * drag.
	 */
	private final int mTouchSlop;
	/**
	 * Y of the initial press; the slop test always measures from here, not from the previous move.
	 */
	private float mDownY;
	/**
	 * Y of the previous drag step; each move scrolls by the difference from it.
	 */
	private float mLastY;
	/**
	 * Becomes true once the slop is passed. It decides whether the touch is intercepted, whether
	 * moves scroll, and whether the release is a click.
	 */
	private boolean mDragging;

	public StaggeredGridView(Context context) {
		this(context, null);
	}

	public StaggeredGridView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public StaggeredGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		setVerticalScrollBarEnabled(true);
		// Clearing the will-not-draw flag makes the framework run this group's own draw pass,
		// which is where the vertical scroll bar enabled above is painted.
		setWillNotDraw(false);
	}

	@Override
	public ListAdapter getAdapter() {
		return mAdapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// The old adapter is unregistered first, so its later changes no longer rebuild this grid.
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mObserver);
		}
		mAdapter = adapter;
		if (mAdapter != null) {
			mAdapter.registerDataSetObserver(mObserver);
		}
		// A new adapter always starts at the top.
		scrollTo(0, 0);
		populate();
	}

	/** Rebuilds every cell from the adapter; the scroll offset is kept and clamped on layout. */
	private void populate() {
		// All children are discarded and recreated, so views are never reused between rebuilds.
		removeAllViewsInLayout();
		int count = mAdapter == null ? 0 : mAdapter.getCount();
		for (int i = 0; i < count; i++) {
			// A null convert view asks the adapter for a new view for every position.
			View child = mAdapter.getView(i, null, this);
			ViewGroup.LayoutParams params = child.getLayoutParams();
			// A child without layout params gets the default params; their width is ignored
			// anyway, because onMeasure always forces the column width.
			if (params == null) {
				params = generateDefaultLayoutParams();
			}
			// The in-layout variant adds the child without a layout request per child; the single
			// requestLayout below covers them all.
			addViewInLayout(child, i, params, true);
		}
		requestLayout();
		invalidate();
	}

	@Override
	protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
		return new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	@Override
	public View getSelectedView() {
		return null;
	}

	/** Scrolls so that the cell at position is at the top, as far as the content allows. */
	@Override
	public void setSelection(int position) {
		// Checked against the tops from the last measure, so positions refer to the cells as they
		// were measured then.
		if (position >= 0 && position < mChildTop.length) {
			// Subtracting the top padding puts the cell flush with the visible top. For example, a
			// cell top of 640 with padding 16 scrolls to 624, limited by clamp at the end of the
			// content.
			scrollTo(0, clamp(mChildTop[position] - getPaddingTop()));
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int columnWidth = Math.max(0, (width - getPaddingLeft() - getPaddingRight()) / COLUMN_COUNT);
		int[] columnBottom = new int[COLUMN_COUNT];
		int count = getChildCount();
		mChildLeft = new int[count];
		mChildTop = new int[count];
		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);
			ViewGroup.LayoutParams params = child.getLayoutParams();
			// A fixed height in the child's params is used exactly. MATCH_PARENT and WRAP_CONTENT
			// are negative, so they let the child choose its own height.
			int heightSpec = params != null && params.height >= 0
					? MeasureSpec.makeMeasureSpec(params.height, MeasureSpec.EXACTLY)
					: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
			child.measure(MeasureSpec.makeMeasureSpec(columnWidth, MeasureSpec.EXACTLY), heightSpec);
			// Ties go to the lowest column index, so equal columns fill left to right. For
			// example, bottoms 300 and 250 put the next cell in column 1 at top padding plus 250,
			// and a cell 120 high raises that column to 370.
			int shortest = 0;
			for (int c = 1; c < COLUMN_COUNT; c++) {
				if (columnBottom[c] < columnBottom[shortest]) {
					shortest = c;
				}
			}
			mChildLeft[i] = getPaddingLeft() + shortest * columnWidth;
			mChildTop[i] = getPaddingTop() + columnBottom[shortest];
			columnBottom[shortest] += child.getMeasuredHeight();
		}
		int tallest = 0;
		for (int bottom : columnBottom) {
			tallest = Math.max(tallest, bottom);
		}
		mContentHeight = getPaddingTop() + tallest + getPaddingBottom();
		// Under an UNSPECIFIED height, as inside a scroll container, the grid takes its full
		// content height; otherwise it takes the offered size and scrolls inside it.
		int height = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED
				? mContentHeight : MeasureSpec.getSize(heightMeasureSpec);
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		// Limited to the measured arrays in case the child count changed after the last measure.
		int count = Math.min(getChildCount(), mChildTop.length);
		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);
			child.layout(mChildLeft[i], mChildTop[i], mChildLeft[i] + child.getMeasuredWidth(),
					mChildTop[i] + child.getMeasuredHeight());
		}
		// Content can shrink after a data or size change, so the offset is pulled back into range
		// here. The check skips the scroll call when the offset is already valid.
		if (getScrollY() != clamp(getScrollY())) {
			scrollTo(0, clamp(getScrollY()));
		}
	}

	/**
	 * Limits a scroll offset to the range from 0 to content height minus view height. When the
	 * content is shorter than the view, the upper bound is negative and max gives 0, so such
	 * content never scrolls.
	 */
	private int clamp(int y) {
		return Math.max(0, Math.min(y, mContentHeight - getHeight()));
	}

	/**
	 * Never less than the view height, so the scroll bar thumb fills the whole track when the
	 * content fits.
	 */
	@Override
	protected int computeVerticalScrollRange() {
		return Math.max(mContentHeight, getHeight());
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// The gesture is claimed only after a move passes the slop, so taps still reach the
		// children; returning true sends the later events to onTouchEvent.
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = mLastY = ev.getY();
			mDragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			if (Math.abs(ev.getY() - mDownY) > mTouchSlop) {
				mDragging = true;
				// Taking the last Y at the moment of capture keeps the slop distance from showing
				// up as a sudden jump.
				mLastY = ev.getY();
			}
			break;
		default:
			break;
		}
		return mDragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = mLastY = ev.getY();
			mDragging = false;
			// Consuming the down event is what makes the following moves and the up arrive here.
			return true;
		case MotionEvent.ACTION_MOVE:
			if (!mDragging && Math.abs(ev.getY() - mDownY) > mTouchSlop) {
				mDragging = true;
				mLastY = ev.getY();
			}
			if (mDragging) {
				// A finger moving up scrolls the content up. For example, from a last Y of 500 to
				// 480 adds 20 to the offset, which is then clamped; scrolling by the clamped
				// difference keeps the offset in range.
				int target = clamp(getScrollY() + (int) (mLastY - ev.getY()));
				scrollBy(0, target - getScrollY());
				mLastY = ev.getY();
				awakenScrollBars();
			}
			return true;
		case MotionEvent.ACTION_UP:
			// Adding the scroll offset turns touch coordinates into content coordinates, because
			// children are laid out in unscrolled space.
			if (!mDragging) {
				clickChildAt((int) ev.getX() + getScrollX(), (int) ev.getY() + getScrollY());
			}
			mDragging = false;
			return true;
		case MotionEvent.ACTION_CANCEL:
			// A cancelled gesture ends any drag and never produces a click.
			mDragging = false;
			return true;
		default:
			return true;
		}
	}

	/** Fires the item click listener for the cell under the content point (x, y), if any. */
	private void clickChildAt(int x, int y) {
		// The child index equals the adapter position, because populate adds the children in
		// position order; the first child containing the point wins.
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (x >= child.getLeft() && x < child.getRight() && y >= child.getTop()
					&& y < child.getBottom()) {
				performItemClick(child, i, mAdapter.getItemId(i));
				return;
			}
		}
	}
}
