// Stand-in for xUtils 2 HttpHandler: runs one request on a worker thread, calls back on the main thread, can be cancelled.
package com.lidroid.xutils.http;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.callback.RequestCallBack;

public class HttpHandler<T> {

	/** The request itself, run on the worker thread. */
	public interface Work<T> {
		ResponseInfo<T> run(HttpHandler<T> handler) throws Exception;
	}

	private final Handler main = new Handler(Looper.getMainLooper());
	private final RequestCallBack<T> callBack;
	private boolean cancelled;
	private boolean finished;

	public HttpHandler(RequestCallBack<T> callBack) {
		this.callBack = callBack;
	}

	public void start(final Work<T> work) {
		main.post(() -> {
			if (!isCancelled()) {
				callBack.onStart();
			}
		});
		// Each request gets a new thread, whereas xUtils runs requests on a small shared thread
		// pool, so here any number can run at once.
		Thread thread = new Thread(() -> {
			try {
				ResponseInfo<T> info = work.run(this);
				finish(() -> callBack.onSuccess(info));
			} catch (Exception e) {
				HttpException error = e instanceof HttpException ? (HttpException) e : new HttpException(e);
				finish(() -> callBack.onFailure(error, error.getMessage()));
			}
		}, "HttpHandler");
		thread.setDaemon(true);
		thread.start();
	}

	/** Called from the worker thread while a body is transferred. */
	public void loading(final long total, final long current) {
		main.post(() -> {
			if (!isCancelled()) {
				callBack.onLoading(total, current, false);
			}
		});
	}

	private synchronized void finish(Runnable result) {
		if (!cancelled) {
			finished = true;
			main.post(result);
		}
	}

	public synchronized boolean isCancelled() {
		return cancelled;
	}

	/** Drops the outstanding callbacks; onCancelled follows when the request had not finished yet. */
	public void cancel() {
		cancel(true);
	}

	/** As cancel(); the worker stops at its next read. Answers whether this call cancelled it. */
	public synchronized boolean cancel(boolean mayInterruptIfRunning) {
		if (cancelled) {
			return false;
		}
		cancelled = true;
		if (!finished) {
			main.post(callBack::onCancelled);
		}
		return true;
	}
}
