/*
 * A horizontal scroll view whose single LinearLayout row holds one view for every adapter item.
 * setAdapter moves the data-set observer from the old adapter to the new one. Any change or
 * invalidation rebuilds the whole row, and nothing is recycled or created lazily, so every item
 * view exists at once.
 */
package com.weldenia.ui.hlistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

/**
 * Horizontal list: a scroll view holding one row that is filled with every view of the adapter,
 * and filled again whenever the adapter reports a change.
 */
public class HListView extends HorizontalScrollView {

	private final LinearLayout mRow;
	private ListAdapter mAdapter;
	private final DataSetObserver mObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			fill();
		}

		@Override
		public void onInvalidated() {
			fill();
		}
	};

	public HListView(Context context) {
		this(context, null);
	}

	public HListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mRow = new LinearLayout(context);
		mRow.setOrientation(LinearLayout.HORIZONTAL);
		// WRAP_CONTENT width lets the row grow wider than this view, so it can scroll.
		addView(mRow, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
	}

	public void setAdapter(ListAdapter adapter) {
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mObserver);
		}
		mAdapter = adapter;
		if (mAdapter != null) {
			mAdapter.registerDataSetObserver(mObserver);
		}
		fill();
	}

	private void fill() {
		mRow.removeAllViews();
		int count = mAdapter == null ? 0 : mAdapter.getCount();
		for (int i = 0; i < count; i++) {
			// convertView is always null, so the adapter builds a new view for every item on every
			// fill.
			mRow.addView(mAdapter.getView(i, null, mRow));
		}
	}
}
