// Stand-in for Qiniu 7.0.9 UploadManager: put() posts the bytes to the backend replacement,
// TBConstants.SERVER + "/upload?key=..&token=..", on a worker thread; the server answers
// {"key":..,"hash":..}. Progress and completion are called on the main thread.
package com.qiniu.android.storage;

import android.os.Handler;
import android.os.Looper;

import com.lanbevel.setting.TBConstants;
import com.qiniu.android.http.ResponseInfo;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public final class UploadManager {

	private static final int CHUNK = 64 * 1024;

	private final Handler main = new Handler(Looper.getMainLooper());

	/** A null key lets the server name the file; complete() gets the key the server stored. */
	public void put(final byte[] data, final String key, final String token, final UpCompletionHandler completionHandler,
			UploadOptions options) {
		final UploadOptions opt = options != null ? options : new UploadOptions(null, null, false, null, null);
		Thread thread = new Thread(() -> {
			String storedKey = key;
			ResponseInfo info;
			JSONObject response = null;
			try {
				// Qiniu answers null data or an empty token with an invalid-argument result
				// without sending anything, whereas here null data ends as NetworkError and a null
				// token is sent as empty.
				if (cancelled(opt)) {
					throw new InterruptedException();
				}
				// The raw bytes go to TBConstants.SERVER, whereas Qiniu's put sends a multipart
				// form with the token and key as fields and retries on a backup host.
				String url = TBConstants.SERVER + "/upload?token=" + URLEncoder.encode(token == null ? "" : token, "UTF-8")
						+ (key != null ? "&key=" + URLEncoder.encode(key, "UTF-8") : "");
				HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
				try {
					conn.setRequestMethod("POST");
					conn.setDoOutput(true);
					conn.setRequestProperty("Content-Type", "application/octet-stream");
					conn.setFixedLengthStreamingMode(data.length);
					try (OutputStream out = conn.getOutputStream()) {
						for (int off = 0; off < data.length || off == 0; off += CHUNK) {
							if (off > 0 && cancelled(opt)) {
								throw new InterruptedException();
							}
							int n = Math.min(CHUNK, data.length - off);
							out.write(data, off, n);
							progress(opt, key, data.length == 0 ? 1 : (double) (off + n) / data.length);
						}
					}
					int code = conn.getResponseCode();
					InputStream in = code < 400 ? conn.getInputStream() : conn.getErrorStream();
					String body = in == null ? "" : read(in);
					response = body.startsWith("{") ? new JSONObject(body) : null;
					if (code == 200 && response != null) {
						storedKey = response.optString("key", key);
						info = new ResponseInfo(code, null);
					} else {
						info = new ResponseInfo(code, response != null ? response.optString("error", body) : body);
					}
				} finally {
					conn.disconnect();
				}
			} catch (InterruptedException e) {
				info = new ResponseInfo(ResponseInfo.Cancelled, "cancelled by user");
			} catch (Exception e) {
				info = new ResponseInfo(ResponseInfo.NetworkError, String.valueOf(e.getMessage()));
			}
			final String doneKey = storedKey;
			final ResponseInfo doneInfo = info;
			final JSONObject doneResponse = response;
			main.post(() -> completionHandler.complete(doneKey, doneInfo, doneResponse));
		}, "UploadManager");
		thread.setDaemon(true);
		thread.start();
	}

	private static boolean cancelled(UploadOptions opt) {
		return opt.cancellationSignal != null && opt.cancellationSignal.isCancelled();
	}

	private void progress(final UploadOptions opt, final String key, final double percent) {
		if (opt.progressHandler != null) {
			main.post(() -> opt.progressHandler.progress(key, percent));
		}
	}

	private static String read(InputStream in) throws IOException {
		try (InputStream stream = in) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int n;
			while ((n = stream.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			return out.toString("UTF-8");
		}
	}
}
