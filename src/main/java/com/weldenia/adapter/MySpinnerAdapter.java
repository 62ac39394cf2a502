package com.weldenia.adapter;

import android.content.Context;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prinovan.weldenia.R;

/**
 * Spinner adapter whose closed view shows the selected string, and whose drop-down list adds a
 * header row with a cross image above the first entry. Both views inflate the same
 * custom_popup_dialog layout.
 */
public class MySpinnerAdapter extends BaseAdapter {
	private final Context context;
	private final String[] values;
    private String headerValue;
    private ViewHolder viewHolder;
    private LayoutInflater inflater;
    private DropDownViewHolder dropDownViewHolder;


    /**
     * values is indexed directly by position and its length is the item count, so a null array
     * fails on the first getCount. headerValue is shown only in row 0 of the drop-down.
     */
    public MySpinnerAdapter(Context context, String[] values, String headerValue) {
        this.context = context;
        this.values = values;
        this.headerValue = headerValue;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

	}
	@Override
	public int getCount() {
		return values.length;
	}
	@Override
	public Object getItem(int position) {
		return null;
	}
	@Override
	public long getItemId(int position) {
		return 0;
	}

    // getView will be called on spinner disappearing
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // If view is null, then inflate the new view
        if (convertView == null) {
            // Create layout view
            convertView = inflater.inflate(R.layout.custom_popup_dialog, null);

            // Create View holder
            viewHolder = new ViewHolder();
            viewHolder.valueTextView = ((TextView) convertView.findViewById(R.id.spinner_text_value));
            // The header layout is looked up here only so the closed view can hide it, since this
            // layout also carries the drop-down header.
            viewHolder.headerLayout = ((LinearLayout) convertView.findViewById(R.id.spinner_text_header_lyt));
            convertView.setTag(viewHolder);
        } else {
            // Get View Holder
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Set text to spinner textview, here texts are the list of strings
        // which we have passed to SpinnerAdapter
        viewHolder.valueTextView.setText(values[position]);

        // Layout visibility gone
        viewHolder.headerLayout.setVisibility(View.GONE);

        // return the view
        return convertView;
    }

    // getDropDownView will be called on spinner appearing
    @Override
    public View getDropDownView(final int position, View convertView,
                                final ViewGroup parent) {

        // If view is null, then inflate the new view
        if (convertView == null) {
            // Create layout view
            convertView = inflater.inflate(R.layout.custom_popup_dialog, null);

            // Create View holder
            dropDownViewHolder = new DropDownViewHolder();

            // The drop-down row binds both the value text and the header parts. The header stays
            // hidden on every row but position 0.
            dropDownViewHolder.spinnerTextView = ((TextView) convertView.findViewById(R.id.spinner_text_value));
            dropDownViewHolder.spinnerTextHeaderView = ((TextView) convertView.findViewById(R.id.spinner_text_header_txt));
            dropDownViewHolder.headerLayout = ((LinearLayout) convertView.findViewById(R.id.spinner_text_header_lyt));
            dropDownViewHolder.crossImage = ((ImageView) convertView.findViewById(R.id.spinner_text_header_cross_img));
            convertView.setTag(dropDownViewHolder);
        } else {
            // Get View Holder
            dropDownViewHolder = (DropDownViewHolder) convertView.getTag();
        }

        // Set spinner options (values) into the spinner textview (inflated from xml)
        dropDownViewHolder.spinnerTextView.setText(values[position]);

        // Visible header layout and set header text only for first pos of
        // spinner
        if (position == 0) {
            // Recycled views can move between positions, so row 0 sets the header visible here and
            // every other row sets it GONE below. Otherwise a header would appear on the wrong
            // row.
            dropDownViewHolder.spinnerTextHeaderView.setText(headerValue);
            dropDownViewHolder.headerLayout.setVisibility(View.VISIBLE);
            dropDownViewHolder.spinnerTextHeaderView.setOnClickListener(new
            View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Not used currently
                }
            });

            //  to close spinner on tap the cross image
            dropDownViewHolder.crossImage.setOnClickListener(new
             View.OnClickListener() {
                 // Closes the open list by sending a Back key press to the root view of the list's
                 // parent. parent is the one captured when this row was bound.
                 public void onClick(View view) {
                     // when spinner's list is visible the parent is other than null
                     if (parent != null) {
                         /*
                         * rootview is the view which contains whole screen.
                         * Here spinner list visible as popup window.
                         */
                         View rootView = parent.getRootView();

                         // event trigger to close the popupwindow.
                         rootView.dispatchKeyEvent(new KeyEvent(
                                 KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));

                         // Back is acted on when the up event follows a tracked down event, so
                         // both halves of the press are sent in this order.
                         rootView.dispatchKeyEvent(new KeyEvent(
                                 KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
                     }
                 }
            });
        } else {
            // visibility gone
            dropDownViewHolder.headerLayout.setVisibility(View.GONE);
        }

        return convertView;
    }

    /**
     * Holds the views of one drop-down row so findViewById runs once per inflated view.
     */
    class DropDownViewHolder {
        TextView spinnerTextView;
        TextView spinnerTextHeaderView;
        LinearLayout headerLayout;
        ImageView crossImage;
    }

    /**
     * Holds the views of the closed spinner view.
     */
    class ViewHolder {
        TextView valueTextView;
        LinearLayout headerLayout;
    }


}
