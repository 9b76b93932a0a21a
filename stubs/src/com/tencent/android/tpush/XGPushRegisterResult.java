// Stand-in for XGPush com.tencent.android.tpush.XGPushRegisterResult: the device token of a
// registration (see XGPushBaseReceiver).
package com.tencent.android.tpush;

public class XGPushRegisterResult {

	private final String token;

	XGPushRegisterResult(String token) {
		this.token = token;
	}

	/**
	 * XGPush's class also has getters such as getAccount and getDeviceId.
	 */
	public String getToken() {
		return token;
	}

	@Override
	public String toString() {
		return "XGPushRegisterResult [token=" + token + "]";
	}
}
