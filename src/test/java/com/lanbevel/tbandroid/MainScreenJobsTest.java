package com.lanbevel.tbandroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;

import com.lanbevel.Phone;
import com.lanbevel.fragment.DreamFragment;
import com.lanbevel.fragment.GrowUpFragment;
import com.lanbevel.fragment.MyCenterFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;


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
		TbMainActivity main = phone.signInWithChild("13900000007");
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

	@Test
	public void childInfoThatFailsIsAskedAgainOnce() throws Exception {
		phone.signInWithChild("13900000008");
		phone.back();
		phone.back();
		int before = childInfoRequests();
		phone.server.stop();
		phone.start(SplashActivity.class);
		assertNotNull(phone.running(TbMainActivity.class));
		assertEquals(2, childInfoRequests() - before);
	}

	/** The getChildren_info requests the app logged. */
	private static int childInfoRequests() {
		int n = 0;
		for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
			if (item.msg.startsWith("访问url:") && item.msg.contains("/api/getChildren_info")) {
				n++;
			}
		}
		return n;
	}
}
