/*
 * Reuses TaskNewPopClazzAdapter with the child row layout and text id, passing false so a selected
 * child changes only its text colour, not its background.
 */
package com.lanbevel.adapter;

import com.lanbevel.entity.TaskNewPopClazz;
import com.lanbevel.tbandroid.R;

import java.util.List;

/**
 * 分类选择弹窗右侧子项：选中的蓝字
 */
public class TaskNewPopChildAdapter extends TaskNewPopClazzAdapter {

	public TaskNewPopChildAdapter(List<TaskNewPopClazz> data) {
		super(data, R.layout.item_article_pop_type_child, R.id.child_type_bt, false);
	}
}
