/*
 * Stand-in for the SlidingMenu library's SlidingActivity (com.jeremyfeinstein.slidingmenu.lib.app), written for
 * this project from the app's calls. It is not the real library. It extends AppCompatActivity because the app
 * calls setSupportActionBar on it.
 *
 * The activity's content is one SlidingMenu: setContentView puts the layout in its content part and
 * setBehindContentView puts the menu layout in its menu part, so both are in the window.
 */
package com.jeremyfeinstein.slidingmenu.lib.app;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

public class SlidingActivity extends AppCompatActivity {

    private SlidingMenu mSlidingMenu;
    private View mBehindView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSlidingMenu = new SlidingMenu(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        mSlidingMenu.setContent(getLayoutInflater().inflate(layoutResID, mSlidingMenu, false));
        attachSlidingMenu();
    }

    /** Sets the layout of the menu. */
    public void setBehindContentView(int layoutResID) {
        mBehindView = getLayoutInflater().inflate(layoutResID, mSlidingMenu, false);
        mSlidingMenu.setMenu(mBehindView);
        attachSlidingMenu();
    }

    public SlidingMenu getSlidingMenu() {
        return mSlidingMenu;
    }

    /** Also finds the views of the menu layout. */
    @Override
    public <T extends View> T findViewById(int id) {
        T view = super.findViewById(id);
        if (view == null && mBehindView != null) {
            view = mBehindView.findViewById(id);
        }
        return view;
    }

    /**
     * Nothing checks that both setContentView and setBehindContentView were called, unlike the
     * library, which throws IllegalStateException after onCreate when either is missing.
     */
    private void attachSlidingMenu() {
        if (mSlidingMenu.getParent() == null) {
            super.setContentView(mSlidingMenu, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }
}
