// Stand-in for ShareSDK cn.sharesdk.framework.Platform: a sign-in that always succeeds.
// showUser completes on the main thread through the listener's
// onComplete(platform, ACTION_USER_INFOR, map) with the user of this platform read from the
// system properties "sharesdk.<NAME>.userId", "sharesdk.<NAME>.userName", "sharesdk.<NAME>.userIcon"
// (defaults "<NAME>_user", "<NAME>用户", ""); getDb() then gives that user and isValid() is true.
package cn.sharesdk.framework;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

public class Platform {

	public static final int ACTION_USER_INFOR = 8;

	private final String name;
	private final PlatformDb db = new PlatformDb();
	private boolean valid;
	private PlatformActionListener listener;

	protected Platform(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public PlatformDb getDb() {
		return db;
	}

	public boolean isValid() {
		return valid;
	}

	public void setPlatformActionListener(PlatformActionListener l) {
		listener = l;
	}

	public void SSOSetting(boolean disabled) {
	}

	/**
	 * The account argument is ignored and the signed-in user always comes back, where ShareSDK
	 * reads the named account's profile; onError and onCancel are never called.
	 */
	public void showUser(String account) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				db.userId = System.getProperty("sharesdk." + name + ".userId", name + "_user");
				db.userName = System.getProperty("sharesdk." + name + ".userName", name + "用户");
				db.userIcon = System.getProperty("sharesdk." + name + ".userIcon", "");
				valid = true;
				if (listener != null) {
					HashMap<String, Object> res = new HashMap<String, Object>();
					res.put("userId", db.userId);
					res.put("userName", db.userName);
					res.put("userIcon", db.userIcon);
					listener.onComplete(Platform.this, ACTION_USER_INFOR, res);
				}
			}
		});
	}
}
