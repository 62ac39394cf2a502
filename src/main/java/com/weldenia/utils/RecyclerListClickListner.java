/*
 * Click callback that reports an item position and the clicked view.
 */
package com.weldenia.utils;

import android.view.View;

public interface RecyclerListClickListner {
	public void onItemClick(int position, View view);
}
