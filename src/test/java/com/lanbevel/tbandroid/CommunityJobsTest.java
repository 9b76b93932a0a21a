/*
 * Drives the community tab of the app through a Phone harness under Robolectric, with a fresh
 * Phone built in setUp and closed in tearDown for each test. Most tests sign in with their own
 * number, often through communityTab, then click views by resource-id name and check the texts and
 * screens that result. Several tests stop phone.server partway, so anything asserted after the
 * stop can only come from what was loaded before it. The push tests send the push service's
 * broadcast straight to the app package and read the posted notifications from the shadow
 * NotificationManager.
 */
package com.lanbevel.tbandroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanbevel.Phone;
import com.tencent.android.tpush.XGPushBaseReceiver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/** Community jobs: the community tab, the article list and its filters, the article search, the topics. */
@RunWith(RobolectricTestRunner.class)
public class CommunityJobsTest {

	/**
	 * A new instance per test, so a signed-in account or a stopped server never carries over into
	 * the next test.
	 */
	private Phone phone;

	@Before
	public void setUp() throws Exception {
		phone = new Phone();
	}

	@After
	public void tearDown() {
		// Runs even when the test fails, so the next test starts from a new Phone.
		phone.close();
	}

	/** Signs in with this number and opens the community tab. */
	private void communityTab(String number) throws Exception {
		phone.signInWithChild(number);
		// The tab's carousel and keyword requests go out on this click. Tests that stop the server
		// do so before or after this call, depending on what they check.
		phone.click("gup_sg_rb3");
	}

	@Test
	public void communityTabShowsCarouselAndHotKeywords() throws Exception {
		communityTab("13900000150");
		// These texts come from the test server's carousel and hot-keyword replies.
		assertTrue(phone.shows("阅读", "挑食", "早睡", "红绿灯", "跳绳", "玩具"));
		// Exactly three children must sit under the carousel, matching the carousel the test
		// server returns.
		assertEquals(3, ((ViewGroup) phone.view("news_list_point_container")).getChildCount());
		// 点轮播图的第一张：一篇文章
		phone.view("gup_viewpager").findViewWithTag(phone.server.url() + "/img/carousel_1.jpg").performClick();
		// Lets the screen opened by the click start before its WebView is read.
		phone.settle();
		// The first carousel picture must lead to the article page with id 1.
		assertTrue(((WebView) phone.view("article_recommand_web")).getUrl().endsWith("/article/1"));
		// Returns to the community tab so the keyword button can be clicked.
		phone.back();
		// 点热门关键字：按关键字找到的文章
		phone.click("button_growup_com");
		// A keyword opens the article list screen, not a WebView.
		assertEquals(ArticleActivity.class, phone.top().getClass());
		assertTrue(phone.shows("如何培养孩子的阅读习惯"));
	}

	/** With the server gone and nothing kept, the community tab asks for its carousel once more, not without end. */
	@Test
	public void communityTabRetriesItsCarouselOnceWhenTheServerIsGone() throws Exception {
		// Signs in while the server still runs, so only the tab's own requests fail.
		phone.signInWithChild("13900000156");
		phone.server.stop();
		// Drains the sign-in toasts so the count below covers only the tab's requests.
		phone.newToasts();
		phone.click("gup_sg_rb3");
		// 轮播图和关键字各请求两次（缓存为空时各多一次），轮播图失败后再重试一次：共六次失败
		assertEquals(6, phone.newToasts().size());
	}

	@Test
	public void articleListPagesFiltersAndOpensAnArticle() throws Exception {
		communityTab("13900000151");
		phone.click("g_article_btn");
		assertTrue(phone.shows("跳绳：适合全家的小运动", "带孩子过马路，先学会看红绿灯", "睡前半小时，帮孩子养成早睡习惯"));
		// Drains earlier toasts so only the pull's reply is compared.
		phone.newToasts();
		// Pulling with true asks for the next page. All articles are already on the first page, so
		// the only toast is the no-data one.
		phone.pull("artcle_lv", true);
		assertEquals(Arrays.asList("暂时没有数据哦"), phone.newToasts());
		// 分类：好习惯 / 作息规律
		phone.click("article_top_type");
		// The second parent type, then the second child type in the popup, make the 好习惯/作息规律
		// filter checked below.
		phone.item("parent_type", 1);
		phone.item("pop_article_type_lv1", 1);
		// Gives the popup time to close and the filtered list time to arrive.
		phone.waitMs(1000);
		assertTrue(phone.shows("好习惯/作息规律", "睡前半小时，帮孩子养成早睡习惯", "如何培养孩子的阅读习惯"));
		assertFalse(phone.shows("孩子挑食怎么办"));
		// 再加适龄：4-6岁
		phone.click("article_top_age");
		// The fourth age row is 4-6岁. It narrows the type filter rather than replacing it, so the
		// bedtime article drops out.
		phone.item("gpage_state_lv", 3);
		phone.waitMs(1000);
		assertTrue(phone.shows("4-6岁", "如何培养孩子的阅读习惯"));
		assertFalse(phone.shows("睡前半小时，帮孩子养成早睡习惯"));
		// The one remaining row must open its own article page, /article/1.
		phone.item("artcle_lv", 1);
		assertTrue(((WebView) phone.view("article_recommand_web")).getUrl().endsWith("/article/1"));
	}

	/** A failed reload shows the list kept from the last load, once (it used to ask again and again). */
	@Test
	public void articleListKeepsItsRowsWhenTheServerIsGone() throws Exception {
		communityTab("13900000154");
		phone.click("g_article_btn");
		// Stopped after the list loaded, so the rows checked below can only come from the kept
		// list.
		phone.server.stop();
		phone.newToasts();
		phone.pull("artcle_lv", false);
		// One toast only: the failed reload is not repeated.
		assertEquals(1, phone.newToasts().size());
		assertTrue(phone.shows("跳绳：适合全家的小运动"));
	}

	/** Offline, the list kept for another filter is shown, and its rows open their own articles. */
	@Test
	public void keptListOfAnotherFilterOpensItsOwnRows() throws Exception {
		communityTab("13900000158");
		phone.click("g_article_btn");
		phone.click("article_top_type");
		phone.item("parent_type", 1);
		phone.item("pop_article_type_lv1", 1);
		phone.waitMs(1000);
		// The server stops after the filtered list came, so the 全部 list below can only be the one
		// kept from the first load.
		phone.server.stop();
		// 分类：全部（6篇，上次载入时已保存）
		phone.click("article_top_type");
		phone.item("parent_type", 0);
		phone.waitMs(1000);
		assertTrue(phone.shows("孩子挑食怎么办"));
		// Row 3 of the kept list must open article 4. This shows the rows map to the kept list's
		// own articles, not to the filtered list shown just before.
		phone.item("artcle_lv", 3);
		assertTrue(((WebView) phone.view("article_recommand_web")).getUrl().endsWith("/article/4"));
	}

	/** The server gone before the age list came: the age button opens an empty choice instead of closing the app. */
	@Test
	public void ageButtonWithoutAgeListOpensAnEmptyChoice() throws Exception {
		communityTab("13900000157");
		// Stopped before the article list opens, so its age list never arrives.
		phone.server.stop();
		phone.click("g_article_btn");
		phone.click("article_top_age");
		assertEquals(0, ((ListView) phone.view("gpage_state_lv")).getCount());
	}

	@Test
	public void searchByKeywordFindsArticles() throws Exception {
		communityTab("13900000152");
		phone.click("search");
		phone.type("search_view_edit", "红绿灯");
		phone.click("search_view_go");
		assertEquals(ArticleActivity.class, phone.top().getClass());
		assertTrue(phone.shows("带孩子过马路，先学会看红绿灯"));
		// Only articles matching the keyword are listed.
		assertFalse(phone.shows("跳绳：适合全家的小运动"));
	}

	@Test
	public void topicListOpensATopicWithItsTaskRows() throws Exception {
		communityTab("13900000153");
		phone.click("g_topic_btn");
		assertTrue(phone.shows("动起来，玩出本事", "好习惯从小养成"));
		// Row 2 of the topic list is the 好习惯从小养成 topic.
		phone.item("topic_lv", 2);
		assertTrue(phone.shows("好习惯从小养成", "共2个推荐任务", "自己穿衣服", "2-6岁", "0人参与", "加入任务", "晚上九点前睡觉"));
		// 点任务行“自己穿衣服”：按这个目标创建任务
		((ListView) phone.view("dtopic_lv")).getChildAt(2).performClick();
		phone.settle();
		assertEquals(TaskAddActivity.class, phone.top().getClass());
		// The row must pass its target id. getIntExtra falls back to 0 when the extra is absent,
		// so a missing extra fails here.
		assertEquals(1, phone.top().getIntent().getIntExtra("TargetId", 0));
		// Saves the task, so the same row later shows a joined task.
		phone.click("titlebar_right_tv");
		// 再打开专题：这一行是已加入的任务，点开查看
		phone.back();
		phone.item("topic_lv", 2);
		// The row now carries the created task's own name and one participant.
		assertTrue(phone.shows("早上自己穿衣服", "1人参与", "查看任务"));
		phone.newToasts();
		((ListView) phone.view("dtopic_lv")).getChildAt(2).performClick();
		phone.settle();
		assertEquals(TaskCheckActivity.class, phone.top().getClass());
		assertEquals("早上自己穿衣服", ((TextView) phone.view("tcheck_title_tv")).getText().toString());
		// Opening the joined task must raise no toast at all.
		assertEquals(Arrays.asList(), phone.newToasts());
	}

	/** A push text message as the push service delivers it. */
	private void push(String content) {
		// Addressed to the app's own package so that its receiver gets the broadcast the push
		// service would send.
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(XGPushBaseReceiver.ACTION_PUSH_MESSAGE)
				.setPackage("com.lanbevel.tbandroid").putExtra(XGPushBaseReceiver.EXTRA_CONTENT, content));
		// Lets the receiver post its notification before anything reads it.
		phone.settle();
	}

	@Test
	public void eachPushNotificationOpensItsOwnTopicOrArticle() throws Exception {
		phone.signInWithChild("13900000155");
		// As the assertions below show, type 3 with sourceId 2 leads to the topic screen. The type
		// 2 message pushed after it must not take over its intent.
		push("{\"type\":3,\"sourceId\":\"2\",\"channel\":1,\"title\":\"新话题\",\"content\":\"好习惯从小养成\"}");
		push("{\"type\":2,\"sourceId\":\"3\",\"channel\":1,\"title\":\"新文章\",\"content\":\"文章推荐\"}");
		NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
		for (Notification n : shadowOf(nm).getAllNotifications()) {
			// The posted title carries a trailing space after the pushed title, so the match
			// includes it.
			if ("新话题 ".equals(n.extras.getCharSequence(Notification.EXTRA_TITLE).toString())) {
				n.contentIntent.send();
			}
		}
		phone.settle();
		assertEquals(TopicDetialActivity.class, phone.top().getClass());
		// The topic notification must open topic 2, not the article pushed after it.
		assertEquals(2, phone.top().getIntent().getIntExtra("SUBJECT_ID", 0));
	}

	@Test
	public void plainTextPushShowsAsItIs() {
		// Not JSON, so the whole message becomes the notification text.
		push("今晚八点记得给宝贝打卡");
		NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
		Notification n = shadowOf(nm).getAllNotifications().get(0);
		// Comes back unchanged apart from the trailing space added to the notification text.
		assertEquals("今晚八点记得给宝贝打卡 ", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
	}
}
