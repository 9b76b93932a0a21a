/*
 * Lists child categories by name and colours the entry whose categoryId equals the cateId given at
 * construction with the selected colour. Every other entry gets the normal colour. cateId has no
 * setter, so changing which entry is highlighted needs a new adapter.
 */
package com.lanbevel.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lanbevel.entity.CategorysEntity;
import com.lanbevel.tbandroid.R;

import java.util.List;

public class ChildTypeAdapter extends BaseAdapter {

	private Context context;
	private List<CategorysEntity> data;
	private ColorStateList  selectedColor;
	private ColorStateList  normalColor;
	private int cateId;
	
	public ChildTypeAdapter(Context context,List<CategorysEntity> data,int cateId) {	
		this.data = data;
		this.context = context;
		this.cateId =cateId;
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

		return  position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Both colour lists are read from resources again on every bind and kept in fields.
		selectedColor = context.getResources().getColorStateList(R.color.tb_dream_blue);
		normalColor = context.getResources().getColorStateList(R.color.tb_task_font);
		ArticleTypeHolder mHolder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.item_article_pop_type_child, parent, false);
			mHolder = new ArticleTypeHolder(convertView);
			convertView.setTag(mHolder);
		} else {
			mHolder = (ArticleTypeHolder) convertView.getTag();
		}
		// Both branches set a colour, so a recycled row never keeps the colour of the row it
		// showed before.
		if(cateId ==data.get(position).getCategoryId()){
			mHolder.mBt.setTextColor(selectedColor);
		}else {
			mHolder.mBt.setTextColor(normalColor);
		}
		mHolder.mBt.setText(data.get(position).getName());	
		return convertView;
	}

	class ArticleTypeHolder{
		@ViewInject(R.id.child_type_bt)
		private TextView mBt;
		public ArticleTypeHolder(View v){
			ViewUtils.inject(this, v);
		}
	}
}
