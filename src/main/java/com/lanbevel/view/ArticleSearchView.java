/*
 * Inflates view_article_search into itself and only attaches caller-supplied listeners to the
 * search button, the keyboard action and the cancel button. The search itself is left to the
 * caller, which reads the keyword through getEditText.
 */
package com.lanbevel.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanbevel.tbandroid.R;

/**
 * 文章搜索栏：输入关键词，点“搜索”或键盘回车搜索，点“取消”清空并收起
 */
public class ArticleSearchView extends LinearLayout {

	private EditText edit;
	private View go;
	private View del;

	public ArticleSearchView(Context context) {
		this(context, null);
	}

	public ArticleSearchView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		LayoutInflater.from(context).inflate(R.layout.view_article_search, this, true);
		edit = (EditText) findViewById(R.id.search_view_edit);
		go = findViewById(R.id.search_view_go);
		del = findViewById(R.id.search_view_del);
	}

	public void setEditText(String text) {
		edit.setText(text);
	}

	public String getEditText() {
		// Trimmed, so a keyword made only of spaces comes back as an empty string.
		return edit.getText().toString().trim();
	}

	public void goSearch(View.OnClickListener listener) {
		go.setOnClickListener(listener);
	}

	public void setOnEnter(TextView.OnEditorActionListener listener) {
		edit.setOnEditorActionListener(listener);
	}

	public void doDel(final View.OnClickListener listener) {
		del.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The text is cleared before the caller's listener runs, so that listener already
				// sees an empty keyword; it must not be null, since it is called without a check.
				edit.setText("");
				listener.onClick(v);
			}
		});
	}
}
