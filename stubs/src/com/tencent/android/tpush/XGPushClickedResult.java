// Stand-in for XGPush com.tencent.android.tpush.XGPushClickedResult: a notification that was
// opened (action type 0) or cleared (2) (see XGPushBaseReceiver).
package com.tencent.android.tpush;

public class XGPushClickedResult {

	private final String content;
	private final long actionType;
	private final String customContent;

	XGPushClickedResult(String content, long actionType, String customContent) {
		this.content = content;
		this.actionType = actionType;
		this.customContent = customContent;
	}

	/**
	 * XGPush's class also has getters such as getContent and getTitle, which this stub lacks.
	 */
	public long getActionType() {
		return actionType;
	}

	public String getCustomContent() {
		return customContent;
	}

	@Override
	public String toString() {
		return "XGPushClickedResult [content=" + content + ", actionType=" + actionType
				+ ", customContent=" + customContent + "]";
	}
}
