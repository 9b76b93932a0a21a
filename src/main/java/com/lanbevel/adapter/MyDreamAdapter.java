/*
 * Binds a list of DreamListEntity to grid cells, each showing a background image, a category icon
 * and tag colour, a title and a price value. The image URL is TBConstants.IMG7NIUYUN followed by
 * the entity's image file id, and ImageLoader loads it. A cell's click is wired only after the
 * load settles, or at once when there is no image, through setCardClick. setCardClick puts the
 * loaded bitmap in TBConstants.instance().dreamBitmap and starts MyDreamCardActivity with the
 * cell's on-screen geometry. The shared ISCLICK flag gates every click: a card opens only while
 * the flag is 1, and opening one sets it to 2.
 */
package com.lanbevel.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lanbevel.application.TBApplication;
import com.lanbevel.entity.DreamListEntity;
import com.lanbevel.setting.TBConstants;
import com.lanbevel.tbandroid.MyDreamCardActivity;
import com.lanbevel.tbandroid.R;
import com.lanbevel.utils.StringUtils;
import com.lanbevel.view.SimpleTagImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.List;

/**
 * 我的梦想网格：背景图、类别标签、标题与所需成长币；点击打开梦想卡片
 */
public class MyDreamAdapter extends BaseAdapter {

	private Context mContext;
	/**
	 * Not used for layout here; it is only forwarded unchanged to the card activity as the
	 * "topHeight" extra.
	 */
	private int topHeight;
	/**
	 * Held by reference. getCount treats null as empty, while getItem, getView and the click
	 * listener index the list directly.
	 */
	private List<DreamListEntity> data;

	public MyDreamAdapter(Context context, int topHeight, List<DreamListEntity> data) {
		this.mContext = context;
		this.topHeight = topHeight;
		this.data = data;
	}

	@Override
	public int getCount() {
		return data != null ? data.size() : 0;
	}

	@Override
	public DreamListEntity getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		MyDreamHolder mHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.mydream_item, parent, false);
			mHolder = new MyDreamHolder(convertView);
			convertView.setTag(mHolder);
		} else {
			mHolder = (MyDreamHolder) convertView.getTag();
		}
		// itemView and bg are final copies so the anonymous loader and click listeners can capture
		// them.
		final DreamListEntity entity = data.get(position);
		final View itemView = convertView;
		final SimpleTagImageView bg = mHolder.bg;

		if (StringUtils.isNotEmpty(entity.getWishImgFileId())) {
			String url = TBConstants.IMG7NIUYUN + entity.getWishImgFileId();
			// 同一地址不重复加载
			if (!url.equals(bg.getTag())) {
				// The URL is stored in bg's tag before the load starts, so a later getView on the
				// same recycled view can spot it, for example when scrolling back.
				bg.setTag(url);
				ImageLoader.getInstance().displayImage(url, bg, TBApplication.getInstance().getSquareImageOptions(null),
						new ImageLoadingListener() {
							@Override
							public void onLoadingStarted(String imageUri, View view) {
								// During loading, the cell shows a placeholder background and a
								// click only shows a "please wait" toast, so the card cannot open
								// before a bitmap or a failure is known.
								view.setBackgroundResource(R.drawable.tb_pic_jiazaizhong_mydream);
								view.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										Toast.makeText(mContext, "数据未加载完成，请稍候在试", Toast.LENGTH_LONG).show();
									}
								});
							}

							@Override
							public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
								view.setBackgroundResource(R.drawable.tb_pic_dreamsquare_fail);
								// A failed load still opens the card, but with a null bitmap in
								// dreamBitmap.
								setCardClick(view, itemView, bg, position, null);
							}

							@Override
							public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
								((ImageView) view).setImageBitmap(loadedImage);
								setCardClick(view, itemView, bg, position, loadedImage);
							}

							@Override
							public void onLoadingCancelled(String imageUri, View view) {
								view.setBackgroundResource(R.drawable.tb_pic_dreamsquare_fail);
							}
						});
			}
		} else {
			// 没有图片的梦想显示默认背景，卡片里同样用默认背景
			bg.setTag(null);
			// The tag was cleared above, so if this recycled view later gets an entity with an
			// image, the URL comparison differs and the load runs again.
			bg.setImageBitmap(null);
			bg.setBackgroundResource(R.drawable.pic_mengxiangbj);
			// The listener goes on bg itself, with a null bitmap, so the card has no image handed
			// over.
			setCardClick(bg, itemView, bg, position, null);
		}

		// A null category name is mapped to an empty string because a Java switch on a null String
		// throws; null therefore falls into the default branch.
		switch (entity.getCategoryName() == null ? "" : entity.getCategoryName()) {
			case "游购":
				mHolder.clazz.setImageResource(R.drawable.icon_yougou);
				bg.setTagBackgroundColor(Color.parseColor("#bf39b500"));
				break;
			case "玩乐":
				mHolder.clazz.setImageResource(R.drawable.icon_wanle);
				bg.setTagBackgroundColor(Color.parseColor("#af27CDC0"));
				break;
			case "吃喝":
				mHolder.clazz.setImageResource(R.drawable.icon_chihe);
				bg.setTagBackgroundColor(Color.parseColor("#9983CC39"));
				break;
			default:
				// Resource id 0 clears any icon left on a recycled view; unknown categories still
				// get the default tag colour.
				mHolder.clazz.setImageResource(0);
				bg.setTagBackgroundColor(Color.parseColor("#af2E9BE6"));
				break;
		}
		// The tag text is set from the raw category name, so null reaches setTagText as is.
		bg.setTagText(entity.getCategoryName());
		mHolder.content.setText(entity.getTitle());
		// Appending "" turns the value into a String, so setText shows it as text.
		mHolder.pcount.setText(entity.getPriceValue() + "");
		return convertView;
	}

	/**
	 * 点击打开梦想卡片：图片经 TBConstants.dreamBitmap 传过去，ISCLICK 防止重复打开
	 */
	private void setCardClick(View view, final View itemView, final ImageView bg, final int position, final Bitmap bitmap) {
		// The listener reads data.get(position) at click time, so it sees the list as it is then,
		// not as it was when bound.
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only the value 1 lets a card open. The click sets the flag to 2 below, so
				// further taps are ignored until something sets it back to 1.
				if (TBConstants.instance().ISCLICK != 1) {
					return;
				}
				// The bitmap goes through this shared field rather than the intent. It is null
				// when the load failed or the entity has no image.
				TBConstants.instance().dreamBitmap = bitmap;
				Intent intent = new Intent(mContext, MyDreamCardActivity.class);
				Bundle bd = new Bundle();
				bd.putSerializable("images", data.get(position));
				intent.putExtras(bd);
				intent.putExtra("position", position);
				// The screen position and size of bg, plus the cell's measured size, describe
				// where the cell was drawn. For example, a cell at screen point (40, 300) sends
				// locationX 40 and locationY 300.
				int[] location = new int[2];
				bg.getLocationOnScreen(location);
				intent.putExtra("locationX", location[0]);
				intent.putExtra("locationY", location[1]);
				intent.putExtra("width", bg.getWidth());
				intent.putExtra("height", bg.getHeight());
				intent.putExtra("itemHeight", itemView.getMeasuredHeight());
				intent.putExtra("itemWidth", itemView.getMeasuredWidth());
				intent.putExtra("topHeight", topHeight);
				intent.putExtra("path", TBConstants.IMG7NIUYUN + data.get(position).getWishImgFileId());
				// mContext must be an Activity, because the next line casts it. Passing 0, 0 to
				// overridePendingTransition turns off the default window animation.
				mContext.startActivity(intent);
				((Activity) mContext).overridePendingTransition(0, 0);
				TBConstants.instance().ISCLICK = 2;
			}
		});
	}

	/**
	 * 我的梦想item
	 */
	class MyDreamHolder {
		/**
		 * Fields are filled by ViewUtils.inject from these view ids. One holder is built per
		 * inflated view and kept in that view's tag.
		 */
		@ViewInject(R.id.mydream_item_bg)
		private SimpleTagImageView bg;
		@ViewInject(R.id.mydream_item_type)
		private ImageView clazz;
		@ViewInject(R.id.mydream_item_text)
		private TextView content;
		@ViewInject(R.id.mydream_item_point)
		private TextView pcount;

		public MyDreamHolder(View v) {
			ViewUtils.inject(this, v);
		}
	}
}
