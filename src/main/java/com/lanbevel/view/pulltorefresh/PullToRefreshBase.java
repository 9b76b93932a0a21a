/*
 * Wraps an AbsListView and watches the touches that pass through it, without consuming them.
 * dispatchTouchEvent records whether a gesture began at the list's top or bottom and shows the
 * hint as the finger moves. On release it calls startRefresh, which sets refreshing, shows the
 * loading text and posts the listener call. While refreshing is true no gesture is tracked, so the
 * host must call onRefreshComplete to hide the hints and allow pulls again.
 */
package com.lanbevel.view.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

/**
 * 下拉刷新 / 上拉加载的列表外壳。列表在顶部时向下拖动松手触发下拉刷新，
 * 在底部时向上拖动松手触发上拉加载（Mode.BOTH）；setRefreshing 也会触发下拉刷新。
 * 刷新时显示头部（或尾部）提示，onRefreshComplete 结束。
 */
public abstract class PullToRefreshBase<T extends AbsListView> extends LinearLayout {

	public enum Mode {
		DISABLED, PULL_FROM_START, BOTH
	}

	public interface OnRefreshListener<V extends AbsListView> {
		void onRefresh(PullToRefreshBase<V> refreshView);
	}

	public interface OnRefreshListener2<V extends AbsListView> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	/** 头部或尾部的提示文字 */
	public static class LoadingLayout {
		private final TextView view;
		private CharSequence pullLabel;
		private CharSequence lastUpdatedLabel;
		/**
		 * Remembered so update() can redraw the same state after a label change.
		 */
		private boolean refreshing;

		LoadingLayout(TextView view, CharSequence pullLabel) {
			this.view = view;
			this.pullLabel = pullLabel;
		}

		/**
		 * The loading text replaces the pull label while refreshing; a non-empty last-updated
		 * label is added on a second line.
		 */
		void show(boolean refreshing) {
			this.refreshing = refreshing;
			CharSequence text = refreshing ? "正在加载..." : pullLabel;
			if (lastUpdatedLabel != null && lastUpdatedLabel.length() > 0) {
				text = text + "\n" + lastUpdatedLabel;
			}
			view.setText(text);
			view.setVisibility(View.VISIBLE);
		}

		void hide() {
			view.setVisibility(View.GONE);
		}

		/**
		 * Redraws only a visible hint, so changing a label never makes a hidden hint appear.
		 */
		private void update() {
			if (view.getVisibility() == View.VISIBLE) {
				show(refreshing);
			}
		}
	}

	/** 同时设置头部和/或尾部提示 */
	public static class LoadingLayoutProxy {
		private final LoadingLayout[] layouts;

		LoadingLayoutProxy(LoadingLayout... layouts) {
			this.layouts = layouts;
		}

		public void setPullLabel(CharSequence label) {
			for (LoadingLayout l : layouts) {
				l.pullLabel = label;
				l.update();
			}
		}

		public void setLastUpdatedLabel(CharSequence label) {
			for (LoadingLayout l : layouts) {
				l.lastUpdatedLabel = label;
				l.update();
			}
		}
	}

	private T refreshableView;
	private LoadingLayout header;
	private LoadingLayout footer;
	/**
	 * By default only pull-down works; BOTH also allows pull-up at the end of the list.
	 */
	private Mode mode = Mode.PULL_FROM_START;
	private OnRefreshListener<T> onRefreshListener;
	private OnRefreshListener2<T> onRefreshListener2;
	private boolean refreshing;
	/**
	 * Y of the last ACTION_DOWN; moves and releases measure their drag from it.
	 */
	private float downY;
	/**
	 * Decided once at ACTION_DOWN, so scrolling during the drag does not change which pull
	 * applies.
	 */
	private boolean downAtStart, downAtEnd;

	public PullToRefreshBase(Context context) {
		this(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		// Called from this constructor, before a subclass's own fields are initialized, so
		// overrides must not rely on them. attrs goes to the list as well.
		refreshableView = createRefreshableView(context, attrs);
		// 布局属性（分割线、列数等）交给内部列表，id、可见性、内边距仍归外壳
		refreshableView.setId(android.R.id.list);
		refreshableView.setVisibility(VISIBLE);
		refreshableView.setPadding(0, 0, 0, 0);
		header = new LoadingLayout(createLoadingView(context), "下拉刷新");
		footer = new LoadingLayout(createLoadingView(context), "上拉加载");
		addRefreshableView(refreshableView, header.view, footer.view);
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/** 默认把头部、列表、尾部竖直排开；ListView 把头尾加为列表的头尾项 */
	protected void addRefreshableView(T view, View headerView, View footerView) {
		addView(headerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		// Zero height with weight 1 lets the list take the space left between the two hints.
		addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
		addView(footerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	private TextView createLoadingView(Context context) {
		TextView tv = new TextView(context);
		int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
		tv.setPadding(pad, pad, pad, pad);
		tv.setGravity(Gravity.CENTER);
		tv.setTextColor(0xFF999999);
		tv.setVisibility(GONE);
		return tv;
	}

	public T getRefreshableView() {
		return refreshableView;
	}

	public void setMode(Mode mode) {
		this.mode = mode;
	}

	public void setOnRefreshListener(OnRefreshListener<T> listener) {
		this.onRefreshListener = listener;
	}

	public void setOnRefreshListener(OnRefreshListener2<T> listener) {
		this.onRefreshListener2 = listener;
	}

	/**
	 * Each call makes a new proxy, but it edits the shared header and footer, so label changes
	 * persist.
	 */
	public LoadingLayoutProxy getLoadingLayoutProxy() {
		return new LoadingLayoutProxy(header, footer);
	}

	public LoadingLayoutProxy getLoadingLayoutProxy(boolean includeStart, boolean includeEnd) {
		if (includeStart && includeEnd) {
			return getLoadingLayoutProxy();
		}
		if (includeStart) {
			return new LoadingLayoutProxy(header);
		}
		return includeEnd ? new LoadingLayoutProxy(footer) : new LoadingLayoutProxy();
	}

	public void setAdapter(ListAdapter adapter) {
		refreshableView.setAdapter(adapter);
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		refreshableView.setOnItemClickListener(listener);
	}

	public void setOnScrollListener(AbsListView.OnScrollListener listener) {
		refreshableView.setOnScrollListener(listener);
	}

	public boolean isRefreshing() {
		return refreshing;
	}

	/** 显示刷新头部并触发下拉刷新的监听 */
	public void setRefreshing(boolean doScroll) {
		startRefresh(true);
	}

	public void onRefreshComplete() {
		refreshing = false;
		header.hide();
		footer.hide();
	}

	private void startRefresh(final boolean fromStart) {
		refreshing = true;
		if (fromStart) {
			header.show(true);
			footer.hide();
		} else {
			footer.show(true);
			header.hide();
		}
		// Posted, so the listener runs after the current dispatch and after the hint is shown.
		// OnRefreshListener wins when both are set and is called for both directions;
		// OnRefreshListener2 is told which direction it is.
		post(new Runnable() {
			@Override
			public void run() {
				if (onRefreshListener != null) {
					onRefreshListener.onRefresh(PullToRefreshBase.this);
				} else if (onRefreshListener2 != null) {
					if (fromStart) {
						onRefreshListener2.onPullDownToRefresh(PullToRefreshBase.this);
					} else {
						onRefreshListener2.onPullUpToRefresh(PullToRefreshBase.this);
					}
				}
			}
		});
	}

	private boolean isAtStart() {
		if (refreshableView.getChildCount() == 0) {
			return true;
		}
		// At the top when position 0 is visible and its top edge is not above the padding, so a
		// partly scrolled first row does not count. An empty list counts as both top and end.
		return refreshableView.getFirstVisiblePosition() == 0
				&& refreshableView.getChildAt(0).getTop() >= refreshableView.getPaddingTop();
	}

	private boolean isAtEnd() {
		int count = refreshableView.getChildCount();
		if (count == 0) {
			return true;
		}
		// getCount and getLastVisiblePosition both include ListView header and footer rows, so the
		// end is the last row fully above the bottom padding.
		return refreshableView.getLastVisiblePosition() == refreshableView.getCount() - 1
				&& refreshableView.getChildAt(count - 1).getBottom()
						<= refreshableView.getHeight() - refreshableView.getPaddingBottom();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Nothing is tracked while the view is disabled or refreshing, and the event always goes
		// on to super, so the list scrolls normally.
		if (mode != Mode.DISABLED && !refreshing) {
			// Example at density 2: the threshold is 120px, the hint appears after 40px of drag,
			// and a release past 120px starts the refresh.
			float threshold = 60 * getResources().getDisplayMetrics().density;
			float dy = ev.getY() - downY;
			switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				downY = ev.getY();
				downAtStart = isAtStart();
				// End tracking needs Mode.BOTH; when both flags are set, the direction of the drag
				// decides.
				downAtEnd = mode == Mode.BOTH && isAtEnd();
				break;
			case MotionEvent.ACTION_MOVE:
				// Once shown, the pull hint stays even if the finger moves back; only UP or CANCEL
				// hides it.
				if (downAtStart && dy > threshold / 3) {
					header.show(false);
				} else if (downAtEnd && -dy > threshold / 3) {
					footer.show(false);
				}
				break;
			case MotionEvent.ACTION_UP:
				if (downAtStart && dy > threshold) {
					startRefresh(true);
				} else if (downAtEnd && -dy > threshold) {
					startRefresh(false);
				} else {
					header.hide();
					footer.hide();
				}
				break;
			case MotionEvent.ACTION_CANCEL:
				header.hide();
				footer.hide();
				break;
			default:
				break;
			}
		}
		return super.dispatchTouchEvent(ev);
	}
}
