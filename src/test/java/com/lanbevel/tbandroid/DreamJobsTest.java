/*
 * Exercises the dream tab's square, my-dream and growth-coin pages through the Phone harness. Most
 * setup goes straight to the server with phone.api and phone.tokens(), creating a dream or earning
 * coins, and the screens are then checked for the result. myDreamCard leaves that dream's detail
 * card open, and the following clicks rely on it. Tests using phone.failing count the calls to one
 * request whose replies fail, to check that each screen asks again only once.
 */
package com.lanbevel.tbandroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.GridView;
import android.widget.ImageView;

import com.alibaba.fastjson.JSONObject;
import com.lanbevel.Phone;
import com.lanbevel.view.pulltorefresh.PullToRefreshGridView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.LocalDate;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;

/**
 * Dream jobs: a dream made by hand, a shared dream taken from the square, a dream exchanged for gold, a dream edited or
 * deleted, the next page of my dreams, and the dream and growth coin tabs while the server fails.
 */
@RunWith(RobolectricTestRunner.class)
public class DreamJobsTest {

	/**
	 * A new instance per test, so dreams, coins and failing requests stay within one test.
	 */
	private Phone phone;

	@Before
	public void setUp() throws Exception {
		phone = new Phone();
	}

	@After
	public void tearDown() {
		phone.close();
	}

	/** Taps the first card's picture once it has loaded, and waits for the card to grow. */
	private void openCard(String bgId) {
		// waitFor reports whether the condition came true, so a picture that never loads fails
		// here rather than at a later assertion.
		assertTrue(phone.waitFor(() -> ((ImageView) phone.view(bgId)).getDrawable() != null));
		phone.click(bgId);
		// Gives the card time to grow before its fields are read.
		phone.waitMs(500);
	}

	/** Signs in, makes this dream on the server and opens the my-dream tab on its card. */
	private void myDreamCard(String number, String title, int price) throws Exception {
		phone.signInWithChild(number);
		// An empty wishImgFileId and description make a dream without a picture, which the
		// picture-edit test relies on.
		phone.api("createChildrenDream", phone.tokens() + "&title=" + title + "&dreamCategoryId=1&priceValue=" + price + "&wishImgFileId=&description=");
		phone.click("tbmain_bottom_dream");
		phone.click("dream_sg_rb2");
		// The card shows the title and the price as text.
		assertTrue(phone.shows(title, "" + price));
		phone.click("mydream_item_bg");
		phone.waitMs(500);
	}

	/** One check-in of a new task that earns 50 growth coins. */
	private void earnFifty() throws Exception {
		// The task starts today, so today's check-in falls on its first day.
		String today = LocalDate.now().toString();
		JSONObject task = phone.api("creatTask", phone.tokens() + "&targetId=null&categoryId=101&taskName=自己穿衣服&planTargetNumber=2&planIntervalDays=1"
				+ "&eachReward=50&overReward=10&examinations=[{\"text\":\"自己穿好上衣\"}]&startTime=" + today);
		// One submitted record pays eachReward, which is 50 coins.
		phone.api("taskSubmit", phone.tokens() + "&taskId=" + task.get("taskId") + "&recordDate=" + today + "&totalScore=100");
	}

	@Test
	public void dreamMadeByHandShowsOnTheDreamTab() throws Exception {
		phone.signInWithChild("13900000140");
		phone.click("tbmain_bottom_dream");
		phone.click("dream_sg_rb2");
		phone.click("mydream_add");
		phone.type("hdream_add_edt", "去动物园看熊猫");
		phone.type("hdream_add_point", "30");
		phone.type("dream_miaoshu", "周末全家一起去");
		phone.click("hdream_add_rbplay");
		phone.click("titlebar_right_tv");
		assertEquals("宝贝梦想添加成功", phone.lastToast());
		// Reloads the grid from the top so the new dream appears.
		phone.pull("mydream_pgrid", false);
		assertTrue(phone.shows("去动物园看熊猫", "30"));
		openCard("mydream_item_bg");
		assertTrue(phone.shows("去动物园看熊猫", "30", "周末全家一起去"));
	}

	@Test
	public void sharedDreamTakenFromTheSquareShowsOnTheDreamTab() throws Exception {
		phone.signInWithChild("13900000141");
		phone.click("tbmain_bottom_dream");
		// 最热在前：吃一次大餐，52位宝贝
		assertTrue(phone.shows("吃一次大餐", "52"));
		openCard("dream_square_item_bg");
		// Sets this user's own price of 80 for the copy in my dreams.
		phone.type("dream_detail_zhuanshi", "80");
		phone.click("dream_details_addmydream");
		assertEquals("加入梦想成功", phone.lastToast());
		phone.waitMs(500);
		phone.click("dream_sg_rb2");
		assertTrue(phone.shows("吃一次大餐", "80"));
		phone.click("dream_sg_rb1");
		phone.pull("dreamsquare_pgrid", false);
		// Once the square is reloaded, its count of takers has gone from 52 to 53.
		assertTrue(phone.shows("吃一次大餐", "53"));
	}

	@Test
	public void dreamIsExchangedForGoldOnlyWhenThereIsEnough() throws Exception {
		myDreamCard("13900000142", "买一套新积木", 30);
		phone.click("myd_details_duihuan");
		phone.click("tips_positive");
		// With no coins yet, the shortfall is the whole price, 30.
		assertEquals("成长币不足，还差30个", phone.lastToast());
		phone.back();
		phone.waitMs(500);
		// 打一次卡，得50个成长币
		earnFifty();
		phone.click("mydream_item_bg");
		phone.waitMs(500);
		phone.click("myd_details_duihuan");
		phone.click("tips_positive");
		// The 50 earned coins now cover the price of 30.
		assertTrue(phone.newToasts().contains("兑换成功"));
		phone.waitMs(500);
		phone.click("dream_sg_rb3");
		// The coin page lists the exchange as -30 and the balance as 50 - 30 = 20.
		assertTrue(phone.shows("买一套新积木", "-30", "20"));
	}

	@Test
	public void editedDreamKeepsItsCategory() throws Exception {
		myDreamCard("13900000144", "去海洋馆", 20);
		phone.click("mdy_details_editmydream");
		phone.type("edtdream_add_edt", "去海洋馆看海豚");
		phone.click("titlebar_right_tv");
		assertTrue(phone.newToasts().contains("保存成功"));
		assertTrue(phone.shows("去海洋馆看海豚", "20"));
		// Checked on the server: the dream made with dreamCategoryId=1 is still listed under 玩乐
		// after the edit.
		assertTrue(phone.api("getDreamListByUser", phone.tokens() + "&dreamCategoryId=0").toString().contains("\"categoryName\":\"玩乐\""));
	}

	@Test
	public void dreamIsDeleted() throws Exception {
		myDreamCard("13900000143", "学游泳", 40);
		phone.click("myd_details_del");
		phone.click("tips_positive");
		assertTrue(phone.newToasts().contains("删除成功"));
		phone.waitMs(500);
		// Once the card closes, the deleted dream is gone from the tab.
		assertFalse(phone.shows("学游泳"));
	}

	@Test
	public void exchangeAsksForTheChildOnceMoreWhenTheServerFails() throws Exception {
		myDreamCard("13900000145", "买一套新积木", 30);
		earnFifty();
		// Counts the getChildren_info calls from here on; each of them gets a failed reply.
		AtomicInteger child = phone.failing("getChildren_info");
		phone.click("myd_details_duihuan");
		phone.click("tips_positive");
		assertTrue(phone.newToasts().contains("兑换成功"));
		phone.waitMs(500);
		// One failed call plus one retry makes two, and the exchange still succeeds.
		assertEquals(2, child.get());
	}

	@Test
	public void dreamTabsAskOnceMoreWhenTheServerFails() throws Exception {
		phone.signInWithChild("13900000146");
		// Each counter counts its own request's failed calls from this point.
		AtomicInteger lists = phone.failing("getDreamListByUser"), counts = phone.failing("getTaskCountAndEstimate"), child = phone.failing("getChildren_info");
		phone.click("tbmain_bottom_dream");
		phone.newToasts();
		phone.click("dream_sg_rb2");
		// 开页的两个请求加一次重试：我的梦想和成长币页都没有缓存
		assertEquals(3, lists.get());
		// Each failed list call gives exactly one 服务器错误 toast.
		assertEquals(Collections.nCopies(3, "服务器错误"), phone.newToasts());
		// 孩子信息失败后也只重试一次
		phone.click("dream_sg_rb3");
		// Task counts, like the lists, are two opening calls plus one retry.
		assertEquals(3, counts.get());
		assertEquals(2, child.get());
		assertEquals(Collections.nCopies(3, "服务器错误"), phone.newToasts());
	}

	@Test
	public void cardOfADreamWithoutPictureShowsTheNewPictureAfterAnEdit() throws Exception {
		myDreamCard("13900000147", "去海洋馆", 20);
		phone.click("mdy_details_editmydream");
		phone.click("edtdream_add_bg");
		phone.click("pop_picselect_photo");
		File photo = File.createTempFile("dream", ".jpg");
		photo.deleteOnExit();
		// Writes a real 400x300 JPEG for the picker to return.
		ImageIO.write(new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB), "jpg", photo);
		phone.pick(photo.getPath());
		phone.click("titlebar_right_tv");
		assertTrue(phone.newToasts().contains("保存成功"));
		// The detail card must end up drawing the new picture.
		assertTrue(phone.waitFor(() -> ((ImageView) phone.view("myd_card_bg")).getDrawable() != null));
	}

	@Test
	public void nextPageOfMyDreamsShowsTheNewDreams() throws Exception {
		phone.signInWithChild("13900000148");
		// Forty dreams on the server. The first page holds 30, as the selection at 29 and the
		// count after one more page show.
		for (int i = 1; i <= 40; i++) {
			phone.api("createChildrenDream", phone.tokens() + "&title=梦想" + i + "&dreamCategoryId=1&priceValue=" + i + "&wishImgFileId=&description=");
		}
		phone.click("tbmain_bottom_dream");
		phone.click("dream_sg_rb2");
		GridView grid = ((PullToRefreshGridView) phone.view("mydream_pgrid")).getRefreshableView();
		// Scrolls to position 29, the last row of the first page, so that the next page continues
		// at 30.
		grid.setSelection(29);
		phone.pull("mydream_pgrid", true);
		assertEquals(40, grid.getCount());
		// 停在新加载的第一个梦想处，而不是回到顶部
		assertEquals(30, grid.getFirstVisiblePosition());
	}
}
