/*
 * Hosts three tabs in a RadioGroup, each shown by a child fragment inside gup_layout_content. Each
 * tab's fragment is created on first selection, stored in mFrags, and reused after that. A tab
 * change shows the chosen fragment and hides the one in shownFragment, then records the new one
 * there. setDefault must run before any tab change, since it adds the first tab and attaches the
 * listener. Every transaction is added to the back stack.
 */
package com.lanbevel.fragment;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lanbevel.tbandroid.R;

import java.util.HashMap;
import java.util.Map;

/**
 * 成长页面框架
 */
public class GrowUpFragment extends BaseFragment {
	/** 公共变量 **/
	private FragmentManager fragmentManager;
	private FragmentTransaction fragmentTransaction;
	private Fragment fragment;
	private Fragment shownFragment;
	/**
	 * Keys 0, 1 and 2 match buttons rb1, rb2 and rb3.
	 */
	private Map<Integer, Fragment> mFrags = new HashMap<Integer, Fragment>();
	/** 绑定组件 **/
	@ViewInject(R.id.gup_sg_rg)
	private RadioGroup gup_sg_rg;
	@ViewInject(R.id.gup_sg_rb1)
	private RadioButton gup_sg_rb1;
	@ViewInject(R.id.gup_sg_rb2)
	private RadioButton gup_sg_rb2;
	@ViewInject(R.id.gup_sg_rb3)
	private RadioButton gup_sg_rb3;

	public static GrowUpFragment newInstance() {
		GrowUpFragment f = new GrowUpFragment();
		return f;
	}

	@Override
	public int getLayoutResource() {
		return R.layout.fragment_tb_growup;
	}

	@Override
	public void initAfter() {
		ViewUtils.inject(this, getContentView());
		doInitViews();
	}

	/**
	 * 初始化组件
	 */
	public void doInitViews() {
		setDefault();
	}

	/**
	 * 默认选择，每日任务
	 */
	public void setDefault() {
		// Child fragments are tied to this fragment's lifecycle, not to the activity's.
		fragmentManager = getChildFragmentManager();
		fragmentTransaction = fragmentManager.beginTransaction();
		fragment = GupTaskFragment.newInstance();
		mFrags.put(0, fragment);
		// The first tab is added and recorded in shownFragment before the listener is attached, so the
		// first switch can hide it.
		fragmentTransaction.add(R.id.gup_layout_content, fragment);
		fragmentTransaction.addToBackStack(null);
		fragmentTransaction.show(fragment);
		fragmentTransaction.commit();
		shownFragment = fragment;
		gup_sg_rg.setOnCheckedChangeListener(tabChangeListener);
	}

	/**
	 * 单选框选择事件
	 */
	private RadioGroup.OnCheckedChangeListener tabChangeListener = new RadioGroup.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// Guards against a tab change arriving while fragmentManager is still unset.
			if (fragmentManager == null) {
				fragmentManager = getChildFragmentManager();
			}
			fragmentTransaction = fragmentManager.beginTransaction();
			switch (checkedId) {
			case R.id.gup_sg_rb1:
				if (!mFrags.containsKey(0)) {
					fragment = GupTaskFragment.newInstance();
					mFrags.put(0, fragment);
				} else {
					fragment = mFrags.get(0);
				}
				// The selected tab's label is shown at size 18 and the other two at 15.
				gup_sg_rb1.setTextSize(18);
				gup_sg_rb2.setTextSize(15);
				gup_sg_rb3.setTextSize(15);
				break;
			case R.id.gup_sg_rb2:
				if (!mFrags.containsKey(1)) {
					fragment = GupPlanFragment.newInstance();
					mFrags.put(1, fragment);
				} else {
					fragment = mFrags.get(1);
				}
				gup_sg_rb1.setTextSize(15);
				gup_sg_rb2.setTextSize(18);
				gup_sg_rb3.setTextSize(15);
				break;
			case R.id.gup_sg_rb3:
				if (!mFrags.containsKey(2)) {
					fragment = GupCommunicationFragment.newInstance();
					mFrags.put(2, fragment);
				} else {
					fragment = mFrags.get(2);
				}
				gup_sg_rb1.setTextSize(15);
				gup_sg_rb2.setTextSize(15);
				gup_sg_rb3.setTextSize(18);
				break;
			}
			// A cached fragment already in the manager is only shown again, not added a second
			// time.
			if (!fragmentManager.getFragments().contains(fragment)) {
				fragmentTransaction.add(R.id.gup_layout_content, fragment);
			}
			fragmentTransaction.addToBackStack(null);
			fragmentTransaction.show(fragment);
			// Skips the hide when the same fragment is chosen, so one transaction never both shows
			// and hides it.
			if (shownFragment != fragment) {
				fragmentTransaction.hide(shownFragment);
			}
			fragmentTransaction.commit();
			shownFragment = fragment;
		}
	};
}
