// Stand-in for Qiniu 7.0.9 UploadOptions: the progress and cancellation handlers of an upload
// (params, mimeType and checkCrc are kept but not used by the stand-in server).
package com.qiniu.android.storage;

import java.util.Map;

public final class UploadOptions {

	final Map<String, String> params;
	final String mimeType;
	final boolean checkCrc;
	final UpProgressHandler progressHandler;
	final UpCancellationSignal cancellationSignal;

	public UploadOptions(Map<String, String> params, String mimeType, boolean checkCrc,
			UpProgressHandler progressHandler, UpCancellationSignal cancellationSignal) {
		this.params = params;
		this.mimeType = mimeType;
		this.checkCrc = checkCrc;
		// Null handlers stay null in this stub, whereas Qiniu substitutes defaults.
		this.progressHandler = progressHandler;
		this.cancellationSignal = cancellationSignal;
	}
}
