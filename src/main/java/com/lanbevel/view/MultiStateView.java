/*
 * Children inflated from XML count as content. onFinishInflate records them and then adds a
 * centred spinner and an error text. setViewState shows exactly one group: the content views, the
 * spinner or the error text.
 */
package com.lanbevel.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 多状态视图：布局中的子视图是内容；LOADING 显示加载圈，ERROR 显示加载失败，CONTENT 显示内容
 */
public class MultiStateView extends FrameLayout {

	public enum ViewState {
		CONTENT, LOADING, ERROR
	}

	private List<View> contentViews = new ArrayList<View>();
	private View loadingView;
	private View errorView;

	public MultiStateView(Context context) {
		super(context);
	}

	public MultiStateView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Children are collected before the spinner and the error text are added, so those two are
		// never treated as content.
		for (int i = 0; i < getChildCount(); i++) {
			contentViews.add(getChildAt(i));
		}
		LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER);
		loadingView = new ProgressBar(getContext());
		loadingView.setVisibility(GONE);
		addView(loadingView, lp);
		TextView error = new TextView(getContext());
		error.setText("加载失败");
		error.setTextColor(0xFF666666);
		error.setVisibility(GONE);
		errorView = error;
		// A copy of lp is passed so that the two added views do not share one params object.
		addView(errorView, new LayoutParams(lp));
	}

	public void setViewState(ViewState state) {
		for (View v : contentViews) {
			v.setVisibility(state == ViewState.CONTENT ? VISIBLE : GONE);
		}
		// Before inflation finishes, the two extra views do not exist yet, and only the content
		// views are switched.
		if (loadingView != null) {
			loadingView.setVisibility(state == ViewState.LOADING ? VISIBLE : GONE);
			errorView.setVisibility(state == ViewState.ERROR ? VISIBLE : GONE);
		}
	}
}
