package com.lanbevel.tbandroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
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

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class ChildSetupJobsTest {

	private Phone phone;

	@Before
	public void setUp() throws Exception {
		phone = new Phone();
		PreferencesUtils.putBoolean(RuntimeEnvironment.getApplication(), "FirstIn", false);
	}

	@After
	public void tearDown() {
		phone.close();
	}

	/** Taps a sign-in button and lets the platform answer and the token chain run. */
	private void signIn(String button) {
		phone.click(button);
		phone.waitMs(1500);
	}

	/** A new user: the first tap fetches the device id ("请重新登录授权"), the second signs in. */
	private void newUserSignsIn(String button) {
		phone.start(SplashActivity.class);
		signIn(button);
		assertEquals("请重新登录授权", phone.lastToast());
		signIn(button);
	}

	/** Answers the activity's latest request (gallery, crop) as the other app would. */
	private static void answer(Activity activity, Intent result) {
		Intent request = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		shadowOf(activity).receiveResult(request, Activity.RESULT_OK, result);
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
		LeadStepOneActivity one = (LeadStepOneActivity) phone.top();
		phone.type("lead_one_nickname", "小明");
		phone.click("lead_one_rbgirl");
		phone.click("lead_one_timepick");
		((NumberPicker) phone.view("pop_date_year")).setValue(2020);
		((NumberPicker) phone.view("pop_date_month")).setValue(3);
		((NumberPicker) phone.view("pop_date_day")).setValue(7);
		phone.click("pop_date_ok");
		assertEquals("2020-03-07", text("lead_one_timepick"));
		phone.click("lead_one_pic");
		phone.view("pop_picselect_photo").performClick();
		answer(one, new Intent().setData(Uri.parse("file:///sdcard/DCIM/baby.jpg")));
		answer(one, new Intent().putExtra("data", Bitmap.createBitmap(30, 30, Bitmap.Config.ARGB_8888)));
		phone.click("titlebar_right_tv");
		assertEquals(LeadStepTwoActivity.class, phone.top().getClass());
		phone.click("titlebar_right_tv");
		assertNotNull(phone.running(TbMainActivity.class));

		TBApplication.getInstance().finishAll();
		phone.start(LoginChoiceActivity.class);
		signIn("loginc_ll_wechart");
		assertNotNull(phone.running(TbMainActivity.class));
		assertNull(phone.running(LeadStepOneActivity.class));
		ChildrenArrayInfo child = (ChildrenArrayInfo) CacheSetting.instance().getAsObject("ChildrenArrayInfo");
		assertEquals("小明", child.getBabyName());
		assertEquals("女", child.getSex());
		assertEquals(1, child.getIsInit());
		assertNotEquals(TBConstants.instance().HEADIMGDEFAULT, child.getHeadimgFileId());
		URL img = new URL(TBConstants.IMG7NIUYUN + child.getHeadimgFileId());
		assertEquals(200, ((HttpURLConnection) img.openConnection()).getResponseCode());
	}

	@Test
	public void futureBirthdayRefusedAndUnfinishedSetupReturnsToProfile() {
		newUserSignsIn("loginc_ll_sina");
		phone.type("lead_one_nickname", "小红");
		phone.click("lead_one_rbboy");
		Calendar tomorrow = Calendar.getInstance();
		tomorrow.add(Calendar.DAY_OF_MONTH, 1);
		phone.type("lead_one_timepick", String.format("%tF", tomorrow));
		phone.click("titlebar_right_tv");
		assertEquals("宝贝生日设置不正确", phone.lastToast());
		assertEquals(LeadStepOneActivity.class, phone.top().getClass());

		phone.type("lead_one_timepick", "2019-05-01");
		phone.click("titlebar_right_tv");
		assertEquals(LeadStepTwoActivity.class, phone.top().getClass());
		TBApplication.getInstance().finishAll();
		phone.start(LoginChoiceActivity.class);
		signIn("loginc_ll_sina");
		assertEquals(LeadStepOneActivity.class, phone.top().getClass());
		assertEquals(0, ((ChildrenArrayInfo) CacheSetting.instance().getAsObject("ChildrenArrayInfo")).getIsInit());
	}
}
