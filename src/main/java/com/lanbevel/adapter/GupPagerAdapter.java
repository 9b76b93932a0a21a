/*
 * Feeds an image carousel that appears endless. With more than one entry the page count is
 * Integer.MAX_VALUE and positions wrap onto the list by modulo. Each page is a new ImageView
 * loaded through Universal Image Loader from IMG7NIUYUN plus the entry's head image id. Tapping a
 * page opens an activity picked by the entry's target type. Pages are added to the container in
 * instantiateItem and removed in destroyItem, and the view itself serves as the page key.
 */
package com.lanbevel.adapter;

import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;

import com.lanbevel.application.TBApplication;
import com.lanbevel.entity.CarouselFiguresEntity;
import com.lanbevel.fragment.GupCommunicationFragment;
import com.lanbevel.setting.TBConstants;
import com.lanbevel.tbandroid.ArticleActivity;
import com.lanbevel.tbandroid.ArticleRecommandActivity;
import com.lanbevel.tbandroid.TopicDetialActivity;
import com.lanbevel.utils.AnimationUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class GupPagerAdapter extends PagerAdapter {

	private List<CarouselFiguresEntity> mPagerDatas;
	private GupCommunicationFragment fragment;
	/**
	 * Last entry instantiated; listeners use their own captured copy instead.
	 */
	private CarouselFiguresEntity info;
	/**
	 * Shared by all pages; each click assigns a fresh intent before using it.
	 */
	private Intent intent;

	public GupPagerAdapter(GupCommunicationFragment fragment,
			List<CarouselFiguresEntity> mPagerDatas) {
		this.fragment = fragment;
		this.mPagerDatas = mPagerDatas;
	}

	@Override
	public int getCount() {
		// Example: 3 entries give Integer.MAX_VALUE pages, 1 entry gives 1 page, and null or empty
		// gives 0.
		return (mPagerDatas != null && mPagerDatas.size() > 1) ? Integer.MAX_VALUE
				: (mPagerDatas != null && mPagerDatas.size() == 1) ? mPagerDatas
						.size() : 0;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {

		// Example: with 3 entries, position 7 maps to index 1.
		final int i = position % mPagerDatas.size();

		info = mPagerDatas.get(i);
		// each page keeps its own entry, since neighbouring pages are created in advance
		final CarouselFiguresEntity pageInfo = info;
		final String url = TBConstants.IMG7NIUYUN
				+ info.getHeadImgFileId();
		ImageView mPic = new ImageView(fragment.getActivity());
		mPic.setScaleType(ScaleType.CENTER_CROP);

		// The ImageView is new, so its tag starts null and the load runs whenever url is
		// non-empty; the tag then records the url.
		if (!TextUtils.isEmpty(url) && !url.equals(mPic.getTag())) {
			mPic.setTag(url);
			ImageLoader.getInstance().displayImage(
					url,
					mPic,
					TBApplication.getInstance().getImageOptions(
							null));
		}
		mPic.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Type 1 passes the source id as a string under ARTICLEID, type 2 passes the
				// search keywords under ARTICLE_NAME, and type 3 passes the source id unconverted
				// under SUBJECT_ID. Any other type does nothing.
				switch (pageInfo.getTargetType()) {
				case 1:
					// ArticleRecommandActivity
					intent = new Intent(fragment.getActivity(),
							ArticleRecommandActivity.class);
					intent.putExtra(TBConstants.instance().ARTICLEID, pageInfo
							.getTargetSourceId() + "");
					AnimationUtil.startActivity(fragment.getActivity(), intent);
					break;
				case 2:
					intent = new Intent(fragment.getActivity(),
							ArticleActivity.class);
					intent.putExtra(TBConstants.instance().ARTICLE_NAME, pageInfo
							.getTargetSearchKeywords());
					AnimationUtil.startActivity(fragment.getActivity(), intent);
					break;
				case 3:
					intent = new Intent(fragment.getActivity(),
							TopicDetialActivity.class);
					intent.putExtra("SUBJECT_ID", pageInfo.getTargetSourceId());
					AnimationUtil.startActivity(fragment.getActivity(), intent);
					break;

				default:
					break;
				}

			}
		});
		container.addView(mPic);
		return mPic;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Removes the same ImageView that instantiateItem returned as the page key.
		container.removeView((View) object);
	}
}
