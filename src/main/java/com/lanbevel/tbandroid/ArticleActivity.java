/*
 * Shows a pageable list of articles that can be filtered by age and category or searched by
 * keyword, loading pages from the server and, when a request fails, falling back to a list cached
 * on the device. initAfter sets the paging defaults and calls doInitViews. That method loads the
 * age list (from cache first), fetches categories, wires the list and title bar, then either runs
 * a keyword search passed in the launching Intent or calls getData. Every fetch goes through
 * getArticleList, whose callback replaces or extends articleInfos, the shared field that item
 * clicks and the next-page offset read from. Popup choices reach the @Subscribe handlers, which
 * update ageId or categoryId and then reload through getData or mLv.setRefreshing(true).
 */
package com.lanbevel.tbandroid;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lanbevel.adapter.ArticleAdapter;
import com.lanbevel.application.TBApplication;
import com.lanbevel.entity.ArticleInfo;
import com.lanbevel.entity.ArticleInfo.ArticleListInfo;
import com.lanbevel.entity.CategoryListInfo;
import com.lanbevel.entity.RequestUriBody;
import com.lanbevel.entity.TotalAgeList;
import com.lanbevel.event.ArticleAgeStateEvent;
import com.lanbevel.event.ArticleSelectTypeEvent;
import com.lanbevel.recall.ResultRecall;
import com.lanbevel.setting.CacheSetting;
import com.lanbevel.setting.TBConstants;
import com.lanbevel.utils.AnimationUtil;
import com.lanbevel.utils.DisplayUtil;
import com.lanbevel.utils.ExpandCollapseUtils;
import com.lanbevel.utils.HttpDataGetUtil;
import com.lanbevel.utils.PreferencesUtils;
import com.lanbevel.utils.StringUtils;
import com.lanbevel.utils.TBTokenUtils;
import com.lanbevel.utils.UnauthorizedUtils;
import com.lanbevel.view.ArticleSearchView;
import com.lanbevel.view.datecalender.OnItemClickListenerImpl;
import com.lanbevel.view.pulltorefresh.PullToRefreshBase;
import com.lanbevel.view.pulltorefresh.PullToRefreshBase.Mode;
import com.lanbevel.view.pulltorefresh.PullToRefreshBase.OnRefreshListener2;
import com.lanbevel.view.pulltorefresh.PullToRefreshListView;
import com.lanbevel.view.viewpop.ArticleAgeStateSelectPop;
import com.lanbevel.view.viewpop.ArticleListPop;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

public class ArticleActivity extends BaseActivity implements OnClickListener {

	@ViewInject(R.id.article_back)
	private LinearLayout mBack;
	@ViewInject(R.id.search_article)
	private LinearLayout search_article;
	@ViewInject(R.id.barSearch)
	private ArticleSearchView sv;
	@ViewInject(R.id.artcle_lv)
	private PullToRefreshListView mLv;
	@ViewInject(R.id.article_top_age)
	private RadioButton article_top_age;
	@ViewInject(R.id.article_top_type)
	private RadioButton article_top_type;
	@ViewInject(R.id.article_top_age_iv)
	private ImageView article_top_age_iv;
	@ViewInject(R.id.article_top_type_iv)
	private ImageView article_top_type_iv;
	@ViewInject(R.id.null_search)
	private TextView null_search;
	@ViewInject(R.id.title_right_search)
	private LinearLayout title_right_search;

	/**
	 * Passed to every HttpDataGetUtil request in this activity.
	 */
	private HttpHandler<String> httpHandle;

	private Intent intent;
	private InputMethodManager inputMethodManager;
	/**
	 * Rebuilt on each full reload. Its getCount() is used to position the list after a page is
	 * appended.
	 */
	private ArticleAdapter aticleAdapter;
	private ArticleAgeStateSelectPop agePop;
	private TotalAgeList ageList;
	private ArticleListPop pop;
	/**
	 * The list currently on screen. Item clicks index into its article list, and a pull-up uses
	 * its size as the next startIndex.
	 */
	private ArticleInfo articleInfos;

	private RequestUriBody uriBody;
	private PopupWindow popupWindow;

	/**
	 * Sent as the ageId request parameter. Empty until an age is picked, after which it holds the
	 * picked age id as text.
	 */
	private String ageId = "";
	/**
	 * Sent as the categoryId request parameter. It is set back to empty when a category event
	 * carries typeId 0, and otherwise holds the numeric type id as text.
	 */
	private String categoryId = "";
	private String word;
	private String searchText;
	/**
	 * Offset of the first item requested. A pull-up sets it to the number of items already loaded,
	 * so with 30 shown the next request asks for 30 items starting at 30.
	 */
	private int startIndex;
	/**
	 * Page size for every request. It is set to 30 in initAfter.
	 */
	private int count;
	/**
	 * Age preselected in the age popup. It is read from preferences at startup and later replaced
	 * by the id from an age event.
	 */
	private int ageIndex;
	/**
	 * Passed to ArticleListPop together with cateId, and updated from each category event.
	 */
	private int parentId;
	private int order;
	private int cateId;

	/**
	 * Refresh type that replaces the whole list with the response.
	 */
	private static final int REFRESH_UP = 0;
	/**
	 * Refresh type that appends the response as the next page.
	 */
	private static final int REFRESH_DOWN = 1;
	/** 上次refresh数据数量 **/
	private int lastLoadedCount;
	private int height;
	private ArrayList<ArrayList<String>> arrayLists;

	@Override
	public int getLayoutResource() {
		return R.layout.activity_article;
	}

	@Override
	public void initAfter() {
		TBApplication.getInstance().addActivity(this);
		ViewUtils.inject(this);
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		// Defaults for a first page: items 0 to 29 with no keyword.
		order = 1;
		word = "";
		startIndex = 0;
		count = 30;
		doInitViews();
	}

	public void doInitViews() {
		// Falls back to 0 when no age has been saved in preferences.
		ageIndex = PreferencesUtils.getInt(getApplicationContext(),
				TBConstants.instance().AgeId, 0);
		// Ages are cached as an object under "AGE", the same key getAgeList writes. On a cache
		// miss the fetch is asynchronous, so the age popup can open before the list arrives.
		ageList = (TotalAgeList) CacheSetting.instance().getAsObject("AGE");
		if (ageList == null) {
			// 如果返回为空就重新获取
			getAgeList();
		}

		// Pauses image loading while the list scrolls or flings. The listener is set on both the
		// wrapper and the inner ListView.
		mLv.setOnScrollListener(new PauseOnScrollListener(ImageLoader
				.getInstance(), true, true));
		mLv.getRefreshableView().setOnScrollListener(
				new PauseOnScrollListener(ImageLoader.getInstance(), true, true));
		initPopWindow();

		mLv.setMode(Mode.BOTH);
		mLv.getRefreshableView().setOnItemClickListener(
				new OnItemClickListenerImpl() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						intent = new Intent(getApplicationContext(),
								ArticleRecommandActivity.class);
						intent.putExtra(
								TBConstants.instance().ARTICLEID,
								(articleInfos.getArticleList()
										.get(position - 1).getArticleId())
										+ "");
						AnimationUtil.startActivity(ArticleActivity.this,
								intent);
					}
				});
		initTitlebar();
		// This local shadows the intent field and reads the Intent that started the activity.
		Intent intent = getIntent();
		String words = intent.getStringExtra("ARTICLE_NAME");
		// 相当于传入搜索类别的名称

		if (!TextUtils.isEmpty(words)) {
			mLv.setMode(Mode.DISABLED);
			getArticleList("", "", words, 0, count, REFRESH_UP);
			doAlphaAnimation(2, 0);

			// The tag holds the next action: null or "expand" expands the bar to 50dp and stores
			// "collapse", so the following toggle collapses it.
			if (search_article.getTag() == null
					|| "expand".equals(search_article.getTag())) {
				ExpandCollapseUtils.expand(search_article, 0,
						DisplayUtil.dip2px(getApplicationContext(), 50));
				search_article.setTag("collapse");
			} else {
				ExpandCollapseUtils.collapse(search_article, 0,
						DisplayUtil.dip2px(getApplicationContext(), 50));
				search_article.setTag("expand");

			}

			sv.setEditText(words);

		} else {
			getData();
		}

	}

	/**
	 * 初始化popwindow
	 */
	private void initPopWindow() {
		// Fetches categories once per screen and caches the raw response under "CategoryListInfo".
		getCategoryList();
		article_top_age.setOnClickListener(this);
		article_top_type.setOnClickListener(this);
	}

	/**
	 * 初始化pullRefreshListView
	 */
	private void initPullReFresh(List<ArticleListInfo> articles) {
		// A new adapter and refresh listener are installed on every call, replacing the previous
		// ones.
		aticleAdapter = new ArticleAdapter(this, articles);
		mLv.getRefreshableView().setAdapter(aticleAdapter);
		mLv.getLoadingLayoutProxy(true, false).setPullLabel("下拉刷新");
		mLv.getLoadingLayoutProxy(false, true).setPullLabel("上拉刷新");
		mLv.setOnRefreshListener(new OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(ArticleActivity.this,
						System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
						"最后更新时间:" + label);
				// Pull-down always reloads from index 0 with the current age and category filters
				// and no keyword.
				getArticleList(ageId, categoryId, "", 0, count, REFRESH_UP);
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(ArticleActivity.this,
						System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
						"最后更新时间:" + label);
				// The next page starts right after the items already held, for example at 30 after
				// one full page.
				startIndex = articleInfos.getArticleList().size();
				getArticleList(ageId, categoryId + "", "", startIndex, count,
						REFRESH_DOWN);

			}
		});
	}

	/**
	 * 获取列表
	 */
	public void getArticleList(String ageId, String categoryId, String words,
			int start, int count, final int refreshType) {
		// This local request body shadows the uriBody field.
		RequestUriBody uriBody = TBTokenUtils.getRequestUriBody(this);
		uriBody.addBodyParameter("keywords", words);
		uriBody.addBodyParameter("ageId", ageId);
		uriBody.addBodyParameter("startIndex", start);
		uriBody.addBodyParameter("count", count);
		uriBody.addBodyParameter("categoryId", categoryId);
		// The request is asynchronous, so the callbacks below run when the response arrives and
		// read the filters captured as parameters.
		HttpDataGetUtil.getActivityPostData(this, uriBody,
				R.string.url_getArticleListByPage, httpHandle, false,
				new ResultRecall() {

					@Override
					public void resultSuccess(Object result) {
						// The refresh spinner is stopped before the response is inspected,
						// whatever it contains.
						mLv.onRefreshComplete();
						if (StringUtils.isNotEmpty(result.toString())) {
							final ArticleInfo articleInfo = JSON.parseObject(
									result.toString(), ArticleInfo.class);
							// Keyword results: an empty list swaps the list for the "no results"
							// view. Otherwise the results replace articleInfos with paging off,
							// and a click listener reading this response is installed.
							if (!TextUtils.isEmpty(words)) {
								if (articleInfo != null
										&& articleInfo.getArticleList().size() == 0) {
									null_search.setVisibility(View.VISIBLE);
									mLv.setVisibility(View.GONE);
								} else {
									mLv.setMode(Mode.DISABLED);
									mLv.setOnItemClickListener(new OnItemClickListenerImpl() {
										@Override
										public void onItemClick(
												AdapterView<?> parent, View view,
												int position, long id) {
											intent = new Intent(
													getApplicationContext(),
													ArticleRecommandActivity.class);
											intent.putExtra(
													TBConstants.instance()
															.ARTICLEID,
													(articleInfo.getArticleList().get(
															position - 1)
															.getArticleId())
															+ "");
											AnimationUtil.startActivity(
													ArticleActivity.this,
													intent);
										}
									});
									articleInfos = articleInfo;
									initPullReFresh(articleInfos
											.getArticleList());
								}
							} else {
								// Filter results take one of three paths: the first load installs
								// an adapter, a null list shows a toast and returns before
								// caching, and any other response is merged as a page.
								if (articleInfo != null) {
									if (articleInfos == null) {
										articleInfos = articleInfo;
										aticleAdapter = new ArticleAdapter(
												ArticleActivity.this,
												articleInfos.getArticleList());
										mLv.getRefreshableView().setAdapter(
												aticleAdapter);
									} else if (articleInfo.getArticleList() == null) {
										showToast("暂时没有数据哦");
										aticleAdapter = new ArticleAdapter(
												ArticleActivity.this,
												articleInfo.getArticleList());
										mLv.getRefreshableView().setAdapter(
												aticleAdapter);
										return;
									} else {
										lastLoadedCount = articleInfo.getArticleList()
												.size();// 把上次刷新的数量传过去重置startIndex.
										// GetDataTask ends the refresh about one second later.
										new GetDataTask().execute();
										if (refreshType == REFRESH_DOWN) {// 上拉刷新
																		// 加载下一页数据
											if (articleInfo.getArticleList().size() == 0) {
												showToast("暂时没有数据哦");
											}
											// After the append, the selection moves to the first
											// new row. With 30 rows shown and 30 new, getCount()
											// of 60 minus 30 selects row 30.
											articleInfos.getArticleList()
													.addAll(articleInfo.getArticleList());
											mLv.getRefreshableView()
													.setSelection(
															aticleAdapter
																	.getCount()
																	- articleInfo.getArticleList()
																			.size());

										} else if (refreshType == REFRESH_UP) {
											if (articleInfo.getArticleList().size() == 0) {
												showToast("暂时没有数据哦");
											}
											articleInfos = articleInfo;
											aticleAdapter = new ArticleAdapter(
													ArticleActivity.this,
													articleInfos
															.getArticleList());
											mLv.getRefreshableView()
													.setAdapter(aticleAdapter);
										} else {
											articleInfos = articleInfo;
											aticleAdapter = new ArticleAdapter(
													ArticleActivity.this,
													articleInfos
															.getArticleList());
											mLv.getRefreshableView()
													.setAdapter(aticleAdapter);
										}
										aticleAdapter.notifyDataSetChanged();

									}
									if (ageId == null && categoryId == null) {
										return;
									}
									// Each filter pair gets its own cache entry. For example,
									// ageId "3" with an empty categoryId is stored under
									// "ArticleListInfo311". Keyword results never reach this put.
									CacheSetting.instance().put(
											"ArticleListInfo" + ageId + "1"
													+ categoryId + "1",
											JSON.toJSONString(articleInfos));
								} else {
									showToast("暂时没有数据哦");
								}
							}
						} else {
							showToast("服务器返回数据失败");
						}

					}

					@Override
					public void unauthorized(Object result) {
						super.unauthorized(result);
						if (refreshType == REFRESH_DOWN) {
							// The offset is rolled back by the previous page size so the next
							// pull-up asks for the same page again.
							startIndex = startIndex - lastLoadedCount;
						}
						// Keyword searches pass empty ids, so their failures fall back to the list
						// cached under "ArticleListInfo11".
						String json = CacheSetting
								.instance()
								.getAsString(
										"ArticleListInfo" + ageId + "1"
												+ categoryId + "1");
						// If the cached text parses, getCacheData rebuilds the list from it.
						getCacheData(json);
						mLv.onRefreshComplete();
						UnauthorizedUtils.handleActivityUnauthorized(result
								.toString(), ArticleActivity.this);
					}

					@Override
					public void requestFailed(Object error) {
						super.requestFailed(error);
						mLv.onRefreshComplete();
						// The same cache key as the success path, so a failure shows the last list
						// saved for these filters.
						String json = CacheSetting
								.instance()
								.getAsString(
										"ArticleListInfo" + ageId + "1"
												+ categoryId + "1");
						getCacheData(json);
						if (refreshType == REFRESH_DOWN) {
							startIndex = startIndex - lastLoadedCount;
						}
						showToast(error.toString());

					}

					@Override
					public void resultFailed(Object resultCode, Object result) {
						super.resultFailed(resultCode, result);
						mLv.onRefreshComplete();
						String json = CacheSetting
								.instance()
								.getAsString(
										"ArticleListInfo" + ageId + "1"
												+ categoryId + "1");
						getCacheData(json);
						if (refreshType == REFRESH_DOWN) {
							startIndex = startIndex - lastLoadedCount;
						}
						showToast(result.toString());

					}
				});

	}

	public void getAgeList() {

		// Uses the uriBody field, not a local, and sends a fixed "flag" parameter.
		uriBody = TBTokenUtils.getRequestUriBody(getApplicationContext());
		uriBody.addBodyParameter("flag", "flag");
		HttpDataGetUtil.getActivityPostData(ArticleActivity.this, uriBody,
				R.string.url_getAgeList, httpHandle, false,
				new ResultRecall() {

					@Override
					public void resultSuccess(Object result) {
						if (StringUtils.isNotEmpty(result.toString())) {
							ageList = JSON.parseObject(result.toString(),
									TotalAgeList.class);
							if (ageList != null) {
								// Caches the parsed object under "AGE", which doInitViews reads
								// with getAsObject.
								CacheSetting.instance().put("AGE", ageList);
							} else {
								showToast("返回数据为空");
							}

						} else {
							showToast("返回数据为空");
						}

					}

					@Override
					public void requestFailed(Object error) {
						super.requestFailed(error);
						showToast(error.toString());

					}

					@Override
					public void resultFailed(Object resultCode, Object result) {
						super.resultFailed(resultCode, result);
						showToast(result.toString());

					}

					@Override
					public void unauthorized(Object result) {
						super.unauthorized(result);
						UnauthorizedUtils.handleActivityUnauthorized(result
								.toString(), ArticleActivity.this);
					}
				});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.article_top_age:
			// 选择年龄的操作
			article_top_age.setChecked(false);
			article_top_age_iv
					.setBackgroundResource(R.drawable.task_age_arrow_up);

			View ageView = getLayoutInflater().inflate(
					R.layout.pop_growup_plan_age_select, null);
			// 年龄列表还没取到（请求未返回或失败）时弹出空列表
			agePop = new ArticleAgeStateSelectPop(ArticleActivity.this, v,
					ageView, ageList != null ? ageList.getAgeList() : null, ageIndex);
			agePop.setOnDismissListener(new OnDismissListener() {
				@Override
				public void onDismiss() {
					article_top_age.setChecked(false);
					article_top_age_iv
							.setBackgroundResource(R.drawable.task_age_arrow_down);
				}
			});
			break;
		case R.id.article_top_type:
			// 选择类型的操作
			article_top_type.setChecked(false);
			article_top_type_iv
					.setBackgroundResource(R.drawable.task_age_arrow_up);

			// categoryId is either empty or a numeric type id from an event, so an empty value
			// maps to 0 and any other value is parsed.
			if (TextUtils.isEmpty(categoryId)) {
				cateId = 0;
			} else {
				cateId = Integer.parseInt(categoryId);
			}
			View typeView = getLayoutInflater().inflate(
					R.layout.popwindow_article_type, null);
			// The popup is given the current category and parent so it can mark the current
			// choice.
			pop = new ArticleListPop(ArticleActivity.this, v, typeView, cateId,
					parentId);
			pop.setOnDismissListener(new OnDismissListener() {
				@Override
				public void onDismiss() {
					article_top_type.setChecked(false);
					article_top_type_iv
							.setBackgroundResource(R.drawable.task_age_arrow_down);

				}
			});

			break;
		default:
			break;
		}
	}

	/**
	 * popwindow选择类别后返回
	 */
	@Subscribe
	public void doSelectTypeDone(ArticleSelectTypeEvent event) {
		// A category choice clears the "no results" view, stores the filter and parentId, then
		// reloads. The mode is narrowed to PULL_FROM_START while the reload starts and is set back
		// to BOTH afterwards so paging works again.
		if (event != null) {
			// 走网络获取新数据
			mLv.setMode(Mode.PULL_FROM_START);
			article_top_type.setText(event.getResault());
			if (event.getTypeId() == 0) {
				// typeId 0 clears the category filter and reinstalls the default click listener
				// that reads articleInfos.
				mLv.setOnItemClickListener(new OnItemClickListenerImpl() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						intent = new Intent(getApplicationContext(),
								ArticleRecommandActivity.class);
						intent.putExtra(
								TBConstants.instance().ARTICLEID,
								(articleInfos.getArticleList()
										.get(position - 1).getArticleId())
										+ "");
						AnimationUtil.startActivity(ArticleActivity.this,
								intent);
					}
				});
				mLv.setVisibility(View.VISIBLE);
				null_search.setVisibility(View.GONE);
				categoryId = "";
				parentId = event.getParentId();
				// With no list yet, getData builds the first page. Otherwise the list is put into
				// its refreshing state.
				if (articleInfos == null) {
					getData();
				} else {
					mLv.setRefreshing(true);
				}
				mLv.setMode(Mode.BOTH);
			} else {
				mLv.setVisibility(View.VISIBLE);
				mLv.setMode(Mode.PULL_FROM_START);
				null_search.setVisibility(View.GONE);
				categoryId = event.getTypeId() + "";
				parentId = event.getParentId();
				if (articleInfos == null) {
					getData();
				} else {
					mLv.setRefreshing(true);
				}
				mLv.setMode(Mode.BOTH);
			}
		}

	}

	/**
	 * popwindow选择年龄后返回
	 */
	@Subscribe
	public void doSelectAgeDone(ArticleAgeStateEvent event) {
		if (event != null) {
			// The event's id becomes both the request filter (as text) and the popup's preselected
			// age.
			ageId = event.getAgeId() + "";
			mLv.setVisibility(View.VISIBLE);
			mLv.setMode(Mode.PULL_FROM_START);
			null_search.setVisibility(View.GONE);
			ageIndex = event.getAgeId();
			article_top_age.setText(event.getAgeName());

			// 走网络获取新数据
			if (articleInfos == null) {
				getData();
			} else {
				mLv.setRefreshing(true);
			}
			mLv.setMode(Mode.BOTH);

		}

	}

	/**
	 * 初始化titlebar
	 */
	private void initTitlebar() {
		// The search button and the keyboard's enter action both read the text, run
		// getSearchResault and hide the keyboard. The delete button and the title search button
		// toggle the search bar.
		mBack.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				back();
			}
		});

		sv.goSearch(new OnClickListener() {

			@Override
			public void onClick(View v) {
				searchText = sv.getEditText();
				getSearchResault(searchText);
				inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				// The keyboard is hidden only when the input method is active and a view has
				// focus, since hiding it needs that view's window token.
				boolean isOpen = inputMethodManager.isActive();
				if (isOpen) {
					if (getCurrentFocus() != null)
						inputMethodManager.hideSoftInputFromWindow(
								getCurrentFocus().getWindowToken(),
								InputMethodManager.HIDE_NOT_ALWAYS);
				}

			}
		});
		sv.setOnEnter(new OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				searchText = sv.getEditText();
				getSearchResault(searchText);
				inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				boolean isOpen = inputMethodManager.isActive();
				if (isOpen) {
					if (getCurrentFocus() != null)
						inputMethodManager.hideSoftInputFromWindow(
								getCurrentFocus().getWindowToken(),
								InputMethodManager.HIDE_NOT_ALWAYS);
				}
				// Returns false so the editor action is not marked as consumed.
				return false;
			}
		});

		sv.doDel(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Delete fades the title search button back in over 300 ms while the bar toggles
				// over 200 ms.
				doAlphaAnimation(1, 300);

				if (search_article.getTag() == null
						|| "expand".equals(search_article.getTag())) {
					ExpandCollapseUtils.expand(search_article, 200,
							DisplayUtil.dip2px(getApplicationContext(), 50));
					search_article.setTag("collapse");
				} else {
					ExpandCollapseUtils.collapse(search_article, 200,
							DisplayUtil.dip2px(getApplicationContext(), 50));
					search_article.setTag("expand");

				}
				inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				boolean isOpen = inputMethodManager.isActive();
				if (isOpen) {
					if (getCurrentFocus() != null)
						inputMethodManager.hideSoftInputFromWindow(
								getCurrentFocus().getWindowToken(),
								InputMethodManager.HIDE_NOT_ALWAYS);
				}
			}
		});
		title_right_search.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Fades the title search button out over 300 ms while the search bar toggles over
				// 200 ms.
				doAlphaAnimation(2, 300);
				if (search_article.getTag() == null
						|| "expand".equals(search_article.getTag())) {
					ExpandCollapseUtils.expand(search_article, 200,
							DisplayUtil.dip2px(getApplicationContext(), 50));
					search_article.setTag("collapse");
				} else {
					ExpandCollapseUtils.collapse(search_article, 200,
							DisplayUtil.dip2px(getApplicationContext(), 50));
					search_article.setTag("expand");

				}
				// 关闭键盘
				inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				boolean isOpen = inputMethodManager.isActive();
				if (isOpen) {
					if (getCurrentFocus() != null)
						inputMethodManager.hideSoftInputFromWindow(
								getCurrentFocus().getWindowToken(),
								InputMethodManager.HIDE_NOT_ALWAYS);
				}
			}
		});

	}

	/***
	 * 播放透明度淡入淡出动画
	 * 
	 * @param state
	 *            1:隐藏到显示 其他:显示到隐藏
	 * @param time
	 *            时间长度
	 */
	public void doAlphaAnimation(final int state, int time) {
		AlphaAnimation alphaAnimation;
		// Visibility changes only in onAnimationEnd, so a fading-out button stays visible until
		// the fade ends. With a time of 0 the change is immediate.
		if (state == 1) {
			alphaAnimation = new AlphaAnimation(0f, 1f);
			alphaAnimation.setDuration(time);
		} else {
			alphaAnimation = new AlphaAnimation(1f, 0f);
			alphaAnimation.setDuration(time);
		}

		alphaAnimation.setAnimationListener(new AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				if (state == 1) {
					title_right_search.setVisibility(View.VISIBLE);
				} else {
					title_right_search.setVisibility(View.GONE);
				}

			}
		});
		title_right_search.startAnimation(alphaAnimation);
	}

	public void getSearchResault(String words) {
		// Blank input is ignored. A search always starts at index 0 with no age or category filter
		// and replaces the list.
		if (!TextUtils.isEmpty(words)) {
			mLv.setVisibility(View.VISIBLE);
			null_search.setVisibility(View.GONE);
			getArticleList("", "", words, 0, count, REFRESH_UP);
		}
	}

	/***
	 * 获取文章缓存
	 */
	public void getCacheData(String result) {
		// Parses the given cached text and, if that yields an object, rebuilds the adapter from it
		// and turns paging back on. Otherwise it shows a toast.
		ArticleInfo articleInfo = JSON.parseObject(result, ArticleInfo.class);
		if (articleInfo != null) {
			// Item clicks and the next page index into articleInfos, so it holds the list shown.
			articleInfos = articleInfo;
			initPullReFresh(articleInfos.getArticleList());
			mLv.setMode(Mode.BOTH);
		} else {
			showToast("暂时没有数据");
		}
	}

	/**
	 * 初始化文章信息
	 */
	public void getData() {
		// 文章缓存
		CacheSetting.instance().getAsString("ArticleListInfo");

		// On the first call an empty ArticleInfo gives the adapter something to show while the
		// spinner runs and the first page is fetched. Later calls reload from the current
		// startIndex.
		if (articleInfos == null) {
			articleInfos = new ArticleInfo();
			initPullReFresh(articleInfos.getArticleList());
			mLv.setRefreshing(true);
			getArticleList(ageId, categoryId, "", 0, count, REFRESH_UP);
			mLv.setMode(Mode.BOTH);

		} else {
			getArticleList(ageId + "", categoryId + "", "", startIndex, count,
					REFRESH_UP);
		}
	}

	/**
	 * Calls TBApplication.toFinish with this class, then AnimationUtil.backActivity.
	 */
	public void back() {
		TBApplication.getInstance().toFinish(this.getClass());
		AnimationUtil.backActivity(this);
	}

	@Override
	public void onBackPressed() {
		// A popup that is still showing is dismissed and its reference dropped before leaving.
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
			popupWindow = null;
		}
		back();
	}

	/**
	 * 获取文章类别
	 */
	public void getCategoryList() {
		// Categories are requested with targetId 0. The raw response is cached only when it parses
		// to a non-null object.
		RequestUriBody uriBody = TBTokenUtils.getRequestUriBody(this);
		uriBody.addBodyParameter("targetId", 0);
		HttpDataGetUtil.getActivityPostData(this, uriBody,
				R.string.url_getCategoryList, httpHandle, false,
				new ResultRecall() {

					@Override
					public void resultSuccess(Object result) {
						if (!(TextUtils.isEmpty(result.toString()))) {
							CategoryListInfo categoryListInfo = JSON
									.parseObject(result.toString(),
											CategoryListInfo.class);
							if (categoryListInfo != null) {
								CacheSetting.instance().put("CategoryListInfo",
										result.toString());
							} else {
								Toast.makeText(getApplicationContext(),
										"获取类别失败", Toast.LENGTH_LONG).show();
							}
						} else {
							Toast.makeText(ArticleActivity.this, "获取类别失败",
									Toast.LENGTH_LONG).show();
						}

					}

					@Override
					public void unauthorized(Object result) {
						super.unauthorized(result);
						UnauthorizedUtils.handleActivityUnauthorized(result
								.toString(), ArticleActivity.this);
					}

					@Override
					public void requestFailed(Object error) {
						super.requestFailed(error);
						Toast.makeText(ArticleActivity.this, error.toString(),
								Toast.LENGTH_LONG).show();
					}

					@Override
					public void resultFailed(Object resultCode, Object result) {
						super.resultFailed(resultCode, result);
						Toast.makeText(ArticleActivity.this, result.toString(),
								Toast.LENGTH_LONG).show();
					}
				});
	}

	/**
	 * Waits about one second off the main thread, then ends the list refresh on the main thread.
	 * It always returns null.
	 */
	private class GetDataTask extends
			AsyncTask<Void, Void, ArticleInfo> {

		@Override
		protected ArticleInfo doInBackground(Void... params) {

			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {

			}
			return null;
		}

		@Override
		protected void onPostExecute(ArticleInfo result) {
			mLv.onRefreshComplete();
			super.onPostExecute(result);
		}
	}

}
