/*
 * Shows each ExaminationsItem as a label, a score text and a DiscreteSeekBar. Each holder creates
 * one listener that writes the user's drags back to data at the holder's current position. When a
 * drag ends, a TaskAssessmentEvent is posted on the BusProvider bus. readOnly disables the sliders
 * and also blocks both the write-back and the event.
 */
package com.lanbevel.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lanbevel.entity.ExaminationsItem;
import com.lanbevel.event.TaskAssessmentEvent;
import com.lanbevel.setting.BusProvider;
import com.lanbevel.tbandroid.R;
import com.lanbevel.view.discreteseekbar.DiscreteSeekBar;

import java.util.List;

/**
 * 任务打卡的考核评分：每项一个0-100的滑块，拖动改分后发出 TaskAssessmentEvent；已提交的只读
 */
public class TaskAssessmentAdapter extends BaseAdapter {

	private List<ExaminationsItem> data;
	/**
	 * Fixed for the adapter's lifetime. It is checked both when binding and inside every slider
	 * listener.
	 */
	private boolean readOnly;

	public TaskAssessmentAdapter(List<ExaminationsItem> data, boolean readOnly) {
		this.data = data;
		this.readOnly = readOnly;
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
	public View getView(int position, View view, ViewGroup parent) {
		AssessmentHolder holder;
		if (view == null) {
			view = LayoutInflater.from(parent.getContext()).inflate(R.layout.task_assessment_item, parent, false);
			holder = new AssessmentHolder(view);
			view.setTag(holder);
		} else {
			holder = (AssessmentHolder) view.getTag();
		}
		ExaminationsItem item = data.get(position);
		// 行号先于进度设置，滑块监听才会改到当前这一项
		holder.position = position;
		holder.text.setText(item.getText());
		holder.point.setText(item.getValue() + "分");
		// The listener only writes back when fromUser is true, so this programmatic set does not
		// change the item's value.
		holder.slider.setProgress(item.getValue());
		// Disabling the slider is one layer of read-only protection; the listener also checks
		// readOnly.
		holder.slider.setEnabled(!readOnly);
		return view;
	}

	class AssessmentHolder {
		@ViewInject(R.id.task_asse_item_text)
		private TextView text;
		@ViewInject(R.id.task_asse_item_point)
		private TextView point;
		@ViewInject(R.id.task_asse_item_slider)
		private DiscreteSeekBar slider;
		/**
		 * The row currently bound to this holder. It is updated on every getView and read by the
		 * listener built once in the constructor.
		 */
		private int position;

		public AssessmentHolder(View v) {
			ViewUtils.inject(this, v);
			// The listener is created once per holder and reads the position field, not a captured
			// value, so it follows the holder through recycling.
			slider.setOnProgressChangeListener(new DiscreteSeekBar.OnProgressChangeListener() {
				@Override
				public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser) {
					if (fromUser && !readOnly) {
						// For example, dragging row 2 to 70 sets data[2]'s value to 70 and the
						// label to "70分".
						data.get(position).setValue(value);
						point.setText(value + "分");
					}
				}

				@Override
				public void onStartTrackingTouch(DiscreteSeekBar seekBar) {
				}

				@Override
				public void onStopTrackingTouch(DiscreteSeekBar seekBar) {
					// The event is posted only when a drag ends, not on every step, so listeners
					// recalculate once per gesture.
					if (!readOnly) {
						// 页面据此重算总分与奖励
						BusProvider.getInstance().post(new TaskAssessmentEvent());
					}
				}
			});
		}
	}
}
