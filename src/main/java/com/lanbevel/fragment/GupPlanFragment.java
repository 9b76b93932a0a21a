/*
 * Hosts three child pages in one container and switches between them with a segmented radio group,
 * and also offers an age picker popup and a link to the statistics screen. initAfter injects the
 * views, then doInitViews reads the stored age, loads the age list from cache (or requests it),
 * and setDefault adds the first page and only then attaches the tab listener. Each tab reuses its
 * page from mFrags and hides the page recorded in shownFragment. A picked age arrives as an event,
 * is kept in the static ageId so it is shared across instances, and is announced on the bus.
 */
package com.lanbevel.fragment;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lanbevel.entity.RequestUriBody;
import com.lanbevel.entity.TotalAgeList;
import com.lanbevel.event.GupPlanAgeStateEvent;
import com.lanbevel.event.GupPlanAgeTrigerEvent;
import com.lanbevel.recall.ResultRecall;
import com.lanbevel.setting.BusProvider;
import com.lanbevel.setting.CacheSetting;
import com.lanbevel.setting.TBConstants;
import com.lanbevel.tbandroid.GantteStatisticsActivity;
import com.lanbevel.tbandroid.R;
import com.lanbevel.utils.AnimationUtil;
import com.lanbevel.utils.HttpDataGetUtil;
import com.lanbevel.utils.PreferencesUtils;
import com.lanbevel.utils.StringUtils;
import com.lanbevel.utils.TBTokenUtils;
import com.lanbevel.utils.UnauthorizedUtils;
import com.lanbevel.view.viewpop.GrowupPlanAgeStateSelectPop;
import com.squareup.otto.Subscribe;

import info.hoang8f.android.segmented.SegmentedGroup;

import java.util.HashMap;
import java.util.Map;

/**
 * 启蒙计划Fragment
 */
public class GupPlanFragment extends BaseFragment {

	/**
	 * 年龄过滤
	 */
	@ViewInject(R.id.gup_plan_filter)
	private LinearLayout gup_plan_filter;

	/**
	 * 三个子页面的切换按钮组
	 */
	@ViewInject(R.id.gup_plan_rg)
	private SegmentedGroup gup_plan_rg;
	@ViewInject(R.id.gup_plan_rb1)
	private RadioButton gup_plan_rb1;
	@ViewInject(R.id.gup_plan_rb2)
	private RadioButton gup_plan_rb2;
	@ViewInject(R.id.gup_plan_rb3)
	private RadioButton gup_plan_rb3;

	/**
	 * 年龄下拉箭头
	 */
	@ViewInject(R.id.gup_plan_spot)
	private ImageView gup_plan_spot;

	/**
	 * 当前显示的子页面和上一个显示的子页面
	 */
	private Fragment fragment;
	/**
	 * fragment is the page a switch is about to show; shownFragment is the page currently visible,
	 * which the next switch hides.
	 */
	private Fragment shownFragment;
	private FragmentManager fragmentManager;
	private FragmentTransaction fragmentTransaction;

	/**
	 * 年龄list
	 */
	private TotalAgeList ageList;

	/**
	 * 当前选择的年龄
	 */
	public static int ageId;

	/**
	 * 年龄选择弹窗的依附视图
	 */
	@ViewInject(R.id.gup_plan_title)
	private LinearLayout gup_plan_title;
	/**
	 * 年龄选择弹窗
	 */
	private GrowupPlanAgeStateSelectPop pop;
	/**
	 * 跳转到活动统计页面
	 */
	private Intent intent;

	private HttpHandler<String> httpHandle;
	private RequestUriBody uriBody;

	public static GupPlanFragment newInstance() {
		GupPlanFragment fragment = new GupPlanFragment();
		return fragment;
	}

	/**
	 * 已创建的子页面缓存
	 */
	private Map<Integer, Fragment> mFrags = new HashMap<Integer, Fragment>();

	@Override
	public int getLayoutResource() {
		return R.layout.fragment_gup_plan;
	}

	@Override
	public void initAfter() {
		// Injection must run before doInitViews, because setDefault uses the injected gup_plan_rg.
		ViewUtils.inject(this, getContentView());
		doInitViews();
	}

	public void doInitViews() {
		// Falls back to 0 when no age has been stored yet.
		ageId = PreferencesUtils.getInt(getApplicationContext(), TBConstants.instance().AgeId,0);
		// If the cache has no "AGE" entry, the list is requested; until the response fills
		// ageList, toAgeFilter returns without opening the popup.
		ageList = (TotalAgeList) CacheSetting.instance().getAsObject("AGE");
		if (ageList == null) {
			getAgeList();
		}

		setDefault();

	}

	/**
	 * 默认显示第一个子页面并设置切换监听
	 */
	public void setDefault() {
		fragmentManager = getChildFragmentManager();
		fragmentTransaction = fragmentManager.beginTransaction();
		fragment = GoodHabitsFragment.newInstance();
		// Storing the first page under key 0 lets the rb1 branch reuse it instead of creating a
		// second GoodHabitsFragment.
		mFrags.put(0, fragment);
		fragmentTransaction.add(R.id.gup_plan_content, fragment);
		fragmentTransaction.addToBackStack(null);
		fragmentTransaction.show(fragment);
		fragmentTransaction.commit();

		// shownFragment must point at the visible page so the first switch knows what to hide.
		shownFragment = fragment;
		// The listener is attached only after the first page is committed and shownFragment is
		// set, so the first switch has a page to hide.
		gup_plan_rg.setOnCheckedChangeListener(tabChangeListener);
	}

	private RadioGroup.OnCheckedChangeListener tabChangeListener = new RadioGroup.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			if (null == fragmentManager) {
				fragmentManager = getChildFragmentManager();
			}
			fragmentTransaction = fragmentManager.beginTransaction();
			// Keys 0, 1 and 2 map to rb1, rb2 and rb3; for example, checking rb2 the first time
			// creates KnowLifeFragment under key 1, and later checks reuse it. Any other id leaves
			// fragment unchanged, so the current page stays shown.
			switch (checkedId) {
			case R.id.gup_plan_rb1:

				if (!mFrags.containsKey(0)) {
					fragment = GoodHabitsFragment.newInstance();
					mFrags.put(0, fragment);
				} else {
					fragment = mFrags.get(0);
				}

				break;
			case R.id.gup_plan_rb2:
				if (!mFrags.containsKey(1)) {
					fragment = KnowLifeFragment.newInstance();
					mFrags.put(1, fragment);
				} else {
					fragment = mFrags.get(1);
				}
				break;
			case R.id.gup_plan_rb3:
				if (!mFrags.containsKey(2)) {
					fragment = LearnSkillFragment.newInstance();
					mFrags.put(2, fragment);
				} else {
					fragment = mFrags.get(2);
				}
				break;
			default:
				break;
			}
			// 如果当前fragment未被添加，则添加到Fragment管理器中
			if (!fragmentManager.getFragments().contains(fragment)) {
				fragmentTransaction.add(R.id.gup_plan_content, fragment);
			}
			fragmentTransaction.addToBackStack(null);
			fragmentTransaction.show(fragment);
			// Hiding only when the pages differ, because hiding the target would undo the show in
			// the same transaction.
			if (shownFragment != fragment) {
				fragmentTransaction.hide(shownFragment);
			}
			fragmentTransaction.commit();
			shownFragment = fragment;

		}
	};

	/**
	 * 显示年龄下拉
	 * 
	 * @param v
	 */
	@OnClick(R.id.gup_plan_filter)
	public void toAgeFilter(View v) {
		// 年龄列表尚未加载时不弹出
		if (ageList == null) {
			return;
		}
		View cview = getActivity().getLayoutInflater().inflate(R.layout.pop_growup_plan_age_select, null);
		// The popup is anchored to the title bar and receives the current ageId along with the age
		// list.
		pop = new GrowupPlanAgeStateSelectPop(getApplicationContext(), gup_plan_title, cview, ageList.getAgeList(), ageId);
		// The arrow points up while the popup is open, and the dismiss listener turns it back
		// down.
		gup_plan_spot.setImageResource(R.drawable.task_age_arrow_up);
		pop.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				gup_plan_spot.setImageResource(R.drawable.task_age_arrow_down);
			}
		});
	}

	public void getAgeList() {
		uriBody = TBTokenUtils.getRequestUriBody(getApplicationContext());
		uriBody.addBodyParameter("flag", "flag");
		HttpDataGetUtil.getFragmentPostData(GupPlanFragment.this, uriBody, R.string.url_getAgeList, httpHandle, false, new ResultRecall() {

			@Override
			public void resultSuccess(Object msg) {
				// An empty body or a null parse result shows a toast; a parsed list is cached
				// under "AGE", so the next doInitViews skips the request.
				if (StringUtils.isNotEmpty(msg.toString())) {
					ageList = JSON.parseObject(msg.toString(), TotalAgeList.class);
					if (ageList != null) {

						CacheSetting.instance().put("AGE", ageList);

					} else {
						showToast("返回数据为空");
					}
				} else {
					showToast("返回数据为空");
				}
			}

			@Override
			public void requestFailed(Object msg) {
				super.requestFailed(msg);
				showToast(msg.toString());
			}

			@Override
			public void resultFailed(Object code, Object msg) {
				super.resultFailed(code, msg);
				showToast(msg.toString());
			}

			@Override
			public void unauthorized(Object code) {
				super.unauthorized(code);
				UnauthorizedUtils.handleFragmentUnauthorized(code.toString(), GupPlanFragment.this);
			}
		});
	}

	@Subscribe
	public void doSelectDone(GupPlanAgeStateEvent event) {
		// ageId is updated before the trigger event is posted, so a handler of that event that
		// reads the field sees the new age.
		ageId = event.getAgeId();
		BusProvider.getInstance().post(new GupPlanAgeTrigerEvent());
	}

	/**
	 * 跳转到活动统计页面
	 * 
	 * @param v
	 */
	@OnClick(R.id.gup_plan_statics)
	public void toStaticsActivity(View v) {
		intent = new Intent(getApplicationContext(), GantteStatisticsActivity.class);
		AnimationUtil.startActivity(getActivity(), intent);
	}

}
