// Stand-in for xUtils 2 BitmapUtils: display() loads an image from an http(s) URL or a local file path on a
// worker thread, decodes it with BitmapFactory and hands it over on the main thread.
package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.util.LogUtils;

import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URL;

public class BitmapUtils {

	private final Handler main = new Handler(Looper.getMainLooper());

	public BitmapUtils(Context context) {
	}

	/** Without a callback an ImageView gets the bitmap set. */
	public <T extends View> void display(final T container, final String uri, final BitmapLoadCallBack<T> callBack) {
		// Each call starts its own thread with no memory or disk cache and no scaling to the view,
		// unlike xUtils, which caches bitmaps and scales them down.
		Thread thread = new Thread(() -> {
			Bitmap bitmap = null;
			try (InputStream in = uri.startsWith("http://") || uri.startsWith("https://")
					? new URL(uri).openStream() : new FileInputStream(uri)) {
				bitmap = BitmapFactory.decodeStream(in);
			} catch (Exception e) {
				LogUtils.e("图片加载失败:" + uri, e);
			}
			final Bitmap result = bitmap;
			main.post(() -> {
				if (callBack == null) {
					if (result != null && container instanceof ImageView) {
						((ImageView) container).setImageBitmap(result);
					}
				} else if (result != null) {
					callBack.onLoadCompleted(container, uri, result, new BitmapDisplayConfig(), BitmapLoadFrom.URI);
				} else {
					callBack.onLoadFailed(container, uri, null);
				}
			});
		}, "BitmapUtils");
		thread.setDaemon(true);
		thread.start();
	}
}
