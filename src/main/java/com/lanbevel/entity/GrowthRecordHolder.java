/*
 * Keeps direct references to the child views of one growth-record row, so they are looked up once
 * rather than on every bind. The constructor runs xUtils ViewUtils.inject, which fills each
 * @ViewInject field by finding that id inside the given view. The view must therefore come from a
 * layout that contains those ids, or the matching fields are left null. Callers then read and set
 * the public fields directly.
 */
package com.lanbevel.entity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lanbevel.tbandroid.R;

public class GrowthRecordHolder {
	
	@ViewInject(R.id.item_growthrecord_left)
	public LinearLayout mDate;
	@ViewInject(R.id.item_growthrecord_right)
	public RelativeLayout mRight;

	@ViewInject(R.id.growthrecord_item_share)
	public LinearLayout share;
	@ViewInject(R.id.growthrecord_item_right_tv)
	public TextView growthrecord_item_right_tv;
	@ViewInject(R.id.growthrecord_item_right_tv_type)
	public TextView growthrecord_item_right_tv_type;
	@ViewInject(R.id.growthrecord_item_right_tv_stars)
	public TextView growthrecord_item_right_tv_stars;
	@ViewInject(R.id.growthrecord_item_right_share)
	public ImageView growthrecord_item_right_share;
	
	@ViewInject(R.id.growthrecord_item_right_timeday)
	public TextView mTimeTv;
	@ViewInject(R.id.growthrecord_item_right_timeday2)
	public TextView mTimeTv2;
	
	@ViewInject(R.id.growthrecord_item_left_mouths)
	public TextView growthrecord_item_left_mouths;
	@ViewInject(R.id.growthrecord_item_left_days)
	public TextView growthrecord_item_left_days;
	@ViewInject(R.id.tl_point)
	public ImageView tl_point;
	@ViewInject(R.id.dash_growth)
	public View dash_growth;
	@ViewInject(R.id.howmuchday)
	public TextView howmuchday;

	/**
	 * Injection happens only here, so this holder keeps pointing at the children of this
	 * convertView for as long as it lives.
	 */
	public GrowthRecordHolder(View convertView) {
		ViewUtils.inject(this, convertView);
	}

}
