/*
 * Drives the plan tab's task screens through the Phone harness on a screen 1200dp tall, set by the
 * Config qualifier, so more rows are laid out. refresh reloads a plan list by setting its
 * pull-to-refresh view refreshing and letting the app settle. ownTask creates a task on the server
 * and then opens it from the reloaded list. exam reads examination fields by row from the edit
 * screen's list, so it sees only rows that are laid out.
 */
package com.lanbevel.tbandroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lanbevel.Phone;
import com.lanbevel.view.pulltorefresh.PullToRefreshListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.LocalDate;
import java.util.List;

/** Task jobs: the plan tab's targets and templates, creating, editing, deleting and restarting a task. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class TaskJobsTest {

	private Phone phone;

	@Before
	public void setUp() throws Exception {
		phone = new Phone();
	}

	@After
	public void tearDown() {
		phone.close();
	}

	/** Signs in with this number and opens the plan tab (好习惯). */
	private void planTab(String number) throws Exception {
		phone.signInWithChild(number);
		phone.click("gup_sg_rb2");
	}

	private String text(String id) {
		// Reads the current text of a view found by its id name.
		return ((TextView) phone.view(id)).getText().toString();
	}

	/** Pulls this plan list down to reload it. */
	private void refresh(String list) {
		((PullToRefreshListView) phone.view(list)).setRefreshing(true);
		// Lets the reload's request and reply finish before the list is read.
		phone.settle();
	}

	/** Creates this own daily task with the examination 按时上床 on the server and opens it from the plan tab. */
	private void ownTask(String name) throws Exception {
		// A daily task of 10 check-ins starting today, with one examination.
		phone.api("creatTask", phone.tokens() + "&taskName=" + name + "&categoryId=102&planTargetNumber=10&planIntervalDays=1"
				+ "&eachReward=10&overReward=20&startTime=" + LocalDate.now() + "&examinations=[{\"text\":\"按时上床\"}]");
		refresh("ghabits_plv");
		phone.tap(name);
	}

	/** The examination name field of this row of the edit screen. */
	private EditText exam(int row) {
		// getChildAt counts laid-out rows, so row matches the list position only while the list is
		// not scrolled.
		return ((ListView) phone.view("edit_task_addcheck")).getChildAt(row).findViewById(R.id.task_check_new);
	}

	@Test
	public void targetOfPlanTabCreatesTaskFromTemplate() throws Exception {
		planTab("13900000110");
		phone.click("gup_plan_rb3");
		// 孩子 8 岁（6-9岁）：适龄的目标按分类列出，不适龄的不列
		assertTrue(phone.texts().containsAll(List.of("运动健身", "每天跳绳一百下", "艺术兴趣", "每天练琴二十分钟")));
		assertFalse(phone.texts().contains("每天画一幅画"));
		// Tapping a target opens a new task filled from its template.
		phone.tap("每天练琴二十分钟");
		assertTrue(phone.top() instanceof TaskAddActivity);
		assertEquals("每天练琴二十分钟", text("create_task_name"));
		assertEquals("学本事/艺术兴趣", text("create_task_selecttype"));
		assertEquals("30", text("create_task_plantime"));
		phone.click("titlebar_right_tv");
		assertTrue(phone.newToasts().contains("创建成功"));
		// 列表未刷新时再点这个目标：同一目标只能有一个任务
		phone.tap("每天练琴二十分钟");
		phone.click("titlebar_right_tv");
		// A second task for the same target is refused on save.
		assertTrue(phone.newToasts().contains("该目标已有任务"));
		phone.back();
		// After a reload, the same target leads to its existing task instead.
		refresh("lskill_plv");
		phone.tap("每天练琴二十分钟");
		assertTrue(phone.top() instanceof TaskCheckActivity);
		assertEquals("学本事/艺术兴趣", text("tcheck_head_category"));
	}

	@Test
	public void ownTaskIsCreatedEditedAndDeleted() throws Exception {
		planTab("13900000111");
		phone.click("ghabits_tasknew");
		phone.type("create_task_name", "自己刷牙");
		phone.click("create_task_one_ll");
		// The first row of the type popup picks 好习惯/生活自理.
		phone.item("pop_article_type_lv1", 0);
		phone.waitMs(500);
		assertEquals("好习惯/生活自理", text("create_task_selecttype"));
		phone.type("task_check_new", "早晚各一次");
		phone.click("titlebar_right_tv");
		assertTrue(phone.newToasts().contains("创建成功"));
		refresh("ghabits_plv");
		// A task without a target is listed as 自定义任务.
		assertTrue(phone.texts().contains("自定义任务"));
		phone.tap("自己刷牙");
		phone.click("tcheck_editrestart");
		assertTrue(phone.top() instanceof TaskEditActivity);
		// A task created without a count shows 10 check-ins.
		assertEquals("10", text("edit_task_plantime"));
		phone.type("edit_task_name", "自己刷牙洗脸");
		phone.click("titlebar_right_tv");
		assertTrue(phone.newToasts().contains("保存成功"));
		// Gives the edit screen time to close and the check screen time to reload.
		phone.waitMs(1500);
		assertEquals("自己刷牙洗脸", text("tcheck_title_tv"));

		phone.click("tcheck_editrestart");
		phone.click("edit_task_del");
		phone.click("tips_positive");
		assertTrue(phone.newToasts().contains("删除成功"));
		// Deleting returns all the way to the main screen.
		assertTrue(phone.top() instanceof TbMainActivity);
		refresh("ghabits_plv");
		assertFalse(phone.texts().contains("自己刷牙洗脸"));
	}

	@Test
	public void finishedTaskRestarts() throws Exception {
		planTab("13900000112");
		phone.tap("自己整理书包");
		// A count of one, so the single check-in finishes the task.
		phone.type("create_task_plantime", "1");
		phone.click("titlebar_right_tv");
		refresh("ghabits_plv");
		phone.tap("睡前自己整理书包");
		// 唯一的一次打卡做完即完成任务，领奖后重启
		phone.click("tcheck_comfirm");
		phone.type("evaluate_edit", "很认真");
		phone.click("evaluate_ok");
		assertTrue(phone.top() instanceof AnimationActivity);
		phone.click("animation_restart");
		assertTrue(phone.top() instanceof TaskRestartActivity);
		assertEquals("睡前自己整理书包", text("create_task_name"));
		// Restarts with five check-ins, which the check screen must then show.
		phone.type("create_task_plantime", "5");
		phone.click("titlebar_right_tv");
		assertTrue(phone.newToasts().contains("重启任务成功"));
		phone.waitMs(1500);
		assertTrue(phone.top() instanceof TaskCheckActivity);
		assertTrue(text("tcheck_head_fretime").endsWith("还将做5次"));
		// 新一轮的今天还没打卡
		assertTrue(phone.view("tcheck_comfirm").isShown());
		assertEquals("60", text("tcheck_point_average"));
	}

	@Test
	public void twoDigitCountReplansAndIntervalIsPickedWithoutCount() throws Exception {
		planTab("13900000113");
		phone.click("ghabits_tasknew");
		// A two-digit count is replanned only after the wait below.
		phone.type("create_task_plantime", "12");
		phone.waitMs(2500);
		// 每两周一次：第 12 次在 11 个间隔之后
		assertEquals(LocalDate.now().plusDays(11 * 14).toString(), text("create_task_finishi"));
		// With the count cleared, picking 每天 must still set the interval.
		phone.type("create_task_plantime", "");
		phone.click("task_showday_ll");
		phone.tap("每天");
		phone.waitMs(200);
		assertEquals("每天", text("create_task_howlong"));
	}

	@Test
	public void failedCategoryRequestIsAskedOnceMore() throws Exception {
		planTab("13900000114");
		// Stopped before the create screen asks for its categories.
		phone.server.stop();
		phone.click("ghabits_tasknew");
		// Drains earlier toasts so only the category tries are counted.
		phone.newToasts();
		phone.click("create_task_one_ll");
		List<String> toasts = phone.newToasts();
		// Two toasts, one per try; the second must be the request failure.
		assertEquals(2, toasts.size());
		assertTrue(toasts.get(1).startsWith("请求失败"));
	}

	@Test
	public void examinationNamesStayWithTheirRowsAfterADeletion() throws Exception {
		planTab("13900000115");
		ownTask("按时刷牙");
		phone.click("tcheck_editrestart");
		// Adds a second examination row under the loaded one.
		phone.click("task_add_check");
		// 清空第二项的名称，回到第一项，再删掉第一项
		exam(1).requestFocus();
		exam(1).setText("");
		exam(0).requestFocus();
		((ListView) phone.view("edit_task_addcheck")).getChildAt(0).findViewById(R.id.task_check_del).performClick();
		phone.click("tips_positive");
		// Row 0 now holds the emptied name that moved up with its row, not the deleted row's name.
		assertEquals("", exam(0).getText().toString());
		exam(0).requestFocus();
		phone.click("titlebar_right_tv");
		// Saving with an empty examination name is refused.
		assertTrue(phone.newToasts().contains("请输入考核名称"));
	}

	@Test
	public void examinationAddedBeforeTheTaskLoadsIsIgnored() throws Exception {
		planTab("13900000116");
		ownTask("按时刷牙");
		// Stopped before the edit screen can load the task.
		phone.server.stop();
		phone.click("tcheck_editrestart");
		phone.click("task_add_check");
		assertTrue(phone.top() instanceof TaskEditActivity);
		// The add click came before the task loaded, so the list stays empty.
		assertEquals(0, ((ListView) phone.view("edit_task_addcheck")).getCount());
	}
}
