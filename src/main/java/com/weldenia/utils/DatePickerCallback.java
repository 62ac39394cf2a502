/*
 * Single-method callback that hands back a chosen date as a String.
 */
package com.weldenia.utils;

public interface DatePickerCallback {
	/**
	 * DatePicker set Date callback
	 */
	public void onDateSetCallBack(String date);
}
