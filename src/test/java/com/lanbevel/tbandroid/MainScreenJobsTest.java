/*
 * Checks the main screen after sign-in. The bottom tabs each show one fragment, two backs leave
 * the app, and a failed child-info request is asked once more. A reply arriving after the app is
 * closed is taken quietly, and a failed update download stops its service. shown walks the main
 * activity's fragments to find the visible tab.
 */
package com.lanbevel.tbandroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;

import com.lanbevel.Phone;
import com.lanbevel.application.TBApplication;
import com.lanbevel.fragment.DreamFragment;
import com.lanbevel.fragment.GrowUpFragment;
import com.lanbevel.fragment.MyCenterFragment;
import com.lanbevel.service.DownloadService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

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

	/**
	 * Returns the one visible fragment, or null if none is visible. Two visible at once fails the
	 * assertion, since tabs must replace each other.
	 */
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

		// Drains earlier toasts so the back warning is the first one read.
		phone.newToasts();
		// The first back keeps the main screen and only warns.
		phone.back();
		assertEquals(main, phone.top());
		assertFalse(main.isFinishing());
		assertEquals("再按一次退出程序", phone.newToasts().get(0));
		// The second back closes it, leaving no top activity.
		phone.back();
		assertNull(phone.top());
	}

	@Test
	public void childInfoThatFailsIsAskedAgainOnce() throws Exception {
		phone.signInWithChild("13900000008");
		// Two backs leave the app, so the splash below starts it afresh.
		phone.back();
		phone.back();
		// Counted from here, so the sign-in's own requests are left out.
		int before = Phone.requests("getChildren_info");
		phone.server.stop();
		phone.start(SplashActivity.class);
		// The main screen still opens with the server gone.
		assertNotNull(phone.running(TbMainActivity.class));
		// One failed request and one retry.
		assertEquals(2, Phone.requests("getChildren_info") - before);
	}

	/** The getChildren_info requests the app logged. */
	/** 我的 is opened and the app is left (its screens destroyed) before the tab's reply is handled. */
	@Test
	public void myCenterReplyAfterTheAppIsLeftIsTakenQuietly() throws Exception {
		phone.signInWithChild("13900000011");
		phone.view("tbmain_bottom_my").performClick();
		// The replies are let in here, but the main looper only handles them after close.
		Phone.repliesArrive();
		phone.close();
		// Handling the replies now must not throw, which is the whole check.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void failedUpdateDownloadEndsTheService() throws Exception {
		phone.signInWithChild("13900000012");
		// With an installed version of 0, the server's version counts as newer, so an update is
		// offered.
		TBApplication.appV = 0; // 装的是旧版本
		phone.click("tbmain_bottom_my");
		phone.click("mcenter_app_update");
		phone.click("tips_positive");
		// Robolectric records started services without running them, so the intent is taken to
		// build the service by hand.
		Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(DownloadService.class.getName(), start.getComponent().getClassName());
		// Stopped before the service runs, so the download fails.
		phone.server.stop();
		DownloadService service = Robolectric.buildService(DownloadService.class, start).create().startCommand(0, 1).get();
		// The failed download must make the service stop itself.
		assertTrue(phone.waitFor(() -> shadowOf(service).isStoppedBySelf()));
		assertEquals("下载文件失败！", phone.lastToast());
	}
}
