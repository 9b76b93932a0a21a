/*
 * Places every adapter item side by side in a horizontal LinearLayout, which is the scroll view's
 * only child. The registered DataSetObserver rebuilds the whole row on every data change or
 * invalidation.
 */
package com.lanbevel.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

/**
 * 横向列表：把适配器的每一项横向排开，可左右滑动；数据变化时重新排列
 */
public class HorizontalListView extends HorizontalScrollView {

	private LinearLayout container;
	private ListAdapter adapter;
	private DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			fillItems();
		}

		@Override
		public void onInvalidated() {
			fillItems();
		}
	};

	public HorizontalListView(Context context) {
		this(context, null);
	}

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		container = new LinearLayout(context);
		container.setOrientation(LinearLayout.HORIZONTAL);
		addView(container, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
	}

	public void setAdapter(ListAdapter adapter) {
		if (this.adapter != null) {
			// The old adapter is unregistered so that its later changes no longer rebuild this
			// view.
			this.adapter.unregisterDataSetObserver(observer);
		}
		this.adapter = adapter;
		if (adapter != null) {
			adapter.registerDataSetObserver(observer);
		}
		fillItems();
	}

	private void fillItems() {
		container.removeAllViews();
		if (adapter == null) {
			return;
		}
		for (int i = 0; i < adapter.getCount(); i++) {
			// Every item is built anew with a null convertView, and all items stay in memory at
			// once; nothing is recycled.
			container.addView(adapter.getView(i, null, container));
		}
	}
}
