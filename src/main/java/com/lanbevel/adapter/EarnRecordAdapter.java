/*
 * Lists income records, showing each entry's name, its reward time and its value with a plus sign
 * in front. Rows are recycled through a holder kept in the view tag, and xUtils injects the
 * holder's TextViews by id.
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
import com.lanbevel.entity.IncomeListEntity;
import com.lanbevel.tbandroid.R;

import java.util.List;

public class EarnRecordAdapter extends BaseAdapter {

	private Context context;

	private List<IncomeListEntity> data;
	
	/**
	 * Holds the entity bound last by getView; every bind overwrites it.
	 */
	private IncomeListEntity info;

	

	public EarnRecordAdapter(Context context, List<IncomeListEntity> incomeList) {
		this.context = context;
		this.data = incomeList;
		
	}

	@Override
	public int getCount() {
		// A null list yields zero rows, so the adapter can be created before the records arrive.
		return data != null ? data.size() : 0;
	}

	@Override
	public IncomeListEntity getItem(int position) {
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
					R.layout.item_earn_record, parent, false);
			holder = new ExchangeRecordHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ExchangeRecordHolder) convertView.getTag();
		}

		info = data.get(position);
		holder.earn_title.setText(info.getName());
		// String concatenation turns the value into text, so a value of 5 shows as +5.
		holder.mydream_square_item_point.setText("+"+info.getValue());
		holder.earn_time.setText(info.getRewardTime());
		return convertView;
	}

	/**
	 * xUtils injects this holder in its constructor, so these ids must exist in item_earn_record.
	 */
	class ExchangeRecordHolder {
		public ExchangeRecordHolder(View view) {
			ViewUtils.inject(this, view);
		}

		@ViewInject(R.id.earn_title)
		private TextView earn_title;

		@ViewInject(R.id.mydream_square_item_point)
		private TextView mydream_square_item_point;

		@ViewInject(R.id.earn_time)
		private TextView earn_time;

	
	
	}

	
}
