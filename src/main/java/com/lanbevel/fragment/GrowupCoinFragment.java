/*
 * Shows a child's growth gold, completed-task count and estimate above two record tabs. initAfter
 * injects the views, builds the first tab through setDefault, fills the counters from CacheSetting
 * and then sends both server requests. Each successful response updates the text views and
 * rewrites the cache entry that initData and onResume read back. The tab listener and setDefault
 * share fragmentManager, mFrags and shownFragment, so setDefault has to run before any tab switch.
 */
package com.lanbevel.fragment;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lanbevel.entity.ChildrenArrayInfo;
import com.lanbevel.entity.RequestUriBody;
import com.lanbevel.entity.TaskCountAndEstimateInfo;
import com.lanbevel.recall.ResultRecall;
import com.lanbevel.setting.CacheSetting;
import com.lanbevel.setting.TBConstants;
import com.lanbevel.tbandroid.DreamHandActivity;
import com.lanbevel.tbandroid.R;
import com.lanbevel.tbandroid.TaskAddActivity;
import com.lanbevel.utils.AnimationUtil;
import com.lanbevel.utils.HttpDataGetUtil;
import com.lanbevel.utils.PreferencesUtils;
import com.lanbevel.utils.StringUtils;
import com.lanbevel.utils.TBTokenUtils;
import com.lanbevel.utils.UnauthorizedUtils;
import com.lanbevel.view.floatingactionbutton.FloatingActionButton;

import info.hoang8f.android.segmented.SegmentedGroup;

import java.util.HashMap;
import java.util.Map;

public class GrowupCoinFragment extends BaseFragment {
	private FragmentManager fragmentManager;
	private FragmentTransaction fragmentTransaction;
	private Fragment fragment, shownFragment;
	/**
	 * Tab fragments by index (0 is ExchangeRecordFragment, 1 is EarnRecordFragment), so picking a
	 * tab again reuses the same instance instead of creating a new one.
	 */
	private Map<Integer, Fragment> mFrags = new HashMap<Integer, Fragment>();
	private HttpHandler<String> httpHandle;
	@ViewInject(R.id.mgicon_sg_rg)
	private SegmentedGroup mgicon_sg_rg;
	private Intent intent;
	@ViewInject(R.id.mgicon_sg_rb1)
	private RadioButton mgicon_sg_rb1;
	@ViewInject(R.id.gupt_tasknew)
	private FloatingActionButton gupt_tasknew;
	@ViewInject(R.id.mgicon_sg_rb2)
	private RadioButton mgicon_sg_rb2;

	private RadioGroup.OnCheckedChangeListener tabChangeListener = new RadioGroup.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// setDefault normally sets the manager already; this fetches the child manager if it
			// has not.
			if (fragmentManager == null) {
				fragmentManager = getChildFragmentManager();
			}
			fragmentTransaction = fragmentManager.beginTransaction();
			// For any checked id other than the two buttons, fragment keeps its previous value,
			// which equals shownFragment, so that fragment is only shown again and nothing is
			// hidden.
			switch (checkedId) {
			case R.id.mgicon_sg_rb1:
				if (!mFrags.containsKey(0)) {
					fragment = ExchangeRecordFragment.newInstance();
					mFrags.put(0, fragment);
				} else {
					fragment = mFrags.get(0);
				}
				break;
			case R.id.mgicon_sg_rb2:
				if (!mFrags.containsKey(1)) {
					fragment = EarnRecordFragment.newInstance();
					mFrags.put(1, fragment);
				} else {
					fragment = mFrags.get(1);
				}
				break;

			default:
				break;
			}
			// Adds the fragment to the container only the first time; later switches just toggle
			// its visibility.
			if (!fragmentManager.getFragments().contains(fragment)) {
				fragmentTransaction.add(R.id.mgicon_layout_content, fragment);
			}
			fragmentTransaction.addToBackStack(null);
			fragmentTransaction.show(fragment);
			// shownFragment is the one currently visible. It is hidden unless the same tab was picked
			// again.
			if (shownFragment != fragment) {
				fragmentTransaction.hide(shownFragment);
			}
			fragmentTransaction.commit();
			// Recorded so that the next switch knows which fragment to hide.
			shownFragment = fragment;
		}
	};

	/**
	 * 创建fragment实例
	 * 
	 * @return 实例
	 */
	public static GrowupCoinFragment newInstance() {
		GrowupCoinFragment fragment = new GrowupCoinFragment();
		return fragment;
	}
	@Override
	public int getLayoutResource() {
		return R.layout.fragment_tb_growupcoin;
	}

	@Override
	public void initAfter() {
		// Injection has to come first because doInitViews and initData write to the injected
		// fields.
		ViewUtils.inject(this, getContentView());
		doInitViews();
		initData();
		// Growth gold shows the cached ChildrenArrayInfo first, then what getChildrenInfo brings.
		childInfo = (ChildrenArrayInfo) CacheSetting.instance().getAsObject("ChildrenArrayInfo");
		if(null != childInfo && null != task_asse_item_point){
			task_asse_item_point.setText(""+childInfo.getGrowthGold());
		}
		// Requests fresh counts even when cached values were just shown; when the cache was empty,
		// initData has already sent this request as well.
		getTaskCountAndEstimate();
		getChildrenInfo();
	}
	/**
	 * Shows the cached counts. When nothing is cached it requests them instead, and the failure
	 * callbacks come back here, so taskCountRetried is what ends that loop: the first failure sets
	 * it and asks once more, and the second failure only shows the toast.
	 */
	public void initData() {
		info = (TaskCountAndEstimateInfo) CacheSetting.instance().getAsObject("TaskCountAndEstimateInfo");
		if (null != info) {
			task_count.setText("" + info.getTaskCount());
			mydream_square_item_point.setText("" + info.getEstimate());
		}else{
			getTaskCountAndEstimate();
		}
	}
	public void doInitViews() {
		setDefault();
	}

	@OnClick(R.id.gupt_tasknew)
	public void addTask(View v) {
		intent = new Intent(getApplicationContext(), TaskAddActivity.class);
		AnimationUtil.startActivity(getActivity(), intent);
	}
	@OnClick(R.id.task_asse_btn)
	public void addDream(View v) {
		intent = new Intent(getApplicationContext(), DreamHandActivity.class);
		AnimationUtil.startActivity(getActivity(), intent);
	}
	@ViewInject(R.id.task_asse_item_point)
	private TextView task_asse_item_point;// 整体成长成就
	@ViewInject(R.id.task_count)
	private TextView task_count;// 累计完成任务总数
	@ViewInject(R.id.mydream_square_item_point)
	private TextView mydream_square_item_point;// 积攒成就币

	/**
	 * Last counts, taken either from the cache or from the server.
	 */
	private TaskCountAndEstimateInfo info;// 累积任务和估值信息
	/** 请求失败后是否已重试过一次 */
	private boolean taskCountRetried;

	// 获取累积任务和估值
	public void getTaskCountAndEstimate() {
		RequestUriBody requestUriBody = TBTokenUtils.getRequestUriBody(getActivity());
		HttpDataGetUtil.getFragmentPostData(GrowupCoinFragment.this, requestUriBody,
				R.string.url_getTaskCountAndEstimate, httpHandle, false, new ResultRecall() {
					public void resultSuccess(Object msg) {
						// A success clears the flag, so a later failure may again fall back once.
						taskCountRetried = false;
						if (!TextUtils.isEmpty(msg.toString())) {
							info = JSON.parseObject(msg.toString(), TaskCountAndEstimateInfo.class);
							if (info != null) {
								task_count.setText("" + info.getTaskCount());
								mydream_square_item_point.setText("" + info.getEstimate());
								// The cache is written only after a successful parse, so an empty
								// or unparsable reply leaves the old cached values in place.
								CacheSetting.instance().put("TaskCountAndEstimateInfo", info);
							} else {
								Toast.makeText(getActivity(), "获取数据为空", Toast.LENGTH_LONG).show();

							}

						} else {
							Toast.makeText(getActivity(), "获取数据为空", Toast.LENGTH_LONG).show();
						}

					}

					// Every failure path falls back to the cached values through initData before
					// reporting; with nothing cached initData asks again, once per load.
					public void unauthorized(Object code) {
						super.unauthorized(code);
						if (!taskCountRetried) {
							taskCountRetried = true;
							initData();
						}
						// Handed to the shared unauthorized handling only after the cached values
						// have been put back on screen.
						UnauthorizedUtils.handleFragmentUnauthorized(code.toString(), GrowupCoinFragment.this);
					}

					public void requestFailed(Object msg) {
						super.requestFailed(msg);
						if (!taskCountRetried) {
							taskCountRetried = true;
							initData();
						}
						Toast.makeText(getActivity(), msg.toString(), Toast.LENGTH_LONG).show();
					}

					public void resultFailed(Object code, Object msg) {
						super.resultFailed(code, msg);
						if (!taskCountRetried) {
							taskCountRetried = true;
							initData();
						}
						Toast.makeText(getActivity(), msg.toString(), Toast.LENGTH_LONG).show();
					}

				});
	}

	public void setDefault() {
		// Starts a fresh transaction with a new ExchangeRecordFragment stored at index 0, so the
		// first tab switch to rb1 finds it in mFrags rather than creating another.
		fragmentManager = getChildFragmentManager();
		fragmentTransaction = fragmentManager.beginTransaction();
		fragment = ExchangeRecordFragment.newInstance();
		mFrags.put(0, fragment);
		fragmentTransaction.add(R.id.mgicon_layout_content, fragment);
		fragmentTransaction.addToBackStack(null);
		fragmentTransaction.show(fragment);
		fragmentTransaction.commit();
		shownFragment = fragment;
		// The listener is attached after the commit, so this first add does not pass through it.
		// shownFragment is already set, so the first switch hides this fragment.
		mgicon_sg_rg.setOnCheckedChangeListener(tabChangeListener);
	}

	
	private ChildrenArrayInfo childInfo;
	/**
	 * Refreshes the growth gold from the cache each time the fragment resumes, for example on
	 * returning from TaskAddActivity or DreamHandActivity.
	 */
	@Override
	public void onResume() {
		super.onResume();
		childInfo = (ChildrenArrayInfo) CacheSetting.instance().getAsObject("ChildrenArrayInfo");
		// The view check skips the update when the field has not been injected yet.
		if(null != childInfo && null != task_asse_item_point){
			task_asse_item_point.setText(""+childInfo.getGrowthGold());
		}
	
	}
	/** 请求失败后是否已重试过一次 */
	private boolean childInfoRetried;
	/**
	 * Fetches child info using tokens from preferences; a missing preference is sent as an empty
	 * string. The result goes to the cache, where onResume reads it, and to the growth gold shown.
	 */
	public void getChildrenInfo() {
		// Unlike getTaskCountAndEstimate, the body is built here from three preference values
		// rather than through TBTokenUtils.
		RequestUriBody uriBody = new RequestUriBody();
		uriBody.addBodyParameter("user_token",
				PreferencesUtils.getString(getApplicationContext(), TBConstants.instance().USERTOKEN, ""));
		uriBody.addBodyParameter("equip_uuid",
				PreferencesUtils.getString(getApplicationContext(), TBConstants.instance().DEVICEID, ""));
		uriBody.addBodyParameter("access_token",
				PreferencesUtils.getString(getApplicationContext(), TBConstants.instance().ACCESSTOKEN, ""));
		HttpDataGetUtil.getFragmentPostData(GrowupCoinFragment.this, uriBody, R.string.url_getChildren_info, httpHandle, false, new ResultRecall() {

			@Override
			public void resultSuccess(Object msg) {
				// A success clears the flag, so a later failure can retry once again.
				childInfoRetried = false;
				if (StringUtils.isNotEmpty(msg.toString())) {
					// This local variable shadows the childInfo field, so the field is not changed
					// here; it picks up the new value from the cache on the next onResume.
					ChildrenArrayInfo childInfo = JSON.parseObject(msg.toString(), ChildrenArrayInfo.class);
					if (childInfo != null) {
						CacheSetting.instance().put("ChildrenArrayInfo", childInfo);
						task_asse_item_point.setText(""+childInfo.getGrowthGold());
					}

				}
			}

			public void requestFailed(Object msg) {
				super.requestFailed(msg);		
				// The first failure resends the same request; if that one fails too, the flag is
				// already set and nothing more is sent. No unauthorized override is given here.
				if (!childInfoRetried) {
					childInfoRetried = true;
					getChildrenInfo();
				}
			}

			public void resultFailed(Object code, Object msg) {
				super.resultFailed(code, msg);
				if (!childInfoRetried) {
					childInfoRetried = true;
					getChildrenInfo();
				}
			}
		});
	}

}
