/*
 * Lets the user type feedback and send it. The title bar's right text button posts the edit box's
 * content with the stored tokens to the feedback endpoint. On success it shows a toast and closes
 * the screen, and empty input is rejected with a toast before any request is made.
 */
package com.lanbevel.tbandroid;

import android.view.View;
import android.widget.EditText;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lanbevel.application.TBApplication;
import com.lanbevel.entity.RequestUriBody;
import com.lanbevel.recall.ResultRecall;
import com.lanbevel.utils.AnimationUtil;
import com.lanbevel.utils.HttpDataGetUtil;
import com.lanbevel.utils.StringUtils;
import com.lanbevel.utils.TBTokenUtils;
import com.lanbevel.utils.UnauthorizedUtils;
import com.lanbevel.view.TitleBarView;

public class UserFeedbackActivity extends BaseActivity {
	private TitleBarView titleBarView;

	@ViewInject(R.id.feedback_edit)
	private EditText feedback_edit;
	private HttpHandler<String> httpHandle;
	private RequestUriBody uriBody;

	@Override
	public int getLayoutResource() {
		return R.layout.activity_user_feedback;
	}

	@Override
	public void initAfter() {
		TBApplication.getInstance().addActivity(this);
		ViewUtils.inject(this);
		doInitViews();
	}

	public void doInitViews() {
		initTitlebar();
	}

	public void initTitlebar() {
		titleBarView = getHeadbar();
		if (titleBarView != null) {
			titleBarView.setTitle("用户反馈");
			titleBarView.doBack(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					back();
				}
			});
		}

		titleBarView.setRightTvText("提交反馈");
		titleBarView.doRightTv(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				feedBackServer();
			}
		});
	}

	public void feedBackServer() {
		// The raw text is checked with StringUtils.isNotEmpty and, if it passes, is sent unchanged
		// as textContent.
		String content = feedback_edit.getText().toString();
		if (StringUtils.isNotEmpty(content)) {
			// A fresh body with access_token, equip_uuid and user_token is built for each
			// submission.
			uriBody = TBTokenUtils.getRequestUriBody(getApplicationContext());
			uriBody.addBodyParameter("textContent", content);

			HttpDataGetUtil.getActivityPostData(this, uriBody, R.string.url_sendFeedback, httpHandle,true, new ResultRecall() {
				@Override
				public void resultSuccess(Object msg) {
					showToast("发送反馈成功");
					// Success closes the screen through back(), the same path the back key and
					// title-bar back button take.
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

				@Override
				public void unauthorized(Object code) {
					super.unauthorized(code);
					// The unauthorized code is handed to UnauthorizedUtils together with this
					// activity.
					UnauthorizedUtils.handleActivityUnauthorized(code.toString(), UserFeedbackActivity.this);
				}
			});
		} else {
			showToast("反馈内容不能为空");
		}
	}

	public void back() {
		// The activity is first finished through the application's activity list by its class,
		// then the exit animation plays.
		TBApplication.getInstance().toFinish(getClass());
		AnimationUtil.backActivity(UserFeedbackActivity.this);
	}

	@Override
	public void onBackPressed() {
		back();
	}
}
