/*
 * Shows a child's weight history as a paged pull-to-refresh list, plus a line chart that plots the
 * child's monthly average weight against upper, lower and standard reference curves. Start-up
 * builds the chart first and then the list. The chart needs three inputs: child info, standard
 * data and the child's averages. Each is read from CacheSetting when present and otherwise fetched
 * over HTTP; a successful fetch caches its result and re-enters the chart path, so
 * initStandardAxis runs again with more data each time. The list pages through results using
 * nowPage and perCount: a pull-down clears and reloads, a pull-up appends, and a failed load-more
 * rolls the page index back. An Otto event reloads the list and, once child info is known, the
 * averages.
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
import com.lanbevel.adapter.WeightDataAdapter;
import com.lanbevel.entity.ChildHW;
import com.lanbevel.entity.ChildHWItem;
import com.lanbevel.entity.ChildrenArrayInfo;
import com.lanbevel.entity.RequestUriBody;
import com.lanbevel.entity.StandardHW;
import com.lanbevel.entity.StandardHWEntity;
import com.lanbevel.entity.WeightHeightItem;
import com.lanbevel.entity.WeightList;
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

/**
 * The fields below hold the state shared between the chart path, the list path and their
 * asynchronous request callbacks.
 */
public class WeightDataFragment extends BaseFragment
{
    /**
     * Weight record list; its pull-down and pull-up gestures call getMyWeightList with refresh
     * true and false respectively.
     */
    @ViewInject(R.id.frg_wlv)
    private PullToRefreshListView frg_wlv;

    /**
     * Shows the child's sex as received; the same value selects the men or woman reference list in
     * initStandardAxis.
     */
    @ViewInject(R.id.frg_wsex)
    private TextView frg_wsex;

    /**
     * Starts with labels only from initLineData and is given new data each time initStandardAxis
     * has standard data.
     */
    @ViewInject(R.id.weightr_linechart)
    private LineChart chart;

    private HttpHandler<String> httpHandle;

    /**
     * Reassigned from TBTokenUtils at the start of every request method, before any
     * request-specific parameters are added.
     */
    private RequestUriBody uriBody;

    /**
     * Child info taken from the cache or from getChildrenInfo; initStandardAxis reads its sex, so
     * the chart path only runs after it is set.
     */
    private ChildrenArrayInfo info;

    /**
     * Age in months from birthday to server time. It sets how many x-axis labels are built and
     * caps how many reference months are plotted; until child info is known it stays 1, which
     * gives only the birth label.
     */
    private int btwMonth = 1;

    private WeightDataAdapter wAdapter;

    /**
     * The list passed to wAdapter; doRefresh clears and appends to this same object rather than
     * replacing it, then notifies the adapter.
     */
    private List<WeightHeightItem> listWeight;

    /**
     * Number of reference months plotted, set in initStandardAxis to the smaller of btwMonth and
     * the reference list length.
     */
    private int startCount = 1;

    /**
     * Reference data, cached under the key StandarHW; while null, initStandardAxis fetches it
     * instead of drawing.
     */
    private StandardHW standardHW;

    /**
     * Child's monthly averages, cached under ChildW; while null, initStandardAxis draws only the
     * reference curves and then fetches them.
     */
    private ChildHW childHW;

    /**
     * Most recent weight-list response, from the cache or from getMyWeightList; doRefresh reads
     * its rows from here.
     */
    private WeightList wList;

    private LineData lineData;

    private StandardHWEntity hwEntity;

    private ChildHWItem childHWItem;

    /**
     * Page size and zero-based page index; each list request asks for perCount rows starting at
     * nowPage * perCount.
     */
    private int perCount = 30, nowPage = 0;

    /**
     * Takes no arguments; all data is loaded later, from initAfter onward.
     */
    public static WeightDataFragment newInstance()
    {
        WeightDataFragment fragment = new WeightDataFragment();
        return fragment;
    }

    @Override
    public int getLayoutResource()
    {
        return R.layout.fragment_weight_data;
    }

    @Override
    public void initAfter()
    {
        // Injection must come first because every @ViewInject field stays null until it runs, and
        // both init paths use those views.
        ViewUtils.inject(this, getContentView());
        doInitViews();
    }

    /**
     * doInitViews:(绘表和列表)
     *
     */
    public void doInitViews()
    {
        // The chart path starts before the list path; neither depends on the other's results.
        initChartLogic();
        initListView();
    }

    public void initListView()
    {
        frg_wlv.setMode(PullToRefreshBase.Mode.BOTH);//设为支持上拉 与 下拉操作
        frg_wlv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>()
        {

            @Override
            public void onPullDownToRefresh(
                    PullToRefreshBase<ListView> refreshView)
            {
                // The header label uses the device clock, whereas the chart age prefers the stored
                // server time.
                String label = DateUtils.formatDateTime(
                        getApplicationContext(),
                        System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME
                                | DateUtils.FORMAT_SHOW_DATE
                                | DateUtils.FORMAT_ABBREV_ALL);

                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("最后更新时间:" + label);

                //游标复位
                getMyWeightList(true);
            }

            @Override
            public void onPullUpToRefresh(
                    PullToRefreshBase<ListView> refreshView)
            {
                String label = DateUtils.formatDateTime(
                        getApplicationContext(),
                        System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME
                                | DateUtils.FORMAT_SHOW_DATE
                                | DateUtils.FORMAT_ABBREV_ALL);

                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("最后加载时间:" + label);
                // Asks for the next page; getMyWeightList advances nowPage before it builds the
                // request.
                getMyWeightList(false);
            }

        });
        // Called only after the listener is attached, because initListViewData may put the list
        // into its refreshing state straight away.
        initListViewData();
    }

    /**
     * initListViewData:(初始化列表内容)
     *
     */
    public void initListViewData()
    {
        // Reads the first page that doRefresh saved on an earlier pull-down; a missing or empty
        // cached page leaves listWeight null here.
        wList = (WeightList) CacheSetting.instance().getAsObject(
                "WEIGHT_BABY");
        if (wList != null)
        {
            if (wList.getWeightList() != null && wList.getWeightList().size() > 0)
            {
                listWeight = wList.getWeightList();
            }
        }

        // An empty list is still created so that the adapter and doRefresh always have a non-null
        // list to work on.
        if (listWeight == null)
        {
            listWeight = new ArrayList<WeightHeightItem>();
        }

        wAdapter = new WeightDataAdapter(listWeight);

        frg_wlv.setAdapter(wAdapter);

        // With cached rows, the list shows them and enters its refreshing state; with none, the
        // first page is requested directly.
        if (wAdapter.getCount() > 0)
        {
            frg_wlv.setRefreshing(true);
        } else
        {
            getMyWeightList(true);
        }
    }

    /**
     * initChartLogic:(加载图表)
     *
     */
    public void initChartLogic()
    {
        // Child info cached by getChildrenInfo on an earlier run is used first, which skips the
        // request.
        info = (ChildrenArrayInfo) CacheSetting.instance().getAsObject("ChildrenArrayInfo");
        if (info != null)
        {
            frg_wsex.setText("" + info.getSex());
            // Months are counted up to the server time saved in preferences, falling back to the
            // device clock when none is stored.
            btwMonth = TimeCalculateUtils.getBirthMonth(PreferencesUtils.getLong(getActivity(), TBConstants.instance().SERVERTIME, System.currentTimeMillis()), info.getBirthday());
            doInitChartData();
        } else
        {
            // Without cached info, chart setup waits for this request; its success callback
            // repeats the same three steps as the branch above.
            getChildrenInfo();
        }
    }

    /**
     * getChildrenInfo:(获取孩子信息)
     *
     */
    public void getChildrenInfo()
    {
        uriBody = TBTokenUtils.getRequestUriBody(getApplicationContext());
        // On success, the parsed info is cached under the key that initChartLogic reads and setup
        // continues as in the cached branch. An empty body or a null parse only shows a toast, so
        // the chart is left unset.
        HttpDataGetUtil.getFragmentPostData(WeightDataFragment.this, uriBody, R.string.url_getChildren_info, httpHandle, true,new ResultRecall()
        {
            @Override
            public void resultSuccess(Object result)
            {
                if (StringUtils.isNotEmpty(result.toString()))
                {
                    info = JSON.parseObject(result.toString(), ChildrenArrayInfo.class);
                    if (info != null)
                    {
                        CacheSetting.instance().put("ChildrenArrayInfo", info);
                        frg_wsex.setText("" + info.getSex());
                        btwMonth = TimeCalculateUtils.getBirthMonth(PreferencesUtils.getLong(getActivity(), TBConstants.instance().SERVERTIME, System.currentTimeMillis()), info.getBirthday());
                        doInitChartData();
                    } else
                    {
                        showToast("返回信息错误");
                    }
                } else
                {
                    showToast("返回信息错误");
                }
            }

            @Override
            public void requestFailed(Object result)
            {
                // Every failure handler here and below calls the base handler first, then shows
                // the message or passes the code to UnauthorizedUtils.
                super.requestFailed(result);
                showToast(result.toString());
            }

            @Override
            public void resultFailed(Object errorCode, Object msg)
            {
                super.resultFailed(errorCode, msg);
                showToast(msg.toString());
            }

            @Override
            public void unauthorized(Object code)
            {
                super.unauthorized(code);
                UnauthorizedUtils.handleFragmentUnauthorized(code.toString(), WeightDataFragment.this);
            }
        });
    }

    /**
     * obtainStardList:(获取标准数据)
     *
     */
    public void obtainStardList()
    {
        uriBody = TBTokenUtils.getRequestUriBody(getApplicationContext());
        // Standard data is needed before anything can be plotted. On success it is cached under
        // StandarHW and initStandardAxis runs again; that call draws the reference curves and
        // fetches the averages if they are still missing.
        HttpDataGetUtil.getFragmentPostData(WeightDataFragment.this, uriBody, R.string.url_getStandardHealthList, httpHandle, true, new ResultRecall()
        {
            @Override
            public void resultSuccess(Object result)
            {
                if (StringUtils.isNotEmpty(result.toString()))
                {
                    standardHW = JSON.parseObject(result.toString(), StandardHW.class);
                    if (standardHW != null)
                    {
                        CacheSetting.instance().put("StandarHW", standardHW);
                        initStandardAxis();
                    } else
                    {
                        showToast("标准数据为空");
                    }
                } else
                {
                    showToast("标准数据为空");
                }
            }

            @Override
            public void requestFailed(Object result)
            {
                super.requestFailed(result);
                showToast(result.toString());
            }

            @Override
            public void resultFailed(Object errorCode, Object msg)
            {
                super.resultFailed(errorCode, msg);
                showToast(msg.toString());
            }

            @Override
            public void unauthorized(Object code)
            {
                super.unauthorized(code);
                UnauthorizedUtils.handleFragmentUnauthorized(code.toString(), WeightDataFragment.this);
            }
        });
    }

    /**
     * obtainChildAvrageList:(获取宝贝平均数据)
     *
     */
    public void obtainChildAvrageList()
    {
        uriBody = TBTokenUtils.getRequestUriBody(getApplicationContext());
        uriBody.addBodyParameter("type", 2);
        // On success the averages are cached under ChildW and initStandardAxis runs again; with
        // childHW now set, the red average line is added whenever standard data is also present.
        HttpDataGetUtil.getFragmentPostData(WeightDataFragment.this, uriBody, R.string.url_getHeightWeightChart, httpHandle, true, new ResultRecall()
        {
            @Override
            public void resultSuccess(Object result)
            {
                if (StringUtils.isNotEmpty(result.toString()))
                {
                    childHW = JSON.parseObject(result.toString(), ChildHW.class);
                    if (childHW != null)
                    {
                        CacheSetting.instance().put("ChildW", childHW);
                        initStandardAxis();
                    } else
                    {
                        showToast("平均体重为空");
                    }
                } else
                {
                    showToast("平均体重为空");
                }
            }

            @Override
            public void requestFailed(Object result)
            {
                super.requestFailed(result);
                showToast(result.toString());
            }

            @Override
            public void resultFailed(Object errorCode, Object msg)
            {
                super.resultFailed(errorCode, msg);
                showToast(msg.toString());
            }

            @Override
            public void unauthorized(Object code)
            {
                super.unauthorized(code);
                UnauthorizedUtils.handleFragmentUnauthorized(code.toString(), WeightDataFragment.this);
            }
        });
    }

    /**
     * doInitChartData:(初始化图表数据)
     *
     */
    public void doInitChartData()
    {
        // Chart setup is applied on every call; the no-data text is what the chart shows while it
        // holds no data.
        chart.setDescription("");
        chart.setNoDataText("暂时没有体重数据");
        chart.setDrawGridBackground(false);

        // enable value highlighting
        chart.setHighlightEnabled(true);

        // enable touch gestures
        chart.setTouchEnabled(true);

        // enable scaling and dragging
        chart.setDragDecelerationFrictionCoef(0.9f);
        chart.setDragEnabled(true);
        chart.setScaleEnabled(true);
        chart.setDrawGridBackground(false);
        chart.setHighlightPerDragEnabled(true);

        // pinch zoom只能指定一个轴或都指定
        chart.setPinchZoom(true);

        XAxis xAxis = chart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);
        xAxis.setDrawAxisLine(true);
        xAxis.setAxisLineWidth(1f);

        YAxis leftAxis = chart.getAxisLeft();
        leftAxis.setDrawGridLines(false);
        leftAxis.setAxisLineWidth(1f);
        // Both y axes use the same formatter, so the labels on the left and right match.
        leftAxis.setValueFormatter(new ChartValueFormatter());

        YAxis rightAxis = chart.getAxisRight();
        rightAxis.setDrawGridLines(false);
        rightAxis.setAxisLineWidth(1f);
        rightAxis.setValueFormatter(new ChartValueFormatter());

        Legend legend = chart.getLegend();
        // With the legend off, the data set names given in initStandardAxis are never displayed.
        legend.setEnabled(false);

        // An empty chart with month labels is set first, so the x axis exists before any request
        // returns.
        initLineData();
        // Reads both inputs from the cache; initStandardAxis then fetches whichever one is still
        // missing.
        standardHW = (StandardHW) CacheSetting.instance().getAsObject("StandarHW");
        childHW = (ChildHW) CacheSetting.instance().getAsObject("ChildW");
        initStandardAxis();
    }

    /**
     * initLineData:(初始化轴)
     *
     */
    public void initLineData()
    {
        // No data sets are added, so this LineData carries only the x labels.
        ArrayList<LineDataSet> dataSets = new ArrayList<LineDataSet>();
        List<String> monthLabels = new ArrayList<String>();
        // Labels cover months 0 to btwMonth - 1. Month 0 is 出生, multiples of 12 give whole years,
        // and other months give years and months: month 5 gives 0岁(5月), month 14 gives 1岁(2月),
        // month 24 gives 2岁.
        for (int i = 0; i < btwMonth; i++)
        {
            if (i == 0)
            {
                monthLabels.add("出生");
            } else if (i != 0 && i % 12 == 0)
            {
                monthLabels.add(i / 12 + "岁");
            } else
            {
                monthLabels.add(i / 12 + "岁(" + i % 12 + "月)");
            }
        }
        lineData = new LineData(monthLabels, dataSets);
        chart.setData(lineData);
    }

    /**
     * initStandardAxis:(初始化标准轴)
     *
     */
    public void initStandardAxis()
    {
        // There are three outcomes. No standard data triggers obtainStardList. Standard data
        // without averages draws three reference lines and then fetches the averages. With both,
        // all four lines are drawn.
        if (standardHW != null)
        {
            if (childHW != null)
            {
                ArrayList<Entry> entriesMax = new ArrayList<Entry>();
                ArrayList<Entry> entriesMin = new ArrayList<Entry>();
                ArrayList<Entry> entriesX = new ArrayList<Entry>();
                ArrayList<Entry> entriesE = new ArrayList<Entry>();
                // For example, btwMonth 20 with 61 reference entries gives startCount 20, while
                // btwMonth 80 gives 61. The cap is taken from the heights' men list, but the loops
                // below read the weights list chosen by sex.
                if (btwMonth < standardHW.getHeights().getMen().size())
                {
                    startCount = btwMonth;
                } else
                {
                    startCount = standardHW.getHeights().getMen().size();
                }
                // A null sex or 男 selects the men list; any other value selects the woman list.
                if (info.getSex() == null || "男".equals(info.getSex()))
                {
                    // Reference entries use x positions 1 through startCount, taking list element
                    // i - 1 for position i.
                    for (int i = 1; i < startCount + 1; i++)
                    {
                        hwEntity = standardHW.getWeights().getMen().get(i - 1);
                        entriesMax.add(new Entry(hwEntity.getMaxValue(), i));
                        entriesMin.add(new Entry(hwEntity.getMinValue(), i));
                        entriesX.add(new Entry(hwEntity.getStandardValue(), i));
                    }
                } else
                {
                    for (int i = 1; i < startCount + 1; i++)
                    {
                        hwEntity = standardHW.getWeights().getWoman().get(i - 1);
                        entriesMax.add(new Entry(hwEntity.getMaxValue(), i));
                        entriesMin.add(new Entry(hwEntity.getMinValue(), i));
                        entriesX.add(new Entry(hwEntity.getStandardValue(), i));
                    }
                }
                // Only the first startCT chart items are examined, where startCT is the smaller of
                // startCount and the item count. Each average is placed at its own monthNumber,
                // not at its list position.
                int startCT = 0;
                if (childHW.getChart() != null)
                {
                    if (startCount < childHW.getChart().size())
                    {
                        startCT = startCount;
                    } else
                    {
                        startCT = childHW.getChart().size();
                    }
                    for (int i = 0; i < startCT; i++)
                    {
                        childHWItem = childHW.getChart().get(i);
                        // Months without a positive average are left out, so no zero point is
                        // plotted for them.
                        if (childHWItem.getAvgValue() > 0)
                        {
                            entriesE.add(new Entry(childHWItem.getAvgValue(), childHWItem.getMonthNumber()));
                        }
                    }
                }

                // Upper bound: filled in its own line colour, with no circles or values, and cubic
                // intensity 0.01 so the curve stays nearly straight between points.
                LineDataSet set1 = new LineDataSet(entriesMax, "WHO参考线上限");
                set1.setLineWidth(2.5f);
                set1.setCircleSize(4.5f);
                set1.setDrawCubic(true);
                set1.setCubicIntensity(0.01f);
                set1.setDrawCircles(false);
                set1.setHighLightColor(Color.rgb(244, 117, 117));
                set1.setDrawValues(false);
                set1.setDrawFilled(true);
                set1.setColor(Color.rgb(62, 194, 218));

                // 设置交点格式
                set1.setValueFormatter(new HWChartValueFormatter());

                // Lower bound: its opaque white fill (alpha 255) is drawn after set1's fill and
                // covers it below the lower curve, so only the band between the two bounds stays
                // tinted.
                LineDataSet set2 = new LineDataSet(entriesMin, "WHO参考线下限");
                set2.setLineWidth(2.5f);
                set2.setCircleSize(4.5f);
                set2.setDrawCubic(true);
                set2.setCubicIntensity(0.01f);
                set2.setDrawCircles(false);
                set2.setHighLightColor(Color.rgb(244, 117, 117));
                set2.setDrawValues(false);
                set2.setDrawFilled(true);
                set2.setFillColor(Color.WHITE);
                set2.setFillAlpha(255);
                set2.setColor(Color.rgb(62, 194, 218));

                // 设置交点格式
                set2.setValueFormatter(new HWChartValueFormatter());

                // Standard reference curve, drawn in green without a fill.
                LineDataSet set3 = new LineDataSet(entriesX, "WHO参考线");
                set3.setLineWidth(2.5f);
                set3.setCircleSize(4.5f);
                set3.setDrawCubic(true);
                set3.setCubicIntensity(0.01f);
                set3.setDrawCircles(false);
                set3.setHighLightColor(Color.rgb(244, 117, 117));
                set3.setDrawValues(false);
                set3.setDrawFilled(false);
                set3.setColor(Color.rgb(29, 170, 50));

                // 设置交点格式
                set3.setValueFormatter(new HWChartValueFormatter());

                // Child average, drawn in red; this is the only set that draws its point values,
                // using HWChartValueFormatter.
                LineDataSet set4 = new LineDataSet(entriesE, "平均体重");
                set4.setLineWidth(2.5f);
                set4.setCircleSize(4.5f);
                set4.setDrawCubic(true);
                set4.setCubicIntensity(0.01f);
                set4.setDrawCircles(false);
                set4.setHighLightColor(Color.rgb(244, 117, 117));
                set4.setDrawValues(true);
                set4.setDrawFilled(false);
                set4.setColor(Color.rgb(255, 40, 40));

                // 设置交点格式
                set4.setValueFormatter(new HWChartValueFormatter());

                // set2 must be added after set1 so that its white fill covers set1's fill rather
                // than the reverse.
                ArrayList<LineDataSet> dataSets = new ArrayList<LineDataSet>();
                dataSets.add(set1);
                dataSets.add(set2);
                dataSets.add(set3);
                dataSets.add(set4);

                // The label count is btwMonth, whatever the number of entries in each set.
                List<String> monthLabels = new ArrayList<String>();
                for (int i = 0; i < btwMonth; i++)
                {
                    if (i == 0)
                    {
                        monthLabels.add("出生");
                    } else if (i != 0 && i % 12 == 0)
                    {
                        monthLabels.add(i / 12 + "岁");
                    } else
                    {
                        monthLabels.add(i / 12 + "岁(" + i % 12 + "月)");
                    }
                }
                // Replaces the labels-only LineData that initLineData set.
                lineData = new LineData(monthLabels, dataSets);
                chart.setData(lineData);

                // Animates the lines in along the x axis over 1000 ms.
                chart.animateX(1000);
            } else
            {
                // Builds the reference curves the same way as the branch above, but without the
                // average set.
                ArrayList<Entry> entriesMax = new ArrayList<Entry>();
                ArrayList<Entry> entriesMin = new ArrayList<Entry>();
                ArrayList<Entry> entriesX = new ArrayList<Entry>();
                if (btwMonth < standardHW.getHeights().getMen().size())
                {
                    startCount = btwMonth;
                } else
                {
                    startCount = standardHW.getHeights().getMen().size();
                }
                if (info.getSex() == null || "男".equals(info.getSex()))
                {
                    for (int i = 1; i < startCount + 1; i++)
                    {
                        hwEntity = standardHW.getWeights().getMen().get(i - 1);
                        entriesMax.add(new Entry(hwEntity.getMaxValue(), i));
                        entriesMin.add(new Entry(hwEntity.getMinValue(), i));
                        entriesX.add(new Entry(hwEntity.getStandardValue(), i));
                    }
                } else
                {
                    for (int i = 1; i < startCount + 1; i++)
                    {
                        hwEntity = standardHW.getWeights().getWoman().get(i - 1);
                        entriesMax.add(new Entry(hwEntity.getMaxValue(), i));
                        entriesMin.add(new Entry(hwEntity.getMinValue(), i));
                        entriesX.add(new Entry(hwEntity.getStandardValue(), i));
                    }
                }

                LineDataSet set1 = new LineDataSet(entriesMax, "WHO参考线上限");
                set1.setLineWidth(2.5f);
                set1.setCircleSize(4.5f);
                set1.setDrawCubic(true);
                set1.setCubicIntensity(0.01f);
                set1.setDrawCircles(false);
                set1.setHighLightColor(Color.rgb(244, 117, 117));
                set1.setDrawValues(false);
                set1.setDrawFilled(true);
                set1.setColor(Color.rgb(62, 194, 218));

                // 设置交点格式
                set1.setValueFormatter(new HWChartValueFormatter());

                LineDataSet set2 = new LineDataSet(entriesMin, "WHO参考线下限");
                set2.setLineWidth(2.5f);
                set2.setCircleSize(4.5f);
                set2.setDrawCubic(true);
                set2.setCubicIntensity(0.01f);
                set2.setDrawCircles(false);
                set2.setHighLightColor(Color.rgb(244, 117, 117));
                set2.setDrawValues(false);
                set2.setDrawFilled(true);
                set2.setFillColor(Color.WHITE);
                set2.setFillAlpha(255);
                set2.setColor(Color.rgb(62, 194, 218));

                // 设置交点格式
                set2.setValueFormatter(new HWChartValueFormatter());

                LineDataSet set3 = new LineDataSet(entriesX, "WHO参考线");
                set3.setLineWidth(2.5f);
                set3.setCircleSize(4.5f);
                set3.setDrawCubic(true);
                set3.setCubicIntensity(0.01f);
                set3.setDrawCircles(false);
                set3.setHighLightColor(Color.rgb(244, 117, 117));
                set3.setDrawValues(false);
                set3.setDrawFilled(false);
                set3.setColor(Color.rgb(29, 170, 50));

                // 设置交点格式
                set3.setValueFormatter(new HWChartValueFormatter());

                // Only three sets here; the average line appears once obtainChildAvrageList
                // succeeds and this method runs again.
                ArrayList<LineDataSet> dataSets = new ArrayList<LineDataSet>();
                dataSets.add(set1);
                dataSets.add(set2);
                dataSets.add(set3);

                List<String> monthLabels = new ArrayList<String>();
                for (int i = 0; i < btwMonth; i++)
                {
                    if (i == 0)
                    {
                        monthLabels.add("出生");
                    } else if (i != 0 && i % 12 == 0)
                    {
                        monthLabels.add(i / 12 + "岁");
                    } else
                    {
                        monthLabels.add(i / 12 + "岁(" + i % 12 + "月)");
                    }
                }
                lineData = new LineData(monthLabels, dataSets);
                chart.setData(lineData);

                chart.animateX(1000);
                // Called after the chart is set, so the reference curves are visible while the
                // averages load.
                obtainChildAvrageList();
            }
        } else
        {
            // Nothing is plotted until the standard data arrives; that request's success callback
            // calls this method again.
            obtainStardList();
        }
    }

    /**
     * getMyWeightList:(获取身高体重信息)
     *
     */
    public void getMyWeightList(final boolean refresh)
    {
        uriBody = TBTokenUtils.getRequestUriBody(getApplicationContext());
        //游标设置
        if (refresh)
        {
            // A pull-down always restarts from the first page.
            nowPage = 0;
        } else
        {
            // A load-more advances the index before sending; the failure handlers below move it
            // back.
            nowPage++;
        }
        // For example, the third load-more after a refresh has nowPage 3 and asks for 30 rows
        // starting at index 90.
        uriBody.addBodyParameter("startIndex", nowPage * perCount);
        uriBody.addBodyParameter("count", perCount);

        // Each callback below ends the list's refreshing state, including an empty successful
        // body.
        HttpDataGetUtil.getFragmentPostData(WeightDataFragment.this, uriBody, R.string.url_getWeightList, httpHandle, false, new ResultRecall()
        {
            @Override
            public void resultSuccess(Object result)
            {
                frg_wlv.onRefreshComplete();
                if (StringUtils.isNotEmpty(result.toString()))
                {
                    // The parsed page is stored in wList first, because doRefresh reads it from
                    // there.
                    wList = JSON.parseObject(result.toString(), WeightList.class);
                    doRefresh(refresh);
                } else
                {
                    showToast("返回数据为空");
                }
            }

            @Override
            public void requestFailed(Object result)
            {
                super.requestFailed(result);
                //不成功复位
                if (!refresh)
                {
                    // Undoes the increment so the next pull-up asks for the same page again; a
                    // refresh already uses page 0 and needs no rollback.
                    nowPage--;
                }
                frg_wlv.onRefreshComplete();
                showToast(result.toString());
            }

            @Override
            public void resultFailed(Object errorCode, Object msg)
            {
                super.resultFailed(errorCode, msg);
                //不成功复位
                if (!refresh)
                {
                    nowPage--;
                }
                frg_wlv.onRefreshComplete();
                showToast(msg.toString());
            }

            @Override
            public void unauthorized(Object code)
            {
                super.unauthorized(code);
                //不成功复位
                if (!refresh)
                {
                    nowPage--;
                }
                frg_wlv.onRefreshComplete();
                UnauthorizedUtils.handleFragmentUnauthorized(code.toString(), WeightDataFragment.this);
            }
        });
    }

    /**
     * doRefresh:(刷新)
     *
     */
    public void doRefresh(boolean refresh)
    {
        // A refresh drops the shown rows and caches this response as the first page that
        // initListViewData restores next time; load-more pages are appended but never cached.
        if (refresh)
        {
            listWeight.clear();
            CacheSetting.instance().put("WEIGHT_BABY", wList);
        }
        // An empty or missing page adds nothing; after a refresh the list then stays empty because
        // it was just cleared.
        if (wList.getWeightList() != null && wList.getWeightList().size() > 0)
        {
            listWeight.addAll(wList.getWeightList());
        }
        wAdapter.notifyDataSetChanged();
    }

    /**
     * refreshRecordListView:(外部事件刷新列表)
     *
     */
    @Subscribe
    public void refreshRecordListView(HeightWeightRefreshEvent event)
    {
        // The same choice as in initListViewData: with rows shown the list enters its refreshing
        // state, otherwise the first page is requested directly.
        if (wAdapter.getCount() > 0)
        {
            frg_wlv.setRefreshing(true);
        } else
        {
            getMyWeightList(true);
        }
        // The new averages redraw the chart through initStandardAxis, which reads the sex from
        // info, so they are fetched only once the child info is known.
        if (info != null)
        {
            // Refetching replaces the cached ChildW and redraws the chart through
            // initStandardAxis.
            obtainChildAvrageList();
        }
    }
}
