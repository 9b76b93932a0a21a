/*
 * Shows one task's details and the assessment for a chosen calendar day, and lets the user score
 * and submit that day's check-in, complete or restart the task, and share a screenshot of the
 * result. On start, doStyle reads the task type and id from the intent and colours the screen.
 * getTaskInfo then loads the task, falling back to the copy cached under TASKINFO plus taskId, and
 * initHeadBar fills the header and builds the date strip. Picking a date stores selectDate,
 * shareDate and selectPos, then either reuses taskCache or calls getTaskCheckList, whose result
 * InitTaskItemContent turns into a submitted view or a default form. TaskAssessmentEvent posts
 * recompute the averages, and submits, completions and refresh events each reload the task through
 * getTaskInfo.
 */
package com.lanbevel.tbandroid;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lanbevel.adapter.TaskAssessmentAdapter;
import com.lanbevel.application.TBApplication;
import com.lanbevel.entity.ChildrenArrayInfo;
import com.lanbevel.entity.RecordExamItem;
import com.lanbevel.entity.RequestUriBody;
import com.lanbevel.entity.TaskHistory;
import com.lanbevel.entity.TaskInfo;
import com.lanbevel.entity.TaskSubmitEntity;
import com.lanbevel.event.TaskAddDownEvent;
import com.lanbevel.event.TaskAssessmentEvent;
import com.lanbevel.event.TaskCompleteEvent;
import com.lanbevel.recall.EditObtainListener;
import com.lanbevel.recall.ResultRecall;
import com.lanbevel.setting.CacheSetting;
import com.lanbevel.setting.TBConstants;
import com.lanbevel.utils.AnimationUtil;
import com.lanbevel.utils.DisplayUtil;
import com.lanbevel.utils.ExpandCollapseUtils;
import com.lanbevel.utils.HttpDataGetUtil;
import com.lanbevel.utils.NumberUtils;
import com.lanbevel.utils.ScreenshotViewUtils;
import com.lanbevel.utils.StringUtils;
import com.lanbevel.utils.TBTokenUtils;
import com.lanbevel.utils.UnauthorizedUtils;
import com.lanbevel.view.MultiStateView;
import com.lanbevel.view.MultiStateView.ViewState;
import com.lanbevel.view.datescroll.CalenderScrollSimpleView;
import com.lanbevel.view.datescroll.DateSimpleSelectListener;
import com.lanbevel.view.dialog.EvaluateDialog;
import com.squareup.otto.Subscribe;

import java.util.HashMap;
import java.util.Map;

public class TaskCheckActivity extends BaseActivity {

	@ViewInject(R.id.tcheck_title_tv)
	private TextView tcheck_title_tv;
	@ViewInject(R.id.tcheck_head_category)
	private TextView tcheck_head_category;
	@ViewInject(R.id.tcheck_mutist)
	private MultiStateView tcheck_mutist;
	@ViewInject(R.id.tcheck_head_stime)
	private TextView tcheck_head_stime;
	@ViewInject(R.id.tcheck_head_ctime)
	private TextView tcheck_head_ctime;
	@ViewInject(R.id.tcheck_head_fretime)
	private TextView tcheck_head_fretime;
	@ViewInject(R.id.tcheck_calscroll)
	private CalenderScrollSimpleView tcheck_calscroll;
	@ViewInject(R.id.tcheck_lv)
	private ListView tcheck_lv;
	@ViewInject(R.id.tcheck_title_bg)
	private FrameLayout tcheck_title_bg;
	@ViewInject(R.id.tcheck_point_average)
	private TextView tcheck_point_average;
	@ViewInject(R.id.tcheck_reward_average)
	private TextView tcheck_reward_average;
	@ViewInject(R.id.tcheck_rcontent)
	private TextView tcheck_rcontent;
	@ViewInject(R.id.tcheck_title_arrow)
	private ImageView tcheck_title_arrow;
	@ViewInject(R.id.tcheck_layout_expand)
	private LinearLayout tcheck_layout_expand;
	@ViewInject(R.id.tcheck_editrestart)
	private ImageView tcheck_editrestart;
	
	@ViewInject(R.id.tcheck_articletitle)
	private TextView tcheck_articletitle;
	@ViewInject(R.id.tcheck_articleline)
	private View tcheck_articleline;
	@ViewInject(R.id.tcheck_article1)
	private TextView tcheck_article1;
	@ViewInject(R.id.tcheck_article2)
	private TextView tcheck_article2;
	@ViewInject(R.id.tcheck_article3)
	private TextView tcheck_article3;
	
	@ViewInject(R.id.tcheck_comfirm)
	private Button tcheck_comfirm;
	@ViewInject(R.id.tcheck_share)
	private ImageView tcheck_share;
	
	@ViewInject(R.id.tcheck_sharelayout)
	private LinearLayout tcheck_sharelayout;
	
	/**
	 * Date string of the selected calendar day as given by the calendar listener; it is sent as
	 * startDate and endDate when loading history and as recordDate when submitting.
	 */
	private String selectDate;
	/**
	 * Date text from the same listener callback, used only inside the share message.
	 */
	private String shareDate;
	//检查类型
	private int type = 0;
	/**
	 * Category label chosen by doStyle from type; it is prefixed to the category name in the
	 * header and in the taskType extra, e.g. 好习惯 followed by a slash and the category name.
	 */
	private String bigSuperClazz = "";
	/**
	 * Read from the intent in doStyle; it keys both the task request and the cached TaskInfo.
	 */
	private String taskId = "";
	//是否因为提交、完成任务后，需要重新刷新
	private boolean refresh;
	/**
	 * Current task. Every screen method after the first load dereferences it, so they must not run
	 * before getTaskInfo has produced a value from the server or the cache.
	 */
	private TaskInfo taskInfo;
	/**
	 * History for the selected day, from the server or from taskCache; null until something has
	 * been loaded.
	 */
	private TaskHistory taskHistory;
	private Intent intent;
	/**
	 * Index into taskInfo.getRecordDates() of the selected day; it starts at -1 and is handed back
	 * to the calendar each time the calendar is rebuilt.
	 */
	private int selectPos = -1;
	/**
	 * First record of the selected day's history, or null when the day has none.
	 */
	private RecordExamItem recordExamItem;
	private TaskAssessmentAdapter assAdapter;
	//当前请求参数
	private RequestUriBody uriBody;
	private HttpHandler<String> httpHandle;
	private Map<Integer, TaskHistory> taskCache = new HashMap<Integer, TaskHistory>();
	private Window window;
	private String cName;
	
	@Override
	public int getLayoutResource() {
		return R.layout.activity_task_check;
	}

	/**
	 * Order matters: views must be injected before doStyle colours tcheck_title_bg, and doStyle
	 * must set taskId before doInitViews sends it.
	 */
	@Override
	public void initAfter() {
		TBApplication.getInstance().addActivity(this);
		ViewUtils.inject(this);
		doStyle();
		doInitViews();
	}
	
	public void doInitViews(){
		getTaskInfo();
	}
	
	/**
	 * Maps the intent's task type to a label and colour: 0, 1 and 2 each have their own colour,
	 * and any other value keeps the 0 label with the primary colour. Status and navigation bar
	 * colours are set only on Lollipop and above, where those Window methods exist.
	 */
	public void doStyle(){
		type = getIntent().getIntExtra(TBConstants.instance().TaskType, 0);
		taskId = getIntent().getStringExtra(TBConstants.instance().TaskId);
		switch (type) {
		case 0:
			bigSuperClazz = "好习惯";
			tcheck_title_bg.setBackgroundColor(getResources().getColor(R.color.tb_goodhabits_color));
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				window = getWindow();
				window.setStatusBarColor(getResources().getColor(R.color.tb_goodhabits_color));
				window.setNavigationBarColor(getResources().getColor(R.color.tb_goodhabits_color));
			}
			break;
		case 1:
			bigSuperClazz = "懂生活";
			tcheck_title_bg.setBackgroundColor(getResources().getColor(R.color.tb_knowlife_color));
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				window = getWindow();
				window.setStatusBarColor(getResources().getColor(R.color.tb_knowlife_color));
				window.setNavigationBarColor(getResources().getColor(R.color.tb_knowlife_color));
			}
			break;
		case 2:
			bigSuperClazz = "学本事";
			tcheck_title_bg.setBackgroundColor(getResources().getColor(R.color.tb_learnskill_color));
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				window = getWindow();
				window.setStatusBarColor(getResources().getColor(R.color.tb_learnskill_color));
				window.setNavigationBarColor(getResources().getColor(R.color.tb_learnskill_color));
			}
			break;
		default:
			bigSuperClazz = "好习惯";
			tcheck_title_bg.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				window = getWindow();
				window.setStatusBarColor(getResources().getColor(R.color.colorPrimary));
				window.setNavigationBarColor(getResources().getColor(R.color.colorPrimary));
			}
			break;
		}
	}
	
	/**
	 * 获取任务数据
	 * **/
	public void getTaskInfo(){
		// A fresh request body is built per call and replaces the shared uriBody. Every outcome
		// other than a non-empty parsed response falls back to the cached copy, so the header can
		// still be shown when the request fails, while a toast still reports the problem.
		uriBody = TBTokenUtils.getRequestUriBody(getApplicationContext());
		uriBody.addBodyParameter("taskId", taskId);
		HttpDataGetUtil.getActivityPostData(this, uriBody, R.string.url_getTaskInfo, httpHandle, "请求任务数据", new ResultRecall() {
			
			@Override
			public void unauthorized(Object result) {
				super.unauthorized(result);
				// The cache is keyed by taskId, so this fallback only ever holds this task.
				taskInfo = (TaskInfo)CacheSetting.instance().getAsObject("TASKINFO" + taskId);
				if(taskInfo != null){
					initHeadBar();
				}
				UnauthorizedUtils.handleActivityUnauthorized(result.toString(), TaskCheckActivity.this);
			}
			
			@Override
			public void resultSuccess(Object result) {
				// An empty body, or one that parses to null, is treated like a failure: cache
				// fallback plus a toast.
				if(StringUtils.isNotEmpty(result.toString())){
					taskInfo = JSON.parseObject(result.toString(), TaskInfo.class);
					if(taskInfo != null){
						// Only a successfully parsed task refreshes the cache that the other
						// branches read.
						CacheSetting.instance().put("TASKINFO" + taskId, taskInfo);
						initHeadBar();
					}else{
						taskInfo = (TaskInfo)CacheSetting.instance().getAsObject("TASKINFO" + taskId);
						if(taskInfo != null){
							initHeadBar();
						}
						showToast("服务器数据为空");
					}
				}else{
					taskInfo = (TaskInfo)CacheSetting.instance().getAsObject("TASKINFO" + taskId);
					if(taskInfo != null){
						initHeadBar();
					}
					showToast("服务器数据为空");
				}
			}
			
			@Override
			public void resultFailed(Object code,Object result) {
				super.resultFailed(code, result);
				taskInfo = (TaskInfo)CacheSetting.instance().getAsObject("TASKINFO" + taskId);
				if(taskInfo != null){
					initHeadBar();
				}
				showToast(result.toString());
			}
			
			@Override
			public void requestFailed(Object result) {
				super.requestFailed(result);
				taskInfo = (TaskInfo)CacheSetting.instance().getAsObject("TASKINFO" + taskId);
				if(taskInfo != null){
					initHeadBar();
				}
				showToast(result.toString());
			}
		});
	}
	
	public void initHeadBar(){
		tcheck_title_tv.setText(""+taskInfo.getTaskName());
		tcheck_head_category.setText(bigSuperClazz+"/"+taskInfo.getCategoryName());
		tcheck_head_stime.setText(TBApplication.getInstance().DateFormat.format(taskInfo.getStartTime()));
		tcheck_head_ctime.setText(taskInfo.getDurationDays()+"天");
		// A remaining count of 0 drops the suffix; e.g. a remaining count of 3 appends 还将做3次 after
		// the plan-day text.
		if(taskInfo.getRemainingNumber() == 0){
			tcheck_head_fretime.setText(StringUtils.getPlanDay(taskInfo.getPlanIntervalDays()+"")+"完成1次");
		}else{
			tcheck_head_fretime.setText(StringUtils.getPlanDay(taskInfo.getPlanIntervalDays()+"")+"完成1次，还将做"+taskInfo.getRemainingNumber()+"次");
		}
		// Status 2 shows the restart icon and any other status shows the edit icon;
		// toTaskEditActivity uses the same status to pick the screen it opens.
		if(taskInfo.getTaskStatus() == 2){
			tcheck_editrestart.setImageResource(R.drawable.tb_task_restart);
		}else{
			tcheck_editrestart.setImageResource(R.drawable.task_edit_icon);
		}
		// The date strip is rebuilt on every header load, so each reload also replaces the select
		// listener.
		initScrollCalendar();
	}
	
	public void initScrollCalendar(){
		tcheck_calscroll.initDefault(taskInfo.getRecordDates(), selectPos);
		tcheck_calscroll.setOnDateSimpleSelectListener(new DateSimpleSelectListener() {
			@Override
			public void OnDateSimpleSelectListener(int position,String thisDate, String sharedDate) {
				// Store the selection first, because getTaskCheckList and InitTaskItemContent read
				// selectDate and selectPos.
				shareDate = sharedDate;
				selectDate = thisDate;
				selectPos = position;
				// refresh is set by submitTask, so the first selection after a submit skips the
				// pre-submit history held in taskCache. It is reset at once, so later selections
				// use the cache again.
				if(refresh){
					refresh = false;
					getTaskCheckList(position);
				}else{
					// taskCache is keyed by calendar position, not by date. It is filled by
					// getTaskCheckList and cleared when the task is reloaded after an edit or restart.
					if(taskCache.containsKey(position)){
						taskHistory = taskCache.get(position);
						InitTaskItemContent();
					}else{
						getTaskCheckList(position);
					}
				}
			}
		});
	}
	
	/**
	 * 展开任务描述
	 * **/
	@OnClick(R.id.tcheck_title_bg)
	public void doExpandCollapse(View view){
		// The tag names the action the next click performs: null or expand means the section is
		// collapsed, so the first click expands it to 160dp over 200 ms, and collapse means it is
		// open.
		if(tcheck_layout_expand.getTag() != null && !"expand".equals(tcheck_layout_expand.getTag())){
			ExpandCollapseUtils.collapse(tcheck_layout_expand, 200, DisplayUtil.dip2px(getApplicationContext(), 160));
			tcheck_layout_expand.setTag("expand");
			tcheck_title_arrow.setImageResource(R.drawable.arrow_down_icon);
		}else{
			ExpandCollapseUtils.expand(tcheck_layout_expand, 200, DisplayUtil.dip2px(getApplicationContext(), 160));
			tcheck_layout_expand.setTag("collapse");
			tcheck_title_arrow.setImageResource(R.drawable.arrow_up_icon);
		}
	}
	
	/**
	 * 跳转到任务修改界面
	 * **/
	@OnClick(R.id.tcheck_editrestart)
	public void toTaskEditActivity(View view){
		// Only status 1 (edit) and status 2 (restart) navigate. Any other status, or a task not
		// loaded yet, ignores the click.
		if(taskInfo == null){
			return;
		}
		switch (taskInfo.getTaskStatus()) {
		case 1:
			intent = new Intent(getApplicationContext(),TaskEditActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("taskInfo", taskInfo);
			intent.putExtra("taskType", bigSuperClazz+"/"+taskInfo.getCategoryName());
			intent.putExtras(bundle);
			AnimationUtil.startActivity(this, intent);
			break;
		case 2:
			intent = new Intent(getApplicationContext(),TaskRestartActivity.class);
			Bundle bundle1 = new Bundle();
			bundle1.putSerializable("taskInfo", taskInfo);
			intent.putExtra("taskType", bigSuperClazz+"/"+taskInfo.getCategoryName());
			intent.putExtras(bundle1);
			AnimationUtil.startActivity(this, intent);
			break;
		}
		
	}
	
	/**
	 * 任务数据统计
	 * **/
	@OnClick(R.id.tcheck_layout_statics)
	public void toTaskStaticsActivity(View view){
		// This does not touch taskInfo, so it works before the task has loaded; the name passed is
		// the title as currently displayed.
		intent = new Intent(getApplicationContext(),TaskStatisticsActivity.class);
		intent.putExtra(TBConstants.instance().TaskId, taskId);
		intent.putExtra("TaskName", tcheck_title_tv.getText().toString());
		AnimationUtil.startActivity(this, intent);
	}
	

	@OnClick(R.id.tcheck_back)
	public void doBack(View view){
		back();
	}
	
	
	/**获取任务考核相关数据内容**/
	public void getTaskCheckList(final int position){
		// The list stays in the loading state until one of the callbacks sets content or error.
		tcheck_mutist.setViewState(ViewState.LOADING);
		//添加任务id
		uriBody = TBTokenUtils.getRequestUriBody(getApplicationContext());
		// Start and end dates are both selectDate, so the request covers only the selected day.
		uriBody.addBodyParameter("taskId", taskInfo.getTaskId());
		uriBody.addBodyParameter("startDate", selectDate);
		uriBody.addBodyParameter("endDate", selectDate);
		HttpDataGetUtil.getActivityPostData(this, uriBody, R.string.url_getTaskHistory, httpHandle, false, new ResultRecall() {
			
			@Override
			public void resultSuccess(Object result) {
				// Only a non-empty body is parsed and cached under the calendar position; an empty
				// one leaves taskHistory as it was before rendering.
				if(StringUtils.isNotEmpty(result.toString())){
					taskHistory = JSON.parseObject(result.toString(), TaskHistory.class);
					taskCache.put(position, taskHistory);
					InitTaskItemContent();
					tcheck_mutist.setViewState(ViewState.CONTENT);
				}else{
					InitTaskItemContent();
					tcheck_mutist.setViewState(ViewState.CONTENT);
				}
			}
			
			@Override
			public void resultFailed(Object code,Object result) {
				super.resultFailed(code, result);
				showToast(result.toString());
				tcheck_mutist.setViewState(ViewState.ERROR);
			}
			
			@Override
			public void requestFailed(Object result) {
				super.requestFailed(result);
				showToast(result.toString());
				tcheck_mutist.setViewState(ViewState.ERROR);
			}
			
			@Override
			public void unauthorized(Object result) {
				super.unauthorized(result);
				tcheck_mutist.setViewState(ViewState.ERROR);
				UnauthorizedUtils.handleActivityUnauthorized(result.toString(), TaskCheckActivity.this);
			}
			
		});
	}

	/**初始化任务子项内容**/
	public void InitTaskItemContent(){
		// No history, an empty record list or a null first record all count as a day with nothing
		// submitted.
		if(taskHistory == null || taskHistory.getRecords().size() <= 0 ||taskHistory.getRecords().get(0) == null){
			// Cleared so that setDefaultPoint shows the defaults rather than totals from a
			// previously viewed day.
			recordExamItem = null;
			//未提交的记录
			if(taskInfo.getRecordDates().get(selectPos).getRecordDate() > System.currentTimeMillis()){
				// A day whose record date is later than now cannot be checked in, so the confirm
				// button is hidden; selectPos must be a valid index into recordDates here.
				tcheck_comfirm.setVisibility(View.GONE);
			}else{
				tcheck_comfirm.setVisibility(View.VISIBLE);
				// submitTask collapses this button after a successful submit, so it is expanded
				// again here to the same 50dp.
				ExpandCollapseUtils.expand(tcheck_comfirm, 1, DisplayUtil.dip2px(this, 50));
			}
			tcheck_share.setVisibility(View.GONE);
			// Defaults are reset before the adapter is built, so every item starts at 60 points.
			initTaskExamination();
			assAdapter = new TaskAssessmentAdapter(taskInfo.getExaminations(),false);
			tcheck_lv.setAdapter(assAdapter);
		}else{
			// Only the first record of the day is used.
			recordExamItem = taskHistory.getRecords().get(0);
			// Submit status 1 shows the server's stored examinations and the share button; any
			// other status gets the same default form as a day with no record.
			if(recordExamItem.getSubmitStatus() == 1){			//任务提交后
				tcheck_comfirm.setVisibility(View.GONE);
				tcheck_share.setVisibility(View.VISIBLE);
				assAdapter = new TaskAssessmentAdapter(recordExamItem.getExaminations(),true);
				tcheck_lv.setAdapter(assAdapter);
			}else{
				//未提交的记录
				if(taskInfo.getRecordDates().get(selectPos).getRecordDate() > System.currentTimeMillis()){
					tcheck_comfirm.setVisibility(View.GONE);
				}else{
					tcheck_comfirm.setVisibility(View.VISIBLE);
					ExpandCollapseUtils.expand(tcheck_comfirm, 1, DisplayUtil.dip2px(this, 50));
				}
				tcheck_share.setVisibility(View.GONE);
				initTaskExamination();
				assAdapter = new TaskAssessmentAdapter(taskInfo.getExaminations(),false);
				tcheck_lv.setAdapter(assAdapter);
			}
		}
		// Runs after recordExamItem is settled, because it chooses between server totals and
		// defaults from it.
		setDefaultPoint();
		// The content is turned into text before the empty check; when it is empty, the view is
		// hidden.
		if(taskInfo.getEntryContent() != null && !StringUtils.isEmpty(""+taskInfo.getEntryContent())){
			tcheck_rcontent.setText("　　"+taskInfo.getEntryContent());
		}else{
			tcheck_rcontent.setVisibility(View.GONE);
		}
		// A null article list is handled like an empty one.
		if(taskInfo.getArticles() != null){
			setSeenArticle(taskInfo.getArticles().size());
		}else{
			setSeenArticle(0);
		}
	}
	
	/**初始化考核表数据**/
	public void initTaskExamination(){
		// Each item gets a score of 60 and 60% of an even share of the task's reward, e.g. a
		// reward of 100 over 4 items gives 100/4 = 25, then 25 * 0.6 = 15 gold each. A null or
		// empty list leaves nothing to reset.
		if(taskInfo.getExaminations() != null){
			for (int i = 0; i < taskInfo.getExaminations().size(); i++) {
				taskInfo.getExaminations().get(i).setGold(NumberUtils.getIntegerint((taskInfo.getEachReward()/(taskInfo.getExaminations().size())) * 0.6f));
				taskInfo.getExaminations().get(i).setValue(60);
			}
		}
	}
	

	/**
	 * Shows up to three article titles, and counts above three show only the first three. Only a
	 * count of 0 hides the section title and divider.
	 */
	public void setSeenArticle(int count){
		switch (count) {
		case 0:
			tcheck_articleline.setVisibility(View.GONE);
			tcheck_articletitle.setVisibility(View.GONE);
			tcheck_article1.setVisibility(View.GONE);
			tcheck_article2.setVisibility(View.GONE);
			tcheck_article3.setVisibility(View.GONE);
			break;
		case 1:
			tcheck_article1.setVisibility(View.VISIBLE);
			tcheck_article1.setText(taskInfo.getArticles().get(0).getTitle());
			tcheck_article2.setVisibility(View.GONE);
			tcheck_article3.setVisibility(View.GONE);
			break;
		case 2:
			tcheck_article1.setVisibility(View.VISIBLE);
			tcheck_article1.setText(taskInfo.getArticles().get(0).getTitle());
			tcheck_article2.setVisibility(View.VISIBLE);
			tcheck_article2.setText(taskInfo.getArticles().get(1).getTitle());
			tcheck_article3.setVisibility(View.GONE);
			break;
		case 3:
			tcheck_article1.setVisibility(View.VISIBLE);
			tcheck_article1.setText(taskInfo.getArticles().get(0).getTitle());
			tcheck_article2.setVisibility(View.VISIBLE);
			tcheck_article2.setText(taskInfo.getArticles().get(1).getTitle());
			tcheck_article3.setVisibility(View.VISIBLE);
			tcheck_article3.setText(taskInfo.getArticles().get(2).getTitle());
			break;
		default:
			tcheck_article1.setVisibility(View.VISIBLE);
			tcheck_article1.setText(taskInfo.getArticles().get(0).getTitle());
			tcheck_article2.setVisibility(View.VISIBLE);
			tcheck_article2.setText(taskInfo.getArticles().get(1).getTitle());
			tcheck_article3.setVisibility(View.VISIBLE);
			tcheck_article3.setText(taskInfo.getArticles().get(2).getTitle());
			break;
		}
	}
	
	@Subscribe
	public void listValidate(TaskAssessmentEvent event){
		setPoint();
		assAdapter.notifyDataSetChanged();
	}
	
	/**
	 * Submitted days show the server's totals. Otherwise it shows the defaults that match
	 * initTaskExamination: 60 points and 60% of the reward, e.g. a reward of 100 shows 60.
	 */
	public void setDefaultPoint(){
		//如果记录已经提交
		if(recordExamItem != null && recordExamItem.getSubmitStatus() == 1){
			tcheck_point_average.setText(""+recordExamItem.getTotalScore());
			tcheck_reward_average.setText(""+recordExamItem.getGoldTotal());
		}else{
			tcheck_point_average.setText("60");
			tcheck_reward_average.setText(NumberUtils.getInteger(taskInfo.getEachReward() * 0.6f));
		}
	}
	
	/**设置考核得分信息**/
	public void setPoint(){
		// The average score is the integer sum divided by the item count, and the reward scales
		// eachReward by that average as a percent, e.g. values 60, 80 and 100 give 240/3 = 80
		// points and 100 * 240 / 3 / 100 = 80 coins for a reward of 100.
		int count = 0;
		for (int i = 0; i < taskInfo.getExaminations().size(); i++) {
			count = count + taskInfo.getExaminations().get(i).getValue();
		}
		tcheck_point_average.setText(NumberUtils.getInteger(count/taskInfo.getExaminations().size()));
		tcheck_reward_average.setText(NumberUtils.getInteger(taskInfo.getEachReward() * count / taskInfo.getExaminations().size() / 100));
	}

	/**
	 * 跳转到文章推荐界面
	 * **/
	@OnClick(R.id.tcheck_article1)
	private void toArticleRecommandActivity1(View view){
		// Each article handler opens the article at a fixed index; setSeenArticle makes the view
		// visible only when the list holds that many titles.
		intent = new Intent(getApplicationContext(),ArticleRecommandActivity.class);
		intent.putExtra(TBConstants.instance().ARTICLEID, ""+taskInfo.getArticles().get(0).getArticleId());
		AnimationUtil.startActivity(this, intent);
	}
	/**
	 * 跳转到文章推荐界面
	 * **/
	@OnClick(R.id.tcheck_article2)
	private void toArticleRecommandActivity2(View view){
		intent = new Intent(getApplicationContext(),ArticleRecommandActivity.class);
		intent.putExtra(TBConstants.instance().ARTICLEID, ""+taskInfo.getArticles().get(1).getArticleId());
		AnimationUtil.startActivity(this, intent);
	}
	/**
	 * 跳转到文章推荐界面
	 * **/
	@OnClick(R.id.tcheck_article3)
	private void toArticleRecommandActivity3(View view){
		intent = new Intent(getApplicationContext(),ArticleRecommandActivity.class);
		intent.putExtra(TBConstants.instance().ARTICLEID, ""+taskInfo.getArticles().get(2).getArticleId());
		AnimationUtil.startActivity(this, intent);
	}

	/**
	 * 完成任务打卡
	 * **/
	@OnClick(R.id.tcheck_comfirm)
	public void doTaskCheck(View view){
		// The dialog hands back the entered evaluation text, which becomes the submitted
		// assessment.
		final EvaluateDialog dialog = EvaluateDialog.create(this, new EditObtainListener() {
			
			@Override
			public void getText(String text) {
				submitTask(text);
			}
		});
		dialog.show();
	}
	
	
	public void submitTask(String text){
		//添加任务id
		uriBody = TBTokenUtils.getRequestUriBody(getApplicationContext());
		// The body carries the selected day, the typed text, the score shown on screen and the
		// current examination values as JSON, so totalScore is whatever setPoint or
		// setDefaultPoint last displayed.
		uriBody.addBodyParameter("taskId", taskInfo.getTaskId());
		uriBody.addBodyParameter("recordDate", selectDate);
		uriBody.addBodyParameter("assessment", ""+text);
		uriBody.addBodyParameter("totalScore", tcheck_point_average.getText().toString());
		uriBody.addBodyParameter("examinations", JSON.toJSONString(taskInfo.getExaminations()));
		
		HttpDataGetUtil.getActivityPostData(this, uriBody, R.string.url_taskSubmit, httpHandle, false, new ResultRecall() {
			
			@Override
			public void resultSuccess(Object result) {
				if(StringUtils.isNotEmpty(result.toString())){
					// On a non-empty reply, the confirm button is collapsed, refresh is set and
					// the task is reloaded; refresh makes the next calendar selection fetch this
					// day again instead of reading taskCache.
					ExpandCollapseUtils.collapse(tcheck_comfirm, 250, DisplayUtil.dip2px(TaskCheckActivity.this, 50));
					refresh = true;
					getTaskInfo();
					TaskSubmitEntity submitEntity = JSON.parseObject(result.toString(), TaskSubmitEntity.class);
					//状态为2时进入动画页面
					if(submitEntity.getStatus() == 2){
						intent = new Intent(TaskCheckActivity.this,AnimationActivity.class);
						intent.putExtra("RewardComplete", taskInfo.getOverReward());
						startActivity(intent);
					}else{
						showToast("完成任务评价");
					}
				}else{
					showToast("返回数据为空");
				}
			}
			
			@Override
			public void resultFailed(Object code,Object result) {
				super.resultFailed(code, result);
				showToast(result.toString());
			}
			
			@Override
			public void requestFailed(Object result) {
				super.requestFailed(result);
				showToast(result.toString());
			}
			
			@Override
			public void unauthorized(Object result) {
				super.unauthorized(result);
				UnauthorizedUtils.handleActivityUnauthorized(result.toString(), TaskCheckActivity.this);
			}
		});
	}
	
	/**
	 * 完成任务
	 * **/
	@Subscribe
	public void doTaskCompelte(final TaskCompleteEvent event){
		//添加任务id
		uriBody = TBTokenUtils.getRequestUriBody(getApplicationContext());
		// The reward value comes from the completion event, not from the values shown on screen.
		uriBody.addBodyParameter("taskId", taskInfo.getTaskId());
		uriBody.addBodyParameter("rewardValue", event.getRewardValue());
		
		HttpDataGetUtil.getActivityPostData(this, uriBody, R.string.url_completeTask, httpHandle, false, new ResultRecall() {
			
			@Override
			public void resultSuccess(Object result) {
				showToast("完成任务");
				getTaskInfo();
				// A type of 2 opens the restart screen after the task is completed. Other types
				// only show the toast and the reloaded task.
				if(event.getType() == 2){
					intent = new Intent(TaskCheckActivity.this,TaskRestartActivity.class);
					intent.putExtra(TBConstants.instance().TaskId, taskInfo.getTaskId());
					Bundle bundle = new Bundle();
					bundle.putSerializable("taskInfo", taskInfo);
					intent.putExtras(bundle);
					startActivity(intent);
				}
			}
			
			@Override
			public void resultFailed(Object code,Object result) {
				super.resultFailed(code, result);
				showToast(result.toString());
			}
			
			@Override
			public void requestFailed(Object result) {
				super.requestFailed(result);
				showToast(result.toString());
			}
			
			@Override
			public void unauthorized(Object result) {
				super.unauthorized(result);
				UnauthorizedUtils.handleActivityUnauthorized(result.toString(), TaskCheckActivity.this);
			}
		});
	}
	
	@OnClick(R.id.tcheck_share)
	public void doShare(View view){
		doShare();
	}
	
	public void doShare(){
		ShareSDK.initSDK(this);
		OnekeyShare oks = new OnekeyShare();
		//关闭sso授权
		oks.disableSSOWhenAuthorize(); 
		oks.setSilent(false);
		// 分享截图
		oks.setImagePath(ScreenshotViewUtils.SaveShotCustomView(tcheck_sharelayout));
		oks.setUrl("http://app-site.example/");
		oks.setTitle("成长优化大师");
		oks.setTitleUrl("http://app-site.example/");
		oks.setSite("成长优化大师");
		oks.setSiteUrl("http://app-site.example/");
		// The child's name defaults to 宝贝 and is replaced by the cached child's name when one is
		// stored and non-empty.
		cName = "宝贝";
		ChildrenArrayInfo info = (ChildrenArrayInfo)CacheSetting.instance().getAsObject("ChildrenArrayInfo");
		if(info != null && StringUtils.isNotEmpty(info.getBabyName())){
			cName = info.getBabyName();
		}
		// The text combines the task title, the child's name, shareDate, and the displayed score
		// and reward.
		oks.setText("#"+tcheck_title_tv.getText().toString()+"#"+cName+shareDate+"日的考核成绩"+tcheck_point_average.getText().toString()+"分，获得了"+tcheck_reward_average.getText().toString()+"个成长币哦哦！2~12岁家庭教育必备神器。@成长优化大师 http://app-site.example/");
		// 启动分享GUI
		oks.show(this);
	}
	
	/**
	 * 接收刷新事件
	 * **/
	@Subscribe
	public void doRefreshList(TaskAddDownEvent event){
		// Type 1 closes this screen. Otherwise a fresh flag clears taskCache and reloads the task
		// after a one-second delay behind a loading indicator; a non-fresh event does nothing.
		if(event != null){
			if(event.getType() == 1){
				back();
			}else{
				if(event.isFresh()){
					showTextLoading("");
					taskCache.clear();
					//延迟刷新页面
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							getTaskInfo();
							dismissTextLoading();
						}
					}, 1000);
				}
			}
		}
	}
	
	/**
	 * Both the back button and a type 1 TaskAddDownEvent end here, finishing through the
	 * application's toFinish and playing the back animation.
	 */
	public void back(){
		TBApplication.getInstance().toFinish(getClass());
		AnimationUtil.backActivity(this);
	}
	
	@Override
	public void onBackPressed() {
		back();
	}
}
