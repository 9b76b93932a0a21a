/*
 * Lists consumption records, showing each entry's title, its consume time and its value with a
 * minus sign in front. Rows are recycled through a holder kept in the view tag, and xUtils injects
 * the holder's TextViews by id.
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
import com.lanbevel.entity.ConsumeListEntity;
import com.lanbevel.tbandroid.R;

import java.util.List;

public class ExchangeRecordAdapter extends BaseAdapter {

	private Context context;

	private List<ConsumeListEntity> data;
	
	/**
	 * Holds the entity bound last by getView; every bind overwrites it.
	 */
	private ConsumeListEntity info;

	

	public ExchangeRecordAdapter(Context context, List<ConsumeListEntity> consumeList) {
		this.context = context;
		this.data = consumeList;
		
	}

	@Override
	public int getCount() {
		// A null list yields zero rows, so the adapter can be created before the records arrive.
		return data != null ? data.size() : 0;
	}

	@Override
	public ConsumeListEntity getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ExchangeRecordHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.item_exchange_record, parent, false);
			holder = new ExchangeRecordHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ExchangeRecordHolder) convertView.getTag();
		}

		info = data.get(position);
		holder.exchange_content.setText(info.getTitle());
		holder.exchange_time.setText(info.getConsumeTime());
		// Concatenation turns the value into text, so a value of 30 shows as -30.
		holder.mydream_square_item_point.setText("-"+info.getValue());
		
		return convertView;
	}

	/**
	 * xUtils injects this holder in its constructor, so these ids must exist in
	 * item_exchange_record.
	 */
	class ExchangeRecordHolder {
		public ExchangeRecordHolder(View view) {
			ViewUtils.inject(this, view);
		}

		@ViewInject(R.id.exchange_content)
		private TextView exchange_content;

		@ViewInject(R.id.exchange_time)
		private TextView exchange_time;

		@ViewInject(R.id.mydream_square_item_point)
		private TextView mydream_square_item_point;

	
	
	}

	
}
