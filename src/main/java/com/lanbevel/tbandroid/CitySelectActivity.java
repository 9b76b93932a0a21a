/*
 * Shows a screen titled for choosing a location that registers itself with the application on
 * start. Its title-bar back button and the system back key both close it through the application's
 * toFinish and a back animation.
 */
package com.lanbevel.tbandroid;

import android.view.View;

import com.lidroid.xutils.ViewUtils;
import com.lanbevel.application.TBApplication;
import com.lanbevel.utils.AnimationUtil;
import com.lanbevel.view.TitleBarView;

/**
 * 城市选择的Activity
 */
public class CitySelectActivity extends BaseActivity {
    private TitleBarView titleBarView;

    @Override
    public int getLayoutResource() {
        return 0;
    }

    @Override
    public void initAfter() {
        // Registered with the application before view injection, as in the other location screen.
        TBApplication.getInstance().addActivity(this);
        ViewUtils.inject(this);
        doInitViews();
    }


    private void doInitViews() {
        initTitlebar();
    }

    public void initTitlebar() {
        titleBarView = getHeadbar();
        if (titleBarView != null) {
            titleBarView.setTitle("选择所在地");
            titleBarView.doBack(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    CitySelectActivity.this.back();
                }
            });
        }
    }

    public void back() {
        TBApplication.getInstance().toFinish(getClass());
        AnimationUtil.backActivity(CitySelectActivity.this);
    }

    @Override
    public void onBackPressed() {
        // Follows the same path as the title-bar back button.
        CitySelectActivity.this.back();
    }
}
