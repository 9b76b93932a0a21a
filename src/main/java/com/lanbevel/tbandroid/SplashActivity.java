/*
 * Routes the app at launch and then finishes itself. A pending notification click is turned into
 * the PushIn flag. Users without a stored token go to the login choice screen, plus the guide on
 * first launch, and signed-in users go to the main screen.
 */
package com.lanbevel.tbandroid;

import android.content.Intent;

import com.lanbevel.application.TBApplication;
import com.lanbevel.setting.TBConstants;
import com.lanbevel.utils.AnimationUtil;
import com.lanbevel.utils.PreferencesUtils;
import com.lanbevel.utils.StringUtils;

/**
 * 启动页：通知栏点击交给主页处理；未登录进入登录选择页（首次启动时引导页在其上），已登录进入主页。
 */
public class SplashActivity extends BaseActivity {

	private Intent intent;

	@Override
	public int getLayoutResource() {
		return R.layout.activity_splash;
	}

	@Override
	public void initAfter() {
		TBApplication.getInstance().addActivity(this);
		// PushReceiver 冷启动时记下 NotificationClick，主页据 PushIn 打开 PushDataLink
		if (PreferencesUtils.getInt(getApplicationContext(), "NotificationClick", 0) == 1) {
			PreferencesUtils.putInt(getApplicationContext(), "PushIn", 1);
		}
		if (StringUtils.isEmpty(PreferencesUtils.getString(getApplicationContext(), TBConstants.instance().USERTOKEN, ""))) {
			intent = new Intent(getApplicationContext(), LoginChoiceActivity.class);
			AnimationUtil.startActivity(this, intent);
			if (PreferencesUtils.getBoolean(getApplicationContext(), "FirstIn", true)) {
				// FirstIn is written before the guide starts, so the guide appears only on the
				// first launch without a token.
				PreferencesUtils.putBoolean(getApplicationContext(), "FirstIn", false);
				intent = new Intent(getApplicationContext(), MyGuideActivity.class);
				AnimationUtil.startActivity(this, intent);
			}
		} else {
			intent = new Intent(getApplicationContext(), TbMainActivity.class);
			AnimationUtil.startActivity(this, intent);
		}
		// Finishing keeps the splash out of the back stack, so back from the next screen does not
		// return here.
		finish();
	}
}
