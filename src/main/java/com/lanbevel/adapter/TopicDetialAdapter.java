/*
 * Shows a topic's detail as one list. Row 0 is a header built from SubjectDetial: title, task
 * count and head image, using a PictureHolder. Each later row is one SubjectItem from its content
 * list. Items with a non-zero targetId are task rows that post a TopicDetailEvent on the
 * BusProvider bus when clicked; all other items are text rows. The three row kinds use separate
 * view types, so recycled views always match their holder.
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
import com.lanbevel.application.TBApplication;
import com.lanbevel.entity.PictureHolder;
import com.lanbevel.entity.SubjectDetial;
import com.lanbevel.entity.SubjectItem;
import com.lanbevel.event.TopicDetailEvent;
import com.lanbevel.setting.BusProvider;
import com.lanbevel.setting.TBConstants;
import com.lanbevel.tbandroid.R;
import com.lanbevel.utils.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 专题详情：第0行为头图与标题（PictureHolder，分享时截图），其后为专题内容，
 * 有目标的内容为任务行，点击发出 TopicDetailEvent
 */
public class TopicDetialAdapter extends BaseAdapter {

	/**
	 * View type values must stay within 0 to getViewTypeCount() minus 1, here 0, 1 and 2.
	 */
	private final int PICTURE = 0;
	private final int TEXT = 1;
	private final int TASK = 2;

	private SubjectDetial subjectDetial;
	private List<SubjectItem> data;
	private Context mContext;

	public TopicDetialAdapter(SubjectDetial subjectDetial, Context mContext) {
		this.subjectDetial = subjectDetial;
		// Taken once at construction. It is null when the subject or its content list is null.
		this.data = subjectDetial != null ? subjectDetial.getContentList() : null;
		this.mContext = mContext;
	}

	@Override
	public int getCount() {
		if (subjectDetial == null) {
			return 0;
		}
		// The header is always present when a subject exists, so the count is content size plus
		// one. For example, 4 items give 5 rows, no content list gives 1, and no subject gives 0.
		return data != null ? data.size() + 1 : 1;
	}

	@Override
	public Object getItem(int position) {
		// Content rows are shifted by one: position 3 returns data.get(2).
		return position == 0 ? subjectDetial : data.get(position - 1);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		return 3;
	}

	/**
	 * 有目标（targetId 不为0）的内容为任务行，其余为文字行
	 */
	@Override
	public int getItemViewType(int position) {
		if (position == 0) {
			return PICTURE;
		}
		// This uses the same non-zero targetId rule as getTaskCount, so the header's task count
		// always equals the number of TASK rows.
		return data.get(position - 1).getTargetId() != 0 ? TASK : TEXT;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		// parent 可能为空（分享时单独取第0行），所以用 mContext 加载布局
		switch (getItemViewType(position)) {
			// The list recycles views only within one view type, so the tag cast below always
			// matches the holder this branch created.
			case PICTURE:
				PictureHolder pHolder;
				if (view == null) {
					// Inflating with a null root drops the layout's own root layout params. This
					// lets the row be built without a parent.
					view = LayoutInflater.from(mContext).inflate(R.layout.topic_detial_pic_item, null);
					pHolder = new PictureHolder(view);
					view.setTag(pHolder);
				} else {
					pHolder = (PictureHolder) view.getTag();
				}
				pHolder.title.setText(subjectDetial.getTitle());
				// Shows the number of task rows. For example, targetIds 0, 5, 0, 7 give 2.
				pHolder.content.setText("共" + getTaskCount() + "个推荐任务");
				if (StringUtils.isNotEmpty(subjectDetial.getHeadimgFileId())) {
					ImageLoader.getInstance().displayImage(TBConstants.IMG7NIUYUN + subjectDetial.getHeadimgFileId(),
							pHolder.img, TBApplication.getInstance().getImageOptions(null));
				} else {
					pHolder.img.setImageResource(R.drawable.pic_mengxiangbj);
				}
				break;
			case TEXT:
				TextHolder tHolder;
				if (view == null) {
					view = LayoutInflater.from(mContext).inflate(R.layout.topic_detial_text_item, null);
					tHolder = new TextHolder(view);
					view.setTag(tHolder);
				} else {
					tHolder = (TextHolder) view.getTag();
				}
				tHolder.content.setText(data.get(position - 1).getContent());
				break;
			case TASK:
				TaskHolder kHolder;
				if (view == null) {
					view = LayoutInflater.from(mContext).inflate(R.layout.topic_detial_task_item, null);
					kHolder = new TaskHolder(view);
					view.setTag(kHolder);
				} else {
					kHolder = (TaskHolder) view.getTag();
				}
				final SubjectItem item = data.get(position - 1);
				// 未建任务时显示目标名，已建则显示任务名
				kHolder.name.setText(StringUtils.isNotEmpty(item.getTaskName()) ? item.getTaskName() : item.getTargetName());
				kHolder.age.setText(item.getAgeName());
				kHolder.join.setText(item.getJoinCount() + "人参与");
				// taskStatus 0 shows the join label; any other value shows the view label.
				kHolder.state.setText(item.getTaskStatus() == 0 ? "加入任务" : "查看任务");
				// The listener is replaced on every bind and captures this row's item, so a
				// recycled view never posts an old item.
				view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						BusProvider.getInstance().post(new TopicDetailEvent(item));
					}
				});
				break;
		}
		return view;
	}

	/**
	 * Loops over the whole content list on each header bind; a null list gives 0.
	 */
	private int getTaskCount() {
		int count = 0;
		if (data != null) {
			for (int i = 0; i < data.size(); i++) {
				if (data.get(i).getTargetId() != 0) {
					count++;
				}
			}
		}
		return count;
	}

	class TextHolder {
		@ViewInject(R.id.dtopic_text_content)
		private TextView content;

		public TextHolder(View v) {
			ViewUtils.inject(this, v);
		}
	}

	class TaskHolder {
		@ViewInject(R.id.dtopic_task_name)
		private TextView name;
		@ViewInject(R.id.dtopic_task_age)
		private TextView age;
		@ViewInject(R.id.dtopic_task_join)
		private TextView join;
		@ViewInject(R.id.dtopic_task_state)
		private TextView state;

		public TaskHolder(View v) {
			ViewUtils.inject(this, v);
		}
	}
}
