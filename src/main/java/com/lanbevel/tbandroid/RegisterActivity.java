/*
 * Drives phone-number registration, in which the user requests an SMS code and then submits phone,
 * code and password. Button clicks are checked through VerifyPatermUtil. SMSSDK callbacks arrive
 * on eh and are forwarded to handler, so UI work runs on the handler's thread. Registration is a
 * chain, LoginCheckAccessToken then LoginCheckDeviceID then doRegister, where each step fetches
 * and caches in preferences what the next step needs. A resend countdown on the code button is
 * persisted under SMSTIME so it survives reopening the screen.
 */
package com.lanbevel.tbandroid;

import android.content.Intent;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lanbevel.application.TBApplication;
import com.lanbevel.entity.AccessToken;
import com.lanbevel.entity.DeviceID;
import com.lanbevel.entity.RequestUriBody;
import com.lanbevel.recall.ResultRecall;
import com.lanbevel.setting.TBConstants;
import com.lanbevel.utils.AnimationUtil;
import com.lanbevel.utils.HttpDataGetUtil;
import com.lanbevel.utils.Md5Utils;
import com.lanbevel.utils.PhoneInfoUtils;
import com.lanbevel.utils.PreferencesUtils;
import com.lanbevel.utils.StringUtils;
import com.lanbevel.utils.VerifyPatermUtil;
import com.lanbevel.view.TitleBarView;

import java.util.Map;

/**
 * 手机号注册界面
 */
public class RegisterActivity extends BaseActivity {

	@ViewInject(R.id.register_edt_pnum)
	private EditText register_edt_pnum;
	@ViewInject(R.id.register_edt_vcode)
	private EditText register_edt_vcode;
	@ViewInject(R.id.register_btn_vcode)
	private Button register_btn_vcode;
	@ViewInject(R.id.register_edt_password)
	private EditText register_edt_password;
	private TitleBarView titleBarView;
	private Intent intent;
	private LeftCount tCount;
	/**
	 * Counts how many times LoginCheckAccessToken went straight to the device check with a
	 * still-valid token; it is capped at four per activity instance.
	 */
	private int requestCount = 0;
	private RequestUriBody uriBody;
	private HttpHandler<String> httpHandle;

	// 验证帮助类
	private Map<String, Object> checkMap;

	@Override
	public int getLayoutResource() {
		return R.layout.activity_register;
	}

	@Override
	public void initAfter() {
		TBApplication.getInstance().addActivity(this);
		// Injection must run before initViews, because leftStartCount touches register_btn_vcode,
		// which stays null until it is injected.
		ViewUtils.inject(this);
		initViews();
	}

	public void initViews() {
		initTitlebar();
		registerSMS();
		// Resumes any countdown left unfinished the last time this screen was open.
		leftStartCount();
	}

	public void initTitlebar() {
		titleBarView = getHeadbar();
		if (titleBarView != null) {
			titleBarView.setTitle("手机号注册");
			titleBarView.doBack(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					back();
				}
			});
		}
	}

	// 初始化短信注册服务
	public void registerSMS() {
		// 初始化短信
		SMSSDK.initSDK(this, TBConstants.instance().MOB_APP_KEY,
				TBConstants.instance().MOB_APP_SECRET);
		// Paired with unregisterAllEventHandler in onDestroy; without that, eh would keep posting
		// to this activity's handler after it is gone.
		SMSSDK.registerEventHandler(eh);
	}

	@OnClick(R.id.register_btn_vcode)
	public void sendMessage(View v) {
		checkMap = VerifyPatermUtil.verifyMobileNO(register_edt_pnum
				.getEditableText().toString());

		// The verify helpers return a map with a Boolean under "B" and a user-facing message under
		// "R".
		if ((Boolean) checkMap.get("B")) {
			showTextLoading("请求发送验证码");
			// The request is sent with country code 86. The button is disabled only once the send
			// is confirmed, in handler, not here.
			SMSSDK.getVerificationCode("86",
					register_edt_pnum.getEditableText().toString());
		} else {
			showToast(checkMap.get("R").toString());
		}

	}

	@OnClick(R.id.register_btn_register)
	public void doRegisterCheck(View v) {
		checkMap = VerifyPatermUtil.verifyMobileNO(register_edt_pnum.getText()
				.toString());
		// Checks run in a fixed order: phone, then code, then password. Only the first failure's
		// message is shown.
		if ((Boolean) checkMap.get("B")) {
			checkMap = VerifyPatermUtil.verifyMoileCode(register_edt_vcode
					.getEditableText().toString());

			if ((Boolean) checkMap.get("B")) {
				checkMap = VerifyPatermUtil
						.verifyPassword(register_edt_password.getText().toString());

				if ((Boolean) checkMap.get("B")) {
					LoginCheckAccessToken();
				} else {
					showToast(checkMap.get("R").toString());
				}
			} else {
				showToast(checkMap.get("R").toString());
			}
		} else {
			showToast(checkMap.get("R").toString());
		}

	}

	/**
	 * The SDK calls afterEvent off the UI thread, so the event, result and payload are packed into
	 * a Message for handler.
	 */
	EventHandler eh = new EventHandler() {
		@Override
		public void afterEvent(int event, int result, Object data) {
			Message msg = new Message();
			msg.arg1 = event;
			msg.arg2 = result;
			msg.obj = data;
			handler.sendMessage(msg);
		}
	};

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			int event = msg.arg1;
			int result = msg.arg2;
			Object data = msg.obj;
			// The loading indicator is dismissed for every event, whether it succeeded or failed.
			dismissTextLoading();
			if (result == SMSSDK.RESULT_COMPLETE) {
				if (event == SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE) {
					// 验证成功
					LoginCheckAccessToken();
				} else if (event == SMSSDK.EVENT_GET_VERIFICATION_CODE) {
					// 验证码已发送
					showToast("验证码已经发送");
					startCount();
				} else if (event == SMSSDK.EVENT_GET_SUPPORTED_COUNTRIES) {
					showToast("获取国家列表成功");
				}
			} else {
				((Throwable) data).printStackTrace();
				// On a non-complete result, data is assumed to be a Throwable and its trace is
				// printed before the toast.
				showToast("服务器错误错误");
			}
		}
	};

	// 检测acccess过期
	public void LoginCheckAccessToken() {
		// The stored expiry defaults to 0, so on first use the token is always treated as expired
		// and fetched.
		if (System.currentTimeMillis() > PreferencesUtils.getLong(
				getApplicationContext(),
				TBConstants.instance().ACCESSTOKEN_EXPERISE, 0)) {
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
								AccessToken accesstoken = JSON
										.parseObject((msg.toString()),
												AccessToken.class);

								if (accesstoken != null) {
									PreferencesUtils.putString(
											getApplicationContext(),
											TBConstants.instance().ACCESSTOKEN,
											accesstoken.getAccess_token());

									// The expiry is stored 200 ms early. For example, with
									// expires_in 7200 and now T, it is T + 7,200,000 − 200 = T +
									// 7,199,800 ms.
									PreferencesUtils
											.putLong(
													getApplicationContext(),
													TBConstants
															.instance()
															.ACCESSTOKEN_EXPERISE,
													System.currentTimeMillis()
															+ accesstoken.getExpires_in()
															* 1000L - 200L);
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
		} else {
			// With a valid token, only the first four calls continue to the device check. Later
			// calls do nothing until a new activity instance is created.
			if (requestCount < 4) {
				requestCount++;
				LoginCheckDeviceID();
			}

		}
	}

	// 检测设备号ID
	public void LoginCheckDeviceID() {

		// 如果为空
		if (!StringUtils.isNotEmpty(PreferencesUtils.getString(
				getApplicationContext(), TBConstants.instance().DEVICEID, ""))) {
			// A device ID is fetched only when none is cached, and the fetch sends the cached
			// access token with the phone details.
			showToast("获取设备ID中");
			// 获取设备标示
			uriBody = new RequestUriBody();
			uriBody.addBodyParameter("access_token", PreferencesUtils
					.getString(getApplicationContext(), TBConstants.instance()
							.ACCESSTOKEN, ""));
			uriBody.addBodyParameter("deviceId",
					PhoneInfoUtils.getIMEI(RegisterActivity.this));
			uriBody.addBodyParameter("brandModel",
					PhoneInfoUtils.getBrandModel());
			uriBody.addBodyParameter("equipSystem",
					PhoneInfoUtils.getAndroidSys());
			uriBody.addBodyParameter("equipDesc",
					PhoneInfoUtils.getHadWareMsg());

			HttpDataGetUtil.getActivityPostData(this, uriBody,
					R.string.url_getEquId, httpHandle, false,
					new ResultRecall() {

						@Override
						public void resultSuccess(Object msg) {
							if (StringUtils.isNotEmpty(msg.toString())) {
								DeviceID device = JSON.parseObject(
										(msg.toString()), DeviceID.class);
								PreferencesUtils.putString(
										getApplicationContext(),
										TBConstants.instance().DEVICEID,
										device.getEquip_uuid());
								// Success only caches the ID, so the user must press again. The
								// next call then finds the ID and reaches doRegister.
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
			doRegister();
		}

	}

	// 注册
	public void doRegister() {
		uriBody = new RequestUriBody();
		uriBody.addBodyParameter("access_token", PreferencesUtils.getString(
				getApplicationContext(), TBConstants.instance().ACCESSTOKEN, ""));
		uriBody.addBodyParameter("equip_uuid", PreferencesUtils.getString(
				getApplicationContext(), TBConstants.instance().DEVICEID, ""));
		// Phone and code go in the query string. The token, device ID and password hash go in the
		// body.
		uriBody.addQueryStringParameter("mobilePhone", register_edt_pnum
				.getText().toString());
		// Only the MD5 hash of the password is sent, never the plain text.
		uriBody.addBodyParameter(
				"passMD5", Md5Utils.getMD5String(register_edt_password.getText().toString()));
		uriBody.addQueryStringParameter("code",
				register_edt_vcode.getEditableText().toString());

		HttpDataGetUtil.getActivityPostData(this, uriBody,
				R.string.url_Register, httpHandle, true, new ResultRecall() {

					@Override
					public void resultSuccess(Object msg) {
						showToast("注册成功");
						back();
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

	// 用来倒计时
	private class LeftCount extends CountDownTimer {

		public LeftCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			// Resetting SMSTIME to 0 tells leftStartCount that no countdown is pending.
			PreferencesUtils.putLong(getApplicationContext(),
					TBConstants.instance().SMSTIME, 0);
			// 倒计时结束 可以继续请求
			register_btn_vcode.setBackgroundResource(R.drawable.tb_yellow_btn_bg);
			register_btn_vcode.setClickable(true);
			register_btn_vcode.setText("获取验证码");
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// 重新发送 （xx）
			long time = millisUntilFinished / 1000;
			// The remaining time is saved on every 100 ms tick, so a reopened screen resumes from
			// the last saved value. Integer division shows 59,950 ms as 59.
			PreferencesUtils.putLong(getApplicationContext(),
					TBConstants.instance().SMSTIME, millisUntilFinished);
			register_btn_vcode.setText("重新发送（" + time + "）");
		}
	}

	// 倒计时开始
	public void startCount() {
		// 60000 is persisted before the timer starts, so SMSTIME is nonzero for the whole
		// countdown.
		PreferencesUtils.putLong(getApplicationContext(),
				TBConstants.instance().SMSTIME, 60000);
		register_btn_vcode.setClickable(false);
		register_btn_vcode.setBackgroundResource(R.drawable.tb_gray_btn_bg);
		tCount = new LeftCount(60000, 100);
		tCount.start();
	}

	// 取消倒计时
	public void stopCount() {
		if (tCount != null) {
			// cancel does not invoke onFinish, so SMSTIME keeps its last tick value and the
			// countdown resumes on the next visit.
			tCount.cancel();
			tCount = null;
		}
	}

	// 倒计时判断
	public void leftStartCount() {
		Long lefttime = PreferencesUtils.getLong(getApplicationContext(),
				TBConstants.instance().SMSTIME, 0);
		// Zero means either no countdown or a finished one, so the button stays enabled as laid
		// out.
		if (lefttime != 0) {
			register_btn_vcode.setClickable(false);
			register_btn_vcode.setBackgroundResource(R.drawable.tb_gray_btn_bg);
			tCount = new LeftCount(lefttime, 100);
			tCount.start();
		}

	}

	public void back() {
		// Stopping first keeps the timer from updating this activity's button after it is
		// finished.
		stopCount();
		TBApplication.getInstance().toFinish(this.getClass());
		AnimationUtil.backActivity(RegisterActivity.this);
	}

	@Override
	public void onBackPressed() {
		back();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		stopCount();
		// All event handlers are removed, not just eh.
		SMSSDK.unregisterAllEventHandler();
	}

}
