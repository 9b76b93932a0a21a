/*
 * Shows a full-screen sheet for choosing a picture source, with camera, photo and cancel buttons,
 * placed at the top of the parent and as tall as the screen. The camera and photo buttons both
 * post the same caller-supplied PicSelectBaseEvent on the bus, with tag 0 or 1, and then close the
 * sheet. Closing slides the layout out to the bottom and calls PopupWindow.dismiss only when that
 * animation ends, with lastAnimation tracking the phase.
 */
package com.lanbevel.view.viewpop;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lanbevel.application.TBApplication;
import com.lanbevel.event.PicSelectBaseEvent;
import com.lanbevel.setting.BusProvider;
import com.lanbevel.tbandroid.R;

/**
 * 选取图片弹出窗口
 */
public class PicSelectPop extends PopupWindow {
	private Context context;
	@ViewInject(R.id.pop_picselect_layout)
	private LinearLayout layout;
	@ViewInject(R.id.pop_picselect_camera)
	private Button camera;
	@ViewInject(R.id.pop_picselect_photo)
	private Button photo;
	@ViewInject(R.id.pop_picselect_cancel)
	private Button cancel;
	
	private Animation animation;
	private int lastAnimation = 0;// 界面消失判断是否返回 0第一次进来 1 第二次消失

	public PicSelectPop(Context mContext, View parent, View child, final PicSelectBaseEvent event) {
		super(child);
		this.context = mContext;
		setWidth(LayoutParams.MATCH_PARENT);
		setHeight(TBApplication.screenH);
		setAnimationStyle(R.style.PopupAnimationAplah);// 窗口出现方式（渐现）
		// 设置pop获取焦点
		setFocusable(true);
		setBackgroundDrawable(mContext.getResources().getDrawable(
								R.drawable.half_transparent_drawable));
		// 点击外面消失
		setOutsideTouchable(true);
		// 设置pop出现位置
		showAtLocation(parent, Gravity.TOP, 0, 0);
		// Binds the four view fields from child; every listener below depends on it.
		ViewUtils.inject(this, child);
		animation = AnimationUtils.loadAnimation(context, R.anim.slide_in_from_bottom);
		layout.startAnimation(animation);
		lastAnimation = 0;
		// 点dismiss
		child.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Acts only while showing; afterwards child is made unclickable, so more taps
				// cannot start the close again.
				if (isShowing()) {
					dismiss();
					child.setClickable(false);
				}
			}
		});
		// 选取照片
		camera.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tag 0 marks the camera choice; the event instance is changed in place, so
				// subscribers read the latest tag.
				event.setTag(0);
				BusProvider.getInstance().post(event);
				dismiss();
				// Turning the button off keeps a second tap from posting the event again during
				// the exit animation.
				camera.setClickable(false);
			}
		});
		// 选择文件
		photo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tag 1 marks the photo choice on the same shared event.
				event.setTag(1);
				BusProvider.getInstance().post(event);
				dismiss();
				photo.setClickable(false);
			}
		});
		// 取消
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				cancel.setClickable(false);
			}
		});
	}
	@Override
	public void dismiss() {
		// Two-phase close: with lastAnimation at 0 it starts slide_out_to_bottom; the end of that
		// animation sets it to 1 and calls dismiss again, which reaches super.dismiss.
		if (lastAnimation == 0) {
			// This local animation shadows the field, which keeps the slide-in animation.
			Animation animation = AnimationUtils.loadAnimation(context, R.anim.slide_out_to_bottom);
			animation.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					lastAnimation += 1;
					dismiss();
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}
			});
			layout.startAnimation(animation);
		} else {
			super.dismiss();
		}
	}
}
