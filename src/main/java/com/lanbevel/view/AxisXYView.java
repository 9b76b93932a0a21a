/*
 * Maps a touch inside a padded chart area to a weight on the horizontal axis and a height on the
 * vertical axis, then redraws the rulers, guide lines, both values and a round avatar at the
 * chosen point. xOf and yOf turn values into pixels for drawing, and onTouchEvent runs the inverse
 * mapping over the same bounds. The avatar comes in through setVastarBitmap; until then a plain
 * orange dot is drawn.
 */
package com.lanbevel.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.lanbevel.event.CircleVastarEvent;
import com.lanbevel.setting.BusProvider;

/**
 * 身高体重选择：纵轴为身高尺（40~160cm），横轴为体重尺（2~50kg），
 * 按住或拖动头像到某点即选中该点的身高、体重（保留一位小数）。
 * 显示到窗口后发出 CircleVastarEvent，页面收到后设置头像。
 */
public class AxisXYView extends View {

	private static final float MIN_H = 40, MAX_H = 160, MIN_W = 2, MAX_W = 50;
	/**
	 * Starting values; getBabyH and getBabyW return them unchanged if the user never touches the
	 * chart.
	 */
	private double babyH = 100.0;
	private double babyW = 16.0;
	private Bitmap vastar;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private float density;

	public AxisXYView(Context context) {
		this(context, null);
	}

	public AxisXYView(Context context, AttributeSet attrs) {
		super(context, attrs);
		density = getResources().getDisplayMetrics().density;
	}

	public double getBabyH() {
		return babyH;
	}

	public double getBabyW() {
		return babyW;
	}

	public void setVastarBitmap(Bitmap bitmap) {
		this.vastar = bitmap;
		invalidate();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		post(new Runnable() {
			@Override
			public void run() {
				BusProvider.getInstance().post(new CircleVastarEvent());
			}
		});
	}

	// 图表区域：左边留身高刻度，下边留体重刻度，上边显示数值
	private float left() {
		return 48 * density;
	}

	private float top() {
		return 56 * density;
	}

	private float right() {
		return getWidth() - 24 * density;
	}

	private float bottom() {
		return getHeight() - 40 * density;
	}

	private float xOf(double w) {
		// Linear mapping from weight to x: with left 96 px and right 952 px, 26 kg lies halfway
		// through 2..50 and lands at x 524.
		return (float) (left() + (w - MIN_W) / (MAX_W - MIN_W) * (right() - left()));
	}

	private float yOf(double h) {
		// Height grows upward, so the offset is subtracted from bottom(): 40 cm sits on the bottom
		// edge and 160 cm on the top edge.
		return (float) (bottom() - (h - MIN_H) / (MAX_H - MIN_H) * (bottom() - top()));
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			// Stops an enclosing scroll view from taking over the drag, so vertical moves change
			// the height instead of scrolling the page.
			getParent().requestDisallowInterceptTouchEvent(true);
			// Clamping to the chart bounds keeps results within 2..50 kg and 40..160 cm even when
			// the finger leaves the chart.
			float x = Math.max(left(), Math.min(right(), event.getX()));
			float y = Math.max(top(), Math.min(bottom(), event.getY()));
			double w = MIN_W + (x - left()) / (right() - left()) * (MAX_W - MIN_W);
			double h = MIN_H + (bottom() - y) / (bottom() - top()) * (MAX_H - MIN_H);
			// Rounds to one decimal, so 25.96 becomes 26.0.
			babyW = Math.round(w * 10) / 10.0;
			babyH = Math.round(h * 10) / 10.0;
			invalidate();
			return true;
		default:
			// Every event is consumed; returning true for ACTION_DOWN is what lets the view
			// receive the MOVE events that follow.
			return true;
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float l = left(), t = top(), r = right(), b = bottom();
		paint.setShader(null);
		paint.setStrokeWidth(density);
		paint.setTextSize(11 * density);
		// 身高尺
		paint.setColor(0xFF999999);
		canvas.drawLine(l, t, l, b, paint);
		paint.setTextAlign(Paint.Align.RIGHT);
		for (int h = (int) MIN_H; h <= MAX_H; h += 5) {
			float y = yOf(h);
			// Ticks every 5 cm, with longer ticks and labels at multiples of 20: 40, 60 and so on
			// up to 160.
			boolean label = h % 20 == 0;
			canvas.drawLine(l - (label ? 8 : 4) * density, y, l, y, paint);
			if (label) {
				canvas.drawText(h + "", l - 10 * density, y + 4 * density, paint);
			}
		}
		// 体重尺
		canvas.drawLine(l, b, r, b, paint);
		paint.setTextAlign(Paint.Align.CENTER);
		for (int w = (int) MIN_W; w <= MAX_W; w += 2) {
			float x = xOf(w);
			// Ticks every 2 kg, with labels where w % 8 == 2: 2, 10, 18, 26, 34, 42 and 50.
			boolean label = w % 8 == 2;
			canvas.drawLine(x, b, x, b + (label ? 8 : 4) * density, paint);
			if (label) {
				canvas.drawText(w + "", x, b + 22 * density, paint);
			}
		}
		canvas.drawText("cm", l - 24 * density, t - 8 * density, paint);
		canvas.drawText("kg", r, b + 36 * density, paint);
		// 选中点的引导线
		float px = xOf(babyW), py = yOf(babyH);
		paint.setColor(0xFFFF8A3D);
		canvas.drawLine(l, py, px, py, paint);
		canvas.drawLine(px, py, px, b, paint);
		// 数值
		paint.setTextSize(16 * density);
		canvas.drawText("身高 " + babyH + " cm    体重 " + babyW + " kg", getWidth() / 2f, 30 * density, paint);
		// 头像
		float radius = 22 * density;
		// Scales the bitmap so its shorter side equals the circle's diameter and centres it on the
		// point. Without a usable bitmap, the circle is filled with the orange set above.
		if (vastar != null && vastar.getWidth() > 0 && vastar.getHeight() > 0) {
			float scale = radius * 2 / Math.min(vastar.getWidth(), vastar.getHeight());
			Matrix m = new Matrix();
			m.setScale(scale, scale);
			m.postTranslate(px - vastar.getWidth() * scale / 2, py - vastar.getHeight() * scale / 2);
			BitmapShader shader = new BitmapShader(vastar, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
			shader.setLocalMatrix(m);
			paint.setShader(shader);
		}
		canvas.drawCircle(px, py, radius, paint);
		paint.setShader(null);
	}
}
