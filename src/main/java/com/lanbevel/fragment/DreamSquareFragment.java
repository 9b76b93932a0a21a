/*
 * Shows a grid of dreams that users have shared, filtered by scope, category and sort order, with
 * pull down to reload and pull up to append more. On view creation it requests the category list,
 * shows the last cached first page at once and then reloads from the server. Filter popups post
 * DreamSquarePopEvent; its handler updates the query fields and starts a refresh.
 * getShareDreamList builds each request from those fields and either replaces or extends data,
 * which the adapter holds by reference.
 */
package com.lanbevel.fragment;

import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lanbevel.adapter.DreamSquareAdapter;
import com.lanbevel.entity.DreamCategoryListInfo;
import com.lanbevel.entity.DreamSquareListInfo;
import com.lanbevel.entity.RequestUriBody;
import com.lanbevel.entity.ShareDreamEntity;
import com.lanbevel.event.DreamSquarePopEvent;
import com.lanbevel.recall.ResultRecall;
import com.lanbevel.setting.CacheSetting;
import com.lanbevel.setting.TBConstants;
import com.lanbevel.tbandroid.R;
import com.lanbevel.utils.HttpDataGetUtil;
import com.lanbevel.utils.TBTokenUtils;
import com.lanbevel.utils.UnauthorizedUtils;
import com.lanbevel.view.pulltorefresh.PullToRefreshBase;
import com.lanbevel.view.pulltorefresh.PullToRefreshGridView;
import com.lanbevel.view.viewpop.DreamSquarePop;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

/**
 * 梦想广场：大家分享的梦想，可按范围、类型、排序筛选，上拉加载、下拉刷新
 */
public class DreamSquareFragment extends BaseFragment {

	/** 顶部筛选 */
	@ViewInject(R.id.dreamsquare_top)
	private LinearLayout topView;
	@ViewInject(R.id.dreamquare_scope_bt)
	private RadioButton dreamquare_scope_bt;
	@ViewInject(R.id.dreamquare_type_bt)
	private RadioButton dreamquare_type_bt;
	@ViewInject(R.id.dreamquare_sort_bt)
	private RadioButton dreamquare_sort_bt;
	@ViewInject(R.id.dreamquare_scope_iv)
	private ImageView dreamquare_scope_iv;
	@ViewInject(R.id.dreamquare_type_iv)
	private ImageView dreamquare_type_iv;
	@ViewInject(R.id.dreamquare_sort_iv)
	private ImageView dreamquare_sort_iv;

	@ViewInject(R.id.dreamsquare_pgrid)
	private PullToRefreshGridView ptrGrid;
	private GridView gridView;

	private DreamSquarePop squarePop;
	private DreamSquareAdapter squareAdapter;
	private HttpHandler<String> httpHandle;
	/**
	 * Null until getDreamCategoryList returns; the type filter then falls back to category 0.
	 */
	private DreamCategoryListInfo dreamCategoryListInfo;
	/**
	 * Shared with the adapter by reference: it is created once and afterwards only cleared and
	 * added to in place, so notifyDataSetChanged is enough to show changes.
	 */
	private List<ShareDreamEntity> data;

	/** 类型在弹窗列表中的位置，0为全部 */
	private int DreamTypeId = 0;
	/** 领域分类ID，0为所有领域 */
	private long dreamCategoryId = 0;
	/** 范围：0全部 1同龄 2同城 */
	private int scope = 0;
	/** 排序：1最热 2最新 */
	private int sort = 1;
	/**
	 * Page size; each request asks for this many rows.
	 */
	private int count = 30;

	public static DreamSquareFragment newInstance() {
		DreamSquareFragment fragment = new DreamSquareFragment();
		return fragment;
	}

	@Override
	public int getLayoutResource() {
		return R.layout.fragment_dream_square;
	}

	@Override
	public void initAfter() {
		ViewUtils.inject(this, getContentView());
		doInitViews();
	}

	public void doInitViews() {
		// The category request is sent first and not awaited, so a popup opened before it returns
		// gets a null category list.
		getDreamCategoryList();
		// 先显示缓存
		DreamSquareListInfo info = JSON.parseObject(CacheSetting.instance().getAsString("DreamSquareListInfo"), DreamSquareListInfo.class);
		// The list is created before initList, so the adapter is built on the same instance that
		// later requests fill.
		data = new ArrayList<ShareDreamEntity>();
		// No cache yet, or a cached reply without a list, leaves the grid empty at first.
		if (info != null && info.getShareDreamList() != null) {
			data.addAll(info.getShareDreamList());
		}
		initList();
		// With cached rows on screen, setRefreshing(true) is relied on to run onPullDownToRefresh
		// and reload; with no rows the first page is requested directly.
		if (squareAdapter.getCount() > 0) {
			ptrGrid.setRefreshing(true);
		} else {
			getShareDreamList(true);
		}
	}

	public void initList() {
		gridView = ptrGrid.getRefreshableView();
		/** 滑动过程中停止加载图片 **/
		gridView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, true));
		// Measuring with UNSPECIFIED specs gives the filter bar's natural height before layout,
		// and that height is passed to the adapter.
		int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		topView.measure(w, h);
		squareAdapter = new DreamSquareAdapter(getActivity(), data, getActivity(), topView.getMeasuredHeight(), false);
		gridView.setAdapter(squareAdapter);

		// BOTH enables pull down, which reloads from index 0, and pull up, which appends from
		// data.size().
		ptrGrid.setMode(PullToRefreshBase.Mode.BOTH);
		ptrGrid.getLoadingLayoutProxy(true, false).setPullLabel("下拉刷新");
		ptrGrid.getLoadingLayoutProxy(false, true).setPullLabel("上拉刷新");
		ptrGrid.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
				String label = DateUtils.formatDateTime(getActivity(), System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("最后更新时间:" + label);
				getShareDreamList(true);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
				String label = DateUtils.formatDateTime(getActivity(), System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("最后更新时间:" + label);
				getShareDreamList(false);
			}
		});
	}

	/** 范围筛选 */
	@OnClick(R.id.dreamquare_scope_bt)
	public void doScope(View v) {
		showPop(v, dreamquare_scope_iv);
	}

	/** 类型筛选 */
	@OnClick(R.id.dreamquare_type_bt)
	public void doType(View v) {
		showPop(v, dreamquare_type_iv);
	}

	/** 排序 */
	@OnClick(R.id.dreamquare_sort_bt)
	public void doSort(View v) {
		showPop(v, dreamquare_sort_iv);
	}

	/**
	 * A new popup is built on every click with the current category list and DreamTypeId; the
	 * arrow turns up now and turns back down when the popup is dismissed.
	 */
	public void showPop(View v, final ImageView iv) {
		View cView = getActivity().getLayoutInflater().inflate(R.layout.pop_dreamsquare, null);
		squarePop = new DreamSquarePop(this, v, cView, iv, dreamCategoryListInfo, DreamTypeId);
		iv.setBackgroundResource(R.drawable.arrow_up_icon);
		/** 关闭时箭头向下 **/
		squarePop.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				iv.setBackgroundResource(R.drawable.tb_btn_zhan);
			}
		});
	}

	/**
	 * 筛选选中：记下条件后从头刷新
	 */
	@Subscribe
	public void doSelectType(DreamSquarePopEvent event) {
		if (event == null) {
			return;
		}
		// kind is compared against the TBConstants strings; a kind that matches none of them
		// leaves every field as it was but still reaches the refresh below.
		if (TBConstants.instance().DreamType.equals(event.getKind())) {
			// 位置0为“全部”，其后依次为领域分类
			DreamTypeId = event.getCode();
			dreamquare_type_bt.setText(event.getName());
			// Popup position p maps to list index p - 1, so position 3 takes the third category's
			// id; while the list has not arrived the id stays 0, meaning all categories.
			if (DreamTypeId > 0 && dreamCategoryListInfo != null && dreamCategoryListInfo.getDreamCategoryList() != null) {
				dreamCategoryId = dreamCategoryListInfo.getDreamCategoryList().get(DreamTypeId - 1).getDreamCategoryId();
			} else {
				dreamCategoryId = 0;
			}
		} else if (TBConstants.instance().DreamScope.equals(event.getKind())) {
			scope = event.getCode();
		} else if (TBConstants.instance().DreamSort.equals(event.getKind())) {
			sort = event.getCode();
		}
		// Every filter change restarts from the first page through the pull-down listener, and the
		// old rows are cleared only when the new reply arrives.
		ptrGrid.setRefreshing(true);
	}

	/**
	 * 获取梦想广场列表
	 * @param refresh true：从头刷新  false：追加下一页
	 */
	public void getShareDreamList(final boolean refresh) {
		RequestUriBody uriBody = TBTokenUtils.getRequestUriBody(getActivity());
		uriBody.addBodyParameter("dreamCategoryId", dreamCategoryId);
		uriBody.addBodyParameter("scope", scope);
		uriBody.addBodyParameter("sort", sort);
		// A refresh starts at 0, and a load-more starts after the rows already shown, for example
		// 30 after one full page of count 30 or 60 after two.
		uriBody.addBodyParameter("startIndex", refresh ? 0 : data.size());
		uriBody.addBodyParameter("count", count);
		HttpDataGetUtil.getFragmentPostData(this, uriBody, R.string.url_getShareDreamList, httpHandle, false, new ResultRecall() {

			@Override
			public void resultSuccess(Object obj) {
				// Each of the four callbacks ends the pull indicator first, so it stops whatever
				// the outcome.
				ptrGrid.onRefreshComplete();
				DreamSquareListInfo info = null;
				if (!TextUtils.isEmpty(obj.toString())) {
					info = JSON.parseObject(obj.toString(), DreamSquareListInfo.class);
				}
				// A null reply or a reply without a list counts as failure and leaves data
				// untouched, so the grid keeps its old rows.
				if (info == null || info.getShareDreamList() == null) {
					showToast("获取列表失败");
					return;
				}
				// Clearing only on a refresh, and only after a good reply, keeps old rows visible
				// when a request fails; only first-page replies are cached, so the cache always
				// holds a first page for the next start.
				if (refresh) {
					data.clear();
					CacheSetting.instance().put("DreamSquareListInfo", obj.toString());
				}
				// An empty page is reported but still falls through; adding nothing leaves the
				// grid as it is, which is how the end of the list shows on pull up.
				if (info.getShareDreamList().size() == 0) {
					showToast("暂时没有数据哦");
				}
				data.addAll(info.getShareDreamList());
				squareAdapter.notifyDataSetChanged();
			}

			@Override
			public void unauthorized(Object obj) {
				super.unauthorized(obj);
				ptrGrid.onRefreshComplete();
				// Unauthorized handling is passed on with the raw reply text and this fragment.
				UnauthorizedUtils.handleFragmentUnauthorized(obj.toString(), DreamSquareFragment.this);
			}

			@Override
			public void requestFailed(Object obj) {
				super.requestFailed(obj);
				ptrGrid.onRefreshComplete();
				showToast(obj.toString());
			}

			@Override
			public void resultFailed(Object code, Object obj) {
				super.resultFailed(code, obj);
				ptrGrid.onRefreshComplete();
				showToast(obj.toString());
			}
		});
	}

	/**
	 * 获取所有领域，供类型筛选
	 */
	public void getDreamCategoryList() {
		RequestUriBody uriBody = TBTokenUtils.getRequestUriBody(getActivity());
		uriBody.addBodyParameter("flag", "flag");
		HttpDataGetUtil.getFragmentPostData(this, uriBody, R.string.url_getDreamCategoryList, httpHandle, false, new ResultRecall() {

			@Override
			public void resultSuccess(Object obj) {
				if (!TextUtils.isEmpty(obj.toString())) {
					// Only a non-empty reply replaces the field; requestFailed and resultFailed
					// keep ResultRecall's default behaviour here, so a failed request leaves the
					// field null and the type filter stays on category 0.
					dreamCategoryListInfo = JSON.parseObject(obj.toString(), DreamCategoryListInfo.class);
				}
			}

			@Override
			public void unauthorized(Object obj) {
				super.unauthorized(obj);
				UnauthorizedUtils.handleFragmentUnauthorized(obj.toString(), DreamSquareFragment.this);
			}
		});
	}
}
