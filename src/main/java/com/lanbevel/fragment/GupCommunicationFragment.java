/*
 * Community home screen: an auto-advancing image carousel with dot indicators, a grid of hot
 * keywords, and buttons that open the topic, article, record, search and task screens. doInitViews
 * first paints the carousel and keywords from cached JSON through getDatas, then requests both
 * from the server; each success rebuilds its view and stores the reply string back in
 * CacheSetting. AutoSwitchTask is a Handler that posts itself every 3000 ms to advance the pager.
 * Touch listeners on the pager and on the outer scroll view stop and restart it, and ScrollType
 * records whether it is running.
 */
package com.lanbevel.fragment;

import android.content.Intent;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lanbevel.adapter.GupComAdapter;
import com.lanbevel.adapter.GupPagerAdapter;
import com.lanbevel.entity.CarouselFigureInfo;
import com.lanbevel.entity.CarouselFiguresEntity;
import com.lanbevel.entity.HotKeywordsInfo;
import com.lanbevel.entity.KeywordsEntity;
import com.lanbevel.entity.RequestUriBody;
import com.lanbevel.recall.ResultRecall;
import com.lanbevel.setting.CacheSetting;
import com.lanbevel.tbandroid.ArticleActivity;
import com.lanbevel.tbandroid.ArticleSearchActivity;
import com.lanbevel.tbandroid.GrowthRecordActivity;
import com.lanbevel.tbandroid.R;
import com.lanbevel.tbandroid.TaskAddActivity;
import com.lanbevel.tbandroid.TopicActivity;
import com.lanbevel.utils.AnimationUtil;
import com.lanbevel.utils.HttpDataGetUtil;
import com.lanbevel.utils.StringUtils;
import com.lanbevel.utils.TBTokenUtils;
import com.lanbevel.utils.UnauthorizedUtils;
import com.lanbevel.view.MyScrollView;
import com.lanbevel.view.NoScrollGridView;
import com.lanbevel.view.TouchedViewPager;
import com.lanbevel.view.floatingactionbutton.FloatingActionButton;

import java.util.List;

public class GupCommunicationFragment extends BaseFragment implements ViewPager.OnPageChangeListener {
	@ViewInject(R.id.news_list_point_container)
	private LinearLayout mPointContainer;
	@ViewInject(R.id.hScrollView_gup)
	private MyScrollView hScrollView_gup;
	@ViewInject(R.id.gup_viewpager)
	private TouchedViewPager mPager;
	@ViewInject(R.id.gupt_tasknew)
	private FloatingActionButton gupt_tasknew;
	private Intent intent;
	/**
	 * 搜索框
	 */
	@ViewInject(R.id.search)
	private RelativeLayout searchView;

	@ViewInject(R.id.ghabits_lv)
	private NoScrollGridView ghabits_lv;	
	private GupComAdapter keywordsAdapter;

	private AutoSwitchTask mSwitchTask;
	private HttpHandler<String> httpHandle;
	/**
	 * Last carousel data; onPageSelected uses its figure count to turn a pager position into a dot
	 * index.
	 */
	private CarouselFigureInfo picInfos;

	/**
	 * Only AutoSwitchTask changes it: start sets 0, stop sets 1.
	 */
	private int ScrollType = 0; // 滑动smallscrollview滚动时切换页面，0-------->自动，1----->手动

	@Override
	public int getLayoutResource() {
		return R.layout.fragment_gup_communication;
	}

	/**
	 * 创建fragment实例
	 * 
	 * @return 实例
	 */
	public static GupCommunicationFragment newInstance() {
		GupCommunicationFragment fragment = new GupCommunicationFragment();
		return fragment;
	}

	@Override
	public void initAfter() {
		ViewUtils.inject(this, getContentView());
		// The task button gets its listener here in code; no @OnClick method in this class covers
		// gupt_tasknew.
		gupt_tasknew.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext(), TaskAddActivity.class);
				AnimationUtil.startActivity(getActivity(), intent);
			}
		});
		doInitViews();
	}

	@OnClick(R.id.search)
	public void searchOnclick(View v) {
		Intent intent = new Intent(getApplicationContext(), ArticleSearchActivity.class);
		AnimationUtil.startActivity(getActivity(), intent);
	}

	public void doInitViews() {
		// When a cache entry is missing, getDatas sends that request itself, and the two calls
		// below send it again.
		getDatas();
		// The numbers go to the server as the "count" parameter: 5 figures and 6 keywords.
		getCarouselFigure(5);
		getHotKeywords(6);
	}

	private void doPic(List<CarouselFiguresEntity> data) {
		// The old task is stopped before it is replaced, because a Handler that keeps posting
		// itself stays scheduled even after nothing refers to it.
		if (mSwitchTask != null) {
			mSwitchTask.stop();
		}
		mPointContainer.removeAllViews();
		View child;
		// One 10 by 10 pixel dot per figure, with the first marked selected; every dot after the
		// first gets an 8 px left margin, e.g. three figures need 10 + 18 + 18 = 46 px.
		for (int i = 0; i < data.size(); i++) {
			child = new View(getActivity());
			child.setBackgroundResource(R.drawable.tb_point_nomal);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(10, 10);
			if (i != 0) {
				params.leftMargin = 8;
			} else {
				child.setBackgroundResource(R.drawable.tb_point_select);
			}
			mPointContainer.addView(child, params);
		}

		mSwitchTask = new AutoSwitchTask();

		GupPagerAdapter gupPagerAdapter = new GupPagerAdapter(this, data);
		mPager.setAdapter(gupPagerAdapter);
		// Starts at size × 10, e.g. item 50 for five figures, which onPageSelected maps to dot 50
		// % 5 = 0 and which leaves room to swipe backwards.
		mPager.setCurrentItem(data.size() * 10);
		// The listener is attached after setCurrentItem, so the first dot is set by the loop above
		// rather than by onPageSelected.
		mPager.setOnPageChangeListener(this);
		mSwitchTask.start();
		mPager.setSwitchTask(mSwitchTask);
		mPager.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// 请求父控件不拦截触摸事件
				v.getParent().requestDisallowInterceptTouchEvent(true);
				// Any touch stops the auto switch and only ACTION_UP restarts it, so a cancelled
				// gesture leaves it stopped. Returning false still lets the pager handle the
				// swipe.
				mSwitchTask.stop();
				int action = event.getAction();
				switch (action) {
				case MotionEvent.ACTION_DOWN:
					// 手指按下
					mSwitchTask.stop();
					break;
				case MotionEvent.ACTION_UP:
					// 手指松开
					mSwitchTask.start();
					break;
				case MotionEvent.ACTION_CANCEL:
					// 有其他父控件抢占了事件
					mSwitchTask.stop();
					break;

				default:
					break;
				}
				return false;
			}
		});
		// Releasing a finger on the outer scroll view restarts the carousel only when it is
		// stopped (ScrollType 1), e.g. after a pager touch that was cancelled when the scroll view
		// took over the gesture.
		hScrollView_gup.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int action = event.getAction();
				switch (action) {
				case MotionEvent.ACTION_UP:
					// 手指松开
					if (ScrollType == 1) {
						mSwitchTask.start();
					}
					break;

				default:
					break;
				}
				return false;
			}
		});
	}


	@OnClick(R.id.g_topic_btn)
	public void toTopic(View v) {
		intent = new Intent(getApplicationContext(), TopicActivity.class);
		AnimationUtil.startActivity(getActivity(), intent);
	}

	@OnClick(R.id.g_article_btn)
	public void toArticle(View v) {
		intent = new Intent(getApplicationContext(), ArticleActivity.class);
		AnimationUtil.startActivity(getActivity(), intent);
	}

	@OnClick(R.id.g_record_btn)
	public void toRecord(View v) {
		intent = new Intent(getApplicationContext(), GrowthRecordActivity.class);
		AnimationUtil.startActivity(getActivity(), intent);
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		if (picInfos != null) {
			// Wraps the large pager position into the dot range, e.g. position 52 with five
			// figures selects dot 2.
			position %= picInfos.getCarouselFigures().size();
		}
		int count = mPointContainer.getChildCount();
		View view = null;
		for (int i = 0; i < count; i++) {
			view = mPointContainer.getChildAt(i);
			view.setBackgroundResource(position == i ? R.drawable.tb_point_select : R.drawable.tb_point_nomal);
		}
	}

	@Override
	public void onDestroyView() {
		// Stopping first keeps the handler from advancing the pager after its view is gone.
		if (mSwitchTask != null) {
			mSwitchTask.stop();
		}
		super.onDestroyView();
	}

	/**
	 * 自动切换任务
	 * 
	 */
	public class AutoSwitchTask extends Handler implements Runnable {
		public void start() {
			// Calling stop first removes any pending post, so repeated start calls leave only one
			// scheduled run.
			stop();
			ScrollType = 0;
			postDelayed(this, 3000);
		}

		public void stop() {
			ScrollType = 1;
			removeCallbacks(this);
		}

		@Override
		public void run() {
			// Steps one item forward and wraps to 0 at the adapter's last item, then reposts
			// itself, so it keeps running until stop removes the callback.
			int index = mPager.getCurrentItem();
			if (index == mPager.getAdapter().getCount() - 1) {
				index = 0;
			} else {
				index++;
			}
			mPager.setCurrentItem(index);
			postDelayed(this, 3000);
		}

	}

	/**
	 * 动态设置本地缓存View数据
	 */
	public void getDatas() {		
		// Cached entries are JSON strings; when one is missing or does not parse, that section is
		// requested from the server instead.
		String carouselJson = CacheSetting.instance().getAsString("CarouselFigureInfo");
		CarouselFigureInfo carouselFigureInfo = JSON.parseObject(carouselJson, CarouselFigureInfo.class);
		if (null != carouselFigureInfo) {
			picInfos = carouselFigureInfo;
			doPic(carouselFigureInfo.getCarouselFigures());
		} else {
			getCarouselFigure(5);
		}		
		String keywordsJson = CacheSetting.instance().getAsString("HotKeywordsInfo");
		HotKeywordsInfo hotKeywordsInfo = JSON.parseObject(keywordsJson, HotKeywordsInfo.class);
		if(null != hotKeywordsInfo){
			List<KeywordsEntity> keywords = hotKeywordsInfo.getKeywords();	
			keywordsAdapter = new GupComAdapter(keywords, getActivity());
			ghabits_lv.setAdapter(keywordsAdapter);
		}else{
			getHotKeywords(6);	
		}
	}

	/**
	 * The carousel is stopped before leaving so that no further posts run against this screen.
	 */
	public void back() {
		if (null != mSwitchTask) {
			mSwitchTask.stop();
		}
		AnimationUtil.backActivity(getActivity());
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	public void stopPic() {
		// mSwitchTask exists only after doPic has run, so callers may reach this before any
		// carousel was built.
		if (null != mSwitchTask) {
			mSwitchTask.stop();
		}
	}

	public void startPic() {
		if (null != mSwitchTask) {
			mSwitchTask.start();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/** 轮播图请求失败后是否已重试过一次 */
	private boolean carouselRetried;

	/**
	 * 获取轮播图片
	 */
	public void getCarouselFigure(int count) {
		RequestUriBody requestUriBody = TBTokenUtils.getRequestUriBody(getActivity());
		requestUriBody.addBodyParameter("count", count);
		HttpDataGetUtil.getFragmentPostData(GupCommunicationFragment.this, requestUriBody,
				R.string.url_getCarouselFigure, httpHandle, false, new ResultRecall() {
					public void resultSuccess(Object msg) {
						// A success clears the flag, so a later failure may fall back to the cache
						// once again.
						carouselRetried = false;
						if (StringUtils.isNotEmpty(msg.toString())) {
							CarouselFigureInfo carouselFigureInfo = JSON.parseObject(msg.toString(),
									CarouselFigureInfo.class);
							if (null != carouselFigureInfo) {
								picInfos = carouselFigureInfo;
								doPic(carouselFigureInfo.getCarouselFigures());
							}
							// The raw reply string is cached even when parsing gave null; getDatas
							// then finds no usable data and requests again.
							CacheSetting.instance().put("CarouselFigureInfo", msg.toString());
						} else {
							showToast("服务器返回数据失败");
						}

					}

					// The failure paths redisplay cached content through getDatas before
					// reporting. With no cache getDatas requests again, so only once per load.
					@Override
					public void unauthorized(Object code) {
						super.unauthorized(code);
						if (!carouselRetried) {
							carouselRetried = true;
							getDatas();
						}
						UnauthorizedUtils.handleFragmentUnauthorized(code.toString(), GupCommunicationFragment.this);
					}

					public void requestFailed(Object msg) {
						super.requestFailed(msg);
						if (!carouselRetried) {
							carouselRetried = true;
							getDatas();
						}
						showToast(msg.toString());
					}

					public void resultFailed(Object code, Object msg) {
						super.resultFailed(code, msg);
						if (!carouselRetried) {
							carouselRetried = true;
							getDatas();
						}
						showToast(msg.toString());
					}

				});
	}

	/**
	 * 获取热门关键字
	 */
	public void getHotKeywords(int count) {
		RequestUriBody requestUriBody = TBTokenUtils.getRequestUriBody(getActivity());
		requestUriBody.addBodyParameter("count", count);
		HttpDataGetUtil.getFragmentPostData(GupCommunicationFragment.this, requestUriBody, R.string.url_getHotKeywords,
				httpHandle, false, new ResultRecall() {
					public void resultSuccess(Object msg) {
						if (StringUtils.isNotEmpty(msg.toString())) {
							HotKeywordsInfo hotKeywordsInfo = JSON.parseObject(msg.toString(), HotKeywordsInfo.class);
							if (null != hotKeywordsInfo) {
								List<KeywordsEntity> keywords = hotKeywordsInfo.getKeywords();
								keywordsAdapter = new GupComAdapter(keywords, getActivity());
								ghabits_lv.setAdapter(keywordsAdapter);
								// Unlike the carousel, keywords are cached only after a successful
								// parse.
								CacheSetting.instance().put("HotKeywordsInfo", msg.toString());
							}
						} else {
							showToast("服务器返回数据失败");
						}
					}

					@Override
					public void unauthorized(Object code) {
						// Keyword failures only report the error; there is no cache fallback and
						// no retry here.
						super.unauthorized(code);
						UnauthorizedUtils.handleFragmentUnauthorized(code.toString(), GupCommunicationFragment.this);
					}

					public void requestFailed(Object msg) {
						super.requestFailed(msg);
						showToast(msg.toString());
					}

					public void resultFailed(Object code, Object msg) {
						super.resultFailed(code, msg);
						showToast(msg.toString());
					}

				});
	}

}
