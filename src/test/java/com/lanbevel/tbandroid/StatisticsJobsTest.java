/*
 * Checks the health record and statistics screens against data placed on the server with
 * phone.api. The task helpers create a daily task whose first day lies days-1 before today and
 * submit one check-in per score from that day on, so every chart has a known series. values reads
 * a chart's data sets by reflection, and text finds a row view inside a named list. drag and
 * picture drive and capture the gantt chart.
 */
package com.lanbevel.tbandroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.lanbevel.Phone;
import com.lanbevel.setting.TBConstants;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import tbserver.TbServer;

@RunWith(RobolectricTestRunner.class)
public class StatisticsJobsTest {

	private Phone phone;

	@Before
	public void setUp() throws Exception {
		phone = new Phone();
	}

	@After
	public void tearDown() {
		phone.close();
	}

	/** The text of view id within view in (the height and weight pages have the same row ids). */
	private String text(String in, String id) {
		// Looks the id up by name at run time. findViewById then returns the first matching view
		// inside in, which is the first row.
		int res = RuntimeEnvironment.getApplication().getResources().getIdentifier(id, "id", "com.lanbevel.tbandroid");
		return ((TextView) phone.view(in).findViewById(res)).getText().toString();
	}

	/** A task planned daily for the days up to today, checked in with these scores from its first day on; its taskId. */
	private String task(int days, int... scores) throws Exception {
		// Target "3" is the default target these statistics tests use.
		return task("3", "晚上九点前睡觉", days, scores);
	}

	/** The same for a task of this target ("null" for the user's own) and name. */
	private String task(String target, String name, int days, int... scores) throws Exception {
		// For days = 3 the first day is two days ago, so the planned days end today.
		LocalDate first = LocalDate.now().minusDays(days - 1);
		String id = phone.api("creatTask", phone.tokens() + "&targetId=" + target + "&taskName=" + name + "&categoryId=102&startTime=" + first + "&planTargetNumber=" + days
				+ "&planIntervalDays=1&eachReward=10&overReward=50&examinations=[{\"text\":\"按时上床\",\"type\":1}]").getString("taskId");
		// Score i goes to day i, so fewer scores than days leave the last days unchecked.
		for (int i = 0; i < scores.length; i++)
			phone.api("taskSubmit", phone.tokens() + "&taskId=" + id + "&recordDate=" + first.plusDays(i) + "&assessment=很好&totalScore=" + scores[i]);
		return id;
	}

	/** The values of data set s of the chart (the chart stand-in keeps what the screen set). */
	private List<Float> values(String chart, int s) {
		// Reads the fields mData, mDataSets, mYVals and mVal by name, so renaming them in the
		// chart class breaks this helper.
		List<?> sets = ReflectionHelpers.getField(ReflectionHelpers.getField(phone.view(chart), "mData"), "mDataSets");
		List<Float> out = new ArrayList<>();
		for (Object e : (List<?>) ReflectionHelpers.getField(sets.get(s), "mYVals")) out.add(ReflectionHelpers.getField(e, "mVal"));
		return out;
	}

	/** A finger goes down at the first x, moves through the others and lifts, across the middle of the view. */
	private void drag(View v, float... xs) {
		// All events share one down time. Move i comes 50*i ms after the down, and the up comes 50
		// ms after the last move.
		long t = SystemClock.uptimeMillis();
		float y = v.getHeight() / 2f;
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, xs[0], y, 0));
		for (int i = 1; i < xs.length; i++) v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50 * i, MotionEvent.ACTION_MOVE, xs[i], y, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50 * xs.length, MotionEvent.ACTION_UP, xs[xs.length - 1], y, 0));
		phone.settle();
	}

	/** What the view shows. */
	private static Bitmap picture(View v) {
		// Draws the whole view into a bitmap of its laid-out size. A width or height of 0 would
		// make createBitmap throw.
		Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
		v.draw(new Canvas(b));
		return b;
	}

	@Test
	public void recordedHeightAndWeightShowInListsAndChartsWithStandards() throws Exception {
		phone.signInWithChild("13900000130");
		// One record, dated 2019-05-10.
		phone.api("addHealthLog_info", phone.tokens() + "&height=76.5&weight=10.2&target_date=2019-05-10");
		phone.click("tbmain_bottom_my");
		phone.click("mcenter_health_list");
		assertEquals("76.5cm", text("frg_hlv", "hdate_item_htv"));
		assertEquals("71.0cm-80.5cm", text("frg_hlv", "hdate_item_btween"));
		assertEquals("第375天", text("frg_hlv", "hdate_item_day"));
		// Data set 2 starts at 52.1, and set 3 holds the recorded 76.5.
		assertEquals(52.1f, values("frg_hlinechart", 2).get(0), 0.01f);
		assertEquals(76.5f, values("frg_hlinechart", 3).get(0), 0.01f);
		phone.click("hw_title_rb2");
		assertEquals("10.2kg", text("frg_wlv", "hdate_item_htv"));
		assertEquals("7.7kg-12.0kg", text("frg_wlv", "hdate_item_btween"));
		assertEquals(3.8f, values("weightr_linechart", 2).get(0), 0.01f);
		assertEquals(10.2f, values("weightr_linechart", 3).get(0), 0.01f);
	}

	@Test
	public void taskAndTotalStatisticsShowTheCheckIns() throws Exception {
		phone.signInWithChild("13900000131");
		// Three days, two scores: 90 on the first day, 50 on the second, and today left unchecked.
		task(3, 90, 50);
		phone.click("gupt_datePre");
		phone.click("gupt_custom_outer");
		phone.click("tcheck_layout_statics");
		phone.waitMs(300);
		assertEquals(TaskStatisticsActivity.class, phone.top().getClass());
		// Only the two submitted scores are plotted, in date order.
		assertEquals(Arrays.asList(90f, 50f), values("tstatistics_linchart", 0));
		phone.back();
		phone.back();
		phone.click("gup_sg_rb2");
		phone.click("gup_plan_statics");
		phone.click("initStatistic");
		phone.waitMs(300);
		assertEquals(TotalStatisticActivity.class, phone.top().getClass());
		// Seven daily counts. The 1s are the check-ins of two days ago and yesterday, and the last
		// 0 is today.
		assertEquals(Arrays.asList(0f, 0f, 0f, 0f, 1f, 1f, 0f), values("tts_linchart", 0));
	}

	@Test
	public void pointsCenterShowsTheIncome() throws Exception {
		phone.signInWithChild("13900000132");
		// Both days are checked in before the task is completed, so its completion reward is paid.
		phone.api("completeTask", phone.tokens() + "&taskId=" + task(2, 100, 80));
		phone.click("tbmain_bottom_dream");
		phone.click("dream_sg_rb3");
		assertEquals("1", ((TextView) phone.view("task_count")).getText().toString());
		assertEquals("68", ((TextView) phone.view("task_asse_item_point")).getText().toString());
		phone.click("mgicon_sg_rb2");
		assertEquals("晚上九点前睡觉 完成奖励", text("earn_lv", "earn_title"));
		// The completion pays overReward, which is 50.
		assertEquals("+50", text("earn_lv", "mydream_square_item_point"));
	}

	@Test
	public void recordRefusesALoneDotAndRefreshesBothPagesAfterTheChildInfoFailed() throws Exception {
		phone.signInWithChild("13900000133");
		phone.click("tbmain_bottom_my");
		phone.click("mcenter_clear");
		phone.click("tips_positive");
		// Gives the clearing time to finish before the health page opens.
		phone.waitMs(1100);
		// 宝贝资料的缓存已清除，打开身高体重时网络断开：两页取宝贝资料都失败
		TbServer down = TbServer.start(0);
		down.stop();
		TBConstants.setServer(down.url());
		phone.click("mcenter_health_list");
		phone.click("hw_title_rb2");
		// Restored before recording, so the save itself reaches the server.
		TBConstants.setServer(phone.server.url());
		phone.newToasts();
		phone.click("hw_btn_manualAdd");
		// A lone dot as the height is refused, and the record screen stays open.
		phone.type("hhw_edit_height", ".");
		phone.type("hhw_edit_weight", "11");
		phone.click("hhw_btn_record");
		assertEquals(Arrays.asList("请录入正确的身高体重"), phone.newToasts());
		assertEquals(HandHWActivity.class, phone.top().getClass());
		phone.type("hhw_edit_height", "80.5");
		phone.type("hhw_edit_weight", "11.2");
		phone.click("hhw_btn_record");
		assertEquals(Arrays.asList("设置身高体重成功"), phone.newToasts());
		// After the save both pages show the new record, even though their child-info loads
		// failed.
		assertEquals("11.2kg", text("frg_wlv", "hdate_item_htv"));
		phone.click("hw_title_rb1");
		assertEquals("80.5cm", text("frg_hlv", "hdate_item_htv"));
	}

	@Test
	public void statisticsOfATaskNeverShowAnotherTasksScores() throws Exception {
		phone.signInWithChild("13900000134");
		task(3, 90, 50);
		// A second task of the user's own, with no check-ins.
		task("null", "自己刷牙", 3);
		phone.click("gupt_datePre");
		phone.tap("晚上九点前睡觉");
		phone.click("tcheck_layout_statics");
		phone.waitMs(300);
		assertEquals(Arrays.asList(90f, 50f), values("tstatistics_linchart", 0));
		phone.back();
		phone.back();
		phone.tap("自己刷牙");
		// Stopped so the second task's statistics cannot load. The chart must then be empty rather
		// than keep the first task's 90 and 50.
		phone.server.stop();
		phone.click("tcheck_layout_statics");
		phone.waitMs(300);
		assertEquals(TaskStatisticsActivity.class, phone.top().getClass());
		assertEquals(Arrays.asList(), values("tstatistics_linchart", 0));
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void ganttChartDraggedBackPastItsStartShowsTheFirstColumnWhole() throws Exception {
		phone.signInWithChild("13900000135");
		task(10);
		phone.click("gup_sg_rb2");
		phone.click("gup_plan_statics");
		View gantt = phone.view("gantteView");
		Bitmap start = picture(gantt);
		// A drag 150 to the left moves the chart and changes the picture.
		drag(gantt, 250, 100);
		assertFalse(start.sameAs(picture(gantt)));
		// Dragging right by 200 goes 50 past the start. The chart must stop there, so the picture
		// equals the first one.
		drag(gantt, 100, 150, 200, 300);
		assertTrue(start.sameAs(picture(gantt)));
	}
}
