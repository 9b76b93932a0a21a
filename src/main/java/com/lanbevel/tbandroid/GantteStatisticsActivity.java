/*
 * Loads the task Gantt chart data with a token-bearing POST and parses the JSON reply into a
 * TaskGantte. When both the start and end dates are present, it builds one Dayinfo column per day
 * and hands the object to GantteView. Until then, or if either date is missing, the empty text
 * stays visible. Buttons open the total statistics screen, open a text-only share sheet, or go
 * back, and the back key closes the screen the same way.
 */
package com.lanbevel.tbandroid;

import android.content.Intent;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lanbevel.application.TBApplication;
import com.lanbevel.entity.Dayinfo;
import com.lanbevel.entity.RequestUriBody;
import com.lanbevel.entity.TaskAttribute;
import com.lanbevel.entity.TaskGantte;
import com.lanbevel.recall.ResultRecall;
import com.lanbevel.utils.AnimationUtil;
import com.lanbevel.utils.HttpDataGetUtil;
import com.lanbevel.utils.StringUtils;
import com.lanbevel.utils.TBTokenUtils;
import com.lanbevel.utils.TimeCalculateUtils;
import com.lanbevel.utils.UnauthorizedUtils;
import com.lanbevel.view.GantteView;
import com.lanbevel.view.TitleBarView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class GantteStatisticsActivity extends BaseActivity {
	private Intent intent;
	@ViewInject(R.id.gantteView)
	private GantteView gantteView;
	@ViewInject(R.id.gantteempty)
	private TextView gantteempty;
	private Calendar currentCal;
	private TaskGantte taskGantte;
	private Calendar calendar;
	private Dayinfo dayinfo;
	private List<Dayinfo> ldate;
	private RequestUriBody uriBody;
	private HttpHandler<String> httpHandle;
	private TitleBarView titleBarView;

	@Override
	public int getLayoutResource() {
		return R.layout.activity_gantt_statistics;
	}

	@Override
	public void doSomeFeature() {
		super.doSomeFeature();
	}

	@Override
	public void initAfter() {
		TBApplication.getInstance().addActivity(this);
		ViewUtils.inject(this);
		doInitViews();

	}

	public void doInitViews() {

		getGantteData();

		gantteView.setOnItemClassClickListener(new GantteView.OnItemClassClickListener() {

			@Override
			public void onClick(TaskAttribute taskAttribute) {

			}
		});

	}

	/**
	 * The empty view stays when a date is missing. In that case no data source is set.
	 */
	public void initGantteData() {
		// Needs a parsed object and both dates; only then is the empty text hidden and the chart
		// shown.
		if (taskGantte != null && StringUtils.isNotEmpty(taskGantte.getStartDate()) && StringUtils.isNotEmpty(taskGantte.getEndDate())) {
			gantteempty.setVisibility(View.GONE);
			gantteView.setVisibility(View.VISIBLE);
			// 需要展现的日期列表
			calendar = Calendar.getInstance(Locale.CHINA);
			// dayCount is the number of columns. If it is 0 or negative, ldate stays empty.
			int dayCount = TimeCalculateUtils.getBetweenDay(taskGantte.getStartDate(), taskGantte.getEndDate());
			// Columns start at the start date and move forward one day each.
			calendar.setTimeInMillis(TimeCalculateUtils.getTime(taskGantte.getStartDate()));
			ldate = new ArrayList<>();
			for (int i = 0; i < dayCount; i++) {
				dayinfo = new Dayinfo();
				dayinfo.setMonthDay(TBApplication.getInstance().DateMDFormat.format(calendar.getTime()));
				// Only January 1st columns get showYear and the year string: a range starting
				// 12-30 with four columns yields 12-30, 12-31, 01-01 (with the new year) and
				// 01-02.
				if (calendar.get(Calendar.MONTH) == 0 && calendar.get(Calendar.DAY_OF_MONTH) == 1) {
					dayinfo.setShowYear(true);
					dayinfo.setYear(calendar.get(Calendar.YEAR) + "");
				}

				// DateUtils.isToday checks against the device clock, and since the columns are
				// distinct days at most one is flagged.
				if (DateUtils.isToday(calendar.getTimeInMillis())) {
					dayinfo.setCurrentDay(true);
				}

				ldate.add(dayinfo);
				// Calendar is lenient by default, so day 32 rolls into the next month or year and
				// the loop keeps working across month ends.
				calendar.set(Calendar.DAY_OF_MONTH, calendar.get(Calendar.DAY_OF_MONTH) + 1);
			}
			taskGantte.setLdate(ldate);

			gantteView.setGantteDataSource(taskGantte);
		}
	}

	public void getGantteData() {
		// The body is built from the application context; httpHandle and a loading message are
		// passed through to the helper.
		uriBody = TBTokenUtils.getRequestUriBody(getApplicationContext());
		HttpDataGetUtil.getActivityPostData(this, uriBody, R.string.url_getGanttChartList, httpHandle, "请求甘特图数据", new ResultRecall() {
			@Override
			public void resultSuccess(Object msg) {
				// An empty reply is treated as a server failure; a non-empty one is parsed by
				// fastjson and drawn at once.
				if (StringUtils.isNotEmpty(msg.toString())) {
					taskGantte = JSON.parseObject(msg.toString(), TaskGantte.class);
					initGantteData();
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

			@Override
			public void unauthorized(Object code) {
				super.unauthorized(code);
				UnauthorizedUtils.handleActivityUnauthorized(code.toString(), GantteStatisticsActivity.this);
			}
		});
	}

	@OnClick(R.id.initStatistic)
	public void toStatisticActivity(View v) {
		intent = new Intent(getApplicationContext(), TotalStatisticActivity.class);
		AnimationUtil.startActivity(this, intent);
	}

	/***
	 * 分享数据
	 * 
	 * @param v
	 */
	@OnClick(R.id.initShare)
	public void doshare(View v) {

		// Same share setup as elsewhere, but with no image and a fixed text.
		ShareSDK.initSDK(this);
		OnekeyShare oks = new OnekeyShare();
		oks.disableSSOWhenAuthorize();

		oks.setSilent(false);

		oks.setUrl("http://app.example/");
		oks.setTitle("童趣乐园");
		oks.setTitleUrl("http://app.example/");
		oks.setSite("童趣乐园");
		oks.setSiteUrl("http://app.example/");

		oks.setText("快来看看宝贝全部的任务情况统计吧！2~12岁家庭教育必备神器。@童趣乐园http://app.example/");

		oks.show(this);

	}

	@OnClick(R.id.initBack)
	public void initBack(View v) {
		back();
	}

	/**
	 * Removes this activity through the application's activity list and plays the back transition;
	 * the back button and the back key both end here.
	 */
	public void back() {
		TBApplication.getInstance().toFinish(getClass());
		AnimationUtil.backActivity(this);
	}

	@Override
	public void onBackPressed() {
		back();
	}

}
