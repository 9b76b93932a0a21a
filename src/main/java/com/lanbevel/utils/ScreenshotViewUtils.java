/*
 * Captures a view as a bitmap, writes it as a timestamped PNG in the image cache directory and
 * returns the file's absolute path; both capture methods end in save.
 */
package com.lanbevel.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.lanbevel.application.TBApplication;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 控件截图，存为PNG并返回路径（分享用）。
 */
public class ScreenshotViewUtils {

	/** 用控件的绘图缓存截图 */
	@SuppressWarnings("deprecation")
	public static String SaveShotCustomView(View view) {
		view.setDrawingCacheEnabled(true);
		view.buildDrawingCache();
		Bitmap cache = view.getDrawingCache();
		Bitmap bitmap;
		// In the fallback, sizes are held at a minimum of 1 because createBitmap rejects a zero
		// width or height, as for a view not yet laid out.
		if (cache != null) {
			// The cache is copied because destroyDrawingCache below releases the original bitmap.
			bitmap = Bitmap.createBitmap(cache);
		} else {
			// 没有绘图缓存时直接把控件画到新图上
			bitmap = Bitmap.createBitmap(Math.max(view.getWidth(), 1), Math.max(view.getHeight(), 1),
					Bitmap.Config.ARGB_8888);
			view.draw(new Canvas(bitmap));
		}
		view.destroyDrawingCache();
		view.setDrawingCacheEnabled(false);
		return save(bitmap);
	}

	/** 把控件画到新建的图上，出错时返回null */
	public static String SaveShotCustomViewSafe(View view) {
		try {
			int w = view.getWidth();
			int h = view.getHeight();
			// A view that has not been measured has zero size, so null is returned before any
			// bitmap is created.
			if (w <= 0 || h <= 0) {
				return null;
			}
			Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
			view.draw(new Canvas(bitmap));
			return save(bitmap);
		} catch (Exception e) {
			// Any exception, including one rethrown by save, becomes null.
			return null;
		}
	}

	private static String save(Bitmap bitmap) {
		File dir = new File(TBApplication.getInstance().IMG_CACHE_PATH);
		dir.mkdirs();
		File file = new File(dir, "shot_" + System.currentTimeMillis() + ".png");
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.flush();
		} catch (Exception e) {
			// Write failures are rethrown unchecked, and errors while closing are ignored.
			throw new RuntimeException(e);
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (Exception e) {
				}
			}
		}
		return file.getAbsolutePath();
	}
}
