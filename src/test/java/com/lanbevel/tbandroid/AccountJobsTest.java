/*
 * Drives the phone sign-in, registration and password-reset screens through the Phone helper and
 * checks the toasts, the requested URLs and the screen each flow ends on. Each test begins on the
 * phone sign-in screen with earlier toasts drained. When a test needs an account ready before the
 * UI runs, it creates one straight on the server: register and post get a fresh access token
 * through call, then send a form-encoded POST. signIn hides the extra tap that the first sign-in
 * attempt needs while the device id is fetched.
 */
package com.lanbevel.tbandroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lanbevel.Phone;
import com.lanbevel.utils.Md5Utils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/** Jobs 2-4 of issue 10: phone sign-in, registration, password reset, from the sign-in choice. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

	private Phone phone;

	@Before
	public void setUp() throws Exception {
		// Every test gets its own Phone; tearDown closes it so one test's screens and server
		// cannot leak into the next.
		phone = new Phone();
		phone.start(LoginChoiceActivity.class);
		// Moves from the sign-in choice to the phone-number form, where every test starts.
		phone.click("activity_login_tv_login");
		// Drains the toasts raised during startup, so each later newToasts call sees only what the
		// test itself caused.
		phone.newToasts();
	}

	@After
	public void tearDown() {
		phone.close();
	}

	@Test
	public void signInWithPhoneAndPassword() throws Exception {
		String token = register("13900000001", "abc12345");
		// Saving a child and completing init on the server makes the correct sign-in below reach
		// the main screen instead of the child-profile steps that registerThenSignIn ends on.
		post("saveChildren_info", "user_token=" + token + "&babyName=豆豆&sex=男&birthday=2018-05-01");
		post("completeInit_Token", "user_token=" + token);
		phone.click("login_btn_login");
		assertEquals(Arrays.asList("账号为空"), phone.newToasts());
		signIn("13900000001", "wrong123");
		// The first login tap only fetches the device id and asks for another tap; signIn makes
		// that second tap, which gets the wrong-password refusal.
		assertEquals(Arrays.asList("获取设备ID中", "请再次点击登录", "密码错误"), phone.newToasts());
		signIn("13900000001", "abc12345");
		assertNotNull(phone.running(TbMainActivity.class));
	}

	@Test
	public void registerThenSignIn() {
		phone.click("login_btn_register");
		phone.type("register_edt_pnum", "13900000002");
		phone.click("register_btn_vcode");
		assertEquals(Arrays.asList("验证码已经发送"), phone.newToasts());
		phone.waitMs(3000);
		// Three seconds after a code is sent, the button shows a countdown label and stays
		// unclickable until it runs out.
		assertEquals("重新发送（56）", ((TextView) phone.view("register_btn_vcode")).getText().toString());
		assertFalse(phone.view("register_btn_vcode").isClickable());
		phone.type("register_edt_vcode", "1234");
		phone.type("register_edt_password", "abc12345");
		phone.click("register_btn_register");
		// The first tap raises the device-id toasts, as in the refused-input test, so only the
		// second tap actually registers.
		phone.click("register_btn_register");
		assertTrue(phone.newToasts().contains("注册成功"));
		assertTrue(Phone.urls().toString().contains("/api/Register"));
		// The MD5 of the typed password must not appear in any URL the app requested.
		assertFalse(Phone.urls().toString().contains(Md5Utils.getMD5String("abc12345")));
		signIn("13900000002", "abc12345");
		assertEquals(LeadStepOneActivity.class, phone.top().getClass());
	}

	@Test
	public void resetPasswordSignsInWithTheNewOne() throws Exception {
		register("13900000003", "abc12345");
		phone.click("login_to_pasForget");
		phone.type("psdforget_edt_phnum", "13900000003");
		phone.click("psdforget_btn_vcode");
		phone.type("psdforget_edt_vcode", "5678");
		phone.type("psdforget_edt_newpsd", "newpass99");
		phone.click("psdforget_btn");
		phone.click("psdforget_btn");
		assertTrue(phone.newToasts().contains("重置密码成功"));
		assertTrue(Phone.urls().toString().contains("/api/Password_Refound"));
		assertFalse(Phone.urls().toString().contains(Md5Utils.getMD5String("newpass99")));
		// After the reset the old password is refused and the new one leads to the child-profile
		// step.
		signIn("13900000003", "abc12345");
		assertEquals("密码错误", phone.lastToast());
		signIn("13900000003", "newpass99");
		assertEquals(LeadStepOneActivity.class, phone.top().getClass());
	}

	@Test
	public void badInputAndKnownOrUnknownPhonesAreRefused() throws Exception {
		register("13900000004", "abc12345");
		phone.click("login_btn_register");
		// Each tap below trips one check in turn: empty number, number of the wrong form, code too
		// short, password too short, password with a space, and finally an already registered
		// number. Together they give the eight toasts listed in the assertion.
		phone.click("register_btn_vcode");
		phone.type("register_edt_pnum", "2390000000");
		phone.click("register_btn_vcode");
		phone.type("register_edt_pnum", "13900000004");
		phone.type("register_edt_vcode", "12");
		phone.click("register_btn_register");
		phone.type("register_edt_vcode", "1234");
		phone.type("register_edt_password", "abc");
		phone.click("register_btn_register");
		phone.type("register_edt_password", "abc 12345");
		phone.click("register_btn_register");
		phone.type("register_edt_password", "abc12345");
		phone.click("register_btn_register");
		phone.click("register_btn_register");
		assertEquals(Arrays.asList("请输入手机号码", "手机号码格式不正确", "验证码格式不正确", "密码长度应为6-16位",
				"密码不能包含空格", "获取设备ID中", "请再次点击登录", "该手机号已注册"), phone.newToasts());
		assertEquals(RegisterActivity.class, phone.top().getClass());
		phone.back();
		phone.click("login_to_pasForget");
		phone.type("psdforget_edt_phnum", "13900000005");
		phone.type("psdforget_edt_vcode", "5678");
		phone.type("psdforget_edt_newpsd", "newpass99");
		phone.click("psdforget_btn");
		assertEquals("该手机号未注册", phone.lastToast());
	}

	@Test
	public void reopenedPasswordResetGetsOneCodeNotice() {
		phone.click("login_to_pasForget");
		// Opening the reset screen twice must not leave two listeners behind: the code request
		// after reopening gives exactly one "sent" toast.
		phone.back();
		phone.click("login_to_pasForget");
		phone.type("psdforget_edt_phnum", "13900000006");
		phone.click("psdforget_btn_vcode");
		assertEquals(Arrays.asList("验证码已经发送"), phone.newToasts());
	}

	@Test
	public void platformSignInWithoutStoredUserIdAsksForTheUserAgain() {
		// Leaves the phone form and returns to the sign-in choice that holds the platform buttons.
		phone.back();
		// The first platform tap has a blank stored user id. Once the property is cleared, the
		// second tap must sign in and reach the child-profile step.
		System.setProperty("sharesdk.Wechat.userId", "");
		phone.click("loginc_ll_wechart");
		phone.waitMs(1500);
		System.clearProperty("sharesdk.Wechat.userId");
		phone.click("loginc_ll_wechart");
		phone.waitMs(1500);
		assertEquals(LeadStepOneActivity.class, phone.top().getClass());
	}

	/**
	 * Taps login a second time only when the last toast asks for it, so callers need not know
	 * whether the device id was already fetched.
	 */
	private void signIn(String number, String password) {
		phone.type("login_edit_pnum", number);
		phone.type("login_edit_psd", password);
		phone.click("login_btn_login");
		if ("请再次点击登录".equals(phone.lastToast())) {
			phone.click("login_btn_login");
		}
	}

	/** Registers an account straight on the server; returns its user_token. */
	private String register(String number, String password) throws Exception {
		// Uses the same verification code the UI tests type and sends the password as MD5. A reply
		// without data, or without a user_token in it, makes this throw or return null.
		return JSON.parseObject(post("Register", "mobilePhone=" + number + "&passMD5=" + Md5Utils.getMD5String(password)
				+ "&code=1234")).getJSONObject("data").getString("user_token");
	}

	private String post(String api, String form) throws Exception {
		// Each post fetches a new access token first, so every server call costs two requests.
		String token = JSON.parseObject(call("getAccess_token", "")).getJSONObject("data").getString("access_token");
		return call(api, form + "&access_token=" + token);
	}

	private String call(String api, String form) throws Exception {
		// Writes the form as the UTF-8 request body without encoding it. A non-2xx reply makes
		// getInputStream throw, so a failing call fails the test.
		HttpURLConnection c = (HttpURLConnection) new URL(phone.server.url() + "/api/" + api).openConnection();
		c.setDoOutput(true);
		c.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
		return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
	}
}
