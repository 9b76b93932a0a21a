/*
 * Hosts three bottom tabs (grow, dream, my center) as fragments that share one content container.
 * Each fragment is created the first time its tab is picked, cached in mFrags and afterwards only
 * shown or hidden. initAfter injects the views, sets the tab icons and the default grow tab, and
 * schedules three start-up tasks: the update-check service, handling of a tapped notification, and
 * the local alarm push. It also requests the children info and caches it. Methods marked
 * @Subscribe take Otto bus events that switch to the dream tab or show the update dialog.
 */
package com.lanbevel.tbandroid;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lanbevel.application.TBApplication;
import com.lanbevel.entity.ChildrenArrayInfo;
import com.lanbevel.entity.RequestUriBody;
import com.lanbevel.event.BackgroundCheckEvnet;
import com.lanbevel.event.CheckDreamEvent;
import com.lanbevel.event.DreamClazzCheckEvent;
import com.lanbevel.fragment.DreamFragment;
import com.lanbevel.fragment.GrowUpFragment;
import com.lanbevel.fragment.MyCenterFragment;
import com.lanbevel.recall.ResultRecall;
import com.lanbevel.service.CheckNewService;
import com.lanbevel.service.DownloadService;
import com.lanbevel.setting.BusProvider;
import com.lanbevel.setting.CacheSetting;
import com.lanbevel.setting.TBConstants;
import com.lanbevel.utils.AlarmServiceUtil;
import com.lanbevel.utils.AnimationUtil;
import com.lanbevel.utils.DisplayUtil;
import com.lanbevel.utils.HttpDataGetUtil;
import com.lanbevel.utils.PreferencesUtils;
import com.lanbevel.utils.StringUtils;
import com.lanbevel.view.dialog.CustomTipsDialog;
import com.squareup.otto.Subscribe;

import java.util.HashMap;
import java.util.Map;

public class TbMainActivity extends BaseActivity {

    @ViewInject(R.id.tbmain_bottom_dream)
    private RadioButton tbmain_bottom_dream;

    @ViewInject(R.id.tbmain_bottom_grow)
    private RadioButton tbmain_bottom_grow;

    @ViewInject(R.id.tbmain_bottom_my)
    private RadioButton tbmain_bottom_my;

    @ViewInject(R.id.tbmain_bottom_rg)
    private RadioGroup tbmain_bottom_rg;

    /**
     * fragment is the tab being switched to; shownFragment is the one currently visible, which
     * must be hidden when another tab is shown.
     */
    private Fragment fragment, shownFragment;
    private FragmentManager fragmentManager;
    private FragmentTransaction fragmentTransaction;

    /**
     * Keys 0, 1 and 2 stand for the grow, dream and my center tabs. Reusing the cached instance
     * keeps each fragment's state across tab switches.
     */
    private Map<Integer, Fragment> mFrags = new HashMap<Integer, Fragment>();

    /**
     * Tag from the last CheckDreamEvent. It reaches DreamFragment as an argument only when that
     * fragment is first created; an existing fragment learns it through DreamClazzCheckEvent.
     */
    private int tagState = 0;

    /**
     * Time of the last back press that showed the exit toast. It starts at 0, so the first press
     * always shows the toast.
     */
    private long mExitTime;

    private Intent intent;

    @Override
    public int getLayoutResource() {
        return R.layout.activity_tb_main;
    }

    @Override
    public void initAfter() {
        TBApplication.getInstance().addActivity(this);
        // Injection must run before initViews, which reads the radio buttons and the radio group.
        ViewUtils.inject(this);
        initViews();
        getChildrenInfo();

    }

    public void initViews() {
        doRadioCompoundSize();
        setDefault();
        TBApplication.getInstance().finishOthers(getClass());
        //启动检测更新服务
        tbmain_bottom_rg.postDelayed(new Runnable() {
            @Override
            public void run() {
                startCheckServcie();
            }
        }, 1000 * 60);
        //通知栏点击消息的处理
        tbmain_bottom_rg.postDelayed(new Runnable() {
            @Override
            public void run() {
                pushDoneAction();
            }
        }, 500);
        //启动本地消息推送
        tbmain_bottom_rg.postDelayed(new Runnable() {
            @Override
            public void run() {
                localPush();
            }
        }, 500);
    }


    //启动本地消息推送
    public void localPush() {
        // The "Alarm" preference defaults to true, so the local push is scheduled unless it has
        // been set to false.
        boolean isRemindPOI = PreferencesUtils.getBoolean(this, "Alarm", true);
        if (isRemindPOI) {
            AlarmServiceUtil.invokeTimerPOIService(this);
        }
    }

    //通知栏点击消息的处理
    public void pushDoneAction() {
        // The PushIn flag is cleared before any screen is opened, so a later call does not open
        // the same link again.
        PreferencesUtils.putInt(getApplicationContext(), "NotificationClick", 0);
        int pushIn = PreferencesUtils.getInt(getApplicationContext(), "PushIn", 0);
        if (pushIn == 1) {
            PreferencesUtils.putInt(getApplicationContext(), "PushIn", 0);
            //PushDataLink的值为 id#例如2#6931 第一位为类型，第二位为ID
            String pushData = PreferencesUtils.getString(getApplicationContext(), "PushDataLink", "");
            if (StringUtils.isNotEmpty(pushData)) {
                try {
                    // For example, "2#6931" opens the article screen with article id "6931", and
                    // "3#15" opens the topic detail with SUBJECT_ID 15. Any other type, or a value
                    // that does not split into exactly two parts, is ignored. A non-numeric topic
                    // id makes Integer.parseInt throw, and the catch below absorbs it.
                    String[] pdata = pushData.split("#");
                    if (pdata.length == 2) {
                        if ("2".equals(pdata[0])) {
                            intent = new Intent(getApplicationContext(), ArticleRecommandActivity.class);
                            intent.putExtra(TBConstants.instance().ARTICLEID, pdata[1]);
                            AnimationUtil.startActivity(this, intent);
                        } else if ("3".equals(pdata[0])) {
                            intent = new Intent(getApplicationContext(), TopicDetialActivity.class);
                            intent.putExtra("SUBJECT_ID", Integer.parseInt(pdata[1]));
                            AnimationUtil.startActivity(this, intent);
                        }
                    }
                } catch (Exception e) {
                    LogUtils.e("异常处理，避免app崩溃");
                }
            }
        }
    }

    public void doRadioCompoundSize() {
        setRadioCompound(tbmain_bottom_grow, R.drawable.tb_main_bottom_growup);
        setRadioCompound(tbmain_bottom_dream, R.drawable.tb_main_bottom_dream);
        setRadioCompound(tbmain_bottom_my, R.drawable.tb_main_bottom_mycenter);
    }

    /**
     * One field is reused for each of the three buttons; each call replaces it with a new
     * drawable.
     */
    private Drawable icon;

    public void setRadioCompound(RadioButton radio, int drawable) {
        icon = this.getResources().getDrawable(drawable);
        // The icon is sized 25dp square in pixels and placed above the button text (the second
        // argument is the top slot).
        icon.setBounds(0, 0, DisplayUtil.dip2px(getApplicationContext(), 25),
                DisplayUtil.dip2px(getApplicationContext(), 25));
        // 调用setCompoundDrawables时，必须调用Drawable.setBounds()方法,否则图片不显示
        radio.setCompoundDrawables(null, icon, null, null);
    }

    /**
     * Opens on the grow tab (key 0) and records it as shownFragment, so the first tab switch hides it.
     * The listener is attached last, so this setup does not trigger onCheckedChanged.
     */
    public void setDefault() {
        fragmentManager = getSupportFragmentManager();
        fragmentTransaction = fragmentManager.beginTransaction();
        fragment = GrowUpFragment.newInstance();
        mFrags.put(0, fragment);
        fragmentTransaction.add(R.id.tbmain_layout_content , fragment);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.show(fragment);
        fragmentTransaction.commit();
        shownFragment = fragment;
        tbmain_bottom_rg.setOnCheckedChangeListener(tabChangeListener);
    }

    @Subscribe
    public void doDreamCenterCheck(CheckDreamEvent event) {
        // tagState is set before setChecked because checking the dream button runs
        // tabChangeListener, which may create DreamFragment with this tag. The re-posted event
        // covers a DreamFragment that already exists. If the dream button is already checked,
        // setChecked does not fire the listener.
        tagState = event.getTag();
        tbmain_bottom_dream.setChecked(true);
        BusProvider.getInstance().post(new DreamClazzCheckEvent(event.getTag()));
    }

    private CustomTipsDialog.Builder iBuilder;
    private CustomTipsDialog cusdialog;

    @Subscribe
    public void updateTips(final BackgroundCheckEvnet evnet) {
        // When forceUpdate is 1, the dialog offers cancel, "don't remind again" and download. Any
        // other value gives a non-cancelable dialog with only a download button.
        iBuilder = new CustomTipsDialog.Builder(this);

        iBuilder.setDetial("" + evnet.getChangelog());
        if (evnet.getForceUpdate() == 1) {
            iBuilder.setTitle("更新提示");
            iBuilder.setMessage("已检测到最新版本" + evnet.getVersionShort()
                    + ",是否立即下载更新？");
            iBuilder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    cusdialog.dismiss();
                }
            });
            iBuilder.setNeutralButton("不再提示", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Clearing AutoCheck makes startCheckServcie skip starting the check service
                    // on later launches.
                    PreferencesUtils.putBoolean(TbMainActivity.this, TBConstants.instance().AutoCheck, false);
                    cusdialog.dismiss();
                }
            });

        } else {
            iBuilder.setTitle("强制更新提示");
            iBuilder.setMessage("已检测到最新版本" + evnet.getVersionShort()
                    + ",请立即下载更新");
            iBuilder.setCancelable(false);
        }
        iBuilder.setPositiveButton("下载", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The install URL and file hash are passed through DownloadService's static
                // fields, which are set before the service is started.
                DownloadService.apkurl = evnet.getInstall_url();
                DownloadService.apkEtag = evnet.getFile_hash();
                intent = new Intent(TbMainActivity.this, DownloadService.class);
                startService(intent);
                cusdialog.dismiss();
            }
        });
        // cusdialog is assigned here, before any click can happen, so each button listener can
        // dismiss it.
        cusdialog = iBuilder.create();
        cusdialog.setCanceledOnTouchOutside(false);
        cusdialog.show();
    }

    //启动自动检测服务
    private Intent checkservice;

    public void startCheckServcie() {
        // AutoCheck defaults to true; only the "don't remind again" button sets it to false.
        boolean isStartCheckServcie = PreferencesUtils.getBoolean(this, TBConstants.instance().AutoCheck, true);
        if (isStartCheckServcie) {
            checkservice = new Intent(this, CheckNewService.class);
            startService(checkservice);
        }
    }

    public void stopCheckService() {
        // checkservice stays null when the preference was off or the activity was destroyed before
        // the 60-second delay ran.
        if (checkservice != null) {
            stopService(checkservice);
        }
    }

    public void back() {
        // Example: a press at t=10000 shows the toast and stores 10000. A press at 11500 is 1500
        // ms later, which is not more than 2000, so every activity is finished and the app exits.
        // A press at 12500 would show the toast again.
        if ((System.currentTimeMillis() - mExitTime) > 2000) {
            showToast("再按一次退出程序");
            mExitTime = System.currentTimeMillis();
        } else {
            TBApplication.getInstance().finishAll();
            TBApplication.getInstance().exit();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 更新数据
        getChildrenInfo();
        stopCheckService();
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // 不保存状态
    }

    private RadioGroup.OnCheckedChangeListener tabChangeListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            if (fragmentManager == null)
                fragmentManager = getSupportFragmentManager();
            fragmentTransaction = fragmentManager.beginTransaction();
            // Each case reuses the cached fragment or creates and caches it. A checkedId with no
            // case leaves fragment as it was.
            switch (checkedId) {
                case R.id.tbmain_bottom_grow:
                    if (!mFrags.containsKey(0)) {
                        fragment = GrowUpFragment.newInstance();
                        mFrags.put(0, fragment);
                    } else {
                        fragment = mFrags.get(0);
                    }
                    break;
                case R.id.tbmain_bottom_dream:
                    if (!mFrags.containsKey(1)) {
                        fragment = DreamFragment.newInstance();
                        Bundle bundle = new Bundle();
                        // tagState is read only here, at creation, so it must be set before the
                        // dream tab is first checked.
                        bundle.putInt(TBConstants.instance().CheckState, tagState);
                        fragment.setArguments(bundle);
                        mFrags.put(1, fragment);
                    } else {
                        fragment = mFrags.get(1);
                    }
                    break;
                case R.id.tbmain_bottom_my:
                    if (!mFrags.containsKey(2)) {
                        fragment = MyCenterFragment.newInstance();
                        mFrags.put(2, fragment);
                    } else {
                        fragment = mFrags.get(2);
                    }
                    break;
                default:
                    break;
            }
            // Adding a fragment that the manager already holds would throw, so it is added only on
            // the first show.
            if (!fragmentManager.getFragments().contains(fragment))
                fragmentTransaction.add(R.id.tbmain_layout_content, fragment);
            fragmentTransaction.addToBackStack(null);
            fragmentTransaction.show(fragment);
            // The previous fragment is hidden only when it differs, so showing the same fragment
            // does not hide it.
            if (shownFragment != fragment)
                fragmentTransaction.hide(shownFragment);
            // Allowing state loss lets a bus event switch tabs even after the activity's state has
            // been saved.
            fragmentTransaction.commitAllowingStateLoss();
            shownFragment = fragment;
        }
    };

    @Override
    public void onBackPressed() {
        back();
    }

    private HttpHandler<String> httpHandle;

    /** 请求失败后是否已重试过一次 */
    private boolean childInfoRetried;

    public void getChildrenInfo() {
        // Each token and id is read from preferences, and an empty string is sent when one is
        // missing.
        RequestUriBody uriBody = new RequestUriBody();
        uriBody.addBodyParameter("user_token",
                PreferencesUtils.getString(getApplicationContext(),
                        TBConstants.instance().USERTOKEN, ""));
        uriBody.addBodyParameter(
                "equip_uuid",
                PreferencesUtils.getString(getApplicationContext(),
                        TBConstants.instance().DEVICEID, ""));
        uriBody.addBodyParameter("access_token",
                PreferencesUtils.getString(getApplicationContext(),
                        TBConstants.instance().ACCESSTOKEN, ""));

        HttpDataGetUtil.getActivityPostData(this, uriBody,
                R.string.url_getChildren_info, httpHandle, false, new ResultRecall() {

                    @Override
                    public void resultSuccess(Object msg) {
                        // A success clears the retry flag, so a later failure may retry once
                        // again.
                        childInfoRetried = false;
                        if (StringUtils.isNotEmpty(msg.toString())) {
                            ChildrenArrayInfo childInfo = JSON.parseObject(msg.toString(),
                                    ChildrenArrayInfo.class);
                            // Both an empty body and a null parse result end in the same error
                            // toast, and the cache is left unchanged.
                            if (childInfo != null) {
                                CacheSetting.instance().put("ChildrenArrayInfo", childInfo);
                            } else {
                                showToast("返回信息错误");
                            }
                        } else {
                            showToast("返回信息错误");
                        }
                    }

                    // Both failure paths send the same request again at once, once per load.
                    @Override
                    public void requestFailed(Object msg) {
                        super.requestFailed(msg);
                        if (!childInfoRetried) {
                            childInfoRetried = true;
                            // Trace: the first failure sets the flag and sends a second request.
                            // If that also fails, the flag is already true and no third request is
                            // made. The flag stays true until a success, so later calls such as
                            // the one in onDestroy do not retry.
                            getChildrenInfo();
                        }
                    }

                    @Override
                    public void resultFailed(Object code, Object msg) {
                        super.resultFailed(code, msg);
                        if (!childInfoRetried) {
                            childInfoRetried = true;
                            getChildrenInfo();
                        }
                    }
                });
    }

}
