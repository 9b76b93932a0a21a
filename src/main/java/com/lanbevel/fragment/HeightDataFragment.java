/*
 * Shows a child's height records in a pull-to-refresh list and plots height reference curves in a
 * line chart. The list first shows a cached first page, then loads from the server in pages of 30.
 * Pull-down reloads from the first page and pull-up appends the next page. The chart needs three
 * things: the child's info, a standard table and the child's average series. Each is read from the
 * cache or requested, and each successful request caches its result and re-enters the drawing
 * path, so the chart is built in steps: month labels only, then three reference lines, then four.
 * An event-bus handler reloads the list and the average series.
 */
package com.lanbevel.fragment;

import android.graphics.Color;
import android.text.format.DateUtils;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lanbevel.adapter.HeightDataAdapter;
import com.lanbevel.entity.ChildHW;
import com.lanbevel.entity.ChildHWItem;
import com.lanbevel.entity.ChildrenArrayInfo;
import com.lanbevel.entity.HeightList;
import com.lanbevel.entity.RequestUriBody;
import com.lanbevel.entity.StandardHW;
import com.lanbevel.entity.StandardHWEntity;
import com.lanbevel.entity.WeightHeightItem;
import com.lanbevel.event.HeightWeightRefreshEvent;
import com.lanbevel.recall.ResultRecall;
import com.lanbevel.setting.CacheSetting;
import com.lanbevel.setting.TBConstants;
import com.lanbevel.tbandroid.R;
import com.lanbevel.utils.ChartValueFormatter;
import com.lanbevel.utils.HWChartValueFormatter;
import com.lanbevel.utils.HttpDataGetUtil;
import com.lanbevel.utils.PreferencesUtils;
import com.lanbevel.utils.StringUtils;
import com.lanbevel.utils.TBTokenUtils;
import com.lanbevel.utils.TimeCalculateUtils;
import com.lanbevel.utils.UnauthorizedUtils;
import com.lanbevel.view.pulltorefresh.PullToRefreshBase;
import com.lanbevel.view.pulltorefresh.PullToRefreshListView;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

public class HeightDataFragment extends BaseFragment {

    @ViewInject(R.id.frg_hlv)
    private PullToRefreshListView frg_hlv;

    /**
     * Rows shown by hAdapter. After initListViewData builds the adapter, this list is only cleared
     * and appended in place by doRefresh and is never reassigned.
     */
    private List<WeightHeightItem> listHeight;

    /**
     * Last parsed list response. After a pull-down refresh it is also the object cached under
     * "HEIGHT_BABY", so the cache holds only the first page.
     */
    private HeightList hList;
    private HeightDataAdapter hAdapter;
    private LineData lineData;
    private HttpHandler<String> httpHandle;
    private RequestUriBody uriBody;
    /**
     * Child info. Its sex picks the standard table and its birthday sets btwMonth. It comes from
     * the "ChildrenArrayInfo" cache entry or from getChildrenInfo, and initStandardAxis reads it
     * without a null check.
     */
    private ChildrenArrayInfo info;
    /**
     * Standard table cached under "StandarHW". While it is null, initStandardAxis requests it
     * instead of drawing.
     */
    private StandardHW standardHW;
    private StandardHWEntity hwEntity;
    /**
     * Average series cached under "ChildH". While it is null, only the three reference lines are
     * drawn and the series is requested.
     */
    private ChildHW childHW;
    private ChildHWItem childHWItem;

    @ViewInject(R.id.frg_hsex)
    private TextView frg_hsex;

    @ViewInject(R.id.frg_hlinechart)
    private LineChart chart;

    /**
     * Number of x-axis month labels and upper bound for plotted standard points. It stays 1 until
     * the child info is known, which gives the birth label alone.
     */
    private int btwMonth = 1;
    /**
     * Number of standard rows plotted, recomputed on each draw as the smaller of btwMonth and the
     * table size.
     */
    private int startCount = 1;

    /**
     * Page size sent as "count". The start offset is nowPage times this value.
     */
    private int perCount = 30;
    /**
     * Zero-based index of the last page requested. It is reset by a refresh, advanced by a
     * load-more and moved back when a load-more fails.
     */
    private int nowPage = 0;


    public static HeightDataFragment newInstance() {
        HeightDataFragment fragment = new HeightDataFragment();
        return fragment;
    }

    @Override
    public int getLayoutResource() {
        return R.layout.fragment_height_data;
    }

    @Override
    public void initAfter() {
        // Injection must come first, because every @ViewInject field is null until it runs and
        // both init steps use those views.
        ViewUtils.inject(this, getContentView());
        doInitViews();
    }

    public void doInitViews() {
        initChartLogic();
        initListView();
    }

    public void initListView() {
        // BOTH enables pull-down and pull-up, so both handlers of the listener below can fire.
        frg_hlv.setMode(PullToRefreshBase.Mode.BOTH);
        frg_hlv.setOnRefreshListener(
                new PullToRefreshBase.OnRefreshListener2<ListView>() {
                    @Override
                    public void onPullDownToRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        String label = DateUtils.formatDateTime(
                                getApplicationContext(), System.currentTimeMillis(),
                                DateUtils.FORMAT_SHOW_TIME
                                        | DateUtils.FORMAT_SHOW_DATE
                                        | DateUtils.FORMAT_ABBREV_ALL);
                        refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
                                "最后更新时间:" + label);
                        // Pull-down restarts at page 0, and doRefresh then replaces the rows and
                        // the cache.
                        getMyHeightList(true);
                    }

                    @Override
                    public void onPullUpToRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        String label = DateUtils.formatDateTime(
                                getApplicationContext(), System.currentTimeMillis(),
                                DateUtils.FORMAT_SHOW_TIME
                                        | DateUtils.FORMAT_SHOW_DATE
                                        | DateUtils.FORMAT_ABBREV_ALL);
                        refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
                                "最后加载时间:" + label);
                        // Pull-up requests the next page, and doRefresh appends its rows without
                        // touching the cache.
                        getMyHeightList(false);
                    }
                });
        initListViewData();
    }

    public void initListViewData() {
        // Cached rows are shown before any network reply. An empty cached list is treated like no
        // cache.
        hList = (HeightList) CacheSetting.instance().getAsObject("HEIGHT_BABY");
        if (hList != null && hList.getHeightList() != null && hList.getHeightList().size() > 0)
            listHeight = hList.getHeightList();
        if (listHeight == null)
            listHeight = new ArrayList<>();
        hAdapter = new HeightDataAdapter(listHeight);
        frg_hlv.setAdapter(hAdapter);
        // With cached rows, the list is put into its refreshing state rather than calling the
        // request directly. With none, the first page is requested at once.
        if (hAdapter.getCount() > 0)
            frg_hlv.setRefreshing(true);
        else
            getMyHeightList(true);
    }

    //初始化图表逻辑
    public void initChartLogic() {
        // With cached child info the chart is drawn right away; otherwise it is drawn only after
        // getChildrenInfo succeeds.
        info = (ChildrenArrayInfo) CacheSetting.instance().getAsObject("ChildrenArrayInfo");
        if (info != null) {
            frg_hsex.setText(info.getSex() + "");
            // Month count from the stored server time, with the device clock as the fallback, and
            // the birthday. It must be set before doInitChartData, because both label builders
            // loop up to it.
            btwMonth = TimeCalculateUtils.getBirthMonth(PreferencesUtils.getLong(getActivity(), TBConstants.instance().SERVERTIME, System.currentTimeMillis()), info.getBirthday());
            doInitChartData();
        } else {
//            请求获取baby信息
            getChildrenInfo();
        }
    }

    public void getChildrenInfo() {
//请求baby信息
        uriBody = TBTokenUtils.getRequestUriBody(getApplicationContext());
        // On success the info is cached and the same steps as the cached branch run, so later
        // openings skip this request.
        HttpDataGetUtil.getFragmentPostData(this, uriBody, R.string.url_getChildren_info, httpHandle, true, new ResultRecall() {
            @Override
            public void resultSuccess(Object msg) {
                // An empty body and an unparsable-to-null body both end in the same toast, and the
                // chart stays undrawn.
                if (StringUtils.isNotEmpty(msg.toString())) {
                    info = JSON.parseObject(msg.toString(), ChildrenArrayInfo.class);
                    if (info != null) {
                        CacheSetting.instance().put("ChildrenArrayInfo", info);
                        frg_hsex.setText(info.getSex() + "");
                        btwMonth = TimeCalculateUtils.getBirthMonth(PreferencesUtils.getLong(getActivity(), TBConstants.instance().SERVERTIME, System.currentTimeMillis()), info.getBirthday());
                        doInitChartData();
                    } else {
                        showToast("返回信息错误");
                    }
                } else {
                    showToast("返回信息错误");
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
                // The shared utility handles the unauthorized code for this fragment. No chart
                // step runs.
                UnauthorizedUtils.handleFragmentUnauthorized(code.toString(), HeightDataFragment.this);
            }
        });
    }

    public void obtainStardList() {

        //请求标准身高数据
        uriBody = TBTokenUtils.getRequestUriBody(getApplicationContext());
        // On success the table is cached and initStandardAxis runs again. That call now finds the
        // table and either draws four lines or draws three and requests the average series.
        HttpDataGetUtil.getFragmentPostData(this, uriBody, R.string.url_getStandardHealthList, httpHandle, true, new ResultRecall() {
            @Override
            public void resultSuccess(Object msg) {
                if (StringUtils.isNotEmpty(msg.toString())) {
                    standardHW = JSON.parseObject(msg.toString(), StandardHW.class);
                    if (standardHW != null) {
                        CacheSetting.instance().put("StandarHW", standardHW);
                        initStandardAxis();
                    } else {
                        showToast("标准数据为空");
                    }
                } else {
                    showToast("标准数据为空");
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
                UnauthorizedUtils.handleFragmentUnauthorized(code.toString(), HeightDataFragment.this);

            }
        });

    }

    /**
     * Requests the child's average height series, caches it under "ChildH" and re-enters
     * initStandardAxis, which then draws all four lines. It is also called from the refresh event,
     * so it can redraw a chart that already has four lines.
     */
    public void obtainChildAvrageList() {
        uriBody = TBTokenUtils.getRequestUriBody(getApplicationContext());
        uriBody.addBodyParameter("type", 1);

        HttpDataGetUtil.getFragmentPostData(this, uriBody, R.string.url_getHeightWeightChart, httpHandle, true, new ResultRecall() {
            @Override
            public void resultSuccess(Object msg) {
                if (StringUtils.isNotEmpty(msg.toString())) {
                    childHW = JSON.parseObject(msg.toString(), ChildHW.class);
                    if (childHW != null) {
                        CacheSetting.instance().put("ChildH", childHW);
                        initStandardAxis();
                    } else {
                        showToast("平均身高为空");
                    }
                } else {
                    showToast("平均身高为空");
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
                UnauthorizedUtils.handleFragmentUnauthorized(code.toString(), HeightDataFragment.this);
            }
        });
    }

    public void doInitChartData() {
        // One-time chart setup: touch, drag, pinch zoom and highlight are enabled, grid lines are
        // off, and both Y axes share the same formatter.
        chart.setDescription("");
        chart.setNoDataText("暂时没有身高数据");
        chart.setDrawGridBackground(false);
        chart.setHighlightEnabled(true);
        // enable touch gestures
        chart.setTouchEnabled(true);
        // enable scaling and dragging
        chart.setDragDecelerationFrictionCoef(0.9f);
        chart.setDragEnabled(true);
        chart.setScaleEnabled(true);
        chart.setDrawGridBackground(false);
        chart.setHighlightPerDragEnabled(true);
        chart.setPinchZoom(true);
        XAxis xAxis = chart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);
        xAxis.setDrawAxisLine(true);
        xAxis.setAxisLineWidth(1f);
        YAxis leftAxis = chart.getAxisLeft();
        leftAxis.setDrawGridLines(false);
        leftAxis.setAxisLineWidth(1f);
        leftAxis.setValueFormatter(new ChartValueFormatter());

        YAxis rightAxis = chart.getAxisRight();
        rightAxis.setDrawGridLines(false);
        rightAxis.setAxisLineWidth(1f);
        rightAxis.setValueFormatter(new ChartValueFormatter());
        Legend lg = chart.getLegend();
        // With the legend off, the four curves are told apart on screen only by color.
        lg.setEnabled(false);

        //初始化数据
        initLineData();
        // Either value may be null here. initStandardAxis decides which of the two to request.
        standardHW = (StandardHW) CacheSetting.instance().getAsObject("StandarHW");
        childHW = (ChildHW) CacheSetting.instance().getAsObject("ChildH");

        initStandardAxis();


    }

    //    初始化空的图表
    public void initLineData() {

        // The data set list is left empty, so the chart gets its month labels but no lines until
        // initStandardAxis replaces the data.
        ArrayList<LineDataSet> sets = new ArrayList<LineDataSet>();
        ArrayList<String> monthLabels = new ArrayList<String>();
        // Example for btwMonth 15: 出生, 0岁(1月) through 0岁(11月), then 1岁, 1岁(1月), 1岁(2月).
        for (int i = 0; i < btwMonth; i++) {
            if (i == 0)
                monthLabels.add("出生");
            else if (i != 0 && i % 12 == 0)
                monthLabels.add(i / 12 + "岁");
            else
                monthLabels.add(i / 12 + "岁(" + i % 12 + "月)");
        }
        lineData = new LineData(monthLabels, sets);
        chart.setData(lineData);
    }

    public void initStandardAxis() {

        // Three cases: no standard table means request it; a table without the average series
        // means draw three lines and request the series; both present means draw four lines.
        if (standardHW != null) {
            if (childHW != null) {
                ArrayList<Entry> e1 = new ArrayList<Entry>();
                ArrayList<Entry> e2 = new ArrayList<Entry>();
                ArrayList<Entry> e3 = new ArrayList<Entry>();
                ArrayList<Entry> e4 = new ArrayList<Entry>();
                // Example: btwMonth 8 with a 61-row table gives 8 points, and btwMonth 80 gives
                // 61. The bound is taken from the men table in both sex branches.
                if (btwMonth < standardHW.getHeights().getMen().size())
                    startCount = btwMonth;
                else
                    startCount = standardHW.getHeights().getMen().size();
                // A null sex or "男" selects the men table; any other value selects the woman
                // table.
                if (info.getSex() == null || "男".equals(info.getSex())) {
                    for (int i = 1; i < startCount + 1; i++) {
                        hwEntity = standardHW.getHeights().getMen().get(i - 1);
                        // Points use x indices 1 to startCount while reading rows 0 to
                        // startCount-1. Row 0 therefore sits at label index 1, not at the birth
                        // label.
                        e1.add(new Entry(hwEntity.getMaxValue(), i));
                        e2.add(new Entry(hwEntity.getMinValue(), i));
                        e3.add(new Entry(hwEntity.getStandardValue(), i));
                    }
                } else {
                    for (int i = 1; i < startCount + 1; i++) {
                        hwEntity = standardHW.getHeights().getWoman().get(i - 1);
                        e1.add(new Entry(hwEntity.getMaxValue(), i));
                        e2.add(new Entry(hwEntity.getMinValue(), i));
                        e3.add(new Entry(hwEntity.getStandardValue(), i));
                    }
                }
                // Example: startCount 8 with 5 chart items reads all 5. Items with a non-positive
                // average are skipped, and each point's x comes from its month number, not its
                // position in the list.
                int avgCount = 0;
                if (childHW.getChart() != null) {
                    if (startCount < childHW.getChart().size())
                        avgCount = startCount;
                    else
                        avgCount = childHW.getChart().size();
                    for (int i = 0; i < avgCount; i++) {
                        childHWItem = childHW.getChart().get(i);
                        if (childHWItem.getAvgValue() > 0)
                            e4.add(new Entry(childHWItem.getAvgValue(), childHWItem.getMonthNumber()));
                    }
                }

                LineDataSet d1 = new LineDataSet(e1, "WHO参考线上限");
                d1.setLineWidth(2.5f);
                d1.setCircleSize(4.5f);
                d1.setDrawCubic(true);
                d1.setCubicIntensity(0.01f);
                d1.setDrawCircles(false);
                d1.setHighLightColor(Color.rgb(244, 117, 117));
                d1.setDrawValues(false);
                d1.setDrawFilled(true);
                d1.setColor(Color.rgb(62, 194, 218));
                d1.setValueFormatter(new HWChartValueFormatter());

                LineDataSet d2 = new LineDataSet(e2, "WHO参考线下限");
                d2.setLineWidth(2.5f);
                d2.setCircleSize(4.5f);
                d2.setDrawCubic(true);
                d2.setCubicIntensity(0.01f);
                d2.setDrawCircles(false);
                d2.setHighLightColor(Color.rgb(244, 117, 117));
                d2.setDrawValues(false);
                d2.setDrawFilled(true);
                // d2 is filled opaque white and is added after d1. Its fill is drawn over d1's
                // fill below the lower bound, which leaves the shaded area between the two bounds.
                d2.setFillColor(Color.WHITE);
                d2.setFillAlpha(255);
                d2.setColor(Color.rgb(62, 194, 218));
                d2.setValueFormatter(new HWChartValueFormatter());

                LineDataSet d3 = new LineDataSet(e3, "WHO参考线");
                d3.setLineWidth(2.5f);
                d3.setCircleSize(4.5f);
                d3.setDrawCubic(true);
                d3.setCubicIntensity(0.01f);
                d3.setDrawCircles(false);
                d3.setHighLightColor(Color.rgb(244, 117, 117));
                d3.setDrawValues(false);
                d3.setDrawFilled(false);
                // The middle reference line is green and unfilled, so it shows on top of the
                // shaded band.
                d3.setColor(Color.rgb(29, 170, 50));
                d3.setValueFormatter(new HWChartValueFormatter());

                LineDataSet d4 = new LineDataSet(e4, "平均身高");
                d4.setLineWidth(2.5f);
               d4.setCircleSize(4.5f);
                d4.setDrawCubic(true);
                d4.setCubicIntensity(0.01f);
                d4.setDrawCircles(false);
                d4.setHighLightColor(Color.rgb(244, 117, 117));
                // Only the average line prints its point values, formatted by
                // HWChartValueFormatter.
                d4.setDrawValues(true);
                d4.setDrawFilled(false);
                d4.setColor(Color.rgb(255, 40, 40));
                d4.setValueFormatter(new HWChartValueFormatter());

                // The order matters for the fill overlap described at d2: d1 must come before d2.
                ArrayList<LineDataSet> sets = new ArrayList<LineDataSet>();
                sets.add(d1);
                sets.add(d2);
                sets.add(d3);
                sets.add(d4);
                ArrayList<String> monthLabels = new ArrayList<String>();
                // Labels are rebuilt exactly as in initLineData, because a new LineData replaces
                // the whole chart data.
                for (int i = 0; i < btwMonth; i++) {
                    if (i == 0)
                        monthLabels.add("出生");
                    else if (i != 0 && i % 12 == 0)
                        monthLabels.add(i / 12 + "岁");
                    else
                        monthLabels.add(i / 12 + "岁(" + i % 12 + "月)");
                }
                lineData = new LineData(monthLabels, sets);
                chart.setData(lineData);
                // Each redraw replays a 1000 ms animation along the X axis.
                chart.animateX(1000);
            } else {
                // Reached when the table exists but the average series does not. The three
                // reference lines are drawn now, and the series is requested at the end.
                ArrayList<Entry> e1 = new ArrayList<Entry>();
                ArrayList<Entry> e2 = new ArrayList<Entry>();
                ArrayList<Entry> e3 = new ArrayList<Entry>();
                if (btwMonth < standardHW.getHeights().getMen().size())
                    startCount = btwMonth;
                else
                    startCount = standardHW.getHeights().getMen().size();
                if (info.getSex() == null || "男".equals(info.getSex())) {
                    for (int i = 1; i < startCount + 1; i++) {
                        hwEntity = standardHW.getHeights().getMen().get(i - 1);
                        e1.add(new Entry(hwEntity.getMaxValue(), i));
                        e2.add(new Entry(hwEntity.getMinValue(), i));
                        e3.add(new Entry(hwEntity.getStandardValue(), i));
                    }
                } else {
                    for (int i = 1; i < startCount + 1; i++) {
                        hwEntity = standardHW.getHeights().getWoman().get(i - 1);
                        e1.add(new Entry(hwEntity.getMaxValue(), i));
                        e2.add(new Entry(hwEntity.getMinValue(), i));
                        e3.add(new Entry(hwEntity.getStandardValue(), i));
                    }
                }

                LineDataSet d1 = new LineDataSet(e1, "WHO参考线上限");
                d1.setLineWidth(2.5f);
                d1.setCircleSize(4.5f);
                d1.setDrawCubic(true);
                d1.setCubicIntensity(0.01f);
                d1.setDrawCircles(false);
                d1.setHighLightColor(Color.rgb(244, 117, 117));
                d1.setDrawValues(false);
                d1.setDrawFilled(true);
                d1.setColor(Color.rgb(62, 194, 218));
                d1.setValueFormatter(new HWChartValueFormatter());

                LineDataSet d2 = new LineDataSet(e2, "WHO参考线下限");
                d2.setLineWidth(2.5f);
                d2.setCircleSize(4.5f);
                d2.setDrawCubic(true);
                d2.setCubicIntensity(0.01f);
                d2.setDrawCircles(false);
                d2.setHighLightColor(Color.rgb(244, 117, 117));
                d2.setDrawValues(false);
                d2.setDrawFilled(true);
                d2.setFillColor(Color.WHITE);
                d2.setFillAlpha(255);
                d2.setColor(Color.rgb(62, 194, 218));
                d2.setValueFormatter(new HWChartValueFormatter());

                LineDataSet d3 = new LineDataSet(e3, "WHO参考线");
                d3.setLineWidth(2.5f);
                d3.setCircleSize(4.5f);
                d3.setDrawCubic(true);
                d3.setCubicIntensity(0.01f);
                d3.setDrawCircles(false);
                d3.setHighLightColor(Color.rgb(244, 117, 117));
                d3.setDrawValues(false);
                d3.setDrawFilled(false);
                d3.setColor(Color.rgb(29, 170, 50));
                d3.setValueFormatter(new HWChartValueFormatter());

                ArrayList<LineDataSet> sets = new ArrayList<LineDataSet>();
                sets.add(d1);
                sets.add(d2);
                sets.add(d3);
                ArrayList<String> monthLabels = new ArrayList<String>();
                for (int i = 0; i < btwMonth; i++) {
                    if (i == 0)
                        monthLabels.add("出生");
                    else if (i != 0 && i % 12 == 0)
                        monthLabels.add(i / 12 + "岁");
                    else
                        monthLabels.add(i / 12 + "岁(" + i % 12 + "月)");
                }
                lineData = new LineData(monthLabels, sets);
                chart.setData(lineData);
                chart.animateX(1000);
                // Requested only after the three lines are set, so they stay visible while the
                // series loads. A success re-enters this method through the four-line branch.
                obtainChildAvrageList();
            }
        } else {
            // Without the table nothing is plotted beyond the labels from initLineData. The
            // request's success handler calls back into this method.
            obtainStardList();
        }

    }

    public void getMyHeightList(final boolean refresh) {
        uriBody = TBTokenUtils.getRequestUriBody(getApplicationContext());
        // The page index changes before the request is sent, so the failure handlers can undo a
        // load-more.
        if (refresh)
            nowPage = 0;
        else
            nowPage++;
        // Example: with nowPage 2 the offset is 60 and count is 30, asking for rows 60 to 89.
        uriBody.addBodyParameter("startIndex", nowPage * perCount);
        uriBody.addBodyParameter("count", perCount);

        HttpDataGetUtil.getFragmentPostData(this, uriBody, R.string.url_getHeightList, httpHandle, false, new ResultRecall() {
            @Override
            public void resultSuccess(Object msg) {
                // The indicator is stopped before parsing, so it also stops when the body is
                // empty.
                frg_hlv.onRefreshComplete();
                if (StringUtils.isNotEmpty(msg.toString())) {
                    hList = JSON.parseObject(msg.toString(), HeightList.class);
                    doRefresh(refresh);
                } else {
                    showToast("返回数据为空");
                }
            }

            @Override
            public void requestFailed(Object msg) {
                super.requestFailed(msg);
                // only a failed page load has advanced the page index
                if (!refresh)
                    nowPage -= 1;
                frg_hlv.onRefreshComplete();
                showToast(msg.toString());
            }

            @Override
            public void resultFailed(Object code, Object msg) {
                super.resultFailed(code, msg);
                // Same rollback as in requestFailed. For example, a failed load of page 2 returns
                // nowPage to 1, so the next pull-up asks for page 2 again.
                if (!refresh)
                    nowPage -= 1;
                frg_hlv.onRefreshComplete();
                showToast(msg.toString());

            }

            @Override
            public void unauthorized(Object code) {
                super.unauthorized(code);
                if (!refresh)
                    nowPage -= 1;
                frg_hlv.onRefreshComplete();
                UnauthorizedUtils.handleFragmentUnauthorized(code.toString(), HeightDataFragment.this);
            }
        });
    }

    /**
     * Applies the parsed page. A refresh replaces the rows and stores this response as the cached
     * first page. A load-more only appends. An empty page leaves the rows unchanged but still
     * notifies the adapter.
     */
    public void doRefresh(boolean refresh) {
        if (refresh) {
            listHeight.clear();
            CacheSetting.instance().put("HEIGHT_BABY", hList);
        }
        if (hList.getHeightList() != null && hList.getHeightList().size() > 0)
            listHeight.addAll(hList.getHeightList());
        hAdapter.notifyDataSetChanged();
    }

    @Subscribe
    public void refreshRecordListView(HeightWeightRefreshEvent event) {
        // Handles the refresh event: the record list is reloaded and, once the child info is known,
        // the average line is fetched again, even when the standard data is already shown. Without
        // the info the chart is not drawn yet, since initStandardAxis reads the sex from it.
        if (hAdapter.getCount() > 0)
            frg_hlv.setRefreshing(true);
        else
            getMyHeightList(true);
        if (info != null)
            obtainChildAvrageList();
    }
}
