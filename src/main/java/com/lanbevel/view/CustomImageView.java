/*
 * Draws a circle whose diameter is the view's shorter side. It is filled with a bitmap scaled and
 * centred to cover it, or with light grey when there is no usable bitmap. super.onDraw is never
 * called, so the ImageView's own drawing is replaced.
 */
package com.lanbevel.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆形头像：把图片居中裁成圆形显示，无图时显示灰色圆
 */
public class CustomImageView extends ImageView {

	private Bitmap picBitmap;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public CustomImageView(Context context) {
		super(context);
	}

	public CustomImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setPicBitmap(Bitmap bitmap) {
		this.picBitmap = bitmap;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Bitmap bitmap = picBitmap;
		Drawable drawable = getDrawable();
		// A bitmap set through setPicBitmap wins; otherwise the drawable's bitmap is used, and a
		// drawable that is not a BitmapDrawable gives the grey circle.
		if (bitmap == null && drawable instanceof BitmapDrawable) {
			bitmap = ((BitmapDrawable) drawable).getBitmap();
		}
		float size = Math.min(getWidth(), getHeight());
		float cx = getWidth() / 2f, cy = getHeight() / 2f;
		if (bitmap == null || bitmap.getWidth() == 0 || bitmap.getHeight() == 0) {
			paint.setShader(null);
			paint.setColor(0xFFDDDDDD);
		} else {
			// 居中裁剪：短边缩放到直径
			float scale = size / Math.min(bitmap.getWidth(), bitmap.getHeight());
			Matrix matrix = new Matrix();
			matrix.setScale(scale, scale);
			matrix.postTranslate(cx - bitmap.getWidth() * scale / 2f, cy - bitmap.getHeight() * scale / 2f);
			BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
			shader.setLocalMatrix(matrix);
			paint.setShader(shader);
		}
		canvas.drawCircle(cx, cy, size / 2f, paint);
	}
}
