/*
 * Animates a view's layout height between 0 and a given height, showing the view before an expand
 * and hiding it after a collapse. Both methods write directly into the view's existing layout
 * params and request a layout on each frame, so the view must already have layout params.
 */
package com.lanbevel.utils;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * 控件高度展开与收起动画。
 */
public class ExpandCollapseUtils {

	/**
	 * 展开：显示控件，高度由0变为targetHeight
	 * @param duration 动画时长（毫秒），0为立即展开
	 */
	public static void expand(final View v, int duration, final int targetHeight) {
		// A running expand or collapse is cancelled first so that two animations never write the
		// height at once.
		v.clearAnimation();
		v.getLayoutParams().height = duration <= 0 ? targetHeight : 0;
		v.setVisibility(View.VISIBLE);
		v.requestLayout();
		if (duration <= 0) {
			return;
		}
		Animation a = new Animation() {
			@Override
			protected void applyTransformation(float interpolatedTime, Transformation t) {
				// The exact target is set on the last frame because the cast truncates; for
				// example, 201 * 0.999 would give 200.
				v.getLayoutParams().height = interpolatedTime == 1 ? targetHeight : (int) (targetHeight * interpolatedTime);
				v.requestLayout();
			}

			@Override
			public boolean willChangeBounds() {
				// Tells the framework that the animation changes layout bounds.
				return true;
			}
		};
		a.setDuration(duration);
		v.startAnimation(a);
	}

	/**
	 * 收起：高度由initialHeight变为0后隐藏控件
	 * @param duration 动画时长（毫秒），0为立即收起
	 */
	public static void collapse(final View v, int duration, final int initialHeight) {
		v.clearAnimation();
		if (duration <= 0) {
			v.getLayoutParams().height = 0;
			v.setVisibility(View.GONE);
			v.requestLayout();
			return;
		}
		Animation a = new Animation() {
			@Override
			protected void applyTransformation(float interpolatedTime, Transformation t) {
				if (interpolatedTime == 1) {
					v.getLayoutParams().height = 0;
					// GONE is set only on the last frame, so the view stays laid out while it
					// shrinks.
					v.setVisibility(View.GONE);
				} else {
					// For example, an initial height of 200 at a quarter of the way gives 200 - 50
					// = 150.
					v.getLayoutParams().height = initialHeight - (int) (initialHeight * interpolatedTime);
				}
				v.requestLayout();
			}

			@Override
			public boolean willChangeBounds() {
				return true;
			}
		};
		a.setDuration(duration);
		v.startAnimation(a);
	}
}
