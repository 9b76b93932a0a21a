// Stand-in for xUtils 2 RequestCallBack: the callbacks of a request, all called on the main thread.
package com.lidroid.xutils.http.callback;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

public abstract class RequestCallBack<T> {

	private String requestUrl;

	public final String getRequestUrl() {
		return requestUrl;
	}

	public final void setRequestUrl(String requestUrl) {
		this.requestUrl = requestUrl;
	}

	public void onStart() {
	}

	public void onCancelled() {
	}

	public void onLoading(long total, long current, boolean isUploading) {
	}

	public abstract void onSuccess(ResponseInfo<T> responseInfo);

	public abstract void onFailure(HttpException error, String msg);
}
