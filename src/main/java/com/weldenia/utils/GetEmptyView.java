/*
 * An abstract helper whose constructor does all the work. It inflates the empty-list layout, picks
 * the image and the clickable view from the flag, replaces the container's children with it, and
 * makes the container visible. Subclasses supply onClickEmptyView, which gets back the same flag
 * that was passed in. The container is always cast to LinearLayout, so any other type throws
 * ClassCastException.
 */
package com.weldenia.utils;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prinovan.weldenia.R;

public abstract class GetEmptyView {
	public static final int COMMING_SOON = 1;
	public static final int NO_OFFERS = 2;
	public static final int NO_INTERNET_CONNECTION = 3;

	/**
	 * The constructor only registers listeners; onClickEmptyView runs later, on a click.
	 */
	public GetEmptyView(View container, Activity activity, final int flag) {

		View emptyView = LayoutInflater.from(activity).inflate(
				R.layout.empty_list_view, null);

		ImageView flagImage = (ImageView) emptyView.findViewById(R.id.empty_list_imgFlag);
		TextView flagText = (TextView) emptyView.findViewById(R.id.empty_list_tv);

		switch (flag) {
		case COMMING_SOON:
			flagImage.setImageResource(R.drawable.coming_soon_new2);
			emptyView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					onClickEmptyView(flag);

				}
			});
			break;

		case NO_OFFERS:
			// Only this case shows the text view, and only the text is clickable, not the whole
			// empty view.
			flagText.setVisibility(View.VISIBLE);
			flagImage.setImageResource(R.drawable.no_offer);
			flagText.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					onClickEmptyView(flag);

				}
			});
			break;

		case NO_INTERNET_CONNECTION:
			flagImage.setImageResource(R.drawable.whoops_image);
			emptyView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					onClickEmptyView(flag);

				}
			});
			break;
		// An unknown flag still shows the layout with its default image, but nothing on it
		// responds to clicks.
		default:
			break;
		}

		((LinearLayout) container).setGravity(Gravity.CENTER);
		((ViewGroup) container).removeAllViews();
		((ViewGroup) container).addView(emptyView);
		container.setVisibility(View.VISIBLE);
	}

	/**
	 * Clicked Listener for Empty View
	 */
	public abstract void onClickEmptyView(int flag);
}
