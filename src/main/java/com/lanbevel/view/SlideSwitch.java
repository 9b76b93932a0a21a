/*
 * Draws a rounded track, green when open and grey when closed, with a white thumb at the matching
 * end. performClick flips the state, redraws and calls open() or close() on the listener before
 * the normal click handling runs.
 */
package com.lanbevel.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 滑动开关：点击切换开/关，并通知 SlideListener；setState 只改变显示，不通知
 */
public class SlideSwitch extends View {

	public interface SlideListener {
		void open();

		void close();
	}

	private boolean isOpen;
	private SlideListener slideListener;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private RectF rect = new RectF();

	public SlideSwitch(Context context) {
		this(context, null);
	}

	public SlideSwitch(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Makes the view clickable so that a tap reaches performClick.
		setClickable(true);
	}

	public void setState(boolean isOpen) {
		this.isOpen = isOpen;
		invalidate();
	}

	public void setSlideListener(SlideListener slideListener) {
		this.slideListener = slideListener;
	}

	@Override
	public boolean performClick() {
		isOpen = !isOpen;
		invalidate();
		if (slideListener != null) {
			if (isOpen) {
				slideListener.open();
			} else {
				slideListener.close();
			}
		}
		// super.performClick still runs any OnClickListener set on the view.
		return super.performClick();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int w = getWidth(), h = getHeight();
		float r = h / 2f;
		rect.set(0, 0, w, h);
		paint.setColor(isOpen ? 0xFF4CAF50 : 0xFFDDDDDD);
		canvas.drawRoundRect(rect, r, r, paint);
		paint.setColor(0xFFFFFFFF);
		// The thumb's centre sits r from the matching edge, and its radius is 3 px smaller than r,
		// leaving a rim of track around it.
		canvas.drawCircle(isOpen ? w - r : r, r, r - 3, paint);
	}
}
