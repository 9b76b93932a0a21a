/*
 * Inherits every behaviour of SmoothImageView unchanged; its two constructors only forward to the
 * parent ones.
 */
package com.lanbevel.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 我的梦想卡片大图：与 SmoothImageView 相同的放大、缩回动画
 */
public class SmoothMyDreamCardImageView extends SmoothImageView {

	public SmoothMyDreamCardImageView(Context context) {
		super(context);
	}

	public SmoothMyDreamCardImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
