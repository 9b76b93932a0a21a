/*
 * Binds article entries into rows of picture, title and creation time, reusing inflated rows
 * through an injected holder. Pictures load through ImageLoader from a URL made of the IMG7NIUYUN
 * prefix plus the entry's file id. That URL is kept as the image view's tag, so rebinding a row to
 * the same picture does not start another load. The time text comes from the application's shared
 * formatter.
 */
package com.lanbevel.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lanbevel.application.TBApplication;
import com.lanbevel.entity.ArticleInfo;
import com.lanbevel.setting.BitmapSetting;
import com.lanbevel.setting.TBConstants;
import com.lanbevel.tbandroid.R;
import com.lanbevel.utils.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Date;
import java.util.List;

public class ArticleAdapter extends BaseAdapter {

	private Bitmap pbitmap;
	private Context mContext;
	private BitmapUtils bitmapUtils;
	private List<ArticleInfo.ArticleListInfo> articleList;
	private ArticleInfo.ArticleListInfo articleInfo;

	public ArticleAdapter(Context mContext, List<ArticleInfo.ArticleListInfo> articleList) {
		this.mContext = mContext;
		this. bitmapUtils = BitmapSetting.getBitmapUtils(mContext);
		this.articleList = articleList;
	}

	@Override
	public ArticleInfo.ArticleListInfo getItem(int position) {
		return articleList.get(position);
	}

	@Override
	public int getCount() {
		return articleList != null ? articleList.size() : 0;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ArticleHolder mHolder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.item_growessay, parent, false);
			mHolder = new ArticleHolder(convertView);
			convertView.setTag(mHolder);
		} else {
			mHolder = (ArticleHolder) convertView.getTag();
		}
		// This field is overwritten on every bind, so after getView returns it holds only the last
		// bound entry.
		articleInfo = articleList.get(position);
		
		if (StringUtils.isNotEmpty(articleInfo.getFileId())) {
			Object tag = mHolder.mPic.getTag();
			// The tag equals the URL when this image view already shows or is loading this
			// picture; for prefix plus "a1" bound twice, only the first bind calls displayImage.
			if (!(TBConstants.IMG7NIUYUN + articleInfo.getFileId()).equals(tag)) {
				
				mHolder.mPic.setTag(TBConstants.IMG7NIUYUN + articleInfo.getFileId());			
				ImageLoader.getInstance().displayImage(
						TBConstants.IMG7NIUYUN + articleInfo.getFileId(),
						mHolder.mPic,
						TBApplication.getInstance().getImageOptions(null));
				
				
			}
		} else {
			// No picture: an empty URL clears a recycled row of the previous article's image and
			// cancels its pending load.
			mHolder.mPic.setTag(null);
			ImageLoader.getInstance().displayImage(null, mHolder.mPic,
					TBApplication.getInstance().getImageOptions(null));
		}
		mHolder.mTitle.setText(articleInfo.getArticleTitle());
		// createTime is read as milliseconds since the epoch by the Date constructor.
		mHolder.mTime.setText(TBApplication.getInstance().DateFormat
				.format(new Date(articleInfo.getCreateTime())));
		return convertView;

	}

	/**
	 * ViewUtils.inject fills the annotated fields from the row view by id, so the holder is usable
	 * only after the constructor runs.
	 */
	class ArticleHolder {
		@ViewInject(R.id.growessay_img)
		private ImageView mPic;
		@ViewInject(R.id.growessay_tv)
		private TextView mTitle;
		@ViewInject(R.id.growessay_time)
		private TextView mTime;

		public ArticleHolder(View v) {
			ViewUtils.inject(this, v);
		}
	}


}
