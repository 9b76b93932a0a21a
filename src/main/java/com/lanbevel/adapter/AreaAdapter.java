/*
 * Backs a list of area names taken from one of two sources, picked by the type field: 1 reads the
 * city list and 2 reads the province list. getCount, getItem and getView all switch on that same
 * field, so they always agree on the source. Province data and type can be swapped through
 * updateListView, while the city data is set only by its constructor. Each row shows one name in a
 * single recycled TextView.
 */
package com.lanbevel.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanbevel.entity.CityInfo;
import com.lanbevel.entity.ProvinceInfo;
import com.lanbevel.tbandroid.CitySearchActivity;
import com.lanbevel.tbandroid.R;

public class AreaAdapter extends BaseAdapter {

	private Context mContext;
	private ProvinceInfo list;
	private CityInfo cityList;
	private int type;//1 表示市列表，2 表示省列表

	public AreaAdapter(Context mContext, ProvinceInfo datas, int type) {
		this.mContext = mContext;
		this.list =datas;
		this.type = type;

	}
	public AreaAdapter(CitySearchActivity citySearchActivity, CityInfo cityInfo,
					   int type) {
		this.mContext = citySearchActivity;
		cityList = cityInfo;
		this.type = type;
	}

	/**
	 * Replaces the province data and takes the new type, so a value other than
	 * 1 or 2 makes getCount return 0.
	 */
	public void updateListView(ProvinceInfo list,int type) {
		this.list =list;
		// The type is set before the list is told, so it lays out with the new count.
		this.type=type;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		int count;
		switch (type){
			case 1:
				if (cityList != null && cityList.getCityList().size() != 0) {
					count = cityList.getCityList().size();
					break;
				}
				// 市列表为空时没有行：getView和getItem只读市列表
				count = 0;
				break;
			case 2:
				if (list != null && list.getProvinceList().size() != 0) {
					count = list.getProvinceList().size();
					break;
				}
			// An empty or null province list in case 2 falls through into this branch, so it also
			// gives 0.
			default:
				count = 0;
				break;
		}
		return count;		
	}

	@Override
	public Object getItem(int position) {
		// Any type other than 1 or 2 leaves this null; neither list is checked for null or bounds
		// here.
		Object object=null;
		switch (type){
			case 1:
				object=cityList.getCityList().get(position);
				break;
			case 2:
				object=list.getProvinceList().get(position);
				break;
		}
		return object;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View view, ViewGroup parent) {

		final ViewHolder holder;
		if (view == null) {
			holder = new ViewHolder();
			// Inflating with a null parent skips the layout params of the item root, which is what
			// the lint suppression above covers.
			view = LayoutInflater.from(mContext).inflate(R.layout.item, null);
			holder.tvTitle = (TextView) view.findViewById(R.id.title);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		// For a type other than 1 or 2, getCount returns 0, so no row is asked for.
		switch (type){
			case 1:
				holder.tvTitle.setText(cityList.getCityList().get(position).getName());
				break;
			case 2:
			holder.tvTitle.setText(list.getProvinceList().get(position).getName());
				break;
		}

		return view;

	}

	/**
	 * 提取英文的首字母，非英文字母用#代替。
	 */
	private String getAlpha(String str) {
		// Takes the first character after trimming and upper-cases it, for example " beijing"
		// gives "B" and "北京" gives "#".
		String sortStr = str.trim().substring(0, 1).toUpperCase();
		// 正则表达式，判断首字母是否是英文字母
		if (sortStr.matches("[A-Z]")) {
			return sortStr;
		} else {
			return "#";
		}
	}

	final static class ViewHolder {
		TextView tvLetter;
		TextView tvTitle;
	}

}
