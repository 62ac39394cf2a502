/*
 * Stand-in for the SlidingMenu library (com.jeremyfeinstein.slidingmenu.lib), written for this project from
 * the app's calls. It is not the real library: it has only the members the app uses.
 *
 * The view is a FrameLayout holding the content and, over it, the menu (the "behind" view). The menu is shown
 * or hidden as a whole, and leaves a strip of the behind offset's width of the content visible at the right.
 * A horizontal swipe (when sliding is enabled and the touch mode is TOUCHMODE_FULLSCREEN) opens or closes it.
 */
package com.jeremyfeinstein.slidingmenu.lib;

import android.content.Context;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {

    /** The menu is at the left of the content. */
    public static final int LEFT = 0;

    /** Swipes from any part of the screen open and close the menu. */
    public static final int TOUCHMODE_FULLSCREEN = 1;

    /** Called when the menu has been opened. */
    public interface OnOpenedListener {
        void onOpened();
    }

    private final FrameLayout mContentFrame;
    private final FrameLayout mMenuFrame;
    private final int mTouchSlop;

    private boolean mSlidingEnabled = true;
    /** 0 until setTouchModeAbove is called: swipes are taken only in TOUCHMODE_FULLSCREEN. */
    private int mTouchModeAbove;
    private boolean mFadeEnabled;
    private float mFadeDegree;
    private OnOpenedListener mOnOpenedListener;

    private float mDownX;
    private float mDownY;
    private boolean mSwiped;

    public SlidingMenu(Context context) {
        super(context);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

        mContentFrame = new FrameLayout(context);
        addView(mContentFrame, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        mMenuFrame = new FrameLayout(context);
        // Taps on the open menu stay in it instead of reaching the content below.
        mMenuFrame.setClickable(true);
        mMenuFrame.setVisibility(View.GONE);
        addView(mMenuFrame, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.LEFT));
    }

    /** Puts the view in the content part (used by SlidingActivity.setContentView). */
    public void setContent(View view) {
        mContentFrame.removeAllViews();
        mContentFrame.addView(view);
    }

    /** Puts the view in the menu part (used by SlidingActivity.setBehindContentView). */
    public void setMenu(View view) {
        mMenuFrame.removeAllViews();
        mMenuFrame.addView(view);
    }

    /**
     * The mode argument is ignored, unlike the library, which also takes RIGHT and LEFT_RIGHT and
     * throws on any other value.
     */
    public void setMode(int mode) {
        // LEFT is the only mode: the menu is laid at the left edge.
        LayoutParams params = (LayoutParams) mMenuFrame.getLayoutParams();
        params.gravity = Gravity.LEFT;
        mMenuFrame.setLayoutParams(params);
    }

    public void setSlidingEnabled(boolean enabled) {
        mSlidingEnabled = enabled;
    }

    /** No shadow drawable is ever set, so there is no shadow to draw; the width is accepted and not used. */
    public void setShadowWidthRes(int resId) {
    }

    /** The open menu leaves this much of the content visible at its right. */
    public void setBehindOffsetRes(int resId) {
        LayoutParams params = (LayoutParams) mMenuFrame.getLayoutParams();
        params.rightMargin = getResources().getDimensionPixelSize(resId);
        mMenuFrame.setLayoutParams(params);
    }

    /** When enabled, the content is dimmed by the fade degree while the menu is open. */
    public void setFadeEnabled(boolean enabled) {
        mFadeEnabled = enabled;
    }

    public void setFadeDegree(float degree) {
        mFadeDegree = degree;
    }

    public void setOnOpenedListener(OnOpenedListener listener) {
        mOnOpenedListener = listener;
    }

    public void setTouchModeAbove(int mode) {
        mTouchModeAbove = mode;
    }

    public boolean isMenuShowing() {
        return mMenuFrame.getVisibility() == View.VISIBLE;
    }

    /**
     * Opens at once with no slide, unlike the library, which animates the menu in.
     */
    public void showMenu() {
        if (isMenuShowing()) {
            return;
        }
        mMenuFrame.setVisibility(View.VISIBLE);
        // The content is dimmed for as long as the menu is open, unlike the library, whose fade
        // darkens the menu while it slides and is gone once the menu is fully open.
        mContentFrame.setAlpha(mFadeEnabled ? 1f - mFadeDegree : 1f);
        if (mOnOpenedListener != null) {
            mOnOpenedListener.onOpened();
        }
    }

    public void showContent() {
        mMenuFrame.setVisibility(View.GONE);
        mContentFrame.setAlpha(1f);
    }

    /** Opens the menu if it is closed, closes it if it is open. */
    public void toggle() {
        if (isMenuShowing()) {
            showContent();
        } else {
            showMenu();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return trackSwipe(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean swiped = trackSwipe(ev);
        // Takes the down event that no child took, so that the rest of the gesture arrives here.
        return swiped || (ev.getActionMasked() == MotionEvent.ACTION_DOWN && swipesAllowed());
    }

    /**
     * Margin mode (the library's default, 0) takes no swipe here, unlike the library, where a
     * swipe that starts at the content's edge opens the menu.
     */
    private boolean swipesAllowed() {
        return mSlidingEnabled && mTouchModeAbove == TOUCHMODE_FULLSCREEN;
    }

    /**
     * Follows one gesture. A horizontal move past the touch slop opens the menu (to the right, menu closed)
     * or closes it (to the left, menu open); the rest of that gesture is then taken by this view.
     */
    private boolean trackSwipe(MotionEvent ev) {
        if (!swipesAllowed()) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                mSwiped = false;
                return false;
            case MotionEvent.ACTION_MOVE:
                if (!mSwiped) {
                    float dx = ev.getX() - mDownX;
                    float dy = ev.getY() - mDownY;
                    if (Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(dy)) {
                        if (dx > 0 && !isMenuShowing()) {
                            showMenu();
                            mSwiped = true;
                        } else if (dx < 0 && isMenuShowing()) {
                            showContent();
                            mSwiped = true;
                        }
                    }
                }
                return mSwiped;
            default:
                return mSwiped;
        }
    }
}
