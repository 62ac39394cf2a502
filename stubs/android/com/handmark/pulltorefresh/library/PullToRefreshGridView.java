/*
 * Stand-in for Android-PullToRefresh's PullToRefreshGridView (com.handmark.pulltorefresh.library), written for this
 * project from the app's calls. It is not the real library. It wraps the grid type the app uses,
 * android.support.v4.widget.GridView (a grid with a header view; a project class, not part of the support
 * library).
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.support.v4.widget.GridView;
import android.util.AttributeSet;

public class PullToRefreshGridView extends PullToRefreshBase<GridView> {

    public PullToRefreshGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected GridView createRefreshableView(Context context, AttributeSet attrs) {
        return new GridView(context, attrs);
    }
}
