/*
 * Flattens three task categories into one list, each a header row followed by that category's
 * tasks. refreshFlag stores the three header positions in flag1, flag2 and flag3. getItemViewType
 * compares a position with them, and getView inflates or recycles the matching row before
 * setHeader or setCustom binds it. Clicking a task posts a GrowupTaskEvent carrying the category
 * index and the task's index inside it. After the data changes, GupTaskRefresh must run so the
 * flags are recomputed before the list redraws. When getCategorys is non-null, the code reads
 * entries 0, 1 and 2, so it needs at least three categories.
 */
package com.lanbevel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lanbevel.entity.GupTaskCategory;
import com.lanbevel.entity.GupTaskCategorys;
import com.lanbevel.entity.GupTaskItem;
import com.lanbevel.event.GrowupTaskEvent;
import com.lanbevel.setting.BusProvider;
import com.lanbevel.tbandroid.R;

public class GupTaskAdapter extends BaseAdapter {

	private GupTaskCategorys gupTask;
	/**
	 * Both holders are set in getView and read by the setHeader or setCustom call that follows at
	 * once; called at any other time, those methods bind whichever holder was set last.
	 */
	private GupTaskHeader headHolder;
	private GupTaskCustom customHolder;
	private GupTaskItem taskItem;
	/**
	 * View type ids must stay in 0..getViewTypeCount()-1, which here means 0 and 1.
	 */
	private final int HEADER = 0;
	private final int CUSTOM = 1;
	/**
	 * These are header positions. Example: with 2, 3 and 1 tasks, flag1=0, flag2=3 and flag3=7, so
	 * tasks sit at 1–2, 4–6 and 8.
	 */
	private int flag1 = 0, flag2 = 0, flag3 = 0;

	class GupTaskHeader {
		@ViewInject(R.id.gupt_head_tag)
		private TextView htag;
		@ViewInject(R.id.gupt_head_line)
		private View hline;
		@ViewInject(R.id.gupt_head_tv)
		private TextView htv;

		public GupTaskHeader(View v) {
			ViewUtils.inject(this, v);
		}
	}

	class GupTaskCustom {
		@ViewInject(R.id.gupt_custom_outer)
		private LinearLayout couter;
		@ViewInject(R.id.gupt_custom_pointbg)
		private LinearLayout cpointbg;
		@ViewInject(R.id.gupt_custom_pointtv)
		private TextView cpointtv;
		@ViewInject(R.id.gupt_custom_point)
		private TextView cpoint;
		@ViewInject(R.id.gupt_custom_day)
		private TextView cday;
		@ViewInject(R.id.gupt_custom_tv2)
		private TextView ctv2;
		@ViewInject(R.id.gupt_custom_name)
		private TextView cname;
		@ViewInject(R.id.gupt_custom_tv1)
		private TextView ctv1;

		public GupTaskCustom(View v) {
			ViewUtils.inject(this, v);
		}
	}

	public GupTaskAdapter(GupTaskCategorys gupTask) {
		this.gupTask = gupTask;
		refreshFlag();
	}

	@Override
	public int getCount() {
		// Adds the three header rows to the task total; a null task list counts as zero. With null
		// categories only the three headers remain. Example: 2+3+1 tasks give 9 rows.
		int taskCount = 0;
		if (gupTask.getCategorys() != null) {
			if (gupTask.getCategorys().get(0).getTasks() != null)
				taskCount += gupTask.getCategorys().get(0).getTasks().size();
			if (gupTask.getCategorys().get(1).getTasks() != null)
				taskCount += gupTask.getCategorys().get(1).getTasks().size();
			if (gupTask.getCategorys().get(2).getTasks() != null)
				taskCount += gupTask.getCategorys().get(2).getTasks().size();
		}
		return taskCount + 3;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public int getItemViewType(int position) {
		// With 2, 3 and 1 tasks, positions 0, 3 and 7 are headers and every other position is a
		// task.
		return (position == flag1 || position == flag2 || position == flag3) ? HEADER
				: CUSTOM;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		// The list only hands back a convertView built for the same view type, so the cast to that
		// type's holder matches.
		if (convertView == null) {
			switch (getItemViewType(position)) {
			case HEADER:
				convertView = LayoutInflater.from(parent.getContext()).inflate(
						R.layout.gupt_header_item, parent, false);
				headHolder = new GupTaskHeader(convertView);
				convertView.setTag(headHolder);
				break;
			case CUSTOM:
				convertView = LayoutInflater.from(parent.getContext()).inflate(
						R.layout.gupt_custom_item, parent, false);
				customHolder = new GupTaskCustom(convertView);
				convertView.setTag(customHolder);
				break;
			}
		} else {
			switch (getItemViewType(position)) {
			case HEADER:
				headHolder = (GupTaskHeader) convertView.getTag();
				break;
			case CUSTOM:
				customHolder = (GupTaskCustom) convertView.getTag();
				break;
			}
		}

		switch (getItemViewType(position)) {
		case HEADER:
			setHeader(position);
			break;
		case CUSTOM:
			setCustom(position, parent.getContext());
			break;
		}

		return convertView;
	}

	/**
	 * The first header hides its top line because nothing sits above it; the other two show it.
	 */
	public void setHeader(int position) {
		if (position == flag1) { // 好习惯
			headHolder.hline.setVisibility(View.GONE);
			headHolder.htag.setBackgroundResource(R.color.tb_goodhabits_color);
			headHolder.htv.setText("好习惯");
		} else if (position == flag2) { // 懂生活
			headHolder.hline.setVisibility(View.VISIBLE);
			headHolder.htag.setBackgroundResource(R.color.tb_knowlife_color);
			headHolder.htv.setText("懂生活");
		} else { // 学本事
			headHolder.hline.setVisibility(View.VISIBLE);
			headHolder.htag.setBackgroundResource(R.color.tb_learnskill_color);
			headHolder.htv.setText("学本事");
		}
	}

	/**
	 * Picks the category from the range between headers and indexes its tasks by position minus
	 * that header's flag minus one. Example: with flag2=3, position 5 is category 1, task 1. Since
	 * flag1 is always 0, position - 1 is that formula for category 0. The else branch takes every
	 * position past flag2 that is not flag3.
	 */
	public void setCustom(final int position, Context context) {
		int color;
		if (position > flag1 && position < flag2) { // 好习惯
			customHolder.couter
					.setBackgroundResource(R.drawable.tb_goodhabit_shape_bg);
			color = context.getResources()
					.getColor(R.color.tb_goodhabits_color);
			customHolder.cname.setTextColor(color);
			customHolder.ctv1.setTextColor(color);
			customHolder.cday.setTextColor(color);
			customHolder.ctv2.setTextColor(color);
			taskItem = gupTask.getCategorys().get(0).getTasks()
					.get(position - 1);
			customHolder.cname.setText(taskItem.getTaskName() + "");
			customHolder.cday.setText(taskItem.getDurationDays() + "");
			customHolder.cpointbg
					.setBackgroundResource(R.drawable.good_habits_point_badge);
			// A submit status of 0 shows "?" and hides the points label; any other value shows the
			// total score.
			if (taskItem.getSubmitStatus() != 0) {
				customHolder.cpoint.setText(taskItem.getTotalScore() + "");
				customHolder.cpointtv.setVisibility(View.VISIBLE);
			} else {
				customHolder.cpoint.setText("?");
				customHolder.cpointtv.setVisibility(View.GONE);
			}
			customHolder.couter.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// The task index here equals the list index used above, so the event names the
					// same task that was bound.
					BusProvider.getInstance().post(
							new GrowupTaskEvent(0, position - flag1 - 1));
				}
			});

		} else if (position > flag2 && position < flag3) { // 懂生活
			customHolder.couter
					.setBackgroundResource(R.drawable.tb_knowlife_shape_bg);
			color = context.getResources().getColor(R.color.tb_knowlife_color);
			customHolder.cname.setTextColor(color);
			customHolder.ctv1.setTextColor(color);
			customHolder.cday.setTextColor(color);
			customHolder.ctv2.setTextColor(color);
			taskItem = gupTask.getCategorys().get(1).getTasks()
					.get(position - 1 - flag2);
			customHolder.cname.setText(taskItem.getTaskName() + "");
			customHolder.cday.setText(taskItem.getDurationDays() + "");
			customHolder.cpointbg
					.setBackgroundResource(R.drawable.know_life_point_badge);
			if (taskItem.getSubmitStatus() != 0) {
				customHolder.cpoint.setText(taskItem.getTotalScore() + "");
				customHolder.cpointtv.setVisibility(View.VISIBLE);
			} else {
				customHolder.cpoint.setText("?");
				customHolder.cpointtv.setVisibility(View.GONE);
			}
			customHolder.couter.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					BusProvider.getInstance().post(
							new GrowupTaskEvent(1, position - flag2 - 1));
				}
			});
		} else { // 学本事
			customHolder.couter
					.setBackgroundResource(R.drawable.tb_learnskill_shape_bg);
			color = context.getResources().getColor(
					R.color.tb_learnskill_color);
			customHolder.cname.setTextColor(color);
			customHolder.ctv1.setTextColor(color);
			customHolder.cday.setTextColor(color);
			customHolder.ctv2.setTextColor(color);

			taskItem = gupTask.getCategorys().get(2).getTasks()
					.get(position - 1 - flag3);
			customHolder.cname.setText(taskItem.getTaskName() + "");
			customHolder.cday.setText(taskItem.getDurationDays() + "");
			customHolder.cpointbg
					.setBackgroundResource(R.drawable.learn_skill_point_badge);
			if (taskItem.getSubmitStatus() != 0) {
				customHolder.cpoint.setText(taskItem.getTotalScore() + "");
				customHolder.cpointtv.setVisibility(View.VISIBLE);
			} else {
				customHolder.cpoint.setText("?");
				customHolder.cpointtv.setVisibility(View.GONE);
			}
			customHolder.couter.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					BusProvider.getInstance().post(
							new GrowupTaskEvent(2, position - flag3 - 1));
				}
			});
		}
	}

	/**
	 * Order matters here: the flags must be recomputed before notifyDataSetChanged so the redraw
	 * uses the new header positions.
	 */
	public void GupTaskRefresh() {
		refreshFlag();
		notifyDataSetChanged();
	}

	/**
	 * A null task list counts as zero. Example: if category 0 has no list and category 1 has 4
	 * tasks, the flags are 0, 1 and 6. With null categories they are 0, 1 and 2.
	 */
	public void refreshFlag() {
		flag1 = 0;
		if (gupTask.getCategorys() != null) {
			if (gupTask.getCategorys().get(0).getTasks() != null) {
				flag2 = gupTask.getCategorys().get(0).getTasks().size() + 1;
				if (gupTask.getCategorys().get(1).getTasks() != null)
					flag3 = gupTask.getCategorys().get(0).getTasks().size()
							+ gupTask.getCategorys().get(1).getTasks().size()
							+ 2;
				else
					flag3 = gupTask.getCategorys().get(0).getTasks().size() + 2;
			} else {
				flag2 = 1;
				if (gupTask.getCategorys().get(1).getTasks() != null)
					flag3 = gupTask.getCategorys().get(1).getTasks().size() + 2;
				else
					flag3 = 2;
			}
		} else {
			flag2 = 1;
			flag3 = 2;
		}
	}

}
