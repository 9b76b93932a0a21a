/*
 * Binds TaskNewPopClazz items as single text rows for the category popup. The layout, the text
 * view id and whether selection also changes the background are set through the constructors.
 * Selection is read from each item's isClick flag on every bind, so a caller changes the flags and
 * then notifies the adapter.
 */
package com.lanbevel.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanbevel.entity.TaskNewPopClazz;
import com.lanbevel.tbandroid.R;

import java.util.List;

/**
 * 分类选择弹窗左侧类别：选中的蓝字白底
 */
public class TaskNewPopClazzAdapter extends BaseAdapter {

	private List<TaskNewPopClazz> data;
	/**
	 * Layout and text view id come from the constructor, so a subclass can reuse this binding with
	 * another row design.
	 */
	private int layout;
	private int textId;
	/** 左侧类别选中时还换成白底 */
	private boolean whiteWhenClicked;

	public TaskNewPopClazzAdapter(List<TaskNewPopClazz> data) {
		this(data, R.layout.item_article_pop_type, R.id.parent_type_bt, true);
	}

	protected TaskNewPopClazzAdapter(List<TaskNewPopClazz> data, int layout, int textId, boolean whiteWhenClicked) {
		this.data = data;
		this.layout = layout;
		this.textId = textId;
		this.whiteWhenClicked = whiteWhenClicked;
	}

	@Override
	public int getCount() {
		return data != null ? data.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
		}
		// The text view is looked up on every bind rather than kept in a holder.
		TextView mBt = (TextView) convertView.findViewById(textId);
		TaskNewPopClazz item = data.get(position);
		// Both branches set a colour, so a recycled view never keeps the previous row's highlight.
		if (item.isClick()) {
			mBt.setTextColor(parent.getContext().getResources().getColorStateList(R.color.tb_dream_blue));
		} else {
			mBt.setTextColor(parent.getContext().getResources().getColorStateList(R.color.tb_task_font));
		}
		// When false, the background is left as the layout defines it.
		if (whiteWhenClicked) {
			mBt.setBackgroundResource(item.isClick() ? R.color.white : R.color.transparent);
		}
		// The text shown comes from getSelect.
		mBt.setText(item.getSelect());
		return convertView;
	}
}
