/*
 * Drives the personal-center screen: it shows the child's profile, the health-record hint, the
 * cache size, the evening reminder switch and the last update-check time, and it handles the
 * screen's menu actions. initAfter must run first, because it injects the annotated views that
 * doViewData and every later method write to. Profile data comes from CacheSetting when present
 * and otherwise from a server request whose parsed result is cached and drawn by setUserInfo.
 * Clear-cache, logout and update prompts are built as CustomTipsDialog instances, all stored in
 * the shared cusdialog field that their buttons dismiss through. The update check writes its time
 * to the cache, fetches version data, compares it with the installed version and may start
 * DownloadService.
 */
package com.lanbevel.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lanbevel.application.TBApplication;
import com.lanbevel.entity.ChildrenArrayInfo;
import com.lanbevel.entity.RecordTip;
import com.lanbevel.entity.RequestUriBody;
import com.lanbevel.entity.TbUpdateEntity;
import com.lanbevel.event.MycenterEvent;
import com.lanbevel.recall.ResultRecall;
import com.lanbevel.service.DownloadService;
import com.lanbevel.setting.BitmapSetting;
import com.lanbevel.setting.CacheSetting;
import com.lanbevel.setting.HttpSetting;
import com.lanbevel.setting.TBConstants;
import com.lanbevel.tbandroid.BabyEditActivity;
import com.lanbevel.tbandroid.HeightWeightActivity;
import com.lanbevel.tbandroid.LoginChoiceActivity;
import com.lanbevel.tbandroid.R;
import com.lanbevel.tbandroid.TbAboutActivity;
import com.lanbevel.tbandroid.TbMainActivity;
import com.lanbevel.tbandroid.TipsActivity;
import com.lanbevel.tbandroid.UserFeedbackActivity;
import com.lanbevel.utils.AlarmServiceUtil;
import com.lanbevel.utils.AnimationUtil;
import com.lanbevel.utils.DataCleanUtils;
import com.lanbevel.utils.HttpDataGetUtil;
import com.lanbevel.utils.PreferencesUtils;
import com.lanbevel.utils.StringUtils;
import com.lanbevel.utils.TBTokenUtils;
import com.lanbevel.utils.TimeCalculateUtils;
import com.lanbevel.view.CustomImageView;
import com.lanbevel.view.SlideSwitch;
import com.lanbevel.view.dialog.CustomTipsDialog;
import com.squareup.otto.Subscribe;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class MyCenterFragment extends BaseFragment {
    @ViewInject(R.id.mcenter_user_name)
    private TextView    mcenter_user_name;
    @ViewInject(R.id.mcenter_user_birth)
    private TextView    mcenter_user_birth;
    @ViewInject(R.id.mcenter_user_lday)
    private TextView    mcenter_user_lday;
    @ViewInject(R.id.mcenter_user_pic)
    private CustomImageView mcenter_user_pic;
    @ViewInject(R.id.mcenter_tip_record)
    private ImageView   mcenter_tip_record;
    @ViewInject(R.id.mcenter_cache_size)
    private TextView    mcenter_cache_size;
    @ViewInject(R.id.mcenter_switch)
    private SlideSwitch mcenter_switch;
    /**
     * Text form of the cache directory size, set inside the runnable queued by doViewData.
     */
    private String      cacheSize;
    private CustomTipsDialog.Builder iBuilder;
    /**
     * Holds the most recently created dialog; every button listener dismisses through this field,
     * so only one dialog is expected to be open at a time.
     */
    private CustomTipsDialog cusdialog;
    private Handler     handler = new Handler();
    private Intent      intent;
    /**
     * Request body rebuilt from TBTokenUtils before each POST, so every request carries the token
     * stored at that moment.
     */
    private RequestUriBody uriBody;
    private HttpHandler<String> httpHandle;
    @ViewInject(R.id.check_time)
    private TextView    updateTime;
    private File        directory;
    private RequestParams params;
    /**
     * Head image taken from CacheSetting; if non-null, it is drawn instead of downloading the
     * image again.
     */
    private Bitmap      pbitmap;
    /**
     * Last profile loaded, either from the cache or from the server response.
     */
    private ChildrenArrayInfo info;

    public static MyCenterFragment newInstance() {
        MyCenterFragment fragment = new MyCenterFragment();
        return fragment;
    }

    @Override
    public int getLayoutResource() {
        return R.layout.fragment_tb_mycenter;
    }

    @Override
    public void initAfter() {
        // All @ViewInject fields stay null until this injection runs, so doViewData must come
        // after it.
        ViewUtils.inject(this, getContentView());
        doViewData();
    }

    private void doViewData() {
        // No stored check time leaves the label with its layout text; toUpdate stores and shows a
        // new one.
        String update_time = CacheSetting.instance().getAsString(TBConstants.instance().UPDATE_TIME);
        if (update_time != null) {
            updateTime.setText(update_time);
        }
        // The size calculation is queued on the handler rather than run inline, so it runs after
        // doViewData has returned.
        handler.post(new Runnable() {
            @Override
            public void run() {
                long fileSize = StringUtils.getFileSize(new File(TBApplication.CachePath));
                cacheSize = StringUtils.getbytes2kb(fileSize);
                if (cacheSize != null) {
                    mcenter_cache_size.setText(cacheSize);
                } else {
                    // Used only when getbytes2kb returns null.
                    mcenter_cache_size.setText("0kb");
                }
            }
        });
        // The reminder defaults to on: with no "Alarm" key saved yet, the switch starts in the
        // open state.
        if (PreferencesUtils.getBoolean(getActivity(), "Alarm", true)) {
            mcenter_switch.setState(true);
        } else {
            mcenter_switch.setState(false);
        }
        InitUserInfo();
        hwRecordTips();
        alarmTips();
    }

    public void InitUserInfo() {
        // A cached profile is shown without any request; only a cache miss sends getChildrenInfo.
        info = (ChildrenArrayInfo) CacheSetting.instance().getAsObject("ChildrenArrayInfo");
        if (info != null) {
            setUserInfo(info);
        } else {
            getChildrenInfo();
        }
    }

    public void alarmTips() {

        // Each slide both saves the "Alarm" preference and starts or cancels the alarm, so the
        // stored state and the switch shown by doViewData stay in step.
        mcenter_switch.setSlideListener(new SlideSwitch.SlideListener() {
           @Override
           public void open() {
               PreferencesUtils.putBoolean(getActivity(), "Alarm", true);
               AlarmServiceUtil.invokeTimerPOIService(getActivity());
               showToast("已打开20:00提醒");
           }

           @Override
           public void close() {
               PreferencesUtils.putBoolean(getActivity(), "Alarm", false);
               AlarmServiceUtil.cancleAlarmManager(getActivity());
               showToast("已关闭20:00提醒");
           }
        });
    }

    /**
     * Asks the server whether health data has been updated; a parsed result of false reveals the
     * record hint icon.
     */
    public void hwRecordTips() {
        uriBody = TBTokenUtils.getRequestUriBody(getActivity());
        HttpDataGetUtil.getFragmentPostData(this, uriBody, R.string.url_getHealthUpdateInfo, httpHandle, false, new ResultRecall() {
            @Override
            public void resultSuccess(Object msg) {
                if (StringUtils.isNotEmpty(msg.toString())) {
                    RecordTip recordTip = JSON.parseObject(msg.toString(), RecordTip.class);
                    if (recordTip != null) {
                        // The icon is only made visible here and never hidden, so it stays shown
                        // for the life of this view once revealed.
                        if (!recordTip.isResult()) {
                            mcenter_tip_record.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        });
    }

    public void setUserInfo(ChildrenArrayInfo info) {
        mcenter_user_name.setText(info.getBabyName());
        // Birthday is formatted with the application-wide DateFormat, and the day count comes from
        // TimeCalculateUtils using the same birthday.
        mcenter_user_birth.setText(TBApplication.getInstance().DateFormat.format(info.getBirthday()));
        mcenter_user_lday.setText(TimeCalculateUtils.getDay(info.getBirthday()));
        pbitmap = CacheSetting.instance().getAsBitmap(TBConstants.instance().HEADIMG);
        // Image source order: the cached bitmap first, then a download by file id, and no download
        // when the id is empty or equals HEADIMGDEFAULT.
        if (pbitmap != null) {
            mcenter_user_pic.setPicBitmap(pbitmap);
        } else if (StringUtils.isNotEmpty(info.getHeadimgFileId())) {
            if (!TBConstants.instance().HEADIMGDEFAULT.equals(info.getHeadimgFileId())) {
                BitmapSetting.getBitmapUtils(getActivity()).display(mcenter_user_pic, TBConstants.IMG7NIUYUN + info.getHeadimgFileId(), new BitmapLoadCallBack<CustomImageView>() {
                    @Override
                    public void onLoadCompleted(CustomImageView container, String uri, Bitmap bitmap, BitmapDisplayConfig config,
                                                BitmapLoadFrom from) {
                        mcenter_user_pic.setPicBitmap(bitmap);
                        // Storing the downloaded bitmap under HEADIMG lets the next setUserInfo
                        // call draw it from the cache without a network load.
                        CacheSetting.instance().put(TBConstants.instance().HEADIMG, bitmap);
                    }

                    // A failed load leaves the current picture unchanged.
                    @Override
                    public void onLoadFailed(CustomImageView container, String uri, Drawable drawable) {

                    }
                });
            }
        }
    }

    /** 请求失败后是否已重试过一次 */
    private boolean childInfoRetried;

    /**
     * Always goes to the server, even when a cached profile exists; a successful parse replaces
     * the cache entry and redraws the header.
     */
    public void getChildrenInfo() {
        uriBody = TBTokenUtils.getRequestUriBody(getActivity());
        HttpDataGetUtil.getFragmentPostData(this, uriBody, R.string.url_getChildren_info, httpHandle, false, new ResultRecall() {
            @Override
            public void resultSuccess(Object msg) {
                // Clearing the flag on every success lets a later failure retry once more.
                childInfoRetried = false;
                if (StringUtils.isNotEmpty(msg.toString())) {
                    info = JSON.parseObject(msg.toString(), ChildrenArrayInfo.class);
                    if (info != null) {
                        CacheSetting.instance().put("ChildrenArrayInfo", info);
                        setUserInfo(info);
                    } else {
                        showToast("返回信息错误");
                    }
                } else {
                    showToast("返回信息错误");
                }
            }

            // Both failure paths send the same request again straight away, but only once until a
            // success arrives.
            @Override
            public void requestFailed(Object msg) {
                super.requestFailed(msg);
                // Example: the first failure sets the flag and resends; if that resend also fails,
                // the flag is already true and nothing more is sent until a success resets it.
                if (!childInfoRetried) {
                    childInfoRetried = true;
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

    /**
     * Otto delivers each posted MycenterEvent here, which reloads the profile from the server, for
     * instance after the baby's data has been edited elsewhere.
     */
    @Subscribe
    public void doSelectDone(MycenterEvent event) {
        getChildrenInfo();
    }

    @OnClick(R.id.mcenter_clear)
    public void clearCache(View v) {
        iBuilder = new CustomTipsDialog.Builder(getActivity());
        iBuilder.setTitle("提示");
        iBuilder.setMessage("确定清除缓存？");
        iBuilder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                cusdialog.dismiss();
            }
        });
        iBuilder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                showTextLoading("清除缓存中");
                // The cleanup runs one second after confirmation, while the loading text is shown,
                // and executes on the handler's thread rather than in the background.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        DataCleanUtils.cleanCustomCache(TBApplication.getInstance().IMG_RCACHE_PATH);
                        DataCleanUtils.cleanCustomCache(TBApplication.getInstance().IMG_CACHE_PATH);
                        DataCleanUtils.cleanCustomCache(TBApplication.getInstance().DATA_CACHE_PATH);
                        DataCleanUtils.cleanCustomCache(TBApplication.getInstance().APK_PATH);
                        DataCleanUtils.cleanCustomCache(TBApplication.getInstance().DB_PATH);
                        DataCleanUtils.cleanCustomCache(TBApplication.getInstance().EXCEPTION_PATH);
                        // After the directories are deleted, the CacheSetting store is cleared and
                        // the label is reset directly instead of being measured again.
                        CacheSetting.instance().clear();
                        mcenter_cache_size.setText("0.0kb");
                        dismissTextLoading();
                    }
                }, 1000);
                // The dialog closes right away; the cleanup still runs later because it is already
                // posted.
                cusdialog.dismiss();
            }
        });
        cusdialog = iBuilder.create();
        cusdialog.setCanceledOnTouchOutside(false);
        cusdialog.show();
    }

    @OnClick(R.id.mcenter_health_list)
    public void teWH(View v) {
        // The health list, baby edit, feedback and help entries open through AnimationUtil, while
        // the intro entry uses a plain startActivity.
        intent = new Intent(getApplicationContext(), HeightWeightActivity.class);
        AnimationUtil.startActivity(getActivity(), intent);
    }

    @OnClick(R.id.mcenter_user_info)
    public void babyOnClick(View v) {
        intent = new Intent(getApplicationContext(), BabyEditActivity.class);
        AnimationUtil.startActivity(getActivity(), intent);
    }

    @OnClick(R.id.mcenter_feedback)
    public void teFeedback(View v) {
        intent = new Intent(getApplicationContext(), UserFeedbackActivity.class);
        AnimationUtil.startActivity(getActivity(), intent);
    }

    @OnClick(R.id.mcenter_app_intro)
    public void teIntro(View v) {
        intent = new Intent(getActivity(), TipsActivity.class);
        startActivity(intent);
    }

    /**
     * The About entry opens the share panel rather than an about screen; TbAboutActivity is
     * reached from the help entry.
     */
    @OnClick(R.id.mcenter_app_About)
    public void teAbout(View v) {
        doShare();
    }

    public void doShare() {
        // ShareSDK is initialised before the OnekeyShare panel is configured and shown.
        ShareSDK.initSDK(getActivity());
        OnekeyShare oks = new OnekeyShare();
        oks.disableSSOWhenAuthorize();
        // 关闭sso授权
        // 设置分享的内容
        oks.setSilent(false);
        oks.setImageUrl("http://cdn.example/logo_512x512.png");
        oks.setUrl("http://site.example/");
        oks.setTitle("成长优化大师");
        oks.setTitleUrl("http://site.example/");
        oks.setSite("成长优化大师");
        oks.setSiteUrl("http://site.example/");
        oks.setText("当爹当妈的小伙伴们，家里小祖宗又不听话啦？别怕，咱们有#成长优化大师#，2-12岁家庭教育必备神器！辅助家长个性化的去教导小孩，不断优化教育方式，成为孩子的成长优化大师。@成长优化大师"+"http://site.example/");
        // 启动分享GUI
        oks.show(getActivity());
    }

    @OnClick(R.id.mcenter_app_help)
    public void teHelp(View v) {
        intent = new Intent(getApplicationContext(), TbAboutActivity.class);
        AnimationUtil.startActivity(getActivity(), intent);
    }


    @OnClick(R.id.mcenter_logout)
    public void doLogout(View v) {
        iBuilder = new CustomTipsDialog.Builder(getActivity());
        iBuilder.setTitle("退出");
        iBuilder.setMessage("确定退出当前账号？");
        iBuilder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                cusdialog.dismiss();
            }
        });
        iBuilder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                cusdialog.dismiss();
                // Writing an empty token logs the user out for later requests built by
                // TBTokenUtils.
                PreferencesUtils.putString(getApplicationContext(), TBConstants.instance().USERTOKEN, "");//清除用户记录
                // Every activity except TbMainActivity is finished first; the login screen is
                // started before TbMainActivity itself is finished, so the login screen is left
                // open afterwards.
                TBApplication.getInstance().finishOthers(TbMainActivity.class);
                intent = new Intent(getApplicationContext(), LoginChoiceActivity.class);
                startActivity(intent);
                TBApplication.getInstance().toFinish(TbMainActivity.class);
            }
        });
        cusdialog = iBuilder.create();
        cusdialog.setCanceledOnTouchOutside(false);
        cusdialog.show();
    }

    @OnClick(R.id.mcenter_app_update)
    public void toUpdate(View v) {
        // The check time is recorded and shown before the request is sent, so it changes even when
        // the check fails.
        SimpleDateFormat sdformat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        String checkTime = sdformat.format(new Date(System.currentTimeMillis()));
        CacheSetting.instance().put(TBConstants.instance().UPDATE_TIME, checkTime);
        updateTime.setText(checkTime);
        HttpSetting.instance(getActivity());
        // onStart shows the loading text; success, failure and cancellation each dismiss it before
        // doing anything else.
        HttpSetting.http.send(HttpRequest.HttpMethod.GET, TBConstants.instance().VersionUrl, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                dismissTextLoading();
                if (StringUtils.isNotEmpty(responseInfo.result)) {
                    // An empty body or a parse that yields null both end in the same failure toast
                    // without a version comparison.
                    TbUpdateEntity entity = JSON.parseObject(responseInfo.result, TbUpdateEntity.class);
                    if (entity != null) {
                        compareVersionCode(entity);
                    } else {
                        showToast("检查更新失败");
                    }
                } else {
                    showToast("检查更新失败");
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                dismissTextLoading();
                showToast("检查更新失败:" + msg);
            }

            @Override
            public void onStart() {
                super.onStart();
                showTextLoading("检查更新中");
            }

            @Override
            public void onCancelled() {
                dismissTextLoading();
                super.onCancelled();
            }
        });
    }

    public void compareVersionCode(TbUpdateEntity entity) {
        // Strict comparison against the installed code: with appV 12, a server code of 13 opens
        // the prompt, while 12 or lower shows the up-to-date toast.
        if (TBApplication.appV < entity.getVersion_code()) {
            showUpdateQuestion(entity);
        } else {
            showToast("当前已是最新版本");
        }
    }

    public void showUpdateQuestion(final TbUpdateEntity entity) {
        iBuilder = new CustomTipsDialog.Builder(getActivity());
        // The update log becomes the dialog's detail text; concatenating with an empty string
        // turns it into a String before it is passed.
        iBuilder.setDetial(entity.getUpdate_log() + "");
        // A forced value of 1 adds a cancel button; any other value makes the dialog
        // non-cancelable and leaves only the download button.
        if (entity.getForced() == 1) {
            iBuilder.setTitle("更新提示");
            iBuilder.setMessage("已检测到最新版本" + entity.getVersion_name() + ",是否立即下载更新？");
            iBuilder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    cusdialog.dismiss();
                }
            });
        } else {
            iBuilder.setTitle("强制更新提示");
            iBuilder.setMessage("已检测到最新版本" + entity.getVersion_name() + ",请立即下载更新");
            iBuilder.setCancelable(false);
        }
        iBuilder.setPositiveButton("下载", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // The URL and file hash are handed to DownloadService through static fields, so
                // they are set before startService.
                DownloadService.apkurl = entity.getDownload_url();
                DownloadService.apkEtag = entity.getFile_hash();
                intent = new Intent(getActivity(), DownloadService.class);
                getActivity().startService(intent);
                cusdialog.dismiss();
            }
        });
        cusdialog = iBuilder.create();
        cusdialog.setCanceledOnTouchOutside(false);
        cusdialog.show();
    }
}
