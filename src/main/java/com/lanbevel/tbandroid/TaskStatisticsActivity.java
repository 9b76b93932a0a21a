/*
 * Shows one task's statistics screen: a score calendar plus line, bar and pie charts, each filled
 * by its own server request keyed by the taskId taken from the launching intent. Setup runs in a
 * fixed order: views are injected, the title bar reads taskId and taskName, the calendar is
 * requested, and 200 ms later each chart is drawn from a per-task cache and then refreshed from
 * the server. Each chart keeps its request type and range in fields that its segmented control
 * rewrites before requesting again. A successful response is parsed with fastjson, written back to
 * the cache and redrawn. Empty or mismatched data shows a hint view, and for the line and bar
 * charts also hides the chart.
 */
package com.lanbevel.tbandroid;

import android.graphics.Color;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.alibaba.fastjson.JSON;
import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.utils.PercentFormatter;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lanbevel.adapter.PieStatisticsAdapter;
import com.lanbevel.application.TBApplication;
import com.lanbevel.entity.ChildrenArrayInfo;
import com.lanbevel.entity.PieChartEntity;
import com.lanbevel.entity.RequestUriBody;
import com.lanbevel.entity.TaskCalendar;
import com.lanbevel.entity.TaskCalendarItem;
import com.lanbevel.entity.TaskStatisticBar;
import com.lanbevel.entity.TaskStatisticBarItem;
import com.lanbevel.entity.TaskStatisticLine;
import com.lanbevel.entity.TaskStatisticLineItem;
import com.lanbevel.entity.TaskStatisticPie;
import com.lanbevel.entity.TaskStatisticPieItem;
import com.lanbevel.recall.ResultRecall;
import com.lanbevel.setting.CacheSetting;
import com.lanbevel.setting.TBConstants;
import com.lanbevel.utils.AnimationUtil;
import com.lanbevel.utils.ChartValueFormatter;
import com.lanbevel.utils.ColorUtils;
import com.lanbevel.utils.HttpDataGetUtil;
import com.lanbevel.utils.StringUtils;
import com.lanbevel.utils.TBTokenUtils;
import com.lanbevel.utils.UnauthorizedUtils;
import com.lanbevel.view.HorizontalListView;
import com.lanbevel.view.TitleBarView;
import com.lanbevel.view.vcalendar.ValidateCalendar;

import info.hoang8f.android.segmented.SegmentedGroup;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 显示任务统计：日历、折线图、柱形图和饼状图
 */
public class TaskStatisticsActivity extends BaseActivity {
    /*
    * 标题栏
    * */
    private TitleBarView titleBarView;
    /*
    * 共享信息
    * 分享对象的宝宝名
    * */
    private String cName;
    /*
    * 任务id
    * */
    private String taskId = "";
    /*
    * 任务名称
    * */
    private String taskName = "";
    /*
    * 统计
    * */
    private TaskStatisticLine taskStatisticLine;
    /**
     * Latest bar response, either read from the cache in initChart or parsed in getServerBarData;
     * setBarData reads only this field, so it must be assigned before a redraw.
     */
    private TaskStatisticBar taskStatisticBar;
    /**
     * Latest pie response, read by initPieData, refreshPie and getPieData; those methods index its
     * chart list by examList position.
     */
    private TaskStatisticPie taskStatisticPie;
    /**
     * Loop reference reused by setlineData for the current point; it carries nothing from one call
     * to the next.
     */
    private TaskStatisticLineItem taskStatisticLineItem;
    /**
     * Inner list for the pie being built in getPieData, one element per score category.
     */
    private List<TaskStatisticPieItem> pieItemList;
    /**
     * Inner list for the dataset being built in setBarData, one element per date.
     */
    private List<TaskStatisticBarItem> barItemList;

    /*
    * 请求参数体
    * */
    private RequestUriBody uriBody;
    /*
    * 请求线程
    * */
    private HttpHandler<String> httpHandle;
    /*
    * 日历数据
    * */
    private Map<String, Integer> dateMap;
    /**
     * Loop reference reused by setCalendar for the current record.
     */
    private TaskCalendarItem taskCalendarItem;
    /**
     * Last calendar response; unlike the three chart responses it is never written to the cache.
     */
    private TaskCalendar taskCalendar;

    @ViewInject(R.id.tstatistics_linchart)
    private LineChart lineChart;//折线图
    /**
     * Made visible, with lineChart set to GONE, whenever the line response is null or has an empty
     * avgList.
     */
    @ViewInject(R.id.tstatistics_linchart_null)
    private TextView lineNullHint;//折线图没有数据时
    /**
     * Horizontal list with one pie per exam entry, fed by pAdapter from lpdate.
     */
    @ViewInject(R.id.tstatistics_pielv)
    private HorizontalListView hlv;
    /**
     * Created in initPieData and then cleared and refilled in place by refreshPie, so doPieChart
     * must have run before any pie response is handled.
     */
    private List<PieChartEntity> lpdate;
    private PieStatisticsAdapter pAdapter;
    /**
     * Loop reference for the entry being built in initPieData and refreshPie.
     */
    private PieChartEntity pdate;
    /**
     * Only this hint's visibility changes for the pie section; hlv itself is never hidden.
     */
    @ViewInject(R.id.tstatistics_pielv_null)
    private TextView pieNullHint;
    @ViewInject(R.id.tstatistics_barchart)
    private BarChart barChart;
    /**
     * Shown, with barChart set to GONE, when the bar response fails the size checks in setBarData.
     */
    @ViewInject(R.id.tstatistics_barchart_null)
    private TextView barNullHint;//柱形图没有数据时
    /**
     * Segmented control for the line chart; its listener rewrites lineType and LinedayWeek and
     * requests again.
     */
    @ViewInject(R.id.tstatistics_line_rg)
    private SegmentedGroup lsge;
    @ViewInject(R.id.tstatistics_bar_rg)
    private SegmentedGroup bsge;
    @ViewInject(R.id.tstatistics_pie_rg)
    private SegmentedGroup psge;
    /*
    * 日期控件
    * */
    @ViewInject(R.id.tstatistics_vcal)
    private ValidateCalendar vcal;//自定义控件日历
    /*
    * 折线图参数：类型和时间范围
    * */
    private int lineType = 1;
    /**
     * Sent as the "dayWeek" parameter: 7 or 30 with type 1, 12 with type 2, as set by the lsge
     * listener.
     */
    private int LinedayWeek = 7;
    /*
    * 柱状图参数：类型和时间范围
    * */
    private int barType = 1;
    /**
     * Sent as "dayWeek" for the bar request, with the same 7, 30 or 12 values as the line chart.
     */
    private int bardayWeek = 7;

    /*
    * 饼状图参数：类型和天数
    * */
    private int pieType = 1;
    /**
     * Sent under the key "days", not "dayWeek"; the psge listener pairs 7 with type 1, and 7 or 30
     * with type 2.
     */
    private int piedayWeek = 7;

    @Override
    public int getLayoutResource() {
        return R.layout.activity_task_statistics;
    }

    @Override
    public void initAfter() {
        // Registers this screen with the application object; back later asks the same object to
        // finish it by class.
        TBApplication.getInstance().addActivity(this);
        // Injection must come before initViews, because every @ViewInject field is still null
        // until this call.
        ViewUtils.inject(this);
        // init UI
        initViews();
    }

    public void initViews() {
        // Runs first because it reads taskId from the intent, and the calendar request, the chart
        // requests and the cache keys all use that value.
        initTitleBar();

        initCalendar();
        // The Runnable runs on the UI thread 200 ms later; the segment listeners below are
        // attached right away, not after that delay.
        vcal.postDelayed(new Runnable() {
            @Override
            public void run() {
                initChart();
            }
        }, 200);//延迟200毫秒再初始化图表

        // Each case sets both the type and the range before requesting, because getServerLineData
        // reads both fields; these requests always show the progress dialog.
        lsge.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int id) {

                switch (id) {
                    case R.id.tstatistics_line_rb1://类型1，最近7天
                        lineType = 1;
                        LinedayWeek = 7;
                        getServerLineData(true);
                        break;
                    case R.id.tstatistics_line_rb2://类型1，最近30天
                        lineType = 1;
                        LinedayWeek = 30;
                        getServerLineData(true);
                        break;
                    // For example the third button sends type 2 with dayWeek 12, while the first
                    // two send type 1 with 7 or 30.
                    case R.id.tstatistics_line_rb3://类型2，范围12
                        lineType = 2;
                        LinedayWeek = 12;
                        getServerLineData(true);
                        break;
                }
            }
        });
        // Same pattern as the line listener, writing barType and bardayWeek before
        // getServerBarData reads them.
        bsge.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int id) {

                switch (id) {
                    case R.id.tstatistics_bar_rb1://类型1，最近7天
                        barType = 1;
                        bardayWeek = 7;
                        getServerBarData(true);
                        break;
                    case R.id.tstatistics_bar_rb2://类型1，最近30天
                        barType = 1;
                        bardayWeek = 30;
                        getServerBarData(true);
                        break;
                    case R.id.tstatistics_bar_rb3://类型2，范围12
                        barType = 2;
                        bardayWeek = 12;
                        getServerBarData(true);
                        break;
                }
            }
        });

        // Unlike the other two charts, the pie options change the type between the first two
        // buttons, 1 then 2 both with 7, and only the third moves to 30.
        psge.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int id) {
                switch (id) {
                    case R.id.tstatistics_pie_rb1://类型1，最近7天
                        pieType = 1;
                        piedayWeek = 7;
                        getServerPieData(true);
                        break;
                    case R.id.tstatistics_pie_rb2://类型2，最近7天
                        pieType = 2;
                        piedayWeek = 7;
                        getServerPieData(true);
                        break;
                    case R.id.tstatistics_pie_rb3://类型2，最近30天
                        pieType = 2;
                        piedayWeek = 30;
                        getServerPieData(true);
                        break;
                }
            }
        });
    }

    public void initTitleBar() {//初始化Title头部栏
        // getStringExtra returns null when the extra is absent, which replaces the empty-string
        // default of taskId.
        taskId = getIntent().getStringExtra(TBConstants.instance().TaskId);
        taskName = getIntent().getStringExtra("TaskName");
        // When getHeadbar returns null the whole block is skipped, so the screen gets no title,
        // back button or share button.
        titleBarView = getHeadbar();
        if (titleBarView != null) {
            titleBarView.setTitle("统计");
            titleBarView.doBack(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    back();
                }
            });
            // 右侧分享按钮
            titleBarView.setRigthBackground(R.drawable.share_deep_icon);// 设置背景图片
            // The right button is made visible and given the share icon before its click listener
            // is attached.
            titleBarView.setRightVisiable();
            titleBarView.squarRight();
            titleBarView.doRight(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    doShare();//去分享
                }
            });
        }
    }

    /**
     * 分享功能
     */
    public void doShare() {
        // The sharing SDK is initialised on every share tap, before the dialog is built.
        ShareSDK.initSDK(this);
        OnekeyShare oks = new OnekeyShare();
        //关闭sso授权
        oks.disableSSOWhenAuthorize();

        oks.setSilent(false);

        oks.setUrl("http://app.example/");
        oks.setTitle("示例助手");
        oks.setTitleUrl("http://app.example/");
        oks.setSite("示例助手");
        oks.setSiteUrl("http://app.example/");

        // Reset on each call to a default name, then replaced by the cached child's name only when
        // that name is non-empty.
        cName = "宝贝";
        ChildrenArrayInfo cinfo = (ChildrenArrayInfo) CacheSetting.instance().getAsObject("ChildrenArrayInfo");
        if (cinfo != null && StringUtils.isNotEmpty(cinfo.getBabyName())) {
            cName = cinfo.getBabyName();
        }
        // text是分享文本
        oks.setText("#" + taskName + "#快来看看" + cName + "近30天的任务情况统计吧！2~12岁家庭教育必备神器。@示例助手http://app.example/");
        // 启动分享GUI
        oks.show(this);
    }


    /*
    * 初始化日历
    * */
    public void initCalendar() {
        // The month is shown before any data arrives; setCalendar fills in the marks when the
        // response comes back.
        vcal.showCurrentMonth();//显示当前月份
        getTaskDateCalendar();
    }

    /*
    * 获取这个任务下面的任务日历
    * */
    public void getTaskDateCalendar() {
        // Each request builds a fresh body and stores it in uriBody, overwriting the previous one;
        // only taskId is added on top of the token fields.
        uriBody = TBTokenUtils.getRequestUriBody(getApplicationContext());
        uriBody.addBodyParameter("taskId", taskId);

        // This request always shows the progress dialog, and its result goes straight to
        // setCalendar without caching.
        HttpDataGetUtil.getActivityPostData(this, uriBody, R.string.url_getTaskCalendar, httpHandle,
                true, new ResultRecall() {
                    @Override
                    public void resultSuccess(Object msg) {
                        // An empty body and a body that parses to null both give the same toast,
                        // and the calendar keeps whatever it showed before.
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
                        // Unauthorized codes are handed to UnauthorizedUtils with this activity
                        // instead of being shown as a toast.
                        UnauthorizedUtils.handleActivityUnauthorized(code.toString(), TaskStatisticsActivity.this);
                    }
                });


    }


    /*
    * 初始化数据：已提交为得分，未提交有检测单为-1，否则为-2
    * */
    public void setCalendar() {
        // A new map is built on each call, so marks from an earlier response never linger. For
        // example a submitted record scoring 85 maps its day to 85, an unsubmitted one with
        // examination record 12 maps to -1, and an unsubmitted one with no record maps to -2.
        dateMap = new HashMap<>();
        if (taskCalendar != null && taskCalendar.getRecords() != null) {
            for (int i = 0; i < taskCalendar.getRecords().size(); i++) {
                taskCalendarItem = taskCalendar.getRecords().get(i);
                if (taskCalendarItem.getSubmitStatus() == 1) {
                    // The key is recordDate in milliseconds formatted by DateSingleFormat; if two
                    // records fall on the same formatted day, the later one in the list overwrites
                    // the earlier.
                    dateMap.put(TBApplication.getInstance().DateSingleFormat.format(new Date(taskCalendarItem.getRecordDate())), taskCalendarItem.getTotalScore());
                } else {//未提交
                    // Only an id above zero counts as an existing examination record; zero or
                    // negative ids fall through to -2.
                    if (taskCalendarItem.getExaminationRecordId() > 0) {//存在检测单
                        dateMap.put(TBApplication.getInstance().DateSingleFormat.format(new Date(taskCalendarItem.getRecordDate())), -1);
                    } else {
                        dateMap.put(TBApplication.getInstance().DateSingleFormat.format(new Date(taskCalendarItem.getRecordDate())), -2);
                    }
                }
            }
        }

        // The map is passed even when empty, which is the case when the response has no records.
        vcal.setCalendarData(dateMap);
    }

    /*
    * 初始化3张表
    * */
    public void initChart() {
        /*
        * 折线图
        * */
        taskStatisticLine = (TaskStatisticLine) CacheSetting.instance().getAsObject("TASK_LINE" + taskId);
        // A cached result is drawn at once by doLineChart below and then refreshed without the
        // progress dialog; with no cache the request shows the dialog. Each task has its own cache
        // key, so another task's scores are never drawn here.
        if (taskStatisticLine != null) {//读取缓存

            getServerLineData(false);
        } else {
            getServerLineData(true);
        }
        // doLineChart configures axes, gestures and styling once; later responses go through
        // refreshLine, which only swaps the data and resets the viewport.
        doLineChart();
        /*
        * 柱形图
        * */
        taskStatisticBar = (TaskStatisticBar) CacheSetting.instance().getAsObject("TASK_BAR" + taskId);
        // Same cache rule as the line chart; the TASK_BAR key also ends in the taskId.
        if (taskStatisticBar != null) {//读取缓存

            getServerBarData(false);
        } else {
            getServerBarData(true);
        }
        doBarChart();

        /*
        * 饼状图
        * */
        taskStatisticPie = (TaskStatisticPie) CacheSetting.instance().getAsObject("TASK_PIE" + taskId);
        // Same cache rule as the other two charts; the TASK_PIE key also ends in the taskId.
        if (taskStatisticPie != null) {//读取缓存

            getServerPieData(false);
        } else {
            getServerPieData(true);
        }
        // Must run in this method because it creates lpdate and pAdapter, which refreshPie uses
        // without checking them.
        doPieChart();
    }

    /*
    =====================================================================折线图开始======================================================================================================================================================================================================
    */
    /*
   * 获取服务端数据---折线图
   * */
    public void getServerLineData(boolean isShowDialog) {
        // The body carries taskId plus the current lineType and LinedayWeek, so callers set those
        // fields before calling.
        uriBody = TBTokenUtils.getRequestUriBody(getApplicationContext());
        uriBody.addBodyParameter("taskId", taskId);
        uriBody.addBodyParameter("type", lineType);
        uriBody.addBodyParameter("dayWeek", LinedayWeek);

        HttpDataGetUtil.getActivityPostData(this, uriBody, R.string.url_getTaskScoreByChart, httpHandle,
                isShowDialog, new ResultRecall() {
                    @Override
                    public void resultSuccess(Object msg) {
                        // Success is handled only when the body is non-empty and parses to an
                        // object; otherwise a toast is shown and the chart keeps its current data.
                        if (StringUtils.isNotEmpty(msg.toString())) {
                            taskStatisticLine = JSON.parseObject(msg.toString(), TaskStatisticLine.class);
                            if (taskStatisticLine != null) {
                                // The cache is written before the redraw, so the next opening of
                                // this task's screen starts from this response whatever range
                                // produced it.
                                CacheSetting.instance().put("TASK_LINE" + taskId, taskStatisticLine);
                                refreshLine();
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
                        UnauthorizedUtils.handleActivityUnauthorized(code.toString(), TaskStatisticsActivity.this);
                    }
                });
    }


    /**
     * One-time setup of the line chart, run from initChart after the cache lookup; it calls
     * setlineData so cached data, if any, appears straight away.
     */
    public void doLineChart() {
        // 设置画表的是否显示网格
        lineChart.setDrawGridBackground(false);
        lineChart.setDescription("");
        lineChart.setNoDataText("当前图标没有数据");//没有数据的时候显示的类容
        // enable touch gestures
        lineChart.setHighlightEnabled(true);
        lineChart.setTouchEnabled(true);
        lineChart.setDragEnabled(true);
        // setScaleEnabled(false) turns off both axes, and the next call turns X back on, so the
        // net result is horizontal zoom only; swapping the two calls would disable all zoom.
        lineChart.setScaleEnabled(false);
        //设置是否可以缩放
        lineChart.setScaleXEnabled(true);
        lineChart.setScaleYEnabled(false);
        //x轴能否滑动
        lineChart.setHorizontalScrollBarEnabled(true);
        lineChart.setPinchZoom(false);

        XAxis xAxis = lineChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);//统计文字在下面
        xAxis.setTextSize(10f);
        xAxis.setTextColor(getResources().getColor(R.color.tb_font_gray));
        //是否绘制轴线
        xAxis.setDrawAxisLine(true);
        //设置x轴的刻度
        xAxis.setDrawGridLines(true);
        xAxis.setAxisLineWidth(2f);
        xAxis.setAvoidFirstLastClipping(true);
        xAxis.setGridColor(getResources().getColor(R.color.tb_font_gray));
        xAxis.setAxisLineColor(getResources().getColor(R.color.colorPrimary));
        /*------------------------------------左边的-------------------------------------------------------*/
        YAxis leftAxis = lineChart.getAxisLeft();
        // The left axis is fixed to 0–100 whatever the data, and ChartValueFormatter formats its
        // labels.
        leftAxis.setAxisMaxValue(100f);//y轴最大值
        leftAxis.setAxisMinValue(0f);//Y轴最小值
        leftAxis.setTextSize(10f);
        leftAxis.setTextColor(getResources().getColor(R.color.tb_font_gray));
        leftAxis.setDrawAxisLine(true);
        leftAxis.setAxisLineWidth(2f);
        leftAxis.setStartAtZero(false);
        leftAxis.setDrawGridLines(true);
        leftAxis.setGridColor(getResources().getColor(R.color.tb_font_gray));
        leftAxis.setAxisLineColor(getResources().getColor(R.color.colorPrimary));
        leftAxis.setValueFormatter(new ChartValueFormatter());
        /*------------------------------------右边的-------------------------------------------------------*/
        lineChart.getAxisLeft().setEnabled(true);//左边的使能
        lineChart.getAxisRight().setEnabled(false);//右边的使能

        // Data is set before the visible range is capped, so the cap applies to the points just
        // loaded.
        setlineData();

        lineChart.getLegend().setEnabled(false);
        // With the 30-day range, for example, 7 of the 30 points are shown at once and the rest
        // are reached by dragging.
        lineChart.setVisibleXRangeMaximum(7);//x轴显示7个

        lineChart.invalidate();
        lineChart.animateX(1500, Easing.EasingOption.EaseInOutQuart);
    }

    private void refreshLine() {
        setlineData();

        // fitScreen clears any zoom or scroll left from the previous data before the 7-point cap
        // is applied again.
        lineChart.fitScreen();
        lineChart.setVisibleXRangeMaximum(7);
        lineChart.invalidate();
        lineChart.animateX(1500, Easing.EasingOption.EaseInOutQuart);
    }

    private void setlineData() {

        // In the empty branch both lists stay empty, and an empty LineData is still set so old
        // points are not drawn.
        ArrayList<String> xVals = new ArrayList<String>();
        ArrayList<Entry> yVals = new ArrayList<Entry>();//数据参数
        if (taskStatisticLine != null && taskStatisticLine.getAvgList() != null && taskStatisticLine.getAvgList().size() > 0) {
            lineNullHint.setVisibility(View.GONE);
            lineChart.setVisibility(View.VISIBLE);
            for (int i = 0; i < taskStatisticLine.getAvgList().size(); i++) {
                taskStatisticLineItem = taskStatisticLine.getAvgList().get(i);
                // Labels are recordDate turned into text, and index i links each entry to its
                // label.
                xVals.add(taskStatisticLineItem.getRecordDate() + "");
                // Each point's y value is avgScore and its x index is its position i in avgList.
                yVals.add(new Entry(taskStatisticLineItem.getAvgScore(), i));
            }
        } else {
            lineNullHint.setVisibility(View.VISIBLE);
            lineChart.setVisibility(View.GONE);
        }
        // create a dataset and give it a type
        LineDataSet set1 = new LineDataSet(yVals, "奖励分数");
        set1.setColor(getResources().getColor(R.color.tb_line_color));//折线颜色
        set1.setCircleColor(getResources().getColor(R.color.tb_line_color));//圆圈颜色
        set1.setLineWidth(2f);//折线宽度
        set1.setCircleSize(3f);
        set1.setDrawCircleHole(false);
        set1.setValueTextSize(9f);
        set1.setFillAlpha(65);
        set1.setFillColor(Color.BLACK);
        set1.setValueTextColor(Color.RED);
        set1.setValueTextSize(12f);
        set1.setValueFormatter(new ChartValueFormatter());
        // create a data object with the datasets
        ArrayList<LineDataSet> dataSets = new ArrayList<LineDataSet>();
        dataSets.add(set1);
        LineData data = new LineData(xVals, dataSets);

        // set data
        lineChart.setData(data);
    }

    /*
    --------------------------------折线图结束-----------------------------------------
     */

    /*
    =====================================================================柱形图开始======================================================================================================================================================================================================
    */
    /*
   * 获取服务端数据---柱形图
   * */
    public void getServerBarData(boolean isShowDialog) {
        // The body carries taskId plus the current barType and bardayWeek under "type" and
        // "dayWeek".
        uriBody = TBTokenUtils.getRequestUriBody(getApplicationContext());
        uriBody.addBodyParameter("taskId", taskId);
        uriBody.addBodyParameter("type", barType);
        uriBody.addBodyParameter("dayWeek", bardayWeek);

        HttpDataGetUtil.getActivityPostData(this, uriBody, R.string.url_getAssessmentResultByChart, httpHandle,
                isShowDialog, new ResultRecall() {
                    @Override
                    public void resultSuccess(Object msg) {
                        if (StringUtils.isNotEmpty(msg.toString())) {
                            taskStatisticBar = JSON.parseObject(msg.toString(), TaskStatisticBar.class);
                            if (taskStatisticBar != null) {
                                // Cached under TASK_BAR plus taskId before refreshBar redraws,
                                // mirroring the line flow.
                                CacheSetting.instance().put("TASK_BAR" + taskId, taskStatisticBar);
                                refreshBar();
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
                        UnauthorizedUtils.handleActivityUnauthorized(code.toString(), TaskStatisticsActivity.this);
                    }
                });
    }


    /**
     * One-time setup of the bar chart; both y axes are disabled, so values are read only from the
     * labels ChartValueFormatter draws on the bars.
     */
    public void doBarChart() {
        // 不显示图表的描述
        barChart.setDescription("");
        barChart.setNoDataText("当前图表没有数据");//没有数据时显示的文字
        // 设置网格是否显示
        barChart.setDrawGridBackground(false);

        barChart.setHighlightEnabled(true);

        // enable touch gestures
        barChart.setTouchEnabled(true);
        barChart.setDragEnabled(true);//可以拖动
        // Scaling is enabled overall, then the Y axis is turned off on its own, leaving horizontal
        // zoom and pinch only.
        barChart.setScaleEnabled(true);//可以缩放

        barChart.setScaleXEnabled(true);//x轴可以缩放
        barChart.setScaleYEnabled(false);//y轴不可以缩放
        barChart.setPinchZoom(true);

        XAxis xAxis = barChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);//统计文字在下面
        xAxis.setTextSize(10f);
        xAxis.setTextColor(getResources().getColor(R.color.tb_font_gray));

        xAxis.setDrawAxisLine(true);//是否绘制轴线
        xAxis.setDrawGridLines(false);//设置x轴的刻度
        xAxis.setAxisLineColor(getResources().getColor(R.color.colorPrimary));
        xAxis.setAxisLineWidth(2f);
        xAxis.setAxisLineWidth(2f);
        xAxis.setXOffset(70f);
        /*------------------------------------左边的-------------------------------------------------------*/
        barChart.getAxisLeft().setEnabled(false);//左边的使能
        /*------------------------------------右边的-------------------------------------------------------*/
        barChart.getAxisRight().setEnabled(false);//右边的使能

        // Data is set before the legend is styled; the legend shows one square per dataset,
        // labelled with its exam text.
        setBarData();

        Legend l = barChart.getLegend();
        l.setFormSize(10f); // set the size of the legend forms/shapes
        l.setForm(Legend.LegendForm.SQUARE); // set what type of form/shape should be used
        l.setPosition(Legend.LegendPosition.BELOW_CHART_LEFT);
        l.setTextSize(12f);
        l.setTextColor(getResources().getColor(R.color.tb_font_gray));
        l.setXEntrySpace(15f);
        l.setYEntrySpace(5f);

        barChart.setVisibleXRangeMaximum(7);//x轴显示7个
        /*
         * y 轴动画：参数1 动画时长，参数2 动画方式
         */
        barChart.invalidate();
        // The first draw bounces in along Y, while refreshBar redraws with EaseInOutQuart.
        barChart.animateY(1500, Easing.EasingOption.EaseInBounce);
    }

    private void refreshBar() {
        setBarData();

        barChart.fitScreen();
        barChart.setVisibleXRangeMaximum(7);
        barChart.invalidate();
        barChart.animateY(1500, Easing.EasingOption.EaseInOutQuart);
    }

    private void setBarData() {

        ArrayList<String> xVals = new ArrayList<String>();
        ArrayList<BarDataSet> dataSets = new ArrayList<>();
        // Becomes true after the first dataset, so x labels are taken only from the first inner
        // list.
        boolean xValsBreak = false;
        // Chart and examList must both be non-empty and the same size. For example 2 inner lists
        // with 2 exam entries draw 2 datasets, while 3 lists with 2 entries show the hint and hide
        // the chart.
        if (taskStatisticBar != null && taskStatisticBar.getExamList() != null && taskStatisticBar.getChart() != null && taskStatisticBar.getChart().size() > 0 && taskStatisticBar.getExamList().size() > 0 && taskStatisticBar.getChart().size() == taskStatisticBar.getExamList().size()) {
            barNullHint.setVisibility(View.GONE);
            barChart.setVisibility(View.VISIBLE);
            for (int i = 0; i < taskStatisticBar.getChart().size(); i++) {
                ArrayList<BarEntry> yVals = new ArrayList<BarEntry>();
                barItemList = taskStatisticBar.getChart().get(i);
                for (int j = 0; j < barItemList.size(); j++) {
                    // x轴标签只取第一组数据的日期
                    if (!xValsBreak) xVals.add(barItemList.get(j).getRecordDate());
                    // Bars share x index j across datasets, so the j-th items of every inner list
                    // are drawn together at label j.
                    yVals.add(new BarEntry(barItemList.get(j).getTotalScore(), j));
                }
                // Dataset i is named after examList entry i, which the equal-size check guarantees
                // exists.
                BarDataSet set = new BarDataSet(yVals, taskStatisticBar.getExamList().get(i).getText() + "");
                set.setBarSpacePercent(10f);
                set.setValueTextColor(Color.RED);
                // The colour comes from ColorUtils as a code for Color.parseColor and is fetched
                // again on every setBarData call.
                set.setColor(Color.parseColor(ColorUtils.getRandColorCode()));
                set.setValueFormatter(new ChartValueFormatter());
                set.setValueTextSize(12f);

                dataSets.add(set);
                xValsBreak = true;
            }
        } else {  //恢复初始
            barNullHint.setVisibility(View.VISIBLE);
            barChart.setVisibility(View.GONE);
        }
        // In the empty case this sets a BarData with no datasets, so earlier bars are not drawn.
        BarData data = new BarData(xVals, dataSets);
        data.setValueTextSize(10f);
        barChart.setData(data);
    }


    /*
    --------------------------------柱形图结束-----------------------------------------
     */

    /*
=====================================================================饼状图开始======================================================================================================================================================================================================
*/
    /*
    * 获取服务端数据---饼状图
    * */
    public void getServerPieData(boolean isShowDialog) {
        uriBody = TBTokenUtils.getRequestUriBody(getApplicationContext());
        uriBody.addBodyParameter("taskId", taskId);
        uriBody.addBodyParameter("type", pieType);
        // The pie request sends its range as "days", unlike the "dayWeek" key of the other two
        // charts.
        uriBody.addBodyParameter("days", piedayWeek);

        HttpDataGetUtil.getActivityPostData(this, uriBody, R.string.url_getAssessmentScoreByChart, httpHandle,
                isShowDialog, new ResultRecall() {
                    @Override
                    public void resultSuccess(Object msg) {
                        if (StringUtils.isNotEmpty(msg.toString())) {
                            taskStatisticPie = JSON.parseObject(msg.toString(), TaskStatisticPie.class);
                            if (taskStatisticPie != null) {
                                // Cached under TASK_PIE plus taskId, then refreshPie rebuilds the
                                // list in place.
                                CacheSetting.instance().put("TASK_PIE" + taskId, taskStatisticPie);

                                refreshPie();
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
                        UnauthorizedUtils.handleActivityUnauthorized(code.toString(), TaskStatisticsActivity.this);
                    }
                });
    }

    public void doPieChart() {
        initPieData();

        // The adapter is created once here from lpdate; later changes come through refreshPie and
        // notifyDataSetChanged.
        pAdapter = new PieStatisticsAdapter(lpdate);
        hlv.setAdapter(pAdapter);

    }

    public void refreshPie() {
        // lpdate is cleared rather than replaced, so the adapter built from it in doPieChart is
        // then notified instead of being recreated.
        lpdate.clear();
        // Same checks as initPieData: non-empty chart and examList of equal size, one pie per exam
        // entry.
        if (taskStatisticPie != null && taskStatisticPie.getExamList() != null && taskStatisticPie.getChart() != null && taskStatisticPie.getChart().size() > 0 && taskStatisticPie.getExamList().size() > 0 && taskStatisticPie.getChart().size() == taskStatisticPie.getExamList().size()) {
            pieNullHint.setVisibility(View.GONE);
            for (int i = 0; i < taskStatisticPie.getExamList().size(); i++) {
                pdate = new PieChartEntity();
                pdate.setTitle(taskStatisticPie.getExamList().get(i).getText() + "");
                pdate.setPieData(getPieData(i));
                lpdate.add(pdate);
            }
        } else {
            // On empty data only the hint appears; hlv stays visible with an empty list.
            pieNullHint.setVisibility(View.VISIBLE);
        }
        // Called in both branches, so old pies disappear when the new response is empty.
        pAdapter.notifyDataSetChanged();
    }

    public void initPieData() {
        // Builds the first list from whatever initChart read from the cache, which may be null,
        // leaving the list empty and the hint shown.
        lpdate = new ArrayList<>();
        if (taskStatisticPie != null && taskStatisticPie.getExamList() != null && taskStatisticPie.getChart() != null && taskStatisticPie.getChart().size() > 0 && taskStatisticPie.getExamList().size() > 0 && taskStatisticPie.getChart().size() == taskStatisticPie.getExamList().size()) {
            pieNullHint.setVisibility(View.GONE);
            for (int i = 0; i < taskStatisticPie.getExamList().size(); i++) {
                pdate = new PieChartEntity();
                pdate.setTitle(taskStatisticPie.getExamList().get(i).getText() + "");
                pdate.setPieData(getPieData(i));
                lpdate.add(pdate);
            }
        } else { //初始化
            pieNullHint.setVisibility(View.VISIBLE);
        }
    }

    //圆形图的数据
    private PieData getPieData(int index) {

        // Turns chart group index into one PieData; callers pass only indexes below examList size,
        // which the equal-size check keeps within the chart list.
        ArrayList<Entry> yVals1 = new ArrayList<Entry>();//数据参数
        ArrayList<String> xVals = new ArrayList<String>();
        ArrayList<Integer> colors = new ArrayList<Integer>();

        pieItemList = taskStatisticPie.getChart().get(index);

        for (int i = 0; i < pieItemList.size(); i++) {
            // Categories 1 to 4 map to x indexes 0 to 3 and their own colours, and zero counts are
            // skipped. For example counts 3, 0 and 5 for categories 1, 2 and 3 give two slices,
            // (3, 0) and (5, 2).
            switch (pieItemList.get(i).getCategory()) {
                case 1:
                    if (pieItemList.get(i).getTotalCount() > 0) {
                        yVals1.add(new Entry(pieItemList.get(i).getTotalCount(), 0));
                        colors.add(getResources().getColor(R.color.tb_pie_state1));
                    }
                    break;
                case 2:
                    if (pieItemList.get(i).getTotalCount() > 0) {
                        yVals1.add(new Entry(pieItemList.get(i).getTotalCount(), 1));
                        colors.add(getResources().getColor(R.color.tb_pie_state2));
                    }
                    break;
                case 3:
                    if (pieItemList.get(i).getTotalCount() > 0) {
                        yVals1.add(new Entry(pieItemList.get(i).getTotalCount(), 2));
                        colors.add(getResources().getColor(R.color.tb_pie_state3));
                    }
                    break;
                case 4:
                    if (pieItemList.get(i).getTotalCount() > 0) {
                        yVals1.add(new Entry(pieItemList.get(i).getTotalCount(), 3));
                        colors.add(getResources().getColor(R.color.tb_pie_state4));
                    }
                    break;
            }
            // One empty label is added per item, including skipped or unknown categories, so
            // slices are drawn without label text.
            xVals.add("");
        }

        PieDataSet dataSet = new PieDataSet(yVals1, "分数段统计");
        dataSet.setSliceSpace(3f);
        dataSet.setSelectionShift(5f);
        // Colours are added in the same branches as entries, so colour k always belongs to entry
        // k.
        dataSet.setColors(colors);

        PieData data = new PieData(xVals, dataSet);
        // Slice values are passed through PercentFormatter and drawn in white at 11 sp.
        data.setValueFormatter(new PercentFormatter());
        data.setValueTextSize(11f);
        data.setValueTextColor(Color.WHITE);

        return data;
    }


    /*
        --------------------------------饼状图结束-----------------------------------------
    */
    public void back() {
        // The application object is asked to finish this class before the exit animation is
        // played.
        TBApplication.getInstance().toFinish(getClass());
        AnimationUtil.backActivity(this);
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so the system back key takes the same path as the
        // title bar back button.
        back();
    }
}
