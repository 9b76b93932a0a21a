/*
 * Shows the detail of one subject. It reads the subject id from the launching intent, posts it
 * with the stored tokens to the subject-info endpoint, parses the JSON reply into a SubjectDetial
 * and lists it through TopicDetialAdapter. The title bar's right button shares the first list row
 * as a screenshot. If no screenshot path comes back, it shares the subject's header image instead.
 * Each TopicDetailEvent delivered to the subscriber method opens either the task-add or the
 * task-check screen.
 */
package com.lanbevel.tbandroid;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lanbevel.adapter.TopicDetialAdapter;
import com.lanbevel.application.TBApplication;
import com.lanbevel.entity.PictureHolder;
import com.lanbevel.entity.RequestUriBody;
import com.lanbevel.entity.SubjectDetial;
import com.lanbevel.event.TopicDetailEvent;
import com.lanbevel.recall.ResultRecall;
import com.lanbevel.setting.TBConstants;
import com.lanbevel.utils.AnimationUtil;
import com.lanbevel.utils.HttpDataGetUtil;
import com.lanbevel.utils.ScreenshotViewUtils;
import com.lanbevel.utils.StringUtils;
import com.lanbevel.utils.TBTokenUtils;
import com.lanbevel.utils.UnauthorizedUtils;
import com.lanbevel.view.TitleBarView;
import com.squareup.otto.Subscribe;

public class TopicDetialActivity extends BaseActivity {
	private TitleBarView titleBarView;
	private Intent intent;
	@ViewInject(R.id.dtopic_lv)
	private ListView mListView;

	private HttpHandler<String> httpHandle;
	/**
	 * Taken from the SUBJECT_ID extra and sent as-is in the request; it is 0 when the extra is
	 * absent.
	 */
	private int subjectId;
	private RequestUriBody uriBody;
	private TopicDetialAdapter detialAdapter;
	/**
	 * Null until a non-empty reply is parsed. The share button checks it, and doShare reads its
	 * title and header image id.
	 */
	private SubjectDetial subjectDetial;

	@Override
	public int getLayoutResource() {
		return R.layout.activity_topic_detial;
	}

	@Override
	public void initAfter() {
		TBApplication.getInstance().addActivity(this);
		// Fills mListView from its @ViewInject annotation; this must happen before the request's
		// success path calls initView.
		ViewUtils.inject(this);
		doInitViews();
	}

	public void doInitViews() {
		subjectId = getIntent().getIntExtra("SUBJECT_ID", 0);
		initTitlebar();
		getSubjectDetial();
	}

	public void initTitlebar() {
		titleBarView = getHeadbar();
		if (titleBarView != null) {
			titleBarView.setTitle("专题详情");
			titleBarView.doBack(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					back();
				}
			});

			titleBarView.setRightVisiable();
			titleBarView.setRigthBackground(R.drawable.share_deep_icon);
			titleBarView.squarRight();
			titleBarView.doRight(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Sharing needs both the parsed detail and at least one row; otherwise a toast
					// says there is nothing to share.
					if (subjectDetial != null && detialAdapter != null && detialAdapter.getCount() > 0) {
						// The first list item holds the view that is captured for sharing
						View firstRow = detialAdapter.getView(0, null, null);
						PictureHolder holder = (PictureHolder) firstRow.getTag();
						doShare(holder.share);
					} else {
						showToast("没有分享对象");
					}
				}
			});
		}
	}

	public void getSubjectDetial() {
		// Every request starts from a fresh body already holding access_token, equip_uuid and
		// user_token, and the subject id is added to it.
		uriBody = TBTokenUtils.getRequestUriBody(getApplicationContext());
		uriBody.addBodyParameter("subjectId", subjectId);

		HttpDataGetUtil.getActivityPostData(this, uriBody, R.string.url_getSubjectInfo, httpHandle, true,
				new ResultRecall() {
					@Override
					public void resultSuccess(Object msg) {
						// An empty reply leaves subjectDetial null, so the list gets no adapter
						// and the share button only shows its toast.
						if (StringUtils.isNotEmpty(msg.toString())) {
							subjectDetial = JSON.parseObject(msg.toString(), SubjectDetial.class);
							initView();
						} else {
							showToast("返回数据为空");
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
						// The unauthorized code is handed to UnauthorizedUtils together with this
						// activity.
						UnauthorizedUtils.handleActivityUnauthorized(code.toString(), TopicDetialActivity.this);
					}
				});
	}

	public void initView() {
		// Each successful load builds a new adapter and replaces any earlier one on the list.
		detialAdapter = new TopicDetialAdapter(subjectDetial, this);
		mListView.setAdapter(detialAdapter);
	}

	public void doShare(View shareView) {

		ShareSDK.initSDK(this);
		OnekeyShare onekeyShare = new OnekeyShare();
		onekeyShare.disableSSOWhenAuthorize();
		onekeyShare.setSilent(false);

		// Prefer a screenshot of the view; fall back to the subject's header image
		String sharePath = ScreenshotViewUtils.SaveShotCustomViewSafe(shareView);
		if (StringUtils.isNotEmpty(sharePath)) {
			onekeyShare.setImagePath(sharePath);
		} else {
			// The header image URL is the IMG7NIUYUN prefix followed by the subject's file id.
			onekeyShare.setImageUrl(TBConstants.IMG7NIUYUN + subjectDetial.getHeadimgFileId());
		}

		onekeyShare.setUrl("http://growth-app.example/");
		onekeyShare.setTitle("示例应用");
		onekeyShare.setTitleUrl("http://growth-app.example/");
		onekeyShare.setSite("示例应用");
		onekeyShare.setSiteUrl("http://growth-app.example/");
		// The subject title is wrapped in # signs ahead of a fixed promotional line.
		onekeyShare.setText("#" + subjectDetial.getTitle()
				+ "# 2~12岁家庭教育必备神器。@示例应用http://growth-app.example/");

		onekeyShare.show(this);
	}

	@Subscribe
	public void clickTopicDetial(TopicDetailEvent event) {
		// A taskStatus of 0 opens TaskAddActivity keyed by target id; any other status opens
		// TaskCheckActivity keyed by task id.
		if (event.getSubjectItem().getTaskStatus() == 0) {
			intent = new Intent(getApplicationContext(), TaskAddActivity.class);
			// superCategoryId maps to TaskType as follows: 1 gives 0, 2 gives 1, and anything else
			// gives 2. The same mapping is used in both branches.
			if (event.getSubjectItem().getSuperCategoryId() == 1) {
				intent.putExtra(TBConstants.instance().TaskType, 0);
			} else if (event.getSubjectItem().getSuperCategoryId() == 2) {
				intent.putExtra(TBConstants.instance().TaskType, 1);
			} else {
				intent.putExtra(TBConstants.instance().TaskType, 2);
			}
			intent.putExtra(TBConstants.instance().TargetId, event.getSubjectItem().getTargetId());
			AnimationUtil.startActivity(TopicDetialActivity.this, intent);
		} else {
			intent = new Intent(getApplicationContext(), TaskCheckActivity.class);
			if (event.getSubjectItem().getSuperCategoryId() == 1) {
				intent.putExtra(TBConstants.instance().TaskType, 0);
			} else if (event.getSubjectItem().getSuperCategoryId() == 2) {
				intent.putExtra(TBConstants.instance().TaskType, 1);
			} else {
				intent.putExtra(TBConstants.instance().TaskType, 2);
			}
			// The task id is sent as a String, made by appending an empty string, while the target
			// id above keeps its own type.
			intent.putExtra(TBConstants.instance().TaskId, event.getSubjectItem().getTaskId() + "");
			AnimationUtil.startActivity(TopicDetialActivity.this, intent);
		}
	}

	public void back() {
		// The activity is first finished through the application's activity list by its class,
		// then the exit animation plays.
		TBApplication.getInstance().toFinish(getClass());
		AnimationUtil.backActivity(TopicDetialActivity.this);
	}

	/**
	 * Routes the hardware back key through back(), so the same finish and animation apply.
	 */
	@Override
	public void onBackPressed() {
		back();
	}
}
