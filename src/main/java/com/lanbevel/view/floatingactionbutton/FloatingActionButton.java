/*
 * An ImageButton drawn on a filled oval, with its icon centered and unscaled, at least 56dp
 * square.
 */
package com.lanbevel.view.floatingactionbutton;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.ImageButton;

/**
 * 圆形悬浮按钮（主题色圆底，图标居中）
 */
public class FloatingActionButton extends ImageButton {

	public FloatingActionButton(Context context) {
		this(context, null);
	}

	public FloatingActionButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		GradientDrawable circle = new GradientDrawable();
		circle.setShape(GradientDrawable.OVAL);
		circle.setColor(0xFFFF8A3D);
		setBackground(circle);
		// Converts 56dp to pixels, rounding to the nearest pixel: density 1.33125 gives 74.55,
		// plus 0.5 is 75.05, which truncates to 75.
		int size = (int) (56 * getResources().getDisplayMetrics().density + 0.5f);
		setMinimumWidth(size);
		setMinimumHeight(size);
		setScaleType(ScaleType.CENTER);
	}
}
