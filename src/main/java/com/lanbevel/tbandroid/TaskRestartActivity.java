/*
 * Lets a user restart an existing task. It fills a form from the TaskInfo passed in the intent and
 * shows the task's past assessment records on a ValidateCalendar. After edits, it posts the new
 * plan to the restart URL. Changing the count or the interval recomputes a projected calendar and
 * finish date through setCalendarEdit, and the count watcher debounces this through handler and
 * the rebuildCalendar runnable. The title bar's complete button goes through finishCreate's checks
 * into saveTaskInfo; TBConstants' IS_SAVE_TASK flag sits at 2 during a save and returns to 1 on
 * any failed check, failed request or back().
 */
package com.lanbevel.tbandroid;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lanbevel.adapter.EditTaskAdapter;
import com.lanbevel.application.TBApplication;
import com.lanbevel.entity.ExaminationsItem;
import com.lanbevel.entity.RequestUriBody;
import com.lanbevel.entity.TaskCalendar;
import com.lanbevel.entity.TaskCalendarItem;
import com.lanbevel.entity.TaskInfo;
import com.lanbevel.event.TaskAddDownEvent;
import com.lanbevel.event.TaskEditEvent;
import com.lanbevel.event.TaskTypeEvent;
import com.lanbevel.recall.ResultRecall;
import com.lanbevel.setting.BusProvider;
import com.lanbevel.setting.TBConstants;
import com.lanbevel.utils.AnimationUtil;
import com.lanbevel.utils.DisplayUtil;
import com.lanbevel.utils.ExpandCollapseUtils;
import com.lanbevel.utils.HttpDataGetUtil;
import com.lanbevel.utils.StringUtils;
import com.lanbevel.utils.TBTokenUtils;
import com.lanbevel.utils.UnauthorizedUtils;
import com.lanbevel.view.TaskEditTest;
import com.lanbevel.view.TitleBarView;
import com.lanbevel.view.vcalendar.ValidateCalendar;
import com.lanbevel.view.viewpop.TaskAddPop;
import com.squareup.otto.Subscribe;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/****
 * 重启任务界面
 *
 */
public class TaskRestartActivity extends BaseActivity {
    @ViewInject(R.id.create_task_finishi)
    private TextView create_task_finishi;//结束时间
    /**
     * Injects the same view id as create_task_start below, so after ViewUtils.inject both fields
     * refer to one TextView.
     */
    @ViewInject(R.id.create_task_start)
    private TextView tashTime;//开始时间
    @ViewInject(R.id.add_task_main)
    private LinearLayout add_task_main;
    private LinearLayout type;
    private LinearLayout age;
    @ViewInject(R.id.create_task_selecttype)
    private TextView create_task_selecttype;//选择类型
    @ViewInject(R.id.create_task_name)
    private TaskEditTest create_task_name;//任务名称
    @ViewInject(R.id.create_task_howlong)
    private TextView create_task_howlong;//间隔时间
    @ViewInject(R.id.create_task_plantime)
    private TaskEditTest create_task_plantime;//完成次数
    @ViewInject(R.id.edit_task_down)
    private TaskEditTest edit_task_down;//完成奖励
    @ViewInject(R.id.edit_task_everyReward)
    private TaskEditTest edit_task_everyReward;//每次的奖励
    @ViewInject(R.id.edit_task_type)
    private TextView taskType;
    @ViewInject(R.id.edit_task_addcheck)
    private ListView mLv;
    private EditTaskAdapter taskListAdapter;
    private TaskCalendar taskCalendar;
    private TaskCalendarItem taskCalendarItem;
    @ViewInject(R.id.create_task_start)
    private TextView create_task_start;
    /**
     * Maps a day string made with DateSingleFormat to a marker: a total score for a submitted
     * record, -1 for a record that has an id but is not submitted, and -2 for a planned day.
     * setCalendar and setCalendarEdit each rebuild it from scratch.
     */
    private Map<String, Integer> dateMap;
    @ViewInject(R.id.tedit_vcal)
    private ValidateCalendar vcal;
    /**
     * Set by a TaskTypeEvent, then overwritten from taskInfo in finishCreate; a value of 0 makes
     * finishCreate reject the save.
     */
    private int categoryId;// 任务类型id
    private int parentId;//父类Id
    private HttpHandler<String> httpHandle;
    private PopupWindow popupWindow;
    private TitleBarView titleBarView;
    private Intent intent;
    private AlertDialog.Builder alertDialog;
    private LinearLayout mLL;
    private Button bt;
    private ArrayList<ExaminationsItem> taskData = new ArrayList<>();
    private StringBuffer typeStr;
    private String text;
    /**
     * Working list of assessment items. It is handed to the adapter alongside taskInfo's own list
     * and serialized to JSON on save, and a TaskEditEvent can replace it wholesale.
     */
    private List<ExaminationsItem> examinations;
    /**
     * Bounds read by the watchers; only MAX_MARK acts as a limit, and the watchers' else branches
     * run only if either bound is -1.
     */
    private int MIN_MARK = 0;
    private int MAX_MARK = 100;
    private TaskInfo taskInfo;
    @ViewInject(R.id.edit_task_addcheck)
    private ArrayList<ArrayList<String>> array;
    private LinearLayout lnSort;
    private String taskId;

    @Override
    public int getLayoutResource() {
        return R.layout.activity_task_add;
    }

    @Override
    public void initAfter() {
        TBApplication.getInstance().addActivity(this);
        // Injection must come before the listener registrations below, because the @ViewInject
        // fields are null until it runs.
        ViewUtils.inject(this);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // These two reward watchers are registered before doInitViews, so the values initData
        // fills in already pass through their clamps; a stored each-reward of 5000 would show a
        // toast and become 1000.
        edit_task_everyReward.addTextChangedListener(oneRewardWatcher);
        edit_task_down.addTextChangedListener(edit_task_down_Watcher);
        doInitViews();
        // Added only after doInitViews, so initData's setText of the stored count does not
        // schedule the 2 s projected rebuild, and the calendar keeps the server records fetched in
        // initData.
        create_task_plantime.addTextChangedListener(mTextWatcher);
    }

    public void doInitViews() {
        initTitlebar();
        // The TaskInfo extra must be present. Its examinations are copied by reference into a new
        // list, so both lists hold the same item objects.
        taskInfo = (TaskInfo) getIntent().getExtras().get("taskInfo");
        examinations = new ArrayList<>();
        for (int i = 0; i < taskInfo.getExaminations().size(); i++) {
            examinations.add(taskInfo.getExaminations().get(i));
        }
        if (taskInfo != null) {
            initData();
        } else {
            requestTaskInfo("" + taskInfo.getTaskId());
        }
    }

    // 设置日历的显示
    public void getTaskDateCalendar(String taskuuid) {
        // Posts the task id, with the token fields from TBTokenUtils, to the calendar URL. A
        // non-empty reply is parsed into taskCalendar and drawn by setCalendar; failures show as
        // toasts, and an unauthorized code goes to UnauthorizedUtils.
        RequestUriBody requestUriBody = TBTokenUtils.getRequestUriBody(this);
        requestUriBody.addBodyParameter("taskId", taskuuid);
        HttpDataGetUtil.getActivityPostData(this, requestUriBody, R.string.url_getTaskCalendar, httpHandle, false, new ResultRecall() {
            @Override
            public void resultSuccess(Object msg) {
                if (StringUtils.isNotEmpty(msg.toString())) {
                    taskCalendar = JSON.parseObject(msg.toString(), TaskCalendar.class);
                    if (taskCalendar != null) {
                        setCalendar();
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
                UnauthorizedUtils.handleActivityUnauthorized(code
                        .toString(), TaskRestartActivity.this);
            }
        });
    }

    // 显示考核日历界面的状态
    public void setCalendar() {
        // A fresh map means old markers never linger. For example, a submitted record (status 1)
        // with total score 8 stores 8, an unsubmitted record with id 42 stores -1, and a record
        // with no id stores -2. Two records on the same day keep only the later one.
        dateMap = new HashMap<>();
        if (taskCalendar != null && taskCalendar.getRecords() != null) {
            for (int i = 0; i < taskCalendar.getRecords().size(); i++) {
                taskCalendarItem = taskCalendar.getRecords().get(i);
                if (taskCalendarItem.getSubmitStatus() == 1) {
                    dateMap.put(TBApplication.getInstance()
                            .DateSingleFormat.format(new Date(taskCalendarItem
                            .getRecordDate())), taskCalendarItem.getTotalScore());
                } else if (taskCalendarItem.getExaminationRecordId() > 0) {
                    dateMap.put(TBApplication.getInstance()
                            .DateSingleFormat.format(new Date(taskCalendarItem
                            .getRecordDate())), -1);
                } else {
                    dateMap.put(TBApplication.getInstance()
                            .DateSingleFormat.format(new Date(taskCalendarItem
                            .getRecordDate())), -2);
                }
            }
        }
        // Runs even when there are no records, which hands the calendar an empty map.
        vcal.setCalendarData(dateMap);
    }

    private void initData() {
        create_task_name.setText(taskInfo.getTaskName());
        // Starts the asynchronous calendar fetch; the remaining fields are filled at once without
        // waiting for the reply.
        getTaskDateCalendar("" + taskInfo.getTaskId());
        // Categories 1 to 3 get a fixed parent label in front of the category name. Any other id
        // falls back to the taskType intent extra and leaves the text unchanged if that extra is
        // empty.
        switch (taskInfo.getCategoryId()) {// 1.好习惯  2.懂生活   3.学本事
            case 1:
                create_task_selecttype.setText("好习惯/" + taskInfo.getCategoryName());
                break;
            case 2:
                create_task_selecttype.setText("懂生活/" + taskInfo.getCategoryName());
                break;
            case 3:
                create_task_selecttype.setText("学本事/" + taskInfo.getCategoryName());
                break;
            default:
                String taskType = getIntent().getStringExtra("taskType");
                if (!TextUtils.isEmpty(taskType)) {
                    create_task_selecttype.setText(taskType);
                }//选择完类型后的显示
                break;
        }//end switch

        create_task_start.setText(TBApplication.getInstance()
                .DateFormat.format(new Date(taskInfo.getStartTime())));//开始时间
        create_task_plantime.setText("" + taskInfo.getPlanTargetNumber());//完成次数
        // The stored day count is shown as a label here, and StringUtils.getPlanIntervalDays turns
        // that label back into a day count when saving or recalculating.
        create_task_howlong.setText(StringUtils.getPlanDay("" + taskInfo.getPlanIntervalDays()));//间隔时间
        edit_task_everyReward.setText("" + taskInfo.getEachReward());//每次奖励颗数
        edit_task_down.setText("" + taskInfo.getOverReward());//完成后的奖励颗数
        // The adapter gets both taskInfo's list and the examinations copy; addOnclick appends to
        // both, so they keep the same length.
        taskListAdapter = new EditTaskAdapter(this, taskInfo.getExaminations(), examinations);//考核集合
        mLv.setAdapter(taskListAdapter);
        mLv.setVisibility(View.VISIBLE);
    }

    /**
     * 点击日历的缩小和扩大
     *
     * @param v
     */
    @OnClick(R.id.taskadd_tv_calendar_bg)
    public void doText(View v) {
        v.setVisibility(View.VISIBLE);
        // The tag records the next action. When it is null or "expand", the calendar grows over
        // 200 ms to six sevenths of the screen width plus 70 dp; for example, 1080 px gives 1080/7
        // = 154, then 154*6 = 924 px plus the dp margin. The tag then flips, so the next tap
        // collapses it.
        if (vcal.getTag() == null || "expand".equals(vcal.getTag())) {
            ExpandCollapseUtils.expand(vcal, 200, TBApplication.screenW / 7 * 6 + DisplayUtil.dip2px(getApplicationContext(), 70));
            vcal.setTag("collapse");
        } else {
            ExpandCollapseUtils.collapse(vcal, 200, TBApplication.screenW / 7 * 6 + DisplayUtil.dip2px(getApplicationContext(), 70));
            vcal.setTag("expand");
        }
    }

    /**
     * 请求任务信息
     */

    public void requestTaskInfo(String taskId) {
        // Posts the task id to the task-info URL with the same token body and error callbacks as
        // getTaskDateCalendar.
        RequestUriBody requestUriBody = TBTokenUtils.getRequestUriBody(this);
        requestUriBody.addBodyParameter("taskId", taskId);
        HttpDataGetUtil.getActivityPostData(this, requestUriBody, R.string.url_getTaskInfo, httpHandle, false, new ResultRecall() {
            @Override
            public void resultSuccess(Object msg) {
                if (TextUtils.isEmpty(msg.toString())) {
                    showToast("获取数据为空");
                }
            }

            @Override
            public void unauthorized(Object code) {
                super.unauthorized(code);
                UnauthorizedUtils.handleActivityUnauthorized(code
                        .toString(), TaskRestartActivity.this);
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

    /****
     * 初始化标题栏
     */

    public void initTitlebar() {
        titleBarView = getHeadbar();
        if (titleBarView != null) {
            titleBarView.setTitle("重启任务");
            titleBarView.doBack(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    back();
                }
            });
            titleBarView.setCompleteVisiable();
            titleBarView.doRightTv(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // IS_SAVE_TASK is a shared gate. A tap is accepted only at 1 and moves the
                    // flag to 2, so further taps do nothing until a failed check, a failed request
                    // or back() sets it to 1 again.
                    if (TBConstants.instance().IS_SAVE_TASK == 1) {
                        TBConstants.instance().IS_SAVE_TASK = 2;
                        finishCreate();// 确认重启任务
                    }

                }
            });
        }
    }
    public void back() {
        // Posts TaskAddDownEvent(true) to the bus, finishes this activity through the
        // application's activity list, plays the back transition and reopens the save gate.
        BusProvider.getInstance().post(new TaskAddDownEvent(true));
        TBApplication.getInstance().toFinish(getClass());
        AnimationUtil.backActivity(TaskRestartActivity.this);
        TBConstants.instance().IS_SAVE_TASK = 1;
    }

    /****
     * 选择任务类型
     *
     * @param v
     */
    @OnClick(R.id.create_task_typename)
    public void onTypeNameOnclick(View v) {
        View cview = getLayoutInflater().inflate(R.layout.popwindow_task_type, null);
        // The popup opens with the current categoryId and parentId and reports the chosen type
        // through a TaskTypeEvent, which doSelectResault handles.
        new TaskAddPop(this, create_task_selecttype, cview, categoryId, parentId);
    }

    /**
     * 添加考核
     *
     * @param v
     */
    @OnClick(R.id.task_iv_create)
    public void addOnclick(View v) {
        // Creates an assessment named 新考核 with type 1, this task's id and the current time. The
        // same object goes into both lists, so the name finishCreate later writes into taskInfo's
        // list also reaches the serialized examinations.
        ExaminationsItem taskEntity = new ExaminationsItem();
        taskEntity.setText("新考核");
        taskEntity.setType(1);
        taskEntity.setTaskId(taskInfo.getTaskId());
        long currentTime = System.currentTimeMillis();
        taskEntity.setCreateTime(currentTime);
        taskInfo.getExaminations().add(taskEntity);
        examinations.add(taskEntity);
        taskListAdapter.notifyDataSetChanged();
    }

    /**
     * 选择间隔时间
     *
     * @param v
     */
    @OnClick(R.id.create_task_timeLong)
    public void showIntervalDialog(View v) {
        /**
         * 显示选择间隔时间dialog
         */
        alertDialog = new AlertDialog.Builder(this);
        View view = View.inflate(this, R.layout.task_add_dialog, null);
        alertDialog.setView(view);
        final AlertDialog dialog = alertDialog.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        // The dialog width is three fifths of the screen, for example 1080/5*3 = 648 px.
        lp.width = TBApplication.screenW / 5 * 3;
        dialog.getWindow().setAttributes(lp);
        mLL = (RadioGroup) view.findViewById(R.id.task_dg_ll);

        // Each child of the radio group is cast to a RadioButton. The index is copied into a final
        // local, so each listener checks and reads its own button.
        for (int i = 0; i < mLL.getChildCount(); i++) {
            bt = (RadioButton) mLL.getChildAt(i);
            final int index = i;
            bt.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    ((RadioButton) mLL.getChildAt(index)).setChecked(true);
                    // The button label becomes the interval text, which getPlanIntervalDays turns
                    // back into days.
                    create_task_howlong.setText(((Button) mLL.getChildAt(index)).getText().toString());
                    // The count is read 100 ms after the tap. An empty count leaves the calendar
                    // as it is until a count is typed.
                    new Handler().postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            String planIntervalDays = StringUtils.getPlanIntervalDays(create_task_howlong.getText().toString());
                            String countText = create_task_plantime.getText().toString();
                            if (StringUtils.isNotEmpty(countText)) {
                                int planTargetNumber = Integer.parseInt(countText);
                                int intervalDays = Integer.parseInt(planIntervalDays);
                                setCalendarEdit(planTargetNumber, intervalDays);
                            }
                            dialog.dismiss();
                        }
                    }, 100);
                }
            });
        }
    }

    @Override
    public void onBackPressed() {
        back();
    }

    //点击完成后的界面操作
    private void finishCreate() {
        String taskName = create_task_name.getText().toString();//任务的名称
        String planDurationDays = create_task_plantime.getText().toString();//计划的次数
        String planIntervalDays = StringUtils.getPlanIntervalDays(create_task_howlong.getText().toString());//计划的间隔时间
        String eachReward = edit_task_everyReward.getText().toString();//每次完成后的奖励
        String overReward = edit_task_down.getText().toString();//任务完成后的奖励
        // categoryId is read from taskInfo here, replacing any value set by doSelectResault, so
        // the category check below tests the task's stored category.
        categoryId = taskInfo.getCategoryId();// 获取类型id  任务的类型id

        // Every assessment row must have a name; the first empty one stops the save with a toast
        // and reopens the gate. Row j's text goes into item j of taskInfo's list, so rows and
        // items are matched by position, and text ends up holding the last row's name.
        for (int j = 0; j < mLv.getCount(); j++) {
            View view = mLv.getChildAt(j);
            EditText editText = (EditText) view.findViewById(R.id.task_check_new);
            text = editText.getEditableText().toString();
            if (TextUtils.isEmpty(text)) {
                TBConstants.instance().IS_SAVE_TASK = 1;
                showToast("请输入考核名称");
                return;
            } else {
                ExaminationsItem item = taskInfo.getExaminations().get(j);
                item.setText(text);
            }
        }
        // The checks run in a fixed order and report only the first failure: name, category, count
        // (not empty or "0"), interval, each reward and final reward (not empty or "0"), then at
        // least one assessment. Each failure sets IS_SAVE_TASK back to 1.
        if (!TextUtils.isEmpty(taskName)) {
            if (categoryId != 0) {
                if (!TextUtils.isEmpty(planDurationDays) && !planDurationDays.equals("0")) {
                    if (!TextUtils.isEmpty(planIntervalDays)) {
                        if (!TextUtils.isEmpty(eachReward) && !eachReward.equals("0")) {
                            if (!TextUtils.isEmpty(overReward) && !overReward.equals("0")) {
                                if (!TextUtils.isEmpty(text) && taskInfo.getExaminations().size() != 0) {
                                    // The examinations list, not taskInfo's list, is what gets
                                    // sent; items the two lists share carry the names written
                                    // above.
                                    String examinationsJson = JSON.toJSONString(examinations);
                                    // The start time is sent as the formatted text shown on
                                    // screen.
                                    saveTaskInfo(taskInfo.getTaskId(), planDurationDays, planIntervalDays, eachReward, overReward, create_task_start.getText().toString(), examinationsJson);
                                } else {
                                    TBConstants.instance().IS_SAVE_TASK = 1;
                                    showToast("请给孩子一个考核吧");
                                }
                            } else {
                                TBConstants.instance().IS_SAVE_TASK = 1;
                                showToast("请输入完结奖励数量");
                            }
                        } else {
                            TBConstants.instance().IS_SAVE_TASK = 1;
                            showToast("请输入每次奖励数量");
                        }
                    } else {
                        TBConstants.instance().IS_SAVE_TASK = 1;
                        showToast("请输入间隔时间");
                    }
                } else {
                    TBConstants.instance().IS_SAVE_TASK = 1;
                    showToast("请输入目标次数");
                }
            } else {
                TBConstants.instance().IS_SAVE_TASK = 1;
                showToast("请选择任务类别");
            }
        } else {
            TBConstants.instance().IS_SAVE_TASK = 1;
            showToast("请输入任务名称");
        }
    }

    /**
     * 点完成后就执行的方法
     *
     * @param taskId
     * @param planTargetNumber
     * @param planIntervalDays
     * @param eachReward
     * @param overReward
     * @param starttime
     * @param examinations
     */

    public void saveTaskInfo(int taskId, String planTargetNumber, String planIntervalDays, String eachReward, String overReward, String starttime, String examinations) {
        // Sends every value as a body parameter alongside the token fields, with the assessments
        // as one JSON string. Success leaves through back(), which also reopens the save gate;
        // each failure callback reopens the gate directly so the user can try again.
        RequestUriBody requestUriBody = TBTokenUtils.getRequestUriBody(this);
        requestUriBody.addBodyParameter("taskId", taskId);
        requestUriBody.addBodyParameter("planTargetNumber", planTargetNumber);
        requestUriBody.addBodyParameter("planIntervalDays", planIntervalDays);
        requestUriBody.addBodyParameter("eachReward", eachReward);
        requestUriBody.addBodyParameter("overReward", overReward);
        requestUriBody.addBodyParameter("startTime", starttime);
        requestUriBody.addBodyParameter("examinations", examinations);
        HttpDataGetUtil.getActivityPostData(this,
                requestUriBody,
                R.string.url_restartTask,
                httpHandle,
                true,
                new ResultRecall() {
                    @Override
                    public void resultSuccess(Object msg) {
                        showToast("重启任务成功");
                        back();
                    }//end resultSuccess

                    @Override
                    public void unauthorized(Object code) {
                        super.unauthorized(code);
                        TBConstants.instance().IS_SAVE_TASK = 1;
                        UnauthorizedUtils.handleActivityUnauthorized(code.toString(), TaskRestartActivity.this);
                    }

                    @Override
                    public void requestFailed(Object msg) {
                        super.requestFailed(msg);
                        TBConstants.instance().IS_SAVE_TASK = 1;
                        showToast(msg.toString());
                    }

                    @Override
                    public void resultFailed(Object code, Object msg) {
                        super.resultFailed(code, msg);
                        TBConstants.instance().IS_SAVE_TASK = 1;
                        showToast(msg.toString());
                    }
                });//end getActivityPostData
    }

    /***
     * 根据次数和间隔时间来计算考核日历的显示
     *
     * @param count
     * @param intervalDays
     */
    public void setCalendarEdit(int count, int intervalDays) {
        // Marks count days as planned (-2), starting today and stepping intervalDays each time;
        // count 3 with interval 2 marks days 0, 2 and 4 from today. The loop leaves the calendar
        // one step past the last mark (day 6), so one step back gives the finish date, day 4.
        // setCalendarEdit(0, 0) clears every mark and shows today.
        dateMap = new HashMap<>();

        Calendar calendar = Calendar.getInstance();
        for (int i = 0; i < count; i++) {
            dateMap.put(TBApplication.getInstance().DateSingleFormat
                    .format(new Date(calendar.getTimeInMillis())), -2);
            calendar.add(Calendar.DAY_OF_YEAR, intervalDays);
        }
        // Logs each entry at error level; the loop does not change the result.
        for (Map.Entry<String, Integer> entry : dateMap.entrySet()) {
            LogUtils.e("key= " + entry.getKey() + "  and  value= "
                    + String.valueOf(entry.getValue()));
        }
        vcal.setCalendarData(dateMap);
        calendar.add(Calendar.DAY_OF_YEAR, -intervalDays);
        // The finish date uses its own yyyy-MM-dd formatter, separate from the application's
        // DateSingleFormat used for the map keys.
        SimpleDateFormat sdformat1 = new SimpleDateFormat("yyyy-MM-dd");
        String str1 = sdformat1.format(calendar.getTimeInMillis());
        create_task_finishi.setText(str1);//设置完成时间顶部
    }

    @Subscribe
    public void doSelectResault(TaskTypeEvent event) {
        if (event != null) {
            create_task_selecttype.setText(event.getName());
            categoryId = event.getCategoryId();
            parentId = event.getParentId();
        }
    }

    @Subscribe
    public void doDelAfter(TaskEditEvent event) {
        if (event != null) {
            examinations = event.getExaminations();
        }
    }

    /**
     * Message what 1 rebuilds the projected calendar from the current count and interval, and what
     * 2 clears it. Callers invoke handleMessage directly, so the work runs inside the calling
     * runnable on this handler's thread rather than as a queued message.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    String planIntervalDays = StringUtils.getPlanIntervalDays(create_task_howlong.getText().toString());
                    String countText = create_task_plantime.getText().toString();
                    // This path expects a non-empty count; rebuildCalendar is posted only when the
                    // count text is not empty.
                    int planTargetNumber = Integer.parseInt(countText);
                    int intervalDays = Integer.parseInt(planIntervalDays);
                    setCalendarEdit(planTargetNumber, intervalDays);
                    break;
                case 2:
                    setCalendarEdit(0, 0);
                    break;
                default:
                    break;
            }
        }
    };
    private TextWatcher oneRewardWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Single-character input is never checked, so "0" gets through here and is rejected
            // later in finishCreate. Calling setText from inside this method triggers the watcher
            // again. That stops because 1000 is not over 1000, and "0" has length 1. Non-numeric
            // text leaves markVal at 0 and becomes "0".
            if (s != null && !s.equals("") && s.length() > 1) {
                if (MIN_MARK != -1 && MAX_MARK != -1) {
                    int markVal = 0;
                    try {
                        markVal = Integer.parseInt(s.toString());
                    } catch (NumberFormatException nfe) {
                    }
                    // Caps each reward at 1000; for example, typing "1500" shows a toast and
                    // replaces the text with "1000".
                    if (markVal > 1000) {
                        Toast.makeText(getBaseContext(), "每次奖励不能超过1000", Toast.LENGTH_SHORT).show();
                        edit_task_everyReward.setText(String.valueOf(1000));
                    } else if (markVal == 0) {
                        edit_task_everyReward.setText(String.valueOf(0));
                    }
                } else {
                    edit_task_everyReward.setSelection(s.length());
                }
            }
        }
    };
    /**
     * Applies the same clamp as oneRewardWatcher to the final reward, with a cap of 10000: "12000"
     * becomes "10000", and two or more characters that parse to zero or fail to parse become "0".
     */
    private TextWatcher edit_task_down_Watcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            if (s != null && !s.equals("") && s.length() > 1) {
                if (MIN_MARK != -1 && MAX_MARK != -1) {
                    int markVal = 0;
                    try {
                        markVal = Integer.parseInt(s.toString());
                    } catch (NumberFormatException nfe) {
                    }
                    if (markVal > 10000) {
                        Toast.makeText(getBaseContext(), "奖励不能超过10000", Toast.LENGTH_SHORT).show();
                        edit_task_down.setText(String.valueOf(10000));
                    } else if (markVal == 0) {
                        edit_task_down.setText(String.valueOf(0));
                    }
                } else {
                    edit_task_down.setSelection(s.length());
                }
            }
        }
    };

    /**
     * Debounces recalculation from the count field. Each change removes the pending
     * rebuildCalendar in beforeTextChanged and posts it again in afterTextChanged, so the rebuild
     * runs 2 s after the last keystroke.
     */
    private TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // After the third character or later, the calendar is cleared 2 s later. This runnable
            // is anonymous, so removeCallbacks(rebuildCalendar) does not cancel it.
            if (start > 1) {
                //2秒之后清空日历的显示
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // When one keystroke queues both a clear and a rebuild, the clear is
                        // posted first with the same delay, so it runs before the rebuild redraws.
                        Message message = handler.obtainMessage(2);
                        handler.handleMessage(message);
                    }
                }, 2000);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            //输入文字之前移除2秒之后更新数据的操作
            handler.removeCallbacks(rebuildCalendar);
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Input of two or more characters is clamped to 0..MAX_MARK first (for example "150"
            // becomes "100"). A clamp returns, and its setText re-enters here; a count within range
            // goes on to the delayed recalculation below.
            if (s != null && !s.equals("") && s.length() > 1) {
                if (MIN_MARK != -1 && MAX_MARK != -1) {
                    int markVal = 0;
                    try {
                        markVal = Integer.parseInt(s.toString());
                    } catch (NumberFormatException nfe) {
                    }
                    if (markVal > MAX_MARK) {
                        Toast.makeText(getBaseContext(), "次数不能超过100", Toast.LENGTH_SHORT).show();
                        create_task_plantime.setText(String.valueOf(MAX_MARK));
                        return;
                    } else if (markVal == 0) {
                        create_task_plantime.setText(String.valueOf(0));
                        return;
                    }
                } else {
                    create_task_plantime.setSelection(s.length());
                }
            }

            // A single character such as "7" skips the clamp above and schedules the rebuild
            // directly.
            String countText = s.toString();
            //判断countText不为空的时候执行更新操作
            if (StringUtils.isNotEmpty(countText)) {
                //延迟时间2秒钟，当用户停止输入2秒后会更新数据
                handler.postDelayed(rebuildCalendar, 2000);
            }
        }
    };

    /**
     * Kept in a field so the same instance can be posted and later removed with removeCallbacks;
     * it forwards to case 1 of handler.
     */
    private Runnable rebuildCalendar = new Runnable() {

        @Override
        public void run() {
            Message message = handler.obtainMessage(1);
            handler.handleMessage(message);
        }
    };
}
