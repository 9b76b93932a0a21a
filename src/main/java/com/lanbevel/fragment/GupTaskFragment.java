/*
 * Shows the task list for one day in a pull-to-refresh list, with arrows that step the displayed
 * day back or forward. doInitViews fills the reference dates and today's label, wires the refresh
 * listener, loads cached tasks and shows the tips screen once. The displayed day lives in cal and
 * as a full date string in the tag of gupt_date; the refresh listener reads that tag to request
 * the tasks for the day. Responses replace the categories of the gupTask object the adapter holds
 * and are cached. Bus events open a task's check screen or reload the list after a task is added.
 */
package com.lanbevel.fragment;

import android.content.Intent;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lanbevel.adapter.GupTaskAdapter;
import com.lanbevel.application.TBApplication;
import com.lanbevel.entity.GupTaskCategorys;
import com.lanbevel.entity.RequestUriBody;
import com.lanbevel.entity.YestodayTomarrow;
import com.lanbevel.event.GrowupTaskEvent;
import com.lanbevel.event.TaskAddDownEvent;
import com.lanbevel.recall.ResultRecall;
import com.lanbevel.setting.CacheSetting;
import com.lanbevel.setting.TBConstants;
import com.lanbevel.tbandroid.R;
import com.lanbevel.tbandroid.TaskAddActivity;
import com.lanbevel.tbandroid.TaskCheckActivity;
import com.lanbevel.tbandroid.TipsActivity;
import com.lanbevel.utils.AnimationUtil;
import com.lanbevel.utils.DisplayUtil;
import com.lanbevel.utils.HttpDataGetUtil;
import com.lanbevel.utils.PreferencesUtils;
import com.lanbevel.utils.StringUtils;
import com.lanbevel.utils.TBTokenUtils;
import com.lanbevel.utils.UnauthorizedUtils;
import com.lanbevel.view.floatingactionbutton.FloatingActionButton;
import com.lanbevel.view.pulltorefresh.PullToRefreshBase;
import com.lanbevel.view.pulltorefresh.PullToRefreshListView;
import com.lanbevel.view.showcaseview.ShowcaseView;
import com.lanbevel.view.showcaseview.targets.Target;
import com.lanbevel.view.showcaseview.targets.ViewTarget;
import com.squareup.otto.Subscribe;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 启蒙任务Fragment
 */
public class GupTaskFragment extends BaseFragment {

	@ViewInject(R.id.gupt_plv)
	private PullToRefreshListView gupt_plv;

	/**
	 * View Lead
	 */
	private ShowcaseView showcaseView;

	@ViewInject(R.id.gupt_tasknew)
	private FloatingActionButton gupt_tasknew;

	/**
	 * Listview
	 */
	private ListView listView;
	/**
	 * GupTask 封装类
	 */
	private GupTaskCategorys gupTask;
	/**
	 * GupTask Adapter
	 */
	private GupTaskAdapter gtAdapter;

	/**
	 * 任务获取日期，天数
	 */
	@ViewInject(R.id.gupt_date)
	private TextView gupt_date;
	/**
	 * 任务获取周对应一个星期中的第几天
	 */
	@ViewInject(R.id.gupt_week)
	private TextView gupt_week;
	/**
	 * The day currently displayed; the date arrows move it, and getDate and getWeek read it.
	 */
	private Calendar cal;

	/**
	 * Short label for the day; for example, 5 March formats as "03-05".
	 */
	public SimpleDateFormat GupFormat = new SimpleDateFormat("MM-dd", Locale.CHINA);
	/**
	 * 跳转窗口
	 */
	private Intent intent;
	private HttpHandler<String> httpHandle;
	private RequestUriBody uriBody;

	/**
	 * Formatted strings for the day before yesterday through the day after tomorrow, fixed when
	 * initCalendar runs and compared in getWeek.
	 */
	private YestodayTomarrow yestodayTomarrow = new YestodayTomarrow();

	public static GupTaskFragment newInstance() {
		GupTaskFragment fragment = new GupTaskFragment();
		return fragment;
	}

	@Override
	public int getLayoutResource() {
		return R.layout.fragment_gup_task;
	}

	@Override
	public void initAfter() {
		ViewUtils.inject(this, getContentView());
		doInitViews();
	}

	public void doInitViews() {
		initCalendar();
		gupt_plv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		// Set a listener to be invoked when the list should be refreshed.
		gupt_plv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(), DateUtils.FORMAT_ABBREV_ALL | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_TIME);

				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("最后更新时间:" + label);
				// The tag holds the full formatted date while the text holds only "MM-dd", so the
				// request uses the tag.
				getTaskList(gupt_date.getTag().toString());
			}
		});

		listView = gupt_plv.getRefreshableView();
		initListViewData();

		/**
		 * 任务列表浮动菜单按钮监听事件
		 */
		gupt_tasknew.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				intent = new Intent(getApplicationContext(), TaskAddActivity.class);
				AnimationUtil.startActivity(getActivity(), intent);
			}
		});
		showTips();
	}

	/**
	 * 列表数据加载，如果有缓存，加载缓存，加载完成提示重新获取任务 如果没有缓存，刷新列表，自动获取网络上数据刷新列表
	 */
	public void initListViewData() {
		// With no cached "GUPTASK" entry, an empty container is used so the adapter always has an
		// object.
		gupTask = (GupTaskCategorys) CacheSetting.instance().getAsObject("GUPTASK");
		if (gupTask == null) {
			gupTask = new GupTaskCategorys();
		}
		// The adapter keeps this same gupTask; getTaskList replaces its categories in place and
		// calls GupTaskRefresh, so the field must not be reassigned.
		gtAdapter = new GupTaskAdapter(gupTask);
		listView.setAdapter(gtAdapter);
		// With cached rows, the list shows them and starts the refresh indicator; with none, the
		// fetch is made directly.
		if (gtAdapter.getCount() > 0) {
			gupt_plv.setRefreshing(true);
		} else {
			getTaskList(gupt_date.getTag().toString());
		}

	}

	/**
	 * 首次进入时显示帮助页面
	 */
	public void showTips() {
		// Defaults to true on first run; the flag is written false before the tips screen starts,
		// so it opens only once.
		if (PreferencesUtils.getBoolean(getActivity(), "ShowTips", true)) {
			PreferencesUtils.putBoolean(getActivity(), "ShowTips", false);// 设置为已加载过
			intent = new Intent(getActivity(), TipsActivity.class);
			startActivity(intent);
		}
	}

	/**
	 * 展示引导页面
	 */
	public void showLeadGupTask() {
		Target viewTarget = new ViewTarget(R.id.gupt_tasknew, getActivity());
		showcaseView = new ShowcaseView.Builder(getActivity(), true).setTarget(viewTarget).setStyle(R.style.CustomShowcaseTheme).singleShot(1L).build();
		showcaseView.setShouldCentreText(false);

		showcaseView.hideButton();
		RelativeLayout.LayoutParams lps = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		lps.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		lps.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		// Places the inflated text at the bottom right, 95dp from the right edge and 80dp from the
		// bottom, inserted at child index 1.
		lps.setMargins(0, 0, DisplayUtil.dip2px(getApplicationContext(), 95), DisplayUtil.dip2px(getApplicationContext(), 80));
		View view = View.inflate(getActivity(), R.layout.shadow_layout_text, null);
		showcaseView.addView(view, 1, lps);
	}

	/**
	 * 初始化日期，记录前天到后天的日期并显示今天
	 */
	public void initCalendar() {
		// Each step is relative to the previous one. With today D: -1 gives D-1, -1 gives D-2, +3
		// gives D+1, and +1 gives D+2. The calendar is lenient, so on the 1st, day 0 rolls back to
		// the last day of the previous month.
		cal = Calendar.getInstance(Locale.CHINA);
		yestodayTomarrow.setNowdate(TBApplication.getInstance().DateFormat.format(new Date(cal.getTimeInMillis())));
		cal.set(Calendar.DAY_OF_MONTH, cal.get(Calendar.DAY_OF_MONTH) - 1);
		yestodayTomarrow.setYestoday(TBApplication.getInstance().DateFormat.format(new Date(cal.getTimeInMillis())));
		cal.set(Calendar.DAY_OF_MONTH, cal.get(Calendar.DAY_OF_MONTH) - 1);
		yestodayTomarrow.setDaybeforeyes(TBApplication.getInstance().DateFormat.format(new Date(cal.getTimeInMillis())));
		cal.set(Calendar.DAY_OF_MONTH, cal.get(Calendar.DAY_OF_MONTH) + 3);
		yestodayTomarrow.setTomarrow(TBApplication.getInstance().DateFormat.format(new Date(cal.getTimeInMillis())));
		cal.set(Calendar.DAY_OF_MONTH, cal.get(Calendar.DAY_OF_MONTH) + 1);
		yestodayTomarrow.setDayaftertomar(TBApplication.getInstance().DateFormat.format(new Date(cal.getTimeInMillis())));
		// Reset to now, so the displayed day is today and not the day after tomorrow left by the
		// steps above.
		cal = Calendar.getInstance(Locale.CHINA);
		gupt_date.setText(getDate());
		gupt_date.setTag(TBApplication.getInstance().DateFormat.format(new Date(cal.getTimeInMillis())));
		gupt_week.setText(getWeek());
	}

	/**
	 * 获取当前日期的“月-日”文本
	 */
	public String getDate(){
		return GupFormat.format(new Date(cal.getTimeInMillis()));
	}
	/**
	 * 获取当前日期对应的今天、昨天等称呼，其他日期返回星期几
	 */
	public String getWeek() {
		// The two-character labels carry a leading full-width space, which gives them the same
		// three-character length as the weekday names.
		String week = "　今天";
		String datecal = TBApplication.getInstance().DateFormat.format(new Date(cal.getTimeInMillis()));
		if (datecal.equals(yestodayTomarrow.getNowdate())) {
			week = "　今天";
		} else if (datecal.equals(yestodayTomarrow.getYestoday())) {
			week = "　昨天";
		} else if (datecal.equals(yestodayTomarrow.getDaybeforeyes())) {
			week = "　前天";
		} else if (datecal.equals(yestodayTomarrow.getTomarrow())) {
			week = "　明天";
		} else if (datecal.equals(yestodayTomarrow.getDayaftertomar())) {
			week = "　后天";
		} else {
			// Reached only for days more than two away from the day initCalendar ran. DAY_OF_WEEK
			// runs from 1 for Sunday to 7 for Saturday, so subtracting one gives 0 to 6; for
			// example, Wednesday is 4, which becomes 3 and shows 星期三.
			switch (cal.get(Calendar.DAY_OF_WEEK) - 1) {
			case 0:
				week = "星期日";
				break;
			case 1:
				week = "星期一";
				break;
			case 2:
				week = "星期二";
				break;
			case 3:
				week = "星期三";
				break;
			case 4:
				week = "星期四";
				break;
			case 5:
				week = "星期五";
				break;
			case 6:
				week = "星期六";
				break;
			}
		}
		return week;
	}

	@Subscribe
	public void doIntemTaskCheck(GrowupTaskEvent event) {
		intent = new Intent(getApplicationContext(), TaskCheckActivity.class);
		intent.putExtra(TBConstants.instance().TaskType, event.getClazz());
		// clazz picks category 0, 1 or 2, and position picks the task within it. The id is sent as
		// a string. Any other clazz leaves TaskId unset.
		switch (event.getClazz()) {
		case 0:
			intent.putExtra(TBConstants.instance().TaskId, gupTask.getCategorys().get(0).getTasks().get(event.getPostion()).getTaskId() + "");
			break;
		case 1:
			intent.putExtra(TBConstants.instance().TaskId, gupTask.getCategorys().get(1).getTasks().get(event.getPostion()).getTaskId() + "");
			break;
		case 2:
			intent.putExtra(TBConstants.instance().TaskId, gupTask.getCategorys().get(2).getTasks().get(event.getPostion()).getTaskId() + "");
			break;
		}
		AnimationUtil.startActivity(getActivity(), intent);
	}

	@OnClick(R.id.gupt_dateNext)
	public void doNextDate(View v) {
		// Rolls over month ends like initCalendar. The tag is updated before refreshing, so the
		// fetch targets the new day.
		cal.set(Calendar.DAY_OF_MONTH, cal.get(Calendar.DAY_OF_MONTH) + 1);
		gupt_date.setText(getDate());
		gupt_date.setTag(TBApplication.getInstance().DateFormat.format(new Date(cal.getTimeInMillis())));
		gupt_week.setText(getWeek());
		gupt_plv.setRefreshing(true);
	}

	@OnClick(R.id.gupt_datePre)
	public void doPreDate(View v) {
		cal.set(Calendar.DAY_OF_MONTH, cal.get(Calendar.DAY_OF_MONTH) - 1);
		gupt_date.setText(getDate());
		gupt_date.setTag(TBApplication.getInstance().DateFormat.format(new Date(cal.getTimeInMillis())));
		gupt_week.setText(getWeek());
		gupt_plv.setRefreshing(true);
	}

	public void getTaskList(String date) {
		uriBody = TBTokenUtils.getRequestUriBody(getApplicationContext());
		uriBody.addBodyParameter("date", date);
		// Requests up to 1000 tasks from index 0 in a single call.
		uriBody.addBodyParameter("startIndex", 0);
		uriBody.addBodyParameter("count", 1000);
		HttpDataGetUtil.getFragmentPostData(GupTaskFragment.this, uriBody, R.string.url_getTaskListByDay, httpHandle, false, new ResultRecall() {
			@Override
			public void resultSuccess(Object msg) {
				// Every callback ends the refresh, so the indicator stops on success and on each
				// failure path.
				gupt_plv.onRefreshComplete();
				if (StringUtils.isNotEmpty(msg.toString())) {
					GupTaskCategorys dayTasks = JSON.parseObject(msg.toString(), GupTaskCategorys.class);
					if (dayTasks != null) {
						// The cache key does not include the date, so it holds whichever day was
						// fetched last, and initListViewData shows that day's tasks on the next
						// start.
						CacheSetting.instance().put("GUPTASK", dayTasks);
						gupTask.setCategorys(dayTasks.getCategorys());
						gtAdapter.GupTaskRefresh();

					} else {
						showToast("返回数据为空");
					}
				} else {
					showToast("返回数据为空");
				}
			}

			@Override
			public void requestFailed(Object msg) {
				super.requestFailed(msg);
				gupt_plv.onRefreshComplete();
				showToast(msg.toString());
			}
			@Override
			public void resultFailed(Object code, Object msg) {
				super.resultFailed(code, msg);
				gupt_plv.onRefreshComplete();
				showToast(msg.toString());
			}
			@Override
			public void unauthorized(Object code) {
				super.unauthorized(code);
				gupt_plv.onRefreshComplete();
				UnauthorizedUtils.handleFragmentUnauthorized(code.toString(), GupTaskFragment.this);
			}
		});
	}

	@Subscribe
	public void doRefreshList(TaskAddDownEvent event) {
		// Reloads the currently displayed day only when the event is flagged fresh.
		if (event.isFresh()) {
			getTaskList(gupt_date.getTag().toString());
		}
	}
}
