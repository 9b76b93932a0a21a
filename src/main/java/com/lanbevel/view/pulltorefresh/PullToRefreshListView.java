/*
 * Supplies a ListView whose pull hints live inside it as header and footer rows, instead of as
 * separate views.
 */
package com.lanbevel.view.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;

/**
 * 可下拉刷新的ListView。刷新提示是列表的头、尾项，所以数据的第 0 项在列表位置 1。
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

	public PullToRefreshListView(Context context) {
		super(context);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		return new ListView(context, attrs);
	}

	@Override
	protected void addRefreshableView(ListView view, View headerView, View footerView) {
		// Each hint is wrapped in a wrap_content frame, so a GONE hint collapses the row to zero
		// height while the row stays and positions do not shift.
		FrameLayout headerFrame = new FrameLayout(getContext());
		headerFrame.addView(headerView, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		// isSelectable false keeps the hint rows out of item clicks and selection.
		view.addHeaderView(headerFrame, null, false);
		FrameLayout footerFrame = new FrameLayout(getContext());
		footerFrame.addView(footerView, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		view.addFooterView(footerFrame, null, false);
		addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}
}
