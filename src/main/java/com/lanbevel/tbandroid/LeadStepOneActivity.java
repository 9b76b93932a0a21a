/*
 * Collects a baby's nickname, sex, birthday and an optional head photo, saves them to the server,
 * and then opens the second setup step. The photo is picked through a popup and a
 * LeadOnePicSelectEvent subscriber that starts the camera or the gallery. onActivityResult sends
 * the result through cropping and keeps the cropped bitmap in pbitmap. The title bar's right
 * action runs doneLeadStepOne, which validates the fields in a fixed order. With a photo it caches
 * the bitmap, makes sure a stored upload token is current, uploads the bytes and saves the data
 * with the returned key; without a photo it saves with a default image value. Step two opens only
 * when the save succeeds.
 */
package com.lanbevel.tbandroid;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lanbevel.application.TBApplication;
import com.lanbevel.entity.FileToken;
import com.lanbevel.entity.RequestUriBody;
import com.lanbevel.event.LeadOnePicSelectEvent;
import com.lanbevel.recall.ResultRecall;
import com.lanbevel.setting.CacheSetting;
import com.lanbevel.setting.TBConstants;
import com.lanbevel.utils.AnimationUtil;
import com.lanbevel.utils.HttpDataGetUtil;
import com.lanbevel.utils.PicSelectCropUtils;
import com.lanbevel.utils.PictureUtil;
import com.lanbevel.utils.PreferencesUtils;
import com.lanbevel.utils.StringUtils;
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
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class LeadStepOneActivity extends BaseActivity
{

    /**
     * Holds the most recently inflated popup content; the picture popup and the date popup each
     * overwrite it.
     */
    private View cview;

    private Intent intent;
    private HttpHandler<String> httpHandle;
    @ViewInject(R.id.lead_one_mian)
    private LinearLayout lead_one_mian;
    @ViewInject(R.id.zhaoxiang)
    private ImageView zhaoxiang;
    @ViewInject(R.id.lead_one_rbboy)
    private RadioButton lead_one_rbboy;
    @ViewInject(R.id.lead_one_rbgirl)
    private RadioButton lead_one_rbgirl;
    @ViewInject(R.id.lead_one_pic)
    private CustomImageView lead_one_pic;
    @ViewInject(R.id.lead_one_rg)
    private RadioGroup lead_one_rg;
    @ViewInject(R.id.lead_one_nickname)
    private EditText lead_one_nickname;
    @ViewInject(R.id.lead_one_timepick)
    private TextView lead_one_timepick;

    /**
     * Cropped head photo set by request code 2. While it is null, doneLeadStepOne skips the upload
     * and saves with the default image value; FileUpLoad serializes this same bitmap.
     */
    private Bitmap pbitmap;
    private Uri uri = null;
    private TitleBarView titleBarView;
    private RequestUriBody uriBody;
    /**
     * Stays 0 until a radio button is checked, then becomes 1 or 2. doneLeadStepOne refuses to
     * continue at 0.
     */
    private int sexFlag = 0;

    /**
     * Returned by the upload's cancellation signal, so setting it in back() asks a running upload
     * to stop. It is volatile so the write is visible to whichever thread polls it.
     */
    private volatile boolean isCancelled = false;

    /**
     * Result of the name check: key "B" holds a Boolean pass flag and key "R" holds the message
     * shown when the check fails.
     */
    private Map<String, Object> checkMap = new HashMap<>();

    private Calendar cal;



    @Override
    public int getLayoutResource() {
        return R.layout.activity_lead_step_one;
    }

    @Override
    public void initAfter() {
        // Registration lets back() close this screen through finishAll. Injection has to run
        // before doInitViews, because the annotated views are only filled in by ViewUtils.inject.
        TBApplication.getInstance().addActivity(this);
        ViewUtils.inject(this);
        doInitViews();
    }

    private void doInitViews() {
        initTitlebar();
        // There is no default case, so any other checked id leaves sexFlag unchanged.
        lead_one_rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId)
                {
                    case R.id.lead_one_rbboy:
                        sexFlag = 1;
                        break;
                    case R.id.lead_one_rbgirl:
                        sexFlag = 2;
                        break;
                }
            }
        });
    }

    public void initTitlebar() {
        titleBarView = getHeadbar();
        if(titleBarView != null)
        {
            titleBarView.setTitle("完善宝贝资料");
            titleBarView.setRightTvText("下一步");
            // This right-hand action is the only entry into the validate, upload and save chain.
            titleBarView.doRightTv(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    doneLeadStepOne();
                }
            });
        }
    }

    @OnClick(R.id.lead_one_pic)
    public void doPicSelect(View view)
    {
        // The keyboard is hidden before the popup opens, using the window token of the currently
        // focused view.
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        boolean active = inputMethodManager.isActive();
        if(active)
        {
            inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
        cview = View.inflate(this, R.layout.pop_pic_select_layout, null);
        // toTaskPhoto below subscribes to this event type and reads its tag to choose between
        // camera and gallery.
        new PicSelectPop(this, lead_one_mian, cview, new LeadOnePicSelectEvent());
    }

    /**
     * Otto calls this for each LeadOnePicSelectEvent delivered to this activity. Tag 0 starts the
     * camera and any other tag opens the picture picker.
     */
    @Subscribe
    public void toTaskPhoto(LeadOnePicSelectEvent event)
    {
        if(event.getTag() == 0)
        {
            PicSelectCropUtils.getInstance().takePicture(this);
        }
        else
        {
            PicSelectCropUtils.getInstance().selectPicture(this);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode == Activity.RESULT_OK)
        {
            // With no intent and request code 1, the photo path is read back from preferences
            // under TEMPIMGFILE and sent to cropping. A blank path and a missing file produce the
            // same toast.
            if(data == null)//相机结果
            {
                if(requestCode == 1)
                {
                    String fullPath = PreferencesUtils.getString(getApplicationContext(), TBConstants.instance().TEMPIMGFILE, "");
                    if(StringUtils.isNotEmpty(fullPath))
                    {
                        File file = new File(fullPath);
                        if(file.exists())
                        {
                            PicSelectCropUtils.getInstance().cropPicture(this, Uri.fromFile(new File(fullPath)));
                        }
                        else
                        {
                            showToast("图片文件不存在");
                        }
                    }
                    else
                    {
                        showToast("图片文件不存在");
                    }
                }
            }
            else if(requestCode == 0){
                uri = data.getData();
                LogUtils.e("小于KITKAT uri="+uri);
                PicSelectCropUtils.getInstance().cropPicture(this, uri);
            }
            else if(requestCode == 1)
            {
                // 从相册返回的数据
                uri = data.getData();
                LogUtils.e("小于KITKAT uri=" + uri);
                String thePath = PicSelectCropUtils.getInstance().getPath(this,uri);
                PicSelectCropUtils.getInstance().cropPicture(this, Uri.fromFile(new File(thePath)));
            }
            else if(requestCode == 2)
            {
                // Code 2 is the crop result. The bitmap from the "data" extra becomes both the
                // preview and the image that is later uploaded.
                pbitmap = data.getParcelableExtra("data");
                lead_one_pic.setPicBitmap(pbitmap);
            }
        }
    }

    public void doneLeadStepOne()
    {
        // Checks run in order: name, sex chosen, birthday chosen, birthday passing isDateBofore,
        // then the photo. The first failing check shows its toast and stops the chain.
        checkMap = VerifyPatermUtil.babyName(lead_one_nickname.getText().toString());
        if((Boolean)checkMap.get("B"))
        {
            if(sexFlag != 0)
            {
                // This fixed label text counts as no birthday chosen. Any date picked in the popup
                // replaces it with yyyy-MM-dd text.
                if(!lead_one_timepick.getText().toString().equals("宝贝出生日期"))
                {
                    if(TimeCalculateUtils.isDateBofore(lead_one_timepick.getText().toString()))
                    {
                        if(pbitmap != null)
                        {
                            // The bitmap is cached under HEADIMG before the upload because step
                            // two reads it back under the same key for its avatar.
                            CacheSetting.instance().put(TBConstants.instance().HEADIMG, pbitmap);//缓存上传头像
                            fileTokenCheck();
                        }
                        else
                        {
                            saveBabyData(TBConstants.instance().HEADIMGDEFAULT);
                        }
                    }
                    else
                    {
                        showToast("宝贝生日设置不正确");
                    }
                }
                else
                {
                    showToast("未选择宝贝生日");
                }
            }
            else
            {
                showToast("未选择宝贝性别");
            }
        }
        else
        {
            showToast(checkMap.get("R").toString());
        }
    }

    public void fileTokenCheck()
    {
        // The stored expiry defaults to 0, so the first call always fetches a token. After that,
        // the cached token is reused until the current time passes the stored expiry.
        if(System.currentTimeMillis() > PreferencesUtils.getLong(getApplicationContext(), TBConstants.instance().FILETOKEN_EXPERISE, 0))
        {
            uriBody = new RequestUriBody();
            uriBody.addBodyParameter("equip_uuid", PreferencesUtils.getString(getApplicationContext(), TBConstants.instance().DEVICEID, ""));
            uriBody.addBodyParameter("access_token", PreferencesUtils.getString(getApplicationContext(), TBConstants.instance().ACCESSTOKEN, ""));
            HttpDataGetUtil.getActivityGetData(this, uriBody, R.string.url_getQiniu_Token, httpHandle, true, new ResultRecall() {
                @Override
                public void resultSuccess(Object msg) {
                    if(StringUtils.isNotEmpty(msg.toString()))
                    {
                        FileToken token = JSON.parseObject(msg.toString(), FileToken.class);
                        if(token != null)
                        {
                            PreferencesUtils.putString(getApplicationContext(), TBConstants.instance().FILETOKEN, token.getUptoken());
                            // Expiry is stored in epoch milliseconds, 200 ms short of the server's
                            // lifetime. With expires_in 3600 at time T, the stored value is T +
                            // 3,599,800.
                            PreferencesUtils.putLong(getApplicationContext(), TBConstants.instance().FILETOKEN_EXPERISE, (System.currentTimeMillis() + token.getExpires_in() * 1000 - 200));
                            // The upload starts only after the token is stored, because FileUpLoad
                            // reads the token back from preferences.
                            FileUpLoad();
                        }
                        else
                        {
                            showToast("服务器返回数据失败");
                        }
                    }
                    else
                    {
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
                    UnauthorizedUtils.handleActivityUnauthorized(code.toString(),LeadStepOneActivity.this);
                }
            });
        }
        else
        {
            FileUpLoad();
        }
    }

    public void FileUpLoad()
    {
        // PictureUtil turns the bitmap into bytes, which are stored under a key from
        // getQiNiuFileKey(null) using the token kept in preferences. The loading text stays up
        // until complete runs.
        UploadManager uploadManager = new UploadManager();
        showTextLoading("上传宝贝头像");
        uploadManager.put(PictureUtil.bitmapToStringArray(pbitmap), StringUtils.getQiNiuFileKey(null), PreferencesUtils.getString(getApplicationContext(), TBConstants.instance().FILETOKEN, ""),
                new UpCompletionHandler() {
                    @Override
                    public void complete(String key, ResponseInfo info, JSONObject response) {
                        LogUtils.e(key+"  "+info.isOK());
                        dismissTextLoading();
                        if(info.isOK())
                        {
                            // The key reported by the storage service becomes headimgFileId in the
                            // save request, which ties the baby record to the uploaded file.
                            saveBabyData(key);
                        }
                        else
                        {
                            showToast("文件上传失败");
                        }
                    }
                }, new UploadOptions(null, null, false,
                        new UpProgressHandler() {
                            // Progress is only logged; nothing on screen follows it.
                            public void progress(String key, double percent) {
                                LogUtils.e(key + " 进度条 " + percent);
                            }
                        }, new UpCancellationSignal() {
                    // The upload manager asks this whether to stop; it starts returning true once
                    // back() has run.
                    public boolean isCancelled() {
                        return isCancelled;
                    }
                }));
    }

    public void toLeadStepTwoActivty()
    {
        intent = new Intent(getApplicationContext(), LeadStepTwoActivity.class);
        // Step two dates the height and weight it takes today.
        intent.putExtra("target_date", TBApplication.getInstance().DateFormat.format(System.currentTimeMillis()));
        AnimationUtil.startActivity(this, intent);
    }

    public void saveBabyData(String key)
    {
        // A fresh body replaces the one fileTokenCheck built, so no token-request parameters carry
        // over into this request.
        uriBody = new RequestUriBody();
        uriBody.addBodyParameter("access_token", PreferencesUtils.getString(getApplicationContext(), TBConstants.instance().ACCESSTOKEN, ""));
        uriBody.addBodyParameter("equip_uuid", PreferencesUtils.getString(getApplicationContext(), TBConstants.instance().DEVICEID, ""));
        uriBody.addBodyParameter("user_token", PreferencesUtils.getString(getApplicationContext(), TBConstants.instance().USERTOKEN, ""));
        uriBody.addBodyParameter("headimgFileId", key);
        uriBody.addBodyParameter("babyName", lead_one_nickname.getText().toString());
        // sexFlag is already known to be 1 or 2 here, because doneLeadStepOne stops at 0.
        uriBody.addBodyParameter("sex", sexFlag == 1 ? "男" : "女");
        // The birthday is sent exactly as displayed, in the zero-padded form the date popup
        // writes.
        uriBody.addBodyParameter("birthday", lead_one_timepick.getText().toString());
        HttpDataGetUtil.getActivityPostData(this, uriBody, R.string.url_saveChildren_info, httpHandle, true, new ResultRecall() {
            @Override
            public void resultSuccess(Object msg) {
                // Step two opens only after the server accepts the data; every failure keeps the
                // user on this screen with a toast.
                toLeadStepTwoActivty();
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
                UnauthorizedUtils.handleActivityUnauthorized(code.toString(),LeadStepOneActivity.this);
            }
        });
    }

    @OnClick(R.id.lead_one_timepick)
    public void dobabyBirthdayPick(View view)
    {
        cview = View.inflate(this, R.layout.pop_date_pick_scroll_layout, null);
        // While the label is still showing, the popup gets no starting value. Otherwise the
        // current date text is passed as its starting value.
        if(lead_one_timepick.getText().toString().equals("宝贝出生日期"))
        {
            new DateSelectPop(this, lead_one_mian, cview, "宝贝生日", null, new WheelDateSelectListener() {
                @Override
                public void doSelect(int year, int month, int day) {
                    // Month and day are zero-padded to two digits, so month 3 and day 7 become
                    // "03" and "07". The result is the same text that isDateBofore checks.
                    lead_one_timepick.setText(String.format("%d-%02d-%02d", year, month, day));
                }
            });
        }
        else
        {
            new DateSelectPop(this, lead_one_mian, cview, "宝贝生日", lead_one_timepick.getText().toString(), new WheelDateSelectListener() {
                @Override
                public void doSelect(int year, int month, int day) {
                    lead_one_timepick.setText(String.format("%d-%02d-%02d", year, month, day));
                }
            });
        }
    }

    public void back()
    {
        // Flags any running upload for cancellation, then calls finishAll and exit on the
        // application. Pressing back on this first step therefore leaves the app rather than
        // returning to another screen.
        isCancelled = true;
        TBApplication.getInstance().finishAll();
        TBApplication.getInstance().exit();
    }
    @Override
    public void onBackPressed() {
        back();
    }
}
