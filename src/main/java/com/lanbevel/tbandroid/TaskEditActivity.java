/*
 * Screen for editing one existing task: it loads the task's details and its calendar from the
 * server, fills the form, and lets the user change the count, interval, rewards and checks, delete
 * the task, or save it. It starts from the TaskInfo in the launching intent, and requestTaskInfo
 * replaces that with the server copy before initData fills the views. Edits to the target count
 * and interval are debounced through a Handler and redrawn in the ValidateCalendar as a plan
 * starting today. The shared TBConstants.IS_SAVE_TASK flag works as a one-shot latch: the title
 * bar's save button only runs while it is 1, and every failure path and back() set it back to 1.
 */
package com.lanbevel.tbandroid;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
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
import com.lanbevel.recall.ResultRecall;
import com.lanbevel.setting.BusProvider;
import com.lanbevel.setting.TBConstants;
import com.lanbevel.utils.AnimationUtil;
import com.lanbevel.utils.DisplayUtil;
import com.lanbevel.utils.ExpandCollapseUtils;
import com.lanbevel.utils.HttpDataGetUtil;
import com.lanbevel.utils.StringUtils;
import com.lanbevel.utils.TBTokenUtils;
import com.lanbevel.utils.TimeCalculateUtils;
import com.lanbevel.utils.UnauthorizedUtils;
import com.lanbevel.view.TaskEditTest;
import com.lanbevel.view.TitleBarView;
import com.lanbevel.view.UnscrollListView;
import com.lanbevel.view.dialog.CustomTipsDialog;
import com.lanbevel.view.vcalendar.ValidateCalendar;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Activity that works with the network through HttpDataGetUtil callbacks and with other screens
 * through BusProvider events.
 */
public class TaskEditActivity extends BaseActivity
{

    private TitleBarView               titleBarView;
    private HttpHandler<String>        httpHandle;
    @ViewInject(R.id.edit_task_name)
    private TextView                   edit_task_name;
    @ViewInject(R.id.edit_task_type)
    private TextView                   edit_task_type;
    @ViewInject(R.id.edit_task_start)
    private TextView                   edit_task_start;
    @ViewInject(R.id.edit_task_end)
    private TextView                   edit_task_end;
    @ViewInject(R.id.edit_task_plantime)
    private TaskEditTest                   edTime;
    @ViewInject(R.id.edit_task_howlong)
    private TextView                   edit_task_howlong;
    @ViewInject(R.id.edit_task_everyReward)
    private TaskEditTest                   edit_task_everyReward;
    @ViewInject(R.id.edit_task_down)
    private TaskEditTest                   edit_task_down;
    
    /**
     * Starts as the intent extra, then is replaced by the parsed server response in
     * requestTaskInfo. Its examinations list is the one the adapter shows and the one save()
     * writes the edited check names into.
     */
    private TaskInfo                 taskInfo;
    @ViewInject(R.id.edit_task_addcheck)
    private UnscrollListView           mLv;
    private EditTaskAdapter                taskListAdapter;
    private AlertDialog.Builder        alertDialog;
    private RadioGroup                 mLL;
    private RadioButton                bt;
    /**
     * Injected from the same view id as edit_task_howlong, so both fields point to one view
     * holding the chosen interval label.
     */
    @ViewInject(R.id.edit_task_howlong)
    private TextView                   howlong;
    private String                     taskId;
    private String                     text;
    /**
     * Stays null until the task details arrive, and addOnclick checks for that. It holds the same
     * item objects as taskInfo.getExaminations(), so names that save() writes through one list are
     * visible in the other. This list is what gets serialized as the examinations parameter.
     */
    private List<ExaminationsItem>     examinations;

    /**
     * Bounds for the target count typed into edTime. The watchers only clamp while neither bound
     * is -1.
     */
    private int                        MIN_MARK            = 0;
    private int                        MAX_MARK            = 100;

    private TaskInfo                   newTaskInfo;
    @ViewInject(R.id.tedit_vcal)
    private ValidateCalendar           vcal;
    private TaskCalendar               taskCalendar;

    /**
     * Calendar data keyed by DateSingleFormat date strings. A value is the day's total score, or
     * -1 or -2 as a status marker, as built by setCalendar and setCalendarEdit.
     */
    private Map<String, Integer>       dateMap;
    private TaskCalendarItem           taskCalendarItem;

    private int delId;

    /**
     * Rebuilds the calendar preview. Callers invoke handleMessage directly rather than sending the
     * message, so the work runs at once in the caller, which is the main thread when it comes from
     * a posted runnable.
     */
    private Handler handler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            switch (msg.what)
            {
                // What 1 draws a fresh plan from the current count and the interval parsed out of
                // the howlong label.
                case 1:
                    String planIntervalDays = StringUtils.getPlanIntervalDays(howlong.getText().toString());
                    String countText = edTime.getText().toString();
                    int count = Integer.parseInt(countText);
                    int interval = Integer.parseInt(planIntervalDays);
                    setCalendarEdit(count, interval);
                    break;
                // What 2 passes a count of zero, which leaves the map empty and blanks the
                // calendar.
                case 2:
                    setCalendarEdit(0, 0);
                    break;
            }
        }
    };

    /**
     * Debounces edits to the target count. beforeTextChanged cancels any pending rebuild and
     * afterTextChanged schedules a new one, so the calendar is only redrawn 2 seconds after the
     * last keystroke.
     */
    private TextWatcher                mTextWatcher        = new TextWatcher()
    {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count)
        {
            // This fires only when the change starts at the third character or later. The runnable
            // is not rebuildCalendar, so the removeCallbacks in beforeTextChanged does not cancel it.
            if (start > 1)
            {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Message msg = handler.obtainMessage(2);
                        handler.handleMessage(msg);
                    }
                },2000);
            }

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after)
        {
            // Works only because rebuildCalendar is a single shared Runnable instance, which
            // removeCallbacks matches by identity.
            handler.removeCallbacks(rebuildCalendar);
        }

        @Override
        public void afterTextChanged(Editable editable)
        {
            // Only input of two or more characters gets clamped, so a single digit passes straight
            // through to scheduling.
            if (editable != null && !editable.equals("") && editable.length() > 1)
            {
                if (MIN_MARK != -1 && MAX_MARK != -1)
                {
                    // A value that fails to parse leaves markVal at 0, so it falls into the zero
                    // branch below and the field is reset to "0".
                    int markVal = 0;
                    try
                    {
                        markVal = Integer.parseInt(editable.toString());
                    }
                    catch (NumberFormatException e)
                    {

                    }
                    // For example, typing 150 gives a markVal of 150, which is above 100, so a
                    // toast shows and the field is replaced with 100.
                    if (markVal > MAX_MARK)
                    {
                        Toast.makeText(getBaseContext(), "次数不能超过100", Toast.LENGTH_SHORT).show();
                        // setText re-enters this watcher with "100". That value is not above
                        // MAX_MARK, so the recursion stops after one pass, which schedules the
                        // rebuild.
                        edTime.setText(String.valueOf(MAX_MARK));
                        return;
                    }
                    // A value such as "00" is rewritten to "0". The re-entrant call sees a single
                    // character, skips clamping and schedules a rebuild with a count of 0.
                    if (markVal == 0)
                    {
                        edTime.setText(String.valueOf(0));
                        return;
                    }
                }
                else
                {
                    edTime.setSelection(editable.length());
                }
            }
            // An empty field schedules nothing, so clearing the count keeps the last drawn
            // calendar.
            String countText = editable.toString();
            if(StringUtils.isNotEmpty(countText)){
                handler.postDelayed(rebuildCalendar, 2000);
            }
        }
    };
    /**
     * Caps the per-completion reward at 1000 and turns unparsable input of two or more characters
     * into "0". There is no return after setText, but the outer call has nothing left to do once
     * the re-entrant call finishes.
     */
    private TextWatcher                oneRewardWatcher    = new TextWatcher()
    {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count)
        {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after)
        {

        }

        @Override
        public void afterTextChanged(Editable editable)
        {
            if (editable != null && !editable.equals("") && editable.length() > 1)
            {
                if (MIN_MARK != -1 && MAX_MARK != -1)
                {
                    int markVal = 0;
                    try
                    {
                        markVal = Integer.parseInt(editable.toString());
                    }
                    catch (NumberFormatException e)
                    {

                    }
                    if (markVal > 1000)
                    {
                        Toast.makeText(getBaseContext(), "每次奖励不能超过1000", Toast.LENGTH_SHORT).show();
                        edit_task_everyReward.setText(String.valueOf(1000));
                    }
                    else if (markVal == 0)
                    {
                        edit_task_everyReward.setText(String.valueOf(0));
                    }

                }
                else
                {
                    edit_task_everyReward.setSelection(editable.length());
                }
            }
        }
    };
    /**
     * Same clamping as the per-reward watcher, with a cap of 10000 on the completion reward. For
     * example, entering 25000 becomes 10000.
     */
    private TextWatcher                edit_task_down_Watcher    = new TextWatcher()
    {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count)
        {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after)
        {

        }

        @Override
        public void afterTextChanged(Editable editable)
        {
            if (editable != null && !editable.equals("") && editable.length() > 1)
            {
                if (MIN_MARK != -1 && MAX_MARK != -1)
                {
                    int markVal = 0;
                    try
                    {
                        markVal = Integer.parseInt(editable.toString());
                    }
                    catch (NumberFormatException e)
                    {

                    }
                    if (markVal > 10000)
                    {
                        Toast.makeText(getBaseContext(), "奖励不能超过10000", Toast.LENGTH_SHORT).show();
                        edit_task_down.setText(String.valueOf(10000));
                    }
                    else if (markVal == 0)
                    {
                        edit_task_down.setText(String.valueOf(0));
                    }

                }
                else
                {
                    edit_task_down.setSelection(editable.length());
                }
            }
        }
    };
    /**
     * Kept as a field so the same instance can be both posted and cancelled by mTextWatcher.
     */
    private Runnable rebuildCalendar = new Runnable() {
        @Override
        public void run()
        {
            Message msg = handler.obtainMessage(1);
            handler.handleMessage(msg);
        }
    };



    @Override
    public int getLayoutResource()
    {
        return R.layout.activity_task_edit;
    }

    /**
     * Views must be injected before the listeners are attached, because the watched fields are
     * null until ViewUtils.inject fills them.
     */
    @Override
    public void initAfter()
    {
        TBApplication.getInstance().addActivity(this);
        ViewUtils.inject(this);
        edit_task_everyReward.addTextChangedListener(oneRewardWatcher);
        edit_task_down.addTextChangedListener(edit_task_down_Watcher);
        doInitViews();
    }

    public void doInitViews()
    {
        doInitTtile();
        // ==================================界面初始化===============================
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // Reading extras throws if the intent carries no extras at all. A missing "taskInfo" key
        // only reaches the toast branch.
        taskInfo = (TaskInfo) getIntent().getExtras().get("taskInfo");
        if (null != taskInfo)
        {
            // ===================获取任务详情与考核，获取任务日历==================
            requestTaskInfo(taskInfo.getTaskId() + "");
            // The calendar is requested here and again from initData once the details arrive, so
            // it may be drawn twice.
            getTaskDateCalendar(taskInfo.getTaskId()+"");

        }
        else
        {
            showToast("获取数据失败");
        }
        // Attached after the network calls start, and initData detaches it around its own setText.
        // Loading the stored count therefore does not trigger a replan.
        edTime.addTextChangedListener(mTextWatcher);
    }

    /**
     * Fills the form from the server copy of the task. It also builds the adapter over taskInfo's
     * examinations, with the separate examinations list passed alongside.
     */
    private void initData(TaskInfo taskInfo)
    {
        edit_task_name.setText(taskInfo.getTaskName());
        getTaskDateCalendar(taskInfo.getTaskId() + "");

        // Category ids 1 to 3 get a fixed group prefix before the category name. Any other id
        // falls back to the optional "taskType" intent string, and without one the type label
        // stays unset.
        switch (taskInfo.getCategoryId())
        {
            case 1:
                edit_task_type.setText("好习惯/" + taskInfo.getCategoryName());
                break;
            case 2:
                edit_task_type.setText("懂生活/" + taskInfo.getCategoryName());
                break;
            case 3:
                edit_task_type.setText("学本事/" + taskInfo.getCategoryName());
                break;
            default:
                String taskType = getIntent().getStringExtra("taskType");
                if (!TextUtils.isEmpty(taskType)) {
                    edit_task_type.setText(taskType);
                }
                break;
        }
        edit_task_start.setText(TBApplication.getInstance().DateFormat.format(new Date(taskInfo.getStartTime())));

        // Shows the whole number of days between start and completion. A completion time before
        // the start is shown as 0 rather than as a negative count.
        int betweenDay = TimeCalculateUtils.getBetweenDay(taskInfo.getStartTime(), taskInfo.getCompleteTime());
        if (betweenDay < 0)
        {
            betweenDay = 0;
        }
        edit_task_end.setText(betweenDay + "");
        // The loaded count does not pass through mTextWatcher, so the calendar keeps the task's
        // records instead of being replanned from today.
        edTime.removeTextChangedListener(mTextWatcher);
        edTime.setText(taskInfo.getPlanTargetNumber() + "");
        edTime.addTextChangedListener(mTextWatcher);
        edit_task_howlong.setText(StringUtils.getPlanDay(taskInfo.getPlanIntervalDays() + ""));
        edit_task_everyReward.setText(taskInfo.getEachReward() + "");
        edit_task_down.setText(taskInfo.getOverReward() + "");
        taskListAdapter = new EditTaskAdapter(this, taskInfo.getExaminations(), examinations);
        mLv.setAdapter(taskListAdapter);
    }

    public void doInitTtile()
    {
        titleBarView = getHeadbar();
        if (titleBarView != null)
        {
            titleBarView.setTitle("任务编辑");
            titleBarView.doBack(new View.OnClickListener() {

                @Override
                public void onClick(View v)
                {
                    back();
                }
            });
            titleBarView.setCompleteVisiable();
            // The latch is set to 2 before saving, so a second tap while a request is pending does
            // nothing until a failure or back() resets it to 1.
            titleBarView.doRightTv(new View.OnClickListener() {

                @Override
                public void onClick(View v)
                {
                    if (TBConstants.instance().IS_SAVE_TASK == 1)
                    {
                        TBConstants.instance().IS_SAVE_TASK = 2;
                        save();
                    }
                }
            });
        }
    }

    /**
     * Toggles the calendar. The tag records the action for the next tap: a null tag expands first,
     * and after a collapse the tag reads "expand".
     */
    @OnClick(R.id.task_new_add_text)
    public void doText(View v)
    {
        v.setVisibility(View.VISIBLE);
        if ((vcal.getTag() != null && !"expand".equals(vcal.getTag())))
        {
            // The animated height is the screen width divided by 7, times 6, plus 70dp in pixels.
            // With a width of 1080 that gives 154 times 6, which is 924 pixels, plus the 70dp,
            // because of integer division.
            ExpandCollapseUtils.collapse(vcal, 200, TBApplication.screenW / 7 * 6 + DisplayUtil.dip2px(getApplicationContext(), 70));
            vcal.setTag("expand");

        }
        else
        {
            ExpandCollapseUtils.expand(vcal, 200, TBApplication.screenW / 7 * 6 + DisplayUtil.dip2px(getApplicationContext(), 70));
            vcal.setTag("collapse");
        }
    }

    /**
     * Finishes this screen through the application's activity list, plays the back animation, and
     * reopens the save latch for the next time a task is edited.
     */
    public void back()
    {
        TBApplication.getInstance().toFinish(getClass());
        AnimationUtil.backActivity(this);
       TBConstants.instance().IS_SAVE_TASK = 1;
    }

    @Override
    public void onBackPressed()
    {
        back();
    }

    /**
     * Appends a default check named "新考核" with type 1 to both lists, so it appears in the adapter
     * and is included in the saved JSON.
     */
    @OnClick(R.id.task_add_check)
    public void addOnclick(View v)
    {
        // 任务详情尚未返回时不添加
        if (examinations == null)
        {
            return;
        }
        ExaminationsItem taskEntity = new ExaminationsItem();
        taskEntity.setText("新考核");
        taskEntity.setType(1);
        taskEntity.setTaskId(taskInfo.getTaskId());
        long now = System.currentTimeMillis();
        taskEntity.setCreateTime(now);
        LogUtils.e(now + "");
        taskInfo.getExaminations().add(taskEntity);
        examinations.add(taskEntity);
        taskListAdapter.notifyDataSetChanged();

    }

    private CustomTipsDialog cusdialog;
    private CustomTipsDialog.Builder iBuilder;

    /**
     * Builds a confirmation dialog. Its buttons look up cusdialog when they are clicked, and by
     * then create() has assigned it.
     */
    @OnClick(R.id.edit_task_del)
    public void delClick(View v)
    {
        iBuilder = new CustomTipsDialog.Builder(this);
        iBuilder.setTitle("提示");
        iBuilder.setMessage("是否删除" + taskInfo.getTaskName() + "任务！");
        iBuilder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                cusdialog.dismiss();
            }
        });
        iBuilder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                // The delete request is only started here, and the dialog closes without waiting
                // for its result.
                deleteTask();
                cusdialog.dismiss();
            }
        });
        cusdialog = iBuilder.create();
        cusdialog.setCanceledOnTouchOutside(false);
        cusdialog.show();
    }

    /**
     * Shows the interval picker at three fifths of the screen width. The choice is read from the
     * RadioButton labels in task_add_dialog.
     */
    @OnClick(R.id.edit_task_howlong)
    public void showIntervalDialog(View v)
    {
        alertDialog = new AlertDialog.Builder(this);
        View view = View.inflate(this, R.layout.task_add_dialog, null);
        alertDialog.setView(view);
        final AlertDialog dialog = alertDialog.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.width = TBApplication.screenW / 5 * 3; // 宽度
        dialog.getWindow().setAttributes(lp);

        mLL = (RadioGroup) view.findViewById(R.id.task_dg_ll);
        for (int i = 0; i < mLL.getChildCount(); i++)
        {
            // The index is captured per button, because the bt field is overwritten on each loop
            // pass and would point to the last child by the time a click happens.
            final int index = i;
            bt = (RadioButton) mLL.getChildAt(i);
            bt.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v)
                {
                    ((RadioButton) mLL.getChildAt(index)).setChecked(true);
                    // Copies the chosen label into the interval view, which is the text that
                    // StringUtils.getPlanIntervalDays later turns into a number of days.
                    howlong.setText(((Button) mLL.getChildAt(index)).getText().toString());
                    // After a 100 ms delay the calendar is redrawn from the new interval and the
                    // dialog is dismissed.
                    new Handler().postDelayed(new Runnable() {

                        @Override
                        public void run()
                        {
                            String planIntervalDays = StringUtils.getPlanIntervalDays(howlong.getText().toString());
                            String countText = edTime.getText().toString();
                            // An empty count leaves the calendar as it is until a count is typed.
                            if (StringUtils.isNotEmpty(countText))
                            {
                                int count = Integer.parseInt(countText);
                                int interval = Integer.parseInt(planIntervalDays);
                                setCalendarEdit(count, interval);
                            }
                            dialog.dismiss();

                        }
                    }, 100);

                }
            });
        }
    }

    // 删除任务
    public void deleteTask()
    {
        RequestUriBody requestUriBody = TBTokenUtils.getRequestUriBody(this);
        requestUriBody.addBodyParameter("taskId", taskInfo.getTaskId());
        HttpDataGetUtil.getActivityPostData(this, requestUriBody, R.string.url_deleteTask, httpHandle, false, new ResultRecall() {
            @Override
            public void resultSuccess(Object msg)
            {
                if (!TextUtils.isEmpty(msg.toString()))
                {
                    showToast("删除成功");
                    BusProvider.getInstance().post(new TaskAddDownEvent(true, 1));
                    back();
                }
                else
                {
                    showToast("获取数据为空");
                }
            }

            @Override
            public void unauthorized(Object code)
            {
                super.unauthorized(code);
                UnauthorizedUtils.handleActivityUnauthorized(code.toString(), TaskEditActivity.this);
            }

            @Override
            public void requestFailed(Object msg)
            {
                super.requestFailed(msg);
                showToast(msg.toString());
            }

            @Override
            public void resultFailed(Object code, Object msg)
            {
                super.resultFailed(code, msg);
                showToast(msg.toString());
            }
        });
    }

    /**
     * Fetches the full task and keeps a second list that holds the same examination objects. It
     * then fills the form through initData, and only from then on can checks be added.
     */
    public void requestTaskInfo(String taskId)
    {
        RequestUriBody requestUriBody = TBTokenUtils.getRequestUriBody(this);
        requestUriBody.addBodyParameter("taskId", taskId);
        HttpDataGetUtil.getActivityPostData(this, requestUriBody, R.string.url_getTaskInfo, httpHandle, true,

        new ResultRecall() {
            @Override
            public void resultSuccess(Object msg)
            {
                if (!TextUtils.isEmpty(msg.toString()))
                {
                    taskInfo = JSON.parseObject(msg.toString(), TaskInfo.class);
                    examinations = new ArrayList<ExaminationsItem>();
                    for (int i = 0; i < taskInfo.getExaminations().size(); i++){
                        examinations.add(taskInfo.getExaminations().get(i));
                    }
                    initData(taskInfo);
                }
                else
                {
                    showToast("获取数据为空");
                }
            }

            @Override
            public void unauthorized(Object code)
            {
                super.unauthorized(code);
                UnauthorizedUtils.handleActivityUnauthorized(code.toString(), TaskEditActivity.this);
            }

            @Override

            public void requestFailed(Object msg)
            {
                super.requestFailed(msg);
                showToast(msg.toString());
            }

            @Override
            public void resultFailed(Object code, Object msg)
            {

                super.resultFailed(code, msg);
                showToast(msg.toString());
            }
        });
    }

    // 保存编辑的任务

    public void saveTaskInfo(String taskName, String taskId, String planTargetNumber, String planIntervalDays, String eachReward, String overReward,
            String examinations)
    {
        RequestUriBody requestUriBody = TBTokenUtils.getRequestUriBody(this);
        requestUriBody.addBodyParameter("taskName", taskName);
        requestUriBody.addBodyParameter("taskId", taskId);
        requestUriBody.addBodyParameter("planTargetNumber", planTargetNumber);
        requestUriBody.addBodyParameter("planIntervalDays", planIntervalDays);
        requestUriBody.addBodyParameter("eachReward", eachReward);
        requestUriBody.addBodyParameter("overReward", overReward);
        requestUriBody.addBodyParameter("examinations", examinations);
        HttpDataGetUtil.getActivityPostData(this, requestUriBody, R.string.url_saveTaskInfo, httpHandle, true, new ResultRecall() {
            @Override
            public void resultSuccess(Object msg)
            {
                showToast("保存成功");
                BusProvider.getInstance().post(new TaskAddDownEvent(true));
                back();
            }

            @Override
            public void unauthorized(Object code)
            {
                super.unauthorized(code);
                TBConstants.instance().IS_SAVE_TASK = 1;
                UnauthorizedUtils.handleActivityUnauthorized(code.toString(), TaskEditActivity.this);
            }

            @Override
            public void requestFailed(Object msg)
            {
                super.requestFailed(msg);
                TBConstants.instance().IS_SAVE_TASK = 1;
                showToast(msg.toString());
            }

            @Override
            public void resultFailed(Object code, Object msg)
            {
                super.resultFailed(code, msg);
                TBConstants.instance().IS_SAVE_TASK = 1;
                showToast(msg.toString());
            }
        });
    }

    /**
     * Collects the form and validates it in a fixed order: check names, then name, count,
     * interval, each reward, completion reward and at least one check. The first failure shows its
     * own toast and reopens the latch.
     */
    private void save()
    {
        String taskName = edit_task_name.getText().toString();
        // Despite the variable name, this is the target count from edTime, and it is sent as
        // planTargetNumber.
        String planDurationDays = edTime.getText().toString();
        String planIntervalDays = StringUtils.getPlanIntervalDays(edit_task_howlong.getText().toString());
        String eachReward = edit_task_everyReward.getText().toString();
        String overReward = edit_task_down.getText().toString();
        taskId = taskInfo.getTaskId()+"";
        // Reads each check's name from the list row's EditText by position and stores it on the
        // matching item in taskInfo's examinations. Because both lists share those objects, the
        // names reach the JSON built from examinations.
        for (int j = 0; j < mLv.getCount(); j++)
        {
            View childAt = mLv.getChildAt(j);
            EditText editText = (EditText) childAt.findViewById(R.id.task_check_new);
            text = editText.getEditableText().toString();
            if(TextUtils.isEmpty(text)){
                showToast("请输入考核名称");
                TBConstants.instance().IS_SAVE_TASK = 1;
                return;
            }
            taskInfo.getExaminations().get(j).setText(text);
        }
        if (!TextUtils.isEmpty(taskName))
        {
            // The literal "0" is rejected as well as empty text. The watchers can leave a field at
            // "0", so this catches that value before sending.
            if (!TextUtils.isEmpty(planDurationDays) && !planDurationDays.equals("0"))
            {
                if (!TextUtils.isEmpty(planIntervalDays) && !planIntervalDays.equals("0"))
                {
                    if (!TextUtils.isEmpty(eachReward) && !eachReward.equals("0"))
                    {
                        if (!TextUtils.isEmpty(overReward) && !overReward.equals("0"))
                        {
                            if (taskInfo.getExaminations().size() != 0 && !TextUtils.isEmpty(text))
                            {

                                // The JSON is built from the examinations field, which a
                                // TaskEditEvent can replace with a list the loop above did not
                                // update.
                                String examinationsJson = JSON.toJSONString(examinations);
                                saveTaskInfo(taskName, taskId, planDurationDays, planIntervalDays, eachReward, overReward, examinationsJson);
                            }
                            else
                            {
                                TBConstants.instance().IS_SAVE_TASK = 1;
                                showToast("请给孩子一个考核吧");
                            }
                        }
                        else
                        {
                            TBConstants.instance().IS_SAVE_TASK = 1;
                            showToast("请输入完结奖励数量");
                        }
                    }
                    else
                    {
                        TBConstants.instance().IS_SAVE_TASK = 1;
                        showToast("请输入每次奖励数量");
                    }
                }
                else
                {
                    TBConstants.instance().IS_SAVE_TASK = 1;
                    showToast("请输入间隔时间");
                }
            }
            else
            {
                TBConstants.instance().IS_SAVE_TASK = 1;
                showToast("请输入目标次数");
            }
        }
        else
        {
            TBConstants.instance().IS_SAVE_TASK = 1;
            showToast("请输入任务名称");
        }

    }
    /**
     * Plans count dates starting today, one every interval days, each marked -2. For example, a
     * count of 3 with an interval of 2 marks today, today+2 and today+4. An interval of 0 maps
     * every pass to today's key, leaving one entry, and a count of 0 clears the calendar.
     */
    public void setCalendarEdit(int count, int interval)
    {

        dateMap = new HashMap<String, Integer>();
        Calendar c = Calendar.getInstance();
        for (int i = 0; i < count; i++)
        {
            dateMap.put(TBApplication.getInstance().DateSingleFormat.format(new Date(c.getTimeInMillis())), -2);
            c.add(Calendar.DAY_OF_YEAR, interval);
        }
        vcal.setCalendarData(dateMap);
    }
    /**
     * Requests the stored calendar for the task and draws it through setCalendar. An empty body or
     * a null parse result only shows a toast.
     */
    public void getTaskDateCalendar(String taskuuid)
    {
        RequestUriBody requestUriBody = TBTokenUtils.getRequestUriBody(TaskEditActivity.this);
        requestUriBody.addBodyParameter("taskId", taskuuid);
        HttpDataGetUtil.getActivityPostData(TaskEditActivity.this, requestUriBody, R.string.url_getTaskCalendar, httpHandle, false, new ResultRecall() {

            @Override
            public void resultSuccess(Object msg)
            {
                if (StringUtils.isNotEmpty(msg.toString()))
                {
                    taskCalendar = JSON.parseObject(msg.toString(), TaskCalendar.class);
                    if (taskCalendar != null)
                    {
                        setCalendar();
                    }
                    else
                    {
                        showToast("返回数据为空");
                    }
                }
                else
                {
                    showToast("返回数据为空");
                }

            }

            @Override
            public void requestFailed(Object msg)
            {
                super.requestFailed(msg);
                showToast(msg.toString());
            }

            @Override
            public void resultFailed(Object code, Object msg)
            {
                super.resultFailed(code, msg);
                showToast(msg.toString());
            }

            @Override
            public void unauthorized(Object code)
            {
                super.unauthorized(code);
                UnauthorizedUtils.handleActivityUnauthorized(code.toString(), TaskEditActivity.this);
            }
        });
    }

    /**
     * Maps each record's day to its total score when submitStatus is 1, to -1 when it has an
     * examination record id, and to -2 otherwise. Two records on the same day keep the later one's
     * value.
     */
    public void setCalendar()
    {
        dateMap = new HashMap<String, Integer>();
        if (taskCalendar != null && taskCalendar.getRecords() != null)
        {
            for (int i = 0; i < taskCalendar.getRecords().size(); i++)
            {
                taskCalendarItem = taskCalendar.getRecords().get(i);
                if (taskCalendarItem.getSubmitStatus() == 1)
                {
                    dateMap.put(TBApplication.getInstance().DateSingleFormat.format(new Date(taskCalendarItem.getRecordDate())),
                            taskCalendarItem.getTotalScore());

                }
                else if (taskCalendarItem.getExaminationRecordId() > 0)
                {
                    dateMap.put(TBApplication.getInstance().DateSingleFormat.format(new Date(taskCalendarItem.getRecordDate())), -1);
                }
                else
                {
                    dateMap.put(TBApplication.getInstance().DateSingleFormat.format(new Date(taskCalendarItem.getRecordDate())), -2);
                }
            }
        }
        vcal.setCalendarData(dateMap);

    }


    /**
     * Otto subscriber: a TaskEditEvent replaces the examinations list sent on save. The adapter's
     * list in taskInfo is left unchanged.
     */
    @Subscribe
    public void doDelAfter(TaskEditEvent event){
        if(event!=null){
            examinations = event.getExaminations();
        }

    }
}
