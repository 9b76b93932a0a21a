/*
 * Edits a child's profile: nickname, sex, birthday, birth area and head image. On start the form
 * is filled from a cached ChildrenArrayInfo, or from a server request when the cache is empty.
 * Picking a photo goes through a popup, the camera or gallery, and then a crop, and the result
 * comes back to onActivityResult, which sets pbitmap and bitmapTag. Saving starts from the title
 * bar: the birthday is parsed and dataEdit validates the fields. A newly picked image is then
 * uploaded to Qiniu with a cached or refreshed token, and saveBabyData posts all fields with the
 * upload key; otherwise it posts the default image id. City choice returns through a
 * CityDataEvent, and back() raises the flag that cancels a running upload.
 */
package com.lanbevel.tbandroid;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lanbevel.application.TBApplication;
import com.lanbevel.entity.ChildrenArrayInfo;
import com.lanbevel.entity.FileToken;
import com.lanbevel.entity.LeadStepOne;
import com.lanbevel.entity.RequestUriBody;
import com.lanbevel.event.BabyEditPicSelectEvent;
import com.lanbevel.event.CityDataEvent;
import com.lanbevel.event.MycenterEvent;
import com.lanbevel.recall.ResultRecall;
import com.lanbevel.setting.BitmapSetting;
import com.lanbevel.setting.BusProvider;
import com.lanbevel.setting.CacheSetting;
import com.lanbevel.setting.TBConstants;
import com.lanbevel.utils.AnimationUtil;
import com.lanbevel.utils.HttpDataGetUtil;
import com.lanbevel.utils.PicSelectCropUtils;
import com.lanbevel.utils.PictureUtil;
import com.lanbevel.utils.PreferencesUtils;
import com.lanbevel.utils.StringUtils;
import com.lanbevel.utils.TBTokenUtils;
import com.lanbevel.utils.TimeCalculateUtils;
import com.lanbevel.utils.UnauthorizedUtils;
import com.lanbevel.utils.VerifyPatermUtil;
import com.lanbevel.view.CustomImageView;
import com.lanbevel.view.TitleBarView;
import com.lanbevel.view.datewheelpicker.DateSelectPop;
import com.lanbevel.view.datewheelpicker.WheelDateSelectListener;
import com.lanbevel.view.viewpop.PicSelectPop;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCancellationSignal;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;
import com.squareup.otto.Subscribe;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 宝贝信息编辑
 */
public class BabyEditActivity extends BaseActivity {
    // 用户宝贝信息
    private ChildrenArrayInfo info;
    /**
     * Handler reference passed to each HttpDataGetUtil request made by this activity.
     */
    private HttpHandler<String> httpHandle;
    private TitleBarView titleBarView;
    @ViewInject(R.id.byedit_mian)
    private LinearLayout byedit_mian;
    @ViewInject(R.id.byedit_nickname)
    private EditText byedit_nickname;
    @ViewInject(R.id.byedit_rg)
    private RadioGroup byedit_rg;
    @ViewInject(R.id.byedit_rbboy)
    private RadioButton byedit_rbboy;
    @ViewInject(R.id.byedit_rbgirl)
    private RadioButton byedit_rbgirl;
    @ViewInject(R.id.byedit_timepick)
    private TextView byedit_timepick;
    @ViewInject(R.id.byedit_beathcity)
    private TextView byedit_beathcity;
    @ViewInject(R.id.byedit_pic)
    private CustomImageView byedit_pic;
    /**
     * Bitmap shown as the head image and sent by FileUpLoad; it is set from the crop result or, in
     * setUserInfo, from the HEADIMG cache entry.
     */
    private Bitmap pbitmap;
    /**
     * Becomes 1 only after the user picks or crops a new image on this screen. dataEdit uploads
     * only when this is 1 and pbitmap is non-null, so an image restored from cache (tag still 0)
     * leads to HEADIMGDEFAULT being posted.
     */
    private int bitmapTag = 0;
    private View cview;
    /**
     * Reused intent for launching CitySearchActivity.
     */
    private Intent intent = new Intent();
    private Uri uri = null;
    /**
     * Snapshot of the validated form, written to CacheSetting under LEAD_STEP_ONE during dataEdit.
     */
    private LeadStepOne stepOne;
    private RequestUriBody uriBody;
    /**
     * 0 means no sex chosen, 1 boy, 2 girl; dataEdit rejects 0, and saveBabyData sends "男" for 1
     * and "女" for any other value.
     */
    private int sexFlag = 0; // 默认性别标签
    // 地区编号
    private long areaId;
    /**
     * Parsed from the date text when save is tapped; its millisecond value is sent in the
     * MycenterEvent after a successful save.
     */
    private Date birthday;
    //++++++++++++++++++++++++七牛+++++++++++++++++++++++++
    // 取消上传标记
    private volatile boolean isCancelled = false;
    /**
     * Result of VerifyPatermUtil.babyName: key "B" holds the pass/fail boolean and key "R" the
     * message shown on failure.
     */
    private Map<String, Object> checkMap = new HashMap<String, Object>();
    /**
     * Last place text received from a CityDataEvent.
     */
    private String place;

    @Override
    public int getLayoutResource() {
        return R.layout.activity_baby_edit;
    }

    @Override
    public void initAfter() {
        // Views must be injected before doInitViews, because the @ViewInject fields stay null
        // until ViewUtils.inject fills them.
        TBApplication.getInstance().addActivity(this);
        ViewUtils.inject(this);
        doInitViews();
    }

    private void doInitViews() {
        // InitUserInfo runs before the radio listener is attached, so the byedit_rg.check call in
        // setUserInfo does not reach it; setUserInfo sets sexFlag itself for that reason.
        initTitlebar();
        InitUserInfo();
        // From here on, each user change of the radio selection keeps sexFlag in step with the
        // checked button.
        byedit_rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.byedit_rbboy:
                        // 男
                        sexFlag = 1;
                        break;
                    case R.id.byedit_rbgirl:
                        // 女
                        sexFlag = 2;
                        break;
                }
            }
        });

    }

    /**
     * Opens the city search with from="2"; the chosen area does not come back as an activity
     * result but as a CityDataEvent handled in getCityData.
     */
    @OnClick(R.id.byedit_beathcity)
    public void cityOnclick(View v) {
        // 请求城市列表
        intent.setClass(getApplicationContext(), CitySearchActivity.class);
        intent.putExtra("from", "2");
        AnimationUtil.startActivity(BabyEditActivity.this, intent);
    }


    /**
     * Sets the title, routes the back arrow through back() so uploads are cancelled, and makes the
     * right-hand text the save action.
     */
    public void initTitlebar() {
        titleBarView = getHeadbar();
        if (titleBarView != null) {
            titleBarView.setTitle("修改宝贝资料");
            titleBarView.doBack(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    back();
                }
            });
            titleBarView.setRightTvText("保存修改");
            titleBarView.doRightTv(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The pattern matches what the date picker writes with "%d-%02d-%02d": month 3
                    // and day 7 appear as "03" and "07", so picked dates always parse.
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                    try {
                        // birthday must be set here before dataEdit runs, because saveBabyData later
                        // posts birthday.getTime(). If the text does not parse as yyyy-MM-dd (for
                        // example the placeholder), dataEdit is not called and no toast is shown.
                        birthday = sdf.parse(byedit_timepick.getText().toString());
                        dataEdit();
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
            });
        }

    }

    @OnClick(R.id.byedit_pic)
    public void doPicSelect(View v) {
        // A fresh popup view is inflated on each tap; PicSelectPop receives a new
        // BabyEditPicSelectEvent, and the user's choice comes back through toSelectPhoto.
        cview = View.inflate(BabyEditActivity.this, R.layout.pop_pic_select_layout, null);
// ===========================照片选择、获取==============================
        new PicSelectPop(BabyEditActivity.this, byedit_mian, cview, new BabyEditPicSelectEvent());
    }

    @Subscribe
    public void toSelectPhoto(BabyEditPicSelectEvent event) {
        // Tag 0 opens the camera; any other tag opens the gallery.
        if (event.getTag() == 0) {
            PicSelectCropUtils.getInstance().takePicture(BabyEditActivity.this);
        } else {
            PicSelectCropUtils.getInstance().selectPicture(BabyEditActivity.this);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (data == null) {
                if (requestCode == 1) {
                    // The camera writes to a temp file whose path was stored under TEMPIMGFILE; an
                    // empty path and a missing file both end in the same toast.
                    String fullPath = PreferencesUtils.getString(getApplicationContext(), TBConstants.instance().TEMPIMGFILE, "");
                    if (StringUtils.isNotEmpty(fullPath)) {
                        File file = new File(fullPath);
                        if (file.exists()) {
                            PicSelectCropUtils.getInstance().cropPicture(BabyEditActivity.this, Uri.fromFile(new File(fullPath)));
                        } else {
                            showToast("图片文件不存在");
                        }
                    } else {
                        showToast("图片文件不存在");
                    }
                }
            } else {
                if (requestCode == 0) {// 小于KITKAT获取相册图片
                    uri = data.getData();
                    LogUtils.e("小于KITKAT uri=" + uri);
                    PicSelectCropUtils.getInstance().cropPicture(BabyEditActivity.this, uri);
                    bitmapTag = 1; // 选取标志
                } else if (requestCode == 1) {// 大于KITKAT获取相册图片
                    // 将DocumentProvider URI 转换为File路径
                    uri = data.getData();
                    LogUtils.e("小于KITKAT uri=" + uri);
                    String thePath = PicSelectCropUtils.getInstance().getPath(BabyEditActivity.this, uri);
                    PicSelectCropUtils.getInstance().cropPicture(BabyEditActivity.this, Uri.fromFile(new File(thePath)));
                    bitmapTag = 1; // 选取标志
                } else if (requestCode == 2) {
                    // The crop returns its bitmap in the "data" extra; it is compressed before
                    // display and kept as pbitmap for upload.
                    Bitmap thumbnail = data.getParcelableExtra("data");
                    // 压缩图片
                    pbitmap = PictureUtil.compressImage(thumbnail);
                    byedit_pic.setPicBitmap(pbitmap);
                    bitmapTag = 1; // 选取标志
                }
            }
        }
    }


    /**
     * Runs checks in a fixed order, and the first failure shows its own toast and stops: loaded
     * info, name, sex, birthday not the placeholder, birthday passing isDateBofore, then
     * birthplace not the placeholder. If info is still null it re-requests it and returns, because
     * saving needs its childId.
     */
    public void dataEdit() {
        // 宝贝资料没有取到时先重新获取：保存要用它的childId
        if (info == null) {
            getChildrenInfo();
            return;
        }
        // 进行校验
        checkMap = VerifyPatermUtil.babyName(byedit_nickname.getText().toString());
        if ((boolean) checkMap.get("B")) {
            if (sexFlag != 0) {
                if (!byedit_timepick.getText().toString().equals("宝贝出生日期")) {
                    if (TimeCalculateUtils.isDateBofore(byedit_timepick.getText().toString())) {
                        // Age and day values are derived from the same date text by
                        // TimeCalculateUtils before the step is cached.
                        stepOne = new LeadStepOne(byedit_nickname.getText().toString(), sexFlag, byedit_timepick.getText().toString(), TimeCalculateUtils.getAge(byedit_timepick.getText().toString()), TimeCalculateUtils.getDay(byedit_timepick.getText().toString()));
                        CacheSetting.instance().put(TBConstants.instance().LEAD_STEP_ONE, stepOne);
                        CacheSetting.instance().put(TBConstants.instance().HEADIMG, pbitmap);
                        if (!byedit_beathcity.getText().toString().equals("宝贝出生地")) {
                            // Only a newly picked image is uploaded; any other case saves straight
                            // away with the default head image id.
                            if (pbitmap != null && bitmapTag == 1) {
                                CacheSetting.instance().put(TBConstants.instance().HEADIMG, pbitmap);
                                // ========================七牛上传======================
                                fileTokenCheck();
                            } else {
                                saveBabyData(TBConstants.instance().HEADIMGDEFAULT);
                            }
                        } else {
                            showToast("未设置出生地");
                        }
                    } else {
                        showToast("宝贝生日设置不正确");
                    }
                } else {
                    showToast("未选择宝贝生日");
                }
            } else {
                showToast("未选择宝贝性别");
            }
        } else {
            // 提示未填写完成
            showToast(checkMap.get("R").toString());
        }
    }


    /**
     * The stored expiry is an epoch time in milliseconds with default 0, so a first save always
     * fetches a token. After a fetch or a still-valid token, control continues in FileUpLoad.
     */
    public void fileTokenCheck() {
        // token过期重新获取
        if (System.currentTimeMillis() > PreferencesUtils.getLong(getApplicationContext(), TBConstants.instance().FILETOKEN_EXPERISE, 0L)) {
            RequestUriBody requestUriBody = TBTokenUtils.getRequestUriBody(BabyEditActivity.this);
            HttpDataGetUtil.getActivityGetData(BabyEditActivity.this, requestUriBody, R.string.url_getQiniu_Token, httpHandle, true, new ResultRecall() {
                @Override
                public void resultSuccess(Object msg) {
                    if (StringUtils.isNotEmpty(msg.toString())) {
                        FileToken token = JSON.parseObject(msg.toString(), FileToken.class);
                        if (token != null) {
                            PreferencesUtils.putString(getApplicationContext(), TBConstants.instance().FILETOKEN, token.getUptoken());
                            // Expiry is the current time plus expires_in seconds in milliseconds,
                            // minus 200 ms; expires_in 3600 gives now + 3,599,800 ms.
                            PreferencesUtils.putLong(getApplicationContext(), TBConstants.instance().FILETOKEN_EXPERISE, System.currentTimeMillis() + token.getExpires_in() * 1000 - 200L);
                            FileUpLoad();
                        } else {
                            showToast("服务器返回数据失败");
                        }
                    } else {
                        showToast("服务器返回数据失败");
                    }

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
                    // Unauthorized replies go to UnauthorizedUtils instead of a toast.
                    UnauthorizedUtils.handleActivityUnauthorized(code.toString(), BabyEditActivity.this);
                }
            });
        } else {
            FileUpLoad();
        }
    }

    /**
     * Uploads pbitmap's bytes to Qiniu under a key from StringUtils.getQiNiuFileKey(null), using
     * the token stored by fileTokenCheck. A loading text stays up until the completion callback,
     * and a successful upload hands its key to saveBabyData as the head image id.
     */
    public void FileUpLoad() {
        UploadManager uploadManager = new UploadManager();
        showTextLoading("上传宝贝头像");
        // The completion handler runs for both success and failure, so dismissTextLoading there
        // closes the loading text in either case.
        uploadManager.put(PictureUtil.bitmapToStringArray(pbitmap), StringUtils.getQiNiuFileKey(null), PreferencesUtils.getString(getApplicationContext(), TBConstants.instance().FILETOKEN, ""), new UpCompletionHandler() {
                    @Override
                    public void complete(String key, ResponseInfo info, JSONObject response) {
                        LogUtils.e(key + "  " + info.isOK() + "  " + String.valueOf(response));
                        // 上传进度条取消
                        dismissTextLoading();
                        if (info.isOK()) {
                            saveBabyData(key);
                        } else {
                            showToast("文件上传失败");
                        }
                    }
                }, new UploadOptions(null, null, false,
                        new UpProgressHandler() {
                            @Override
                            public void progress(String key, double percent) {
                                LogUtils.e(key + " 进度条 " + percent);
                            }
                        }, new UpCancellationSignal() {
                    @Override
                    public boolean isCancelled() {
                        return isCancelled;
                    }
                }));
    }


    /**
     * 用户信息上传
     */
    private void saveBabyData(String key) {
        // Builds the request from TBTokenUtils and adds the form fields; childId comes from info,
        // which dataEdit has already checked for null. Any non-empty response counts as success:
        // it posts the new birthday on the bus and closes the screen.
        RequestUriBody requestUriBody = TBTokenUtils.getRequestUriBody(BabyEditActivity.this);
        requestUriBody.addBodyParameter("sex", (sexFlag == 1 ? "男" : "女"));
        requestUriBody.addBodyParameter("birthday", byedit_timepick.getText().toString());
        requestUriBody.addBodyParameter("areaId", areaId);
        requestUriBody.addBodyParameter("babyName", byedit_nickname.getText().toString());
        requestUriBody.addBodyParameter("childId", info.getChildrenId());
        requestUriBody.addBodyParameter("headImgFileId", key);
        HttpDataGetUtil.getActivityPostData(BabyEditActivity.this, requestUriBody, R.string.url_editChildren_info, httpHandle, false, new ResultRecall() {
            @Override
            public void resultSuccess(Object msg) {
                if (StringUtils.isNotEmpty(msg.toString())) {
                    LogUtils.e("上传成功");
                    // 通知修改后的宝贝生日
                    BusProvider.getInstance().post(new MycenterEvent("", birthday.getTime()));
                    back();
                } else {
                    showToast("返回信息错误");
                }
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
        });
    }

    @OnClick(R.id.byedit_timepick)
    public void dobabyBirthdayPick(View v) {
        cview = View.inflate(BabyEditActivity.this, R.layout.pop_date_pick_scroll_layout, null);
        if (byedit_timepick.getText().toString().equals("宝贝出生日期")) {
            new DateSelectPop(BabyEditActivity.this, byedit_mian, cview, "宝贝生日", null, new WheelDateSelectListener() {
                @Override
                public void doSelect(int year, int month, int day) {
                    byedit_timepick.setText(String.format("%d-%02d-%02d", year, month, day));
                }
            });
        } else {
            new DateSelectPop(BabyEditActivity.this, byedit_mian, cview, "宝贝生日", byedit_timepick.getText().toString(), new WheelDateSelectListener() {
                @Override
                public void doSelect(int year, int month, int day) {
                    byedit_timepick.setText(String.format("%d-%02d-%02d", year, month, day));
                }
            });
        }

    }

    /**
     * 初始化数据
     */
    public void InitUserInfo() {
        // Reads the same "ChildrenArrayInfo" cache key that getChildrenInfo writes after a
        // successful fetch.
        info = (ChildrenArrayInfo) CacheSetting.instance().getAsObject("ChildrenArrayInfo");
        if (info != null) {
            areaId = info.getAreaId();
            setUserInfo(info);
        } else {
            getChildrenInfo();
        }
    }

    public void setUserInfo(final ChildrenArrayInfo info) {
        // Any sex value other than "男" checks the girl button, and sexFlag is read back from the
        // group.
        byedit_nickname.setText("" + info.getBabyName());
        String sex = info.getSex();
        byedit_rg.check(sex.equals("男") ? byedit_rbboy.getId() : byedit_rbgirl.getId());
        sexFlag = (byedit_rg.getCheckedRadioButtonId() == byedit_rbboy.getId()) ? 1 : 2;
        // The birthday is stored as milliseconds and formatted with the application's shared
        // DateFormat.
        String format = TBApplication.getInstance().DateFormat.format(new Date(info.getBirthday()));
        byedit_timepick.setText(format);
        if (!TextUtils.isEmpty(info.getProvince())) {
            // Province and city are joined by an ideographic space; an empty province leaves the
            // placeholder, which dataEdit then rejects as an unset birthplace.
            byedit_beathcity.setText(info.getProvince() + "　" + info.getCity());
        }
        // 设置宝贝头像
        pbitmap = CacheSetting.instance().getAsBitmap(TBConstants.instance().HEADIMG);
        if (pbitmap != null) {
            byedit_pic.setPicBitmap(pbitmap);
        } else {
            if (StringUtils.isNotEmpty(info.getHeadimgFileId()) && !TBConstants.instance().HEADIMGDEFAULT.equals(info.getHeadimgFileId())) {
                BitmapSetting.getBitmapUtils(BabyEditActivity.this).display(byedit_pic, TBConstants.IMG7NIUYUN + info.getHeadimgFileId(), new BitmapLoadCallBack<CustomImageView>() {
                    @Override
                    public void onLoadCompleted(CustomImageView container, String uri, Bitmap bitmap, BitmapDisplayConfig config, BitmapLoadFrom from) {
                        byedit_pic.setPicBitmap(bitmap);
                        CacheSetting.instance().put(TBConstants.instance().HEADIMG, bitmap);
                    }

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
     * Builds its body directly from the stored user token, device id and access token instead of
     * using TBTokenUtils. On success it caches the record, takes its areaId and fills the form.
     */
    public void getChildrenInfo() {
        /**
         * 请求用户信息
         */
        uriBody = new RequestUriBody();
        uriBody.addBodyParameter("user_token", PreferencesUtils.getString(getApplicationContext(), TBConstants.instance().USERTOKEN, ""));
        uriBody.addBodyParameter("equip_uuid", PreferencesUtils.getString(getApplicationContext(), TBConstants.instance().DEVICEID, ""));
        uriBody.addBodyParameter("access_token", PreferencesUtils.getString(getApplicationContext(), TBConstants.instance().ACCESSTOKEN, ""));
        // 用户信息请求
        HttpDataGetUtil.getActivityPostData(BabyEditActivity.this, uriBody, R.string.url_getChildren_info, httpHandle, false, new ResultRecall() {
            @Override
            public void resultSuccess(Object msg) {
                childInfoRetried = false;
                if (StringUtils.isNotEmpty(msg.toString())) {
                    info = JSON.parseObject(msg.toString(), ChildrenArrayInfo.class);
                    if (info != null) {
                        areaId = info.getAreaId();
                        CacheSetting.instance().put("ChildrenArrayInfo", info);
                        setUserInfo(info);
                    } else {
                        showToast("返回信息错误");
                    }
                } else {
                    showToast("返回信息错误");
                }
            }

            @Override
            public void requestFailed(Object msg) {
                super.requestFailed(msg);
                // A failed request starts the same request again, but only once until one succeeds.
                if (!childInfoRetried) {
                    childInfoRetried = true;
                    getChildrenInfo();
                }
            }

            @Override
            public void resultFailed(Object code, Object msg) {
                super.resultFailed(code, msg);
                // A server-side failure code gets the same single retry as a failed request.
                if (!childInfoRetried) {
                    childInfoRetried = true;
                    getChildrenInfo();
                }
            }
        });
    }

    @Subscribe
    public void getCityData(CityDataEvent event) {
        if (event != null) {
            if (event.getAreaId() != 0L) {
                areaId = event.getAreaId();
            }
            place = event.getPlace();
            if (!TextUtils.isEmpty(place)) {
                byedit_beathcity.setText(place);
            }
        }
    }

    public void back() {
        // The flag is set before finishing so that a running upload's cancellation check returns
        // true.
        isCancelled = true;
        TBApplication.getInstance().toFinish(getClass());
        AnimationUtil.backActivity(BabyEditActivity.this);
    }

    @Override
    public void onBackPressed() {
        back();
    }
}
