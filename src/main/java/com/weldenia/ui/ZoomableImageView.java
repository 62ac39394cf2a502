/*
 * Shows an image through a Matrix that this class keeps itself. fitImage resets to the fitted,
 * centred state whenever the drawable or the view size changes. Pinches scale mMatrix around the
 * fingers and drags move it; both then go through applyMatrix, which shifts the image back so it
 * leaves no gap on an axis where it is larger than the view and stays centred where it is smaller.
 * mZoom holds the zoom relative to the fitted size, and it is the only state the gestures check.
 */
package com.weldenia.ui;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * ImageView that fits its image in the view, zooms it with a pinch (from 1x up to 4x the fitted
 * size) and pans it with a drag while zoomed. The image never leaves a gap it could cover.
 */
public class ZoomableImageView extends ImageView {

	private static final float MAX_ZOOM = 4f;

	private final Matrix mMatrix = new Matrix();
	private float mZoom = 1f;
	private final ScaleGestureDetector mScaleDetector;
	private final GestureDetector mGestureDetector;

	public ZoomableImageView(Context context) {
		this(context, null);
	}

	public ZoomableImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// With MATRIX the view draws through setImageMatrix instead of fitting the image itself.
		setScaleType(ScaleType.MATRIX);
		mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				float factor = detector.getScaleFactor();
				// Clamps the zoom to 1..MAX_ZOOM and turns the clamped value back into the factor
				// to apply. Example: mZoom 3.5 and factor 1.5 give 5.25, which is clamped to 4, so
				// the matrix is scaled by 4 / 3.5, about 1.14.
				float target = Math.max(1f, Math.min(MAX_ZOOM, mZoom * factor));
				factor = target / mZoom;
				mZoom = target;
				mMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
				applyMatrix();
				return true;
			}
		});
		mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				// Dragging does nothing at 1x, because the fitted image has no room to move.
				if (mZoom > 1f) {
					mMatrix.postTranslate(-distanceX, -distanceY);
					applyMatrix();
				}
				return true;
			}
		});
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		fitImage();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		fitImage();
	}

	/** Resets the zoom and centres the whole image in the view. */
	private void fitImage() {
		Drawable drawable = getDrawable();
		// mMatrix can still be null here: ImageView's constructor may call setImageDrawable (for a
		// src attribute) before this class's fields are set. Zero sizes and drawables without an
		// intrinsic size are skipped and fitted later.
		if (mMatrix == null || drawable == null || getWidth() == 0 || getHeight() == 0
				|| drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
			return;
		}
		mZoom = 1f;
		// CENTER scales the whole image to fit while keeping its aspect ratio, then centres it.
		mMatrix.setRectToRect(new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight()),
				new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
		setImageMatrix(mMatrix);
	}

	/** Keeps the image centred where it is smaller than the view and edge to edge where larger. */
	private void applyMatrix() {
		Drawable drawable = getDrawable();
		if (drawable != null) {
			RectF rect = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
			mMatrix.mapRect(rect);
			mMatrix.postTranslate(correction(rect.left, rect.right, getWidth()),
					correction(rect.top, rect.bottom, getHeight()));
		}
		setImageMatrix(mMatrix);
	}

	/**
	 * Gives the shift along one axis. Example: image 50..250 in a 400 view is smaller, so the
	 * shift is (400 - 200) / 2 - 50 = 50, giving 100..300. Image 20..820 has a gap at its start,
	 * so it moves by -20. Image -500..300 has a gap at its end, so it moves by 100.
	 */
	private static float correction(float start, float end, int size) {
		if (end - start <= size) {
			return (size - (end - start)) / 2 - start;
		}
		if (start > 0) {
			return -start;
		}
		if (end < size) {
			return size - end;
		}
		return 0;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		mScaleDetector.onTouchEvent(event);
		mGestureDetector.onTouchEvent(event);
		// While zoomed, stops parents such as a pager from taking over the drag.
		if (mZoom > 1f) {
			getParent().requestDisallowInterceptTouchEvent(true);
		}
		return true;
	}
}
