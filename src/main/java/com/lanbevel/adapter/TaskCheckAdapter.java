/*
 * Lists the checks for a new task as editable rows, each with a delete button and a slider used
 * only for display. Each holder has one TextWatcher that stores typed text into the
 * ExaminationsItem at the holder's current position. The delete button removes that item and
 * rebinds the list.
 */
package com.lanbevel.adapter;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lanbevel.entity.ExaminationsItem;
import com.lanbevel.tbandroid.R;
import com.lanbevel.tbandroid.TaskAddActivity;
import com.lanbevel.view.discreteseekbar.DiscreteSeekBar;

import java.util.List;

/**
 * 新建任务的考核列表：每行可输入考核名称、可删除；输入随时存回考核项
 */
public class TaskCheckAdapter extends BaseAdapter {

	/**
	 * Typed as TaskAddActivity, not a plain Context, though here it is only used to inflate rows.
	 */
	private TaskAddActivity context;
	private List<ExaminationsItem> data;

	public TaskCheckAdapter(TaskAddActivity context, List<ExaminationsItem> data) {
		this.context = context;
		this.data = data;
	}

	@Override
	public int getCount() {
		return data != null ? data.size() : 0;
	}

	@Override
	public ExaminationsItem getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		final TaskCheckHolder holder;
		if (view == null) {
			view = LayoutInflater.from(context).inflate(R.layout.task_check_item, parent, false);
			holder = new TaskCheckHolder(view);
			view.setTag(holder);
		} else {
			holder = (TaskCheckHolder) view.getTag();
		}
		// 行号先于文字设置，输入监听才会写到当前这一项
		holder.position = position;
		// setText triggers afterTextChanged, which writes the same text back to data at
		// holder.position; that is why the position is set first. A null text is shown as empty,
		// so the watcher then stores "" in the item.
		holder.newTask.setText(data.get(position).getText() != null ? data.get(position).getText() : "");
		// 新建时滑块只作展示
		holder.task_asse_item_slider.setEnabled(false);
		//删除考核
		holder.taskDel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Focus is cleared before the removal, while the EditText still belongs to the row
				// being deleted.
				holder.newTask.clearFocus();
				// Removes by the position captured at this bind. notifyDataSetChanged then rebinds
				// every row, so each delete listener is recreated with current positions.
				data.remove(position);
				notifyDataSetChanged();
			}
		});
		return view;
	}

	class TaskCheckHolder {
		@ViewInject(R.id.task_asse_item_slider)
		private DiscreteSeekBar task_asse_item_slider;
		@ViewInject(R.id.task_check_new)
		private EditText newTask;
		@ViewInject(R.id.task_check_del)
		private RelativeLayout taskDel;
		/**
		 * The row currently bound to this holder, read by the watcher created once in the
		 * constructor.
		 */
		private int position;

		public TaskCheckHolder(View view) {
			ViewUtils.inject(this, view);
			newTask.addTextChangedListener(new TextWatcher() {
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
				}

				@Override
				public void afterTextChanged(Editable s) {
					// After a removal, a holder can still have an old position until it is
					// rebound. For example, with 3 items and position 2, deleting an earlier row
					// leaves size 2, so a text change at that point is dropped instead of
					// throwing.
					if (position < data.size()) {
						data.get(position).setText(s.toString());
					}
				}
			});
		}
	}
}
