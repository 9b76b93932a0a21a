// Stand-in for Qiniu 7.0.9 ResponseInfo: the outcome of an upload.
package com.qiniu.android.http;

public final class ResponseInfo {

	public static final int Cancelled = -2;
	/**
	 * Qiniu defines further negative codes, for example for a host that cannot be reached.
	 */
	public static final int NetworkError = -1;

	public final int statusCode;
	/** null on success. */
	public final String error;

	public ResponseInfo(int statusCode, String error) {
		this.statusCode = statusCode;
		this.error = error;
	}

	public boolean isOK() {
		return statusCode == 200 && error == null;
	}

	public boolean isCancelled() {
		return statusCode == Cancelled;
	}

	@Override
	public String toString() {
		return "{ResponseInfo statusCode:" + statusCode + ", error:" + error + "}";
	}
}
