/*
 * Shows the tips layout and closes the screen through TBApplication.toFinish, whether the user
 * taps the close button or presses back.
 */
package com.lanbevel.tbandroid;

import android.view.View;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lanbevel.application.TBApplication;

public class TipsActivity extends BaseActivity {

    public int getLayoutResource(){
        return R.layout.activity_tips;
    }

    public void initAfter(){
        TBApplication.getInstance().addActivity(this);
        ViewUtils.inject(this);
    }

    /**
     * ViewUtils.inject in initAfter binds this handler to the close view.
     */
    @OnClick(R.id.actiavtiy_tips_colse)
    public void colseTips(View view){
        back();
    }

    /**
     * 返回
     */
    public void back() {
        TBApplication.getInstance().toFinish(getClass());
    }

    @Override
    public void onBackPressed() {
        back();
    }
}
