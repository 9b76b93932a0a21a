/*
 * Builds a task from a form and posts it to the server. The form holds a name, a category, a
 * target count, an interval, two rewards and a list of assessment items, and a calendar marks each
 * planned date from today. On start the category list is fetched. The form is then filled either
 * from a template fetched by its id, when the intent carries a positive id, or from fixed
 * defaults. Text watchers cap the numeric fields, and edits to the count rebuild the calendar
 * after a two-second pause. The shared TBConstants.IS_SAVE_TASK flag gates saving: a save tap runs
 * only while it is 1 and sets it to 2, and every validation failure, request failure and back()
 * sets it back to 1.
 */
package com.lanbevel.tbandroid;

import android.app.AlertDialog;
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
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lanbevel.adapter.TaskCheckAdapter;
import com.lanbevel.application.TBApplication;
import com.lanbevel.entity.CategoryListInfo;
import com.lanbevel.entity.ExaminationsItem;
import com.lanbevel.entity.RequestUriBody;
import com.lanbevel.entity.TaskCalendarItem;
import com.lanbevel.entity.TemplateInfo;
import com.lanbevel.event.TaskAddDownEvent;
import com.lanbevel.event.TaskTypeEvent;
import com.lanbevel.recall.ResultRecall;
import com.lanbevel.setting.BusProvider;
import com.lanbevel.setting.CacheSetting;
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
import com.lanbevel.view.UnscrollListView;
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

/** 创建任务 */
public class TaskAddActivity extends BaseActivity {
    private TitleBarView titleBarView;// 标题栏
    /**
     * Bound to the same view id as create_task_start below. doInitViews writes today's date
     * through this field, and finishCreate reads it back through the other one as the start time.
     */
    @ViewInject(R.id.create_task_start)
    private TextView tashTime;// 开始日期
    private String taskId;
    @ViewInject(R.id.create_task_name)
    private TaskEditTest create_task_name;// 任务名称
    @ViewInject(R.id.create_task_selecttype)
    private TextView create_task_selecttype;// 任务类型选择
    private ArrayList<ArrayList<String>> array;
    @ViewInject(R.id.create_task_plantime)
    private TaskEditTest create_task_plantime;
    // 目标次数
    @ViewInject(R.id.create_task_howlong)
    private TextView howlong;
    // 间隔天数
    @ViewInject(R.id.create_task_finishi)
    private TextView create_task_finishi;// 任务结束时间（动态变化）
    @ViewInject(R.id.edit_task_everyReward)
    private TaskEditTest edit_task_everyReward;// 每次奖励
    @ViewInject(R.id.edit_task_down)
    private TaskEditTest edit_task_down;// 完结奖励
    // 间隔选择对话框里的按钮
    private Button bt;
    private long temp;
    private LinearLayout mLL;
    private HttpHandler<String> httpHandle;
    int i = 1;
    private String text;

    /**
     * Maps each planned date string to -2 for the calendar view. setCalendar replaces the whole
     * map on every rebuild.
     */
    private Map<String, Integer> dateMap;
    @ViewInject(R.id.tedit_vcal)
    // 日历控件
    private ValidateCalendar vcal;

    @ViewInject(R.id.edit_task_addcheck)
    // 考核列表
    private UnscrollListView mLv;

    private TaskCheckAdapter taskListAdapter;// 考核列表
    private List<TaskCalendarItem> dateRecords;
    private int cateId;
    // ListView所使用到的数据
    private ArrayList<ExaminationsItem> taskData = new ArrayList<ExaminationsItem>();
    /**
     * Bounds for the target count, enforced in mTextWatcher. A value of -1 in either one would
     * skip the range check and only move the cursor to the end.
     */
    private int MIN_MARK = 0;
    private int MAX_MARK = 100;
    private SimpleDateFormat sdformat;
    private SimpleDateFormat sdformat1;
    private TaskCalendarItem taskCalendarItem;
    private AlertDialog.Builder alertDialog;
    @ViewInject(R.id.one_create)
    private LinearLayout one_create;

    /**
     * Stays null unless a template loads. Once set, it replaces taskData as the list that is
     * shown, extended and submitted.
     */
    private List<ExaminationsItem> examinations;

    @ViewInject(R.id.create_task_start)
    private TextView create_task_start;

    /**
     * Zero until a category is chosen or a template supplies one. finishCreate refuses to save
     * while it is 0. parentId is only passed on to the category popup.
     */
    private int categoryId;
    private int parentId;
    @ViewInject(R.id.task_check_new_create)
    private TaskEditTest task_check_new;
    // 模板id，大于0时按模板创建
    private int targetId;

    @Override
    public int getLayoutResource() {
        return R.layout.activity_task_add;
    }

    @Override
    public void initAfter() {
        // Registers the screen with the application so back() can close it through toFinish. The
        // views must be injected before the watchers below are attached to them.
        TBApplication.getInstance().addActivity(this);
        ViewUtils.inject(this);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        taskId = getIntent().getStringExtra(
                TBConstants.instance().TaskId);
        // The watchers are attached before doInitViews, so the setText calls that fill in defaults
        // or template values also pass through them.
        create_task_plantime.addTextChangedListener(mTextWatcher);
        edit_task_everyReward.addTextChangedListener(oneRewardWatcher);
        edit_task_down.addTextChangedListener(edit_task_down_Watcher);

        initTitlebar();
        doInitViews();
    }

    public void doInitViews() {
        // targetId must be read before getCategoryList, because that request sends it (0 when
        // there is no template). The template request runs asynchronously, so its values arrive
        // after the start date below has been set.
        targetId=getIntent().getIntExtra(TBConstants.instance().TargetId,0);
        getCategoryList();
        if (targetId>0) {
            getTempleteInfo(targetId);
        } else {
            initDefautData();
        }
        // 获取系统时间
        Date date = new Date();
        SimpleDateFormat sdformat = new SimpleDateFormat("yyyy-MM-dd");
        String str = sdformat.format(date);
        // The start date is today's date in yyyy-MM-dd format, and it is also cached under
        // UPDATE_TIME.
        CacheSetting.instance().put(TBConstants.instance().UPDATE_TIME, str);
        tashTime.setText(str);
    }

    private void initDefautData() {
        // 默认打开一个考核项
        one_create.setVisibility(View.GONE);
        mLv.setVisibility(View.VISIBLE);
        ExaminationsItem taskEntity = new ExaminationsItem();
        taskEntity.setType(1);
        taskData.add(taskEntity);
        initData(taskData);
        // 目标次数默认为10
        create_task_plantime.setText("10");
        // 间隔天数默认为每两周
        howlong.setText("每两周");
        // 日历默认显示范围
        int size = Integer.parseInt(create_task_plantime.getText().toString());
        int interval = Integer.parseInt(StringUtils.getPlanIntervalDays(howlong.getText()
                .toString()));
        setCalendar(size, interval);
        // This is the finish date setCalendar wrote just above, the last of the size marks: with a
        // count of 10 and an interval of 14 it is 126 days after today.
        int jump = (size - 1) * interval;
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_YEAR, jump);
        sdformat1 = new SimpleDateFormat("yyyy-MM-dd");

        String str = sdformat1.format(c.getTimeInMillis());
        create_task_finishi.setText(str);
        // Both values pass their watchers unchanged: 50 is under the 1000 cap and 5000 is under
        // the 10000 cap.
        edit_task_everyReward.setText("50");
        edit_task_down.setText("5000");
    }

    public void initData(List<ExaminationsItem> taskData) {
        // A new adapter is built on every change to the list, so the ListView always reflects the
        // list object that is passed in.
        taskListAdapter = new TaskCheckAdapter(this, taskData);
        mLv.setAdapter(taskListAdapter);
    }

    public void initTitlebar() {
        titleBarView = getHeadbar();
        if (titleBarView != null) {
            titleBarView.setTitle("创建任务");
            titleBarView.doBack(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    back();
                }
            });
            titleBarView.setCompleteVisiable();
            // The flag check means repeated taps do nothing while a save is pending (flag 2). A
            // validation failure, a request result or back() sets the flag back to 1.
            titleBarView.doRightTv(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (TBConstants.instance().IS_SAVE_TASK == 1) {
                        TBConstants.instance().IS_SAVE_TASK = 2;
                        finishCreate();
                    }
                }
            });
        }
    }

    /**
     * 展开或收起日历
     */
    @OnClick(R.id.task_show_ll)
    public void doText(View v) {
        // The tag stores the next action. A null or "collapse" tag leads to a collapse only when
        // it is non-null and not "expand": null expands and stores "collapse", "collapse"
        // collapses and stores "expand", and "expand" expands again. The height is six rows of
        // screenW/7 plus 70 dp, with the division done first in integers, so a 1080-px screen
        // gives 154*6 = 924 px plus 70 dp.
        v.setVisibility(View.VISIBLE);
        Object tag = vcal.getTag();
        if (tag != null && !"expand".equals(vcal.getTag())) {
            ExpandCollapseUtils.collapse(vcal, 200, TBApplication.screenW / 7
                    * 6 + DisplayUtil.dip2px(getApplicationContext(), 70));
            vcal.setTag("expand");
        } else {
            ExpandCollapseUtils.expand(vcal, 200, TBApplication.screenW / 7
                    * 6 + DisplayUtil.dip2px(getApplicationContext(), 70));
            vcal.setTag("collapse");
        }
    }

    public void back() {
        // Runs on a back press, on the title-bar back button and after a successful create.
        // Setting the flag to 1 lets the next create screen save again.
        TBApplication.getInstance().toFinish(this.getClass());
        AnimationUtil.backActivity(this);
        TBConstants.instance().IS_SAVE_TASK = 1;
    }

    public void setCalendar(int size, int interval) {
        // Marks size dates, one interval apart, starting today. Then it steps back one interval,
        // because the loop leaves the calendar one step past the last mark. With size 3 and
        // interval 7, the marks fall at days 0, 7 and 14, the loop ends at day 21, and the finish
        // date shown is day 14. setCalendar(0, 0) leaves an empty map and shows today as the
        // finish date.
        dateMap = new HashMap<String, Integer>();
        Calendar c = Calendar.getInstance();
        for (int i = 0; i < size; i++) {
            dateMap.put(
                    TBApplication.getInstance().DateSingleFormat.format(new Date(c.getTimeInMillis())),-2);
            c.add(Calendar.DAY_OF_YEAR, interval);
        }
        vcal.setCalendarData(dateMap);
        // 最后一次的日期即完结日期
        c.add(Calendar.DAY_OF_YEAR, -interval);
        sdformat1 = new SimpleDateFormat("yyyy-MM-dd");
        String str = sdformat1.format(c.getTimeInMillis());
        create_task_finishi.setText(str);
    }

    @OnClick(R.id.taskCheck_add)
    public void addOnclick(View v) {
        // A new item goes into whichever list is on screen, the template's list once one has
        // loaded, and the adapter is rebuilt around that list.
        if (examinations != null) {
            ExaminationsItem taskEntity = new ExaminationsItem();
            taskEntity.setText("新考核");
            taskEntity.setType(1);
            examinations.add(taskEntity);
            initData(examinations);
        } else {
            ExaminationsItem taskEntity = new ExaminationsItem();
            taskEntity.setText("新考核");
            taskEntity.setType(1);
            taskData.add(taskEntity);
            initData(taskData);
        }
    }

    @OnClick(R.id.task_showday_ll)
    public void showIntervalDialog(View v) {
        alertDialog = new AlertDialog.Builder(this);
        View view = View.inflate(this, R.layout.task_add_dialog, null);
        alertDialog.setView(view);
        final AlertDialog dialog = alertDialog.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        android.view.WindowManager.LayoutParams lp = dialog.getWindow()
                .getAttributes();
        // The dialog is three fifths of the screen wide. The width is set after show(), once the
        // window exists.
        lp.width = TBApplication.screenW / 5 * 3;
        dialog.getWindow().setAttributes(lp);
        mLL = (RadioGroup) view.findViewById(R.id.task_dg_ll);
        // Every child of the RadioGroup is cast to a RadioButton and given a listener. The
        // listener copies that button's label into howlong, and that label is what
        // getPlanIntervalDays turns into a day count.
        for (int i = 0; i < mLL.getChildCount(); i++) {
            bt = (RadioButton) mLL.getChildAt(i);
            final int index = i;
            bt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 使整个的RadioGroup里面只有一个button被选中
                    ((RadioButton) mLL.getChildAt(index)).setChecked(true);
                    howlong.setText(((Button) mLL.getChildAt(index)).getText()
                            .toString());
                    // The rebuild and dismiss run 100 ms after the tap, on the main looper. An
                    // empty target count leaves the calendar as it is until a count is typed.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            String planIntervalDays = StringUtils.getPlanIntervalDays(howlong
                                    .getText().toString());
                            String countText = create_task_plantime.getText()
                                    .toString();
                            if (StringUtils.isNotEmpty(countText)) {
                                int size = Integer.parseInt(countText);
                                int interval = Integer.parseInt(planIntervalDays);
                                setCalendar(size, interval);
                            }
                            dialog.dismiss();
                        }
                    }, 100);

                }
            });
        }
    }

    @OnClick(R.id.create_task_one_ll)
    public void onTypeNameOnclick(View v) {
        View cview = getLayoutInflater().inflate(
                R.layout.popwindow_article_type, null);
        // The chosen category comes back as a TaskTypeEvent to doSelectResault, not as a return
        // value.
        new TaskAddPop(this, create_task_selecttype,
                cview, categoryId, parentId);
    }

    @Override
    public void onBackPressed() {
        back();
    }

    @Subscribe
    public void doSelectResault(TaskTypeEvent event) {
        if (event != null) {
            create_task_selecttype.setText(event.getName());
            // Sets the category id that finishCreate requires to be nonzero, and the parent id
            // that the next popup opens with.
            categoryId = event.getCategoryId();
            parentId = event.getParentId();
        }
    }

    public void sendCreateTaskInfo(String taskName, int targetId, int categoryId, String planTargetNumber,
                                   String planIntervalDays, String eachReward, String overReward,
                                   String startTime, String examinations) {
        RequestUriBody body = TBTokenUtils.getRequestUriBody(this);
        // A targetId of 0 means no template, so the parameter is sent as null. A positive id links
        // the new task to its template.
        if (targetId == 0) {
            body.addBodyParameter("targetId", null);
        } else {
            body.addBodyParameter("targetId", targetId);
        }
        body.addBodyParameter("taskName", taskName);
        body.addBodyParameter("categoryId", categoryId);
        body.addBodyParameter("planTargetNumber", planTargetNumber);
        body.addBodyParameter("planIntervalDays", planIntervalDays);
        body.addBodyParameter("eachReward", eachReward);
        body.addBodyParameter("overReward", overReward);
        body.addBodyParameter("startTime", startTime);
        body.addBodyParameter("examinations", examinations);
        HttpDataGetUtil.getActivityPostData(this, body,
                R.string.url_creatTask, httpHandle, true, new ResultRecall() {
                    @Override
                    public void resultSuccess(Object result) {
                        // On success, a TaskAddDownEvent(true) is posted on the bus and back()
                        // closes the screen and sets the save flag to 1.
                        showToast("创建成功");
                        BusProvider.getInstance().post(new TaskAddDownEvent(true));
                        back();
                    }

                    @Override
                    public void requestFailed(Object result) {
                        super.requestFailed(result);
                        // Each failure path sets the flag to 1, so the user can fix the input and
                        // tap save again.
                        TBConstants.instance().IS_SAVE_TASK = 1;
                        showToast(result.toString());
                    }

                    @Override
                    public void resultFailed(Object code, Object result) {
                        super.resultFailed(code, result);
                        TBConstants.instance().IS_SAVE_TASK = 1;
                        showToast(result.toString());
                    }

                    @Override
                    public void unauthorized(Object code) {
                        super.unauthorized(code);
                        TBConstants.instance().IS_SAVE_TASK = 1;
                        UnauthorizedUtils.handleActivityUnauthorized(
                                code.toString(), TaskAddActivity.this);
                    }
                });
    }


    /**
     * 获取模板数据
     */
    public void getTempleteInfo(int targetId) {
        RequestUriBody body = TBTokenUtils.getRequestUriBody(this);
        body.addBodyParameter("targetId", targetId);
        HttpDataGetUtil.getActivityPostData(this, body,
                R.string.url_getTemplate, httpHandle, false, new ResultRecall() {
                    @Override
                    public void resultSuccess(Object result) {
                        // An empty response and a response that parses to null both show the same
                        // template-failure toast and leave the form without defaults.
                        if (!TextUtils.isEmpty(result.toString())) {
                            TemplateInfo templateInfo = JSON.parseObject(
                                    result.toString(), TemplateInfo.class);
                            if (templateInfo != null) {
                                initTemplate(templateInfo);
                            } else {
                                showToast("获取模版失败");
                            }
                        } else {
                            showToast("获取模版失败");
                        }
                    }

                    @Override
                    public void unauthorized(Object code) {
                        super.unauthorized(code);
                        UnauthorizedUtils.handleActivityUnauthorized(
                                code.toString(), TaskAddActivity.this);
                    }

                    @Override
                    public void requestFailed(Object result) {
                        super.requestFailed(result);
                        showToast(result.toString());
                    }

                    @Override
                    public void resultFailed(Object code, Object result) {
                        super.resultFailed(code, result);
                        showToast(result.toString());
                    }
                });
    }

    /**
     * 获取模板后初始化数据
     */
    private void initTemplate(TemplateInfo templateInfo) {
        one_create.setVisibility(View.GONE);
        mLv.setVisibility(View.VISIBLE);
        // The template's items become the shown list. From then on, addOnclick and finishCreate
        // work on examinations rather than taskData.
        examinations = templateInfo.getExaminations();
        taskListAdapter = new TaskCheckAdapter(this, examinations);
        mLv.setAdapter(taskListAdapter);
        parentId = templateInfo.getType();
        create_task_name.setText(templateInfo.getText());
        categoryId = templateInfo.getCategoryId();
        // Type 1, 2 and 3 pick a group label that is prefixed to the category name. Any other type
        // leaves the category text unchanged, though categoryId is still set.
        switch (templateInfo.getType()) {
            case 1:
                create_task_selecttype.setText("好习惯" + "/"
                        + templateInfo.getCategoryName());
                break;
            case 2:
                create_task_selecttype.setText("懂生活" + "/"
                        + templateInfo.getCategoryName());
                break;
            case 3:
                create_task_selecttype.setText("学本事" + "/"
                        + templateInfo.getCategoryName());
                break;
        }
        create_task_plantime.setText("" + templateInfo.getPlanTargetNumber());
        // The interval in days is turned into a label for display. Just below, the label is turned
        // back into days to build the calendar.
        howlong.setText(StringUtils
                .getPlanDay("" + templateInfo.getPlanIntervalDays()));
        edit_task_everyReward.setText("" + templateInfo.getEachReward());
        edit_task_down.setText("" + templateInfo.getOverReward());
        // Like the defaults, this count goes through mTextWatcher and schedules a second rebuild
        // two seconds later.
        int size = Integer.parseInt(create_task_plantime.getText().toString());
        int interval = Integer.parseInt(StringUtils.getPlanIntervalDays(howlong.getText()
                .toString()));
        setCalendar(size, interval);

    }

    /***
     * 目标次数变化后延时刷新日历
     */

    private TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            // start > 1 means the edit begins at the third character or later. Two seconds later
            // the calendar is cleared through message 2. beforeTextChanged does not cancel this
            // anonymous runnable.
            if (start > 1) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Message msg = handler.obtainMessage(2);
                        handler.handleMessage(msg);

                    }
                }, 2000);

            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
            // Only rebuildCalendar is cancelled here, so each keystroke restarts its two-second delay
            // and the calendar is rebuilt once typing pauses. The runnable posted in onTextChanged
            // is not removed here.
            handler.removeCallbacks(rebuildCalendar);
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Single-character text skips the range checks, so "0" on its own still schedules a
            // rebuild. A value that fails to parse, such as one past the int range, leaves markVal
            // at 0 and is reset to "0". For example, "150" shows a toast and becomes "100", while
            // "05" parses to 5 and is kept.
            int markVal = 0;
            // Text of two or more characters is range-checked first. A count within range goes on
            // to the rebuild scheduled below; a reset returns, and its setText re-enters here.
            if (s != null && !s.equals("") && s.length() > 1) {
                if (MIN_MARK == -1 || MAX_MARK == -1) {
                    create_task_plantime.setSelection(s.length());
                } else {
                    try {
                        markVal = Integer.parseInt(s.toString());
                    } catch (NumberFormatException nfe) {

                    }
                    if (markVal > MAX_MARK) {
                        Toast.makeText(getBaseContext(), "次数不能超过100",
                                Toast.LENGTH_SHORT).show();
                        // setText re-enters this watcher. "100" is not above MAX_MARK, so the
                        // second pass schedules the rebuild. "00" becomes "0", which is one
                        // character long and reaches the rebuild branch.
                        create_task_plantime.setText(String.valueOf(MAX_MARK));
                        return;
                    } else if (markVal == 0) {
                        create_task_plantime.setText(String.valueOf(0));
                        return;
                    }
                }
            }
            String countText = s.toString();
            if (StringUtils.isNotEmpty(countText)) {
                // The count is read again when the runnable fires, not captured now.
                handler.postDelayed(rebuildCalendar, 2000);
            }
        }
    };
    private TextWatcher oneRewardWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // These locals shadow the fields, so the per-time reward is capped at 1000 instead of
            // 100. Entering "1200" shows a toast and becomes "1000". Unlike the count watcher,
            // this one never touches the calendar.
            int MIN_MARK = 0;
            int MAX_MARK = 1000;
            int markVal = 0;
            if (s != null && !s.equals("") && s.length() > 1) {
                if (MIN_MARK == -1 || MAX_MARK == -1) {
                    edit_task_everyReward.setSelection(s.length());
                } else {
                    try {
                        markVal = Integer.parseInt(s.toString());
                    } catch (NumberFormatException nfe) {

                    }
                    if (markVal > MAX_MARK) {
                        Toast.makeText(getBaseContext(),
                                "每次奖励不能超过" + MAX_MARK, Toast.LENGTH_SHORT)
                                .show();
                        edit_task_everyReward.setText(String.valueOf(MAX_MARK));
                        return;
                    } else if (markVal == 0) {
                        edit_task_everyReward.setText(String.valueOf(0));
                        return;
                    }
                }
            }

        }
    };
    private TextWatcher edit_task_down_Watcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // This cap is 10000 for the completion reward. Its zero and parse-failure rules match
            // the other reward watcher.
            int MIN_MARK = 0;
            int MAX_MARK = 10000;
            int markVal = 0;
            if (s != null && !s.equals("") && s.length() > 1) {
                if (MIN_MARK == -1 || MAX_MARK == -1) {
                    edit_task_down.setSelection(s.length());
                } else {
                    try {
                        markVal = Integer.parseInt(s.toString());
                    } catch (NumberFormatException nfe) {

                    }
                    if (markVal > MAX_MARK) {
                        Toast.makeText(getBaseContext(),
                                "奖励不能超过" + MAX_MARK, Toast.LENGTH_SHORT).show();
                        edit_task_down.setText(String.valueOf(MAX_MARK));
                        return;
                    } else if (markVal == 0) {
                        edit_task_down.setText(String.valueOf(0));
                        return;
                    }
                }
            }

        }
    };
    /**
     * A named instance lets beforeTextChanged cancel a pending rebuild. It calls handleMessage
     * directly, so the rebuild runs at once inside this runnable rather than through the message
     * queue.
     */
    private Runnable rebuildCalendar = new Runnable() {
        @Override
        public void run() {
            Message msg = handler.obtainMessage(1);
            handler.handleMessage(msg);
        }
    };
    /**
     * Created while the activity's fields are set up on the main thread, so its postDelayed
     * runnables run on the main looper.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    // Message 1 rebuilds the calendar from the current interval label and count
                    // text. Message 2 clears it with setCalendar(0, 0), which also shows today as
                    // the finish date.
                    String planIntervalDays = StringUtils.getPlanIntervalDays
                            (howlong.getText().toString());
                    String countText = create_task_plantime.getText().toString();
                    int size = Integer.parseInt(countText);
                    int interval = Integer.parseInt(planIntervalDays);
                    setCalendar(size, interval);
                    break;
                case 2:
                    setCalendar(0, 0);
                    break;
            }
        }
    };

    /**
     * 点击确定按钮的方法
     */
    private void finishCreate() {
        String taskName = create_task_name.getText().toString();
        String planDurationDays = create_task_plantime.getText().toString();
        String planIntervalDays = StringUtils.getPlanIntervalDays(howlong.getText()
                .toString());
        String eachReward = edit_task_everyReward.getText().toString();
        String overReward = edit_task_down.getText().toString();
        task_check_new.getEditableText().toString();
        // 按模板创建时列表显示的是模板的考核项
        List<ExaminationsItem> items = examinations != null ? examinations : taskData;
        // Each row's assessment name is copied into the item at the same index. An empty name
        // stops the save and sets the flag back to 1. After the loop, text holds the last row's
        // name, and it is checked again below.
        for (int j = 0; j < mLv.getCount(); j++) {
            View childAt = mLv.getChildAt(j);
            EditText editText = (EditText) childAt
                    .findViewById(R.id.task_check_new);

            text = editText.getEditableText().toString();
            if (TextUtils.isEmpty(text)) {
                showToast("请输入考核名称");
                TBConstants.instance().IS_SAVE_TASK = 1;
                return;
            }
            items.get(j).setText(text);
        }

        // The checks run in form order, and only the first missing or zero field is reported.
        // Counts and rewards are compared to the string "0" only, which matches what the watchers
        // reset a zero to.
        if (!TextUtils.isEmpty(taskName)) {
            if (categoryId != 0) {
                if (!TextUtils.isEmpty(planDurationDays) && !planDurationDays.equals("0")) {
                    if (!TextUtils.isEmpty(planIntervalDays)) {
                        if (!TextUtils.isEmpty(eachReward) && !eachReward.equals("0")) {
                            if (!TextUtils.isEmpty(overReward) && !overReward.equals("0")) {
                                // With no rows, text keeps its earlier value. It is null on a
                                // first save, which TextUtils.isEmpty treats as empty, so the save
                                // falls through to the no-assessment toast.
                                if (!TextUtils.isEmpty(text) && items.size() != 0) {
                                    // The item list is sent as a fastjson array string in the
                                    // examinations parameter. The start time comes from the shared
                                    // start-date view.
                                    String jsonString = JSON
                                            .toJSONString(items);
                                    sendCreateTaskInfo(taskName, targetId,
                                            categoryId, planDurationDays,
                                            planIntervalDays, eachReward, overReward,
                                            create_task_start.getText().toString(),
                                            jsonString);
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
     * 获取任务类别
     */
    public void getCategoryList() {
        RequestUriBody body = TBTokenUtils.getRequestUriBody(this);
        // Sends the template id, or 0 when there is none, along with the token body.
        body.addBodyParameter("targetId", targetId);
        HttpDataGetUtil.getActivityPostData(this, body,
                R.string.url_getCategoryList, httpHandle, false,
                new ResultRecall() {

                    @Override
                    public void resultSuccess(Object result) {
                        if (!TextUtils.isEmpty(result.toString())) {
                            CategoryListInfo categoryListInfo = JSON
                                    .parseObject(result.toString(),
                                            CategoryListInfo.class);
                            if (categoryListInfo != null) {
                                // The raw JSON, not the parsed object, is cached under
                                // "CategoryListInfo", and only after it parses to a non-null
                                // result.
                                CacheSetting.instance().put("CategoryListInfo",
                                        result.toString());
                            } else {
                                Toast.makeText(TaskAddActivity.this, "获取类别失败",
                                        Toast.LENGTH_LONG).show();
                            }
                        } else {
                            Toast.makeText(TaskAddActivity.this, "获取类别失败",
                                    Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void unauthorized(Object code) {
                        super.unauthorized(code);
                        UnauthorizedUtils.handleActivityUnauthorized(
                                code.toString(), TaskAddActivity.this);
                    }

                    @Override
                    public void requestFailed(Object result) {
                        super.requestFailed(result);
                        // Failures here use long toasts and leave the save flag unchanged, since
                        // no save is in progress.
                        Toast.makeText(TaskAddActivity.this, result.toString(),
                                Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void resultFailed(Object code, Object result) {
                        super.resultFailed(code, result);
                        Toast.makeText(TaskAddActivity.this, result.toString(),
                                Toast.LENGTH_LONG).show();
                    }
                });
    }
}
