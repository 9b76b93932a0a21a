/*
 * Lists one day's task records, each with a category label and colour, the task name, and either a
 * score or a finish reward. Views are recycled through a RecordHolder kept in the view tag.
 */
package com.lanbevel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lanbevel.entity.TodayTasksEntity;
import com.lanbevel.tbandroid.R;

import java.util.List;

/**
 * 某天的任务记录：考核完成的显示得分，终结的任务显示完结奖励
 */
public class RecordAdapter extends BaseAdapter {

	private Context mContext;
	private List<TodayTasksEntity> data;

	public RecordAdapter(Context mContext, List<TodayTasksEntity> data) {
		this.mContext = mContext;
		this.data = data;
	}

	@Override
	public int getCount() {
		return data != null ? data.size() : 0;
	}

	@Override
	public TodayTasksEntity getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		RecordHolder holder;
		if (view == null) {
			// Inflates with mContext rather than the parent's context. The parent is still passed
			// as root, so layout params apply without attaching.
			view = LayoutInflater.from(mContext).inflate(R.layout.record_task_item, parent, false);
			holder = new RecordHolder(view);
			view.setTag(holder);
		} else {
			holder = (RecordHolder) view.getTag();
		}
		TodayTasksEntity entity = data.get(position);
		// 大类：1好习惯 2懂生活 3学本事
		switch (entity.getSuperCategoryId()) {
			case 1:
				holder.clazz.setText("好习惯");
				holder.clazz.setBackgroundResource(R.color.tb_goodhabits_color);
				break;
			case 2:
				holder.clazz.setText("懂生活");
				holder.clazz.setBackgroundResource(R.color.tb_knowlife_color);
				break;
			// Any super category id other than 1 or 2, including 0 or unknown values, falls into
			// this third label and colour.
			default:
				holder.clazz.setText("学本事");
				holder.clazz.setBackgroundResource(R.color.tb_learnskill_color);
				break;
		}
		holder.name.setText(entity.getTaskName());
		// todayType 2 shows the finish-reward text with getOverReward appended; any other value
		// shows the total score with a points suffix, so a score of 85 shows as "85分".
		if (entity.getTodayType() == 2) {
			holder.point.setText("完结奖励" + entity.getOverReward());
		} else {
			holder.point.setText(entity.getTotalScore() + "分");
		}
		return view;
	}

	class RecordHolder {
		@ViewInject(R.id.record_item_clazz)
		private TextView clazz;
		@ViewInject(R.id.record_item_name)
		private TextView name;
		@ViewInject(R.id.record_item_point)
		private TextView point;

		public RecordHolder(View v) {
			ViewUtils.inject(this, v);
		}
	}
}
