/*
 * Shows a points-centre list backed by PointCenterAdapter. After view injection, initData fills
 * the list with twenty default-constructed PointCenter entries and doInitViews hands that list to
 * the adapter. The back image and the system back key both lead to back().
 */
package com.lanbevel.tbandroid;

import android.view.View;
import android.widget.ListView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lanbevel.adapter.PointCenterAdapter;
import com.lanbevel.application.TBApplication;
import com.lanbevel.entity.PointCenter;
import com.lanbevel.utils.AnimationUtil;

import java.util.ArrayList;
import java.util.List;

public class PointsCenterActivity extends BaseActivity {

	@ViewInject(R.id.pcenter_lv)
	private ListView pcenter_lv;
	private PointCenter pCenter;
	private List<PointCenter> pcenterList;
	private PointCenterAdapter adapter;

	@Override
	public int getLayoutResource() {
		return R.layout.activity_points_center;
	}

	@Override
	public void initAfter() {
		TBApplication.getInstance().addActivity(this);
		ViewUtils.inject(this);
		// Must follow ViewUtils.inject, because doInitViews uses pcenter_lv, which stays null
		// until injection.
		doInitViews();
	}

	public void doInitViews() {
		// The list must exist before the adapter is built, since the adapter receives this exact
		// list.
		initData();
		adapter = new PointCenterAdapter(pcenterList);
		pcenter_lv.setAdapter(adapter);
	}

	public void initData() {
		pcenterList = new ArrayList<PointCenter>();
		// Each entry is a new PointCenter with no values set.
		for (int i = 0; i < 20; i++) {
			pCenter = new PointCenter();
			pcenterList.add(pCenter);
		}
	}

	@OnClick(R.id.pcenter_img_back)
	public void initBack(View view) {
		back();
	}

	public void back() {
		// Finishes this activity through TBApplication, which has tracked it since initAfter, then
		// plays the back transition.
		TBApplication.getInstance().toFinish(getClass());
		AnimationUtil.backActivity(this);
	}

	@Override
	public void onBackPressed() {
		back();
	}

}
