/*
 * Builds, shows and returns a DatePickerDialog opened at today's date; when the user sets a date,
 * it is formatted as yyyy-MM-dd and passed to the callback.
 */
package com.weldenia.utils;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.widget.DatePicker;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Shows a date picker opened at today and hands the chosen date, as yyyy-MM-dd, to the callback.
 */
public class DatePickerCustomDialog {

	public static DatePickerDialog getInstance(Activity activity, final DatePickerCallback callback) {
		Calendar today = Calendar.getInstance();
		DatePickerDialog dialog = new DatePickerDialog(activity, new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
				Calendar picked = Calendar.getInstance();
				// The picker's month is zero-based, as Calendar expects. Locale.US keeps the
				// formatted digits ASCII whatever the device locale is.
				picked.set(year, month, dayOfMonth);
				callback.onDateSetCallBack(new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(picked.getTime()));
			}
		}, today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH));
		dialog.show();
		return dialog;
	}
}
