/*
 * Shows a three-page swipeable introduction with a row of indicator dots that follows the current
 * page. After view injection, doInitViews builds one dot per page, then attaches GuidePageAdapter,
 * which inflates each page and picks its image by position, and GuidePageChangeListener, which
 * repaints the dots and shows the finish button only on the last page. spotCount sets both the dot
 * count and the page count, so the two always match. Tapping the button or pressing back finishes
 * this activity.
 */
package com.lanbevel.tbandroid;

import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lanbevel.application.TBApplication;
import com.lanbevel.entity.RequestUriBody;
import com.lanbevel.utils.AnimationUtil;

public class MyGuideActivity extends BaseActivity {

	/**
	 * Number of guide pages and of indicator dots; the adapter's count, the dot array size and the
	 * last-page check all read it.
	 */
	private int spotCount = 3;
	private ImageView[] spotViews;
	private ImageView pviewimg;
	private ImageView spotView;
	private View pview;
	/**
	 * 网络请求
	 */
	private RequestUriBody uriBody;
	private HttpHandler<String> httpHandle;

	private Intent intent;

	@ViewInject(R.id.guid_vp)
	private ViewPager guid_vp;
	@ViewInject(R.id.guid_spot)
	private LinearLayout guid_spot;
	@ViewInject(R.id.guid_btn)
	private Button guid_btn;

	@Override
	public int getLayoutResource() {
		return R.layout.activity_my_guide;
	}

	@Override
	public void initAfter() {
		TBApplication.getInstance().addActivity(this);
		// Must run before doInitViews, because the @ViewInject fields guid_vp, guid_spot and
		// guid_btn stay null until xUtils fills them.
		ViewUtils.inject(this);
		doInitViews();
	}

	public void doInitViews() {
		// Holds the dots by page index so the page listener can recolour them without searching
		// guid_spot.
		spotViews = new ImageView[spotCount];
		for (int i = 0; i < spotCount; i++) {
			spotView = new ImageView(this);
			// Each dot is 20x20 pixels with 20 pixels of horizontal padding on both sides.
			spotView.setLayoutParams(new LinearLayout.LayoutParams(20, 20));
			spotView.setPadding(20, 0, 20, 0);
			spotViews[i] = spotView;
			// The pager opens on page 0, so only the first dot starts selected.
			if (i == 0) {
				spotViews[i].setBackgroundResource(R.drawable.dot_select);
			} else {
				spotViews[i].setBackgroundResource(R.drawable.dot_unselect);
			}
			guid_spot.addView(spotViews[i]);
		}
		guid_vp.setAdapter(new GuidePageAdapter());
		guid_vp.setOnPageChangeListener(new GuidePageChangeListener());
	}

	class GuidePageAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return spotCount;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the page view itself as the key object, so identity
			// comparison is enough.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// A new page view is inflated on every call and kept in the shared field pview only
			// until it is returned.
			pview = getLayoutInflater().inflate(R.layout.guidpager_view, container, false);
			pviewimg = (ImageView) pview.findViewById(R.id.guid_img);
			// Positions 0 to 2 map to the three guide images; any other position keeps whatever
			// image the layout defines.
			switch (position) {
			case 0:
				pviewimg.setImageResource(R.mipmap.guide_img1);
				break;
			case 1:
				pviewimg.setImageResource(R.mipmap.guide_img2);
				break;
			case 2:
				pviewimg.setImageResource(R.mipmap.guide_img3);
				break;
			default:
				break;
			}
			container.removeView(pview);
			container.addView(pview);
			return pview;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
		}
	}

	class GuidePageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {
			// Marks the chosen dot as selected and every other dot as unselected, e.g. position 1
			// gives unselect, select, unselect.
			for (int i = 0; i < spotViews.length; i++) {
				spotViews[position].setBackgroundResource(R.drawable.dot_select);
				if (position != i) {
					spotViews[i].setBackgroundResource(R.drawable.dot_unselect);
				}
			}
			// With spotCount 3 this is position 2; leaving the last page hides the button again.
			if (position == spotCount - 1) {
				guid_btn.setVisibility(View.VISIBLE);
				guid_btn.setText("完成");
			} else {
				guid_btn.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * 直接跳转进入app
	 * 
	 * @param view
	 */
	@OnClick(R.id.guid_btn)
	public void toLoginChoiceActivity(View view) {
		// Finishing this activity is all the button does.
		finish();
	}

	/**
	 * Cancels the request handle if one exists and is not already cancelled, then finishes every
	 * activity registered with TBApplication and exits the application.
	 */
	public void back() {
		if (httpHandle != null && !httpHandle.isCancelled()) {
			httpHandle.cancel();
		}
		TBApplication.getInstance().finishAll();
		TBApplication.getInstance().exit();
	}

	@Override
	public void onBackPressed() {
		// Plays the back transition after finishing, rather than routing through back(), so the
		// rest of the application keeps running.
		finish();
		AnimationUtil.backActivity(this);
	}

}
