/*
 * Opens one server article by id in a WebView, with a title bar whose back button and the Back key
 * both close through back. The page address is built from the current TBConstants.SERVER, so it
 * follows setServer.
 */
package com.lanbevel.tbandroid;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lanbevel.application.TBApplication;
import com.lanbevel.setting.TBConstants;
import com.lanbevel.utils.AnimationUtil;
import com.lanbevel.utils.StringUtils;
import com.lanbevel.view.TitleBarView;

/**
 * 文章详情：按 ARTICLEID 在页面中打开服务器上的文章页（SERVER + "/article/" + id）
 */
public class ArticleRecommandActivity extends BaseActivity {

	@ViewInject(R.id.article_recommand_web)
	private WebView webView;

	private TitleBarView titleBarView;
	private String articleId;

	@Override
	public int getLayoutResource() {
		return R.layout.activity_article_recommand;
	}

	@Override
	public void initAfter() {
		TBApplication.getInstance().addActivity(this);
		ViewUtils.inject(this);
		doInitViews();
	}

	public void doInitViews() {
		initTitlebar();
		articleId = getIntent().getStringExtra(TBConstants.instance().ARTICLEID);
		// With no id the page shows a toast and stays blank; nothing is loaded.
		if (StringUtils.isEmpty(articleId)) {
			showToast("文章不存在");
			return;
		}
		// 文章内的链接仍在本页打开
		webView.setWebViewClient(new WebViewClient());
		// The id is appended exactly as received from the intent.
		webView.loadUrl(TBConstants.SERVER + "/article/" + articleId);
	}

	public void initTitlebar() {
		titleBarView = getHeadbar();
		if (titleBarView != null) {
			titleBarView.setTitle("文章推荐");
			titleBarView.doBack(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					back();
				}
			});
		}
	}

	/**
	 * Finishes through TBApplication first, then plays the exit transition.
	 */
	public void back() {
		TBApplication.getInstance().toFinish(getClass());
		AnimationUtil.backActivity(this);
	}

	@Override
	public void onBackPressed() {
		back();
	}
}
