/*
 * Draws the normal image first. When tag text is set, it then draws a filled rectangle in the
 * top-left corner with the text on it in white. The two setters only store their value and request
 * a redraw.
 */
package com.lanbevel.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 左上角带文字标签的图片（梦想广场的分类标签）
 */
public class SimpleTagImageView extends ImageView {

	private String tagText;
	private int tagBackgroundColor = 0xAF27CDC0;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public SimpleTagImageView(Context context) {
		super(context);
	}

	public SimpleTagImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setTagBackgroundColor(int color) {
		this.tagBackgroundColor = color;
		invalidate();
	}

	public void setTagText(String text) {
		this.tagText = text;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (TextUtils.isEmpty(tagText)) {
			return;
		}
		float density = getResources().getDisplayMetrics().density;
		float pad = 6 * density;
		paint.setTextSize(12 * density);
		Paint.FontMetrics fm = paint.getFontMetrics();
		float textH = fm.descent - fm.ascent;
		paint.setColor(tagBackgroundColor);
		// The box is the text width plus 6 dp on each side, and the text height plus 6 dp; at
		// density 2, a text 40 px wide gives a box 64 px wide.
		canvas.drawRect(0, 0, paint.measureText(tagText) + pad * 2, textH + pad, paint);
		paint.setColor(0xFFFFFFFF);
		// ascent is negative, so the text's top sits pad/2 below the top edge of the box.
		canvas.drawText(tagText, pad, pad / 2 - fm.ascent, paint);
	}
}
