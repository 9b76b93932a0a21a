/*
 * EditText subclass with no behaviour of its own; both constructors forward straight to EditText.
 */
package com.lanbevel.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 任务编辑输入框
 */
public class TaskEditTest extends EditText {

	public TaskEditTest(Context context) {
		super(context);
	}

	public TaskEditTest(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
