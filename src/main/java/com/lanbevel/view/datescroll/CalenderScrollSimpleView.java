/*
 * Builds one centred label per RecordDateItem in a horizontal row. It highlights the selected
 * label, scrolls it to the middle and reports its index and formatted dates to
 * DateSimpleSelectListener. initDefault fills each item's yearmonthday and monthday before they
 * are read, so it must run before any selection.
 */
package com.lanbevel.view.datescroll;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanbevel.entity.RecordDateItem;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 横向滚动的考核日期条：点一项即选中并回调；initDefault 选中并回调默认日期
 */
public class CalenderScrollSimpleView extends HorizontalScrollView {

	private LinearLayout container;
	private List<RecordDateItem> dates;
	/**
	 * Index into dates and into the container's children, which are kept in the same order; -1
	 * means nothing is selected.
	 */
	private int selected = -1;
	/** 默认日期选中时还没有监听，等设置监听后再回调 */
	private boolean pending;
	private DateSimpleSelectListener listener;

	public CalenderScrollSimpleView(Context context) {
		this(context, null);
	}

	public CalenderScrollSimpleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
		container = new LinearLayout(context);
		container.setOrientation(LinearLayout.HORIZONTAL);
		addView(container, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
	}

	/**
	 * position 在范围内时选中它；否则选中不晚于今天的最近一个日期（都在今天之后则选第一项）
	 */
	public void initDefault(List<RecordDateItem> dates, int position) {
		this.dates = dates;
		container.removeAllViews();
		// Rebuilding drops the old selection; a null or empty list leaves the row empty and
		// reports nothing.
		selected = -1;
		if (dates == null || dates.isEmpty()) {
			return;
		}
		SimpleDateFormat ymd = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
		SimpleDateFormat md = new SimpleDateFormat("M月d", Locale.CHINA);
		int pad = (int) (12 * getResources().getDisplayMetrics().density);
		String today = ymd.format(new Date());
		int def = 0;
		String best = null;
		for (int i = 0; i < dates.size(); i++) {
			final int index = i;
			RecordDateItem item = dates.get(i);
			Date d = new Date(item.getRecordDate());
			item.setYearmonthday(ymd.format(d));
			item.setMonthday(md.format(d));
			String day = item.getYearmonthday();
			// yyyy-MM-dd strings sort like the dates they stand for, so this keeps the latest date
			// not after today, and with >= a later item with the same day wins. For three dates
			// where only the first two are not after today, def becomes 1; if all are after today,
			// def stays 0.
			if (day.compareTo(today) <= 0 && (best == null || day.compareTo(best) >= 0)) {
				best = day;
				def = i;
			}
			TextView tv = new TextView(getContext());
			tv.setText(item.getMonthday() + "日");
			tv.setGravity(Gravity.CENTER);
			tv.setPadding(pad, 0, pad, 0);
			tv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					select(index);
				}
			});
			container.addView(tv, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.MATCH_PARENT));
		}
		select(position >= 0 && position < dates.size() ? position : def);
	}

	public void setOnDateSimpleSelectListener(DateSimpleSelectListener listener) {
		this.listener = listener;
		if (pending && selected >= 0) {
			report();
		}
	}

	private void select(int index) {
		selected = index;
		for (int i = 0; i < container.getChildCount(); i++) {
			TextView tv = (TextView) container.getChildAt(i);
			tv.setTextColor(i == index ? 0xFFFFFFFF : 0xFF333333);
			tv.setBackgroundColor(i == index ? 0xFFFF8A3D : 0x00000000);
		}
		final View child = container.getChildAt(index);
		post(new Runnable() {
			@Override
			public void run() {
				// Posted so that the child has been laid out; it centres the child. For a view 600
				// wide and a child at left 900 and 100 wide, it scrolls to 650, never below 0.
				smoothScrollTo(Math.max(0, child.getLeft() - (getWidth() - child.getWidth()) / 2), 0);
			}
		});
		if (listener != null) {
			report();
		} else {
			pending = true;
		}
	}

	private void report() {
		pending = false;
		RecordDateItem item = dates.get(selected);
		listener.OnDateSimpleSelectListener(selected, item.getYearmonthday(), item.getMonthday());
	}
}
