// Stand-in for XGPush com.tencent.android.tpush.XGPushTextMessage: a received text message (see
// XGPushBaseReceiver for the intent it comes from).
package com.tencent.android.tpush;

public class XGPushTextMessage {

	private final String content;

	XGPushTextMessage(String content) {
		this.content = content;
	}

	/**
	 * XGPush's class also has getTitle and getCustomContent.
	 */
	public String getContent() {
		return content;
	}

	@Override
	public String toString() {
		return "XGPushTextMessage [content=" + content + "]";
	}
}
