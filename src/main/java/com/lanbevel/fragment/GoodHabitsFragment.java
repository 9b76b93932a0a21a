/*
 * Shows a pull-to-refresh list of habit tasks for category 1 and the age held in
 * GupPlanFragment.ageId, starting from a cached row list and then reloading from the server. A
 * load is two chained POSTs: getMyTaskList fetches the user's own tasks, and every outcome except
 * unauthorized then calls getServerTaskList. That second request fetches the categories with their
 * targets, and every outcome then calls doRefresh. doRefresh flattens both results into one list
 * of typed TaskPlan rows, caches it and updates the adapter. Otto events open a task screen for a
 * tapped row, or reload the list when the age changes.
 */
package com.lanbevel.fragment;

import android.content.Intent;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lanbevel.adapter.GoodHabitsAdapter;
import com.lanbevel.entity.CategoryItem;
import com.lanbevel.entity.CategoryList;
import com.lanbevel.entity.MyTaskItem;
import com.lanbevel.entity.MyTaskList;
import com.lanbevel.entity.RequestUriBody;
import com.lanbevel.entity.TargetItem;
import com.lanbevel.entity.TaskPlan;
import com.lanbevel.entity.TaskPlanList;
import com.lanbevel.event.GoodHabitsEvent;
import com.lanbevel.event.GupPlanAgeTrigerEvent;
import com.lanbevel.recall.ResultRecall;
import com.lanbevel.setting.CacheSetting;
import com.lanbevel.setting.TBConstants;
import com.lanbevel.tbandroid.R;
import com.lanbevel.tbandroid.TaskAddActivity;
import com.lanbevel.tbandroid.TaskCheckActivity;
import com.lanbevel.utils.AnimationUtil;
import com.lanbevel.utils.HttpDataGetUtil;
import com.lanbevel.utils.StringUtils;
import com.lanbevel.utils.TBTokenUtils;
import com.lanbevel.utils.UnauthorizedUtils;
import com.lanbevel.view.floatingactionbutton.FloatingActionButton;
import com.lanbevel.view.pulltorefresh.PullToRefreshBase;
import com.lanbevel.view.pulltorefresh.PullToRefreshListView;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

public class GoodHabitsFragment extends BaseFragment {

	/** 公共变量 **/
	private Intent intent;
	/**
	 * Handed to every request helper call; this class never assigns it.
	 */
	private HttpHandler<String> httpHandle;
	/**
	 * Rebuilt by each request method so parameters from an earlier call are not carried over.
	 */
	private RequestUriBody uriBody;
	/** 实例化对象 **/
	private MyTaskList myTaskList;
	/**
	 * The fields from here to taskPlan are scratch variables that doRefresh overwrites on each
	 * pass.
	 */
	private MyTaskItem myTaskItem;
	private CategoryList categoryList;
	private CategoryItem categoryItem;
	private TargetItem targetItem;
	private TaskPlanList taskPlanList;
	private List<TaskPlan> planList;
	private TaskPlan taskPlan;
	/** 适配器 **/
	private GoodHabitsAdapter ghAdapter;
	/** 绑定组件 **/
	@ViewInject(R.id.ghabits_plv)
	private PullToRefreshListView ghabits_plv;
	@ViewInject(R.id.ghabits_tasknew)
	private FloatingActionButton ghabits_tasknew;
	/** 组件声明 **/
	private ListView listView;

	/**
	 * Takes no arguments, so the fragment needs no bundle.
	 */
	public static GoodHabitsFragment newInstance() {
		GoodHabitsFragment f = new GoodHabitsFragment();
		return f;
	}

	@Override
	public int getLayoutResource() {
		return R.layout.fragment_tb_goodhabits;
	}

	@Override
	public void initAfter() {
		// Fields marked @ViewInject are bound here and stay null until this runs, so doInitViews
		// must come after it.
		ViewUtils.inject(this, getContentView());
		doInitViews();
	}

	/**
	 * 初始化组件
	 */
	public void doInitViews() {
		// Only pulling down from the top starts a refresh, and each refresh goes through
		// getMyTaskList.
		ghabits_plv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		ghabits_plv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("最后更新时间:" + label);
				getMyTaskList();
			}
		});
		// The inner ListView gets the adapter; the wrapper only handles the pull gesture.
		listView = ghabits_plv.getRefreshableView();
		initListView();
		ghabits_tasknew.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				intent = new Intent(getApplicationContext(), TaskAddActivity.class);
				AnimationUtil.startActivity(getActivity(), intent);
			}
		});
	}

	/**
	 * 初始化列表
	 */
	public void initListView() {
		// 初始化数据
		taskPlanList = (TaskPlanList) CacheSetting.instance().getAsObject("GOODHABITS_TASKPLAN");
		// A missing cache entry gives an empty TaskPlanList, so doRefresh can always store
		// planList back into it.
		if (taskPlanList != null) {
			planList = taskPlanList.getPlanList();
		} else {
			taskPlanList = new TaskPlanList();
		}
		// Covers both a missing cache and a cached object whose list is null, so planList is never
		// null after this.
		if (planList == null) {
			planList = new ArrayList<TaskPlan>();
		}
		ghAdapter = new GoodHabitsAdapter(planList);
		listView.setAdapter(ghAdapter);
		// With cached rows, the view shows its refresh header, which goes through the listener set
		// in doInitViews. With no rows, the load starts directly.
		if (ghAdapter.getCount() > 0) {
			ghabits_plv.setRefreshing(true);
		} else {
			getMyTaskList();
		}
	}

	/**
	 * 获取我的任务列表
	 */
	public void getMyTaskList() {
		uriBody = TBTokenUtils.getRequestUriBody(getApplicationContext());
		// Fixed category id 1 together with the age selected in GupPlanFragment.
		uriBody.addBodyParameter("categoryId", 1);
		uriBody.addBodyParameter("ageId", GupPlanFragment.ageId);
		HttpDataGetUtil.getFragmentPostData(this, uriBody, R.string.url_getTaskListByUser, httpHandle, false, new ResultRecall() {
			@Override
			public void resultSuccess(Object msg) {
				// An empty body is not parsed, so myTaskList keeps the value from the previous
				// successful load, or null.
				if (StringUtils.isNotEmpty(msg.toString())) {
					myTaskList = JSON.parseObject(msg.toString(), MyTaskList.class);
				}
				getServerTaskList();
			}

			@Override
			public void requestFailed(Object error) {
				// A failed request still goes on to the target list, so the screen is rebuilt from
				// whatever data is held.
				super.requestFailed(error);
				showToast(error.toString());
				getServerTaskList();
			}

			@Override
			public void resultFailed(Object code, Object msg) {
				super.resultFailed(code, msg);
				showToast(msg.toString());
				getServerTaskList();
			}

			@Override
			public void unauthorized(Object unauth) {
				super.unauthorized(unauth);
				// Only this branch ends the chain without calling getServerTaskList.
				UnauthorizedUtils.handleFragmentUnauthorized(unauth.toString(), GoodHabitsFragment.this);
			}
		});
	}

	/**
	 * 获取服务器列表
	 */
	public void getServerTaskList() {
		uriBody = TBTokenUtils.getRequestUriBody(getApplicationContext());
		uriBody.addBodyParameter("categoryId", 1);
		uriBody.addBodyParameter("ageId", GupPlanFragment.ageId);
		HttpDataGetUtil.getFragmentPostData(this, uriBody, R.string.url_getTargetList, httpHandle, false, new ResultRecall() {
			@Override
			public void resultSuccess(Object msg) {
				// As above, an empty body leaves the previous categoryList in place.
				if (StringUtils.isNotEmpty(msg.toString())) {
					categoryList = JSON.parseObject(msg.toString(), CategoryList.class);
				}
				doRefresh();
			}

			@Override
			public void requestFailed(Object error) {
				super.requestFailed(error);
				showToast(error.toString());
				doRefresh();
			}

			@Override
			public void resultFailed(Object code, Object msg) {
				super.resultFailed(code, msg);
				showToast(msg.toString());
				doRefresh();
			}

			@Override
			public void unauthorized(Object unauth) {
				super.unauthorized(unauth);
				UnauthorizedUtils.handleFragmentUnauthorized(unauth.toString(), GoodHabitsFragment.this);
				// Unlike the task-list request, the unauthorized case here still rebuilds the
				// list.
				doRefresh();
			}
		});
	}

	/**
	 * 刷新列表
	 */
	public void doRefresh() {
		// planList is cleared and refilled in place; the reference given to the adapter and to
		// taskPlanList is never replaced.
		planList.clear();
		if (myTaskList != null) {
			// 进度
			if (myTaskList.getTasks() != null && myTaskList.getTasks().size() != 0) {
				// 分类进度
				taskPlan = new TaskPlan();
				taskPlan.setType(4);
				taskPlan.setCurrent(myTaskList.getCurrent());
				taskPlan.setTotal(myTaskList.getTotal());
				planList.add(taskPlan);
				// 自定义任务
				taskPlan = new TaskPlan();
				taskPlan.setType(0);
				taskPlan.setTaskName("自定义任务");
				planList.add(taskPlan);
				// 我的任务
				for (int i = 0; i < myTaskList.getTasks().size(); i++) {
					taskPlan = new TaskPlan();
					myTaskItem = myTaskList.getTasks().get(i);
					taskPlan.setType(3);
					taskPlan.setStatus(myTaskItem.getTaskStatus());
					taskPlan.setTaskName(myTaskItem.getTaskName());
					taskPlan.setTargetName("");
					// Ids and points are stored as strings, so the numeric value is joined to "".
					taskPlan.setTaskId("" + myTaskItem.getTaskId());
					taskPlan.setPoint("" + myTaskItem.getOverReward());
					taskPlan.setTargetId(myTaskItem.getTargetId());
					planList.add(taskPlan);
				}
			} else {
				// 分类进度
				taskPlan = new TaskPlan();
				taskPlan.setType(4);
				taskPlan.setCurrent(myTaskList.getCurrent());
				taskPlan.setTotal(myTaskList.getTotal());
				planList.add(taskPlan);
				// 自定义任务
				taskPlan = new TaskPlan();
				taskPlan.setType(0);
				taskPlan.setTaskName("自定义任务");
				planList.add(taskPlan);
				// 默认
				taskPlan = new TaskPlan();
				taskPlan.setType(1);
				planList.add(taskPlan);
			}
		} else {
			// 分类进度
			taskPlan = new TaskPlan();
			taskPlan.setType(4);
			taskPlan.setCurrent(0);
			taskPlan.setTotal(0);
			planList.add(taskPlan);
			// 自定义任务
			taskPlan = new TaskPlan();
			taskPlan.setType(0);
			taskPlan.setTaskName("自定义任务");
			planList.add(taskPlan);
			// 默认
			taskPlan = new TaskPlan();
			taskPlan.setType(1);
			planList.add(taskPlan);
		}
		// Each category adds a type 2 header and one type 3 row per target. Example: 2 own tasks
		// and one category with 3 targets give progress, custom header, 2 task rows, category
		// header and 3 target rows, 8 rows in all.
		if (categoryList != null && categoryList.getCategorys() != null && categoryList.getCategorys().size() != 0) {
			for (int i = 0; i < categoryList.getCategorys().size(); i++) {
				categoryItem = categoryList.getCategorys().get(i);
				// 分类
				taskPlan = new TaskPlan();
				taskPlan.setType(2);
				taskPlan.setTaskName(categoryItem.getName());
				planList.add(taskPlan);
				if (categoryItem.getTargets() != null && categoryItem.getTargets().size() != 0) {
					for (int j = 0; j < categoryItem.getTargets().size(); j++) {
						targetItem = categoryItem.getTargets().get(j);
						taskPlan = new TaskPlan();
						taskPlan.setType(3);
						taskPlan.setStatus(targetItem.getTaskStatus());
						taskPlan.setTaskName(targetItem.getTaskName());
						// Target rows carry a target name; own-task rows set it to "".
						taskPlan.setTargetName(targetItem.getTargetName());
						taskPlan.setTaskId("" + targetItem.getTaskId());
						taskPlan.setPoint("" + targetItem.getTaskOverReward());
						taskPlan.setTargetId(targetItem.getTargetId());
						planList.add(taskPlan);
					}
				}
			}
		}
		taskPlanList.setPlanList(planList);
		// The rebuilt list is cached so the next initListView can show it before the network
		// answers.
		CacheSetting.instance().put("GOODHABITS_TASKPLAN", taskPlanList);
		ghAdapter.notifyDataSetChanged();
		// Ends the pull animation started by a pull or by setRefreshing.
		ghabits_plv.onRefreshComplete();
	}

	/**
	 * 任务处理事件
	 */
	@Subscribe
	public void doIntemTaskCheck(GoodHabitsEvent e) {
		// The event position indexes planList directly, so it must match the adapter row. Status 0
		// opens TaskAddActivity with the row's target id; any other status opens TaskCheckActivity
		// with its task id.
		if (planList.get(e.getPostion()).getStatus() == 0) {
			intent = new Intent(getApplicationContext(), TaskAddActivity.class);
			intent.putExtra(TBConstants.instance().TaskType, 0);
			intent.putExtra(TBConstants.instance().TargetId, planList.get(e.getPostion()).getTargetId());
			AnimationUtil.startActivity(getActivity(), intent);
		} else {
			intent = new Intent(getApplicationContext(), TaskCheckActivity.class);
			intent.putExtra(TBConstants.instance().TaskType, 0);
			intent.putExtra(TBConstants.instance().TaskId, planList.get(e.getPostion()).getTaskId());
			AnimationUtil.startActivity(getActivity(), intent);
		}
	}

	/**
	 * 年龄依据
	 */
	@Subscribe
	public void doAgeTriger(GupPlanAgeTrigerEvent e) {
		// Same choice as initListView, so a new age reloads through the refresh header or
		// directly.
		if (ghAdapter.getCount() > 0) {
			ghabits_plv.setRefreshing(true);
		} else {
			getMyTaskList();
		}
	}
}
