/*
 * Builds a title-less tips dialog from the dialog_custom_tips layout. Builder only stores values.
 * create() inflates the layout, fills the title, message and optional detail, and wires up to
 * three buttons. A button is set up only when its text was given.
 */
package com.lanbevel.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.lanbevel.tbandroid.R;

/**
 * 提示对话框：由 Builder 设置标题、信息、详情和按钮后 create()
 */
public class CustomTipsDialog extends Dialog {

	public CustomTipsDialog(Context context) {
		super(context);
	}

	public static class Builder {
		private Context context;
		private String title;
		private String message;
		private String detial;
		private String positiveText, negativeText, neutralText;
		private DialogInterface.OnClickListener positiveListener, negativeListener, neutralListener;
		/**
		 * By default back cancels the dialog.
		 */
		private boolean cancelable = true;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		public Builder setMessage(String message) {
			this.message = message;
			return this;
		}

		/** 详情（如更新日志），不设置则不显示 */
		public Builder setDetial(String detial) {
			this.detial = detial;
			return this;
		}

		public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
			this.positiveText = text;
			this.positiveListener = listener;
			return this;
		}

		public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
			this.negativeText = text;
			this.negativeListener = listener;
			return this;
		}

		public Builder setNeutralButton(String text, DialogInterface.OnClickListener listener) {
			this.neutralText = text;
			this.neutralListener = listener;
			return this;
		}

		public Builder setCancelable(boolean cancelable) {
			this.cancelable = cancelable;
			return this;
		}

		/**
		 * Each call builds a new dialog from the stored values, so one Builder can create several.
		 */
		public CustomTipsDialog create() {
			final CustomTipsDialog dialog = new CustomTipsDialog(context);
			// Must come before setContentView, because requesting a window feature after the
			// content is set throws.
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.dialog_custom_tips);
			dialog.setCancelable(cancelable);
			((TextView) dialog.findViewById(R.id.tips_title)).setText(title);
			((TextView) dialog.findViewById(R.id.tips_message)).setText(message);
			// A null or empty detail leaves the detail view as the layout has it.
			if (!TextUtils.isEmpty(detial)) {
				TextView detail = (TextView) dialog.findViewById(R.id.tips_detail);
				detail.setText(detial);
				detail.setVisibility(View.VISIBLE);
			}
			bindButton(dialog, R.id.tips_positive, positiveText, positiveListener, DialogInterface.BUTTON_POSITIVE);
			bindButton(dialog, R.id.tips_negative, negativeText, negativeListener, DialogInterface.BUTTON_NEGATIVE);
			bindButton(dialog, R.id.tips_neutral, neutralText, neutralListener, DialogInterface.BUTTON_NEUTRAL);
			return dialog;
		}

		/**
		 * A null text leaves that button as the layout has it. A listener replaces the default
		 * dismiss, so it must dismiss the dialog itself if the dialog should close. which is the
		 * DialogInterface button constant the listener receives.
		 */
		private void bindButton(final CustomTipsDialog dialog, int id, String text,
				final DialogInterface.OnClickListener listener, final int which) {
			if (text == null) {
				return;
			}
			TextView button = (TextView) dialog.findViewById(id);
			button.setText(text);
			button.setVisibility(View.VISIBLE);
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listener != null) {
						listener.onClick(dialog, which);
					} else {
						dialog.dismiss();
					}
				}
			});
		}
	}
}
