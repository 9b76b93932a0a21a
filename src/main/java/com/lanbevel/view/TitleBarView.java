/*
 * Inflates view_title_bar into itself and looks up the back button, the title, the right text
 * button and the right icon button. Each public method sets text, visibility, background, size or
 * a click listener on one of them. For the right text button, showing and wiring are separate
 * calls: setRightTvText shows it, and doRightTv only attaches the listener.
 */
package com.lanbevel.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanbevel.tbandroid.R;

/**
 * 标题栏：返回按钮（调用 doBack 后显示）、标题、右侧文字按钮、右侧图标按钮
 */
public class TitleBarView extends RelativeLayout {

	private TextView back;
	private TextView title;
	private TextView rightTv;
	private ImageView rightBtn;

	public TitleBarView(Context context) {
		this(context, null);
	}

	public TitleBarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.view_title_bar, this, true);
		back = (TextView) findViewById(R.id.titlebar_back);
		title = (TextView) findViewById(R.id.titlebar_title);
		rightTv = (TextView) findViewById(R.id.titlebar_right_tv);
		rightBtn = (ImageView) findViewById(R.id.titlebar_right_btn);
		setMinimumHeight(dp(48));
		// Runs after the XML attributes have been applied, so a background set in the layout is
		// kept; only a missing one falls back to colorPrimary.
		if (getBackground() == null) {
			setBackgroundResource(R.color.colorPrimary);
		}
	}

	private int dp(float dp) {
		// Rounds to the nearest pixel: 26 dp at density 2.75 gives 71.5 + 0.5, which becomes 72.
		return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
	}

	public void setTitle(String text) {
		title.setText(text);
	}

	/** 显示返回按钮并设置点击事件 */
	public void doBack(View.OnClickListener listener) {
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(listener);
	}

	/** 显示右侧文字按钮 */
	public void setRightTvText(String text) {
		rightTv.setText(text);
		rightTv.setVisibility(View.VISIBLE);
	}

	public void doRightTv(View.OnClickListener listener) {
		rightTv.setOnClickListener(listener);
	}

	/** 右侧文字按钮显示为“完成” */
	public void setCompleteVisiable() {
		setRightTvText("完成");
	}

	/** 显示右侧图标按钮 */
	public void setRightVisiable() {
		rightBtn.setVisibility(View.VISIBLE);
	}

	public void setRigthBackground(int resId) {
		rightBtn.setBackgroundResource(resId);
	}

	/** 右侧图标按钮设为正方形 */
	public void squarRight() {
		ViewGroup.LayoutParams lp = rightBtn.getLayoutParams();
		// The params come from the inflated layout; setLayoutParams applies the new 26 dp size
		// with a fresh layout pass.
		lp.width = dp(26);
		lp.height = dp(26);
		rightBtn.setLayoutParams(lp);
	}

	public void doRight(View.OnClickListener listener) {
		rightBtn.setOnClickListener(listener);
	}
}
