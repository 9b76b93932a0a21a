/*
 * Runs the entry screen that signs a user in, either through the account-login screen or through
 * WeChat, Weibo or QQ via ShareSDK, and checks for an app update when it opens. A social button
 * records the platform type in oAuthId and asks ShareSDK for the user's profile. The profile
 * callback then starts a chain of server requests: it renews the cached access token if needed,
 * registers the device if it has no stored ID, exchanges the platform user for a user token, and
 * loads the child profile. The chain ends by opening the main screen or the lead setup screen.
 * Each request rebuilds the shared uriBody field, and ShareSDK results reach the UI through
 * handleMessage.
 */
package com.lanbevel.tbandroid;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RadioButton;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.utils.WechatClientNotExistException;
import cn.sharesdk.wechat.utils.WechatTimelineNotSupportedException;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.mob.tools.utils.UIHandler;
import com.lanbevel.application.TBApplication;
import com.lanbevel.entity.AccessToken;
import com.lanbevel.entity.AccountInfo;
import com.lanbevel.entity.ChildrenArrayInfo;
import com.lanbevel.entity.DeviceID;
import com.lanbevel.entity.RequestUriBody;
import com.lanbevel.entity.TbUpdateEntity;
import com.lanbevel.recall.ResultRecall;
import com.lanbevel.service.DownloadService;
import com.lanbevel.setting.CacheSetting;
import com.lanbevel.setting.HttpSetting;
import com.lanbevel.setting.TBConstants;
import com.lanbevel.utils.AnimationUtil;
import com.lanbevel.utils.HttpDataGetUtil;
import com.lanbevel.utils.PhoneInfoUtils;
import com.lanbevel.utils.PreferencesUtils;
import com.lanbevel.utils.StringUtils;
import com.lanbevel.utils.TBTokenUtils;
import com.lanbevel.view.dialog.CustomTipsDialog;

import java.util.HashMap;

public class LoginChoiceActivity extends BaseActivity implements Handler.Callback, PlatformActionListener {
	
	@ViewInject(R.id.loginc_ll_wechart)
	private RadioButton loginc_ll_wechart;
	
	@ViewInject(R.id.loginc_ll_sina)
	private RadioButton loginc_ll_sina;
	
	@ViewInject(R.id.loginc_ll_qq)
	private RadioButton loginc_ll_qq;
	
	private Intent intent;
	private HttpHandler<String> httpHandle;
	private RequestUriBody uriBody;
	private RequestParams params;
	/**
	 * Platform type sent as the "type" parameter: 1 for WeChat, 2 for QQ, 3 for Weibo. It stays 0
	 * until a social button is tapped.
	 */
	private int oAuthId = 0;
	/**
	 * The what codes posted to UIHandler and decoded in handleMessage. MSG_LOGIN only logs its
	 * payload.
	 */
	private static final int MSG_USERID_NOT_FOUND = 1;
	private static final int MSG_LOGIN = 2;
	private static final int MSG_AUTH_CANCEL = 3;
	private static final int MSG_AUTH_ERROR= 4;
	private static final int MSG_AUTH_COMPLETE = 5;

	@Override
	public int getLayoutResource() {
		return R.layout.activity_login_choice;
	}

	@Override
	public void initAfter() {
		// The activity is registered with the application so that back() can finish it together
		// with the rest.
		TBApplication.getInstance().addActivity(this);
		// Views are injected before initViews, so the @ViewInject radio buttons are non-null by
		// the time any click or ShareSDK callback touches them.
		ViewUtils.inject(this);
        initViews();
	}

    public void initViews(){
    	
    	// ShareSDK is initialised here, before any button can call ShareSDK.getPlatform.
    	ShareSDK.initSDK(getApplicationContext());
    	
    	toUpdateCheck();
    }
    
    @OnClick(R.id.activity_login_tv_login)
    public void toLoginActivity(View v){
    	intent = new Intent(getApplicationContext(), LoginActivity.class);
    	AnimationUtil.startActivity(this, intent);
    }
    
    @OnClick(R.id.loginc_ll_wechart)
    public void toWeChartOAuth(View v){
    	showToast("正在登录微信...");
    	oAuthId = 1;
    	// The tapped button is disabled until onComplete, onError or onCancel re-enables all
    	// three. This blocks a second authorisation while one is running.
    	loginc_ll_wechart.setClickable(false);
    	// Checking and then unchecking leaves the radio button unchecked after the tap.
    	loginc_ll_wechart.setChecked(true);
    	loginc_ll_wechart.setChecked(false);
    	Platform wechat = ShareSDK.getPlatform(getApplicationContext(), Wechat.NAME);
        authorize(wechat);
    }
    
    @OnClick(R.id.loginc_ll_sina)
    public void toSinaWeiBoOAuth(View v){
    	showToast("正在登录微博...");
    	oAuthId = 3;
    	loginc_ll_sina.setClickable(false);
    	loginc_ll_sina.setChecked(true);
    	loginc_ll_sina.setChecked(false);
    	Platform sina = ShareSDK.getPlatform(getApplicationContext(), SinaWeibo.NAME);
    	authorize(sina);
    }
    
    @OnClick(R.id.loginc_ll_qq)
    public void toTencentQQOAuth(View v){
    	showToast("正在登录QQ...");
    	oAuthId = 2;
    	loginc_ll_qq.setClickable(false);
    	loginc_ll_qq.setChecked(true);
    	loginc_ll_qq.setChecked(false);
    	Platform qq = ShareSDK.getPlatform(getApplicationContext(), QQ.NAME);
		authorize(qq);
    }
    
    public void doObtainUserTokenLogic(final String openid,final String nickname,final String vastarUrl){
    	// The default of 0 means no expiry has been stored yet, so the first login always takes
    	// the fetch branch.
    	if(System.currentTimeMillis()>PreferencesUtils.getLong(getApplicationContext(), TBConstants.instance().ACCESSTOKEN_EXPERISE, 0)){//access_token 过期了
    		uriBody = new RequestUriBody();
        	uriBody.addBodyParameter("appId", 0);
        	uriBody.addBodyParameter("appSecret", "YOUR_APP_SECRET");
        	
        	// This request passes false where obtainUserToken's login request passes true. That
        	// flag is the only call argument that differs apart from the body and URL.
        	HttpDataGetUtil.getActivityPostData(this, uriBody, R.string.url_getAccess_token, httpHandle,false, new ResultRecall() {
				
				@Override
				public void resultSuccess(Object msg) {
					if(StringUtils.isNotEmpty(msg.toString())){
							AccessToken accessToken = JSON.parseObject(msg.toString(), AccessToken.class);
							if(accessToken!=null){
								PreferencesUtils.putString(getApplicationContext(), TBConstants.instance().ACCESSTOKEN, accessToken.getAccess_token());
								// The stored expiry is the server's expires_in in seconds, turned
								// into milliseconds, minus 200 ms. For example, expires_in 7200
								// gives now + 7,199,800 ms, so the token counts as expired just
								// before the server's deadline.
								PreferencesUtils.putLong(getApplicationContext(), TBConstants.instance().ACCESSTOKEN_EXPERISE, System.currentTimeMillis()+1000L*accessToken.getExpires_in()-200);
								// The login continues only after the new token has been stored,
								// because obtainUserToken reads ACCESSTOKEN from preferences.
								obtainUserToken(openid, nickname, vastarUrl);
							}else{
								 showToast("服务器返回数据失败");
							}
					}else{
						showToast("服务器返回数据失败");
					}
				}
				
				@Override
				public void requestFailed(Object msg) {
					super.requestFailed(msg);
					showToast(msg.toString());
				}
				
				@Override
				public void resultFailed(Object resultCode, Object msg) {
					super.resultFailed(resultCode, msg);
					showToast(msg.toString());
				}
			});
    	}else{
    		obtainUserToken(openid, nickname, vastarUrl);
    	}
    	 
    }
    
    public void obtainUserToken( String openid,  String nickname, String vastarUrl){
    	// A stored device ID is required for the social login. Without one, the else branch
    	// registers the device instead.
    	if(StringUtils.isNotEmpty(PreferencesUtils.getString(getApplicationContext(), TBConstants.instance().DEVICEID, ""))){
    		uriBody = new RequestUriBody();
    		uriBody.addBodyParameter("openId", openid);
    		uriBody.addBodyParameter("nickName",nickname);
    		uriBody.addBodyParameter("filePath",vastarUrl);
    		uriBody.addBodyParameter("province",PreferencesUtils.getString(getApplicationContext(), TBConstants.instance().PROVENCE, ""));
    		uriBody.addBodyParameter("city",PreferencesUtils.getString(getApplicationContext(), TBConstants.instance().CITY, ""));
    		// The type tells the server which platform the openId came from, using the value set
    		// by the button handler.
    		uriBody.addBodyParameter("type",oAuthId);
    		uriBody.addBodyParameter("equip_uuid",PreferencesUtils.getString(getApplicationContext(), TBConstants.instance().DEVICEID, ""));
    		uriBody.addBodyParameter("access_token",PreferencesUtils.getString(getApplicationContext(), TBConstants.instance().ACCESSTOKEN, ""));
    		HttpDataGetUtil.getActivityPostData(this, uriBody, R.string.url_get_SnsToken, httpHandle,true, new ResultRecall() {
    			
    			@Override
    			public void resultSuccess(Object msg) {
    				if(StringUtils.isNotEmpty(msg.toString())){
    					AccountInfo accountInfo = JSON.parseObject(msg.toString(), AccountInfo.class);
    					// The user token is saved before getChildrenInfo runs, since its request
    					// body is built by TBTokenUtils from application context.
    					PreferencesUtils.putString(getApplicationContext(), TBConstants.instance().USERTOKEN, accountInfo.getUser_token());
    					CacheSetting.instance().put("AccountInfo", accountInfo);
    					getChildrenInfo();
    				}
    			}
    			
    			@Override
    			public void requestFailed(Object msg) {
    				super.requestFailed(msg);
    				showToast(msg.toString());
    			}
    			@Override
    			public void resultFailed(Object resultCode, Object msg) {
    				super.resultFailed(resultCode, msg);
    				showToast(msg.toString());
    			}
    		});
    	}else{
    		// When no device ID is stored, the device is registered using the IMEI and hardware
    		// details.
    		showToast("获取设备ID中");
    		uriBody = new RequestUriBody();
    		uriBody.addBodyParameter("access_token",PreferencesUtils.getString(getApplicationContext(), TBConstants.instance().ACCESSTOKEN, ""));
    		uriBody.addBodyParameter("deviceId", PhoneInfoUtils.getIMEI(this));
    		uriBody.addBodyParameter("brandModel",PhoneInfoUtils.getBrandModel());
    		uriBody.addBodyParameter("equipSystem",PhoneInfoUtils.getAndroidSys());
    		uriBody.addBodyParameter("equipDesc",PhoneInfoUtils.getHadWareMsg());
    		
    		HttpDataGetUtil.getActivityPostData(this, uriBody, R.string.url_getEquId, httpHandle,false, new ResultRecall() {
    			
    			@Override
    			public void resultSuccess(Object msg) {
    				if(StringUtils.isNotEmpty(msg.toString())){
	    				DeviceID deviceID = JSON.parseObject(msg.toString(), DeviceID.class);
	    				// After registration only the equip_uuid is stored, and the chain stops
	    				// here. The user must tap a platform button again, and that second pass
	    				// takes the login branch.
	    				PreferencesUtils.putString(getApplicationContext(), TBConstants.instance().DEVICEID,deviceID.getEquip_uuid());
	    				showToast("请重新登录授权");
    				}else{
    					showToast("服务器返回数据为空");
    				}
    			}
    			
    			@Override
    			public void requestFailed(Object msg) {
    				super.requestFailed(msg);
    				showToast(msg.toString());
    			}
    			@Override
    			public void resultFailed(Object resultCode, Object msg) {
    				super.resultFailed(resultCode, msg);
    				showToast(msg.toString());
    			}
    		});
    	}
    	
    }
    
    public void getChildrenInfo(){
    	// The body comes from TBTokenUtils rather than being built here. The uriBody field is
    	// overwritten again.
    	uriBody = TBTokenUtils.getRequestUriBody(getApplicationContext());
    	HttpDataGetUtil.getActivityPostData(this, uriBody, R.string.url_getChildren_info, httpHandle, false,new ResultRecall() {
			
			@Override
			public void resultSuccess(Object msg) {
				if(StringUtils.isNotEmpty(msg.toString())){
					ChildrenArrayInfo childrenArrayInfo = JSON.parseObject(msg.toString(), ChildrenArrayInfo.class);
    				if(childrenArrayInfo!=null){
	    				// The child's AgeId is persisted and the whole object is cached under
	    				// "ChildrenArrayInfo" before navigation.
	    				PreferencesUtils.putInt(getApplicationContext(), TBConstants.instance().AgeId, childrenArrayInfo.getAgeId());
	    				CacheSetting.instance().put("ChildrenArrayInfo", childrenArrayInfo);
	    				// isInit decides the next screen: 1 opens the main screen, and any other
	    				// value opens the lead setup screen.
	    				reFreshState(childrenArrayInfo.getIsInit());
    				}else{
    					showToast("返回信息错误");
    				}
				}else{
					showToast("返回信息错误");
				}
			}
			
			@Override
			public void requestFailed(Object msg) {
				super.requestFailed(msg);
				showToast(msg.toString());
			}
			@Override
			public void resultFailed(Object resultCode, Object msg) {
				super.resultFailed(resultCode, msg);
				// A result code of "3003" skips the error toast and sends the user to the lead
				// setup screen. Every other code just shows the server message.
				if("3003".equals(resultCode.toString())){
					toLeadActivity();
				}else{
					showToast(msg.toString());
				}
			}
		});
    }
    
    public void reFreshState(final int state){
    	uriBody = TBTokenUtils.getRequestUriBody(getApplicationContext());
    	// The refresh outcome does not affect navigation. Success, request failure, result failure
    	// and network error all route by state alone, so the user always leaves this screen once
    	// this request finishes.
    	HttpDataGetUtil.getActivityPostData(this, uriBody, R.string.url_refreshStatus, httpHandle,false,new ResultRecall() {
			
			@Override
			public void resultSuccess(Object msg) {
				if(state==1){
					toMainActivity();
				}else{
					toLeadActivity();
				}
			}
			
			@Override
			public void requestFailed(Object msg) {
				super.requestFailed(msg);
				if(state==1){
					toMainActivity();
				}else{
					toLeadActivity();
				}
			}
			
			@Override
			public void resultFailed(Object resultCode, Object msg) {
				super.resultFailed(resultCode, msg);
				if(state==1){
					toMainActivity();
				}else{
					toLeadActivity();
				}
			}
			
			@Override
			public void networkError() {
				super.networkError();
				if(state==1){
					toMainActivity();
				}else{
					toLeadActivity();
				}
			}
		});
    }
    
    public void toMainActivity(){
    	intent =  new Intent(getApplicationContext(), TbMainActivity.class);
    	AnimationUtil.startActivity(this, intent);
    }
    
    public void toLeadActivity(){
    	 intent = new Intent(getApplicationContext(), LeadStepOneActivity.class);
    	 AnimationUtil.startActivity(this, intent);
    }
    
	/**
	 * A valid platform with an empty user id is reported, then asked for its user again through
	 * showUser, whose callbacks re-enable the buttons and run the token chain.
	 */
	private void authorize(Platform plat) {
		// With no prior authorisation, or with a stored user ID, nothing is posted here. Every
		// path still falls through to showUser below.
		if (plat.isValid()) {
			String userId = plat.getDb().getUserId();
			if (StringUtils.isEmpty(userId)) {
				UIHandler.sendEmptyMessage(MSG_USERID_NOT_FOUND, this);
				resultLogin(plat.getName(), userId, null, MSG_LOGIN);
			}
		}
		// The listener is attached before showUser, so onComplete, onError and onCancel are routed
		// to this activity.
		plat.setPlatformActionListener(this);
		plat.SSOSetting(false);
		// A null account asks ShareSDK for the profile of the current authorised user. The result
		// arrives in onComplete with action ACTION_USER_INFOR.
		plat.showUser(null);
	}
    
    /**
     * Only type and obj reach the Message. The platform name and user ID parameters are accepted
     * but not put into it.
     */
    private void resultLogin(String plat, String res, Object obj,int type) {
		Message msg = new Message();
		msg.what = type;
		msg.obj = obj;
		UIHandler.sendMessage(msg, this);
	}

	@Override
	public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
		// All three buttons are re-enabled whichever platform finished, undoing the
		// setClickable(false) from the tapped handler.
		loginc_ll_wechart.setClickable(true);
    	loginc_ll_sina.setClickable(true);
    	loginc_ll_qq.setClickable(true);
		if (action == Platform.ACTION_USER_INFOR) {
			UIHandler.sendEmptyMessage(MSG_AUTH_COMPLETE, this);
			resultLogin(platform.getName(), platform.getDb().getUserId(), res, MSG_LOGIN);
		}
		// The token chain runs one second later on the view's thread, whatever the action was. It
		// reads the ID, name and icon from the platform's database at that moment, and these
		// become openId, nickName and filePath.
		loginc_ll_wechart.postDelayed(new Runnable() {
			@Override
			public void run() {
				doObtainUserTokenLogic(platform.getDb().getUserId(),platform.getDb().getUserName(),platform.getDb().getUserIcon());
			}
		}, 1000);
	}

	@Override
	public void onError(Platform platform, int action, Throwable t) {
		loginc_ll_wechart.setClickable(true);
    	loginc_ll_sina.setClickable(true);
    	loginc_ll_qq.setClickable(true);
		// On an error only the user-info action posts a message, so other actions only print the
		// stack trace. The Throwable travels as msg.obj so that handleMessage can test its type.
		if (action == Platform.ACTION_USER_INFOR) {
			resultLogin(platform.getName(), platform.getDb().getUserId(), t, MSG_AUTH_ERROR);
		}
		t.printStackTrace();
		
	}

	@Override
	public void onCancel(Platform platform, int action) {
		loginc_ll_wechart.setClickable(true);
    	loginc_ll_sina.setClickable(true);
    	loginc_ll_qq.setClickable(true);
		// Cancelling re-enables the buttons and shows a toast. It does not start the token chain.
		if (action == Platform.ACTION_USER_INFOR) {
			UIHandler.sendEmptyMessage(MSG_AUTH_CANCEL, this);
		}
		
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
			case MSG_USERID_NOT_FOUND: {
				showToast("未找到UserID");
			}
			break;
			case MSG_LOGIN: {
				LogUtils.d("返回信息："+msg.toString());
			}
			break;
			case MSG_AUTH_CANCEL: {
				showToast("取消授权");
			}
			break;
			case MSG_AUTH_ERROR: {
				String failtext = "";
				// Both WeChat exception types map to the same resource string. Any other
				// Throwable, including non-WeChat errors, gets the generic message.
				if(msg.obj instanceof WechatClientNotExistException){
					failtext = getResources().getString(R.string.wechat_client_inavailable);
				}else if(msg.obj instanceof WechatTimelineNotSupportedException){
					failtext =  getResources().getString(R.string.wechat_client_inavailable);
				}else{
					failtext =  "未知原因导致授权失败"; 
				}
				showToast(failtext);
			}
			break;
			case MSG_AUTH_COMPLETE: {
				showToast("授权成功");
			}
			break;
		}
		return false;
	}

	/**
	 * Back on this screen finishes every registered activity and exits through TBApplication,
	 * instead of just closing this activity.
	 */
	public void back() {
		TBApplication.getInstance().finishAll();
		TBApplication.getInstance().exit();
	}

	@Override
	public void onBackPressed() {
		this.back();
	}
	
	public void toUpdateCheck(){
		// HttpSetting.instance must run first, because it is what the static HttpSetting.http used
		// on the next line is read after.
		HttpSetting.instance(this);
		HttpSetting.http.send(HttpRequest.HttpMethod.GET, TBConstants.instance().VersionUrl, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// An empty body, unparseable JSON or a null entity all end silently, and transport
				// failures are only logged, so a failed check never blocks login.
				if(StringUtils.isNotEmpty(responseInfo.result)){
					TbUpdateEntity tbUpdateEntity = JSON.parseObject(responseInfo.result, TbUpdateEntity.class);
					if(tbUpdateEntity!=null){
						compareVersionCode(tbUpdateEntity);
					}
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				LogUtils.e(msg,error);
			}
			@Override
			public void onStart() {
				super.onStart();
			}
			
			@Override
			public void onCancelled() {
				super.onCancelled();
			}
			
		});
	}
	
	public void compareVersionCode(TbUpdateEntity entity){
		// An update is offered only when the server's version_code is strictly greater than
		// TBApplication.appV. An equal version shows nothing.
		if(TBApplication.appV < entity.getVersion_code()){
			
			showUpdateQuestion(entity);
		}
	}
	
	private CustomTipsDialog.Builder iBuilder;
	private CustomTipsDialog cusdialog;
	
	public void showUpdateQuestion(final TbUpdateEntity entity){
		iBuilder = new CustomTipsDialog.Builder(this);
		iBuilder.setDetial(""+entity.getUpdate_log());
		// The optional case gets a cancel button. Any other value of forced gives a dialog with no
		// negative button that cannot be cancelled.
		if(entity.getForced() == 1){//1表示可选
			iBuilder.setTitle("更新提示");
			iBuilder.setMessage("已检测到最新版本"+entity.getVersion_name()+",是否立即下载更新？");
			iBuilder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					cusdialog.dismiss();
				}
			});
		}else{
			iBuilder.setTitle("强制更新提示");
			iBuilder.setMessage("已检测到最新版本"+entity.getVersion_name()+",请立即下载更新");
			iBuilder.setCancelable(false);
		}
		
		iBuilder.setPositiveButton("下载", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// The URL and hash are placed in static DownloadService fields before
				// startService, so they are already set when the service is started.
				DownloadService.apkurl = entity.getDownload_url();
				DownloadService.apkEtag = entity.getFile_hash();
				intent = new Intent(getApplicationContext(),DownloadService.class);
				startService(intent);
				cusdialog.dismiss();
			}
		});
		cusdialog = iBuilder.create();
		// Touches outside never dismiss the dialog. A forced update can therefore be left only
		// through the download button.
		cusdialog.setCanceledOnTouchOutside(false);
		cusdialog.show();
	}
}
