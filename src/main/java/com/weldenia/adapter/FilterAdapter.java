/*
 * Binds a list of strings to radio-button rows, one label per position, and keeps each row's
 * holder in the view tag so the button lookup runs only when a row is first inflated.
 */
package com.weldenia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;

import com.prinovan.weldenia.R;

import java.util.ArrayList;

public class FilterAdapter extends BaseAdapter {

	private ArrayList<String> arrayList;
	private Context context;
	private LayoutInflater mInflater;

	public FilterAdapter(Context context, ArrayList<String> arrayList) {
		this.context = context;
		this.arrayList = arrayList;
		this.mInflater = LayoutInflater.from(context);
	}

	public class FilterViewHolder {
		RadioButton radioButton;
	}

	@Override
	public int getCount() {
		// Stays 0 when arrayList.size() throws, for example on a null list, so the list shows no
		// rows instead of failing.
		int size = 0;
		try {
			size = arrayList.size();
		} catch (Exception e) {
		}
		return size;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		FilterViewHolder viewHolder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.layout_filter_radio_row,
					null);
			viewHolder = new FilterViewHolder();
			viewHolder.radioButton = (RadioButton) convertView
					.findViewById(R.id.filter_price);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (FilterViewHolder) convertView.getTag();
		}

		// Set on every bind because a recycled row still carries the previous label.
		viewHolder.radioButton.setText(arrayList.get(position));

		return convertView;
	}

}
