/*
 * Signs new accounts in through platform buttons and walks them through the two child-profile
 * steps. It then checks what a later sign-in skips and what the cache holds. It also covers
 * editing the profile from the My screen while the cache is cleared or the server stops. Every
 * test starts with the FirstIn preference false; myCenter switches it to true before its own
 * sign-in. Phone.requests counts child-info requests so tests can tell how often the app asked
 * again after a failure.
 */
package com.lanbevel.tbandroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.NumberPicker;
import android.widget.TextView;

import com.lanbevel.Phone;
import com.lanbevel.application.TBApplication;
import com.lanbevel.entity.ChildrenArrayInfo;
import com.lanbevel.setting.CacheSetting;
import com.lanbevel.setting.TBConstants;
import com.lanbevel.utils.PreferencesUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.URL;
import java.util.Calendar;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class ChildSetupJobsTest {

	private Phone phone;

	@Before
	public void setUp() throws Exception {
		phone = new Phone();
		// Written before any activity starts, so the app reads it on launch.
		PreferencesUtils.putBoolean(RuntimeEnvironment.getApplication(), "FirstIn", false);
	}

	@After
	public void tearDown() {
		phone.close();
	}

	/** Taps a sign-in button and lets the platform answer and the token chain run. */
	private void signIn(String button) {
		phone.click(button);
		// The wait gives the platform's reply and the token requests that follow it time to
		// complete before the test asserts.
		phone.waitMs(1500);
	}

	/** A new user: the first tap fetches the device id ("请重新登录授权"), the second signs in. */
	private void newUserSignsIn(String button) {
		phone.start(SplashActivity.class);
		signIn(button);
		// A new user's first platform tap only gets the device id and asks for sign-in again; the
		// second tap signs in.
		assertEquals("请重新登录授权", phone.lastToast());
		signIn(button);
	}

	/** A 400x300 photo of the user's own. */
	private static String photo() throws Exception {
		File file = File.createTempFile("baby", ".jpg");
		file.deleteOnExit();
		// The image is left black; only its size matters, and it is read back after upload.
		ImageIO.write(new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB), "jpg", file);
		// The file is removed when the JVM exits, not when the test ends.
		return file.getPath();
	}

	private String text(String id) {
		return ((TextView) phone.view(id)).getText().toString();
	}

	@Test
	public void job5_qqSignInOfNewAccountLeadsToChildProfile() {
		newUserSignsIn("loginc_ll_qq");
		assertEquals(LeadStepOneActivity.class, phone.top().getClass());
		assertNotEquals("", PreferencesUtils.getString(RuntimeEnvironment.getApplication(), TBConstants.instance().USERTOKEN, ""));
	}

	@Test
	public void job6_newAccountSetsUpChildThenSignsInStraightToMain() throws Exception {
		newUserSignsIn("loginc_ll_wechart");
		phone.type("lead_one_nickname", "小明");
		phone.click("lead_one_rbgirl");
		phone.click("lead_one_timepick");
		((NumberPicker) phone.view("pop_date_year")).setValue(2020);
		((NumberPicker) phone.view("pop_date_month")).setValue(3);
		((NumberPicker) phone.view("pop_date_day")).setValue(7);
		phone.click("pop_date_ok");
		// The date dialog writes the picked year, month and day into the birthday field as
		// yyyy-MM-dd.
		assertEquals("2020-03-07", text("lead_one_timepick"));
		phone.click("lead_one_pic");
		phone.click("pop_picselect_photo");
		phone.pick(photo());
		phone.click("titlebar_right_tv");
		assertEquals(LeadStepTwoActivity.class, phone.top().getClass());
		phone.click("titlebar_right_tv");
		assertNotNull(phone.running(TbMainActivity.class));
		// 身高体重记在今天，不是生日
		assertTrue(phone.api("getHealthUpdateInfo", phone.tokens()).getBooleanValue("result"));

		// Closing every activity and signing in again shows what a returning account gets once
		// setup was finished: the main screen, with no profile step.
		TBApplication.getInstance().finishAll();
		phone.start(LoginChoiceActivity.class);
		signIn("loginc_ll_wechart");
		assertNotNull(phone.running(TbMainActivity.class));
		assertNull(phone.running(LeadStepOneActivity.class));
		ChildrenArrayInfo child = (ChildrenArrayInfo) CacheSetting.instance().getAsObject("ChildrenArrayInfo");
		assertEquals("小明", child.getBabyName());
		assertEquals("女", child.getSex());
		assertEquals(1, child.getIsInit());
		// The uploaded photo replaces the default head image id, and the stored image is read back
		// from the image host by that id.
		assertNotEquals(TBConstants.instance().HEADIMGDEFAULT, child.getHeadimgFileId());
		URL img = new URL(TBConstants.IMG7NIUYUN + child.getHeadimgFileId());
		// The picked file is 400 wide, and the stored image must be 300 wide.
		assertEquals(300, ImageIO.read(img).getWidth());
	}

	@Test
	public void futureBirthdayRefusedAndUnfinishedSetupReturnsToProfile() {
		newUserSignsIn("loginc_ll_sina");
		phone.type("lead_one_nickname", "小红");
		phone.click("lead_one_rbboy");
		Calendar tomorrow = Calendar.getInstance();
		tomorrow.add(Calendar.DAY_OF_MONTH, 1);
		// %tF gives yyyy-MM-dd, the same form the date dialog writes.
		phone.type("lead_one_timepick", String.format("%tF", tomorrow));
		phone.click("titlebar_right_tv");
		assertEquals("宝贝生日设置不正确", phone.lastToast());
		assertEquals(LeadStepOneActivity.class, phone.top().getClass());

		phone.type("lead_one_timepick", "2019-05-01");
		phone.click("titlebar_right_tv");
		assertEquals(LeadStepTwoActivity.class, phone.top().getClass());
		// Leaving after step two does not complete setup, so the next sign-in returns to step one
		// and the cached child still has isInit 0.
		TBApplication.getInstance().finishAll();
		phone.start(LoginChoiceActivity.class);
		signIn("loginc_ll_sina");
		assertEquals(LeadStepOneActivity.class, phone.top().getClass());
		assertEquals(0, ((ChildrenArrayInfo) CacheSetting.instance().getAsObject("ChildrenArrayInfo")).getIsInit());
	}

	/** Signs in with a child born 2018-05-01 and no birthplace, and opens 我的. */
	private void myCenter(String number) throws Exception {
		PreferencesUtils.putBoolean(RuntimeEnvironment.getApplication(), "FirstIn", true);
		phone.signInWithChild(number);
		phone.click("tbmain_bottom_my");
	}

	/** How many times the app has asked for the child info. */
	@Test
	public void profileOpenedOfflineAfterClearingTheCacheAsksOnceMore() throws Exception {
		// The cache is cleared through the confirm dialog and given time to finish before the
		// server stops. Opening the profile must then make exactly two child-info requests: the
		// first, and one retry after it fails.
		myCenter("13900000160");
		phone.click("mcenter_clear");
		phone.click("tips_positive");
		phone.waitMs(1500);
		phone.server.stop();
		// The request counter is static and shared, so the test measures a difference rather than
		// an absolute count.
		int before = Phone.requests("getChildren_info");
		phone.click("mcenter_user_info");
		assertEquals(2, Phone.requests("getChildren_info") - before);
	}

	@Test
	public void savedProfileReloadsMyCenterAndAsksOnceMoreWhenTheServerIsGone() throws Exception {
		myCenter("13900000161");
		phone.click("mcenter_user_info");
		phone.click("byedit_beathcity");
		phone.item("country_lvcountry", 1);
		phone.item("country_lvcountry", 0);
		// 保存：答复到了，我的页随后再取宝贝资料时服务器没了
		phone.view("titlebar_right_tv").performClick();
		Phone.repliesArrive();
		phone.server.stop();
		int before = Phone.requests("getChildren_info");
		phone.settle();
		assertEquals(TbMainActivity.class, phone.top().getClass());
		// Even with both fetches failing, the app returns to the main screen after asking exactly
		// once more.
		assertEquals(2, Phone.requests("getChildren_info") - before);
	}

	@Test
	public void locatedCityWithoutANameIsNotOfferedAndTheListStillPicks() throws Exception {
		// Makes location report a city with no name, so picking the current city should change
		// nothing; finally clears the property so other tests are not affected.
		System.setProperty("location.city", "");
		try {
			myCenter("13900000162");
			phone.click("mcenter_user_info");
			phone.click("byedit_beathcity");
			phone.click("current_city");
			phone.item("country_lvcountry", 1);
			phone.item("country_lvcountry", 0);
			// The two list picks alone fill the birthplace field, which shows both parts separated
			// by a full-width space.
			assertEquals("上海市　上海市", text("byedit_beathcity"));
		} finally {
			System.clearProperty("location.city");
		}
	}
}
