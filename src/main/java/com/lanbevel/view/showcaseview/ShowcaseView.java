/*
 * Draws a dimming layer over the activity's decor view, with a circular hole at the target and a
 * button centered at the bottom. The Builder creates the view and sets the target, the button
 * color and the shot id. build() attaches the view unless that shot id was already recorded. Each
 * draw asks the target for its point again, so the hole follows a view laid out after build.
 */
package com.lanbevel.view.showcaseview;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.lanbevel.tbandroid.R;
import com.lanbevel.view.showcaseview.targets.Target;

/**
 * 新手引导层：半透明遮罩盖住整个窗口，目标处留出圆形亮区；点遮罩或“知道了”关闭。
 * singleShot 的 id 记在 SharedPreferences 里，显示过一次后不再显示。
 */
public class ShowcaseView extends RelativeLayout {

	private static final String PREFS = "showcase_internal";
	private Target target;
	/**
	 * -1 means not single-shot: the view is shown on every build and nothing is recorded.
	 */
	private long shotId = -1;
	private boolean shouldCentreText;
	private Button button;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Path path = new Path();

	public ShowcaseView(Context context) {
		super(context);
		setId(R.id.showcase_view);
		setWillNotDraw(false);
		// Being clickable, the layer consumes touches, so nothing under it receives them while it
		// is shown, and any tap on it hides it.
		setClickable(true);
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				hide();
			}
		});
		button = new Button(context);
		button.setId(R.id.showcase_button);
		button.setText("知道了");
		button.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				hide();
			}
		});
		LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.addRule(ALIGN_PARENT_BOTTOM);
		lp.addRule(CENTER_HORIZONTAL);
		lp.bottomMargin = (int) (24 * getResources().getDisplayMetrics().density);
		addView(button, lp);
		paint.setColor(0xB0000000);
	}

	public void setShouldCentreText(boolean shouldCentreText) {
		this.shouldCentreText = shouldCentreText;
	}

	public void hideButton() {
		button.setVisibility(GONE);
	}

	/**
	 * Detaches from whatever parent holds it; a second call, or a call on a view never attached,
	 * does nothing.
	 */
	public void hide() {
		if (getParent() != null) {
			((ViewGroup) getParent()).removeView(this);
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		path.reset();
		// Even-odd fill turns the circle inside the rectangle into a hole, so the target shows
		// through undimmed; without a point the whole view is dimmed.
		path.setFillType(Path.FillType.EVEN_ODD);
		path.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
		Point p = target != null ? target.getPoint() : null;
		if (p != null) {
			// Target points are window coordinates, and they match this view's because the view
			// fills the decor view. The radius is 48dp.
			path.addCircle(p.x, p.y, 48 * getResources().getDisplayMetrics().density, Path.Direction.CW);
		}
		canvas.drawPath(path, paint);
		// Children are drawn after the mask, so the button sits on top of it.
		super.dispatchDraw(canvas);
	}

	public static class Builder {
		private final Activity activity;
		private final ShowcaseView showcaseView;

		public Builder(Activity activity, boolean useNewStyle) {
			this.activity = activity;
			this.showcaseView = new ShowcaseView(activity);
		}

		public Builder setTarget(Target target) {
			showcaseView.target = target;
			return this;
		}

		/** 取样式中的文字颜色作为按钮文字颜色 */
		public Builder setStyle(int theme) {
			TypedArray a = activity.obtainStyledAttributes(theme, new int[] { android.R.attr.textColor });
			// Falls back to a fixed color when the style has no textColor.
			showcaseView.button.setTextColor(a.getColor(0, 0xFF333333));
			a.recycle();
			return this;
		}

		public Builder singleShot(long shotId) {
			showcaseView.shotId = shotId;
			return this;
		}

		/** 未显示过时盖到窗口上并记下已显示 */
		public ShowcaseView build() {
			SharedPreferences sp = activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
			String key = "hasShot" + showcaseView.shotId;
			// The flag is written before the view is attached. When the shot was already recorded,
			// the view is returned but never attached.
			if (showcaseView.shotId == -1 || !sp.getBoolean(key, false)) {
				if (showcaseView.shotId != -1) {
					sp.edit().putBoolean(key, true).apply();
				}
				((ViewGroup) activity.getWindow().getDecorView()).addView(showcaseView,
						ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			}
			return showcaseView;
		}
	}
}
