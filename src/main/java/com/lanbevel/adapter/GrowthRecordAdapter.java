/*
 * Backs a timeline list of growth records, ordered newest record date first. The constructor sorts
 * the caller's list in place and keeps it. getView binds one row and compares it with its
 * neighbours by calendar day, so the date header, the timeline point and the dashed connector show
 * only where a new day starts. The share button posts a GrowthRecordEvent with the row position on
 * the bus, and the right side opens RecordActivity. GrowthRefresh only redraws, so entries added
 * to the list later are not re-sorted.
 */
package com.lanbevel.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.lanbevel.entity.ChildrenArrayInfo;
import com.lanbevel.entity.GrowthRecordHolder;
import com.lanbevel.entity.GrowthRecordsEntity;
import com.lanbevel.event.GrowthRecordEvent;
import com.lanbevel.setting.BusProvider;
import com.lanbevel.setting.CacheSetting;
import com.lanbevel.tbandroid.R;
import com.lanbevel.tbandroid.RecordActivity;
import com.lanbevel.utils.AnimationUtil;
import com.lanbevel.utils.TimeCalculateUtils;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class GrowthRecordAdapter extends BaseAdapter {

	/**
	 * Holds the entity of the row bound most recently. The click listeners capture position and
	 * final locals instead, so they do not depend on this field.
	 */
	private GrowthRecordsEntity info;
	private Context mContext;
	/**
	 * Shared holder, reassigned at the start of every getView and read only within that same call.
	 */
	private GrowthRecordHolder holder = null;
	private List<GrowthRecordsEntity> data;

	/**
	 * The list is sorted in place, so the caller sees the new order too. A null list leaves data
	 * null, and getCount then returns 0. Example: record dates 100, 300, 200 become 300, 200, 100.
	 */
	public GrowthRecordAdapter(Context mContext, List<GrowthRecordsEntity> data) {
		this.mContext = mContext;
		if (data != null) {
			Collections.sort(data, new Comparator<GrowthRecordsEntity>() {
				@Override
				public int compare(GrowthRecordsEntity lhs,
						GrowthRecordsEntity rhs) {
					return lhs.getRecordDate() > rhs.getRecordDate() ? -1 : lhs
							.getRecordDate() == rhs.getRecordDate() ? 0 : 1;
				}
			});
			this.data = data;
		}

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
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.growthrecord_item, null);
			holder = new GrowthRecordHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (GrowthRecordHolder) convertView.getTag();
		}

		info = data.get(position);

		// Formatters are built on each call. dayFormat is also used for the neighbour checks
		// below; DateFormat.format(Object) accepts the raw long millis there.
		SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm", Locale.CHINA);
		SimpleDateFormat dayFormat = new SimpleDateFormat("yyyy-MM-dd",
				Locale.CHINA);
		SimpleDateFormat dayOfMonthFormat = new SimpleDateFormat("dd", Locale.CHINA);
		SimpleDateFormat monthFormat = new SimpleDateFormat("MM", Locale.CHINA);

		final String createTimeText = timeFormat.format(new Date(info.getCreateTime()));
		final String createDayText = dayFormat.format(new Date(info.getCreateTime()));
		String dayOfMonth = dayOfMonthFormat.format(new Date(info.getRecordDate()));
		String month = monthFormat.format(new Date(info.getRecordDate()));

		// The day label is set only when child info is cached.
		final ChildrenArrayInfo childinfo = (ChildrenArrayInfo) CacheSetting
				.instance().getAsObject("ChildrenArrayInfo");
		if (childinfo != null) {
			final long day1 = TimeCalculateUtils.getDay2(childinfo
					.getBirthday());
			final long day2 = TimeCalculateUtils.getDay2(info.getRecordDate());
			// Shows the difference of getDay2 for birthday and record date; if they return 10 and
			// 3 the label reads 第7天.
			holder.howmuchday.setText("第" + (day1 - day2) + "天");
		}

		holder.growthrecord_item_right_share
				.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// position is final, so each row's listener posts its own index.
						BusProvider.getInstance().post(
								new GrowthRecordEvent(position));
					}
				});

		// The connector is hidden when the next, older row has the same creation day. The last row
		// has no next row, so it always shows the connector.
		if (position < data.size() - 1
				&& dayFormat.format(data.get(position)
						.getCreateTime()).equals(
						dayFormat.format(data.get(position + 1)
								.getCreateTime()))) {

			holder.dash_growth.setVisibility(View.GONE);
		} else {
			holder.dash_growth.setVisibility(View.VISIBLE);
		}

		// The day header and point appear on the first row and wherever the creation day changes.
		// Otherwise the header is GONE and the point is INVISIBLE, which keeps its space so the
		// timeline stays aligned.
		if (position == 0) {
			holder.mTimeTv.setVisibility(View.VISIBLE);
			holder.tl_point.setVisibility(View.VISIBLE);
		} else {
			if (dayFormat.format(data.get(position).getCreateTime())
					.equals(dayFormat.format(data.get(position - 1)
							.getCreateTime()))) {
				holder.mTimeTv.setVisibility(View.GONE);
				holder.tl_point.setVisibility(View.INVISIBLE);
			} else {
				holder.mTimeTv.setVisibility(View.VISIBLE);
				holder.tl_point.setVisibility(View.VISIBLE);
			}
		}

		// The record-day label is made INVISIBLE, not GONE, when the record day repeats, so the
		// left column keeps its width.
		if (position == 0) {
			holder.mDate.setVisibility(View.VISIBLE);
		} else {
			if (dayFormat.format(data.get(position).getRecordDate())
					.equals(dayFormat.format(data.get(position - 1)
							.getRecordDate()))) {
				holder.mDate.setVisibility(View.INVISIBLE);
			} else {
				holder.mDate.setVisibility(View.VISIBLE);
			}
		}

		holder.mTimeTv.setText(createDayText);
		holder.mTimeTv2.setText(createTimeText);
		holder.growthrecord_item_left_days.setText(dayOfMonth);
		holder.growthrecord_item_left_mouths.setText(month + "月");
		holder.growthrecord_item_right_tv.setText(info.getTextContent());
		holder.growthrecord_item_right_tv_type.setText("完成了任务 "
				+ info.getTaskName());
		holder.growthrecord_item_right_tv_stars.setText(info.getGoldTotal()
				+ "");
		holder.mRight.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, RecordActivity.class);
				// createDayText is taken from createTime, not recordDate, so the opened page is keyed by
				// the creation day as yyyy-MM-dd.
				intent.putExtra("RecordDate", createDayText);
				AnimationUtil.startActivity(mContext, intent);
			}
		});

		return convertView;
	}

	public void GrowthRefresh() {
		notifyDataSetChanged();
	}
}
