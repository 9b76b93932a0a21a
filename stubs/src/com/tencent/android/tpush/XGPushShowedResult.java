// Stand-in for XGPush com.tencent.android.tpush.XGPushShowedResult: a notification that was shown
// (see XGPushBaseReceiver); the app only prints it.
package com.tencent.android.tpush;

public class XGPushShowedResult {

	private final String content;

	XGPushShowedResult(String content) {
		this.content = content;
	}

	/**
	 * XGPush's class also has getters such as getContent.
	 */
	@Override
	public String toString() {
		return "XGPushShowedResult [content=" + content + "]";
	}
}
