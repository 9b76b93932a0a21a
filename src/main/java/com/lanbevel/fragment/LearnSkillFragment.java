/*
 * Shows a pull-to-refresh list of plan rows. The rows come first from a cached TaskPlanList, then
 * from two chained POST requests: the user's own tasks, then the target categories, both sent with
 * categoryId 3 and the shared ageId. On success, and on either failure callback, getMyTaskList
 * moves on to getServerTaskList, which then calls doRefresh. doRefresh flattens whatever results
 * are held into typed rows in planList, writes them back to the cache and ends the refresh
 * animation. Otto events bring row taps and age changes back into the fragment.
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
import com.lanbevel.adapter.LearnSkillAdapter;
import com.lanbevel.entity.CategoryItem;
import com.lanbevel.entity.CategoryList;
import com.lanbevel.entity.MyTaskItem;
import com.lanbevel.entity.MyTaskList;
import com.lanbevel.entity.RequestUriBody;
import com.lanbevel.entity.TargetItem;
import com.lanbevel.entity.TaskPlan;
import com.lanbevel.entity.TaskPlanList;
import com.lanbevel.event.GupPlanAgeTrigerEvent;
import com.lanbevel.event.LearnSkillEvent;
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

public class LearnSkillFragment extends BaseFragment {
	
	@ViewInject(R.id.lskill_plv)
	private PullToRefreshListView lskill_plv;
	
	@ViewInject(R.id.lskill_tasknew)
	private FloatingActionButton lskill_tasknew;
	
	private HttpHandler<String> httpHandle;
	private RequestUriBody uriBody;
	
	private MyTaskItem myTaskItem;
	private TargetItem targetItem;
	private CategoryItem categoryItem;
	private TaskPlanList taskPlanList;
	private TaskPlan taskPlan;
	private LearnSkillAdapter lsAdapter;
	private Intent intent;
	private ListView listView;
	
	/**
	 * The same list instance is handed to the adapter in initListView; doRefresh clears and
	 * refills it in place, so reassigning this field afterwards would leave the adapter showing a
	 * stale list.
	 */
	private List<TaskPlan> planList;
	
	/**
	 * This holds the last parsed response; an empty body or a failed request keeps the previous
	 * value, which is null before the first success.
	 */
	private MyTaskList myTaskList;
	private CategoryList categoryList;
	
	public static LearnSkillFragment newInstance() {
		LearnSkillFragment fragment = new LearnSkillFragment();
		return fragment;
	}
		
	@Override
	public int getLayoutResource() {
		return R.layout.fragment_tb_learnskill;
	}

	@Override
	public void initAfter() {
		// Injection fills the annotated view fields, so it must run before doInitViews touches
		// lskill_plv or lskill_tasknew.
		ViewUtils.inject(this, getContentView());
		doInitViews();
	}
	
	public void doInitViews() {
		lskill_plv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		lskill_plv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(
						getApplicationContext(),
						System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME
								| DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("最后更新时间:" + label);
				// A pull only starts the request chain; doRefresh later calls onRefreshComplete to
				// close the header.
				getMyTaskList();
			}
		});
		
		listView = lskill_plv.getRefreshableView();
		initListView();
		
		lskill_tasknew.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				intent = new Intent(getApplicationContext(), TaskAddActivity.class);
				AnimationUtil.startActivity(getActivity(), intent);
			}
		});
		
	}
	
	public void initListView() {
		// The key matches the one doRefresh writes, and the cast expects the cached object to be a
		// TaskPlanList.
		taskPlanList = (TaskPlanList) CacheSetting.instance().getAsObject("LEARNSKILL_TASKPLAN");
		if(taskPlanList != null){
			planList = taskPlanList.getPlanList();
		}else{
			taskPlanList = new TaskPlanList();
		}
		
		// planList is still null here when nothing was cached or the cached list had no plan list.
		if(planList == null){
			planList = new ArrayList<TaskPlan>();
		}
		
		lsAdapter = new LearnSkillAdapter(planList);
		listView.setAdapter(lsAdapter);

		// With cached rows, those rows stay visible while the view is put into its refreshing
		// state; with none, the requests start at once.
		if(lsAdapter.getCount() > 0){
			lskill_plv.setRefreshing(true);
		}else{
			getMyTaskList();
		}
	}
	
	public void getMyTaskList() {		
		/*  新增任务查询  */
		uriBody = TBTokenUtils.getRequestUriBody(getApplicationContext());
		uriBody.addBodyParameter("categoryId", 3);
		// ageId is read from a static field of GupPlanFragment, so both requests use whatever age
		// that fragment last set.
		uriBody.addBodyParameter("ageId", GupPlanFragment.ageId);
		HttpDataGetUtil.getFragmentPostData(LearnSkillFragment.this, uriBody, R.string.url_getTaskListByUser,
				httpHandle, false, new ResultRecall() {
					@Override
					public void resultSuccess(Object o) {
						// An empty body skips parsing, so myTaskList keeps its earlier value.
						if(StringUtils.isNotEmpty(o.toString())){
							myTaskList = JSON.parseObject(o.toString(), MyTaskList.class);
						}
						
						getServerTaskList();
					}

					@Override
					public void requestFailed(Object o) {
						// Failures show a toast but still go on to the category request, so the
						// target list loads even when this one fails.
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
						UnauthorizedUtils.handleFragmentUnauthorized(code.toString(), LearnSkillFragment.this);	
					}
				});
	}
	
	public void getServerTaskList() {
		/*  获取目标任务列表   */
		uriBody = TBTokenUtils.getRequestUriBody(getApplicationContext());
		uriBody.addBodyParameter("categoryId", 3);
		uriBody.addBodyParameter("ageId", GupPlanFragment.ageId);
		HttpDataGetUtil.getFragmentPostData(LearnSkillFragment.this, uriBody, R.string.url_getTargetList,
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
						UnauthorizedUtils.handleFragmentUnauthorized(code.toString(), LearnSkillFragment.this);
						// Unlike the first request, an unauthorized reply here still rebuilds the
						// list from whatever data is held.
						doRefresh();
					}
				});
	}
	
	public void doRefresh(){
		// The list is rebuilt from scratch each time, so rows from an earlier refresh never pile
		// up.
		planList.clear();

		// Row types are 4 for the progress header, 0 for a section title, 3 for a task row, 1 for
		// an empty placeholder and 2 for a category title. For example, 2 own tasks and one
		// category with 3 targets give the types 4, 0, 3, 3, 2, 3, 3, 3, eight rows in all.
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
					// Own tasks carry an empty target name; target rows below fill it in.
					taskPlan.setTargetName("");
					taskPlan.setTaskId("" + myTaskItem.getTaskId());
					taskPlan.setPoint("" + myTaskItem.getOverReward());
					taskPlan.setTargetId(myTaskItem.getTargetId());
					planList.add(taskPlan);
				}
			}else{
				// A response with no tasks still shows the header and section title, followed by a
				// type 1 placeholder row.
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
			// With no task response at all, the header shows 0 of 0.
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
				
				// A category with no targets still adds its type 2 title row, with nothing under
				// it.
				if(categoryItem.getTargets() != null && categoryItem.getTargets().size() != 0){
					for(int j = 0; j< categoryItem.getTargets().size(); j++){
						targetItem =categoryItem.getTargets().get(j);
						taskPlan =new TaskPlan();
						
						taskPlan.setType(3);
						taskPlan.setStatus(targetItem.getTaskStatus());
						taskPlan.setTaskName(targetItem.getTaskName());
						taskPlan.setTargetName(targetItem.getTargetName());
						taskPlan.setTaskId("" + targetItem.getTaskId());
						// A task id of 0 takes the target's reward as the point value; any other
						// id takes the task's reward.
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
		
		
		taskPlanList.setPlanList(planList);
		// The list is cached so the next initListView can show these rows before any request
		// returns.
		CacheSetting.instance().put("LEARNSKILL_TASKPLAN", taskPlanList);
		// The adapter already holds planList, so notifying is enough to redraw; onRefreshComplete
		// then closes the pull header.
		lsAdapter.notifyDataSetChanged();
		lskill_plv.onRefreshComplete();
	}
	
	@Subscribe
	public void doIntemTaskCheck(LearnSkillEvent learnSkillEvent) {
		// The event position indexes planList directly, so it must match the adapter row. Status 0
		// opens TaskAddActivity with the target id; any other status opens TaskCheckActivity with
		// the task id. Both pass TaskType 2.
		if(planList.get(learnSkillEvent.getPostion()).getStatus() == 0){
			intent = new Intent(getApplicationContext(), TaskAddActivity.class);
			intent.putExtra(TBConstants.instance().TaskType, 2);
			intent.putExtra(TBConstants.instance().TargetId, planList.get(learnSkillEvent.getPostion()).getTargetId());
		}else{
			intent = new Intent(getApplicationContext(), TaskCheckActivity.class);
			intent.putExtra(TBConstants.instance().TaskType, 2);
			intent.putExtra(TBConstants.instance().TaskId, planList.get(learnSkillEvent.getPostion()).getTaskId());
		}
		AnimationUtil.startActivity(getActivity(), intent);
	}
	
	@Subscribe
	public void doAgeTriger(GupPlanAgeTrigerEvent gpAgeTrigerEvent) {
		// An age change reloads the same way initListView does, since both requests depend on the
		// shared ageId.
		if(lsAdapter.getCount() > 0){
			lskill_plv.setRefreshing(true);
		}else{
			getMyTaskList();
		}
	}

}
