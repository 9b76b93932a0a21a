// Stand-in for SMSSDK cn.smssdk.SMSSDK: sends no SMS. getVerificationCode completes at once:
// every registered handler gets afterEvent(EVENT_GET_VERIFICATION_CODE, RESULT_COMPLETE,
// Boolean.FALSE) on the main thread (posted, not within the call).
package cn.smssdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class SMSSDK {

	public static final int RESULT_COMPLETE = -1;
	public static final int EVENT_GET_SUPPORTED_COUNTRIES = 1;
	public static final int EVENT_GET_VERIFICATION_CODE = 2;
	public static final int EVENT_SUBMIT_VERIFICATION_CODE = 3;

	private static final List<EventHandler> handlers = new ArrayList<EventHandler>();

	public static void initSDK(Context context, String appkey, String appSecret) {
	}

	public static synchronized void registerEventHandler(EventHandler handler) {
		handlers.add(handler);
	}

	public static synchronized void unregisterAllEventHandler() {
		handlers.clear();
	}

	/**
	 * Country and phone are ignored and no failure is ever reported, where SMSSDK checks the
	 * number and sends a code.
	 */
	public static void getVerificationCode(String country, String phone) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				List<EventHandler> current;
				synchronized (SMSSDK.class) {
					current = new ArrayList<EventHandler>(handlers);
				}
				for (EventHandler handler : current) {
					handler.afterEvent(EVENT_GET_VERIFICATION_CODE, RESULT_COMPLETE, Boolean.FALSE);
				}
			}
		});
	}
}
