// Stand-in for Qiniu 7.0.9 UpProgressHandler: upload progress (0..1), called on the main thread.
package com.qiniu.android.storage;

public interface UpProgressHandler {
	void progress(String key, double percent);
}
