/*
 * Shows the About screen: a title bar with a back action, and the installed version name read from
 * the package manager.
 */
package com.lanbevel.tbandroid;

import android.content.pm.PackageManager;
import android.view.View;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lanbevel.application.TBApplication;
import com.lanbevel.utils.AnimationUtil;
import com.lanbevel.view.TitleBarView;

/**
 * 关于：应用名称、版本与简介
 */
public class TbAboutActivity extends BaseActivity {

	@ViewInject(R.id.tb_about_version)
	private TextView tb_about_version;

	private TitleBarView titleBarView;

	@Override
	public int getLayoutResource() {
		return R.layout.activity_tb_about;
	}

	@Override
	public void initAfter() {
		TBApplication.getInstance().addActivity(this);
		// Injection fills tb_about_version and must come before the setText below.
		ViewUtils.inject(this);
		initTitlebar();
		String versionName = "";
		try {
			versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		tb_about_version.setText("版本 " + versionName);
	}

	public void initTitlebar() {
		titleBarView = getHeadbar();
		if (titleBarView != null) {
			titleBarView.setTitle("关于我们");
			titleBarView.doBack(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					back();
				}
			});
		}
	}

	public void back() {
		// backActivity follows toFinish so its slide transition applies to this activity's exit.
		TBApplication.getInstance().toFinish(getClass());
		AnimationUtil.backActivity(this);
	}

	@Override
	public void onBackPressed() {
		// System back takes the same path as the title bar's back button.
		back();
	}
}
