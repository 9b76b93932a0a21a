/*
 * Converts bitmaps to JPEG bytes, recompresses them down to a size limit and scales them with a
 * Matrix.
 */
package com.lanbevel.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

/**
 * 图片转字节、压缩与缩放。
 */
public class PictureUtil {

	/** 图片转JPEG字节，用于上传 */
	public static byte[] bitmapToStringArray(Bitmap bitmap) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		return baos.toByteArray();
	}

	/** 质量压缩，直到不超过100kb */
	public static Bitmap compressImage(Bitmap image) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		int options = 100;
		image.compress(Bitmap.CompressFormat.JPEG, options, baos);
		// Quality drops by 10 from 100, down to 10 at most. Because of the integer division, any
		// size under 101 KB (103424 bytes) passes, and at quality 10 the loop stops even if the
		// result is still larger.
		while (baos.toByteArray().length / 1024 > 100 && options > 10) {
			baos.reset();
			options -= 10;
			image.compress(Bitmap.CompressFormat.JPEG, options, baos);
		}
		ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());
		Bitmap bitmap = BitmapFactory.decodeStream(isBm, null, null);
		// If the compressed bytes fail to decode, the original bitmap is returned unchanged.
		return bitmap == null ? image : bitmap;
	}

	/** 缩放到指定宽高 */
	public static Bitmap zoomImage(Bitmap bgimage, double newWidth, double newHeight) {
		float width = bgimage.getWidth();
		float height = bgimage.getHeight();
		Matrix matrix = new Matrix();
		float scaleWidth = ((float) newWidth) / width;
		float scaleHeight = ((float) newHeight) / height;
		// Scale factors are new size over old size; for example, 200x100 to 100x100 gives 0.5
		// horizontally and 1.0 vertically.
		matrix.postScale(scaleWidth, scaleHeight);
		return Bitmap.createBitmap(bgimage, 0, 0, (int) width, (int) height, matrix, true);
	}
}
