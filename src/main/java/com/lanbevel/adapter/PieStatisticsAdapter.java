/*
 * Shows one PieChart with a title per PieChartEntity. Recycled views keep their PieHolder in the
 * view tag, and only the title and chart data change per row.
 */
package com.lanbevel.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.github.mikephil.charting.charts.PieChart;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lanbevel.entity.PieChartEntity;
import com.lanbevel.tbandroid.R;

import java.util.List;

/**
 * 横向饼图列表：每项一张饼图和它的标题
 */
public class PieStatisticsAdapter extends BaseAdapter {

	/**
	 * Held by reference. A null list counts as zero rows, but getItem and getView index it
	 * directly.
	 */
	private List<PieChartEntity> lpdate;

	public PieStatisticsAdapter(List<PieChartEntity> lpdate) {
		this.lpdate = lpdate;
	}

	@Override
	public int getCount() {
		return lpdate != null ? lpdate.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return lpdate.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		PieHolder holder;
		if (view == null) {
			view = LayoutInflater.from(parent.getContext()).inflate(R.layout.pie_statistics_item, parent, false);
			holder = new PieHolder(view);
			// The description and no-data text do not depend on the row, so they are set once at
			// inflation; recycled charts keep them.
			holder.chart.setDescription("");
			holder.chart.setNoDataText("暂无数据");
			view.setTag(holder);
		} else {
			holder = (PieHolder) view.getTag();
		}
		PieChartEntity entity = lpdate.get(position);
		holder.title.setText(entity.getTitle());
		// Setting the data on a recycled chart replaces the previous row's slices with this
		// entity's.
		holder.chart.setData(entity.getPieData());
		return view;
	}

	class PieHolder {
		@ViewInject(R.id.pie_item_chart)
		private PieChart chart;
		@ViewInject(R.id.pie_item_title)
		private TextView title;

		public PieHolder(View v) {
			ViewUtils.inject(this, v);
		}
	}
}
