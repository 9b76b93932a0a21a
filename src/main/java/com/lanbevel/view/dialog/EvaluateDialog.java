/*
 * Creates a title-less dialog with a text field. OK closes it and passes the trimmed text to the
 * listener; cancel only closes it.
 */
package com.lanbevel.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.EditText;

import com.lanbevel.recall.EditObtainListener;
import com.lanbevel.tbandroid.R;

/**
 * 任务评价对话框：输入评价，点“确定”把文字交给 EditObtainListener.getText
 */
public class EvaluateDialog extends Dialog {

	public EvaluateDialog(Context context) {
		super(context);
	}

	/**
	 * The listener is used without a null check and must not be null.
	 */
	public static EvaluateDialog create(Context context, final EditObtainListener listener) {
		final EvaluateDialog dialog = new EvaluateDialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_evaluate);
		final EditText edit = (EditText) dialog.findViewById(R.id.evaluate_edit);
		dialog.findViewById(R.id.evaluate_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// Trimming turns blank input into an empty string; the dialog is already dismissed
				// when the listener runs.
				listener.getText(edit.getText().toString().trim());
			}
		});
		dialog.findViewById(R.id.evaluate_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		return dialog;
	}
}
