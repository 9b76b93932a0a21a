/*
 * Shows a full-screen share panel at the top of the parent, over a translucent black 0xb0000000
 * background. The close text is the only control wired here: it posts the caller's ShareBaseEvent
 * with type 2, makes the layout background transparent, and closes the window 25 ms later.
 */
package com.lanbevel.view.viewpop;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lanbevel.application.TBApplication;
import com.lanbevel.event.ShareBaseEvent;
import com.lanbevel.setting.BusProvider;
import com.lanbevel.tbandroid.R;

/**
 * Description：分享layout
 */
public class SharePop extends PopupWindow {
	private Context context;
	
	@ViewInject(R.id.pop_share_layout)
	private RelativeLayout layout;
	@ViewInject(R.id.pop_share_close)
	private TextView close;
	
	/**
	 * Event supplied by the caller; the same instance is changed and posted when the panel closes.
	 */
	private ShareBaseEvent shareEvent;

	/**
	 * @param shareEvent 分享消息
	 */
	public SharePop(Context mContext, View parent, View child, ShareBaseEvent shareEvent) {
		super(child);
		this.context = mContext;
		this.shareEvent = shareEvent;
		setWidth(LayoutParams.MATCH_PARENT);
		setHeight(TBApplication.screenH);
		setFocusable(true);
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		setBackgroundDrawable(dw);
		setOutsideTouchable(true);
		showAtLocation(parent, Gravity.TOP, 0, 0);
		update();
		// Binds layout and close from child; the close listener below needs close to be set.
		ViewUtils.inject(this, child);
		// 点叉叉消失
		close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				doDismiss();
			}
		});
	}
	
	/**
	 * 点击分享弹窗中的关闭按钮
	 */
	public void doDismiss() {
		// Type 2 is written into the shared event before posting, so subscribers see it when they
		// handle the close.
		shareEvent.setType(2);
		BusProvider.getInstance().post(shareEvent);
		layout.setBackgroundResource(R.color.transparent);
		// The window closes on the UI thread 25 ms after the background has been cleared, not in
		// the same step.
		close.postDelayed(new Runnable() {
			@Override
			public void run() {
				dismiss();
			}
		}, 25);
	}
}
