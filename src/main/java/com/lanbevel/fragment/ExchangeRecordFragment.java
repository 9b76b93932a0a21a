/*
 * Lists the user's exchange, or consume, records in a pull-to-refresh list. doInitViews first
 * renders the JSON cached under "ExchangeInfo", then fetches the list from the exchange list
 * endpoint. Pulling down from the top fetches it again. A successful, non-empty reply becomes
 * info, is shown through a newly built adapter and is written back to the cache. All four
 * callbacks end the refresh indicator.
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
import com.lanbevel.adapter.ExchangeRecordAdapter;
import com.lanbevel.entity.ExchangeInfo;
import com.lanbevel.entity.RequestUriBody;
import com.lanbevel.recall.ResultRecall;
import com.lanbevel.setting.CacheSetting;
import com.lanbevel.tbandroid.R;
import com.lanbevel.utils.HttpDataGetUtil;
import com.lanbevel.utils.TBTokenUtils;
import com.lanbevel.utils.UnauthorizedUtils;
import com.lanbevel.view.pulltorefresh.PullToRefreshBase;
import com.lanbevel.view.pulltorefresh.PullToRefreshListView;

public class ExchangeRecordFragment extends BaseFragment {
	private ExchangeInfo info;
	/**
	 * Set to 0 and 9999 in doInitViews and never changed, so every request asks for up to 9999
	 * records from the first one.
	 */
	private int startIndex;
	private int count;
	private ListView refreshableView;
	private ExchangeRecordAdapter exchangeRecordAdapter;
	private HttpHandler<String> httpHandle;
	@ViewInject(R.id.exchangerecord_lv)
	private PullToRefreshListView exchangerecord_lv;

	public static ExchangeRecordFragment newInstance() {
		ExchangeRecordFragment fragment = new ExchangeRecordFragment();
		return fragment;
	}

	@Override
	public int getLayoutResource() {
		return R.layout.fragment_tb_exchangerecord;
	}

	@Override
	public void initAfter() {
		// The views must be injected first, because doInitViews uses exchangerecord_lv straight
		// away.
		ViewUtils.inject(this, getContentView());
		doInitViews();
	}

	private void doInitViews() {
		startIndex = 0;
		count = 9999;
		// Restricts refresh to the pull-down gesture at the top of the list.
		exchangerecord_lv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		exchangerecord_lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// Stamps the pull header with the current date and time, then reloads.
				String label = DateUtils.formatDateTime(getActivity(),
						System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME
								| DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
						"最后更新时间:" + label);
				getExchangeList();
			}
		});
		String cache = CacheSetting.instance().getAsString("ExchangeInfo");
		// When the key holds nothing, parsing gives null, which the check below replaces with an
		// empty ExchangeInfo.
		info = JSON.parseObject(cache, ExchangeInfo.class);
		refreshableView = exchangerecord_lv.getRefreshableView();
		if (info == null) {
			info = new ExchangeInfo();
		}
		// The cached or empty consume list is shown before the network reply, so the screen is not
		// blank while loading.
		exchangeRecordAdapter = new ExchangeRecordAdapter(getActivity(),
				info.getConsumeList());
		refreshableView.setAdapter(exchangeRecordAdapter);
		// Shows the refresh spinner for this first load; onRefreshComplete in every callback hides
		// it again.
		exchangerecord_lv.setRefreshing(true);
		getExchangeList();
	}

	public void getExchangeList() {
		RequestUriBody body = TBTokenUtils.getRequestUriBody(getActivity());
		body.addBodyParameter("startIndex", startIndex);
		body.addBodyParameter("count", count);
		HttpDataGetUtil.getFragmentPostData(this, body,
				R.string.url_getExchangeList, httpHandle, false,
				new ResultRecall() {
					@Override
					public void resultSuccess(Object result) {
						// Stopped first, so every outcome of the success path, even an empty body,
						// ends the spinner.
						exchangerecord_lv.onRefreshComplete();
						if (!TextUtils.isEmpty(result.toString())) {
							ExchangeInfo exchangeInfo = JSON.parseObject(
									result.toString(), ExchangeInfo.class);
							if (exchangeInfo != null) {
								info = exchangeInfo;
								// Rebuilt around the new consume list instead of updating the
								// previous adapter in place.
								exchangeRecordAdapter = new ExchangeRecordAdapter(
										getActivity(), exchangeInfo.getConsumeList());
								refreshableView
										.setAdapter(exchangeRecordAdapter);
								// Cached only after parsing succeeded, so the next doInitViews can
								// render this reply without waiting.
								CacheSetting.instance().put("ExchangeInfo",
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
						exchangerecord_lv.onRefreshComplete();
						// The error code and this fragment are handed to the shared handler for an
						// unauthorized reply.
						UnauthorizedUtils.handleFragmentUnauthorized(
								errorCode.toString(),
								ExchangeRecordFragment.this);
					}

					@Override
					public void requestFailed(Object errorCode) {
						super.requestFailed(errorCode);
						exchangerecord_lv.onRefreshComplete();
						Toast.makeText(getActivity(), errorCode.toString(),
								Toast.LENGTH_LONG).show();
					}

					@Override
					public void resultFailed(Object errorCode, Object errorMsg) {
						super.resultFailed(errorCode, errorMsg);
						exchangerecord_lv.onRefreshComplete();
						// Shows the server's message for a request that reached the server but
						// reported failure.
						Toast.makeText(getActivity(), errorMsg.toString(),
								Toast.LENGTH_LONG).show();
					}
				});
	}
}
