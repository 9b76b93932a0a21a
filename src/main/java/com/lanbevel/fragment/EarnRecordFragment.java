/*
 * Lists the user's income records in a pull-to-refresh list. Setup first shows whatever JSON is
 * cached under "IncomeListInfo", then starts a request to the income list endpoint, and each pull
 * from the top repeats it. A non-empty, parseable reply replaces info, gets a fresh adapter and
 * overwrites the cache. Every callback ends the refresh indicator.
 */
package com.lanbevel.fragment;

import android.text.TextUtils;
import android.text.format.DateUtils;
import android.widget.ListView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lanbevel.adapter.EarnRecordAdapter;
import com.lanbevel.entity.IncomeListInfo;
import com.lanbevel.entity.RequestUriBody;
import com.lanbevel.recall.ResultRecall;
import com.lanbevel.setting.CacheSetting;
import com.lanbevel.tbandroid.R;
import com.lanbevel.utils.HttpDataGetUtil;
import com.lanbevel.utils.TBTokenUtils;
import com.lanbevel.utils.UnauthorizedUtils;
import com.lanbevel.view.pulltorefresh.PullToRefreshBase;
import com.lanbevel.view.pulltorefresh.PullToRefreshListView;

public class EarnRecordFragment extends BaseFragment {
	/**
	 * initAfter sets startIndex to 0 and count to 9999, and nothing here changes them, so each
	 * refresh asks again for the list from its start.
	 */
	private int startIndex;
	private int count;
	private ListView refreshableView;
	private IncomeListInfo info;
	private EarnRecordAdapter earnRecordAdapter;
	private HttpHandler<String> httpHandle;
	@ViewInject(R.id.earn_lv)
	private PullToRefreshListView lv;
	
	 public static EarnRecordFragment newInstance() {
		EarnRecordFragment fragment = new EarnRecordFragment();
		return fragment;
	}

	 
	 
	@Override
	public int getLayoutResource() {
		return R.layout.fragment_tb_earnrecord;
	}

	@Override
	public void initAfter() {
		ViewUtils.inject(this,getContentView());
		startIndex=0;
		count=9999;
		// Only pulling down from the top of the list starts a refresh.
		lv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// Labels the pull header with the current date and time before the request goes
				// out.
				String label = DateUtils.formatDateTime(getActivity(),
						System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME
								| DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
						"最后更新时间:" + label);
				getIncomeList();
			}
		});
		String cache = CacheSetting.instance().getAsString("IncomeListInfo");
		// With nothing cached, info is null here, and the check below falls back to an empty
		// entity.
		info = JSON.parseObject(cache, IncomeListInfo.class);
		refreshableView = lv.getRefreshableView();
		if (info == null) {
			info = new IncomeListInfo();
		}
		earnRecordAdapter = new EarnRecordAdapter(getActivity(),
				info.getIncomeList());
		refreshableView.setAdapter(earnRecordAdapter);
		// Shows the spinner while the first request runs; each callback below calls
		// onRefreshComplete to end it.
		lv.setRefreshing(true);
		getIncomeList();
	}
	
	public void getIncomeList() {
		RequestUriBody body = TBTokenUtils
				.getRequestUriBody(getActivity());
		body.addBodyParameter("startIndex", startIndex);
		body.addBodyParameter("count", count);
		HttpDataGetUtil.getFragmentPostData(this, body,
				R.string.url_getIncomeList, httpHandle, false,
				new ResultRecall() {

					@Override
					public void resultSuccess(Object result) {
						// Ends the spinner before the body is checked, so an empty reply also
						// stops it.
						lv.onRefreshComplete();
						if (!TextUtils.isEmpty(result.toString())) {
							IncomeListInfo incomeListInfo = JSON.parseObject(
									result.toString(), IncomeListInfo.class);
							if (incomeListInfo != null) {
								info = incomeListInfo;
								// A new adapter is built on every success instead of updating the
								// old one's data.
								earnRecordAdapter = new EarnRecordAdapter(
										getActivity(), info.getIncomeList());
								refreshableView.setAdapter(earnRecordAdapter);
								// The raw reply is cached only after it parsed to a non-null
								// entity, so the next setup shows this list at once.
								CacheSetting.instance().put("IncomeListInfo",
										result.toString());
							} else {
								showToast("获取列表失败");
							}
						} else {
							Toast.makeText(getActivity(), "获取列表失败",
									Toast.LENGTH_LONG).show();
						}
					}

					@Override
					public void unauthorized(Object errorCode) {
						super.unauthorized(errorCode);
						lv.onRefreshComplete();
						// Passes the error code and this fragment on, so the shared unauthorized
						// handling runs for the failed request.
						UnauthorizedUtils.handleFragmentUnauthorized(
								errorCode.toString(),
								EarnRecordFragment.this);
					}

					@Override
					public void requestFailed(Object errorCode) {
						super.requestFailed(errorCode);
						lv.onRefreshComplete();
						Toast.makeText(getActivity(), errorCode.toString(),
								Toast.LENGTH_LONG).show();
					}

					@Override
					public void resultFailed(Object errorCode, Object errorMsg) {
						super.resultFailed(errorCode, errorMsg);
						lv.onRefreshComplete();
						Toast.makeText(getActivity(), errorMsg.toString(),
								Toast.LENGTH_LONG).show();
					}
				});
	}
}
