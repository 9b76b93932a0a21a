/*
 * Blurs a bitmap with a box average. One horizontal pass goes from the pixels into a scratch
 * array, and one vertical pass goes back, so each pixel ends up averaging a square of up to
 * (2*radius+1)² neighbours.
 */
package com.lanbevel.utils;

import android.graphics.Bitmap;

/**
 * 图片模糊（盒式模糊，横竖各做一遍）。
 */
public class FastBlurUtils {

	/**
	 * @param sentBitmap 原图
	 * @param radius 模糊半径，小于1时返回null
	 * @param canReuseInBitmap true 直接在原图上模糊；false 在副本上模糊
	 */
	public static Bitmap doBlur(Bitmap sentBitmap, int radius, boolean canReuseInBitmap) {
		if (radius < 1) {
			return null;
		}
		Bitmap bitmap;
		if (canReuseInBitmap && sentBitmap.isMutable()) {
			// Here the caller's own bitmap is changed and returned.
			bitmap = sentBitmap;
		} else {
			// A null config falls back to ARGB_8888, and the copy is mutable so that setPixels can
			// write to it.
			bitmap = sentBitmap.copy(sentBitmap.getConfig() != null ? sentBitmap.getConfig() : Bitmap.Config.ARGB_8888, true);
		}
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		int[] pix = new int[w * h];
		bitmap.getPixels(pix, 0, w, 0, 0, w, h);
		int[] tmp = new int[w * h];
		// 横向
		for (int y = 0; y < h; y++) {
			blurLine(pix, tmp, y * w, 1, w, radius);
		}
		// 纵向
		for (int x = 0; x < w; x++) {
			blurLine(tmp, pix, x, w, h, radius);
		}
		bitmap.setPixels(pix, 0, w, 0, 0, w, h);
		return bitmap;
	}

	/** 对一行（或一列）做均值模糊，start起点，step步长，len长度 */
	private static void blurLine(int[] in, int[] out, int start, int step, int len, int radius) {
		for (int i = 0; i < len; i++) {
			int a = 0, r = 0, g = 0, b = 0, n = 0;
			int from = Math.max(0, i - radius);
			// The window is clipped at the edges; with radius 2, the first pixel averages only
			// indices 0 to 2 (n = 3).
			int to = Math.min(len - 1, i + radius);
			for (int k = from; k <= to; k++) {
				int c = in[start + k * step];
				a += (c >>> 24) & 0xff;
				r += (c >> 16) & 0xff;
				g += (c >> 8) & 0xff;
				b += c & 0xff;
				n++;
			}
			// Each channel is averaged on its own with integer division, which truncates.
			out[start + i * step] = ((a / n) << 24) | ((r / n) << 16) | ((g / n) << 8) | (b / n);
		}
	}
}
