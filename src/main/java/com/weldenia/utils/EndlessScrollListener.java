/*
 * Asks for the next page once the list is scrolled to within a few rows of its end. It waits for
 * the list to grow before asking again, and starts over from page 0 when the list gets shorter
 * (for example after a refresh cleared it).
 */
package com.weldenia.utils;

import android.widget.AbsListView;

/**
 * Scroll listener that asks for the next page once the list is scrolled to within a few rows of
 * its end. It waits for the list to grow before asking again, and starts over from page 0 when
 * the list gets shorter (for example after a refresh cleared it).
 */
public abstract class EndlessScrollListener implements AbsListView.OnScrollListener {

	private static final int VISIBLE_THRESHOLD = 5;

	private int currentPage = 0;
	private int previousTotalItemCount = 0;
	/**
	 * Starting in the loading state means the first rows to arrive count as page 1 and no request
	 * is made before them.
	 */
	private boolean loading = true;

	/** Called with the page to load next and the number of rows the list holds now. */
	public abstract void onLoadMore(int page, int totalItemsCount);

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// A shorter list resets paging. If it is now empty, the listener stays in the loading
		// state, so the next rows count as page 1. Example: the list drops to 0 rows, then 20
		// arrive, which gives page 1.
		if (totalItemCount < previousTotalItemCount) {
			currentPage = 0;
			previousTotalItemCount = totalItemCount;
			loading = totalItemCount == 0;
		}
		// Growth while a request is pending means that page has arrived, so the listener may ask
		// again.
		if (loading && totalItemCount > previousTotalItemCount) {
			loading = false;
			previousTotalItemCount = totalItemCount;
			currentPage++;
		}
		if (!loading && totalItemCount > 0
				&& firstVisibleItem + visibleItemCount + VISIBLE_THRESHOLD >= totalItemCount) {
			loading = true;
			onLoadMore(currentPage + 1, totalItemCount);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}
}
