// Stand-in for Qiniu 7.0.9 UpCancellationSignal: asked before and while uploading whether to stop.
package com.qiniu.android.storage;

public interface UpCancellationSignal {
	boolean isCancelled();
}
