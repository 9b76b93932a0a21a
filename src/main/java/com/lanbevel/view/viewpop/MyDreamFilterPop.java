/*
 * Shows a full-screen drop-down list of dream categories below an anchor view; when the user picks
 * one, it is posted on the event bus as a MyDreamSquarePopEvent and the window closes. The
 * constructor sets up and shows the window, injects the views and plays a drop-down animation. It
 * then fills the list from the passed-in category info, or, when that info or its list is null,
 * from a POST request whose success callback sets the adapter. Closing has two phases: dismiss
 * first plays a drop-up animation on the list, and the end of that animation raises lastAnimation
 * and calls dismiss again, which then really closes the window.
 */
package com.lanbevel.view.viewpop;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lanbevel.adapter.DreamSquareTypeAdapter;
import com.lanbevel.entity.DreamCategoryListEntity;
import com.lanbevel.entity.DreamCategoryListInfo;
import com.lanbevel.entity.RequestUriBody;
import com.lanbevel.event.MyDreamSquarePopEvent;
import com.lanbevel.fragment.MyDreamFragment;
import com.lanbevel.recall.ResultRecall;
import com.lanbevel.setting.BusProvider;
import com.lanbevel.tbandroid.R;
import com.lanbevel.utils.HttpDataGetUtil;
import com.lanbevel.utils.TBTokenUtils;
import com.lanbevel.utils.UnauthorizedUtils;
import com.lanbevel.view.datecalender.OnItemClickListenerImpl;

/**
 * Description： 我的梦想首页分类筛选弹窗
 */
public class MyDreamFilterPop extends PopupWindow {
    /**
     * Host fragment; its activity supplies the context and resources, and the fragment itself goes
     * to the HTTP helper and to the unauthorized handler.
     */
    private MyDreamFragment fragment;
    private HttpHandler<String> httpHandle;
    @ViewInject(R.id.mydream_type_lv)
    private ListView mydream_type_lv;

    private Animation animation;

    /**
     * Category data for the list; replaced by the parsed response when it has to be fetched.
     */
    private DreamCategoryListInfo dreamCategoryListInfo;
    /**
     * Current category, used both as the first list selection and as the adapter's highlighted
     * entry.
     */
    private int dreamTypeId;

    /**
     * Phase of dismiss: 0 means the exit animation has not run yet; once it ends the value becomes
     * 1 and any later dismiss closes the window at once.
     */
    private int lastAnimation = 0;// 界面消失判断是否返回 0第一次进来 1 第二次消失

    public MyDreamFilterPop(MyDreamFragment fragment, View parent, View child,
                            DreamCategoryListInfo dreamCategoryListInfo,
                            int dreamTypeId) {
        super(child);
        this.fragment = fragment;
        this.dreamCategoryListInfo = dreamCategoryListInfo;
        this.dreamTypeId = dreamTypeId;
        setWidth(LayoutParams.MATCH_PARENT);
        setHeight(LayoutParams.MATCH_PARENT);
        setAnimationStyle(R.style.PopupAnimationAplah);
        setFocusable(true);
        setBackgroundDrawable(fragment.getResources().getDrawable(R.drawable.half_transparent_drawable));
        setOutsideTouchable(true);
        // 设置弹窗位置
        showAsDropDown(parent, 0, 0);
        // Binds mydream_type_lv and the @OnClick handlers from child; the animation and list calls
        // below need the field set.
        ViewUtils.inject(this, child);
        animation = AnimationUtils.loadAnimation(fragment.getActivity(),
                R.anim.drop_down);
        mydream_type_lv.startAnimation(animation);
        // Resets the dismiss phase so the next dismiss plays the exit animation first.
        lastAnimation = 0;

        mydream_type_lv.setSelection(dreamTypeId);
        mydream_type_lv.setSelector(R.color.tb_dream_line_blue);
        mydream_type_lv.setOnItemClickListener(new OnItemClickListenerImpl() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                DreamCategoryListEntity dreamCategoryType =
                        (DreamCategoryListEntity) parent.getAdapter()
                                .getItem(position);
                // If the adapter returns no item, no event is posted, but the popup still closes.
                if (null != dreamCategoryType) {
                    // The event carries the tag "DreamType", the clicked position and the category
                    // name; subscribers on the bus act on it.
                    BusProvider.getInstance().post(new MyDreamSquarePopEvent(
                            "DreamType", position,
                            dreamCategoryType.getName()));
                }
                dismiss();
            }
        });
        // Uses the given info only when both it and its list are present; otherwise the list stays
        // without an adapter until the request returns.
        if (dreamCategoryListInfo == null
                || dreamCategoryListInfo.getDreamCategoryList() == null) {
            getDreamCategoryList();
        } else {
            mydream_type_lv.setAdapter(new DreamSquareTypeAdapter(fragment.getActivity(),
                    dreamCategoryListInfo, dreamTypeId));
        }
    }

    @Override
    public void dismiss() {
        // Example: the first call with lastAnimation 0 only starts drop_up; when that ends,
        // lastAnimation becomes 1 and the nested call takes the else branch to
        // PopupWindow.dismiss.
        if (lastAnimation == 0) {
            // Replaces the drop_down animation held in the field with the exit animation.
            animation = AnimationUtils.loadAnimation(fragment.getActivity(),
                    R.anim.drop_up);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    lastAnimation++;
                    dismiss();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            mydream_type_lv.startAnimation(animation);
        } else {
            super.dismiss();
        }
    }

    /**
     * Sends a POST built from the token request body plus a fixed "flag" parameter to the category
     * list URL; the outcome arrives on resultRecall.
     */
    public void getDreamCategoryList() {
        RequestUriBody requestUriBody = TBTokenUtils
                .getRequestUriBody(fragment.getActivity());
        requestUriBody.addBodyParameter("flag", "flag");
        ResultRecall resultRecall = new ResultRecall() {
            @Override
            public void resultSuccess(Object msg) {
                // A non-empty body is parsed as DreamCategoryListInfo and shown; an empty one only
                // shows a toast and leaves the list empty.
                if (!TextUtils.isEmpty(msg.toString())) {
                    dreamCategoryListInfo = JSON.parseObject(
                            msg.toString(), DreamCategoryListInfo.class);
                    mydream_type_lv.setAdapter(new DreamSquareTypeAdapter(fragment
                            .getActivity(), dreamCategoryListInfo, dreamTypeId));
                } else {
                    Toast.makeText(fragment.getActivity(), "获取列表失败",
                            Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void unauthorized(Object code) {
                super.unauthorized(code);
                // Hands the code and the fragment to the shared unauthorized handler after the
                // default handling.
                UnauthorizedUtils.handleFragmentUnauthorized(code.toString(), fragment);
            }

            // Both failure callbacks keep only ResultRecall's default handling, with no toast or
            // retry here.
            @Override
            public void requestFailed(Object msg) {
                super.requestFailed(msg);
            }

            @Override
            public void resultFailed(Object code, Object msg) {
                super.resultFailed(code, msg);
            }
        };
        // Runs the request through the fragment-based helper, passing the httpHandle field and
        // resultRecall.
        HttpDataGetUtil
                .getFragmentPostData(fragment, requestUriBody, R.string.url_getDreamCategoryList,
                        httpHandle, false, resultRecall);
    }

    /**
     * 点击弹窗
     */
    @OnClick(2131624642)
    public void dissmissOther(View v) {
        // Clicks on the views bound by the two @OnClick ids both go through the animated dismiss.
        dismiss();
    }

    /**
     * 点击动画列表
     */
    @OnClick(2131624644)
    public void aniOnclick(View v) {
        dismiss();
    }
}
