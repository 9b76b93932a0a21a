/*
 * Creates daily tasks on the test server and drives the main screen's day list and the task check
 * screen to check tasks in. It then compares what the app shows with the server's gold balance,
 * growth records and task state. Rewards follow the task helper: 10 coins for a check-in scored
 * 100, scaled by score, plus 20 when the last check-in completes the task. Each test signs in its
 * own account first, because task, gold and records all use the tokens that sign-in stores. Some
 * tests stop the server or make calls fail to check what the app does offline.
 */
package com.lanbevel.tbandroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.lanbevel.Phone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDate;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class CheckInJobsTest {

	private Phone phone;

	@Before
	public void setUp() throws Exception {
		// Unlike the account tests, no screen is started here; each test's signInWithChild opens
		// the app.
		phone = new Phone();
	}

	@After
	public void tearDown() {
		phone.close();
	}

	/** A daily task of the given check-ins from the day: 10 coins a check-in at 100 points, 20 on completion. */
	private int task(String name, int checkIns, LocalDate start) throws Exception {
		// Returns the server's taskId, which later calls such as taskSubmit and getTaskInfo need.
		return phone.api("creatTask", phone.tokens() + "&taskName=" + name + "&categoryId=102&planTargetNumber=" + checkIns
				+ "&planIntervalDays=1&eachReward=10&overReward=20&startTime=" + start + "&examinations=[{\"text\":\"按时上床\"}]").getIntValue("taskId");
	}

	/** Taps the first task of the day's list (after a refresh) and checks it in with a 60-point default and a remark. */
	private void checkInFirstTask() {
		// Stepping to the next day and back reloads today's list, so tasks created on the server
		// after sign-in show up before the first one is tapped.
		phone.click("gupt_dateNext");
		phone.click("gupt_datePre");
		phone.click("gupt_custom_outer");
		assertTrue(phone.top() instanceof TaskCheckActivity);
		phone.click("tcheck_comfirm");
		phone.type("evaluate_edit", "很自觉");
		phone.click("evaluate_ok");
	}

	private int gold() throws Exception {
		return phone.api("getChildren_info", phone.tokens()).getIntValue("growthGold");
	}

	@Test
	public void theDaysTasksShowOnTheMainScreen() throws Exception {
		phone.signInWithChild("13900000120");
		task("晚上九点前睡觉", 3, LocalDate.now());
		task("自己整理书包", 1, LocalDate.now().plusDays(1));
		// Tomorrow lists both tasks: the three-check-in task that starts today still runs, and the
		// other one starts then. Today lists only the first.
		phone.click("gupt_dateNext");
		assertTrue(phone.texts().contains("晚上九点前睡觉"));
		assertTrue(phone.texts().contains("自己整理书包"));
		phone.click("gupt_datePre");
		assertTrue(phone.texts().contains("晚上九点前睡觉"));
		assertFalse(phone.texts().contains("自己整理书包"));
		assertTrue(phone.texts().contains("?"));
	}

	@Test
	public void checkingInRecordsTheDayAndEarnsItsGold() throws Exception {
		phone.signInWithChild("13900000121");
		task("晚上九点前睡觉", 2, LocalDate.now());
		checkInFirstTask();
		assertEquals("完成任务评价", phone.lastToast());
		assertTrue(phone.view("tcheck_share").isShown());
		assertFalse(phone.view("tcheck_comfirm").isShown());
		// One check-in at the default 60 points earns 10 × 60 / 100 = 6 coins.
		assertEquals(6, gold());
		JSONObject records = phone.api("getGrowthRecordList", phone.tokens());
		// The remark typed when checking in becomes the textContent of the newest growth record.
		assertEquals("很自觉", records.getJSONArray("growthRecords").getJSONObject(0).getString("textContent"));
	}

	@Test
	public void theLastCheckInCompletesTheTaskWithItsReward() throws Exception {
		phone.signInWithChild("13900000122");
		int taskId = task("晚上九点前睡觉", 1, LocalDate.now());
		checkInFirstTask();
		// With a single planned check-in, this check-in completes the task, so the reward
		// animation opens instead of the share button showing.
		assertTrue(phone.top() instanceof AnimationActivity);
		assertTrue(phone.texts().contains("获得 20 个成长币"));
		phone.click("animation_complete");
		assertEquals("完成任务", phone.lastToast());
		// The 6 coins for the 60-point check-in plus the 20-coin completion reward give 26.
		assertEquals(26, gold());
		assertEquals(2, phone.api("getTaskInfo", phone.tokens() + "&taskId=" + taskId).getIntValue("taskStatus"));
		// 领奖后任务已重新载入：按钮打开重启任务
		phone.click("tcheck_editrestart");
		assertTrue(phone.top() instanceof TaskRestartActivity);
	}

	/** Taps day N of the check screen's date strip. */
	private void day(int n) {
		((ViewGroup) ((ViewGroup) phone.view("tcheck_calscroll")).getChildAt(0)).getChildAt(n).performClick();
		phone.settle();
	}

	@Test
	public void aDayNotYetCheckedStartsAtSixtyAfterACheckedDayIsShown() throws Exception {
		phone.signInWithChild("13900000123");
		LocalDate yesterday = LocalDate.now().minusDays(1);
		int taskId = task("晚上九点前睡觉", 2, yesterday);
		// Yesterday is checked in on the server at 100 points, so the strip's first day shows 100
		// while today, still unchecked, must start at 60.
		phone.api("taskSubmit", phone.tokens() + "&taskId=" + taskId + "&recordDate=" + yesterday + "&assessment=很好&totalScore=100");
		phone.click("gupt_dateNext");
		phone.click("gupt_datePre");
		phone.click("gupt_custom_outer");
		day(0);
		assertEquals("100", ((TextView) phone.view("tcheck_point_average")).getText().toString());
		day(1);
		assertEquals("60", ((TextView) phone.view("tcheck_point_average")).getText().toString());
		phone.click("tcheck_comfirm");
		phone.type("evaluate_edit", "还行");
		phone.click("evaluate_ok");
		// Yesterday's 100-point check-in earned 10 coins and today's 60-point one earns 6.
		assertEquals(10 + 6, gold());
	}

	@Test
	public void aTaskOpenedOfflineShowsNoOtherTask() throws Exception {
		phone.signInWithChild("13900000124");
		task("自己整理书包", 1, LocalDate.now().plusDays(1));
		task("晚上九点前睡觉", 1, LocalDate.now());
		phone.click("gupt_dateNext");
		phone.click("gupt_custom_outer");
		assertTrue(phone.texts().contains("自己整理书包"));
		phone.back();
		phone.click("gupt_datePre");
		// Stopping the server before opening the task means the check screen only has what the day
		// list gave it, so tomorrow's task name must not show.
		phone.server.stop();
		phone.click("gupt_custom_outer");
		assertFalse(phone.texts().contains("自己整理书包"));
		// 任务没有载入：编辑按钮不响应
		phone.click("tcheck_editrestart");
		assertTrue(phone.top() instanceof TaskCheckActivity);
	}

	@Test
	public void dayRecordWithTheServerFailingAsksOnceMoreAndSharesNothing() throws Exception {
		phone.signInWithChild("13900000125");
		int taskId = task("晚上九点前睡觉", 2, LocalDate.now());
		phone.api("taskSubmit", phone.tokens() + "&taskId=" + taskId + "&recordDate=" + LocalDate.now() + "&assessment=很好&totalScore=100");
		// 清除缓存后，当天记录页要向服务器要宝贝信息
		phone.click("tbmain_bottom_my");
		phone.click("mcenter_clear");
		phone.click("tips_positive");
		phone.waitMs(1500);
		// failing makes the named call fail and returns a counter of its requests. Two requests
		// means the record page asked for the child info exactly once more after the first
		// failure.
		AtomicInteger child = phone.failing("getChildren_info");
		phone.failing("getDayInfo");
		phone.click("tbmain_bottom_grow");
		phone.click("gup_sg_rb3");
		phone.click("g_record_btn");
		phone.click("item_growthrecord_right");
		assertTrue(phone.top() instanceof RecordActivity);
		assertEquals(2, child.get());
		phone.click("titlebar_right_btn");
		// Since the day's data never arrived, sharing is refused with a please-wait toast.
		assertEquals("数据未加载完成，请稍候在试", phone.lastToast());
	}
}
