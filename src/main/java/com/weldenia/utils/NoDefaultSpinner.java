/*
 * setAdapter wraps each adapter in PromptAdapter and clears the pick state. setSelection sets that
 * state and makes the closed view redraw. The wrapping listener records every position the spinner
 * reports but passes it to the caller only after the pick. All three paths share mPicked and
 * mReportedPosition, so a listener set before or after the adapter behaves the same.
 */
package com.weldenia.utils;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

/**
 * Spinner whose closed view shows its prompt (blank when there is none) after each new adapter,
 * until an item is chosen with setSelection or picked by the user from the list. Until then the
 * item that the spinner holds by itself is not handed to the OnItemSelectedListener.
 */
public class NoDefaultSpinner extends Spinner {

	/**
	 * Becomes false on every setAdapter and true on the first setSelection after it. PromptAdapter
	 * reads it on each getView to choose between the prompt and the real item.
	 */
	private boolean mPicked;
	private PromptAdapter mPromptAdapter;
	/**
	 * The caller's listener. The spinner itself holds a wrapper that filters calls through
	 * mPicked.
	 */
	private OnItemSelectedListener mListener;
	/** The position the spinner last reported, handed on or not; it reports a position only once. */
	private int mReportedPosition = INVALID_POSITION;

	public NoDefaultSpinner(Context context) {
		super(context);
	}

	public NoDefaultSpinner(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public NoDefaultSpinner(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void setAdapter(SpinnerAdapter adapter) {
		mPicked = false;
		mReportedPosition = INVALID_POSITION;
		// A null adapter passes through as null, because PromptAdapter registers an observer on
		// its adapter in its constructor.
		mPromptAdapter = adapter == null ? null : new PromptAdapter(adapter);
		super.setAdapter(mPromptAdapter);
	}

	/** Also called by the spinner's own list when the user picks an item. */
	@Override
	public void setSelection(int position) {
		// first is taken before mPicked changes, so the check after super.setSelection still knows
		// this was the first pick.
		boolean first = !mPicked;
		if (first) {
			// mPicked is set before super.setSelection, so any report that call triggers reaches
			// mListener.
			mPicked = true;
			if (mPromptAdapter != null) {
				// Redraws the closed view, which showed the prompt until now.
				mPromptAdapter.notifyDataSetChanged();
			}
		}
		super.setSelection(position);
		// The spinner does not report again the position it held before the pick: hand it on here.
		if (first && position == mReportedPosition && mListener != null) {
			mListener.onItemSelected(this, getSelectedView(), position, getItemIdAtPosition(position));
		}
	}

	@Override
	public void setOnItemSelectedListener(OnItemSelectedListener listener) {
		mListener = listener;
		super.setOnItemSelectedListener(listener == null ? null : new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// The position is recorded even before the pick, so setSelection can tell when a
				// pick repeats it.
				mReportedPosition = position;
				if (mPicked) {
					mListener.onItemSelected(parent, view, position, id);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				mReportedPosition = INVALID_POSITION;
				// Unlike onItemSelected, this is passed on whether or not an item has been picked.
				mListener.onNothingSelected(parent);
			}
		});
	}

	/** Hands every call to the given adapter, except the closed view before any pick. */
	private class PromptAdapter extends BaseAdapter {
		private final SpinnerAdapter mAdapter;

		PromptAdapter(SpinnerAdapter adapter) {
			mAdapter = adapter;
			// Relays the wrapped adapter's changes, so the spinner refreshes when the underlying
			// data changes.
			mAdapter.registerDataSetObserver(new DataSetObserver() {
				@Override
				public void onChanged() {
					notifyDataSetChanged();
				}

				@Override
				public void onInvalidated() {
					notifyDataSetInvalidated();
				}
			});
		}

		@Override
		public int getCount() {
			return mAdapter.getCount();
		}

		@Override
		public Object getItem(int position) {
			return mAdapter.getItem(position);
		}

		@Override
		public long getItemId(int position) {
			return mAdapter.getItemId(position);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (mPicked) {
				// convertView is not passed on, because before the pick it was a prompt TextView.
				// Each call therefore builds a fresh view.
				return mAdapter.getView(position, null, parent);
			}
			// The same prompt view is returned for every position, so the closed spinner shows
			// only the prompt, whatever item it holds.
			TextView prompt = new TextView(getContext());
			prompt.setText(getPrompt() == null ? "" : getPrompt());
			return prompt;
		}

		@Override
		public View getDropDownView(int position, View convertView, ViewGroup parent) {
			// The open list always shows the real items, whether or not one has been picked.
			return mAdapter.getDropDownView(position, convertView, parent);
		}
	}
}
