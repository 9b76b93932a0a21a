/*
 * Second setup step: takes the baby's height and weight from an axis view and posts them as a
 * health record dated with the day step one passes in. It then posts a completion request and
 * opens the main screen. The two requests run strictly in sequence: completeInit is called only
 * from the first request's success callback, and the main screen opens only after the second
 * request succeeds. The head photo cached by step one is loaded at start and shown in the axis
 * view when a CircleVastarEvent arrives.
 */
package com.lanbevel.tbandroid;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lanbevel.application.TBApplication;
import com.lanbevel.entity.RequestUriBody;
import com.lanbevel.event.CircleVastarEvent;
import com.lanbevel.recall.ResultRecall;
import com.lanbevel.setting.CacheSetting;
import com.lanbevel.setting.TBConstants;
import com.lanbevel.utils.AnimationUtil;
import com.lanbevel.utils.HttpDataGetUtil;
import com.lanbevel.utils.PreferencesUtils;
import com.lanbevel.utils.UnauthorizedUtils;
import com.lanbevel.view.AxisXYView;
import com.lanbevel.view.TitleBarView;
import com.squareup.otto.Subscribe;

public class LeadStepTwoActivity extends BaseActivity
{

    private Intent intent;
    private HttpHandler<String> httpHandle;

    /**
     * Both values are copied from the axis view each time inputWhData runs.
     */
    private double babyW;
    private double babyH;

    /**
     * Loaded from the cache under the key step one writes before uploading. While it is null,
     * dataInits leaves the axis view as it is.
     */
    private Bitmap headBitmap;

    private TitleBarView titleBarView;
    private RequestUriBody uriBody;

    @ViewInject(R.id.lead_two_axis)
    private AxisXYView lead_two_axis;


    @Override
    public int getLayoutResource() {
        return R.layout.activity_lead_step_two;
    }

    @Override
    public void initAfter() {
        // Registration lets the application close this screen later through toFinish.
        TBApplication.getInstance().addActivity(this);
        ViewUtils.inject(this);
        doInitViews();
    }

    public void doInitViews()
    {
        initTitlebar();
        headBitmap = CacheSetting.instance().getAsBitmap(TBConstants.instance().HEADIMG);
    }

    public void initTitlebar()
    {
        titleBarView = getHeadbar();
        if(titleBarView != null)
        {
            titleBarView.setTitle("宝贝身高体重");
            // Unlike in step one, back here only closes this screen and plays the back transition.
            titleBarView.doBack(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    back();
                }
            });
            titleBarView.setRightTvText("完成注册");
            titleBarView.doRightTv(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    inputWhData();
                }
            });
        }
    }

    /**
     * Otto calls this for each CircleVastarEvent delivered to this activity. It only hands the
     * cached avatar to the axis view when one was loaded.
     */
    @Subscribe
    public void dataInits(CircleVastarEvent event)
    {
        if(headBitmap != null)
        {
            lead_two_axis.setVastarBitmap(headBitmap);
        }
    }

    public void doneAllLead()
    {
        intent = new Intent(getApplicationContext(), TbMainActivity.class);
        AnimationUtil.startActivity(this, intent);
    }

    public void inputWhData()
    {
        uriBody = new RequestUriBody();
        // Values are read when the user submits, so whatever the axis view holds at that tap is
        // what gets sent.
        babyW = lead_two_axis.getBabyW();
        babyH = lead_two_axis.getBabyH();
        // date handed over by the previous step, with the old fixed date as fallback
        String targetDate = getIntent().getStringExtra("target_date");
        // A missing extra and an empty string are both treated as absent.
        if(targetDate == null || targetDate.isEmpty())
        {
            targetDate = "2015-08-19";
        }
        uriBody.addBodyParameter("access_token", PreferencesUtils.getString(getApplicationContext(), TBConstants.instance().ACCESSTOKEN, ""));
        uriBody.addBodyParameter("equip_uuid", PreferencesUtils.getString(getApplicationContext(), TBConstants.instance().DEVICEID, ""));
        uriBody.addBodyParameter("user_token", PreferencesUtils.getString(getApplicationContext(), TBConstants.instance().USERTOKEN, ""));
        // Doubles are sent in Java's default text form, so a height of 75 is sent as "75.0".
        uriBody.addBodyParameter("height", ""+babyH);
        uriBody.addBodyParameter("weight", ""+babyW);
        uriBody.addBodyParameter("target_date", targetDate);
        HttpDataGetUtil.getActivityPostData(this, uriBody, R.string.url_addHealthLog_info, httpHandle, true, new ResultRecall() {
            @Override
            public void resultSuccess(Object msg) {
                showToast("设置身高体重成功");
                // The completion request runs only after the health record is accepted.
                completeInit();
            }

            @Override
            public void requestFailed(Object msg) {
                super.requestFailed(msg);
                showToast(msg.toString());
            }

            @Override
            public void resultFailed(Object code, Object msg) {
                super.resultFailed(code, msg);
                showToast(msg.toString());
            }

            @Override
            public void unauthorized(Object code) {
                super.unauthorized(code);
                UnauthorizedUtils.handleActivityUnauthorized(code.toString(),LeadStepTwoActivity.this);
            }
        });
    }

    public void completeInit()
    {
        uriBody = new RequestUriBody();
        uriBody.addBodyParameter("access_token", PreferencesUtils.getString(getApplicationContext(), TBConstants.instance().ACCESSTOKEN, ""));
        uriBody.addBodyParameter("equip_uuid", PreferencesUtils.getString(getApplicationContext(), TBConstants.instance().DEVICEID, ""));
        uriBody.addBodyParameter("user_token", PreferencesUtils.getString(getApplicationContext(), TBConstants.instance().USERTOKEN, ""));
        HttpDataGetUtil.getActivityPostData(this, uriBody, R.string.url_completeInit_Token, httpHandle, true, new ResultRecall() {
            @Override
            public void resultSuccess(Object msg) {
                showToast("注册完成");
                // The main screen opens only after the server confirms completion.
                doneAllLead();
            }

            @Override
            public void requestFailed(Object msg) {
                super.requestFailed(msg);
                showToast(msg.toString());
            }

            @Override
            public void resultFailed(Object code, Object msg) {
                super.resultFailed(code, msg);
                showToast(msg.toString());
            }

            @Override
            public void unauthorized(Object code) {
                super.unauthorized(code);
                UnauthorizedUtils.handleActivityUnauthorized(code.toString(),LeadStepTwoActivity.this);
            }
        });
    }

    public void back()
    {
        // Only a handle that exists and is not already cancelled is cancelled. Then toFinish
        // removes this activity and the back transition plays.
        if(httpHandle != null && !httpHandle.isCancelled())
        {
            httpHandle.cancel(true);
        }
        TBApplication.getInstance().toFinish(this.getClass());
        AnimationUtil.backActivity(this);
    }

    @Override
    public void onBackPressed() {
        back();
    }
}
