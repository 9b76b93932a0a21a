/*
 * Lets the user search articles by typed text and shows a hot keyword grid. The trimmed text is
 * passed to ArticleActivity as ARTICLE_NAME. The search button and the keyboard action both run
 * doSearch, and the delete button leaves the page. Hot keywords come from the "HotKeywordsInfo"
 * cache entry, which holds the raw server JSON. Only when it is absent are six keywords fetched,
 * and that response is then cached for later opens.
 */
package com.lanbevel.tbandroid;

import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.GridView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lanbevel.adapter.GupComAdapter;
import com.lanbevel.application.TBApplication;
import com.lanbevel.entity.HotKeywordsInfo;
import com.lanbevel.entity.RequestUriBody;
import com.lanbevel.recall.ResultRecall;
import com.lanbevel.setting.CacheSetting;
import com.lanbevel.setting.TBConstants;
import com.lanbevel.utils.AnimationUtil;
import com.lanbevel.utils.HttpDataGetUtil;
import com.lanbevel.utils.StringUtils;
import com.lanbevel.utils.TBTokenUtils;
import com.lanbevel.utils.UnauthorizedUtils;
import com.lanbevel.view.ArticleSearchView;

/**
 * 文章搜索：输入关键字或点热门关键字，打开文章列表搜索结果
 */
public class ArticleSearchActivity extends BaseActivity {

	@ViewInject(R.id.barSearch)
	private ArticleSearchView sv;
	@ViewInject(R.id.article_search_hot)
	private GridView article_search_hot;

	private HttpHandler<String> httpHandle;
	private Intent intent;

	@Override
	public int getLayoutResource() {
		return R.layout.activity_article_search;
	}

	@Override
	public void initAfter() {
		TBApplication.getInstance().addActivity(this);
		ViewUtils.inject(this);
		doInitViews();
	}

	public void doInitViews() {
		sv.goSearch(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				doSearch();
			}
		});
		sv.setOnEnter(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				doSearch();
				// Returning false lets the default editor action still run after the search.
				return false;
			}
		});
		// 删除即取消搜索
		sv.doDel(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				back();
			}
		});
		// 热门关键字：先用社区页缓存的，没有再取
		HotKeywordsInfo info = JSON.parseObject(CacheSetting.instance().getAsString("HotKeywordsInfo"), HotKeywordsInfo.class);
		if (info != null) {
			article_search_hot.setAdapter(new GupComAdapter(info.getKeywords(), this));
		} else {
			getHotKeywords(6);
		}
	}

	/**
	 * 按输入的关键字打开文章列表
	 */
	public void doSearch() {
		String words = sv.getEditText();
		// Blank or whitespace-only input is rejected; the search uses the trimmed text, so "  tea
		// " becomes "tea".
		if (words == null || StringUtils.isEmpty(words.trim())) {
			showToast("请输入搜索内容");
			return;
		}
		// The keyboard is hidden before the next page opens, so it does not stay over the
		// transition.
		hideKeyboard();
		intent = new Intent(getApplicationContext(), ArticleActivity.class);
		intent.putExtra(TBConstants.instance().ARTICLE_NAME, words.trim());
		AnimationUtil.startActivity(this, intent);
	}

	public void hideKeyboard() {
		InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// getCurrentFocus is null when no view has focus; then there is no window token to hide
		// the keyboard from.
		if (inputMethodManager.isActive() && getCurrentFocus() != null) {
			inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	/**
	 * 获取热门关键字
	 */
	public void getHotKeywords(int count) {
		RequestUriBody requestUriBody = TBTokenUtils.getRequestUriBody(this);
		requestUriBody.addBodyParameter("count", count);
		HttpDataGetUtil.getActivityPostData(this, requestUriBody, R.string.url_getHotKeywords, httpHandle, false, new ResultRecall() {
			@Override
			public void resultSuccess(Object msg) {
				// An empty or unparsable response leaves the grid empty and caches nothing, so the
				// next open requests again.
				if (StringUtils.isNotEmpty(msg.toString())) {
					HotKeywordsInfo hotKeywordsInfo = JSON.parseObject(msg.toString(), HotKeywordsInfo.class);
					if (hotKeywordsInfo != null) {
						article_search_hot.setAdapter(new GupComAdapter(hotKeywordsInfo.getKeywords(), ArticleSearchActivity.this));
						// The raw response string is stored, not the parsed object, so it matches
						// the getAsString read in doInitViews. Once stored, later opens use it and
						// never fetch again.
						CacheSetting.instance().put("HotKeywordsInfo", msg.toString());
					}
				}
			}

			@Override
			public void unauthorized(Object code) {
				super.unauthorized(code);
				UnauthorizedUtils.handleActivityUnauthorized(code.toString(), ArticleSearchActivity.this);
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
		});
	}

	/**
	 * Hides the keyboard before finishing, then plays the exit transition.
	 */
	public void back() {
		hideKeyboard();
		TBApplication.getInstance().toFinish(getClass());
		AnimationUtil.backActivity(this);
	}

	@Override
	public void onBackPressed() {
		back();
	}
}
