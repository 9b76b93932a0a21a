/*
 * Binds shared dream entries into tiles showing a picture with a category tag, a title and a
 * count. The picture loads through ImageLoader with a listener that sets the tile's background and
 * tap action for each stage. While loading, a tap shows a wait toast; on failure, a tap retries;
 * on completion, a tap opens DreamSquareCardActivity with the tile's geometry. State is shared
 * through the TBConstants singleton: dreamBitmap hands the loaded picture on, and ISCLICK acts as
 * a gate. A tap opens the card only while ISCLICK is 1 and then sets it to 2, and this class never
 * sets it back.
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
import com.lanbevel.entity.DreamSquareEntity;
import com.lanbevel.entity.ShareDreamEntity;
import com.lanbevel.setting.TBConstants;
import com.lanbevel.tbandroid.DreamSquareCardActivity;
import com.lanbevel.tbandroid.R;
import com.lanbevel.utils.ColorUtils;
import com.lanbevel.utils.StringUtils;
import com.lanbevel.view.SimpleTagImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.List;

public class DreamSquareAdapter extends BaseAdapter {

	/**
	 * Passed on unchanged to the card screen as the topHeight extra.
	 */
	private int top;
	private DreamSquareEntity dreamSquareEntity;
	private ShareDreamEntity shareDreamEntity;
	private List<ShareDreamEntity> data;
	private Context mContext;
	private Activity activity;
	
	public DreamSquareAdapter(Context context, List<ShareDreamEntity> dreamList,
	                          Activity activity, int top, boolean busy) {
		// mContext serves for toasts and intents; rows are inflated from the parent's context
		// instead.
		this.mContext = context;
		this.data = dreamList;
		this.top = top;
		this.activity = activity;
	}
	@Override
	public int getCount() {
		return data != null ? data.size() : 0;
	}
	@Override
	public ShareDreamEntity getItem(int position) {
		return data.get(position);
	}
	@Override
	public long getItemId(int position) {

		return position;
	}
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		DreamSquareHolder mHolder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.dream_square_item_new, parent, false);
			mHolder = new DreamSquareHolder(convertView);
			convertView.setTag(mHolder);
		} else {
			mHolder = (DreamSquareHolder) convertView.getTag();
		}
		// Overwritten on every bind, so the click handlers below read data.get(position) rather
		// than this field, which by tap time points at the last bound entry.
		shareDreamEntity = data.get(position);
		// Row view and image view are copied to finals so the listeners below capture
		// the values of this bind.
		final View itemView = convertView;
		final SimpleTagImageView bg1 = mHolder.bg;

		if (StringUtils.isNotEmpty(shareDreamEntity.getWishImgFileId())) {
			String tag = (String)mHolder.bg.getTag();
			// With the same URL already tagged, no new load starts and the tap handler from the
			// earlier load stays on the view.
			if (!(TBConstants.IMG7NIUYUN + shareDreamEntity.getWishImgFileId())
					.equals(tag)) {

				mHolder.bg.setTag(TBConstants.IMG7NIUYUN
						+ shareDreamEntity.getWishImgFileId());
				ImageLoader.getInstance().displayImage(
						TBConstants.IMG7NIUYUN
								+ shareDreamEntity.getWishImgFileId(), bg1,
						TBApplication.getInstance().getSquareImageOptions(null),
						new ImageLoadingListener() {

							@Override
							public void onLoadingStarted(String imageUri,
                                                         final View view) {
								// The view here is bg1; the placeholder sits in the background and
								// a tap only shows a wait toast until loading ends.
								view.setBackgroundResource(R.drawable.tb_pic_jiazaizhong_mydream);								
								view.setOnClickListener(new View.OnClickListener() {

									@Override
									public void onClick(View v) {
										Toast.makeText(mContext,
                                              "数据未加载完成，请稍候在试", Toast.LENGTH_LONG).show();
									}
								});
							}

							@Override
							public void onLoadingFailed(String imageUri,
										final	View view, FailReason failReason) {
								view.setBackgroundResource(R.drawable.tb_pic_dreamsquare_fail);
								// The retry passes no listener, so its outcome leaves this retry
								// handler in place, and it rebuilds the URL from the current list
								// entry.
								view.setOnClickListener(new View.OnClickListener() {

									@Override
									public void onClick(View v) {
										Toast.makeText(mContext, "重新加载图片", Toast.LENGTH_LONG).show();
										ImageLoader.getInstance().displayImage(
												TBConstants.IMG7NIUYUN
												+ data.get(position).getWishImgFileId(),
                                                (ImageView) view,
												TBApplication.getInstance().getSquareImageOptions(null));
									}
								});
								
							}

							@Override
							public void onLoadingComplete(String imageUri,
                                                          final View view, final Bitmap loadedImage) {
								((ImageView) view).setImageBitmap(loadedImage);							
								
								// Replaces the wait or retry handler, so only a loaded tile can
								// open the card screen.
								view.setOnClickListener(new View.OnClickListener() {

									@Override
									public void onClick(View v) {
										if(TBConstants.instance().dreamBitmap!=null){
											TBConstants.instance().dreamBitmap=null;
										}
										// The bitmap reaches the card screen through the singleton
										// field; the intent carries only the serialized entry and
										// numbers.
										TBConstants.instance().dreamBitmap=loadedImage;
										// Only 1 lets a tap open the card; setting it to 2 below
										// makes further taps do nothing.
										if(TBConstants.instance().ISCLICK==1){
											int height=itemView.getMeasuredHeight();
											 //得到宽度
											int width = itemView.getMeasuredWidth();						
											Intent intent = new Intent(
													mContext,
													DreamSquareCardActivity.class);
											Bundle bd = new Bundle();
											bd.putSerializable("images", data.get(position));			
											intent.putExtras(bd);
											intent.putExtra("position", position);
											// getLocationOnScreen fills location with the image's
											// top-left x and y on screen, which go out together
											// with the image size, the row size and top.
											int[] location = new int[2];
											bg1.getLocationOnScreen(location);
											intent.putExtra("locationX", location[0]);
											intent.putExtra("locationY", location[1]);
											intent.putExtra("width", bg1.getWidth());
											intent.putExtra("itemHeight", height);
											intent.putExtra("itemWidth", width);
											intent.putExtra("topHeight", top);
											intent.putExtra("height",
                                                    bg1.getHeight());
											activity.startActivity(intent);
											// Passing 0 for both animations turns off the default
											// activity transition.
											activity.overridePendingTransition(0, 0);
											TBConstants.instance().ISCLICK=2;
										}
										
									}
								});
							}
							@Override
							public void onLoadingCancelled(String imageUri,
                                                           View view) {
								// The listener from onLoadingStarted stays, so a tap on a
								// cancelled tile still shows the wait toast.
								view.setBackgroundResource(R.drawable.tb_pic_dreamsquare_fail);
							
							}
						});
			}
		} else {
			// Without an image file id the background gets a random colour, picked again on every
			// bind; a recycled row drops the previous item's picture, URL tag and tap.
			mHolder.bg.setTag(null);
			mHolder.bg.setImageBitmap(null);
			mHolder.bg.setOnClickListener(null);
			// A new random colour is picked on every bind, so a tile without a picture can change
			// colour as it scrolls back into view.
			mHolder.bg.setBackgroundColor(Color.parseColor(ColorUtils
					.getRandColorCode()));
		}
		// A switch on a String matches with equals, and a null category name throws
		// NullPointerException here.
		switch (shareDreamEntity.getCategoryName()) {
			case "玩乐":
				// These strings are #AARRGGBB, so "af" sets the alpha to 175 out of 255 and lets
				// the picture show through the tag.
				bg1.setTagBackgroundColor(Color.parseColor("#af27CDC0"));
				break;
			case "吃喝":
				bg1.setTagBackgroundColor(Color.parseColor("#9983CC39"));
				break;
			case "游购":
				bg1.setTagBackgroundColor(Color.parseColor("#bf39b500"));
				break;
			// Any other category gets a random tag colour, picked again on each bind.
			default:
				bg1.setTagBackgroundColor(Color.parseColor(ColorUtils
						.getRandColorCode()));
				break;
		}
		bg1.setTagText(shareDreamEntity.getCategoryName());
		mHolder.content.setText(shareDreamEntity.getTitle());
		mHolder.pcount.setText(shareDreamEntity.getGetCount() + "");		
		return convertView;
	}
	
	
	/**
	 *	梦想广场item 
	 */
	class DreamSquareHolder{
		@ViewInject(R.id.dream_square_item_bg)
		private SimpleTagImageView bg;
		@ViewInject(R.id.dream_square_item_type)
		private ImageView clazz;
		@ViewInject(R.id.dream_square_item_text)
		private TextView content;
		@ViewInject(R.id.dream_square_item_numb)
		private TextView pcount;
		public DreamSquareHolder(View v){
			ViewUtils.inject(this, v);
		}
		
	}
}
