/*
 * Stand-in for Android-PullToRefresh's PullToRefreshBase (com.handmark.pulltorefresh.library), written for this
 * project from the app's calls. It is not the real library: it has only the members the app uses and draws no
 * pull indicator.
 *
 * A vertical LinearLayout holding the refreshable view. A downward drag while that view is at its start, or an
 * upward drag while it is at its end, calls the refresh listener when the finger is lifted (if the mode allows
 * that end). No further pull is taken until onRefreshComplete is called.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    /** Which ends of the refreshable view can be pulled. */
    public enum Mode {
        PULL_FROM_START,
        PULL_FROM_END,
        BOTH;

        boolean allowsStart() {
            return this == PULL_FROM_START || this == BOTH;
        }

        boolean allowsEnd() {
            return this == PULL_FROM_END || this == BOTH;
        }
    }

    /** Called for a pull at either end. */
    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    /** Called with the end that was pulled. */
    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    private static final int PULL_NONE = 0;
    private static final int PULL_START = 1;
    private static final int PULL_END = 2;

    private final T mRefreshableView;
    private final int mTouchSlop;
    private Mode mMode = Mode.PULL_FROM_START;
    private OnRefreshListener<T> mOnRefreshListener;
    private OnRefreshListener2<T> mOnRefreshListener2;
    private boolean mRefreshing;
    private float mDownY;
    private int mPull = PULL_NONE;

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mRefreshableView = createRefreshableView(context, attrs);
        // The layout's attributes reach the inner view too; its id stays with this view alone.
        mRefreshableView.setId(View.NO_ID);
        addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** Makes the view that is wrapped, from the attributes of this view's layout. */
    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    public final T getRefreshableView() {
        return mRefreshableView;
    }

    public final Mode getMode() {
        return mMode;
    }

    public final void setMode(Mode mode) {
        mMode = mode;
    }

    public final void setOnRefreshListener(OnRefreshListener<T> listener) {
        mOnRefreshListener = listener;
        mOnRefreshListener2 = null;
    }

    public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
        mOnRefreshListener2 = listener;
        mOnRefreshListener = null;
    }

    /** Ends the refresh that a pull started, so that the next pull is taken. */
    public final void onRefreshComplete() {
        mRefreshing = false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return trackPull(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean pulling = trackPull(ev);
        // Takes the down event that the refreshable view did not take, so that the rest of the gesture
        // arrives here.
        return pulling || ev.getActionMasked() == MotionEvent.ACTION_DOWN;
    }

    /** Follows one gesture; returns true while a pull is under way (the gesture is then this view's). */
    private boolean trackPull(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mPull = PULL_NONE;
                return false;
            case MotionEvent.ACTION_MOVE:
                if (mPull == PULL_NONE && !mRefreshing) {
                    float dy = ev.getY() - mDownY;
                    // Any drag past the touch slop counts as a pull and moves no content. The real
                    // library refreshes only when the view has been dragged beyond its loading
                    // layout's size.
                    if (dy > mTouchSlop && mMode.allowsStart() && !mRefreshableView.canScrollVertically(-1)) {
                        mPull = PULL_START;
                    } else if (dy < -mTouchSlop && mMode.allowsEnd() && !mRefreshableView.canScrollVertically(1)) {
                        mPull = PULL_END;
                    }
                }
                return mPull != PULL_NONE;
            case MotionEvent.ACTION_UP:
                if (mPull == PULL_NONE) {
                    return false;
                }
                boolean fromStart = mPull == PULL_START;
                mPull = PULL_NONE;
                mRefreshing = true;
                callRefreshListener(fromStart);
                return true;
            case MotionEvent.ACTION_CANCEL:
                mPull = PULL_NONE;
                return false;
            default:
                return mPull != PULL_NONE;
        }
    }

    private void callRefreshListener(boolean fromStart) {
        if (mOnRefreshListener != null) {
            mOnRefreshListener.onRefresh(this);
        } else if (mOnRefreshListener2 != null) {
            if (fromStart) {
                mOnRefreshListener2.onPullDownToRefresh(this);
            } else {
                mOnRefreshListener2.onPullUpToRefresh(this);
            }
        }
    }
}
