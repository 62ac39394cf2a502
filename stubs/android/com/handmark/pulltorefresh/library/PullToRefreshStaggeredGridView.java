/*
 * Stand-in for a PullToRefresh wrapper of the staggered grid (com.handmark.pulltorefresh.library), written for
 * this project from the app's calls. It is not a real library class. It wraps the project's
 * com.evrolix.StaggeredGridCustom.StaggeredGridView.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;

import com.evrolix.StaggeredGridCustom.StaggeredGridView;

public class PullToRefreshStaggeredGridView extends PullToRefreshBase<StaggeredGridView> {

    public PullToRefreshStaggeredGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected StaggeredGridView createRefreshableView(Context context, AttributeSet attrs) {
        return new StaggeredGridView(context, attrs);
    }
}
