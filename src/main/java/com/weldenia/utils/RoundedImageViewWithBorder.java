/*
 * Clips the image to a circle centred in the view, with a radius of half the shorter side. After
 * restoring the canvas, it strokes a white ring along that circle's edge. The clip path and the
 * paint are created once and reused on every draw.
 */
package com.weldenia.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView that shows its image cut to a circle, with a thin white ring around it.
 */
public class RoundedImageViewWithBorder extends ImageView {

	private final Path mClip = new Path();
	private final Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public RoundedImageViewWithBorder(Context context) {
		this(context, null);
	}

	public RoundedImageViewWithBorder(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public RoundedImageViewWithBorder(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mBorderPaint.setStyle(Paint.Style.STROKE);
		mBorderPaint.setColor(Color.WHITE);
		// Converts 2 dp to pixels. Example: at density 3 the stroke is 6 px wide.
		mBorderPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		float radius = Math.min(cx, cy);
		// Because mClip is reused, reset removes the previous circle so that a change in size does
		// not leave two circles in the path.
		mClip.reset();
		mClip.addCircle(cx, cy, radius, Path.Direction.CW);
		int save = canvas.save();
		canvas.clipPath(mClip);
		super.onDraw(canvas);
		canvas.restoreToCount(save);
		// Shrinking the radius by half the stroke keeps the ring inside the clipped circle.
		// Example: a 100 px radius with a 6 px stroke is drawn at 97, covering 94 to 100.
		canvas.drawCircle(cx, cy, radius - mBorderPaint.getStrokeWidth() / 2, mBorderPaint);
	}
}
