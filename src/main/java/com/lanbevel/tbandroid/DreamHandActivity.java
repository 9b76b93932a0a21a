/*
 * Creates a child's dream from a form with a title, a reward value, a description, a category
 * radio group and a picture. Pressing the title bar's right text runs a chain: doDreamHandAdd
 * validates the form and picks a bitmap, fileTokenCheck fetches and stores an upload token,
 * FileUpLoad sends the bitmap to Qiniu storage, and createChildrenDream posts the dream with the
 * returned storage key. The shared flag TBConstants.IS_ADD_DREAM is 2 while that chain runs, and
 * every failure path or exit sets it back to 1 so the button works again. back() also sets
 * isCancelled, which the running upload polls.
 */
package com.lanbevel.tbandroid;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.text.Editable;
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
import com.lanbevel.entity.DreamSquare;
import com.lanbevel.entity.FileToken;
import com.lanbevel.entity.RequestUriBody;
import com.lanbevel.event.DreamHandPicSelectEvent;
import com.lanbevel.recall.ResultRecall;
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

public class DreamHandActivity extends BaseActivity{
	@ViewInject(R.id.hdream_add_img)
	private ImageView hdream_add_img;
	@ViewInject(R.id.hdream_add_bg)
	private ImageView hdream_add_bg;
	@ViewInject(R.id.hdream_add_edt)
	private EditText hdream_add_edt;
	@ViewInject(R.id.hdream_add_point)
	private EditText hdream_add_point;
	@ViewInject(R.id.hdream_add_rg)
	private RadioGroup hdream_add_rg;
	@ViewInject(R.id.hdream_add_mian)
	private LinearLayout hdream_add_mian;
	@ViewInject(R.id.dream_miaoshu)
	private EditText dream_miaoshu;

    private TitleBarView titleBarView;
    private HttpHandler<String> httpHandle;
    
	/**
	 * Snapshots of the form taken by doDreamHandAdd; the upload callback later reads them to build
	 * the create request, so they must not change in between.
	 */
	private String dreamTitle,point,miaoshu;
	private String thePath;
	private View cview;
	private Uri uri;
	/**
	 * Bitmap picked by doDreamHandAdd and read by FileUpLoad; it is assigned just before
	 * fileTokenCheck starts the chain.
	 */
	private Bitmap pbitmap;
	private DreamSquare dreamSquare;
	
	private int categoryId=-1;
	
	/**
	 * Written on the UI thread in back() and read by the upload's cancellation signal; volatile
	 * makes that write visible to the thread that polls it.
	 */
	private volatile boolean isCancelled = false;
	@Override
	public int getLayoutResource() {
		return R.layout.activity_hand_dream;
	}
	
	@Override
	public void initAfter() {
		// Registering here lets back() close this screen through TBApplication.toFinish.
		TBApplication.getInstance().addActivity(this);
		// Must run before any injected field is used; the next lines call hdream_add_point, which
		// would still be null without injection.
		ViewUtils.inject(this);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		hdream_add_point.addTextChangedListener(mTextWatcher);
		doInitViews();
	}
	public void doInitViews(){
		initTitlebar();
		doListener();
	}
	public void initTitlebar(){
		// Default picture: if the user never picks one, doDreamHandAdd finds no image drawable and
		// falls back to this background bitmap.
		hdream_add_bg.setBackgroundResource(R.drawable.pic_mengxiangbj);
		titleBarView=getHeadbar();
		if (titleBarView != null) {
			titleBarView.setTitle("创建梦想");
			titleBarView.doBack(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					back();
				}
			});
			titleBarView.setRightTvText("创建");
			titleBarView.doRightTv(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
				  	// Re-entry guard: a tap only starts creation when the flag is 1, and setting
				  	// it to 2 first makes further taps do nothing until a failure or back() resets
				  	// it.
				  	if (TBConstants.instance().IS_ADD_DREAM == 1) {
						TBConstants.instance().IS_ADD_DREAM = 2;
						doDreamHandAdd();
					}
				}
			});
		}
	}
	
	public void doListener(){

		hdream_add_rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// categoryId stays -1 until a type is chosen, and doDreamHandAdd() refuses values not
				// above 0. Eat maps to 2, play to 1 and shop to 3.
				switch (checkedId) {
					case R.id.hdream_add_rbeat:
						categoryId=2;
						break;
					case R.id.hdream_add_rbplay:
						categoryId=1;
						break;
					case R.id.hdream_add_rbshop:
						categoryId=3;
						break;
				}
			}
		});
	}

	/**
	 * Checks run in a fixed order (title, then reward, then category, then picture), and the first
	 * failure shows its toast and resets IS_ADD_DREAM to 1. Only when all pass does it hand off to
	 * fileTokenCheck, which continues asynchronously.
	 */
	public void doDreamHandAdd(){
		dreamTitle = hdream_add_edt.getText().toString().trim();
		point=hdream_add_point.getText().toString().trim();
		miaoshu=dream_miaoshu.getText().toString().trim();
		dreamSquare=new DreamSquare();
		if (StringUtils.isNotEmpty(dreamTitle)) {
			dreamSquare.setContent(dreamTitle);
			if (StringUtils.isNotEmpty(point)) {
				// Reward "0" parses to 0 and is rejected below with the same toast as an empty
				// field.
				int pointValue=Integer.parseInt(point);
				if (pointValue > 0) {
					dreamSquare.setPoint(pointValue);
					if(categoryId>0)
					{
						// A chosen photo is shown as the ImageView's image, so a non-null drawable
						// here means the user picked one; it is uploaded uncompressed.
						BitmapDrawable drawable = (BitmapDrawable) hdream_add_bg.getDrawable();
						if (drawable != null) {
							pbitmap = drawable.getBitmap();
							if (pbitmap != null) {
								fileTokenCheck();
							}else {
								TBConstants.instance().IS_ADD_DREAM = 1;
			 			    	showToast("上传失败");
							}
						}else {
							// No photo chosen, so the default background bitmap is used, run
							// through PictureUtil.compressImage first.
							BitmapDrawable background = (BitmapDrawable) hdream_add_bg.getBackground();
							if (background != null) {
								Bitmap bitmap = background.getBitmap();
								pbitmap = PictureUtil.compressImage(bitmap);
								if (pbitmap != null) {
									fileTokenCheck();
								}else {
									TBConstants.instance().IS_ADD_DREAM = 1;
									showToast("上传失败");
								}	
							}else {
								TBConstants.instance().IS_ADD_DREAM = 1;
								showToast("上传失败");
							}
						}	
					}else {
						TBConstants.instance().IS_ADD_DREAM = 1;
						showToast("请选择宝贝梦想类型");
					}
				}else {
					TBConstants.instance().IS_ADD_DREAM = 1;
					showToast("请给梦想设置奖励值");
				}
			}else{
				TBConstants.instance().IS_ADD_DREAM = 1;
				showToast("请给梦想设置奖励值");
			}
		}else {
			TBConstants.instance().IS_ADD_DREAM = 1;
			showToast("宝贝梦想不能为空");
		}
	}

	@OnClick(R.id.hdream_add_img)
	public void toPhotoSelect(View v){
		// The popup reports the user's choice by posting a DreamHandPicSelectEvent, which
		// toPicSelect receives.
		cview=View.inflate(this,R.layout.pop_pic_select_layout, null);
		new PicSelectPop(this, hdream_add_mian, cview,new DreamHandPicSelectEvent());
	}
	@Subscribe
	public void toPicSelect(DreamHandPicSelectEvent event){
		if(event.getTag()==0){
			PicSelectCropUtils.getInstance().takePicture(this);
		}else {
			PicSelectCropUtils.getInstance().selectPicture(this);
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			// With no Intent returned for request 1, the image path is read from the temporary
			// file path stored in preferences instead.
			if (data == null) {
				if (requestCode == 1) {
					String fullPath =PreferencesUtils.getString(getApplicationContext(), TBConstants.instance().TEMPIMGFILE, "");
					if(StringUtils.isNotEmpty(fullPath)){
						File file=new File(fullPath);
						if(file.exists()){
							thePath="file://"+fullPath;
							ImageLoader.getInstance().displayImage(thePath, hdream_add_bg);
						}else {
							showToast("图片文件不存在");
						}
					}else{
						showToast("图片文件不存在");
					}
				}
			} else {
				// Both request codes resolve the returned content Uri to a file path the same way
				// and show it in the preview.
				if (requestCode == 0) {
					uri = data.getData();
					thePath="file://"+PicSelectCropUtils.getInstance().getPath(this, uri);
					ImageLoader.getInstance().displayImage(thePath, hdream_add_bg);
				} else if (requestCode == 1) {
					uri = data.getData();
					thePath="file://"+PicSelectCropUtils.getInstance().getPath(this, uri);
					ImageLoader.getInstance().displayImage(thePath, hdream_add_bg);
				}
			}
		}
	}

    public void back(){
    	// Set first so a running upload stops at its next cancellation check before the screen is
    	// finished.
    	isCancelled = true;
		TBApplication.getInstance().toFinish(getClass());
		AnimationUtil.backActivity(this);
		// Reset here so a later visit can create again, including after a successful create, whose
		// callback ends by calling back().
		TBConstants.instance().IS_ADD_DREAM = 1;
	}
    /*梦想创建接口*/
    public void createChildrenDream(String wishImgFileId, long dreamCategoryId, String title, String description, String priceValue) {
        RequestUriBody requestUriBody = TBTokenUtils.getRequestUriBody(this);
        requestUriBody.addBodyParameter("wishImgFileId", wishImgFileId);
        requestUriBody.addBodyParameter("dreamCategoryId", dreamCategoryId);
        requestUriBody.addBodyParameter("description", description);
        requestUriBody.addBodyParameter("priceValue", priceValue);
        requestUriBody.addBodyParameter("title", title);
        // On success the user is told and the screen closes through back(); each failure branch
        // resets IS_ADD_DREAM and shows the server message or runs the shared unauthorized
        // handling.
        HttpDataGetUtil.getActivityPostData(this, requestUriBody, R.string.url_createChildrenDream, httpHandle, true, new ResultRecall() {
            @Override
			public void resultSuccess(final Object msg) {
				showToast("宝贝梦想添加成功");
				back();
			}
			@Override
			public void unauthorized(Object code) {
				super.unauthorized(code);
				TBConstants.instance().IS_ADD_DREAM = 1;
				UnauthorizedUtils.handleActivityUnauthorized(code.toString(),DreamHandActivity.this);
			}
			@Override
			public void requestFailed(Object msg) {
				super.requestFailed(msg);
				TBConstants.instance().IS_ADD_DREAM = 1;
				showToast(msg.toString());
			}
			@Override
			public void resultFailed(Object code, Object msg) {
				super.resultFailed(code, msg);
				TBConstants.instance().IS_ADD_DREAM = 1;
				showToast(msg.toString());
			}
        });
    }
	/*文件上传凭证获取接口*/
	public void fileTokenCheck() {
        // Stores the token and its expiry time in preferences, then calls FileUpLoad, which reads
        // the token back from preferences rather than taking it as an argument.
        RequestUriBody requestUriBody = TBTokenUtils.getRequestUriBody(this);
        HttpDataGetUtil.getActivityGetData(this, requestUriBody, R.string.url_getQiniu_Token, httpHandle, true, new ResultRecall() {
            @Override
			public void resultSuccess(final Object msg) {
            	if(StringUtils.isNotEmpty(msg.toString())){
            		FileToken fileToken = JSON.parseObject(msg.toString(), FileToken.class);
            		if(fileToken!=null){
            			PreferencesUtils.putString(getApplicationContext(), TBConstants.instance().FILETOKEN,fileToken.getUptoken());
            			// Expiry is now plus expires_in seconds in milliseconds, less 200 ms; for
            			// expires_in 3600 that is 3,599,800 ms ahead.
            			PreferencesUtils.putLong(getApplicationContext(), TBConstants.instance().FILETOKEN_EXPERISE, System.currentTimeMillis()+fileToken.getExpires_in()*1000-200);
 						FileUpLoad();
            		}else {
            			TBConstants.instance().IS_ADD_DREAM = 1;
            	    	showToast("服务器返回数据失败");
            		}
            	}else {
            		TBConstants.instance().IS_ADD_DREAM = 1;
        	    	showToast("服务器返回数据失败");
            	}
			}
			@Override
			public void requestFailed(Object msg) {
				super.requestFailed(msg);
				TBConstants.instance().IS_ADD_DREAM = 1;
				showToast(msg.toString());
			}
			@Override
			public void resultFailed(Object code, Object msg) {
				super.resultFailed(code, msg);
				TBConstants.instance().IS_ADD_DREAM = 1;
				showToast(msg.toString());
			}
			@Override
			public void unauthorized(Object code) {
				super.unauthorized(code);
				TBConstants.instance().IS_ADD_DREAM = 1;
				UnauthorizedUtils.handleActivityUnauthorized(code.toString(),DreamHandActivity.this);
			}
        });
    }
	
	public void FileUpLoad(){
		UploadManager uploadManager = new UploadManager();
		// The bitmap is sent as bytes from PictureUtil.bitmapToStringArray under a key from
		// StringUtils.getQiNiuFileKey, with the token just saved by fileTokenCheck.
		uploadManager.put(PictureUtil.bitmapToStringArray(pbitmap), StringUtils.getQiNiuFileKey(null), PreferencesUtils.getString(getApplicationContext(), TBConstants.instance().FILETOKEN,""),
            new UpCompletionHandler() {
				@Override
				public void complete(String key, ResponseInfo info, JSONObject response) {
					if(info.isOK()){
						// The storage key returned by the upload becomes wishImgFileId, and the
						// category id is the categoryId chosen by the radio group.
						createChildrenDream(key,categoryId,dreamTitle,miaoshu,point);
					}else{
						TBConstants.instance().IS_ADD_DREAM = 1;
						showToast("文件上传失败");
					}
				}
		},new UploadOptions(null, null, false,
		new UpProgressHandler() {
			
			@Override
			public void progress(String key, double percent) {
				// Progress is only logged; the preview and form do not change during upload.
				LogUtils.e(key+" 进度条 "+ percent);
			}
		}, new UpCancellationSignal(){
			@Override
			public boolean isCancelled() {
				// Returns true after back(), so leaving the screen cancels the upload in flight.
				return isCancelled ;
			}
		}));
	}
 
	@Override
	public void onBackPressed() {
		// The system back key takes the same path as the title bar's back, so the upload is
		// cancelled and the guard is reset.
		back();
	}
	/**
	 * 限制奖励值不超过10000
	 */
	private int MIN_MARK=0;
	private int MAX_MARK=100;
	/**
	 * Clamps the reward field after each edit; text shorter than two characters is left alone, so
	 * a single "0" stays.
	 */
	private TextWatcher mTextWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
 
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
 
		}

		@Override
		public void afterTextChanged(Editable s) {
			if (s == null || s.equals("") || s.length() < 2)
				return;
			if(MIN_MARK!=-1 && MAX_MARK!=-1)
			{
				// Starts at 0, but every path below sets it: either to the parsed value or to
				// Integer.MAX_VALUE when parsing fails.
				int markVal = 0;
				try {
					markVal = Integer.parseInt(s.toString());
				} catch (NumberFormatException e) {
					markVal = Integer.MAX_VALUE;
				}
				// The field takes digits only, so text that fails to parse is too large for an int
				// and counts as above the limit. "10001" becomes "10000", and setText re-enters
				// this method, which then stops because 10000 is not above the limit.
				if(markVal > 10000)
				{
					Toast.makeText(getBaseContext(), "奖励不能超过10000", Toast.LENGTH_SHORT).show();
					hdream_add_point.setText(String.valueOf(10000));//在控件上显示最大值
				} 
				else if(markVal == 0)
					hdream_add_point.setText(String.valueOf(0));//在控件上显示最小值
			}
			else
				hdream_add_point.setSelection(s.length());//设置光标在最后
		}
	};

}
