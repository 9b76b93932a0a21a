/*
 * Binds exchangeable dream entries into rows of picture, title and price. Pictures load through
 * ImageLoader from the IMG7NIUYUN prefix plus the entry's image file id, with that URL kept as the
 * tag so an unchanged row is not loaded again. getItem and getItemId give no data, so callers have
 * to read entries from the list they passed in.
 */
package com.lanbevel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lanbevel.application.TBApplication;
import com.lanbevel.entity.ConvertibleDreamsEntity;
import com.lanbevel.setting.TBConstants;
import com.lanbevel.tbandroid.R;
import com.lanbevel.utils.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 *	梦想兑换相关适配器 
 */
public class DreamExchangeAdapter extends BaseAdapter {

	private Context context;
	private List<ConvertibleDreamsEntity> info;
	/**
	 * Shared across calls and reassigned at the start of each getView, so it refers to the current
	 * row only during that call.
	 */
	private DreamExchageViewHolder holder = null;

	public DreamExchangeAdapter(Context context,
			List<ConvertibleDreamsEntity> convertibleDreams) {
		this.context = context;
		this.info = convertibleDreams;
	}

	@Override
	public int getCount() {
		return info != null ? info.size() : 0;
	}

	/**
	 * Gives null for every position, so getItemAtPosition on the list view yields null too.
	 */
	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.record_dream_duihuan, parent, false);
			holder = new DreamExchageViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (DreamExchageViewHolder) convertView.getTag();
		}
		ConvertibleDreamsEntity convertibleDreamsEntity = info.get(position);
		if (StringUtils.isNotEmpty(convertibleDreamsEntity.getWishImgFileId())) {
			Object tag = holder.mPic.getTag();
			// A tag equal to the built URL means this view already has that picture, so no second
			// load starts.
			if (!(TBConstants.IMG7NIUYUN + convertibleDreamsEntity
					.getWishImgFileId()).equals(tag)) {
				holder.mPic.setTag(TBConstants.IMG7NIUYUN
						+ convertibleDreamsEntity.getWishImgFileId());
				ImageLoader
						.getInstance()
						.displayImage(
								TBConstants.IMG7NIUYUN
										+ convertibleDreamsEntity
												.getWishImgFileId(),
								holder.mPic,
								TBApplication.getInstance().getImageOptions(
										null));
			}
		} else {
			// A recycled row drops the previous entry's picture and URL tag.
			holder.mPic.setTag(null);
			holder.mPic.setImageBitmap(null);
		}
		holder.record_dreamwish_title.setText(convertibleDreamsEntity
				.getTitle());
		// Appending an empty string turns the price into its string form; setText with a bare int
		// would instead be read as a resource id.
		holder.record_dream_zhuanshi1.setText(convertibleDreamsEntity
				.getPriceValue() + "");
		return convertView;
	}

	class DreamExchageViewHolder {
		@ViewInject(R.id.record_dream_iv1)
		private ImageView mPic;
		@ViewInject(R.id.record_dreamwish_title)
		private TextView record_dreamwish_title;
		@ViewInject(R.id.record_dream_zhuanshi1)
		private TextView record_dream_zhuanshi1;

		public DreamExchageViewHolder(View v) {
			ViewUtils.inject(this, v);
		}
	}
}
