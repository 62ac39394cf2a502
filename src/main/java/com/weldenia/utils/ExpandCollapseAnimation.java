/*
 * Animates a view's layout height from nothing to its full height (ending VISIBLE) or down to
 * nothing (ending GONE). The first call for a view records its original layout height, and every
 * animation that finishes puts that height back. The two static maps are shared across all views.
 * A new call for a view cancels the animation still running on it, and starts from the view's
 * current height so a reversal continues smoothly.
 */
package com.weldenia.utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;

import java.util.WeakHashMap;

/**
 * Grows a view from nothing to its full height (ending VISIBLE) or shrinks it to nothing (ending
 * GONE). Its own layout height is put back at the end of either.
 */
public class ExpandCollapseAnimation {

	private static final long DURATION = 300;

	/** Layout height each view had before it was first animated. */
	private static final WeakHashMap<View, Integer> sLayoutHeights = new WeakHashMap<View, Integer>();
	/**
	 * Holds at most one running animator per view. Weak keys let a discarded view be collected
	 * along with its entry.
	 */
	private static final WeakHashMap<View, ValueAnimator> sRunning = new WeakHashMap<View, ValueAnimator>();

	public static void expand(final View view) {
		int layoutHeight = layoutHeight(view);
		int target;
		// A fixed height is the target. MATCH_PARENT and WRAP_CONTENT are negative, so those views
		// are measured instead.
		if (layoutHeight > 0) {
			target = layoutHeight;
		} else {
			View parent = (View) view.getParent();
			int width = parent != null ? parent.getWidth() : view.getWidth();
			// Measures at the parent's width so wrapping content gets its real height, with no
			// limit on the height.
			view.measure(width > 0 ? View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY)
					: View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
					View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
			target = view.getMeasuredHeight();
		}
		// A visible view starts from its current height, so expanding mid-collapse continues from
		// where it is.
		int start = view.getVisibility() == View.VISIBLE ? view.getHeight() : 0;
		view.setVisibility(View.VISIBLE);
		animate(view, start, target, View.VISIBLE);
	}

	public static void collapse(final View view) {
		// Called only to record the original height before the animation overwrites params.height.
		layoutHeight(view);
		int start = view.getVisibility() == View.GONE ? 0 : view.getHeight();
		animate(view, start, 0, View.GONE);
	}

	private static int layoutHeight(View view) {
		Integer height = sLayoutHeights.get(view);
		if (height == null) {
			ViewGroup.LayoutParams params = view.getLayoutParams();
			height = params != null ? params.height : ViewGroup.LayoutParams.WRAP_CONTENT;
			sLayoutHeights.put(view, height);
		}
		return height;
	}

	private static void animate(final View view, int from, int to, final int endVisibility) {
		ValueAnimator running = sRunning.remove(view);
		if (running != null) {
			running.cancel();
		}
		final ViewGroup.LayoutParams params = view.getLayoutParams();
		// Without layout params there is nothing to animate, so the view jumps to its end
		// visibility.
		if (params == null) {
			view.setVisibility(endVisibility);
			return;
		}
		ValueAnimator animator = ValueAnimator.ofInt(from, to);
		animator.setDuration(DURATION);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				params.height = (Integer) animation.getAnimatedValue();
				view.setLayoutParams(params);
			}
		});
		animator.addListener(new AnimatorListenerAdapter() {
			private boolean mCancelled;

			@Override
			public void onAnimationCancel(Animator animation) {
				// A cancelled animator still receives onAnimationEnd. The flag makes it skip the
				// end steps, so it cannot undo the newer animation that replaced it.
				mCancelled = true;
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				if (mCancelled) {
					return;
				}
				sRunning.remove(view);
				view.setVisibility(endVisibility);
				// Puts the original layout height back, so a WRAP_CONTENT view follows its content
				// again.
				params.height = sLayoutHeights.get(view);
				view.setLayoutParams(params);
			}
		});
		sRunning.put(view, animator);
		animator.start();
	}
}
