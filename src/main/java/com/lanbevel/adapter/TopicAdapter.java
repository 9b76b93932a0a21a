/*
 * Lists topics with a head image, a title and a description. Views are recycled through a
 * TopicHolder kept in the view tag, and each bind either loads the image through ImageLoader or
 * sets a placeholder.
 */
package com.lanbevel.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lanbevel.application.TBApplication;
import com.lanbevel.entity.TopicItem;
import com.lanbevel.setting.TBConstants;
import com.lanbevel.tbandroid.R;
import com.lanbevel.utils.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 专题列表：头图、标题、简介
 */
public class TopicAdapter extends BaseAdapter {

	/**
	 * Held by reference. A null list gives zero rows, but getItem and getView index it directly.
	 */
	private List<TopicItem> listItem;

	public TopicAdapter(List<TopicItem> listItem) {
		this.listItem = listItem;
	}

	@Override
	public int getCount() {
		return listItem != null ? listItem.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return listItem.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		TopicHolder holder;
		if (view == null) {
			view = LayoutInflater.from(parent.getContext()).inflate(R.layout.topic_item, parent, false);
			holder = new TopicHolder(view);
			view.setTag(holder);
		} else {
			holder = (TopicHolder) view.getTag();
		}
		TopicItem item = listItem.get(position);
		holder.title.setText(item.getTitle());
		holder.content.setText(item.getDescription());
		// A non-empty head image id loads TBConstants.IMG7NIUYUN plus that id with the default
		// options. Otherwise the placeholder drawable is set directly, which also replaces any
		// image a recycled row still shows.
		if (StringUtils.isNotEmpty(item.getHeadImgFileId())) {
			ImageLoader.getInstance().displayImage(TBConstants.IMG7NIUYUN + item.getHeadImgFileId(), holder.img,
					TBApplication.getInstance().getImageOptions(null));
		} else {
			holder.img.setImageResource(R.drawable.pic_mengxiangbj);
		}
		return view;
	}

	class TopicHolder {
		@ViewInject(R.id.topic_item_img)
		private ImageView img;
		@ViewInject(R.id.topic_item_title)
		private TextView title;
		@ViewInject(R.id.topic_item_content)
		private TextView content;

		public TopicHolder(View v) {
			ViewUtils.inject(this, v);
		}
	}
}
