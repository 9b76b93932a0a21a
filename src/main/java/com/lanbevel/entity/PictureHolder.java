/*
 * Keeps direct references to a picture row's share frame, image, content text and title. The
 * constructor uses xUtils ViewUtils.inject to fill each @ViewInject field by looking up its id
 * within the given view. Fields whose ids are absent from that view stay null.
 */
package com.lanbevel.entity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lanbevel.tbandroid.R;

public class PictureHolder {
	@ViewInject(R.id.dpitem_pic_share)
	public FrameLayout share;
	@ViewInject(R.id.dpitem_pic_img)
	public ImageView img;
	
	@ViewInject(R.id.dtopic_pic_content)
	public TextView content;

	@ViewInject(R.id.dtopic_pic_title)
	public TextView title;

	public PictureHolder(View convertView) {
		ViewUtils.inject(this, convertView);
	}
}
