/*
 * Builds the category 2 task list in a pull-to-refresh list: a progress row, the user's own tasks,
 * then each target category with its targets. The list is cached under "KNOWLIFE_TASKPLAN", so the
 * last list shows at once on the next start. Loading runs in a fixed chain: getMyTaskList, then
 * getServerTaskList, then doRefresh. Each request goes on to the next step on success or failure
 * and keeps the last parsed response when one fails. doRefresh refills planList in place, saves it
 * and ends the refresh. The @Subscribe methods open the page for a tapped row or reload the rows.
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
import com.lanbevel.adapter.KnowLifeAdapter;
import com.lanbevel.entity.CategoryItem;
import com.lanbevel.entity.CategoryList;
import com.lanbevel.entity.MyTaskItem;
import com.lanbevel.entity.MyTaskList;
import com.lanbevel.entity.RequestUriBody;
import com.lanbevel.entity.TargetItem;
import com.lanbevel.entity.TaskPlan;
import com.lanbevel.entity.TaskPlanList;
import com.lanbevel.event.GupPlanAgeTrigerEvent;
import com.lanbevel.event.KnowLifeEvent;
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

/**
 * 懂生活：我的任务与目标任务列表（categoryId 2），缓存在 "KNOWLIFE_TASKPLAN"。
 */
public class KnowLifeFragment extends BaseFragment {
	
	@ViewInject(R.id.klife_plv)
	private PullToRefreshListView klife_plv;
	
	@ViewInject(R.id.klife_tasknew)
	private FloatingActionButton klife_tasknew;
	
	private HttpHandler<String> httpHandle;
	/**
	 * Rebuilt by each request before use, so the two requests never carry over each other's
	 * parameters.
	 */
	private RequestUriBody uriBody;
	
	private MyTaskItem myTaskItem;
	private TargetItem targetItem;
	private CategoryItem categoryItem;
	/**
	 * Holder written to the cache; after initListView it is never null, and doRefresh always
	 * stores planList in it.
	 */
	private TaskPlanList taskPlanList;
	private TaskPlan taskPlan;
	private KnowLifeAdapter klAdapter;
	private Intent intent;
	private ListView listView;
	
	/**
	 * This is the same instance the adapter was built with. Clear and refill it, never reassign
	 * it, or the adapter keeps showing the old list.
	 */
	private List<TaskPlan> planList;
	
	/**
	 * These hold the last parsed response of each request. A failed or empty response leaves the
	 * earlier value in place, so doRefresh rebuilds from older data rather than dropping rows.
	 */
	private MyTaskList myTaskList;
	private CategoryList categoryList;
	
	public static KnowLifeFragment newInstance() {
		KnowLifeFragment fragment = new KnowLifeFragment();
		return fragment;
	}
		
	@Override
	public int getLayoutResource() {
		return R.layout.fragment_know_life;
	}

	@Override
	public void initAfter() {
		ViewUtils.inject(this, getContentView());
		doInitViews();
	}
	
	public void doInitViews() {
		klife_plv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		klife_plv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// Formats the current time as an abbreviated date and time for the header's
				// last-updated label before the reload starts.
				String label = DateUtils.formatDateTime(
						getApplicationContext(),
						System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME
								| DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("最后更新时间:" + label);
				getMyTaskList();
			}
		});
		
		listView = klife_plv.getRefreshableView();
		initListView();
		
		klife_tasknew.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				intent = new Intent(getApplicationContext(), TaskAddActivity.class);
				AnimationUtil.startActivity(getActivity(), intent);
			}
		});
		
	}
	
	public void initListView() {
		// getAsObject gives null when there is no cache file or it cannot be deserialized. In that
		// case an empty holder is made and the list starts empty.
		taskPlanList = (TaskPlanList) CacheSetting.instance().getAsObject("KNOWLIFE_TASKPLAN");
		if(taskPlanList != null){
			planList = taskPlanList.getPlanList();
		}else{
			taskPlanList = new TaskPlanList();
		}
		
		if(planList == null){
			planList = new ArrayList<TaskPlan>();
		}
		
		klAdapter = new KnowLifeAdapter(planList);
		listView.setAdapter(klAdapter);

		// With cached rows the list is only put into its refreshing state here; only an empty list
		// calls getMyTaskList directly.
		if(klAdapter.getCount() > 0){
			klife_plv.setRefreshing(true);
		}else{
			getMyTaskList();
		}
	}
	
	public void getMyTaskList() {		
		/*  新增任务查询  */
		uriBody = TBTokenUtils.getRequestUriBody(getApplicationContext());
		// Both requests send category 2 and GupPlanFragment.ageId as read at call time, so a new
		// age value is used on the next load.
		uriBody.addBodyParameter("categoryId", 2);
		uriBody.addBodyParameter("ageId", GupPlanFragment.ageId);
		HttpDataGetUtil.getFragmentPostData(KnowLifeFragment.this, uriBody, R.string.url_getTaskListByUser,
				httpHandle, false, new ResultRecall() {
					@Override
					public void resultSuccess(Object o) {
						// An empty response keeps myTaskList as it was but still moves on to the
						// target list.
						if(StringUtils.isNotEmpty(o.toString())){
							myTaskList = JSON.parseObject(o.toString(), MyTaskList.class);
						}
						
						getServerTaskList();
					}

					@Override
					public void requestFailed(Object o) {
						super.requestFailed(o);
						showToast(o.toString());
						
						getServerTaskList();
					}

					@Override
					public void resultFailed(Object code, Object o) {
						super.resultFailed(code, o);
						showToast(o.toString());
						
						getServerTaskList();
					}

					@Override
					public void unauthorized(Object code) {
						super.unauthorized(code);
						UnauthorizedUtils.handleFragmentUnauthorized(code.toString(), KnowLifeFragment.this);	
					}
				});
	}
	
	public void getServerTaskList() {
		/*  获取目标任务列表   */
		uriBody = TBTokenUtils.getRequestUriBody(getApplicationContext());
		uriBody.addBodyParameter("categoryId", 2);
		uriBody.addBodyParameter("ageId", GupPlanFragment.ageId);
		HttpDataGetUtil.getFragmentPostData(KnowLifeFragment.this, uriBody, R.string.url_getTargetList,
				httpHandle, false, new ResultRecall() {
					@Override
					public void resultSuccess(Object o) {
						if(StringUtils.isNotEmpty(o.toString())){
							categoryList = JSON.parseObject(o.toString(), CategoryList.class);
						}
						
						doRefresh();
					}

					@Override
					public void requestFailed(Object o) {
						super.requestFailed(o);
						showToast(o.toString());
						
						doRefresh();
					}

					@Override
					public void resultFailed(Object code, Object o) {
						super.resultFailed(code, o);
						showToast(o.toString());
						
						doRefresh();
					}

					@Override
					public void unauthorized(Object code) {
						super.unauthorized(code);
						UnauthorizedUtils.handleFragmentUnauthorized(code.toString(), KnowLifeFragment.this);
						// Still rebuilds the list after the unauthorized handling, so the refresh
						// header is closed.
						doRefresh();
					}
				});
	}
	
	/**
	 * 刷新列表：进度、自定义任务、我的任务（无则占位），再逐个分类及其目标
	 */
	public void doRefresh(){
		// Rows are rebuilt from scratch on each call. Their order is what the adapter and the
		// KnowLifeEvent positions index into.
		planList.clear();

		// Row types: 4 is progress with current/total, 0 is a section header, 3 is a task, 1 is
		// the placeholder when there are no own tasks, and 2 is a category header. For example,
		// two own tasks and one category with three targets give 1 + 1 + 2 + 1 + 3 = 8 rows.
		if(myTaskList != null){
			if(myTaskList.getTasks() != null && myTaskList.getTasks().size() != 0){
				taskPlan =new TaskPlan();
				taskPlan.setType(4);
				taskPlan.setCurrent(myTaskList.getCurrent());
				taskPlan.setTotal(myTaskList.getTotal());
				planList.add(taskPlan);
				
				taskPlan =new TaskPlan();
				taskPlan.setType(0);
				taskPlan.setTaskName("自定义任务");
				planList.add(taskPlan);
						
				for(int i = 0; i< myTaskList.getTasks().size(); i++){
					taskPlan =new TaskPlan();
					myTaskItem = myTaskList.getTasks().get(i);
					
					taskPlan.setType(3);
					taskPlan.setStatus(myTaskItem.getTaskStatus());
					taskPlan.setTaskName(myTaskItem.getTaskName());
					taskPlan.setTargetName("");
					// Task id and reward are stored as strings, so id 15 becomes "15"; own tasks
					// get an empty target name.
					taskPlan.setTaskId("" + myTaskItem.getTaskId());
					taskPlan.setPoint("" + myTaskItem.getOverReward());
					taskPlan.setTargetId(myTaskItem.getTargetId());
					planList.add(taskPlan);
				}
			}else{
				taskPlan =new TaskPlan();
				taskPlan.setType(4);
				taskPlan.setCurrent(myTaskList.getCurrent());
				taskPlan.setTotal(myTaskList.getTotal());
				planList.add(taskPlan);
				
				taskPlan =new TaskPlan();
				taskPlan.setType(0);
				taskPlan.setTaskName("自定义任务");
				planList.add(taskPlan);
						
				taskPlan =new TaskPlan();
				taskPlan.setType(1);
				planList.add(taskPlan);
			}
		}else{
			// With no own-task response yet, the rows are a progress row of 0 of 0, the header and
			// the placeholder.
			taskPlan =new TaskPlan();
			taskPlan.setType(4);
			taskPlan.setCurrent(0);
			taskPlan.setTotal(0);
			planList.add(taskPlan);
			
			taskPlan =new TaskPlan();
			taskPlan.setType(0);
			taskPlan.setTaskName("自定义任务");
			planList.add(taskPlan);
					
			taskPlan =new TaskPlan();
			taskPlan.setType(1);
			planList.add(taskPlan);
		}
				
		if(categoryList != null && categoryList.getCategorys() != null && categoryList.getCategorys().size() != 0 ){
			for(int i = 0; i< categoryList.getCategorys().size(); i++){
				categoryItem =categoryList.getCategorys().get(i);
				taskPlan =new TaskPlan();
				taskPlan.setType(2);
				taskPlan.setTaskName(categoryItem.getName());
				planList.add(taskPlan);
				
				if(categoryItem.getTargets() != null && categoryItem.getTargets().size() != 0){
					for(int j = 0; j< categoryItem.getTargets().size(); j++){
						targetItem =categoryItem.getTargets().get(j);
						taskPlan =new TaskPlan();
						
						taskPlan.setType(3);
						taskPlan.setStatus(targetItem.getTaskStatus());
						taskPlan.setTaskName(targetItem.getTaskName());
						taskPlan.setTargetName(targetItem.getTargetName());
						taskPlan.setTaskId("" + targetItem.getTaskId());
						// A target whose task id is 0 shows the target's reward; any other id
						// shows the task's reward.
						if(targetItem.getTaskId() == 0){
							taskPlan.setPoint("" + targetItem.getTargetOverReward());
						}else{
							taskPlan.setPoint("" + targetItem.getTaskOverReward());
						}
						taskPlan.setTargetId(targetItem.getTargetId());
						planList.add(taskPlan);
					}					
				}		
			}
		}
		
		
		// Saved after every rebuild, so the cache matches what the list shows.
		taskPlanList.setPlanList(planList);
		CacheSetting.instance().put("KNOWLIFE_TASKPLAN", taskPlanList);
		klAdapter.notifyDataSetChanged();
		klife_plv.onRefreshComplete();
	}
	
	@Subscribe
	public void doIntemTaskCheck(KnowLifeEvent knowLifeEvent) {
		// The event position indexes planList directly, header rows included, so it must be the
		// row's adapter position. Status 0 opens TaskAddActivity with the target id, and any other
		// status opens TaskCheckActivity with the task id. Both pass TaskType 1.
		if(planList.get(knowLifeEvent.getPostion()).getStatus() == 0){
			intent = new Intent(getApplicationContext(), TaskAddActivity.class);
			intent.putExtra(TBConstants.instance().TaskType, 1);
			intent.putExtra(TBConstants.instance().TargetId, planList.get(knowLifeEvent.getPostion()).getTargetId());
		}else{
			intent = new Intent(getApplicationContext(), TaskCheckActivity.class);
			intent.putExtra(TBConstants.instance().TaskType, 1);
			intent.putExtra(TBConstants.instance().TaskId, planList.get(knowLifeEvent.getPostion()).getTaskId());
		}
		AnimationUtil.startActivity(getActivity(), intent);
	}
	
	@Subscribe
	public void doAgeTriger(GupPlanAgeTrigerEvent gpAgeTrigerEvent) {
		// Repeats the end of initListView, so after a GupPlanAgeTrigerEvent the rows reload using
		// the current ageId.
		if(klAdapter.getCount() > 0){
			klife_plv.setRefreshing(true);
		}else{
			getMyTaskList();
		}
	}

}
