/*
 * Custom view that draws five stars and holds a whole-number rating. Both setRating from code and
 * touches go through the private setRating, which rounds, clamps to 0..5, and redraws and notifies
 * the listener only when the value changes; fromUser tells the two sources apart. A touch maps the
 * finger's x position to a star cell and never picks less than 1.
 */
package com.weldenia.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Row of five stars showing a whole-star rating. Touching or dragging over it picks the star
 * under the finger (1 to 5) and tells the listener.
 */
public class ColoredRatingBar extends View {

	private static final int STAR_COUNT = 5;

	private float mRating;
	private OnRatingBarChangeListener mListener;
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Path mStar = new Path();
	private final int mStarSize;

	public ColoredRatingBar(Context context) {
		this(context, null);
	}

	public ColoredRatingBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		// 32 dp per star, in pixels.
		mStarSize = (int) (32 * getResources().getDisplayMetrics().density);
	}

	public float getRating() {
		return mRating;
	}

	public void setRating(float rating) {
		setRating(rating, false);
	}

	private void setRating(float rating, boolean fromUser) {
		// Rounds to the nearest whole star and clamps; for example 3.4 gives 3, 3.5 gives 4, 7
		// gives 5 and -2 gives 0.
		float whole = Math.max(0, Math.min(STAR_COUNT, Math.round(rating)));
		// An unchanged value neither redraws nor notifies, so a drag within one star reports only
		// once.
		if (whole != mRating) {
			mRating = whole;
			invalidate();
			if (mListener != null) {
				mListener.onRatingChanged(this, mRating, fromUser);
			}
		}
	}

	public void setOnRatingBarChangeListener(OnRatingBarChangeListener listener) {
		mListener = listener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Asks for five square cells plus padding; resolveSize keeps the size within what the
		// parent allows.
		setMeasuredDimension(
				resolveSize(mStarSize * STAR_COUNT + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
				resolveSize(mStarSize + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float cell = (getWidth() - getPaddingLeft() - getPaddingRight()) / (float) STAR_COUNT;
		float height = getHeight() - getPaddingTop() - getPaddingBottom();
		// Each star fits the smaller of the cell width and the height.
		float outer = Math.min(cell, height) / 2f;
		float cy = getPaddingTop() + height / 2f;
		for (int i = 0; i < STAR_COUNT; i++) {
			float cx = getPaddingLeft() + cell * i + cell / 2f;
			mStar.reset();
			// Ten points 36° apart, starting straight up at -90°, alternate between the outer
			// radius and 0.45 of it, giving a five-pointed star.
			for (int p = 0; p < 10; p++) {
				double angle = Math.PI / 5 * p - Math.PI / 2;
				float r = p % 2 == 0 ? outer : outer * 0.45f;
				float x = cx + (float) (r * Math.cos(angle));
				float y = cy + (float) (r * Math.sin(angle));
				if (p == 0) {
					mStar.moveTo(x, y);
				} else {
					mStar.lineTo(x, y);
				}
			}
			mStar.close();
			// Star i is filled when i < mRating, so a rating of 3 fills stars 0, 1 and 2.
			mPaint.setColor(i < mRating ? 0xFFFFB300 : 0xFFCCCCCC);
			canvas.drawPath(mStar, mPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getActionMasked();
		if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE
				|| action == MotionEvent.ACTION_UP) {
			float cell = (getWidth() - getPaddingLeft() - getPaddingRight()) / (float) STAR_COUNT;
			if (cell > 0) {
				// Example: content width 500 gives cells of 100, so x = 250 picks star 3. A touch
				// left of the padding gives 0 or less, which the clamp raises to 1.
				int star = (int) ((event.getX() - getPaddingLeft()) / cell) + 1;
				setRating(Math.max(1, Math.min(STAR_COUNT, star)), true);
			}
			if (action == MotionEvent.ACTION_DOWN) {
				// Claiming the gesture on the down event keeps scrolling parents from taking the
				// drag.
				getParent().requestDisallowInterceptTouchEvent(true);
			}
		}
		return true;
	}

	public interface OnRatingBarChangeListener {
		void onRatingChanged(ColoredRatingBar ratingBar, float rating, boolean fromUser);
	}
}
