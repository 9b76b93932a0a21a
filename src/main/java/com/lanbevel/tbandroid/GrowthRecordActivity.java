/*
 * Shows a paged list of a child's completed-task records with pull-down refresh and pull-up
 * paging. On start it shows the first page cached under "GrowthNoteListInfo" and then refreshes.
 * Each reply either replaces the list and the cache (refresh) or is appended (paging), and
 * showList rebuilds the adapter over the one shared records list. A record is shared through
 * ShareSDK when a GrowthRecordEvent arrives on the bus that BaseActivity registers.
 */
package com.lanbevel.tbandroid;

import android.text.format.DateUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lanbevel.adapter.GrowthRecordAdapter;
import com.lanbevel.application.TBApplication;
import com.lanbevel.entity.ChildrenArrayInfo;
import com.lanbevel.entity.GrowthNoteListInfo;
import com.lanbevel.entity.GrowthRecordsEntity;
import com.lanbevel.entity.RequestUriBody;
import com.lanbevel.event.GrowthRecordEvent;
import com.lanbevel.recall.ResultRecall;
import com.lanbevel.setting.CacheSetting;
import com.lanbevel.utils.AnimationUtil;
import com.lanbevel.utils.HttpDataGetUtil;
import com.lanbevel.utils.StringUtils;
import com.lanbevel.utils.TBTokenUtils;
import com.lanbevel.utils.UnauthorizedUtils;
import com.lanbevel.view.TitleBarView;
import com.lanbevel.view.pulltorefresh.PullToRefreshBase;
import com.lanbevel.view.pulltorefresh.PullToRefreshListView;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

/**
 * 成长记录：孩子完成任务的记录时间线，下拉刷新、上拉加载，第一页缓存在 "GrowthNoteListInfo"
 */
public class GrowthRecordActivity extends BaseActivity {

	@ViewInject(R.id.growth_record_lv)
	private PullToRefreshListView mListView;
	@ViewInject(R.id.growth_record_null)
	private TextView growth_record_null;

	private TitleBarView titleBarView;
	private HttpHandler<String> httpHandle;
	private GrowthRecordAdapter grAdapter;
	/**
	 * The one list behind every adapter that showList builds; its size is also the startIndex of
	 * the next page.
	 */
	private List<GrowthRecordsEntity> records = new ArrayList<GrowthRecordsEntity>();
	/** 每页条数 */
	private int count = 30;

	@Override
	public int getLayoutResource() {
		return R.layout.activity_growth_record;
	}

	@Override
	public void initAfter() {
		TBApplication.getInstance().addActivity(this);
		// ViewUtils.inject fills the @ViewInject fields, so it must run before initTitlebar and
		// initListView touch mListView.
		ViewUtils.inject(this);
		initTitlebar();
		initListView();
	}

	public void initTitlebar() {
		titleBarView = getHeadbar();
		if (titleBarView != null) {
			titleBarView.setTitle("成长记录");
			titleBarView.doBack(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					back();
				}
			});
		}
	}

	public void initListView() {
		// BOTH enables the header, which reloads from the start, and the footer, which loads the
		// next page.
		mListView.setMode(PullToRefreshBase.Mode.BOTH);
		mListView.getLoadingLayoutProxy(true, false).setPullLabel("下拉刷新");
		mListView.getLoadingLayoutProxy(false, true).setPullLabel("上拉加载");
		mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(GrowthRecordActivity.this, System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("最后更新时间:" + label);
				getGrowthRecordList(true);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(GrowthRecordActivity.this, System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("最后更新时间:" + label);
				getGrowthRecordList(false);
			}
		});

		// 先显示缓存的第一页
		GrowthNoteListInfo info = (GrowthNoteListInfo) CacheSetting.instance().getAsObject("GrowthNoteListInfo");
		if (info != null && info.getGrowthRecords() != null) {
			records.addAll(info.getGrowthRecords());
		}
		showList();
		// With cached records the list is put into its refreshing state while the cache stays
		// visible; with an empty cache the first page is requested at once.
		if (records.size() > 0) {
			mListView.setRefreshing(true);
		} else {
			getGrowthRecordList(true);
		}
	}

	/**
	 * 适配器构造时按记录日期排序，所以数据变化后重建
	 */
	public void showList() {
		grAdapter = new GrowthRecordAdapter(this, records);
		mListView.setAdapter(grAdapter);
		growth_record_null.setVisibility(records.size() == 0 ? View.VISIBLE : View.GONE);
	}

	/**
	 * 获取成长记录
	 * @param refresh true：从头刷新  false：追加下一页
	 */
	public void getGrowthRecordList(final boolean refresh) {
		RequestUriBody uriBody = TBTokenUtils.getRequestUriBody(getApplicationContext());
		// Paging is by offset: after 30 records are loaded, the next request asks for startIndex
		// 30 and count 30, while a refresh always starts at 0.
		uriBody.addBodyParameter("startIndex", refresh ? 0 : records.size());
		uriBody.addBodyParameter("count", count);
		HttpDataGetUtil.getActivityPostData(this, uriBody, R.string.url_getGrowthRecordList, httpHandle, false, new ResultRecall() {

			@Override
			public void resultSuccess(Object msg) {
				// The pull indicator is reset before parsing so that it stops even when the reply
				// is empty or unusable.
				mListView.onRefreshComplete();
				GrowthNoteListInfo info = null;
				if (StringUtils.isNotEmpty(msg.toString())) {
					info = JSON.parseObject(msg.toString(), GrowthNoteListInfo.class);
				}
				if (info == null || info.getGrowthRecords() == null) {
					showToast("返回数据为空");
					return;
				}
				// The size is taken before the list changes so a page load can select the first
				// new record; for example, 30 records plus a page of 30 moves the selection to row
				// 30.
				int oldSize = records.size();
				if (refresh) {
					records.clear();
					// Only a refresh writes the cache, so it always holds the latest first page
					// and never appended pages.
					CacheSetting.instance().put("GrowthNoteListInfo", info);
				} else if (info.getGrowthRecords().size() == 0) {
					showToast("没有更多记录了");
				}
				records.addAll(info.getGrowthRecords());
				// Rebuilding also updates the empty view for the new size.
				showList();
				if (!refresh) {
					mListView.getRefreshableView().setSelection(oldSize);
				}
			}

			@Override
			public void requestFailed(Object msg) {
				super.requestFailed(msg);
				// Every failure path also ends the pull indicator; otherwise the list would stay
				// in its refreshing state.
				mListView.onRefreshComplete();
				showToast(msg.toString());
			}

			@Override
			public void resultFailed(Object code, Object msg) {
				super.resultFailed(code, msg);
				mListView.onRefreshComplete();
				showToast(msg.toString());
			}

			@Override
			public void unauthorized(Object code) {
				super.unauthorized(code);
				mListView.onRefreshComplete();
				UnauthorizedUtils.handleActivityUnauthorized(code.toString(), GrowthRecordActivity.this);
			}
		});
	}

	/**
	 * 分享一条成长记录
	 */
	@Subscribe
	public void doShare(GrowthRecordEvent event) {
		// Events whose position is past the end of records are ignored, for example one posted
		// before a refresh shrank the list.
		if (event == null || event.getPostion() >= records.size()) {
			return;
		}
		GrowthRecordsEntity record = records.get(event.getPostion());
		String cName = "宝贝";
		// The child's name comes from the cached "ChildrenArrayInfo"; without it the share text
		// uses the default name.
		ChildrenArrayInfo info = (ChildrenArrayInfo) CacheSetting.instance().getAsObject("ChildrenArrayInfo");
		if (info != null && StringUtils.isNotEmpty(info.getBabyName())) {
			cName = info.getBabyName();
		}
		// The SDK is initialised on each share, before the OnekeyShare dialog is built.
		ShareSDK.initSDK(this);
		OnekeyShare oks = new OnekeyShare();
		// 关闭sso授权
		oks.disableSSOWhenAuthorize();
		oks.setSilent(false);
		oks.setUrl("http://growth-app.example/");
		oks.setTitle("成长优化大师");
		oks.setTitleUrl("http://growth-app.example/");
		oks.setSite("成长优化大师");
		oks.setSiteUrl("http://growth-app.example/");
		// The text joins the child name, task name and coin total, plus the record's own text when
		// it has any.
		oks.setText("#宝贝成长记录#" + cName + "完成了任务 " + record.getTaskName() + "，获得了" + record.getGoldTotal()
				+ "个成长币！" + (StringUtils.isNotEmpty(record.getTextContent()) ? record.getTextContent() : "")
				+ " 2~12岁家庭教育必备神器。@成长优化大师 http://growth-app.example/");
		// 启动分享GUI
		oks.show(this);
	}

	public void back() {
		// backActivity sets the slide transition, so it runs right after toFinish(getClass()).
		TBApplication.getInstance().toFinish(getClass());
		AnimationUtil.backActivity(this);
	}

	@Override
	public void onBackPressed() {
		// System back takes the same path as the title bar's back button.
		back();
	}
}
