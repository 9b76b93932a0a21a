/*
 * Shows a bottom popup with year, month and day wheels and reports the chosen date once through
 * WheelDateSelectListener. The constructor does all the work. It parses the start date and fills
 * the three NumberPickers. It keeps the day wheel's maximum in step with the chosen year and
 * month. It shows the popup at once, so callers only construct it.
 */
package com.lanbevel.view.datewheelpicker;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lanbevel.tbandroid.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * 底部弹出的日期选择：年、月、日滚轮，初始为 initDate（yyyy-MM-dd，为空则今天），点“确定”回调所选日期
 */
public class DateSelectPop extends PopupWindow {

	private NumberPicker yearPicker, monthPicker, dayPicker;

	public DateSelectPop(Context context, View anchor, View content, String title, String initDate,
			final WheelDateSelectListener listener) {
		// Focusable true lets the popup take key events, so back dismisses it.
		super(content, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
		setBackgroundDrawable(new ColorDrawable(Color.WHITE));
		setOutsideTouchable(true);

		Calendar cal = Calendar.getInstance();
		int thisYear = cal.get(Calendar.YEAR);
		if (initDate != null) {
			try {
				cal.setTime(new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).parse(initDate));
			} catch (ParseException e) {
				// 无法解析时用今天
			}
		}
		((TextView) content.findViewById(R.id.pop_date_title)).setText(title);
		yearPicker = (NumberPicker) content.findViewById(R.id.pop_date_year);
		monthPicker = (NumberPicker) content.findViewById(R.id.pop_date_month);
		dayPicker = (NumberPicker) content.findViewById(R.id.pop_date_day);
		yearPicker.setMinValue(1950);
		// The upper bound is the later of the current year and initDate's year, so a start date in
		// a later year can still be selected.
		yearPicker.setMaxValue(Math.max(thisYear, cal.get(Calendar.YEAR)));
		yearPicker.setWrapSelectorWheel(false);
		yearPicker.setValue(cal.get(Calendar.YEAR));
		monthPicker.setMinValue(1);
		monthPicker.setMaxValue(12);
		// Calendar months count from 0 and the wheel from 1.
		monthPicker.setValue(cal.get(Calendar.MONTH) + 1);
		dayPicker.setMinValue(1);
		// Must run after the year and month wheels hold their values and before the day is set, so
		// the day is checked against that month's length.
		updateDayMax();
		dayPicker.setValue(cal.get(Calendar.DAY_OF_MONTH));

		// Changing year or month recomputes the month length, and NumberPicker.setMaxValue pulls a
		// larger current day down to it. Example: day 31 with the month moved from 1 to 2 in a
		// non-leap year leaves day 28.
		NumberPicker.OnValueChangeListener dayUpdater = new NumberPicker.OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				updateDayMax();
			}
		};
		yearPicker.setOnValueChangedListener(dayUpdater);
		monthPicker.setOnValueChangedListener(dayUpdater);

		content.findViewById(R.id.pop_date_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Dismisses first, then reports; the month reaches the listener 1-based, as the
				// wheel shows it.
				dismiss();
				listener.doSelect(yearPicker.getValue(), monthPicker.getValue(), dayPicker.getValue());
			}
		});
		content.findViewById(R.id.pop_date_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
	}

	/** 按所选年月调整当月天数 */
	private void updateDayMax() {
		Calendar c = Calendar.getInstance();
		c.clear();
		// clear() drops the current time fields so only the year, the month and day 1 decide the
		// result; the month is converted back to 0-based.
		c.set(yearPicker.getValue(), monthPicker.getValue() - 1, 1);
		dayPicker.setMaxValue(c.getActualMaximum(Calendar.DAY_OF_MONTH));
	}
}
