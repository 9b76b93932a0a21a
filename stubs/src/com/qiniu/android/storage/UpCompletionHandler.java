// Stand-in for Qiniu 7.0.9 UpCompletionHandler: the end of an upload, called on the main thread.
package com.qiniu.android.storage;

import com.qiniu.android.http.ResponseInfo;

import org.json.JSONObject;

public interface UpCompletionHandler {
	void complete(String key, ResponseInfo info, JSONObject response);
}
