/*
 * Binds parent categories as single text rows for the category popup. The row whose category id
 * equals selectedId gets blue text on white, and every other row gets normal text on a transparent
 * background. Rows are recycled through a ParentTypeHolder kept in each view's tag.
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
import com.lanbevel.entity.BaseCategorysEntity;
import com.lanbevel.tbandroid.R;

import java.util.List;

/**
 * 分类弹窗左栏：父分类名，选中的（分类id等于 selectedId）蓝字白底
 */
public class ParentTypeAdapter extends BaseAdapter {

	private Context context;
	private List<BaseCategorysEntity> data;
	/**
	 * Compared with each item's getCategoryId. It is set only in the constructor, and there is no
	 * setter here.
	 */
	private int selectedId;

	public ParentTypeAdapter(Context context, List<BaseCategorysEntity> data, int selectedId) {
		this.context = context;
		this.data = data;
		this.selectedId = selectedId;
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ParentTypeHolder mHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_article_pop_type, parent, false);
			mHolder = new ParentTypeHolder(convertView);
			convertView.setTag(mHolder);
		} else {
			mHolder = (ParentTypeHolder) convertView.getTag();
		}
		// Both branches set the text colour and the background. A recycled view may still carry
		// the selected styling from another row, so both must be reset.
		if (selectedId == data.get(position).getCategoryId()) {
			mHolder.mBt.setTextColor(context.getResources().getColorStateList(R.color.tb_dream_blue));
			mHolder.mBt.setBackgroundResource(R.color.white);
		} else {
			mHolder.mBt.setTextColor(context.getResources().getColorStateList(R.color.tb_task_font));
			mHolder.mBt.setBackgroundResource(R.color.transparent);
		}
		// The name is set on every bind, so a recycled row never keeps text from another category.
		mHolder.mBt.setText(data.get(position).getName());
		return convertView;
	}

	class ParentTypeHolder {
		@ViewInject(R.id.parent_type_bt)
		private TextView mBt;

		public ParentTypeHolder(View v) {
			ViewUtils.inject(this, v);
		}
	}
}
