/*
 * Shows one dream card full-screen, growing its image out of its list position from the geometry
 * in the launching Intent and a bitmap shared through TBConstants.dreamBitmap. It fills the text
 * and category icon from the DreamListEntity extra. When DREAM_ISCLICK is 1 it also wires the
 * exchange, delete, close and edit buttons. Exchange and delete ask for confirmation, POST the
 * dream id, post a MyDreamSquarePopEvent and leave through doBack, which plays the reverse
 * transform before finishing. An Otto MyDreamSaveEvent from the edit screen rewrites the shared
 * entity, reloads and re-blurs the image, and refreshes the views.
 */
package com.lanbevel.tbandroid;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lanbevel.application.TBApplication;
import com.lanbevel.entity.ChildrenArrayInfo;
import com.lanbevel.entity.DreamListEntity;
import com.lanbevel.entity.RequestUriBody;
import com.lanbevel.event.MyDreamSaveEvent;
import com.lanbevel.event.MyDreamSquarePopEvent;
import com.lanbevel.recall.ResultRecall;
import com.lanbevel.setting.BusProvider;
import com.lanbevel.setting.CacheSetting;
import com.lanbevel.setting.TBConstants;
import com.lanbevel.utils.AnimationUtil;
import com.lanbevel.utils.FastBlurUtils;
import com.lanbevel.utils.HttpDataGetUtil;
import com.lanbevel.utils.PictureUtil;
import com.lanbevel.utils.PreferencesUtils;
import com.lanbevel.utils.StringUtils;
import com.lanbevel.utils.TBTokenUtils;
import com.lanbevel.utils.UnauthorizedUtils;
import com.lanbevel.view.SmoothMyDreamCardImageView;
import com.lanbevel.view.dialog.CustomTipsDialog;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.squareup.otto.Subscribe;

public class MyDreamCardActivity extends BaseActivity {
    /**
     * The origin geometry fields below (mLocationX/Y, mWidth, mHeight, itemHeight, itemWidth,
     * topHeight) are read once from Intent extras, default to 0 when absent, and go only to
     * setOriginalInfo.
     */
    private int mLocationX;
    @ViewInject(R.id.m_bg_transf2)
    private ImageView m_bg_transf2;
    @ViewInject(R.id.bg_transf)
    private ImageView bg_transf;
    @ViewInject(R.id.myd_details_item_del)
    private ImageView myd_details_item_del;
    @ViewInject(R.id.myd_details_center)
    private LinearLayout myd_details_center;
    private int mLocationY;
    private int mWidth;
    private int mHeight;
    private int itemHeight;
    private int itemWidth;
    private TextView myd_details_text;
    private  TextView myd_details_item_text;
    private int mPosition;
    @ViewInject(R.id.myd_card_bg)
    private SmoothMyDreamCardImageView imageView;
    private int height;
    private int topHeight;
    @ViewInject(R.id.myd_detail_zhuanshi)
    private TextView myd_detail_zhuanshi;
    private DreamListEntity entity;
    @ViewInject(R.id.myd_details_duihuan)
    private ImageView myd_details_duihuan;
    @ViewInject(R.id.myd_details_del)
    private ImageView myd_details_del;
    @ViewInject(R.id.mdy_details_editmydream)
    private ImageView mdy_details_editmydream;
    /**
     * Both confirmation dialogs share these two fields; each button click builds a new dialog, and
     * its handlers dismiss whatever cusdialog holds at that moment.
     */
    private CustomTipsDialog.Builder iBuilder;
    private CustomTipsDialog cusdialog;
    private final int DREAM_TYPE_PLAY = 1;
    private final int DREAM_TYPE_EAT = 2;
    private final int DREAM_TYPE_BUY = 3;
    private ImageView mType;
    private HttpHandler<String>  httpHandle;
    private int width;
    private ImageView share;
    /**
     * Null until a MyDreamSaveEvent arrives; then it holds the edited image path, which the edit
     * button passes on as the "thePath" extra.
     */
    private String thePath;
    private ImageView delDream;
    private TextView popleNumber;

    @Override
    public int getLayoutResource() {
        return R.layout.activity_my_dream_card;
    }

    @Override
    public void initAfter() {
        TBApplication.getInstance().addActivity(this);
        // Injection has to run before doInitViews, because the @ViewInject fields it uses stay
        // null until then.
        ViewUtils.inject(this);
        doInitViews();
    }

    public void doInitViews(){
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // setViewData reads this entity without a null check, so the "images" extra is required;
        // the dialog handlers check for null only later.
        entity = (DreamListEntity) getIntent().getSerializableExtra("images");
        mPosition = getIntent().getIntExtra("position", 0);
        mLocationX = getIntent().getIntExtra("locationX", 0);
        mLocationY = getIntent().getIntExtra("locationY", 0);
        mWidth = getIntent().getIntExtra("width", 0);
        mHeight = getIntent().getIntExtra("height", 0);
        itemHeight = getIntent().getIntExtra("itemHeight", 0);
        itemWidth = getIntent().getIntExtra("itemWidth", 0);
        topHeight = getIntent().getIntExtra("topHeight",0);
        getIntent().getStringExtra("path");
        // Screen size in pixels, used as the full-size side when the card's original geometry is
        // chosen below.
        width = getWindowManager().getDefaultDisplay().getWidth();
        height = getWindowManager().getDefaultDisplay().getHeight();
        imageView.setContext(MyDreamCardActivity.this);
        imageView.transformIn();
        imageView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

        imageView.setBackgroundResource(R.color.transparent);

        // The list screen hands the card bitmap over through this shared field; when it is null
        // the card opens on the placeholder background instead.
        if(TBConstants.instance().dreamBitmap!=null){
            imageView.setImageBitmap(TBConstants.instance().dreamBitmap);
            // A landscape bitmap keeps the screen width with the item's height, and a portrait or
            // square one keeps the item's width with the screen height; for example 800x600 takes
            // (screen width, mHeight).
            if(TBConstants.instance().dreamBitmap.getWidth()>TBConstants.instance().dreamBitmap.getHeight()){
                imageView.setOriginalInfo(width, mHeight, mLocationX, mLocationY, itemHeight, itemWidth, topHeight);
            }else{
                imageView.setOriginalInfo(mWidth, height, mLocationX, mLocationY, itemHeight, itemWidth, topHeight);
            }
        }else{
            imageView.setBackgroundResource(R.drawable.pic_mengxiangbj);
            imageView.setOriginalInfo(mWidth, height, mLocationX, mLocationY, itemHeight, itemWidth, topHeight);
        }
        // Filled after the transform starts; the views are found again inside setViewData on each
        // call.
        setViewData(entity);
    }
    @Override
    public void onBackPressed() {
        doBack();
    }

    public void doBack(){
        //退出动画
        if (TBConstants.instance().ISCLICK == 1) {
            // The overlays are hidden first so that only the card image is seen shrinking back.
            bg_transf.setVisibility(View.GONE);
            myd_details_item_del.setVisibility(View.GONE);
            myd_details_center.setVisibility(View.GONE);

            // The shared bitmap is released before the animation; onPause clears it as well in
            // case the activity finishes by another path.
            if(TBConstants.instance().dreamBitmap!=null){
                TBConstants.instance().dreamBitmap = null;
            }

            // finish runs only when the listener reports mode 2, so the activity stays open until
            // the reverse transform calls back with that mode.
            imageView.setOnTransformListener(new SmoothMyDreamCardImageView.TransformListener() {
                @Override
                public void onTransformComplete(int mode) {
                    if (mode == 2) {
                        finish();
                    }
                }
            });
            imageView.transformOut();
        }
    }
    @Override
    protected void onPause() {
        super.onPause();

        // The cleanup runs only when leaving for good, not on a plain pause such as opening the
        // edit screen.
        if(isFinishing()){
            if(TBConstants.instance().dreamBitmap!=null){
                TBConstants.instance().dreamBitmap = null;
            }
            // Zero animations stop a system exit transition from playing on top of the card's own
            // transform-out.
            overridePendingTransition(0, 0);
        }
    }

    private void setViewData(DreamListEntity itemData) {
        // findViewById runs again on each call, so calling this again after an edit only refreshes
        // the same views.
        delDream = (ImageView) findViewById(R.id.myd_details_item_del);
        myd_details_item_text = (TextView) findViewById(R.id.myd_details_item_text);
        myd_details_text = (TextView) findViewById(R.id.myd_details_text);
        mType = (ImageView) findViewById(R.id.myd_details_item_type);
        myd_details_item_text.setText(itemData.getTitle());
        // Concatenating with "" turns the value into text before it is shown.
        myd_detail_zhuanshi.setText(""+itemData.getPriceValue());
        myd_details_text.setText(itemData.getDescription());
        // A switch on a String throws NullPointerException for a null category; names outside the
        // three listed keep whatever icon is already set. updateInfo writes the same three names
        // from its numeric codes, so the two switches have to match.
        switch (itemData.getCategoryName()){
            case "游购"://购物
                mType.setBackgroundResource(R.drawable.icon_yougou);
                break;
            case "玩乐"://玩乐
                mType.setBackgroundResource(R.drawable.icon_wanle);
                break;
            case "吃喝"://吃喝
                mType.setBackgroundResource(R.drawable.icon_chihe);
                break;
            default:
                break;
        }
        // When DREAM_ISCLICK is not 1 no listener is attached, and every action button stays
        // inert, the close button included.
        if (TBConstants.instance().DREAM_ISCLICK == 1) {
            myd_details_duihuan.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog can only be closed through its buttons, since touching outside it
                    // does nothing.
                    iBuilder = new CustomTipsDialog.Builder(MyDreamCardActivity.this);
                    iBuilder.setTitle("提示");
                    iBuilder.setMessage("是否兑换梦想！");
                    iBuilder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            cusdialog.dismiss();
                        }
                    });

                    iBuilder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            cusdialog.dismiss();
                            // With no entity there is no dream id to send, so the screen shows the
                            // failure toast and leaves.
                            if(entity!=null){
                                exchangeDream();
                            }else{
                                showToast("兑换失败");
                                doBack();
                            }
                        }
                    });
                    cusdialog = iBuilder.create();
                    cusdialog.setCanceledOnTouchOutside(false);
                    cusdialog.show();
                }
            });
            // The close button runs the same exit path as the back key.
            delDream.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    doBack();
                }
            });
            myd_details_del.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Same dialog flow as exchange, but the positive button calls
                    // deleteChildrenDream.
                    iBuilder = new CustomTipsDialog.Builder(MyDreamCardActivity.this);
                    iBuilder.setTitle("提示");
                    iBuilder.setMessage("是否删除梦想！");
                    iBuilder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            cusdialog.dismiss();
                        }
                    });

                    iBuilder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            cusdialog.dismiss();
                            // A null entity shows the delete failure toast and leaves instead of
                            // sending a request.
                            if(entity!=null){
                                deleteChildrenDream();
                            }else{
                                showToast("删除失败");
                                doBack();
                            }
                        }
                    });
                    cusdialog = iBuilder.create();
                    cusdialog.setCanceledOnTouchOutside(false);
                    cusdialog.show();

                }
            });
            mdy_details_editmydream.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The edit screen gets the same entity object under "date", so changes applied
                    // later in updateInfo also reach the next edit.
                    Intent intent = new Intent(MyDreamCardActivity.this, DreamEditActivity.class);
                    Bundle bd = new Bundle();
                    bd.putSerializable("date", itemData);
                    intent.putExtra("thePath", thePath);
                    intent.putExtras(bd);
                    AnimationUtil.startActivity(MyDreamCardActivity.this, intent);

                }
            });
        }
    }
    /** 请求失败后是否已重试过一次 */
    private boolean childInfoRetried;
    /**
     * Posts the stored tokens, using "" when none is stored, and caches the parsed result under
     * "ChildrenArrayInfo". A failure calls this method again once; the next success allows that
     * retry again.
     */
    public void getChildrenInfo(){
        RequestUriBody uriBody = new RequestUriBody();
        uriBody.addBodyParameter("user_token", PreferencesUtils.getString(getApplicationContext(), TBConstants.instance().USERTOKEN, ""));
        uriBody.addBodyParameter("equip_uuid", PreferencesUtils.getString(getApplicationContext(), TBConstants.instance().DEVICEID, ""));
        uriBody.addBodyParameter("access_token", PreferencesUtils.getString(getApplicationContext(), TBConstants.instance().ACCESSTOKEN, ""));

        HttpDataGetUtil.getActivityPostData(this, uriBody, R.string.url_getChildren_info, httpHandle, false, new ResultRecall() {
            @Override
            public void resultSuccess(Object msg) {
                // Resetting on success means a later failure can retry again, so at most one retry
                // follows each run of failures.
                childInfoRetried = false;
                // An empty body is ignored, and the cached value from before stays.
                if(StringUtils.isNotEmpty(msg.toString())) {
                    ChildrenArrayInfo childInfo = JSON.parseObject(msg.toString(), ChildrenArrayInfo.class);
                    // A parse that yields null also leaves the earlier cache entry in place.
                    if(childInfo!=null) {
                        CacheSetting.instance().put("ChildrenArrayInfo",childInfo);

                    }
                }
            }
            @Override
            public void requestFailed(Object msg) {
                super.requestFailed(msg);
                // requestFailed and resultFailed share the single flag, so together they allow
                // only one retry.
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
    public void showData(){
        // One AnimationSet is shared by all three views, so they fade in together.
        AnimationSet animationSet = new AnimationSet(true);

        AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f,1.0f);
        alphaAnimation.setDuration(300);
        // The 300 ms fade starts 300 ms after the call, and the views are fully visible 600 ms in.
        alphaAnimation.setStartOffset(300);
        animationSet.addAnimation(alphaAnimation);

        bg_transf.startAnimation(animationSet);
        myd_details_item_del.startAnimation(animationSet);
        myd_details_center.startAnimation(animationSet);

    }
    public void blurBackground(){
        // The blur has to wait for a pass where imageView has been laid out and drawn, so that its
        // drawing cache holds real pixels.
        imageView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // The listener removes itself first, so the blur runs only once for each
                // registration.
                imageView.getViewTreeObserver().removeOnPreDrawListener(this);
                imageView.buildDrawingCache();
                Bitmap bmp = imageView.getDrawingCache();
                fastBlur(bmp, bg_transf);
                // Returning true lets the current frame draw normally.
                return true;
            }
        });

    }
    private void fastBlur(Bitmap bkg, View view){

        // Blurring a copy shrunk by this factor is cheaper and spreads the blur further; a
        // 1080x1920 target gives a 135x240 overlay.
        float scaleFactor = 8;
        //图片缩放比例；
        float radius = 2;//模糊程度

        // The overlay is sized from the target view's measured size, so the view must already be
        // measured or the size becomes 0 and createBitmap throws.
        Bitmap overlay = Bitmap.createBitmap(
                (int) (view.getMeasuredWidth() / scaleFactor),
                (int) (view.getMeasuredHeight() / scaleFactor),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(overlay);
        // Shifting by the view's left and top, scaled down by the same factor, lines the copied
        // region up with where the target view sits.
        canvas.translate(-view.getLeft() / scaleFactor, -view.getTop()
                / scaleFactor);
        // Scaling by 1/8 draws the whole source bitmap into the small overlay.
        canvas.scale(1 / scaleFactor, 1 / scaleFactor);
        Paint paint = new Paint();
        // Bitmap filtering smooths the downscale, so the blur starts from a less jagged image.
        paint.setFlags(Paint.FILTER_BITMAP_FLAG);
        canvas.drawBitmap(bkg, 0, 0, paint);

        // Radius 2 is applied to the shrunk copy, so on screen it covers about 16 original pixels
        // once stretched back to the view's size.
        overlay = FastBlurUtils.doBlur(overlay, (int) radius, true);
        // The small blurred bitmap becomes the background and is stretched to fill the view.
        view.setBackgroundDrawable(new BitmapDrawable(getResources(), overlay));

    }
    /**
     * Toggles the second overlay between VISIBLE and GONE; GONE also frees its layout space.
     */
    public void showTranf2(boolean isShow){
        if(isShow){
            m_bg_transf2.setVisibility(View.VISIBLE);
        }else{
            m_bg_transf2.setVisibility(View.GONE);
        }

    }
    public  void exchangeDream(){
        // The token body comes from TBTokenUtils, and only the dream id is added.
        RequestUriBody requestUriBody = TBTokenUtils.getRequestUriBody(this);
        requestUriBody.addBodyParameter("dreamId", entity.getDreamId());
        HttpDataGetUtil.getActivityPostData(this, requestUriBody, R.string.url_exchangeDream
                , httpHandle, false, new ResultRecall() {
            @Override
            public void resultSuccess(Object msg) {
                // Only a non-empty body counts as success; an empty one shows a toast and keeps
                // the card open.
                if (!TextUtils.isEmpty(msg.toString())) {
                    showToast("兑换成功");
                    // The children info is fetched again after an exchange so the cache under
                    // "ChildrenArrayInfo" is updated.
                    getChildrenInfo();
                    // The flag is set to 2 in the shared constants; this code only writes it.
                    TBConstants.instance().IS_REFRESH_GROWTHCOIN =2;
                    // Listeners for MyDreamSquarePopEvent get true before the card closes.
                    BusProvider.getInstance().post(new MyDreamSquarePopEvent(true));
                    doBack();
                } else {
                    Toast.makeText(MyDreamCardActivity.this, "获取列表失败", Toast.LENGTH_LONG).show();
                }
            }
            @Override
            public void unauthorized(Object code) {
                super.unauthorized(code);
                UnauthorizedUtils.handleActivityUnauthorized(code.toString(),MyDreamCardActivity.this);
            }

            // Both failure paths show the server's message text as a long toast and keep the card
            // open.
            @Override
            public void requestFailed(Object msg) {
                super.requestFailed(msg);
                Toast.makeText(MyDreamCardActivity.this, msg.toString(), Toast.LENGTH_LONG).show();

            }

            @Override
            public void resultFailed(Object code, Object msg) {
                super.resultFailed(code, msg);
                Toast.makeText(MyDreamCardActivity.this, msg.toString(), Toast.LENGTH_LONG).show();
            }

        });
    }

    public  void deleteChildrenDream(){
        // Built like exchangeDream: token body plus dreamId, posted to the delete URL.
        RequestUriBody requestUriBody = TBTokenUtils.getRequestUriBody(this);
        requestUriBody.addBodyParameter("dreamId", entity.getDreamId());
        HttpDataGetUtil.getActivityPostData(this, requestUriBody, R.string.url_deleteChildrenDream
                , httpHandle, false, new ResultRecall() {
            @Override
            public void resultSuccess(Object msg) {
                // A non-empty body counts as success; unlike exchange, no children info is fetched
                // afterwards.
                if (!TextUtils.isEmpty(msg.toString())) {
                    showToast("删除成功");
                    BusProvider.getInstance().post(new MyDreamSquarePopEvent(true));
                    doBack();
                } else {
                    Toast.makeText(MyDreamCardActivity.this, "获取列表失败", Toast.LENGTH_LONG).show();
                }
            }
            @Override
            public void unauthorized(Object code) {
                super.unauthorized(code);
                UnauthorizedUtils.handleActivityUnauthorized(code.toString(),MyDreamCardActivity.this);
            }

            @Override
            public void requestFailed(Object msg) {
                super.requestFailed(msg);
                Toast.makeText(MyDreamCardActivity.this, msg.toString(), Toast.LENGTH_LONG).show();

            }

            @Override
            public void resultFailed(Object code, Object msg) {
                super.resultFailed(code, msg);
                Toast.makeText(MyDreamCardActivity.this, msg.toString(), Toast.LENGTH_LONG).show();
            }

        });
    }
    @Subscribe
    public void updateInfo(MyDreamSaveEvent event) {//定义处理事件的方法
        if(event!=null){
            entity.setTitle(event.getTitle());
            // The event's dream id is narrowed to int, so values outside int range wrap.
            entity.setDreamId((int)event.getDreamId());
            // The point string must parse as a long, or NumberFormatException is thrown; its value
            // is then narrowed to int.
            long point = Long.parseLong(event.getPoint());
            entity.setPriceValue((int)point);
            entity.setDescription(event.getDream_detail_str());
            // Codes 1, 2 and 3 become the names setViewData matches; any other code keeps the old
            // category.
            switch (event.getDclazz()){
                case 1:
                    entity.setCategoryName("玩乐");
                    break;
                case 2:
                    entity.setCategoryName("吃喝");
                    break;
                case 3:
                    entity.setCategoryName("游购");
                    break;
                default:
                    break;
            }
            thePath = event.getThePath();
            // An empty path leaves the current image and its blur as they are.
            if(TextUtils.isEmpty(thePath)){

            }else{
                // The new image loads asynchronously; the text fields below are refreshed before
                // it arrives.
                ImageLoader.getInstance().displayImage(thePath, imageView, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String s, View view) {

                    }

                    @Override
                    public void onLoadingFailed(String s, View view, FailReason failReason) {

                    }

                    @Override
                    public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                        // The blur is set up before the new bitmap is shown, so it runs on the
                        // next draw and copies the updated image.
                        imageView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

                            @Override
                            public boolean onPreDraw() {
                                imageView.getViewTreeObserver().removeOnPreDrawListener(this);
                                imageView.buildDrawingCache();

                                Bitmap bmp = imageView.getDrawingCache();
                                fastBlur(bmp, bg_transf);

                                return true;
                            }

                        });
                        // Scale the new image to the size of the card's original bitmap; a card
                        // opened on the placeholder has none and shows the new image as it is.
                        Bitmap shownBitmap = TBConstants.instance().dreamBitmap == null ? bitmap : PictureUtil.zoomImage(bitmap,TBConstants.instance().dreamBitmap.getWidth(),TBConstants.instance().dreamBitmap.getHeight());
                        // Logs the height and width of the bitmap that is about to be shown.
                        LogUtils.e(shownBitmap.getHeight()+"-"+shownBitmap.getWidth());
                        imageView.setImageBitmap(shownBitmap);
                    }

                    @Override
                    public void onLoadingCancelled(String s, View view) {

                    }
                });
            }
            // The pop event is posted whether or not an image load was started.
            BusProvider.getInstance().post(new MyDreamSquarePopEvent(true));
            // Refreshing through setViewData also sets the click listeners again, replacing the
            // ones already on the buttons.
            setViewData(entity);

        }

    }
}
