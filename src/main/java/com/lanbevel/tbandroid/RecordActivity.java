/*
 * Shows one day's growth record for a child: the date comes from the launching intent, that day's
 * tasks, exchangeable dreams and earned coins are fetched and shown, and the screen can be shared
 * as a screenshot. initAfter injects the views, then doInitViews starts two independent loads, the
 * child's profile (from cache or network) and the day's record. The day-record callback fills
 * todayTasksFinish, todayTasksDown and todayGoldTotal. setUserInfo fills cName and growthGold.
 * doShare reads all five fields, so it only works once the day record has arrived.
 */
package com.lanbevel.tbandroid;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lanbevel.adapter.DreamExchangeAdapter;
import com.lanbevel.adapter.RecordAdapter;
import com.lanbevel.application.TBApplication;
import com.lanbevel.entity.ChildDayInfo;
import com.lanbevel.entity.ChildrenArrayInfo;
import com.lanbevel.entity.RecordEntity;
import com.lanbevel.entity.RequestUriBody;
import com.lanbevel.entity.TodayTasksEntity;
import com.lanbevel.event.CheckDreamEvent;
import com.lanbevel.recall.ResultRecall;
import com.lanbevel.setting.BitmapSetting;
import com.lanbevel.setting.BusProvider;
import com.lanbevel.setting.CacheSetting;
import com.lanbevel.setting.TBConstants;
import com.lanbevel.utils.AnimationUtil;
import com.lanbevel.utils.HttpDataGetUtil;
import com.lanbevel.utils.PreferencesUtils;
import com.lanbevel.utils.ScreenshotViewUtils;
import com.lanbevel.utils.StringUtils;
import com.lanbevel.utils.TBTokenUtils;
import com.lanbevel.utils.TimeCalculateUtils;
import com.lanbevel.utils.UnauthorizedUtils;
import com.lanbevel.view.CustomImageView;
import com.lanbevel.view.NoScrollGridView;
import com.lanbevel.view.TitleBarView;
import com.lanbevel.view.UnscrollListView;
import com.lanbevel.view.datecalender.OnItemClickListenerImpl;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class RecordActivity extends BaseActivity {
    /**
     * Lists the tasks with todayType 1, backed by finishRecordAdapter; its header label is
     * record_down.
     */
    @ViewInject(R.id.record_content_lv)
    private UnscrollListView record_content_lv;
    @ViewInject(R.id.record_dream_gridview)
    private NoScrollGridView record_dream_gridview;

    @ViewInject(R.id.lead_one_pic)
    private CustomImageView lead_one_pic;
    @ViewInject(R.id.gr_record_title_name)
    private TextView gr_record_title_name;
    private TitleBarView titleBarView;
    @ViewInject(R.id.how_age_days)
    private TextView how_age_days;
    @ViewInject(R.id.finish_task)
    private TextView finish_task;

    @ViewInject(R.id.record_dream_more)
    private TextView mMore;
    @ViewInject(R.id.record_all_numbers)
    private TextView record_all_numbers;
    @ViewInject(R.id.record_numbers)
    private TextView record_numbers;
    @ViewInject(R.id.today_time_this)
    private TextView today_time_this;
    /**
     * Lists the tasks with todayType 2, backed by downRecordAdapter; its header label is
     * finish_task.
     */
    @ViewInject(R.id.record_content_finishtasklv)
    private UnscrollListView record_content_finishtasklv;

    @ViewInject(R.id.record_down)
    private TextView record_down;
    @ViewInject(R.id.record_today_share)
    private LinearLayout share_layout;

    /**
     * Head image read from CacheSetting under the HEADIMG key; when it is non-null, setUserInfo
     * skips the network image load.
     */
    private Bitmap pbitmap = null;

    private Intent intent;
    private RecordAdapter finishRecordAdapter; // 已完成考核的任务
    private RecordAdapter downRecordAdapter;

    private List<TodayTasksEntity> todayTasksFinish; // 已完成考核的任务
    /**
     * Tasks whose todayType is 2. Like todayTasksFinish, it stays null until getDayInfo succeeds,
     * and both lists are assigned together.
     */
    private List<TodayTasksEntity> todayTasksDown;

    private ArrayList<RecordEntity> data;

    /**
     * Child's display name; InitUserInfo sets it to the default "宝贝", and setUserInfo replaces it
     * only with a non-empty baby name. It appears in the header and in the share text.
     */
    private String cName;

    /**
     * Child's total coin balance from the profile; it stays 0 until setUserInfo runs and is shown
     * in record_all_numbers and the share text.
     */
    private long growthGold;

    /**
     * Date string from the "RecordDate" extra, used unchanged in the title, the "这天" label and the
     * "date" request parameter.
     */
    private String recordDate;

    @Override
    public int getLayoutResource() {
        return R.layout.activity_record;
    }

    @Override
    public void initAfter() {
        // Registering with the application lets toFinish(getClass()) close this screen later from
        // back() and toDreamCenterCheck.
        TBApplication.getInstance().addActivity(this);
        ViewUtils.inject(this);
        // Views must be injected before this point because every later step writes to them. An
        // empty or absent date skips all loading but still builds the title bar.
        recordDate = getIntent().getStringExtra("RecordDate");
        if (!TextUtils.isEmpty(recordDate)) {
            doInitViews();

            today_time_this.setText("(" + recordDate + ")这天");
        } else {
            showToast("获取数据失败");
        }
        initTitlebar();
    }

    private void doInitViews() {

        // The profile load and the day load run side by side with no ordering between them; each
        // callback writes only its own views and fields.
        InitUserInfo();
        getDayInfo(recordDate);

        mMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The "more" link sends tag 1 in the CheckDreamEvent, while the two coin labels
                // send tag 2.
                toDreamCenterCheck(1);
            }
        });
    }

    public void initTitlebar() {
        // getHeadbar may return null, and then the screen has no back or share button in the bar.
        titleBarView = getHeadbar();
        if (titleBarView != null) {
            titleBarView
                    .setTitle("记录信息(" + recordDate + ")");
            titleBarView.doBack(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    back();
                }
            });
            titleBarView.setRightVisiable();
            titleBarView.setRigthBackground(
                    R.drawable.share_deep_icon);
            titleBarView.squarRight();
            titleBarView.doRight(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    doShare();
                }
            });
        }
    }

    public void doShare() {
        // The task lists stay null until getDayInfo succeeds, so there is nothing to share yet.
        if (todayTasksFinish == null) {
            showToast("数据未加载完成，请稍候在试");
            return;
        }
        // 初始化ShareSDK
        ShareSDK.initSDK(this);
        // 分享
        OnekeyShare oks = new OnekeyShare();
        // 关闭sso授权
        oks.disableSSOWhenAuthorize();
        oks.setSilent(false);
        try {
            // A screenshot of share_layout is written out and its path is handed to the share
            // dialog. If that throws any exception, the fallback saver is used instead.
            oks.setImagePath(ScreenshotViewUtils.SaveShotCustomView(share_layout));
        } catch (Exception e) {
            oks.setImagePath(ScreenshotViewUtils.SaveShotCustomViewSafe(share_layout));
        }
        // 分享内容的网站地址
        oks.setUrl("http://growth-app.example/");

        oks.setTitle("示例应用");
        oks.setTitleUrl("http://growth-app.example/");
        oks.setSite("示例应用");
        oks.setSiteUrl("http://growth-app.example/");

        // Example: with 3 type-2 tasks, 2 type-1 tasks, 10 coins today and a balance of 120, the
        // text reads "…终结了3个任务，完成了2次考核，今日获得10个成长币，当前总资产为120…". Type-2 tasks count as ended tasks
        // and type-1 tasks count as completed assessments.
        String text = "#宝贝任务成果#" + cName + "在" + recordDate
                + "这天终结了" + todayTasksDown.size() + "个任务，" +
                "完成了" + todayTasksFinish.size() + "次考核，今日获得" + todayGoldTotal
                + "个成长币，当前总资产为" + growthGold + "，又可以换很多好玩好吃的梦想啦。" +
                "2~12岁家庭教育必备神器。@示例应用 http://growth-app.example/";

        oks.setText(text);

        oks.show(this);
    }

    @OnClick(R.id.record_monry1)
    public void doRecordMonry1(View v) {
        toDreamCenterCheck(2);
    }

    @OnClick(R.id.record_monry2)
    public void doRecordMonry2(View v) {
        toDreamCenterCheck(2);
    }

    /**
     * Closes both GrowthRecordActivity and this screen, plays the fade-out, and only then posts
     * CheckDreamEvent on the bus. Whatever subscriber remains receives the tag after both records
     * screens are finished.
     */
    public void toDreamCenterCheck(int tag) {
        TBApplication.getInstance().toFinish(GrowthRecordActivity.class);
        TBApplication.getInstance().toFinish(getClass());
        AnimationUtil.backAlphaActivity(RecordActivity.this);
        BusProvider.getInstance().post(new CheckDreamEvent(tag));
    }

    @Override
    public void onBackPressed() {
        back();
    }

    public void back() {
        TBApplication.getInstance().toFinish(getClass());
        AnimationUtil.backActivity(RecordActivity.this);
    }

    public void InitUserInfo() {
        cName = "宝贝";
        // "ChildrenArrayInfo" is the same cache key getChildrenInfo writes on success, so the
        // network is asked only when nothing is cached yet.
        ChildrenArrayInfo info = (ChildrenArrayInfo) CacheSetting.instance()
                .getAsObject("ChildrenArrayInfo");
        if (info != null) {
            setUserInfo(info);
        } else {
            getChildrenInfo(); // 获取孩子信息
        }
    }

    private HttpHandler<String> httpHandle;
    /**
     * Coins earned on the record date, copied from the day response; it stays 0 until then and is
     * used in the share text.
     */
    private int todayGoldTotal;

    // 获取某一天的成长记录
    public void getDayInfo(String recordDate) {
        // The loading indicator is dismissed only inside the task-list handling below: at once
        // when the list is empty, otherwise on its last element.
        showLoading();
        // The token-bearing base body comes from TBTokenUtils, and only the date is added here.
        RequestUriBody requestUriBody = TBTokenUtils.getRequestUriBody(this);
        requestUriBody.addBodyParameter("date", recordDate);

        HttpDataGetUtil.getActivityPostData(this, requestUriBody,
                R.string.url_getDayInfo, httpHandle, false,
                new ResultRecall() {

                    @Override
                    public void resultSuccess(Object msg) {
                        // An empty body and a null parse result both end in the same "服务器返回数据空"
                        // toast and leave the task lists null.
                        if (StringUtils.isNotEmpty(msg.toString())) {
                            ChildDayInfo info = JSON.parseObject(
                                    msg.toString(), ChildDayInfo.class);
                            if (info != null) {

                                DreamExchangeAdapter deAdapter = new DreamExchangeAdapter(
                                        RecordActivity.this,
                                        info.getConvertibleDreams());
                                record_dream_gridview.setAdapter(deAdapter);

                                todayTasksFinish = new ArrayList<TodayTasksEntity>();
                                todayTasksDown = new ArrayList<TodayTasksEntity>();
                                if (info.getTodayTasks().size() == 0) {
                                    dismissLoading();
                                }
                                for (int i = 0; i < info.getTodayTasks().size(); i++) {
                                    // Example: with 3 tasks, dismissLoading fires when i == 2, so
                                    // it is called exactly once per non-empty list.
                                    if (i == (info.getTodayTasks().size() - 1)) {
                                        dismissLoading();
                                    }
                                    // Tasks with any todayType other than 1 or 2 go into neither
                                    // list but are still logged.
                                    if (info.getTodayTasks().get(i)
                                            .getTodayType() == 1) {
                                        todayTasksFinish.add(info
                                                .getTodayTasks().get(i));
                                    } else if (info.getTodayTasks().get(i)
                                            .getTodayType() == 2) {
                                        todayTasksDown.add(info
                                                .getTodayTasks().get(i));
                                    }
                                    LogUtils.e(info.getTodayTasks().get(i)
                                            .getTodayType()
                                            + "");
                                }

                                // Each header label hides when its own list is empty. For example,
                                // 0 type-2 tasks and 4 type-1 tasks shows record_down and hides
                                // finish_task.
                                if (todayTasksDown.size() == 0) {
                                    finish_task.setVisibility(View.GONE);
                                } else {
                                    finish_task.setVisibility(View.VISIBLE);
                                }

                                if (todayTasksFinish.size() == 0) {
                                    record_down.setVisibility(View.GONE);
                                } else {
                                    record_down.setVisibility(View.VISIBLE);
                                }
                                // downRecordAdapter drives the list under finish_task.
                                downRecordAdapter = new RecordAdapter(
                                        RecordActivity.this, todayTasksDown);
                                record_content_finishtasklv
                                        .setAdapter(downRecordAdapter);
                                record_content_finishtasklv
                                        .setOnItemClickListener(new OnItemClickListenerImpl() {
                                            @Override
                                            public void onItemClick(
                                                    AdapterView<?> parent,
                                                    View view, int position,
                                                    long id) {
                                                // The tapped item is taken from the adapter.
                                                // TaskCheckActivity receives the task id as a string
                                                // and the type as superCategoryId minus 1, so
                                                // superCategoryId 1 becomes TaskType 0.
                                                TodayTasksEntity entity = (TodayTasksEntity) parent
                                                        .getAdapter().getItem(
                                                                position);
                                                if (entity != null) {
                                                    intent = new Intent(
                                                            RecordActivity.this,
                                                            TaskCheckActivity.class);
                                                    intent.putExtra(
                                                            TBConstants
                                                                    .instance().TaskId,
                                                            entity.getTaskId()
                                                                    + "");
                                                    intent.putExtra(
                                                            TBConstants
                                                                    .instance().TaskType,
                                                            entity.getSuperCategoryId() - 1);
                                                    AnimationUtil
                                                            .startActivity(
                                                                    RecordActivity.this,
                                                                    intent);
                                                }
                                            }
                                        });

                                // finishRecordAdapter drives the list under record_down.
                                finishRecordAdapter = new RecordAdapter(
                                        RecordActivity.this, todayTasksFinish);
                                record_content_lv.setAdapter(finishRecordAdapter);
                                record_content_lv
                                        .setOnItemClickListener(new OnItemClickListenerImpl() {
                                            @Override
                                            public void onItemClick(
                                                    AdapterView<?> parent,
                                                    View view, int position,
                                                    long id) {
                                                // Same navigation as the other list: the task id is
                                                // sent as a string, and the type is shifted down by
                                                // one from superCategoryId.
                                                TodayTasksEntity entity = (TodayTasksEntity) parent
                                                        .getAdapter().getItem(
                                                                position);
                                                if (entity != null) {
                                                    intent = new Intent(
                                                            RecordActivity.this,
                                                            TaskCheckActivity.class);
                                                    intent.putExtra(
                                                            TBConstants
                                                                    .instance().TaskId,
                                                            entity.getTaskId()
                                                                    + "");
                                                    intent.putExtra(
                                                            TBConstants
                                                                    .instance().TaskType,
                                                            entity.getSuperCategoryId() - 1);
                                                    AnimationUtil
                                                            .startActivity(
                                                                    RecordActivity.this,
                                                                    intent);
                                                }
                                            }
                                        });

                                // Both adapters are refreshed after being attached so that the
                                // lists redraw with the data just sorted into them.
                                finishRecordAdapter.notifyDataSetChanged();
                                downRecordAdapter.notifyDataSetChanged();

                                // Stored in the field as well as shown on screen because doShare
                                // reads it later.
                                todayGoldTotal = info.getTodayGoldTotal();
                                record_numbers.setText(todayGoldTotal + "");
                            } else {
                                showToast("服务器返回数据空");
                            }
                        } else {
                            showToast("服务器返回数据空");
                        }
                    }

                    @Override
                    public void unauthorized(Object code) {
                        super.unauthorized(code);
                        // The response code is passed on as a string to the shared unauthorized
                        // handling, together with this activity.
                        UnauthorizedUtils.handleActivityUnauthorized(code.toString(),
                                RecordActivity.this);
                    }

                    @Override
                    public void requestFailed(Object msg) {
                        super.requestFailed(msg);
                        // Transport and server failures only show the message text; the task lists
                        // remain null, so sharing stays blocked.
                        showToast(msg.toString());
                    }

                    @Override
                    public void resultFailed(Object code, Object msg) {
                        super.resultFailed(code, msg);
                        showToast(msg.toString());
                    }
                });
    }

    public void setUserInfo(ChildrenArrayInfo info) {
        // Only the name falls back to the default. Every other value is read from info directly.
        if (info != null && StringUtils.isNotEmpty(info.getBabyName())) {
            cName = info.getBabyName();
        }
        gr_record_title_name.setText(cName);
        // The balance is shown here and also kept in the field for the share text.
        growthGold = info.getGrowthGold();
        how_age_days.setText(TimeCalculateUtils.getAge(new Date(info
                .getBirthday())));
        record_all_numbers.setText(growthGold + "");
        // The cached head image wins. Without one, the image is fetched only when the file id is
        // non-empty and differs from HEADIMGDEFAULT.
        pbitmap = CacheSetting.instance().getAsBitmap(
                TBConstants.instance().HEADIMG);
        if (pbitmap != null) {
            lead_one_pic.setPicBitmap(pbitmap);
        } else {
            if (StringUtils.isNotEmpty(info.getHeadimgFileId())
                    && !TBConstants.instance().HEADIMGDEFAULT.equals(info
                    .getHeadimgFileId())) {
                // The image URL is the IMG7NIUYUN prefix followed by the file id.
                BitmapSetting
                        .getBitmapUtils(this)
                        .display(
                                lead_one_pic,
                                TBConstants.IMG7NIUYUN
                                        + info.getHeadimgFileId(),
                                new BitmapLoadCallBack<CustomImageView>() {

                                    @Override
                                    public void onLoadCompleted(
                                            CustomImageView container,
                                            String uri, Bitmap bitmap,
                                            BitmapDisplayConfig config,
                                            BitmapLoadFrom from) {
                                        // A loaded image is also cached under HEADIMG, so later
                                        // setUserInfo calls take the cached branch without a
                                        // request.
                                        lead_one_pic.setPicBitmap(bitmap);
                                        CacheSetting
                                                .instance()
                                                .put(TBConstants.instance().HEADIMG,
                                                        bitmap);
                                    }

                                    // On a load failure nothing is changed, and the view keeps
                                    // whatever it already showed.
                                    @Override
                                    public void onLoadFailed(
                                            CustomImageView container,
                                            String uri, Drawable drawable) {

                                    }
                                });
            }
        }
    }

    /** 请求失败后是否已重试过一次 */
    private boolean childInfoRetried;

    public void getChildrenInfo() {

        // Unlike getDayInfo, this body is built by hand from three stored preferences, and each
        // missing one is sent as an empty string.
        RequestUriBody uriBody = new RequestUriBody();
        uriBody.addBodyParameter(
                "user_token",
                PreferencesUtils.getString(getApplicationContext(),
                        TBConstants.instance().USERTOKEN, ""));
        uriBody.addBodyParameter(
                "equip_uuid",
                PreferencesUtils.getString(getApplicationContext(),
                        TBConstants.instance().DEVICEID, ""));
        uriBody.addBodyParameter(
                "access_token",
                PreferencesUtils.getString(getApplicationContext(),
                        TBConstants.instance().ACCESSTOKEN, ""));

        HttpDataGetUtil.getActivityPostData(this, uriBody,
                R.string.url_getChildren_info, httpHandle, false,
                new ResultRecall() {

                    @Override
                    public void resultSuccess(Object msg) {
                        // Clearing the flag on success restores the single automatic retry for the
                        // next failure.
                        childInfoRetried = false;
                        if (StringUtils.isNotEmpty(msg.toString())) {
                            ChildrenArrayInfo info = JSON.parseObject(
                                    msg.toString(), ChildrenArrayInfo.class);
                            if (info != null) {
                                // The profile is shown first and then cached under the key
                                // InitUserInfo reads, which lets the next screen open skip this
                                // request.
                                setUserInfo(info);
                                CacheSetting
                                        .instance()
                                        .put("ChildrenArrayInfo",
                                                info);
                            }
                        }
                    }

                    @Override
                    public void requestFailed(Object msg) {
                        super.requestFailed(msg);
                        // A transport failure sends the same request again at once, but only
                        // once until a request succeeds.
                        if (!childInfoRetried) {
                            childInfoRetried = true;
                            getChildrenInfo();
                        }
                    }

                    @Override
                    public void resultFailed(Object code, Object msg) {
                        super.resultFailed(code, msg);
                        // A server-side failure uses the same single-retry rule as a transport
                        // failure, sharing the same flag.
                        if (!childInfoRetried) {
                            childInfoRetried = true;
                            getChildrenInfo();
                        }
                    }
                });
    }

    /**
     * Messages delivered to this handler get only the default Handler processing.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };
}
