/*
 * Shows each keyword as a radio button, and tapping one opens ArticleActivity with that keyword as
 * the ARTICLE_NAME extra. Row views are recycled through GrowthComHolder, whose fields xUtils
 * fills from their @ViewInject ids.
 */
package com.lanbevel.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lanbevel.entity.KeywordsEntity;
import com.lanbevel.setting.TBConstants;
import com.lanbevel.tbandroid.ArticleActivity;
import com.lanbevel.tbandroid.R;
import com.lanbevel.utils.AnimationUtil;
import com.lanbevel.view.tagview.Tag;

import java.util.List;

public class GupComAdapter extends BaseAdapter {

	private List<KeywordsEntity> keywords;
	private Context mContext;
	/**
	 * Reassigned on every getView and used only within that call.
	 */
	private GrowthComHolder holder;
	private Tag tag;

	class GrowthComHolder {
		@ViewInject(R.id.button_growup_com)
		private RadioButton button_growup_com;

		public GrowthComHolder(View v) {
			ViewUtils.inject(this, v);
		}
	}

	/**
	 * keywords may be null, and getCount then returns 0, so no row is built.
	 */
	public GupComAdapter(List<KeywordsEntity> keywords, Context mContext) {
		this.keywords = keywords;
		this.mContext = mContext;
	}

	@Override
	public int getCount() {
		return keywords != null ? keywords.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return keywords.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.growup_com_item, null);
			holder = new GrowthComHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (GrowthComHolder) convertView.getTag();
		}

		// Text and listener are reset on every bind because a recycled view still carries the
		// previous row's values.
		holder.button_growup_com.setText(keywords.get(position).getKeyword());

		holder.button_growup_com.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// Before starting the activity, asks the button's parent not to intercept later
				// touch events.
				v.getParent().requestDisallowInterceptTouchEvent(true);

				Intent intent = new Intent(mContext, ArticleActivity.class);
				intent.putExtra(TBConstants.instance().ARTICLE_NAME, keywords
						.get(position).getKeyword());
				AnimationUtil.startActivity(mContext, intent);
			}
		});

		return convertView;
	}

}
