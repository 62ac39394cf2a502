package com.evrolix.StaggeredGridCustom;

import android.content.Context;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.ScrollView;

public class DummyView extends ScrollView {
	Context mContext;

	public DummyView(Context context) {
		super(context);
		mContext = context;
		// Every instance gets this same id and tag.
		setId(123478);
		setTag("scrollView");
	}

	/*
	 * Always fills the parent and keeps a transparent background,
	 * whatever params are passed in.
	 */
	public void setLayoutParams(ViewGroup.LayoutParams params) {
		// The caller's params object is changed in place, so any width or height set on it is
		// lost.
		params.width = ViewGroup.LayoutParams.MATCH_PARENT;

		params.height = ViewGroup.LayoutParams.MATCH_PARENT;
		setBackgroundColor(Color.TRANSPARENT);

		super.setLayoutParams(params);
	}

}
