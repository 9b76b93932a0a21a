/*
 * Shows the topic list in a pull-to-refresh list. It first fills the list from the "TOPICLIST"
 * cache, then loads from the server in pages of 30. Pulling down reloads page 0, replaces the list
 * and rewrites the cache; pulling up requests the next page and appends it. nowPage is moved
 * before each request and moved back on every failure path, so the next pull-up asks for the same
 * page again. Tapping an item opens TopicDetialActivity with that item's subject id.
 */
package com.lanbevel.tbandroid;

import android.content.Intent;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lanbevel.adapter.TopicAdapter;
import com.lanbevel.application.TBApplication;
import com.lanbevel.entity.RequestUriBody;
import com.lanbevel.entity.TopicItem;
import com.lanbevel.entity.TopicList;
import com.lanbevel.recall.ResultRecall;
import com.lanbevel.setting.CacheSetting;
import com.lanbevel.utils.AnimationUtil;
import com.lanbevel.utils.HttpDataGetUtil;
import com.lanbevel.utils.StringUtils;
import com.lanbevel.utils.TBTokenUtils;
import com.lanbevel.utils.UnauthorizedUtils;
import com.lanbevel.view.TitleBarView;
import com.lanbevel.view.datecalender.OnItemClickListenerImpl;
import com.lanbevel.view.pulltorefresh.PullToRefreshBase;
import com.lanbevel.view.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class TopicActivity extends BaseActivity {

    @ViewInject(R.id.topic_lv)
    private PullToRefreshListView mListView;//主题列表

    private TopicAdapter topicAdapter;//数据适配器

    private Intent intent;//数据传递Intent

    private TitleBarView titleBarView;

    private RequestUriBody uriBody;

    private HttpHandler<String> httpHandle;

    private TopicList topicList;

    private List<TopicItem> listItem;

    /**
     * startIndex is nowPage * perCount. For example, page 2 starts at 60 and asks for 30 items.
     */
    private int perCount = 30;
    private int nowPage = 0;

    public int getLayoutResource() {
        return R.layout.activity_topic;
    }

    public void initAfter() {
        TBApplication.getInstance().addActivity(this);
        ViewUtils.inject(this);
        doInitViews();
    }

    public void doInitViews() {
        initTitlebar();
        initListView();
    }

    public void initTitlebar() {
        titleBarView = getHeadbar();
        if (titleBarView != null) {
            titleBarView.setTitle("专题");
            titleBarView.doBack(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    back();
                }
            });
        }
    }

    public void initListView() {
        // 设置刷新模式(上拉下拉)
        mListView.setMode(PullToRefreshBase.Mode.BOTH);
        // 设置刷新监听
        mListView
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

                    @Override
                    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                        String label = DateUtils
                                .formatDateTime(TopicActivity.this,
                                        System.currentTimeMillis(),
                                        DateUtils.FORMAT_SHOW_TIME
                                                | DateUtils.FORMAT_SHOW_DATE
                                                | DateUtils.FORMAT_ABBREV_ALL);
                        refreshView.getLoadingLayoutProxy()
                                .setLastUpdatedLabel("最后更新时间:" + label);
                        getSubjectList(true);
                    }


                    @Override
                    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                        String label = DateUtils
                                .formatDateTime(TopicActivity.this,
                                        System.currentTimeMillis(),
                                        DateUtils.FORMAT_SHOW_TIME
                                                | DateUtils.FORMAT_SHOW_DATE
                                                | DateUtils.FORMAT_ABBREV_ALL);
                        refreshView.getLoadingLayoutProxy()
                                .setLastUpdatedLabel("最后更新时间:" + label);
                        getSubjectList(false);
                    }
                });

        // 实现数据装载
        initListViewData();
        mListView.getLoadingLayoutProxy(true, false).setPullLabel("下拉刷新");
        mListView.getLoadingLayoutProxy(false, true).setPullLabel("上拉刷新");
        mListView
                .setOnItemClickListener(new OnItemClickListenerImpl() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {
                        // The list position is reduced by one before indexing listItem; position 1
                        // reads listItem.get(0).
                        intent = new Intent(getApplicationContext(),
                                TopicDetialActivity.class);
                        intent.putExtra(
                                "SUBJECT_ID",
                                listItem.get(
                                        position - 1)
                                        .getSubjectId());
                        AnimationUtil.startActivity(
                                TopicActivity.this, intent);
                    }
                });


    }

    public void initListViewData() {
        topicList = (TopicList) CacheSetting.instance().getAsObject("TOPICLIST");
        // The cached list is used only if it is non-empty; otherwise listItem starts as a new
        // empty list.
        if (topicList != null && topicList.getSubjectList() != null && topicList.getSubjectList().size() > 0) {
            listItem = topicList.getSubjectList();
        }
        if (listItem == null) {
            listItem = new ArrayList<TopicItem>();
        }
        //设置适配器
        topicAdapter = new TopicAdapter(listItem);
        mListView.setAdapter(topicAdapter);
        // With cached items, the list is put into its refreshing state. With none, page 0 is
        // requested directly.
        if(topicAdapter.getCount()>0){
            mListView.setRefreshing(true);
        }else{
            getSubjectList(true);
        }


    }


    public void getSubjectList(final boolean refresh) {
        // A new request body with the token parameters is built on every call.
        uriBody = TBTokenUtils.getRequestUriBody(getApplicationContext());
        // Example: nowPage is 1 and the user pulls up, so nowPage becomes 2 and startIndex 60. If
        // that request fails, nowPage returns to 1.
        if (refresh) {
            nowPage = 0;
        } else {
            nowPage++;
        }
        uriBody.addBodyParameter("startIndex", nowPage * perCount);
        uriBody.addBodyParameter("count", perCount);
        HttpDataGetUtil.getActivityPostData(this, uriBody, R.string.url_getSubjectList, httpHandle, false, new ResultRecall() {

            @Override
            public void resultSuccess(Object msg) {
                // The refresh indicator is stopped on every callback path, whatever the outcome.
                mListView.onRefreshComplete();
                if (StringUtils.isNotEmpty(msg.toString())) {
                    topicList = JSON.parseObject(msg.toString(), TopicList.class);
                    doRefresh(refresh);
                } else {
                    // An empty body on a load-more rolls the page back, just like a failure.
                    if (!refresh) {
                        nowPage--;
                    }
                    showToast("返回数据为空");
                }


            }

            @Override
            public void requestFailed(Object msg) {
                super.requestFailed(msg);
                if (!refresh) {
                    nowPage--;
                }
                mListView.onRefreshComplete();

                showToast(msg.toString());
            }

            @Override
            public void resultFailed(Object code, Object msg) {
                super.resultFailed(code, msg);
                if (!refresh) {
                    nowPage--;
                }
                mListView.onRefreshComplete();

                showToast(msg.toString());
            }

            @Override
            public void unauthorized(Object code) {
                super.unauthorized(code);
                if (!refresh) {
                    nowPage--;
                }
                mListView.onRefreshComplete();
                // The unauthorized code is passed as a string to UnauthorizedUtils, along with
                // this activity.
                UnauthorizedUtils.handleActivityUnauthorized(code.toString(), TopicActivity.this);
            }


        });

    }


    public void doRefresh(boolean refresh) {
        // Only a refresh clears listItem and caches the parsed response, so the cache holds page 0
        // only. A load-more appends and leaves the cache as it is.
        if (refresh) {
            listItem.clear();
            CacheSetting.instance().put("TOPICLIST", topicList);
        }
        if (topicList.getSubjectList() != null && topicList.getSubjectList().size() > 0) {
            listItem.addAll(topicList.getSubjectList());
        }

        // The adapter was built over listItem, so it is notified after listItem is changed in
        // place.
        topicAdapter.notifyDataSetChanged();
    }


    /**
     * 返回
     */
    public void back() {
        // Any pending request is cancelled before the activity is finished.
        if(httpHandle!=null&&!httpHandle.isCancelled()){
            httpHandle.cancel();
        }
        TBApplication.getInstance().toFinish(getClass());
        AnimationUtil.backActivity(this);
    }

    @Override
    public void onBackPressed() {
        back();
    }
}
