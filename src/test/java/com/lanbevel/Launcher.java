/*
 * Each script line is split into a command and up to two arguments and sent to the matching Phone
 * method; report then prints what changed.
 */
package com.lanbevel;

import com.lanbevel.tbandroid.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * The start: runs the app in Robolectric against the backend replacement and plays a steps file
 * (-Dsteps=FILE): click ID, type ID TEXT, item LISTID N, back, wait MS, shot NAME, pick FILE. After
 * each step it prints the top activity, the new toasts, the requests for other apps and the visible texts.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {

	@Test
	public void run() throws Exception {
		// Without -Dsteps, the bundled example script is played.
		String steps = System.getProperty("steps", "src/test/resources/launcher/example.steps");
		Phone phone = new Phone();
		try {
			phone.start(SplashActivity.class);
			report(phone, "start");
			for (String line : Files.readAllLines(Paths.get(steps), StandardCharsets.UTF_8)) {
				line = line.trim();
				if (line.isEmpty() || line.startsWith("#")) {
					continue;
				}
				// At most three parts, so the text of a type step may contain spaces; "type ID"
				// alone types an empty string.
				String[] p = line.split("\\s+", 3);
				switch (p[0]) {
				case "click": phone.click(p[1]); break;
				case "type": phone.type(p[1], p.length > 2 ? p[2] : ""); break;
				case "item": phone.item(p[1], Integer.parseInt(p[2])); break;
				case "back": phone.back(); break;
				case "wait": phone.waitMs(Long.parseLong(p[1])); break;
				case "shot": System.out.println("screen: " + phone.shot(p[1])); break;
				case "pick": phone.pick(p[1]); break;
				// An unknown command aborts the run, and close still runs in finally.
				default: throw new IllegalArgumentException("unknown step: " + line);
				}
				report(phone, line);
			}
		} finally {
			// Destroys the open activities and stops the server even when a step throws.
			phone.close();
		}
	}

	private static void report(Phone phone, String step) {
		System.out.println("== " + step);
		System.out.println("   activity: " + (phone.top() == null ? "-" : phone.top().getClass().getSimpleName()));
		// Toasts and requests are counted since the previous report, so each block shows only what
		// that step caused.
		System.out.println("   toasts:   " + phone.newToasts());
		System.out.println("   asked:    " + phone.newRequests());
		System.out.println("   texts:    " + phone.texts());
	}
}
