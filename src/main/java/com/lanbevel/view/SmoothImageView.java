/*
 * Animates the view between a list item's size and screen position and its own laid-out size and
 * position, by changing scale and translation over 300 ms. setOriginalInfo must be called first.
 * transformIn waits for the next layout so that width, height and screen location are valid, while
 * transformOut starts at once. Both directions use animateTransform and differ only in the
 * direction of its 0..1 value.
 */
package com.lanbevel.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.lanbevel.setting.TBConstants;

/**
 * 梦想卡片大图：transformIn 从列表项的位置和大小放大到全屏，transformOut 缩回原处。
 * 动画结束时把 ISCLICK、DREAM_ISCLICK 恢复为 1（卡片按钮和返回因此可用），
 * 并回调 onTransformComplete：放大完为 1，缩回完为 2。
 */
public class SmoothImageView extends ImageView {

	public static final int STATE_TRANSFORM_IN = 1;
	public static final int STATE_TRANSFORM_OUT = 2;

	public interface TransformListener {
		void onTransformComplete(int mode);
	}

	private Context context;
	private int originalWidth, originalHeight, originalLocationX, originalLocationY;
	private int itemHeight, itemWidth, topHeight;
	/**
	 * Set by transformIn and cleared by the first onLayout after it, so each request starts one
	 * animation.
	 */
	private boolean pendingIn;
	private TransformListener transformListener;

	public SmoothImageView(Context context) {
		super(context);
	}

	public SmoothImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setContext(Context context) {
		this.context = context;
	}

	public void setOriginalInfo(int width, int height, int locationX, int locationY, int itemHeight,
			int itemWidth, int topHeight) {
		this.originalWidth = width;
		this.originalHeight = height;
		this.originalLocationX = locationX;
		this.originalLocationY = locationY;
		this.itemHeight = itemHeight;
		this.itemWidth = itemWidth;
		this.topHeight = topHeight;
	}

	public void setOnTransformListener(TransformListener listener) {
		this.transformListener = listener;
	}

	/** 布局完成后开始放大 */
	public void transformIn() {
		pendingIn = true;
		requestLayout();
	}

	public void transformOut() {
		animateTransform(STATE_TRANSFORM_OUT);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (pendingIn) {
			pendingIn = false;
			post(new Runnable() {
				@Override
				public void run() {
					animateTransform(STATE_TRANSFORM_IN);
				}
			});
		}
	}

	private void animateTransform(final int mode) {
		int w = getWidth(), h = getHeight();
		// 起点：列表项在屏幕上的位置与大小
		int startW = originalWidth > 0 ? Math.min(originalWidth, w) : itemWidth;
		// Width is originalWidth capped at the view width, falling back to itemWidth; height
		// prefers itemHeight over originalHeight. A zero size leaves that scale at 1.
		int startH = itemHeight > 0 ? itemHeight : originalHeight;
		int[] self = new int[2];
		getLocationOnScreen(self);
		final float sx = w > 0 && startW > 0 ? Math.min(1f, (float) startW / w) : 1f;
		final float sy = h > 0 && startH > 0 ? Math.min(1f, (float) startH / h) : 1f;
		final float tx = originalLocationX - self[0];
		// Offset from the view's screen position to the item's, applied in full at the start of
		// the zoom-in.
		final float ty = originalLocationY - self[1];
		// With the pivot at the top-left corner, scaling keeps that corner fixed, and the
		// translation alone moves it onto the item's corner.
		setPivotX(0);
		setPivotY(0);
		ValueAnimator animator = mode == STATE_TRANSFORM_IN ? ValueAnimator.ofFloat(0f, 1f) : ValueAnimator.ofFloat(1f, 0f);
		animator.setDuration(300);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				float f = (Float) animation.getAnimatedValue();
				// f = 0 gives the item's size and place, and f = 1 the full view. With w 1080 and
				// startW 540, sx is 0.5, and at f 0.5 the scale is 0.75.
				setScaleX(sx + (1 - sx) * f);
				setScaleY(sy + (1 - sy) * f);
				setTranslationX(tx * (1 - f));
				setTranslationY(ty * (1 - f));
			}
		});
		animator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				TBConstants.instance().ISCLICK = 1;
				TBConstants.instance().DREAM_ISCLICK = 1;
				if (transformListener != null) {
					transformListener.onTransformComplete(mode);
				}
			}
		});
		animator.start();
	}
}
