/*
 * Handles phone-number login and the network calls that must come before it, then routes the user
 * onward. A tap on the login button runs a chain of steps: LoginCheck validates the input,
 * LoginCheckAccessToken gets an app-level access token when the cached one has expired, and
 * LoginCheckDeviceID registers the device when no device ID is cached. doLogin then posts the
 * credentials, getChildrenInfo loads the children data, and reFreshState opens either the main
 * screen or the lead screen. The steps pass data to each other through PreferencesUtils keys from
 * TBConstants and through CacheSetting entries rather than through return values.
 */
package com.lanbevel.tbandroid;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lanbevel.application.TBApplication;
import com.lanbevel.entity.AccessToken;
import com.lanbevel.entity.AccountInfo;
import com.lanbevel.entity.ChildrenArrayInfo;
import com.lanbevel.entity.DeviceID;
import com.lanbevel.entity.RequestUriBody;
import com.lanbevel.recall.ResultRecall;
import com.lanbevel.setting.CacheSetting;
import com.lanbevel.setting.TBConstants;
import com.lanbevel.utils.AnimationUtil;
import com.lanbevel.utils.HttpDataGetUtil;
import com.lanbevel.utils.Md5Utils;
import com.lanbevel.utils.PhoneInfoUtils;
import com.lanbevel.utils.PreferencesUtils;
import com.lanbevel.utils.StringUtils;
import com.lanbevel.utils.TBTokenUtils;
import com.lanbevel.utils.VerifyPatermUtil;
import com.lanbevel.view.TitleBarView;

import java.util.Map;

public class LoginActivity extends BaseActivity {

	/**
	 * Both EditTexts are filled by ViewUtils.inject in initAfter and are null until then.
	 */
	@ViewInject(R.id.login_edit_pnum)
	private EditText login_edit_pnum;
	@ViewInject(R.id.login_edit_psd)
	private EditText login_edit_psd;

	private TitleBarView titleBarView;
	private Intent intent;
	private RequestUriBody uriBody;
	private HttpHandler<String> httpHandle;
	/**
	 * Holds the result of verifyPassword; LoginCheck reads the boolean pass flag under "B" and the
	 * message to show under "R".
	 */
	private Map<String, Object> checkMap;
	/**
	 * Counts how many times a getChildrenInfo failure has re-run doLogin; this class only ever
	 * increments it.
	 */
	private int requestCount;

	@Override
	public int getLayoutResource() {
		return R.layout.activity_login;
	}

	@Override
	public void initAfter() {
		// Registers with the application so that back() can close this screen through toFinish.
		TBApplication.getInstance().addActivity(this);
		// Injection must run before initViews, which reads login_edit_pnum.
		ViewUtils.inject(this);
		initViews();
	}

	public void initViews() {
		initTitlebar();

		// Prefills the account field with the phone number that doLogin saved after the last
		// successful login.
		if (StringUtils.isNotEmpty(PreferencesUtils.getString(
				getApplicationContext(),
				TBConstants.instance().lOGINACCOUNT, ""))) {
			login_edit_pnum.setText(PreferencesUtils.getString(
					getApplicationContext(),
					TBConstants.instance().lOGINACCOUNT, ""));
		}
	}

	public void initTitlebar() {
		titleBarView = getHeadbar();
		if (titleBarView != null) {
			titleBarView.setTitle("手机号登录");
			titleBarView.doBack(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					back();
				}
			});
		}
	}

	/**
	 * 登录逻辑
	 */
	@OnClick(R.id.login_btn_login)
	public void doLoginLogic(View v) {
		LoginCheck();
	}

	/**
	 * 跳转注册页面
	 */
	@OnClick(R.id.login_btn_register)
	public void toRegisterActivity(View v) {
		intent = new Intent(getApplicationContext(), RegisterActivity.class);
		AnimationUtil.startActivity(this, intent);
	}

	/**
	 * 跳转忘记密码页面
	 */
	@OnClick(R.id.login_to_pasForget)
	public void toPasswordForgetActivity(View v) {
		intent = new Intent(getApplicationContext(),
				PasswordForgetActivity.class);
		AnimationUtil.startActivity(this, intent);
	}

	/* 登录前验证 */
	public void LoginCheck() {
		if (StringUtils.isNotEmpty(login_edit_pnum.getText().toString())) {

			checkMap = VerifyPatermUtil.verifyPassword(login_edit_psd
					.getEditableText().toString());

			// The cast unboxes the stored flag, so verifyPassword must always put a Boolean under
			// "B".
			if ((boolean) checkMap.get("B")) {
				LoginCheckAccessToken();
			} else {
				showToast(checkMap.get("R").toString());
			}
		} else {
			showToast("账号为空");
		}
	}

	/* 获取access_token并缓存 */
	public void LoginCheckAccessToken() {
		// The default expiry of 0 means a first run always fetches a token; a cached token is
		// reused while the current time is at or before its stored expiry.
		if (!(System.currentTimeMillis() > PreferencesUtils.getLong(
				getApplicationContext(),
				TBConstants.instance().ACCESSTOKEN_EXPERISE, 0))) {
			LoginCheckDeviceID();
		} else {
			uriBody = new RequestUriBody();
			uriBody.addBodyParameter("appId", 108);
			uriBody.addBodyParameter("appSecret",
					"YOUR_APP_SECRET");
			HttpDataGetUtil.getActivityPostData(this, uriBody,
					R.string.url_getAccess_token, httpHandle, false,
					new ResultRecall() {

						@Override
						public void resultSuccess(Object msg) {
							if (StringUtils.isNotEmpty(msg.toString())) {
								AccessToken accessToken = JSON.parseObject(
										msg.toString(), AccessToken.class);
								if (accessToken != null) {
									PreferencesUtils.putString(
											getApplicationContext(),
											TBConstants.instance().ACCESSTOKEN,
											accessToken.getAccess_token());
									// The expiry is stored as an absolute time in milliseconds.
									// For example, expires_in 7200 gives now + 7,200,000 − 200 ms,
									// so the token is treated as expired 200 ms early.
									PreferencesUtils.putLong(
											getApplicationContext(),
											TBConstants.instance()
													.ACCESSTOKEN_EXPERISE,
											(System.currentTimeMillis()
													+ accessToken
															.getExpires_in()
													* 1000L - 200L));
									// The chain continues only after the new token is cached,
									// because the device-ID and login requests read it from
									// preferences.
									LoginCheckDeviceID();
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
					});
		}
	}

	/* 获取deviceID并缓存 */
	public void LoginCheckDeviceID() {
		// A device ID is requested only when none is cached. After it is saved, the user is asked
		// to tap login again, and doLogin is not called automatically.
		if (!(StringUtils.isNotEmpty(PreferencesUtils.getString(
				getApplicationContext(), TBConstants.instance().DEVICEID, "")))) {
			showToast("获取设备ID中");
			uriBody = new RequestUriBody();
			uriBody.addBodyParameter("access_token", PreferencesUtils
					.getString(getApplicationContext(), TBConstants
							.instance().ACCESSTOKEN, ""));
			uriBody.addBodyParameter("deviceId", PhoneInfoUtils.getIMEI(this));
			uriBody.addBodyParameter("brandModel",
					PhoneInfoUtils.getBrandModel());
			uriBody.addBodyParameter("equipSystem",
					PhoneInfoUtils.getAndroidSys());
			uriBody.addBodyParameter("equipDesc", PhoneInfoUtils.getHadWareMsg());

			HttpDataGetUtil.getActivityPostData(this, uriBody,
					R.string.url_getEquId, httpHandle, false,
					new ResultRecall() {

						@Override
						public void resultSuccess(Object msg) {
							if (StringUtils.isNotEmpty(msg.toString())) {
								DeviceID deviceID = JSON.parseObject(
										msg.toString(), DeviceID.class);
								PreferencesUtils.putString(
										getApplicationContext(),
										TBConstants.instance().DEVICEID,
										deviceID.getEquip_uuid());
								showToast("请再次点击登录");
							} else {
								showToast("服务器返回数据为空");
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

		} else {
			// A cached device ID skips registration and logs in directly.
			doLogin();
		}
	}

	/* 登录请求网络 */
	public void doLogin() {
		uriBody = new RequestUriBody();
		uriBody.addBodyParameter("access_token", PreferencesUtils.getString(
				getApplicationContext(), TBConstants.instance().ACCESSTOKEN, ""));
		uriBody.addBodyParameter("equip_uuid", PreferencesUtils.getString(
				getApplicationContext(), TBConstants.instance().DEVICEID, ""));
		uriBody.addBodyParameter("mobilePhone", login_edit_pnum.getText()
				.toString());
		// Only the MD5 digest of the password is sent, never the typed text.
		uriBody.addBodyParameter("passMD5",
				Md5Utils.getMD5String(login_edit_psd.getText().toString()));
		// This is the only request in the class that passes true for the fifth argument; every
		// other call passes false.
		HttpDataGetUtil.getActivityPostData(this, uriBody, R.string.url_Login,
				httpHandle, true, new ResultRecall() {

					@Override
					public void resultSuccess(Object msg) {
						if (StringUtils.isNotEmpty(msg.toString())) {
							if (StringUtils.isNotEmpty(msg.toString())) {
								AccountInfo accountInfo = JSON.parseObject(
										msg.toString(), AccountInfo.class);
								// Saving the number lets initViews prefill it the next time the
								// screen opens.
								PreferencesUtils.putString(
										getApplicationContext(),
										TBConstants.instance().lOGINACCOUNT,
										login_edit_pnum.getText().toString());
								// The user token is stored before getChildrenInfo runs, because
								// that request's body is built by TBTokenUtils from the
								// application context.
								PreferencesUtils.putString(
										getApplicationContext(),
										TBConstants.instance().USERTOKEN,
										accountInfo.getUser_token());
								CacheSetting.instance().put("AccountInfo",
										accountInfo);
								getChildrenInfo();
								// 进入主页逻辑
							}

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

	/**
	 * 获取孩子信息
	 */
	public void getChildrenInfo() {
		uriBody = TBTokenUtils.getRequestUriBody(getApplicationContext());
		HttpDataGetUtil.getActivityPostData(this, uriBody,
				R.string.url_getChildren_info, httpHandle, false,
				new ResultRecall() {

					@Override
					public void resultSuccess(Object msg) {
						if (StringUtils.isNotEmpty(msg.toString())) {
							ChildrenArrayInfo childrenArrayInfo = JSON
									.parseObject(msg.toString(),
											ChildrenArrayInfo.class);
							if (childrenArrayInfo != null) {
								// The age ID goes into preferences, while the whole object goes
								// into the in-memory CacheSetting.
								PreferencesUtils.putInt(getApplicationContext(),TBConstants.instance().AgeId, childrenArrayInfo.getAgeId());
								CacheSetting.instance().put(
										"ChildrenArrayInfo",
										childrenArrayInfo);
								// isInit decides where reFreshState sends the user next.
								reFreshState(childrenArrayInfo.getIsInit());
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
						// A transport failure repeats the whole doLogin request, not only this
						// one. With requestCount going from 0 to 4, five retries happen, and the
						// next failure shows the toast.
						if (requestCount < 5) {
							requestCount++;
							doLogin();
						} else {
							showToast("登录失败");
						}
					}

					@Override
					public void resultFailed(Object code, Object msg) {
						super.resultFailed(code, msg);
						// Code 3003 sends the user straight to the lead screen without a retry;
						// comparing with toString matches the code whether it arrives as a number
						// or a string.
						if(("3003").equals(code.toString())){
							//跳转到引导页
							toLeadActivity();
						}else if (requestCount < 5) {
							requestCount++;
							doLogin();
						} else {
							showToast("登录失败");
						}
					}
				});
	}

	/**
	 * Navigation does not depend on whether the refresh call succeeds. All four callbacks pick the
	 * destination from state alone: 1 opens the main screen, and any other value opens the lead
	 * screen.
	 */
	public void reFreshState(final int state) {
		uriBody = TBTokenUtils.getRequestUriBody(getApplicationContext());
		HttpDataGetUtil.getActivityPostData(LoginActivity.this, uriBody,
				R.string.url_refreshStatus, httpHandle, false,
				new ResultRecall() {

					@Override
					public void resultSuccess(Object msg) {
						if (state == 1) {
							toMainActivity();
						} else {
							toLeadActivity();
						}
					}

					@Override
					public void requestFailed(Object msg) {
						super.requestFailed(msg);
						if (state == 1) {
							toMainActivity();
						} else {
							toLeadActivity();
						}
					}

					@Override
					public void resultFailed(Object code, Object msg) {
						super.resultFailed(code, msg);
						if (state == 1) {
							toMainActivity();
						} else {
							toLeadActivity();
						}
					}

					@Override
					public void networkError() {
						super.networkError();
						if (state == 1) {
							toMainActivity();
						} else {
							toLeadActivity();
						}
					}

				});
	}

	public void toMainActivity() {
		intent = new Intent(getApplicationContext(), TbMainActivity.class);
		AnimationUtil.startActivity(this, intent);
	}

	public void toLeadActivity() {
		intent = new Intent(getApplicationContext(), LeadStepOneActivity.class);
		AnimationUtil.startActivity(this, intent);
	}

	public void back() {
		// The activity is removed through the application's tracked list before the exit animation
		// plays.
		TBApplication.getInstance().toFinish(getClass());
		AnimationUtil.backActivity(this);
	}

	@Override
	public void onBackPressed() {
		back();
	}

}
