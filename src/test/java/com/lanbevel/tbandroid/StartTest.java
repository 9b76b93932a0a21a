/*
 * Checks where the splash screen leads. On a first run it goes to the guide pages and then to the
 * sign-in choice. With the stored tokens of a set-up account it goes straight to the main screen.
 * The second test builds that account through direct server calls and stores its tokens in
 * preferences before starting the splash a second time.
 */
package com.lanbevel.tbandroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.support.v4.view.ViewPager;

import com.lanbevel.Phone;
import com.lanbevel.setting.TBConstants;
import com.lanbevel.utils.PreferencesUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	private Phone phone;

	@Before
	public void setUp() throws Exception {
		phone = new Phone();
	}

	@After
	public void tearDown() {
		phone.close();
	}

	@Test
	public void firstRunShowsGuideAboveSignIn() {
		phone.start(SplashActivity.class);
		assertEquals(MyGuideActivity.class, phone.top().getClass());
		// On the first guide page the button does not leave the guide.
		phone.click("guid_btn");
		assertEquals(MyGuideActivity.class, phone.top().getClass());
		((ViewPager) phone.view("guid_vp")).setCurrentItem(2);
		// On page index 2 the same button leaves the guide for the sign-in choice.
		phone.click("guid_btn");
		assertEquals(LoginChoiceActivity.class, phone.top().getClass());
	}

	@Test
	public void storedUserTokenGoesToMainScreen() throws Exception {
		// FirstIn set to false skips the guide. With no tokens stored yet, the splash goes to the
		// sign-in choice.
		PreferencesUtils.putBoolean(RuntimeEnvironment.getApplication(), "FirstIn", false);
		phone.start(SplashActivity.class);
		assertEquals(LoginChoiceActivity.class, phone.top().getClass());
		// The access token comes first; every later call carries it.
		String access = phone.api("getAccess_token", "").getString("access_token"), at = "access_token=" + access;
		// Registers the account; its user_token is what the app stores.
		String token = phone.api("Register", at + "&mobilePhone=13900000009&code=1234&passMD5=0").getString("user_token");
		// A child and a completed init make a full account that the splash sends to the main
		// screen.
		phone.api("saveChildren_info", at + "&user_token=" + token + "&babyName=小明&sex=男&birthday=2018-05-01");
		phone.api("completeInit_Token", at + "&user_token=" + token);
		// Stored under the app's own preference keys, as a signed-in app would have left them.
		PreferencesUtils.putString(RuntimeEnvironment.getApplication(), TBConstants.instance().ACCESSTOKEN, access);
		PreferencesUtils.putString(RuntimeEnvironment.getApplication(), TBConstants.instance().USERTOKEN, token);
		phone.start(SplashActivity.class);
		assertNotNull(phone.running(TbMainActivity.class));
		assertNull(phone.running(LoginChoiceActivity.class));
	}
}
