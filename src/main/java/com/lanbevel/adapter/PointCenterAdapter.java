/*
 * Shows one fixed point_center_item row per PointCenter element. The elements only decide the row
 * count: nothing is bound, so a recycled view is returned unchanged.
 */
package com.lanbevel.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.lanbevel.entity.PointCenter;
import com.lanbevel.tbandroid.R;

import java.util.List;

/**
 * 积分中心列表：PointCenter 不带数据，每行只显示固定的积分项
 */
public class PointCenterAdapter extends BaseAdapter {

	/**
	 * Only the size of this list is used; a null list gives zero rows.
	 */
	private List<PointCenter> pcenterList;

	public PointCenterAdapter(List<PointCenter> pcenterList) {
		this.pcenterList = pcenterList;
	}

	@Override
	public int getCount() {
		return pcenterList != null ? pcenterList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return pcenterList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		if (view == null) {
			view = LayoutInflater.from(parent.getContext()).inflate(R.layout.point_center_item, parent, false);
		}
		return view;
	}
}
