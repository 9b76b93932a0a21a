/*
 * Edits one existing dream entry. It loads the entry passed in the intent into the title, detail,
 * reward and category inputs and shows its picture, and the user may pick a new picture from the
 * camera or the gallery. On save it checks the inputs, fetches an upload token, uploads the
 * displayed bitmap to Qiniu storage and posts the edited fields to the server. The shared flag
 * TBConstants.instance().IS_ADD_DREAM guards against repeated saves: the save button acts only
 * when it is 1 and sets it to 2, and the failure branches and back() set it back to 1.
 */
package com.lanbevel.tbandroid;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lanbevel.application.TBApplication;
import com.lanbevel.entity.DreamListEntity;
import com.lanbevel.entity.DreamSquare;
import com.lanbevel.entity.FileToken;
import com.lanbevel.entity.RequestUriBody;
import com.lanbevel.event.DreamEditPicSelectEvent;
import com.lanbevel.event.MyDreamSaveEvent;
import com.lanbevel.recall.ResultRecall;
import com.lanbevel.setting.BusProvider;
import com.lanbevel.setting.TBConstants;
import com.lanbevel.utils.AnimationUtil;
import com.lanbevel.utils.HttpDataGetUtil;
import com.lanbevel.utils.PicSelectCropUtils;
import com.lanbevel.utils.PictureUtil;
import com.lanbevel.utils.PreferencesUtils;
import com.lanbevel.utils.StringUtils;
import com.lanbevel.utils.TBTokenUtils;
import com.lanbevel.utils.UnauthorizedUtils;
import com.lanbevel.view.TitleBarView;
import com.lanbevel.view.viewpop.PicSelectPop;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCancellationSignal;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;
import com.squareup.otto.Subscribe;

import java.io.File;

import org.json.JSONObject;

/**
 * 修改梦想
 *
 */
public class DreamEditActivity extends BaseActivity {

    /**
     * Header bar from the base activity; it may be null, in which case no title, back or save
     * handlers are attached.
     */
    private TitleBarView titleBarView;

    @ViewInject(R.id.edtdream_add_mian)
    private LinearLayout edtdream_add_mian;//添加梦想主体布局，用于弹出图片选择框
    @ViewInject(R.id.edtdream_add_bg)
    private ImageView edtdream_add_bg;//梦想背景图

    @ViewInject(R.id.edtdream_add_edt)
    private EditText edtdream_add_edt;//梦想名称
    @ViewInject(R.id.dream_detail)
    private EditText dream_detail;//梦想详情
    @ViewInject(R.id.edtdream_add_point)
    private EditText edtdream_add_point;//奖励值

    @ViewInject(R.id.edtdream_add_rg)
    private RadioGroup edtdream_add_rg;//分类选择
    @ViewInject(R.id.edtdream_add_img)
    private ImageView edtdream_add_img;

    private View cview;

    /**
     * Bitmap chosen by doDreamHandAdd for upload; FileUpLoad reads it later, after the token
     * request returns.
     */
    private Bitmap pbitmap;
    private HttpHandler<String> httpHandle;
    private Uri uri;
    private String thePath;
    /**
     * Inputs captured in doDreamHandAdd and reused by the asynchronous upload and save callbacks,
     * so later edits to the fields do not change what is sent.
     */
    private String dreamTitle;
    private String point;
    private String dream_detail_str;
    private DreamSquare dreamSquare;
    /**
     * Server id of the entry being edited, taken from the intent; it is sent back as a string in
     * the save request.
     */
    private int dreamId;
    /**
     * Volatile so that the write in back() is visible to whichever thread the upload library uses
     * when it polls the cancellation signal.
     */
    private volatile boolean isCancelled = false;
    /**
     * Category code sent to the server: 1 for play, 2 for eating and drinking, 3 for shopping, and
     * -1 until one is chosen. The listener below and the switch above must keep the same mapping.
     */
    private int categoryId = -1;
    /**
     * These are only compared against -1 in the reward watcher; with 0 and 100 the capping branch
     * always runs, and the real cap is the literal 10000 there.
     */
    private int MIN_MARK = 0;
    private int MAX_MARK = 100;

    @Override
    public int getLayoutResource() {
        return R.layout.activity_dream_edit;
    }

    /**
     * Views must be injected before any annotated field is used. The watcher is attached before
     * doInitViews, so the reward that doListener loads also passes through the 10000 cap.
     */
    @Override
    public void initAfter() {
        TBApplication.getInstance().addActivity(this);
        ViewUtils.inject(this);
        // 始终隐藏软键盘
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        //限制奖励值的输入
        edtdream_add_point.addTextChangedListener(mTextWatcher);

        doInitViews();
    }

    public void doInitViews() {
        initTitlebar();
        doListener();
    }

    /**
     * Sets the title and wires back and save actions on the header bar.
     */
    @SuppressWarnings("deprecation")
    public void initTitlebar() {

        titleBarView = this.getHeadbar();
        if (null != titleBarView) {
            titleBarView.setTitle("编辑梦想");
            titleBarView.doBack(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    back();
                }
            });
            titleBarView.setRightTvText("保存");

            titleBarView.doRightTv(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    //判断是否点击过保存
                    if(TBConstants.instance().IS_ADD_DREAM==1){
                        // Set to 2 before the asynchronous chain starts, so further taps do
                        // nothing until a failure branch or back() restores 1; the flag lives on a
                        // shared instance, so it is shared with every other screen that reads it.
                        TBConstants.instance().IS_ADD_DREAM=2;
                        doDreamHandAdd();
                    }
                }
            });
        }

    }

    /**
     * Fills the inputs from the intent extra "date", then attaches the category listener.
     * getExtras() must not be null here, because get is called on it directly.
     */
    public void doListener() {

        //获取我的梦想中的单个梦想
        DreamListEntity info = (DreamListEntity) getIntent().getExtras().get("date");
        //获取图片的路径
        String thePath = getIntent().getStringExtra("thePath");

        //判断是否为空
        if (info != null) {
            //取出梦想ID
            dreamId = info.getDreamId();

            //设置背景图
            String pic_bg = info.getWishImgFileId();

            // Name and reward are written to the inputs only after the category is resolved; the
            // reward goes through the watcher when set.
            String dream_name = info.getTitle();

            dream_detail.setText(info.getDescription());

            // Switching on a String throws on null, so the entry must carry a category name. An
            // unmatched name leaves no button checked and categoryId at -1, which makes the save stop
            // with a category prompt.
            switch (info.getCategoryName()) {

                case "游购":
                    edtdream_add_rg.check(R.id.edtdream_add_rbshop);
                    categoryId = 3;
                    break;
                case "玩乐":
                    edtdream_add_rg.check(R.id.edtdream_add_rbplay);
                    categoryId = 1;
                    break;
                case "吃喝":
                    edtdream_add_rg.check(R.id.edtdream_add_rbeat);
                    categoryId = 2;
                    break;
            }

            // An int reward of 0 is shown as "0" and would later fail the "greater than zero" save
            // check.
            int point = info.getPriceValue();

            //把梦想添加到输入框内
            edtdream_add_edt.setText(dream_name);

            //把奖励设置到输入框内
            edtdream_add_point.setText(point + "");

            //设置梦想的图片
            if (!TextUtils.isEmpty(thePath)) {
                // A picture path passed in the intent wins. Otherwise a missing file id shows the
                // default picture as the view background, not as its image, which is why
                // doDreamHandAdd falls back to getBackground(). A present id is loaded from
                // IMG7NIUYUN plus the id.
                ImageLoader.getInstance().displayImage(thePath, edtdream_add_bg);
            } else {
                if (TextUtils.isEmpty(pic_bg)) {
                    edtdream_add_bg.setBackgroundResource(R.drawable.pic_mengxiangbj);
                } else {
                    ImageLoader.getInstance().displayImage(
                            TBConstants.IMG7NIUYUN + pic_bg,
                            edtdream_add_bg, TBApplication
                                    .getInstance().getImageOptions(null));
                }
            }
        }


        // Attached after the initial check() calls, so those calls do not reach it; that is why
        // the switch above also sets categoryId directly. Ids not listed leave categoryId
        // unchanged.
        edtdream_add_rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.edtdream_add_rbeat:
                        categoryId = 2;
                        break;
                    case R.id.edtdream_add_rbplay:
                        categoryId = 1;
                        break;
                    case R.id.edtdream_add_rbshop:
                        categoryId = 3;
                        break;
                }
            }
        });
    }


    /**
     * Inflates the picture-choice popup anchored on the main layout; the choice comes back as a
     * DreamEditPicSelectEvent handled by toPicSelect.
     */
    @OnClick(value = {R.id.edtdream_add_bg})
    public void toPhotoSelect(View view) {
        cview = View.inflate(this, R.layout.pop_pic_select_layout, null);
        new PicSelectPop(this, edtdream_add_mian, cview, new DreamEditPicSelectEvent());
    }


    @Subscribe
    public void toPicSelect(DreamEditPicSelectEvent event) {
        // Tag 0 opens the camera; any other tag opens the gallery.
        if (event.getTag() == 0) {
            //调用相机
            PicSelectCropUtils.getInstance().takePicture(this);
        } else {
            // 调用相册
            PicSelectCropUtils.getInstance().selectPicture(this);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (data == null) {
                if (requestCode == 1) {
                    String fullPath = PreferencesUtils.getString(this
                            .getApplicationContext(), TBConstants.instance()
                            .TEMPIMGFILE, "");
                    if (StringUtils.isNotEmpty(fullPath)) {
                        File img = new File(fullPath);
                        if (img.exists()) {
                            thePath = "file://" + fullPath;
                            ImageLoader.getInstance().displayImage(thePath, edtdream_add_bg);
                        } else {
                            showToast("图片文件不存在");
                        }

                    } else {
                        showToast("图片文件不存在");
                    }
                }
            } else {

                if (requestCode == 0) {
                    uri = data.getData();
                    thePath = "file://" + PicSelectCropUtils.getInstance().getPath(this, uri);
                    ImageLoader.getInstance().displayImage(thePath, edtdream_add_bg);
                } else if (requestCode == 1) {
                    uri = data.getData();
                    thePath = "file://" + PicSelectCropUtils.getInstance().getPath(this, uri);
                    ImageLoader.getInstance().displayImage(thePath, edtdream_add_bg);
                }
            }
        }
    }

    /**
     * 返回
     */
    public void back() {
        isCancelled = true;
        TBApplication.getInstance().toFinish(this.getClass());
        AnimationUtil.backActivity(this);
        //修改添加梦想为可点击
        TBConstants.instance().IS_ADD_DREAM=1;
    }

    /**
     * 点击返回时监听
     */
    @Override
    public void onBackPressed() {
        back();
    }

    /**
     * Validates in a fixed order and stops at the first failure, resetting the save flag with a
     * prompt. The order is title, reward present, reward above 0, category chosen, then a bitmap.
     * For example, reward "0" parses to 0 and shows the reward prompt. Only when a bitmap is found
     * does it continue to fileTokenCheck.
     */
    public void doDreamHandAdd() {

        dreamTitle = edtdream_add_edt.getText().toString().trim();
        point = edtdream_add_point.getText().toString().trim();
        dream_detail_str = dream_detail.getEditableText().toString().trim();
        dreamSquare = new DreamSquare();
        //判断梦想
        if (StringUtils.isNotEmpty(dreamTitle)) {
            //保存梦想
            dreamSquare.setContent(dreamTitle);
            if (StringUtils.isNotEmpty(point)) {
                // The check above only rules out an empty string; the watcher caps values it
                // cannot parse, so text reaching here is expected to be digits within int range.
                int pointValue = Integer.parseInt(point);
                if (pointValue > 0) {
                    //保存梦想价格
                    dreamSquare.setPoint(pointValue);
                    if (categoryId > 0) {
                        //保存梦想图片
                        BitmapDrawable drawable = (BitmapDrawable) edtdream_add_bg.getDrawable();
                        if (drawable != null) {
                            pbitmap = drawable.getBitmap();
                            if (pbitmap != null) {
                                fileTokenCheck();
                            } else {
                                //修改添加梦想为可点击
                                TBConstants.instance().IS_ADD_DREAM=1;
                                showToast("上传失败");
                            }
                        } else {
                            // Default-picture case: the background bitmap is compressed before
                            // upload, while a loaded or picked image is uploaded as it is.
                            BitmapDrawable background = (BitmapDrawable) edtdream_add_bg.getBackground();
                            if(background!=null){
                                Bitmap bitmap =background.getBitmap();
                                pbitmap = PictureUtil.compressImage(bitmap);

                                if (pbitmap != null) {
                                    fileTokenCheck();
                                }else{
                                    //修改添加梦想为可点击
                                    TBConstants.instance().IS_ADD_DREAM=1;
                                    showToast("上传失败");
                                }
                            }else{
                                //修改添加梦想为可点击
                                TBConstants.instance().IS_ADD_DREAM=1;
                                showToast("上传失败");
                            }

                        }
                    } else {
                        //修改添加梦想为可点击
                        TBConstants.instance().IS_ADD_DREAM=1;
                        showToast("请选择宝贝梦想类型");
                    }
                } else {
                    //修改添加梦想为可点击
                    TBConstants.instance().IS_ADD_DREAM=1;
                    showToast("请给梦想设置奖励值");
                }
            } else {
                //修改添加梦想为可点击
                TBConstants.instance().IS_ADD_DREAM=1;
                showToast("请给梦想设置奖励值");
            }
        } else {
            //修改添加梦想为可点击
            TBConstants.instance().IS_ADD_DREAM=1;
            showToast("宝贝梦想不能为空");
        }
    }

    /**
     * Requests an upload token, stores it and its expiry in preferences, then calls FileUpLoad,
     * which reads the token back from preferences. That is why the put must come before the call.
     * The request callbacks reset the save flag on each failure branch.
     */
    public void fileTokenCheck() {
        // 请求头
        RequestUriBody requestUriBody = TBTokenUtils.getRequestUriBody(this);

        HttpDataGetUtil.getActivityGetData(this,
                requestUriBody,
                R.string.url_getQiniu_Token,
                httpHandle,
                true, new ResultRecall() {
                    @Override
                    public void resultSuccess(Object msg) {
                        // An empty body counts as a server failure, the same as a body that parses
                        // to null.
                        if (StringUtils.isNotEmpty(msg.toString())) {
                            FileToken fileToken = JSON.parseObject(
                                    msg.toString(),
                                    FileToken.class);
                            if (null != fileToken) {
                                // 保存token值，在客户端缓存中
                                PreferencesUtils.putString(DreamEditActivity.this.getApplicationContext(),
                                        TBConstants.instance().FILETOKEN,
                                        fileToken.getUptoken());
                                // 保存过期时间毫秒值，在客户端缓存中
                                PreferencesUtils.putLong(DreamEditActivity.this.getApplicationContext(),
                                        TBConstants.instance().FILETOKEN_EXPERISE,
                                        System.currentTimeMillis()
                                                + fileToken
                                                .getExpires_in()
                                                * 1000 - 200L);

                                // The expiry stored above is now + expires_in × 1000 − 200 ms. For
                                // example, expires_in 3600 gives now + 3,599,800 ms, keeping a
                                // small margin before the server's own expiry.
                                FileUpLoad();
                            } else {
                                //修改添加梦想为可点击
                                TBConstants.instance().IS_ADD_DREAM=1;
                                showToast("服务器返回数据失败");
                            }
                        } else {
                            //修改添加梦想为可点击
                            TBConstants.instance().IS_ADD_DREAM=1;
                            showToast("服务器返回数据失败");
                        }
                    }

                    @Override
                    public void requestFailed(Object msg) {
                        super.requestFailed(msg);
                        //修改添加梦想为可点击
                        TBConstants.instance().IS_ADD_DREAM=1;
                        showToast(msg.toString());

                    }

                    @Override
                    public void resultFailed(Object code, Object msg) {
                        super.resultFailed(code, msg);
                        showToast(msg.toString());
                        //修改添加梦想为可点击
                        TBConstants.instance().IS_ADD_DREAM=1;
                    }

                    @Override
                    public void unauthorized(Object code) {
                        super.unauthorized(code);
                        //修改添加梦想为可点击
                        TBConstants.instance().IS_ADD_DREAM=1;
                        UnauthorizedUtils.handleActivityUnauthorized(code.toString(), DreamEditActivity.this);
                    }
                });
    }

    /**
     * Uploads pbitmap as bytes under a key generated by StringUtils.getQiNiuFileKey. The
     * completion handler passes that key on as the entry's image id. The options carry no extra
     * params or mime type and no CRC check; progress is only logged, and cancellation follows
     * isCancelled.
     */
    public void FileUpLoad() {

        UploadManager uploadManager = new UploadManager();
        uploadManager.put(PictureUtil.bitmapToStringArray(pbitmap),
                StringUtils.getQiNiuFileKey(null), PreferencesUtils
                        .getString(getApplicationContext(),
                                TBConstants.instance().FILETOKEN, ""),
                new UpCompletionHandler() {
                    /*
                     * String key : 文件名称 ResponseInfo info : 响应信息
                     */
                    @Override
                    public void complete(String key, ResponseInfo info,
                                         JSONObject response) {
                        if (info.isOK()) {
                            // The key Qiniu reports becomes wishImgFileId. The reward goes as the
                            // trimmed string from the input, and categoryId is widened to long.
                            saveChildrenDream(dreamId + "", key, categoryId, dreamTitle, dream_detail_str, point);
                        } else {
                            //修改添加梦想为可点击
                            TBConstants.instance().IS_ADD_DREAM=1;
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
     * Posts the edited fields with the stored request header. On success it shows a toast, tells
     * listeners through a MyDreamSaveEvent built from the captured fields, and leaves through
     * back(), which also resets the save flag. dreamId must parse as a long for the event, and it
     * always does when it comes from the int field.
     */
    public void saveChildrenDream(final String dreamId, String wishImgFileId, final long dreamCategoryId, final String title, final String description, final String priceValue) {

        RequestUriBody requestUriBody = TBTokenUtils.getRequestUriBody(this);
        requestUriBody.addBodyParameter("wishImgFileId", wishImgFileId);
        requestUriBody.addBodyParameter("dreamId", dreamId);
        requestUriBody.addBodyParameter("dreamCategoryId", dreamCategoryId);
        requestUriBody.addBodyParameter("description", description);
        requestUriBody.addBodyParameter("priceValue", priceValue);
        requestUriBody.addBodyParameter("title", title);

        HttpDataGetUtil.getActivityPostData(this,
                requestUriBody,
                R.string.url_saveDream,
                httpHandle,
                true,new ResultRecall(){
                    @Override
                    public void resultSuccess(Object msg) {
                        showToast("保存成功");
                        //发送消息，刷新列表
                        BusProvider.getInstance().post(new MyDreamSaveEvent(Long.parseLong(dreamId), categoryId, title, dream_detail_str, point,thePath));
                        back();
                    }

                    @Override
                    public void unauthorized(Object code) {
                        super.unauthorized(code);
                        //修改添加梦想为可点击
                        TBConstants.instance().IS_ADD_DREAM=1;
                        UnauthorizedUtils.handleActivityUnauthorized(code.toString(),DreamEditActivity.this);
                    }

                    @Override
                    public void requestFailed(Object msg) {
                        super.requestFailed(msg);
                        //修改添加梦想为可点击
                        TBConstants.instance().IS_ADD_DREAM=1;
                        showToast(msg.toString());
                    }

                    @Override
                    public void resultFailed(Object code, Object msg) {
                        super.resultFailed(code, msg);
                        //修改添加梦想为可点击
                        TBConstants.instance().IS_ADD_DREAM=1;
                        showToast(msg.toString());
                    }
                });

    }

    /**
     * Caps the reward input at 10000 and collapses an all-zero entry to "0". setText inside
     * afterTextChanged fires the watcher again, and that pass stops because "10000" and "0" need
     * no further change.
     */
    private TextWatcher mTextWatcher = new TextWatcher() {
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
        }

        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        public void afterTextChanged(Editable s) {
            // Text of one character is never touched, so single digits, including "0", stay as
            // typed.
            if (s != null && !s.equals("") && s.length() > 1) {
                // With the mark values set above, this branch is never taken and the else branch
                // always runs.
                if (MIN_MARK == -1 || MAX_MARK == -1) {
                    edtdream_add_point.setSelection(s.length());
                } else {
                    int num = 0;
                    try {
                        // The field takes digits only, so text that cannot be parsed is too large
                        // for an int and is capped like any value above the limit.
                        num = Integer.parseInt(s.toString());
                    } catch (NumberFormatException e) {
                        num = Integer.MAX_VALUE;
                    }
                    // For example, "12345" parses to 12345, shows the limit toast and becomes
                    // "10000". "00" parses to 0 and becomes "0". "05" parses to 5 and is left as
                    // "05".
                    if (num > 10000) {
                        Toast.makeText(getBaseContext(), "奖励不能超过10000", Toast.LENGTH_SHORT).show();
                        edtdream_add_point.setText(String.valueOf(10000));
                    } else if (num == 0) {
                        //实现去除前面数字0
                        edtdream_add_point.setText(String.valueOf(0));
                    }
                }
            }
        }
    };


}
