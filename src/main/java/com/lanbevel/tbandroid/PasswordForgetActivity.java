/*
 * Resets a forgotten password by using an SMS code and a chain of server requests. The code button
 * checks the phone number and asks SMSSDK for a code; SMSSDK callbacks reach eh, which forwards
 * them as Messages to handler, and a success starts a 60-second LeftCount whose remaining time is
 * saved in preferences so that reopening the screen resumes it. The submit button checks phone,
 * code and new password, then runs LoginCheckAccessToken, LoginCheckDeviceID and resetPassword in
 * that order, each step fetching and caching what the next one needs. uriBody is rebuilt for each
 * request.
 */
package com.lanbevel.tbandroid;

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

public class PasswordForgetActivity extends BaseActivity {

	private TitleBarView titleBarView;
	/**
	 * Result of the latest VerifyPatermUtil check: "B" holds whether the input passed and "R" the
	 * message to show when it did not.
	 */
	private Map<String, Object> checkMap;
	private HttpHandler<String> httpHandle;
	private RequestUriBody uriBody;
	/**
	 * Running countdown for the code button, or null when none is active.
	 */
	private LeftCount tCount;

	@ViewInject(R.id.psdforget_btn_vcode)
	private Button psdforget_btn_vcode;
	@ViewInject(R.id.psdforget_edt_newpsd)
	private EditText psdforget_edt_newpsd;
	@ViewInject(R.id.psdforget_edt_phnum)
	private EditText psdforget_edt_phnum;
	@ViewInject(R.id.psdforget_edt_vcode)
	private EditText psdforget_edt_vcode;

	/**
	 * Counts submissions that reuse a still-valid access token.
	 */
	private int requestCount;

	@Override
	public int getLayoutResource() {
		return R.layout.activity_password_forget;
	}

	@Override
	public void initAfter() {
		TBApplication.getInstance().addActivity(this);
		ViewUtils.inject(this);
		initViews();
	}

	public void initViews() {
		initTitlebar();
		// Registers eh with SMSSDK; onDestroy unregisters all handlers again.
		registerSMS();
		// Resumes a countdown left over from an earlier visit to this screen.
		leftStartCount();
	}

	public void initTitlebar() {
		titleBarView = getHeadbar();
		if (titleBarView != null) {
			titleBarView.setTitle("找回密码");
			titleBarView.doBack(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					back();
				}
			});
		}
	}

	public void registerSMS() {
		SMSSDK.initSDK(this, TBConstants.instance().MOB_APP_KEY, TBConstants.instance().MOB_APP_SECRET);
		SMSSDK.registerEventHandler(eh);
	}

	@OnClick(R.id.psdforget_btn)
	public void doPasswordReFound(View view) {
		doMsgCheck();
	}

	public void doMsgCheck() {
		// Checks phone number, then SMS code, then new password, stopping at the first failure and
		// showing its "R" message; the request chain starts only when all three pass.
		checkMap = VerifyPatermUtil.verifyMobileNO(psdforget_edt_phnum.getEditableText().toString());
		if ((Boolean) checkMap.get("B")) {
			checkMap = VerifyPatermUtil.verifyMoileCode(psdforget_edt_vcode.getText().toString());
			if ((Boolean) checkMap.get("B")) {
				checkMap = VerifyPatermUtil.verifyPassword(psdforget_edt_newpsd.getText().toString());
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
	 * 首先判断AccessToken
	 */
	public void LoginCheckAccessToken() {
		// A stored expiry of 0, or no stored expiry, counts as expired, so the first run always
		// fetches a token.
		if (System.currentTimeMillis() > PreferencesUtils.getLong(getApplicationContext(),
				TBConstants.instance().ACCESSTOKEN_EXPERISE, 0L)) {
			uriBody = new RequestUriBody();
			uriBody.addBodyParameter("appId", 108);
			uriBody.addBodyParameter("appSecret", "YOUR_APP_SECRET");
			HttpDataGetUtil.getActivityPostData(this, uriBody, R.string.url_getAccess_token, httpHandle, false,
					new ResultRecall() {

						@Override
						public void resultSuccess(Object msg) {
							if (StringUtils.isNotEmpty(msg.toString())) {
								AccessToken token = JSON.parseObject(msg.toString(), AccessToken.class);
								if (token != null) {
									PreferencesUtils.putString(getApplicationContext(),
											TBConstants.instance().ACCESSTOKEN, token.getAccess_token());
									PreferencesUtils.putLong(getApplicationContext(),
											TBConstants.instance().ACCESSTOKEN_EXPERISE,
											System.currentTimeMillis() + token.getExpires_in() * 1000L - 200L);
									// The device-ID step continues only after a token has been
									// saved, because its request sends that token.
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
			// After five submissions with a still-valid token, further submissions do nothing
			// until the token expires and a new one is fetched.
			if (requestCount < 5) {
				requestCount += 1;
				LoginCheckDeviceID();
			}
		}
	}

	public void LoginCheckDeviceID() {
		// A cached device ID lets the reset request go out straight away.
		if (StringUtils
				.isNotEmpty(PreferencesUtils.getString(getApplicationContext(), TBConstants.instance().DEVICEID, ""))) {
			resetPassword();
		} else {
			showToast("获取设备ID中");
			uriBody = new RequestUriBody();
			uriBody.addBodyParameter("access_token",
					PreferencesUtils.getString(getApplicationContext(), TBConstants.instance().ACCESSTOKEN, ""));
			// The device ID request sends the IMEI and hardware description, and the server
			// answers with an equip_uuid that later requests send.
			uriBody.addBodyParameter("deviceId", PhoneInfoUtils.getIMEI(this));
			uriBody.addBodyParameter("brandModel", PhoneInfoUtils.getBrandModel());
			uriBody.addBodyParameter("equipSystem", PhoneInfoUtils.getAndroidSys());
			uriBody.addBodyParameter("equipDesc", PhoneInfoUtils.getHadWareMsg());
			HttpDataGetUtil.getActivityPostData(this, uriBody, R.string.url_getEquId, httpHandle, false,
					new ResultRecall() {

						@Override
						public void resultSuccess(Object msg) {
							if (StringUtils.isNotEmpty(msg.toString())) {
								DeviceID deviceID = JSON.parseObject(msg.toString(), DeviceID.class);
								PreferencesUtils.putString(getApplicationContext(), TBConstants.instance().DEVICEID,
										deviceID.getEquip_uuid());
								// Having saved the device ID, the reset is not sent here; the user
								// must submit again, which then finds the cached ID.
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
		}
	}

	public void resetPassword() {
		uriBody = new RequestUriBody();
		uriBody.addBodyParameter("access_token",
				PreferencesUtils.getString(getApplicationContext(), TBConstants.instance().ACCESSTOKEN, ""));
		uriBody.addBodyParameter("equip_uuid",
				PreferencesUtils.getString(getApplicationContext(), TBConstants.instance().DEVICEID, ""));
		// Phone number and SMS code go in the query string, while token, device ID and password go
		// in the body.
		uriBody.addQueryStringParameter("mobilePhone", psdforget_edt_phnum.getText().toString());
		// Only the MD5 hash of the new password is sent.
		uriBody.addBodyParameter("newPassword", Md5Utils.getMD5String(psdforget_edt_newpsd.getText().toString()));
		uriBody.addQueryStringParameter("code", psdforget_edt_vcode.getEditableText().toString());
		HttpDataGetUtil.getActivityPostData(this, uriBody, R.string.url_Password_Refound, httpHandle, true,
				new ResultRecall() {

					@Override
					public void resultSuccess(Object msg) {
						showToast("重置密码成功");
						// A successful reset closes this screen.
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

	@OnClick(R.id.psdforget_btn_vcode)
	public void sendMessage(View view) {
		checkMap = VerifyPatermUtil.verifyMobileNO(psdforget_edt_phnum.getEditableText().toString());
		if ((Boolean) checkMap.get("B")) {
			// 可以请求发送验证码
			showTextLoading("请求发送验证码");
			// Asks SMSSDK to send a code to the number with country code 86; the outcome arrives
			// later through eh and handler.
			SMSSDK.getVerificationCode("86", psdforget_edt_phnum.getEditableText().toString());
		} else {
			showToast(checkMap.get("R").toString());
		}
	}

	/**
	 * Receives SMSSDK events as Messages: arg1 is the event, arg2 the result, obj the data, and on
	 * a failed result obj is cast to Throwable.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			int event = msg.arg1;
			int result = msg.arg2;
			Object data = msg.obj;
			// Hides the loading text started in sendMessage, whatever the event and result.
			dismissTextLoading();
			if (result == SMSSDK.RESULT_COMPLETE) {
				// 事件 3（提交验证码）在此不处理
				if (event != SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE) {
					if (event == SMSSDK.EVENT_GET_VERIFICATION_CODE) {
						showToast("验证码已经发送");
						// Starting the countdown only after a confirmed send keeps the button
						// usable if the request fails.
						startCount();
					} else if (event == SMSSDK.EVENT_GET_SUPPORTED_COUNTRIES) {// 返回支持发送验证码的国家列表
						showToast("获取国家列表成功");
					}
				}
			} else {
				((Throwable) data).printStackTrace();
				showToast("Mob短信错误");
			}
		}
	};
	/**
	 * Only packs SMSSDK's event, result and data into a Message and hands it to handler, which
	 * runs on the thread that created this activity.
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

	public void startCount() {
		// Saves the full 60,000 ms first, so the countdown is remembered even before the first
		// tick.
		PreferencesUtils.putLong(getApplicationContext(), TBConstants.instance().SMSTIME, 60000L);
		psdforget_btn_vcode.setClickable(false);
		psdforget_btn_vcode.setBackgroundResource(R.drawable.tb_gray_btn_bg);
		// Ticks every 100 ms, so the saved time trails the real remaining time by at most 100 ms.
		tCount = new LeftCount(60000L, 100L);
		tCount.start();
	}

	public void leftStartCount() {
		Long lefttime = PreferencesUtils.getLong(getApplicationContext(), TBConstants.instance().SMSTIME, 0L);
		// A stored value of 0 means no countdown is pending; any other value restarts the timer
		// from that many milliseconds.
		if (lefttime != 0L) {
			psdforget_btn_vcode.setClickable(false);
			psdforget_btn_vcode.setBackgroundResource(R.drawable.tb_gray_btn_bg);
			tCount = new LeftCount(lefttime, 100L);
			tCount.start();
		}
	}

	public void stopCount() {
		if (tCount != null) {
			tCount.cancel();
			tCount = null;
		}
	}

	private class LeftCount extends CountDownTimer {
		public LeftCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			// Clearing the stored time stops leftStartCount from restarting the countdown on the
			// next visit.
			PreferencesUtils.putLong(getApplicationContext(), TBConstants.instance().SMSTIME, 0L);
			psdforget_btn_vcode.setBackgroundResource(R.drawable.tb_yellow_btn_bg);
			psdforget_btn_vcode.setClickable(true);
			psdforget_btn_vcode.setText("获取验证码");
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Whole seconds, rounded down: 45,900 ms shows as 45.
			long seconds = millisUntilFinished / 1000L;// 转换成秒
			// Saving on every tick lets a reopened screen resume from the last stored value.
			PreferencesUtils.putLong(getApplicationContext(), TBConstants.instance().SMSTIME, millisUntilFinished);
			psdforget_btn_vcode.setText("重新发送（" + seconds + "）");

		}

	}

	public void back() {
		// Finishes this activity through TBApplication, which also tracks it since initAfter, then
		// plays the back transition.
		TBApplication.getInstance().toFinish(getClass());
		AnimationUtil.backActivity(this);
	}

	@Override
	public void onBackPressed() {
		back();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels the timer so it stops touching the button and preferences; the last saved
		// remaining time stays stored for the next visit.
		stopCount();
		SMSSDK.unregisterAllEventHandler();
	}
}
