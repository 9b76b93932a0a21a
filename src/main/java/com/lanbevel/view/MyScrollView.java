/*
 * ScrollView subclass with no behaviour of its own; both constructors only forward to ScrollView.
 */
package com.lanbevel.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 成长交流页的外层滚动视图
 */
public class MyScrollView extends ScrollView {

	public MyScrollView(Context context) {
		super(context);
	}

	public MyScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
