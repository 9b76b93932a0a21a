/*
 * Draws a month grid itself and changes month on taps in the title bar. setCalendarData normalizes
 * the caller's keys into marks, and month holds day 1 of the shown month. onDraw places each day
 * by its weekday offset and looks it up in marks. All sizes come from the width.
 */
package com.lanbevel.view.vcalendar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * 月历：标题栏（点左右两侧翻月）、星期行、6 行日期。setCalendarData 标记日期：
 * 分数（>=0）实心橙圈并在下方写分数，-1（已记录未提交）实心蓝圈，-2（计划）橙色空心圈。
 * 高度为 70dp + 6 个方格（格宽为宽度的 1/7）。
 */
public class ValidateCalendar extends View {

	private static final String[] WEEK = { "日", "一", "二", "三", "四", "五", "六" };
	/**
	 * The same unpadded pattern normalizes keys and formats each drawn day for lookup, so the two
	 * always agree.
	 */
	private final SimpleDateFormat keyFormat = new SimpleDateFormat("yyyy-M-d", Locale.CHINA);
	/** 标记：键为 yyyy-M-d */
	private Map<String, Integer> marks = new HashMap<String, Integer>();
	/** 显示月份的 1 号 */
	private Calendar month = Calendar.getInstance();
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private float density;

	public ValidateCalendar(Context context) {
		this(context, null);
	}

	public ValidateCalendar(Context context, AttributeSet attrs) {
		super(context, attrs);
		density = getResources().getDisplayMetrics().density;
		paint.setTextAlign(Paint.Align.CENTER);
		showCurrentMonth();
	}

	/** 日期（yyyy-M-d 或 yyyy-MM-dd）到分数，-1 已记录，-2 计划 */
	public void setCalendarData(Map<String, Integer> data) {
		// Replaces the marks rather than merging; null data only clears them.
		marks.clear();
		if (data != null) {
			for (Map.Entry<String, Integer> e : data.entrySet()) {
				try {
					// Parsing then formatting turns a zero-padded key into the unpadded form, so
					// month 05 and day 01 become 5 and 1 and both input forms land on the same
					// key.
					marks.put(keyFormat.format(keyFormat.parse(e.getKey())), e.getValue());
				} catch (ParseException ex) {
					// 不是日期的键忽略
				}
			}
		}
		invalidate();
	}

	public void showCurrentMonth() {
		month = Calendar.getInstance();
		// Time of day is kept; only the day moves to 1, and adding months later keeps it on day 1.
		month.set(Calendar.DAY_OF_MONTH, 1);
		invalidate();
	}

	private float titleHeight() {
		return 40 * density;
	}

	private float headerHeight() {
		return 70 * density;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// With no width limit, columns are 44dp wide. Example: a width of 700px at density 2 gives
		// 100px cells and a height of 140 + 600 = 740px before resolveSize.
		int width = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
				? (int) (7 * 44 * density) : MeasureSpec.getSize(widthMeasureSpec);
		int height = (int) headerHeight() + width / 7 * 6;
		setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float w = getWidth();
		float cell = w / 7;
		float title = titleHeight();
		// 标题栏
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(0xFFFF8A3D);
		canvas.drawRect(0, 0, w, title, paint);
		paint.setColor(0xFFFFFFFF);
		paint.setTextSize(17 * density);
		// Baseline that centers the text vertically: ascent is negative, so subtracting half of
		// descent plus ascent moves the baseline below the middle.
		float base = title / 2 - (paint.descent() + paint.ascent()) / 2;
		canvas.drawText(month.get(Calendar.YEAR) + "年" + (month.get(Calendar.MONTH) + 1) + "月", w / 2, base, paint);
		canvas.drawText("＜", cell / 2, base, paint);
		canvas.drawText("＞", w - cell / 2, base, paint);
		// 星期行
		paint.setColor(0xFF666666);
		paint.setTextSize(13 * density);
		float weekBase = title + (headerHeight() - title) / 2 - (paint.descent() + paint.ascent()) / 2;
		for (int i = 0; i < 7; i++) {
			canvas.drawText(WEEK[i], cell * i + cell / 2, weekBase, paint);
		}
		// 日期
		String today = keyFormat.format(Calendar.getInstance().getTime());
		Calendar day = (Calendar) month.clone();
		// DAY_OF_WEEK is 1 for Sunday, so offset is the column of the 1st in a Sunday-first row
		// that matches WEEK.
		int offset = day.get(Calendar.DAY_OF_WEEK) - 1;
		int days = day.getActualMaximum(Calendar.DAY_OF_MONTH);
		for (int d = 1; d <= days; d++) {
			day.set(Calendar.DAY_OF_MONTH, d);
			String key = keyFormat.format(day.getTime());
			// Example: a 31-day month starting on Saturday has offset 6, so day 31 lands at pos
			// 36, row 5, the sixth row the height allows for.
			int pos = offset + d - 1;
			float cx = cell * (pos % 7) + cell / 2;
			float cy = headerHeight() + cell * (pos / 7) + cell / 2;
			Integer mark = marks.get(key);
			int textColor = key.equals(today) ? 0xFFFF8A3D : 0xFF333333;
			if (mark != null) {
				paint.setStrokeWidth(2 * density);
				if (mark >= 0) {
					paint.setStyle(Paint.Style.FILL);
					paint.setColor(0xFFFF8A3D);
					textColor = 0xFFFFFFFF;
				} else if (mark == -1) {
					paint.setStyle(Paint.Style.FILL);
					paint.setColor(0xFF2E9BE6);
					textColor = 0xFFFFFFFF;
				} else {
					paint.setStyle(Paint.Style.STROKE);
					paint.setColor(0xFFFF8A3D);
				}
				canvas.drawCircle(cx, cy, cell * 0.4f, paint);
				paint.setStyle(Paint.Style.FILL);
			}
			paint.setColor(textColor);
			paint.setTextSize(14 * density);
			// With a score, the number's baseline is the cell center so it sits above it, and the
			// score is drawn just below at cy minus ascent.
			float dateBase = (mark != null && mark >= 0) ? cy : cy - (paint.descent() + paint.ascent()) / 2;
			canvas.drawText(String.valueOf(d), cx, dateBase, paint);
			if (mark != null && mark >= 0) {
				paint.setTextSize(10 * density);
				canvas.drawText(mark + "分", cx, cy - paint.ascent(), paint);
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			// Only a press in the title bar is claimed; returning false elsewhere means no later
			// events of that gesture arrive here.
			return event.getY() < titleHeight();
		}
		if (event.getAction() == MotionEvent.ACTION_UP && event.getY() < titleHeight()) {
			// The left quarter goes back a month and the right quarter forward; a release between
			// them only redraws.
			if (event.getX() < getWidth() / 4f) {
				month.add(Calendar.MONTH, -1);
			} else if (event.getX() > getWidth() * 3 / 4f) {
				month.add(Calendar.MONTH, 1);
			}
			invalidate();
			performClick();
		}
		return true;
	}
}
