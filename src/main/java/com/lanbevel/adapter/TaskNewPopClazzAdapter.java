package com.lanbevel.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lanbevel.entity.TaskNewPopClazz;
import com.lanbevel.tbandroid.R;

import java.util.List;

/**
 * 分类选择弹窗左侧类别：选中的蓝字白底
 */
public class TaskNewPopClazzAdapter extends BaseAdapter {

	private List<TaskNewPopClazz> data;

	public TaskNewPopClazzAdapter(List<TaskNewPopClazz> data) {
		this.data = data;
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
		ClazzHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_article_pop_type, parent, false);
			holder = new ClazzHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ClazzHolder) convertView.getTag();
		}
		TaskNewPopClazz item = data.get(position);
		if (item.isClick()) {
			holder.mBt.setTextColor(parent.getContext().getResources().getColorStateList(R.color.tb_dream_blue));
			holder.mBt.setBackgroundResource(R.color.white);
		} else {
			holder.mBt.setTextColor(parent.getContext().getResources().getColorStateList(R.color.tb_task_font));
			holder.mBt.setBackgroundResource(R.color.transparent);
		}
		holder.mBt.setText(item.getSelect());
		return convertView;
	}

	class ClazzHolder {
		@ViewInject(R.id.parent_type_bt)
		private TextView mBt;

		public ClazzHolder(View v) {
			ViewUtils.inject(this, v);
		}
	}
}
