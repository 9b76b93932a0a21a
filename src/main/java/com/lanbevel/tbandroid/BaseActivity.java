/*
 * Base for the app's activities. onCreate requests a window without the system title, sets the
 * subclass layout, registers the activity on the shared Otto bus and then hands over to initAfter.
 * onDestroy dismisses any loading dialog and unregisters. Both progress dialogs are created on
 * first use and reused: one has a fixed message, and the other takes a new message on each call.
 */
package com.lanbevel.tbandroid;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Window;
import android.widget.Toast;

import com.lanbevel.setting.BusProvider;
import com.lanbevel.view.TitleBarView;

/**
 * 所有页面的基类：设置布局，注册事件总线（页面销毁时注销），提供提示与加载框。
 * 子类在initAfter中自行加入TBApplication的页面栈并注入控件。
 */
public abstract class BaseActivity extends FragmentActivity {

	private ProgressDialog loadingDialog;
	private ProgressDialog textLoadingDialog;

	/** 页面布局 */
	public abstract int getLayoutResource();

	/** 布局设置之后的初始化 */
	public abstract void initAfter();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, and the platform throws
		// otherwise, so doSomeFeature runs first.
		doSomeFeature();
		setContentView(getLayoutResource());
		// Registration happens before initAfter so that @Subscribe methods in subclasses can
		// receive events posted during their setup; the matching unregister is in onDestroy.
		BusProvider.getInstance().register(this);
		initAfter();
	}

	/** 在设置布局之前设置窗口特性；页面使用自带的标题栏，不要系统标题 */
	public void doSomeFeature() {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	}

	/** 布局中的标题栏，没有时为null */
	public TitleBarView getHeadbar() {
		return (TitleBarView) findViewById(R.id.title_bar);
	}

	public void showToast(String msg) {
		Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
	}

	/** 默认加载框 */
	public void showLoading() {
		// No dialog is shown on an activity that is already finishing, because its window is being
		// torn down.
		if (isFinishing()) {
			return;
		}
		if (loadingDialog == null) {
			loadingDialog = new ProgressDialog(this);
			loadingDialog.setMessage("加载中...");
			loadingDialog.setCanceledOnTouchOutside(false);
		}
		// The isShowing check lets repeated calls leave the single shown dialog in place instead
		// of stacking windows.
		if (!loadingDialog.isShowing()) {
			loadingDialog.show();
		}
	}

	public void dismissLoading() {
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
	}

	/** 带文字的加载框 */
	public void showTextLoading(String text) {
		if (isFinishing()) {
			return;
		}
		if (textLoadingDialog == null) {
			textLoadingDialog = new ProgressDialog(this);
			textLoadingDialog.setCanceledOnTouchOutside(false);
		}
		// The message is replaced on every call, even while the dialog is already showing.
		textLoadingDialog.setMessage(text);
		if (!textLoadingDialog.isShowing()) {
			textLoadingDialog.show();
		}
	}

	public void dismissTextLoading() {
		if (textLoadingDialog != null && textLoadingDialog.isShowing()) {
			textLoadingDialog.dismiss();
		}
	}

	@Override
	protected void onDestroy() {
		// Dialogs are dismissed before destruction so that none outlives the activity's window,
		// and unregistering stops bus events from reaching a destroyed activity.
		dismissLoading();
		dismissTextLoading();
		BusProvider.getInstance().unregister(this);
		super.onDestroy();
	}
}
