// Stand-in for xUtils 2 HttpUtils: sends requests and downloads files with HttpURLConnection on a worker
// thread, calling back on the main thread; getHttpClient() gives an Apache HttpClient for direct calls.
package com.lidroid.xutils;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.PoolingClientConnectionManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

@SuppressWarnings("deprecation")
public class HttpUtils {

	private HttpClient httpClient;

	public synchronized HttpClient getHttpClient() {
		if (httpClient == null) {
			// send() and download() never use this client, so calls made through it get no worker
			// thread or callbacks, whereas xUtils runs every request through its one shared
			// client.
			httpClient = new DefaultHttpClient(new PoolingClientConnectionManager());
		}
		return httpClient;
	}

	public HttpHandler<String> send(HttpMethod method, String url, RequestCallBack<String> callBack) {
		return send(method, url, null, callBack);
	}

	/**
	 * Query parameters go into the URL; body parameters are sent form-encoded, on GET too as xUtils
	 * does (HttpURLConnection then sends the request as POST).
	 */
	public HttpHandler<String> send(final HttpMethod method, String url, final RequestParams params,
			RequestCallBack<String> callBack) {
		final String charset = params != null ? params.getCharset() : "UTF-8";
		List<NameValuePair> query = params != null ? params.getQueryStringParams() : null;
		if (query != null && !query.isEmpty()) {
			url += (url.contains("?") ? "&" : "?") + URLEncodedUtils.format(query, charset);
		}
		final String requestUrl = url;
		callBack.setRequestUrl(requestUrl);
		HttpHandler<String> handler = new HttpHandler<String>(callBack);
		// Every call goes to the network once, whereas xUtils 2 retries failed requests and can
		// answer GET requests from a short-lived response cache.
		handler.start(h -> {
			HttpURLConnection conn = (HttpURLConnection) new URL(requestUrl).openConnection();
			try {
				conn.setRequestMethod(method.name());
				if (params != null && params.getHeaders() != null) {
					for (NameValuePair header : params.getHeaders()) {
						conn.setRequestProperty(header.getName(), header.getValue());
					}
				}
				List<NameValuePair> body = params != null ? params.getBodyParams() : null;
				if (body != null && !body.isEmpty()) {
					byte[] bytes = URLEncodedUtils.format(body, charset).getBytes(charset);
					conn.setDoOutput(true);
					conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=" + charset);
					conn.setFixedLengthStreamingMode(bytes.length);
					try (OutputStream out = conn.getOutputStream()) {
						out.write(bytes);
					}
				}
				int code = checkStatus(conn);
				ByteArrayOutputStream result = new ByteArrayOutputStream();
				try (InputStream in = conn.getInputStream()) {
					copy(in, result, h, -1);
				}
				return new ResponseInfo<String>(code, result.toString(charset));
			} finally {
				conn.disconnect();
			}
		});
		return handler;
	}

	/** Downloads url into target (overwritten), reporting progress through onLoading. */
	public HttpHandler<File> download(final String url, final String target, RequestCallBack<File> callBack) {
		callBack.setRequestUrl(url);
		HttpHandler<File> handler = new HttpHandler<File>(callBack);
		handler.start(h -> {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			try {
				int code = checkStatus(conn);
				File file = new File(target);
				try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(file)) {
					copy(in, out, h, conn.getContentLengthLong());
				}
				return new ResponseInfo<File>(code, file);
			} finally {
				conn.disconnect();
			}
		});
		return handler;
	}

	private static int checkStatus(HttpURLConnection conn) throws IOException, HttpException {
		int code = conn.getResponseCode();
		if (code >= 300) {
			throw new HttpException(code, conn.getResponseMessage());
		}
		return code;
	}

	/** Copies until the end or a cancel; with total >= 0 reports progress at most once a second and at the end. */
	private static void copy(InputStream in, OutputStream out, HttpHandler<?> handler, long total) throws IOException {
		byte[] buffer = new byte[8192];
		long current = 0;
		long last = 0;
		int n;
		while (!handler.isCancelled() && (n = in.read(buffer)) != -1) {
			out.write(buffer, 0, n);
			current += n;
			long now = System.currentTimeMillis();
			if (total >= 0 && (now - last >= 1000 || current == total)) {
				last = now;
				// Only the response transfer is reported, whereas xUtils also calls onLoading with
				// isUploading true while it sends a request body.
				handler.loading(total, current);
			}
		}
	}
}
