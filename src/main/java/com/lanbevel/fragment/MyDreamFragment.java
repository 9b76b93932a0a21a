/*
 * Shows the user's dreams in a pull-to-refresh grid, 30 per page, filtered by a dream category
 * chosen from a popup. On start it shows the cached list for category 0 at once, then asks the
 * server for a fresh page in replace mode. Pull-down reloads from offset 0 and pull-up appends
 * from the current list size, and category events arriving through the Otto subscriber reset
 * paging and start a refresh. A successful response replaces or extends info, rebuilds the adapter
 * and writes info back to a per-category cache key. A failed one falls back to that cache through
 * initData, which retries the request once. The callbacks share info, startIndex, count,
 * dreamCategoryId, DreamTagList and dreamListRetried.
 */
package com.lanbevel.fragment;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lanbevel.adapter.MyDreamAdapter;
import com.lanbevel.entity.ChildrenArrayInfo;
import com.lanbevel.entity.DreamCategoryListInfo;
import com.lanbevel.entity.DreamListEntity;
import com.lanbevel.entity.MyDreamListInfo;
import com.lanbevel.entity.RequestUriBody;
import com.lanbevel.event.MyDreamSquarePopEvent;
import com.lanbevel.recall.ResultRecall;
import com.lanbevel.setting.CacheSetting;
import com.lanbevel.tbandroid.DreamHandActivity;
import com.lanbevel.tbandroid.R;
import com.lanbevel.utils.AnimationUtil;
import com.lanbevel.utils.HttpDataGetUtil;
import com.lanbevel.utils.TBTokenUtils;
import com.lanbevel.utils.UnauthorizedUtils;
import com.lanbevel.view.dialog.CustomTipsDialog;
import com.lanbevel.view.pulltorefresh.PullToRefreshBase;
import com.lanbevel.view.pulltorefresh.PullToRefreshGridView;
import com.lanbevel.view.viewpop.MyDreamFilterPop;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户关联的我的梦想
 */
public class MyDreamFragment extends BaseFragment {
    private Intent intent;

    /**
     * Pull-to-refresh wrapper; its inner GridView is taken out again in doInitView and each time
     * initList runs.
     */
    @ViewInject(R.id.mydream_pgrid)
    private PullToRefreshGridView ptrGrid;
    private GridView gridView;
    /**
     * Holds a "Dream" + categoryId tag for each category whose list responses may be applied; a
     * response whose category has no tag here is ignored.
     */
    private ArrayList<String> DreamTagList = new ArrayList<>();

    /**
     * 顶部筛选
     */
    @ViewInject(R.id.mydream_spot)
    private ImageView mydream_spot;
    @ViewInject(R.id.mydream_spot_tv)
    private TextView mydream_spot_tv;
    @ViewInject(R.id.task_asse_item_point)
    private TextView task_asse_item_point;

    /**
     * Recreated on every filter click; the dismiss listener set there flips the arrow back.
     */
    private MyDreamFilterPop filterPop;
    private MyDreamAdapter myAdapter;
    private HttpHandler<String> httpHandle;
    /**
     * Offset of the next page to request; set to the list size on pull-up and after a cache load,
     * and reset to 0 on a category change.
     */
    private int startIndex;
    /**
     * Page size sent with every list request; always 30 here.
     */
    private int count;
    /**
     * Id from the last filter event, handed back to the popup as its current selection.
     */
    private int DreamTypeId;
    /**
     * Category whose list is shown and requested; 0 is the initial value, documented as all
     * categories.
     */
    private long dreamCategoryId;
    /**
     * Set only by a successful category request and null until then; passed to the filter popup as
     * is.
     */
    private DreamCategoryListInfo dreamCategoryListInfo;
    private ChildrenArrayInfo childInfo;
    private CustomTipsDialog cusdialog;
    private CustomTipsDialog.Builder iBuilder;

    @ViewInject(R.id.mydream_top)
    private LinearLayout topView;
    /**
     * The list on screen; also the object serialised into the category cache after each successful
     * response.
     */
    private MyDreamListInfo info;
    /**
     * Mode values for getDreamListByUser; any other value, such as the 3 used at startup and on
     * retry, replaces the list.
     */
    private static final int REFRESH_UP = 0;
    private static final int REFRESH_DOWN = 1;
    /**
     * Size of the most recently received page, used to step startIndex back one page when an
     * append request fails.
     */
    private int lastPageSize;
    private int typeId;

    /**
     * 创建实例
     */
    public static MyDreamFragment newInstance() {
        MyDreamFragment fragment = new MyDreamFragment();

        return fragment;
    }

    @Override
    public int getLayoutResource() {
        return R.layout.fragment_tb_mydream;
    }

    @Override
    public void initAfter() {
        // Views marked with @ViewInject must be bound before doInitView touches ptrGrid, topView
        // or the labels.
        ViewUtils.inject(this, getContentView());
        doInitView();
    }

    /**
     * Starts the category request, then shows cached data before the network list arrives.
     */
    private void doInitView() {
        getDreamCategoryList();

        /*******加载初始化数据*******/
        dreamCategoryId = 0;
        startIndex = 0;
        count = 30;
        childInfo = (ChildrenArrayInfo) CacheSetting.instance().getAsObject("ChildrenArrayInfo");
        // The gold label is filled from the cached ChildrenArrayInfo inside a posted runnable,
        // which checks both the cache entry and the view for null.
        new Handler().postAtTime(new Runnable() {
            @Override
            public void run() {
                if (childInfo != null && task_asse_item_point != null) {
                    task_asse_item_point.setText(childInfo.getGrowthGold() + "");
                }
            }
        }, 300);
        // Registers category 0 so the first response passes the tag check in the success callback.
        DreamTagList.add("Dream" + dreamCategoryId);
        String asString = CacheSetting.instance().getAsString("MyDreamSquareListInfo" + dreamCategoryId);
        info = JSON.parseObject(asString, MyDreamListInfo.class);
        // When parsing yields null, an empty list stands in so initList and the append path always
        // have a list to work with.
        if (info == null) {
            info = new MyDreamListInfo();
            info.setDreamList(new ArrayList<DreamListEntity>());
        }
        initList(info.getDreamList());
        /**滑动过程中停止加载图片**/
        ptrGrid.getRefreshableView().setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, true));
        // The grid is shown as refreshing while the first page for the current category is
        // requested in replace mode.
        ptrGrid.setRefreshing(true);
        getDreamListByUser(dreamCategoryId, startIndex, count,3);

    }

    // 加载列表
    public void initList(final List<DreamListEntity> data) {
        // Each call builds a new adapter over the given list and installs a new refresh listener,
        // replacing the old ones; every successful response and cache load goes through here.
        gridView = ptrGrid.getRefreshableView();
        gridView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, true));
        // Measures topView with unspecified specs to get its natural height before layout has run;
        // that height is handed to the adapter.
        int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        topView.measure(w, h);
        int height = topView.getMeasuredHeight();
        myAdapter = new MyDreamAdapter(getActivity(), height, data);
        gridView.setAdapter(myAdapter);


        // Set up the PullToRefreshGridView
        ptrGrid.getLoadingLayoutProxy(true, false).setPullLabel("下拉刷新");
        ptrGrid.getLoadingLayoutProxy(false, true).setPullLabel("上拉刷新");
        ptrGrid.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
                // 显示更新时间
                String label = DateUtils.formatDateTime(getActivity(), System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
                                | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("最后更新时间:" + label);
                // A pull-down also refreshes the gold label from the cache before reloading.
                childInfo = (ChildrenArrayInfo) CacheSetting.instance().getAsObject("ChildrenArrayInfo");
                if (childInfo != null && task_asse_item_point != null) {
                    task_asse_item_point.setText(childInfo.getGrowthGold() + "");
                }
                // Pull-down always restarts at offset 0 in REFRESH_DOWN mode, whatever startIndex
                // holds.
                getDreamListByUser(dreamCategoryId, 0, count,REFRESH_DOWN);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
                // 显示更新时间
                String label = DateUtils.formatDateTime(getActivity(), System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
                                | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("最后更新时间:" + label);

                // The next page starts after what is loaded: with 30 items shown, the request asks
                // for items from offset 30.
                startIndex = info.getDreamList().size();
                getDreamListByUser(dreamCategoryId, startIndex, count,REFRESH_UP);

            }
        });
    }

    /**
     * 添加
     */
    @OnClick(R.id.mydream_add)
    public void doDreamAdd(View view) {
        // Opens the screen for adding a dream through the project's animated start helper.
        intent = new Intent(getApplicationContext(), DreamHandActivity.class);
        AnimationUtil.startActivity(getActivity(), intent);
    }

    /**
     * 我的梦想筛选面
     */
    @OnClick(R.id.mydream_spot_layout)
    public void clazzFilterSelect(View v){
        View cView = getActivity().getLayoutInflater().inflate(R.layout.pop_mydream_filter, null);
        // Gets the category data, which may still be null if the category request has not
        // succeeded, and the current DreamTypeId so the popup can mark the active choice.
        filterPop = new MyDreamFilterPop(this,topView, cView, dreamCategoryListInfo,DreamTypeId);
        // Arrow points up while the popup is open.
        mydream_spot.setImageResource(R.drawable.task_age_arrow_up);
        /**关闭时箭头向下**/
        filterPop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                mydream_spot.setImageResource(R.drawable.task_age_arrow_down);
            }
        });
    }


    /**
     * 分享
     */
    public void doShare() {
        // The share SDK is initialised before the share dialog is built. The dialog has fixed
        // title, text and link, SSO disabled and a non-silent editing UI.
        ShareSDK.initSDK(getActivity());
        OnekeyShare onekeyShare = new OnekeyShare();

        //关闭sso授权
        onekeyShare.disableSSOWhenAuthorize();

        // 非静默分享
        onekeyShare.setSilent(false);
        // title标题
        onekeyShare.setTitle("张三");
        // text是分享文本
        onekeyShare.setText("文章本");
        // titleUrl是标题的网络链接
        onekeyShare.setTitleUrl("http://www.baidu.com/");

        // 启动分享GUI
        onekeyShare.show(getActivity());
    }

    /**
     * 根据用户，领域分类获取梦想列表
     * @param dreamCategoryId 领域分类ID, 0：所有领域
     * @param startIndex 起始游标
     * @param count  条数
     * @param mode  0：上拉加载追加  1：下拉刷新  其他：替换列表
     */
    public void getDreamListByUser(final long dreamCategoryId, final int startIndex, int count,final int mode) {
        // Re-enables pull from both ends, which doSelectType limits to pull-from-start.
        ptrGrid.setMode(PullToRefreshBase.Mode.BOTH);
        RequestUriBody uriBody = TBTokenUtils.getRequestUriBody(getActivity());
        // The body sends the field, while the callback uses the parameter for the tag check and
        // cache key; every caller here passes the field, so the two match when the request is
        // made.
        uriBody.addBodyParameter("dreamCategoryId", MyDreamFragment.this.dreamCategoryId);
        uriBody.addBodyParameter("startIndex", startIndex);
        uriBody.addBodyParameter("count", count);
        HttpDataGetUtil.getFragmentPostData(this, uriBody, R.string.url_getDreamListByUser, this.httpHandle,
                false, new ResultRecall() {

                    @Override
                    public void resultSuccess(Object obj) {
                        // A success clears the retry flag, so the next failure may again trigger
                        // one retry in initData.
                        dreamListRetried = false;
                        if (!TextUtils.isEmpty(obj.toString())){
                            MyDreamListInfo myDreamInfo = JSON.parseObject(obj.toString(), MyDreamListInfo.class);
                            if (myDreamInfo != null){
                                // An empty page still goes through the steps below: the list is
                                // replaced or extended with nothing and cached.
                                if (myDreamInfo.getDreamList().size() == 0){
                                    showToast("暂时没有数据哦");
                                }

                                // doSelectType keeps at most one tag per category, so a matching
                                // response is applied once; a response for a category never
                                // selected is dropped.
                                for (int i=0;i<DreamTagList.size();i++){
                                    if (DreamTagList.get(i).equals("Dream" + dreamCategoryId)){
                                        // Recorded so the failure handlers can step startIndex
                                        // back by this page.
                                        lastPageSize = myDreamInfo.getDreamList().size();
                                        // Ends the refresh indicator a second time, about three
                                        // seconds later, in addition to the direct call below.
                                        new GetDataTask().execute();
                                        if (mode == REFRESH_UP) {
                                            info.getDreamList().addAll(myDreamInfo.getDreamList());
                                            // Points at the first appended item, after the new
                                            // adapter is set. For example, 30 items plus 30 new
                                            // gives 60 - 30 = 30.
                                            initList(info.getDreamList());
                                            gridView.setSelection(info.getDreamList().size() - myDreamInfo.getDreamList().size());
                                        } else if (mode == REFRESH_DOWN) {
                                            // The old list is emptied before info is pointed at
                                            // the newly parsed object.
                                            info.getDreamList().clear();
                                            info = myDreamInfo;
                                            initList(info.getDreamList());
                                        } else {
                                            // Replace mode, used at startup and on retry: the
                                            // response becomes the whole list.
                                            info = myDreamInfo;
                                            initList(myDreamInfo.getDreamList());
                                        }

                                        // Notifies the adapter that initList has just created.
                                        myAdapter.notifyDataSetChanged();
                                        ptrGrid.onRefreshComplete();
                                        // The whole accumulated list is cached under the category
                                        // key read by doInitView and initData, so a later fallback
                                        // restores every loaded page.
                                        CacheSetting.instance().put("MyDreamSquareListInfo" + dreamCategoryId, JSON.toJSONString(info));

                                    }
                                }

                            }else {
                                Toast.makeText(getActivity(), "获取列表失败", Toast.LENGTH_LONG).show();
                            }
                        }else {
                            Toast.makeText(getActivity(), "获取列表失败", Toast.LENGTH_LONG).show();
                        }


                    }

                    @Override
                    public void unauthorized(Object obj) {
                        super.unauthorized(obj);
                        if (mode == REFRESH_UP){
                            // Steps back one page after a failed append: 60 items with a last page
                            // of 30 gives startIndex 30. initData may then overwrite it from the
                            // cache.
                            MyDreamFragment.this.startIndex = info.getDreamList().size() - lastPageSize;
                        }
                        // Falls back to the cached list, or retries once if nothing usable is
                        // cached.
                        initData();
                        ptrGrid.onRefreshComplete();
                        UnauthorizedUtils.handleFragmentUnauthorized(obj.toString(), MyDreamFragment.this);
                    }

                    @Override
                    public void requestFailed(Object obj) {
                        super.requestFailed(obj);
                        if (mode == REFRESH_UP){
                            MyDreamFragment.this.startIndex = info.getDreamList().size() - lastPageSize;
                        }
                        initData();
                        ptrGrid.onRefreshComplete();
                        Toast.makeText(getActivity(), obj.toString(), Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void resultFailed(Object code, Object obj) {
                        super.resultFailed(code, obj);
                        if (mode == REFRESH_UP){
                            MyDreamFragment.this.startIndex = info.getDreamList().size() - lastPageSize;
                        }
                        initData();
                        ptrGrid.onRefreshComplete();
                        Toast.makeText(getActivity(), obj.toString(), Toast.LENGTH_LONG).show();
                    }
                });
    }

    /** 请求失败后是否已重试过一次 */
    private boolean dreamListRetried;

    /**
     * Restores the current category's list from its cache key. If there is no cache or it parses
     * to null, the list is requested again in replace mode, but only when no retry has happened
     * since the last success. That stops a failure, initData, request, failure loop after one
     * retry.
     */
    public void initData() {
        /**加载本地缓存**/
        String asString = CacheSetting.instance().getAsString("MyDreamSquareListInfo" + dreamCategoryId);
        if (!TextUtils.isEmpty(asString)) {
            info = JSON.parseObject(asString, MyDreamListInfo.class);
            if (info != null) {
                // Paging resumes after the cached items: a cache holding 60 items makes the next
                // pull-up start at 60.
                startIndex = info.getDreamList().size();
                count = 30;
                initList(info.getDreamList());
            } else if (!dreamListRetried) {
                // No usable cache, so the list is fetched again in replace mode from the current
                // startIndex, once per load.
                dreamListRetried = true;
                getDreamListByUser(dreamCategoryId, startIndex, count,3);
            }
        } else if (!dreamListRetried) {
            dreamListRetried = true;
            getDreamListByUser(dreamCategoryId, startIndex, count,3);
        }
    }

    /**
     *  获取所有领域
     */
    public void getDreamCategoryList() {
        RequestUriBody uriBody = TBTokenUtils.getRequestUriBody(getActivity());
        uriBody.addBodyParameter("flag", "flag");
        HttpDataGetUtil.getFragmentPostData(this, uriBody, R.string.url_getDreamCategoryList, this.httpHandle, false, new ResultRecall() {

            @Override
            public void resultSuccess(Object obj) {

                if (!TextUtils.isEmpty(obj.toString())){
                    // The parsed categories are what clazzFilterSelect passes to the filter popup.
                    dreamCategoryListInfo = JSON.parseObject(obj.toString(), DreamCategoryListInfo.class);
                }else {
                    Toast.makeText(getActivity(), "获取列表失败", Toast.LENGTH_LONG).show();
                }

            }

            @Override
            public void unauthorized(Object obj) {
                super.unauthorized(obj);
                UnauthorizedUtils.handleFragmentUnauthorized(obj.toString(), MyDreamFragment.this);
            }

            @Override
            public void requestFailed(Object obj) {
                super.requestFailed(obj);
            }

            @Override
            public void resultFailed(Object code, Object obj) {
                super.resultFailed(code, obj);
            }
        });
    }

    /**
     * 筛选点击
     *
     * @param event
     */
    @Subscribe
    public void doSelectType(MyDreamSquarePopEvent event) {
        if (event != null){
            // Only pull-down is allowed until the next list request restores both directions.
            ptrGrid.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            // DreamTypeId changes in both branches, but dreamCategoryId changes only when the
            // event is not a refresh.
            DreamTypeId = event.getId();
            if (event.isRefresh()){
                // Refresh events keep the current category and start the refresh 300 ms later.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        if (info != null){
                            startIndex = 0;
                        }
                        ptrGrid.setRefreshing(true);
                    }
                }, 300);
            } else {
                mydream_spot_tv.setText(event.getName());
                dreamCategoryId = event.getId();
                // Moves the category's tag to the end so the list holds one copy of it and its
                // responses are accepted.
                if (DreamTagList.contains("Dream" + dreamCategoryId)){
                    DreamTagList.remove("Dream" + dreamCategoryId);
                }
                DreamTagList.add("Dream" + dreamCategoryId);


                // Paging restarts from offset 0 for the newly chosen category.
                if (info != null){
                    startIndex = 0;
                }
                ptrGrid.setRefreshing(true);
            }
        }
    }

    /**
     * Its only effect is to end the refresh indicator on the UI thread after a background wait; it
     * loads nothing.
     */
    private class GetDataTask extends AsyncTask<Void, Void, String[]> {

        @Override
        protected String[] doInBackground(Void... params) {
            // Simulates a background job.
            try {
                // An interruption just ends the wait early; onPostExecute still runs.
                Thread.sleep(3000);
            } catch (InterruptedException e) {
            }
            // The result is ignored by onPostExecute apart from passing it to super.
            return null;
        }

        @Override
        protected void onPostExecute(String[] result) {
            // Call onRefreshComplete when the list has been refreshed.
            ptrGrid.onRefreshComplete();

            super.onPostExecute(result);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Updates the gold label from the cache each time the fragment resumes.
        childInfo = (ChildrenArrayInfo) CacheSetting.instance().getAsObject("ChildrenArrayInfo");
        // Both the cache entry and the injected view are checked, since either may be null here.
        if (childInfo != null && task_asse_item_point != null) {
            task_asse_item_point.setText(childInfo.getGrowthGold() + "");
        }
    }
}
