package com.lanbevel.tbandroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;

import com.alibaba.fastjson.JSON;
import com.lanbevel.Phone;
import com.lanbevel.fragment.DreamFragment;
import com.lanbevel.fragment.GrowUpFragment;
import com.lanbevel.fragment.MyCenterFragment;
import com.lanbevel.utils.Md5Utils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class MainScreenJobsTest {

	private Phone phone;

	@Before
	public void setUp() throws Exception {
		phone = new Phone();
	}

	@After
	public void tearDown() {
		phone.close();
	}

	/** One call of the backend replacement, as the app makes it; returns the reply's data. */
	private com.alibaba.fastjson.JSONObject api(String name, String form) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(phone.server.url() + "/api/" + name).openConnection();
		c.setDoOutput(true);
		c.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
		return JSON.parseObject(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8)).getJSONObject("data");
	}

	/** A registered account with a child, signed in through the start and the sign-in screen. */
	private TbMainActivity signInWithChild() throws Exception {
		String at = "access_token=" + api("getAccess_token", "").getString("access_token");
		String ut = "&user_token=" + api("Register", at + "&mobilePhone=13900000007&code=1234&passMD5="
				+ Md5Utils.getMD5String("abc12345")).getString("user_token");
		api("saveChildren_info", at + ut + "&babyName=小明&sex=男&birthday=2018-05-01");
		api("completeInit_Token", at + ut);
		phone.start(SplashActivity.class);
		phone.back();
		phone.click("activity_login_tv_login");
		phone.type("login_edit_pnum", "13900000007");
		phone.type("login_edit_psd", "abc12345");
		phone.click("login_btn_login");
		phone.click("login_btn_login");
		assertEquals(TipsActivity.class, phone.top().getClass());
		phone.back();
		return (TbMainActivity) phone.top();
	}

	private Fragment shown(TbMainActivity main) {
		Fragment out = null;
		for (Fragment f : main.getSupportFragmentManager().getFragments()) {
			if (f.isVisible()) {
				assertNull("one tab at a time", out);
				out = f;
			}
		}
		return out;
	}

	@Test
	public void tabsSwitchAndBackTwiceWithinTwoSecondsLeaves() throws Exception {
		TbMainActivity main = signInWithChild();
		assertTrue(shown(main) instanceof GrowUpFragment);
		phone.click("tbmain_bottom_dream");
		assertTrue(shown(main) instanceof DreamFragment);
		phone.click("tbmain_bottom_my");
		assertTrue(shown(main) instanceof MyCenterFragment);
		phone.click("tbmain_bottom_grow");
		assertTrue(shown(main) instanceof GrowUpFragment);

		phone.newToasts();
		phone.back();
		assertEquals(main, phone.top());
		assertFalse(main.isFinishing());
		assertEquals("再按一次退出程序", phone.newToasts().get(0));
		phone.back();
		assertNull(phone.top());
	}
}
