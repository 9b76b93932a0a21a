/*
 * Reacts only to the server codes "1003" and "1004", and returns at once for any other code, null
 * included. It wipes the stored user token, sets the access-token expiry to zero, shows a toast
 * and replaces the open pages with LoginChoiceActivity.
 */
package com.lanbevel.utils;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import com.lanbevel.application.TBApplication;
import com.lanbevel.fragment.BaseFragment;
import com.lanbevel.setting.TBConstants;
import com.lanbevel.tbandroid.BaseActivity;
import com.lanbevel.tbandroid.LoginChoiceActivity;

/**
 * 未授权处理：错误码1003、1004时清除登录记录，关闭所有页面，回到登录选择页。
 */
public class UnauthorizedUtils {

	public static void handleActivityUnauthorized(String code, BaseActivity activity) {
		handle(code, activity);
	}

	public static void handleFragmentUnauthorized(String code, BaseFragment fragment) {
		// getActivity() is null once the fragment is detached; handle then returns without doing
		// anything.
		handle(code, fragment.getActivity());
	}

	private static void handle(String code, Activity activity) {
		if (!"1003".equals(code) && !"1004".equals(code)) {
			return;
		}
		// 同一页面的多个请求同时返回未授权时只处理一次
		if (activity == null || activity.isFinishing()) {
			return;
		}
		// 清除用户记录，并让access_token重新获取
		PreferencesUtils.putString(activity, TBConstants.instance().USERTOKEN, "");
		PreferencesUtils.putLong(activity, TBConstants.instance().ACCESSTOKEN_EXPERISE, 0L);
		// The application context is used for the toast and the intent because this activity
		// finishes a few lines later.
		Toast.makeText(activity.getApplicationContext(), "登录已失效，请重新登录", Toast.LENGTH_SHORT).show();
		Intent intent = new Intent(activity.getApplicationContext(), LoginChoiceActivity.class);
		activity.startActivity(intent);
		TBApplication.getInstance().finishAll();
		activity.finish();
	}
}
