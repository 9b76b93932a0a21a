/*
 * Shows completion statistics as a horizontal row of four pie charts and one line chart, each with
 * a segmented selector for its time range. On start it reads the last results cached under
 * "TOTAL_PIE" and "TOTAL_LINE" in CacheSetting and draws them at once. It also posts a request for
 * fresh data. Each successful reply is parsed with fastjson into the shared totalPieStatic or
 * totalLineStatic field and written back to the cache before the charts are rebuilt from that
 * field. The selectors only change the type, day and dayWeek parameters and fire a new request.
 * Views must be injected before any chart code runs, and doPieChart must build the pie list and
 * adapter before refreshPie can update them.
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
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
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
import com.lanbevel.entity.PieChartEntity;
import com.lanbevel.entity.RequestUriBody;
import com.lanbevel.entity.TotalLineStatic;
import com.lanbevel.entity.TotalLineStaticItem;
import com.lanbevel.entity.TotalPieStatic;
import com.lanbevel.entity.TotalStaticItem;
import com.lanbevel.recall.ResultRecall;
import com.lanbevel.setting.CacheSetting;
import com.lanbevel.utils.AnimationUtil;
import com.lanbevel.utils.ChartValueFormatter;
import com.lanbevel.utils.HttpDataGetUtil;
import com.lanbevel.utils.StringUtils;
import com.lanbevel.utils.TBTokenUtils;
import com.lanbevel.utils.UnauthorizedUtils;
import com.lanbevel.view.HorizontalListView;
import com.lanbevel.view.TitleBarView;

import info.hoang8f.android.segmented.SegmentedGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 完成率统计
 */
public class TotalStatisticActivity extends BaseActivity {

	/**
	 * Selector for the pie range; its three buttons map to all tasks, the last 7 days and the last
	 * 30 days.
	 */
	@ViewInject(R.id.tts_pie_rg)
	private SegmentedGroup psge;

	@ViewInject(R.id.tts_pielv)
	private HorizontalListView hlv;	// 饼状图
	/**
	 * Text shown in place of the pie list when there is no pie data at all; getPieData toggles it.
	 */
	@ViewInject(R.id.tts_pielv_null)
	private TextView tts_pielv_null;
	/**
	 * Selector for the line range; its buttons map to 7 days, 30 days and 12 months.
	 */
	@ViewInject(R.id.tts_line_rg)
	private SegmentedGroup lsge;

	@ViewInject(R.id.tts_linchart)
	private LineChart lineChart;	// 线状图
	@ViewInject(R.id.tts_linchart_null)
	private TextView tts_linchart_null;

	// 适配器
	private PieStatisticsAdapter pAdapter;
	// 数据集合
	private List<PieChartEntity> lpdate;
	/**
	 * Scratch reference used only while initPieData fills lpdate; each new entity is assigned here
	 * and then added to the list.
	 */
	private PieChartEntity pdate;

	private TitleBarView titleBarView;	// 头

	/**
	 * Passed to every request helper call; this class never assigns it, so what the helper does
	 * with it is up to HttpDataGetUtil.
	 */
	private HttpHandler<String> httpHandle;
	/**
	 * Rebuilt from TBTokenUtils before each request, so parameters from an earlier pie or line
	 * request do not carry over.
	 */
	private RequestUriBody uriBody;	// 请求主体

	/**
	 * Latest pie result, taken from the cache or the server; getPieData reads only this field, so
	 * replacing it and calling refreshPie is how the pies change.
	 */
	private TotalPieStatic totalPieStatic;
	/**
	 * Loop variable shared by all branches of getPieData; it holds no state between calls.
	 */
	private TotalStaticItem totalStaticItem;
	
	/**
	 * Latest line result; setlineData draws from it, and a null value or an empty chart list shows
	 * the no-data text instead.
	 */
	private TotalLineStatic totalLineStatic;
	private TotalLineStaticItem totalLineStaticItem;

	/**
	 * Sent as the "type" parameter; the day parameter is added only when this is 2.
	 */
	private int pieType = 1; 	// 1：全部任务；2：按天数统计
	private int pieDay = 7; // type为2时传值，值为7或30

	/**
	 * Sent as "type" with LinedayWeek as "dayWeek"; for example the month button sends type 2 with
	 * dayWeek 12.
	 */
	private int lineType = 1; 	// 1：日统计  2：月统计
	private int LinedayWeek = 7; // 默认为7,表示前7天 ，type为2时默认值为12（一年）

	@Override
	public void initAfter() {
		TBApplication.getInstance().addActivity(this);
		ViewUtils.inject(this);
		doInitViews();
	}

	@Override
	public int getLayoutResource() {
		return R.layout.activity_total_statistic;
	}

	// 开始执行
	public void doInitViews() {
		// The title bar is set up right away, but chart loading is deferred below.
		initTitlebar();

		// The runnable runs on the main thread about 200 ms later, so the first cache read and
		// request happen after the listeners below are set.
		psge.postDelayed(new Runnable() {
			@Override
			public void run() {
				initChart();
			}
		}, 200);

		/**
		 * 饼状图
		 */
		psge.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Each case updates the range fields before requesting, because getServerPieData
				// reads them when it builds the body; the passed true asks the helper for its
				// visible loading mode.
				switch (checkedId) {
				case R.id.tts_pie_rb1:
					pieType = 1;
					getServerPieData(true);
					break;
				case R.id.tts_pie_rb2:
					pieType = 2;
					// pieDay must be reset here, because the 30-day case leaves it at 30 and it
					// would otherwise carry over.
					pieDay = 7;
					getServerPieData(true);
					break;
				case R.id.tts_pie_rb3:
					pieType = 2;
					pieDay = 30;
					getServerPieData(true);
					break;
				default:
					break;
				}
			}
		});

		/**
		 * 线状图
		 */
		lsge.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Day ranges use type 1 and vary dayWeek between 7 and 30; the month range
				// switches to type 2 with 12.
				switch (checkedId) {
				case R.id.tts_line_rb1:
					lineType = 1;
					LinedayWeek = 7;
					getServerLineData(true);
					break;
				case R.id.tts_line_rb2:
					lineType = 1;
					LinedayWeek = 30;
					getServerLineData(true);
					break;
				case R.id.tts_line_rb3:
					lineType = 2;
					LinedayWeek = 12;
					getServerLineData(true);
					break;
				default:
					break;
				}
			}
		});
	}

	/**
	 * getHeadbar may return null, in which case no title, back action or share button is set.
	 */
	public void initTitlebar() {
		titleBarView = getHeadbar();
		if (titleBarView != null) {
			titleBarView.setTitle("完成率统计");
			titleBarView.doBack(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					back();
				}
			});
			// The right button is made visible, given the share icon and squared before its click
			// action is attached.
			titleBarView.setRightVisiable();
			titleBarView.setRigthBackground(R.drawable.share_deep_icon);
			titleBarView.squarRight();
			titleBarView.doRight(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					doShare();
				}
			});
		}
	}
	
	// 加载图表数据
	public void initChart() {
		// A cached pie result is drawn first; the fresh request is issued with the quiet flag
		// because something is already on screen.
		totalPieStatic = (TotalPieStatic) CacheSetting.instance().getAsObject("TOTAL_PIE");
		if(totalPieStatic != null){
			// 有缓存，先显示缓存，再静默请求最新数据
			getServerPieData(false);
		}else{
			getServerPieData(true);
		}
		// Builds the four pie entries and the adapter from whatever totalPieStatic holds now,
		// which may still be null and then shows the empty text.
		doPieChart();
		
		// Same cache-first pattern for the line chart under its own key.
		totalLineStatic = (TotalLineStatic) CacheSetting.instance().getAsObject("TOTAL_LINE");
		if(totalLineStatic != null){
			//有缓存，先显示缓存，再静默请求最新数据
			getServerLineData(false);
		}else{
			getServerLineData(true);
		}
		// Sets up axes and styling once and draws the current line data; later replies go through
		// refreshLine instead.
		doLineChart();
	}

	// 分享事件
	public void doShare() {
		// ShareSDK is initialised on each share tap before the OnekeyShare panel is built and
		// shown.
		ShareSDK.initSDK(this);
		OnekeyShare oks = new OnekeyShare();
		//关闭sso授权
		oks.disableSSOWhenAuthorize();
		oks.setSilent(false);
		// title标题，印象笔记、邮箱、信息、微信、人人网和QQ空间使用
		oks.setTitle("张三");
		// text是分享文本，所有平台都需要这个字段
		oks.setText("文章本");
		// titleUrl是标题的网络链接，仅在人人网和QQ空间使用
		oks.setTitleUrl("http://www.baidu.com/");

		// 启动分享GUI
		oks.show(this);
	}

	/*
	 * 获取饼状图数据
	 */
	public void getServerPieData(boolean showflag) {
		// A fresh body per call; only the type and, for type 2, the day count are added on top of
		// what TBTokenUtils supplies.
		uriBody = TBTokenUtils.getRequestUriBody(getApplicationContext());
		uriBody.addBodyParameter("type", pieType);
		if (pieType == 2) {
			uriBody.addBodyParameter("day", pieDay);
		}
		HttpDataGetUtil.getActivityPostData(this, uriBody,
				R.string.url_getTaskCompleteRate, httpHandle, showflag,
				new ResultRecall() {
					@Override
					public void resultSuccess(Object msg) {
						// An empty reply and a reply that fastjson parses to null both end in the
						// same "no data" toast and leave the current pies unchanged.
						if (StringUtils.isNotEmpty(msg.toString())) {
							totalPieStatic = JSON.parseObject(msg.toString(),
									TotalPieStatic.class);
							if (totalPieStatic != null) {
								// The cache is overwritten before the redraw, so the next visit
								// starts from this reply whatever range it was for.
								CacheSetting.instance().put("TOTAL_PIE",
										totalPieStatic);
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
						// The super call runs before the toast, so any base handling in
						// ResultRecall still happens.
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
						// Session expiry handling is delegated with this activity as context.
						UnauthorizedUtils.handleActivityUnauthorized(
								code.toString(), TotalStatisticActivity.this);
					}
				});
	}

	/*
	 * 饼状图
	 */
	public void doPieChart() {
		// initPieData must run first, because the adapter is created over the lpdate list it
		// builds.
		initPieData();
		pAdapter = new PieStatisticsAdapter(lpdate);
		hlv.setAdapter(pAdapter);
	}

	/*
	 * 刷新饼状图数据
	 */
	public void refreshPie() {
		// Updates the existing entities in place and notifies the adapter rather than making a new
		// list; with four entries, index i is also the getPieData flag.
		for (int i = 0; i < lpdate.size(); i++) {
			lpdate.get(i).setPieData(getPieData(i));
		}
		pAdapter.notifyDataSetChanged();
	}

	/*
	 * 初始化饼状图的数据
	 */
	public void initPieData() {
		// The four entries are always created in the same order (all, habit, life, skill), so list
		// positions 0 to 3 match the flags of getPieData.
		lpdate = new ArrayList<PieChartEntity>();
		// 全部任务
		pdate = new PieChartEntity();
		pdate.setTitle("全部任务");
		pdate.setPieData(getPieData(0));
		lpdate.add(pdate);
		// 好习惯
		pdate = new PieChartEntity();
		pdate.setTitle("好习惯");
		pdate.setPieData(getPieData(1));
		lpdate.add(pdate);
		// 懂生活
		pdate = new PieChartEntity();
		pdate.setTitle("懂生活");
		pdate.setPieData(getPieData(2));
		lpdate.add(pdate);
		// 学本事
		pdate = new PieChartEntity();
		pdate.setTitle("学本事");
		pdate.setPieData(getPieData(3));
		lpdate.add(pdate);
	}

	/*
	 * flag 0全部任务 1好习惯 2懂生活 3学本事
	 */
	private PieData getPieData(int flag) {
		// Entry values and colors are added together, so both lists stay the same length and each
		// slice keeps its color.
		ArrayList<Entry> yVals1 = new ArrayList<Entry>();
		ArrayList<String> xVals = new ArrayList<String>();
		ArrayList<Integer> colors = new ArrayList<Integer>();
		// With no result at all the empty text is shown and an empty PieData is still returned, so
		// the adapter always gets four entries.
		if (totalPieStatic != null) {
			tts_pielv_null.setVisibility(View.GONE);
			
			// Each flag picks one list from the result; every branch uses the same category
			// mapping, and any flag other than 1 to 3 uses the full list.
			switch (flag) {
			case 0:
				if (totalPieStatic.getAll() != null) {
					for (int i = 0; i < totalPieStatic.getAll().size(); i++) {
						totalStaticItem = totalPieStatic.getAll().get(i);
						// Category 1, 2 and 3 use x index 0, 1 and 2; any other category uses 3. A
						// zero count adds no slice. For example, counts 5 (category 1), 0
						// (category 2) and 3 (category 4) give entries (5, 0) and (3, 3) with
						// colors state1 and state4.
						if(totalStaticItem.getCategory() == 1){
							if(totalStaticItem.getTotalCount() != 0){
								yVals1.add(new Entry(totalStaticItem.getTotalCount(), 0));
								colors.add(getResources().getColor(R.color.tb_pie_state1));
							}
							
						}else if(totalStaticItem.getCategory() == 2){
							if(totalStaticItem.getTotalCount() != 0){
								yVals1.add(new Entry(totalStaticItem.getTotalCount(), 1));
								colors.add(getResources().getColor(R.color.tb_pie_state2));
							}
						}else if(totalStaticItem.getCategory() == 3){
							if(totalStaticItem.getTotalCount() != 0){
								yVals1.add(new Entry(totalStaticItem.getTotalCount(), 2));
								colors.add(getResources().getColor(R.color.tb_pie_state3));
							}
						}else{
							if(totalStaticItem.getTotalCount() != 0){
								yVals1.add(new Entry(totalStaticItem.getTotalCount(), 3));
								colors.add(getResources().getColor(R.color.tb_pie_state4));
							}
						}
						// An empty label is added for every item, including skipped zero counts,
						// so the slices carry no text labels.
						xVals.add("");
					}
				}
				break;
			case 1:
				if (totalPieStatic.getHabit() != null) {
					for (int i = 0; i < totalPieStatic.getHabit().size(); i++) {
						totalStaticItem = totalPieStatic.getHabit().get(i);
						if(totalStaticItem.getCategory() == 1){
							if(totalStaticItem.getTotalCount() != 0){
								yVals1.add(new Entry(totalStaticItem.getTotalCount(), 0));
								colors.add(getResources().getColor(R.color.tb_pie_state1));
							}
							
						}else if(totalStaticItem.getCategory() == 2){
							if(totalStaticItem.getTotalCount() != 0){
								yVals1.add(new Entry(totalStaticItem.getTotalCount(), 1));
								colors.add(getResources().getColor(R.color.tb_pie_state2));
							}
						}else if(totalStaticItem.getCategory() == 3){
							if(totalStaticItem.getTotalCount() != 0){
								yVals1.add(new Entry(totalStaticItem.getTotalCount(), 2));
								colors.add(getResources().getColor(R.color.tb_pie_state3));
							}
						}else{
							if(totalStaticItem.getTotalCount() != 0){
								yVals1.add(new Entry(totalStaticItem.getTotalCount(), 3));
								colors.add(getResources().getColor(R.color.tb_pie_state4));
							}
						}
						xVals.add("");
					}
				}
				break;
			case 2:
				if (totalPieStatic.getLife() != null) {
					for (int i = 0; i < totalPieStatic.getLife().size(); i++) {
						totalStaticItem = totalPieStatic.getLife().get(i);
						if(totalStaticItem.getCategory() == 1){
							if(totalStaticItem.getTotalCount() != 0){
								yVals1.add(new Entry(totalStaticItem.getTotalCount(), 0));
								colors.add(getResources().getColor(R.color.tb_pie_state1));
							}
							
						}else if(totalStaticItem.getCategory() == 2){
							if(totalStaticItem.getTotalCount() != 0){
								yVals1.add(new Entry(totalStaticItem.getTotalCount(), 1));
								colors.add(getResources().getColor(R.color.tb_pie_state2));
							}
						}else if(totalStaticItem.getCategory() == 3){
							if(totalStaticItem.getTotalCount() != 0){
								yVals1.add(new Entry(totalStaticItem.getTotalCount(), 2));
								colors.add(getResources().getColor(R.color.tb_pie_state3));
							}
						}else{
							if(totalStaticItem.getTotalCount() != 0){
								yVals1.add(new Entry(totalStaticItem.getTotalCount(), 3));
								colors.add(getResources().getColor(R.color.tb_pie_state4));
							}
						}
						xVals.add("");
					}
				}
				break;
			case 3:
				if (totalPieStatic.getSkill() != null) {
					for (int i = 0; i < totalPieStatic.getSkill().size(); i++) {
						totalStaticItem = totalPieStatic.getSkill().get(i);
						if(totalStaticItem.getCategory() == 1){
							if(totalStaticItem.getTotalCount() != 0){
								yVals1.add(new Entry(totalStaticItem.getTotalCount(), 0));
								colors.add(getResources().getColor(R.color.tb_pie_state1));
							}
							
						}else if(totalStaticItem.getCategory() == 2){
							if(totalStaticItem.getTotalCount() != 0){
								yVals1.add(new Entry(totalStaticItem.getTotalCount(), 1));
								colors.add(getResources().getColor(R.color.tb_pie_state2));
							}
						}else if(totalStaticItem.getCategory() == 3){
							if(totalStaticItem.getTotalCount() != 0){
								yVals1.add(new Entry(totalStaticItem.getTotalCount(), 2));
								colors.add(getResources().getColor(R.color.tb_pie_state3));
							}
						}else{
							if(totalStaticItem.getTotalCount() != 0){
								yVals1.add(new Entry(totalStaticItem.getTotalCount(), 3));
								colors.add(getResources().getColor(R.color.tb_pie_state4));
							}
						}
						xVals.add("");
					}
				}
				break;
			// Unreachable from initPieData, which only passes 0 to 3; it behaves the same as flag
			// 0.
			default:
				if (totalPieStatic.getAll() != null) {
					for (int i = 0; i < totalPieStatic.getAll().size(); i++) {
						totalStaticItem = totalPieStatic.getAll().get(i);
						if(totalStaticItem.getCategory() == 1){
							if(totalStaticItem.getTotalCount() != 0){
								yVals1.add(new Entry(totalStaticItem.getTotalCount(), 0));
								colors.add(getResources().getColor(R.color.tb_pie_state1));
							}
							
						}else if(totalStaticItem.getCategory() == 2){
							if(totalStaticItem.getTotalCount() != 0){
								yVals1.add(new Entry(totalStaticItem.getTotalCount(), 1));
								colors.add(getResources().getColor(R.color.tb_pie_state2));
							}
						}else if(totalStaticItem.getCategory() == 3){
							if(totalStaticItem.getTotalCount() != 0){
								yVals1.add(new Entry(totalStaticItem.getTotalCount(), 2));
								colors.add(getResources().getColor(R.color.tb_pie_state3));
							}
						}else{
							if(totalStaticItem.getTotalCount() != 0){
								yVals1.add(new Entry(totalStaticItem.getTotalCount(), 3));
								colors.add(getResources().getColor(R.color.tb_pie_state4));
							}
						}
						xVals.add("");
					}
				}
				break;
			}
		}else{
			// Only this shared text view reflects a missing result; it is set once per pie, with
			// the same outcome each time.
			tts_pielv_null.setVisibility(View.VISIBLE);
		}
		// The 3 slice gap and 5 selection shift are in chart pixels set by the library.
		PieDataSet dataSet = new PieDataSet(yVals1, "分数段统计");
		dataSet.setSliceSpace(3f);
		dataSet.setSelectionShift(5f);
		dataSet.setColors(colors);
		// The label list length comes from the source list, not from the number of kept slices.
		PieData data = new PieData(xVals, dataSet);
		// PercentFormatter adds a percent sign to each value; the pie views themselves are made
		// inside PieStatisticsAdapter.
		data.setValueFormatter(new PercentFormatter());
		data.setValueTextSize(11f);
		data.setValueTextColor(Color.WHITE);
		return data;
	}

	/*
	 * 获取线状图数据
	 */
	public void getServerLineData(boolean showflag) {
		// Unlike the pie request, dayWeek is always sent, whatever the line type.
		uriBody = TBTokenUtils.getRequestUriBody(getApplicationContext());
		uriBody.addBodyParameter("type", lineType);
		uriBody.addBodyParameter("dayWeek", LinedayWeek);
		HttpDataGetUtil.getActivityPostData(this, uriBody,
				R.string.url_getCompleteCountInfo, httpHandle, showflag,
				new ResultRecall() {
					@Override
					public void resultSuccess(Object msg) {
						// Same empty and null handling as the pie reply; on success the cache is
						// overwritten and the line is redrawn.
						if (StringUtils.isNotEmpty(msg.toString())) {
							totalLineStatic = JSON.parseObject(msg.toString(),
									TotalLineStatic.class);
							if (totalLineStatic != null) {
								CacheSetting.instance().put("TOTAL_LINE",
										totalLineStatic);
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
						UnauthorizedUtils.handleActivityUnauthorized(
								code.toString(), TotalStatisticActivity.this);
					}
				});
	}

	/*
	 * 线状图
	 */
	public void doLineChart() {
		// 不显示图表的描述
		lineChart.setDescription("");
		// Text the chart shows when its data has no entries.
		lineChart.setNoDataText("暂无数据");
		// 是否绘制网格背景
		lineChart.setDrawGridBackground(false);
		// 是否允许点击高亮显示
		lineChart.setHighlightEnabled(true);
		// 是否允许触摸滑动
		lineChart.setTouchEnabled(true);
		// 是否允许拖动
		lineChart.setDragEnabled(true);
		// 设置是否可以缩放
		lineChart.setScaleEnabled(true);
		// 设置是否可以X轴方向缩放
		lineChart.setScaleXEnabled(true);
		// 是否可以缩放Y轴
		lineChart.setScaleYEnabled(false);
		// 设置显示水平滚动条
		lineChart.setHorizontalScrollBarEnabled(true);
		// 设置是否同时放大X，Y轴属性，默认值false：X轴和Y轴都是同样的比例
		lineChart.setPinchZoom(true);

		XAxis xAxis = lineChart.getXAxis();
		// 设置X轴位置(底部【BOTTOM】、顶部【TOP】)
		xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
		// 设置X轴文字大小
		xAxis.setTextSize(10f);
		// 设置X轴文字颜色
		xAxis.setTextColor(getResources().getColor(R.color.tb_font_gray));
		// 设置X轴是否显示底部线条
		xAxis.setDrawAxisLine(true);
		// 设置该控件是否应该显示X轴网格线
		xAxis.setDrawGridLines(true);
		// 设置X轴线宽
		xAxis.setAxisLineWidth(2f);
		// 设置X轴避免边缘出现的数据被截取
		xAxis.setAvoidFirstLastClipping(true);
		// 设置网格线颜色
		xAxis.setGridColor(getResources().getColor(R.color.tb_font_gray));
		// 设置X轴显示线条颜色color
		xAxis.setAxisLineColor(getResources().getColor(R.color.colorPrimary));

		// The left axis is pinned to 0–100, so values above 100 would fall outside the drawn
		// range.
		YAxis leftAxis = lineChart.getAxisLeft();
		// 设置Y轴最大值
		leftAxis.setAxisMaxValue(100f);
		// 设置Y轴最小值
		leftAxis.setAxisMinValue(0f);
		// 设置Y轴文字大小
		leftAxis.setTextSize(10f);
		// 设置Y轴文字颜色
		leftAxis.setTextColor(getResources().getColor(R.color.tb_font_gray));
		// 是否绘制坐标线
		leftAxis.setDrawAxisLine(true);
		// 设置Y方向的线宽
		leftAxis.setAxisLineWidth(2f);
		// 设置Y轴不强制从0开始
		leftAxis.setStartAtZero(false);
		// 设置网格线
		leftAxis.setDrawGridLines(true);
		// 设置网格线颜色
		leftAxis.setGridColor(getResources().getColor(R.color.tb_font_gray));
		// 设置Y轴显示线条颜色color
		leftAxis.setAxisLineColor(getResources().getColor(R.color.colorPrimary));
		// 自定义Y轴数据显示
		leftAxis.setValueFormatter(new ChartValueFormatter());

		// 设置显示左Y轴
		lineChart.getAxisLeft().setEnabled(true);
		// 设置不显示右Y轴
		lineChart.getAxisRight().setEnabled(false);

		// Data is set after all axis setup so the first draw uses this styling.
		setlineData();
		// 设置不显示底部的小视图显示
		lineChart.getLegend().setEnabled(false);
		// 设置一屏最多显示的横坐标点数
		lineChart.setVisibleXRangeMaximum(7);
		// 设置刷新图表，否则看不到效果
		lineChart.invalidate();
		// 设置X轴动画
		lineChart.animateX(1500, Easing.EasingOption.EaseInOutQuart);
	}

	/*
	 * 刷新线状图数据
	 */
	private void refreshLine() {
		// Only the data is replaced; axis and touch settings from doLineChart are kept.
		setlineData();
		// 重置图表缩放
		lineChart.fitScreen();
		lineChart.setVisibleXRangeMaximum(7);
		// 设置刷新图表，否则看不到效果
		lineChart.invalidate();
		// 设置X轴动画
		lineChart.animateX(1500, Easing.EasingOption.EaseInOutQuart);
	}

	/*
	 * 设置线状图数据
	 */
	private void setlineData() {
		// Labels and entries are filled in the same loop, so label i always belongs to entry i.
		ArrayList<String> xVals = new ArrayList<String>();
		ArrayList<Entry> yVals = new ArrayList<Entry>();
		
		// Both null checks and the size check decide between chart and empty text; an empty list
		// hides the chart entirely.
		if(totalLineStatic!=null && totalLineStatic.getChartList() != null && totalLineStatic.getChartList().size() > 0){
			tts_linchart_null.setVisibility(View.GONE);
			lineChart.setVisibility(View.VISIBLE);
			for (int i = 0; i < totalLineStatic.getChartList().size(); i++) {
				totalLineStaticItem = totalLineStatic.getChartList().get(i);
				// Concatenating with an empty string turns the month or day value into its text
				// label.
				xVals.add(totalLineStaticItem.getMonthDay()+"");
				// The loop index is the x position; for example days 1, 2 and 3 with counts 80, 60
				// and 90 give entries (80, 0), (60, 1) and (90, 2).
				yVals.add(new Entry(totalLineStaticItem.getExamCount(), i));
			}
		}else{
			tts_linchart_null.setVisibility(View.VISIBLE);
			lineChart.setVisibility(View.GONE);
		}

		LineDataSet set1 = new LineDataSet(yVals, "奖励分数");
		// 设置线条颜色color
		set1.setColor(getResources().getColor(R.color.tb_line_color));
		// 设置圆的颜色color
		set1.setCircleColor(getResources().getColor(R.color.tb_line_color));
		// 设置线条宽度
		set1.setLineWidth(2f);
		// 设置圆圈的半径
		set1.setCircleSize(3f);
		// 是否绘制空心圆
		set1.setDrawCircleHole(false);
		// Value text size is set to 9 here and then to 12 below; the later call is the one that
		// stays.
		set1.setValueTextSize(9f);
		set1.setFillAlpha(65);
		set1.setFillColor(Color.BLACK);
		set1.setValueTextSize(12f);
		set1.setValueTextColor(Color.RED);
		set1.setValueFormatter(new ChartValueFormatter());

		ArrayList<LineDataSet> dataSets = new ArrayList<LineDataSet>();
		dataSets.add(set1);
		// A LineData is set even when both lists are empty; the chart is hidden in that case.
		LineData data = new LineData(xVals, dataSets);
		lineChart.setData(data);
	}

	/**
	 * The title-bar back button and the system back key both end here.
	 */
	public void back() {
		// Hands this class to the application object before the exit transition runs.
		TBApplication.getInstance().toFinish(getClass());
		AnimationUtil.backActivity(this);
	}

	@Override
	public void onBackPressed() {
		back();
	}
}
