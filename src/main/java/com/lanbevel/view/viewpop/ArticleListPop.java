/*
 * Shows a full-screen drop-down with two lists of article categories: parents, headed by an added
 * 全部 entry, and the children of the chosen parent. Category data comes from a JSON string cached
 * under the key CategoryListInfo, or from a network request whose response is then cached; either
 * path ends in initData, which builds fresh adapters and click listeners. Tapping a child, or a
 * parent with id 0, posts an ArticleSelectTypeEvent on the shared bus and closes; tapping any
 * other parent reloads the child list for it. Closing plays a slide-up animation on layout_3
 * before the window is really hidden.
 */
package com.lanbevel.view.viewpop;

import android.content.Context;
import android.content.res.ColorStateList;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lanbevel.adapter.ChildTypeAdapter;
import com.lanbevel.adapter.ParentTypeAdapter;
import com.lanbevel.entity.BaseCategorysEntity;
import com.lanbevel.entity.CategoryListInfo;
import com.lanbevel.entity.CategorysEntity;
import com.lanbevel.entity.RequestUriBody;
import com.lanbevel.event.ArticleSelectTypeEvent;
import com.lanbevel.recall.ResultRecall;
import com.lanbevel.setting.BusProvider;
import com.lanbevel.setting.CacheSetting;
import com.lanbevel.tbandroid.BaseActivity;
import com.lanbevel.tbandroid.R;
import com.lanbevel.utils.DisplayUtil;
import com.lanbevel.utils.HttpDataGetUtil;
import com.lanbevel.utils.TBTokenUtils;
import com.lanbevel.utils.UnauthorizedUtils;
import com.lanbevel.view.datecalender.OnItemClickListenerImpl;

import java.util.ArrayList;
import java.util.List;

public class ArticleListPop extends PopupWindow {

    private Context context;
    private ParentTypeAdapter parentTypeAdapter;
    private ChildTypeAdapter childTypeAdapter;
    private int lastAnimation = 0;
    /**
     * Parent id used to highlight the parent list; it starts as parentCateId and then follows
     * parent taps and the parent of a tapped child.
     */
    private int parentItemCategoryId;
    private Animation animation;
    /**
     * cateId marks the highlighted child; parentId keeps the constructor's parent id and is used
     * only when initData runs with categoryId 0.
     */
    private int cateId, parentId;
    private ColorStateList mColor;
    private HttpHandler<String> httpHandle;
    private CategoryListInfo info;
    @ViewInject(R.id.pop_article_type_lv1)
    private ListView child_type;
    @ViewInject(R.id.parent_type)
    private ListView parent_type;
    @ViewInject(R.id.layout_3)
    private ScrollView layout_3;

    public ArticleListPop(Context context, View anchor, View child, int categoryId, int parentCateId) {
        super(child);
        // Binds the annotated views and the @OnClick handlers from child; this must come before
        // any use of layout_3 or the two lists.
        ViewUtils.inject(this, child);
        this.context = context;
        this.cateId = categoryId;
        this.parentId = parentCateId;
        this.parentItemCategoryId = parentCateId;
        mColor = context.getResources().getColorStateList(R.color.tb_dream_blue);

        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setAnimationStyle(R.style.PopupAnimationAplah);
        setBackgroundDrawable(context.getResources().getDrawable(R.color.half_transparent));

        setFocusable(true);
        setOutsideTouchable(true);

        showAsDropDown(anchor, 0, DisplayUtil.dip2px(context, 8));

        animation = AnimationUtils.loadAnimation(context, R.anim.drop_down);
        layout_3.startAnimation(animation);
        lastAnimation = 0;

        // Loads categories filtered to the starting parent; with parentCateId 0, every category is
        // listed as a child.
        selectType(parentCateId);
    }



    @OnClick(R.id.main_dismiss)
    public void dissmissOther(View v) {
        dismiss();
    }

    @OnClick(R.id.article_type_no)
    public void aniOnclick(View v) {
        dismiss();
    }

    @Override
    public void dismiss() {
        if (lastAnimation == 0) {
            animation = AnimationUtils.loadAnimation(context, R.anim.drop_up);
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
            layout_3.startAnimation(animation);
        } else {
            super.dismiss();
        }
    }

    /**
     * Rebuilds both lists from info each time it runs. The parent list is new, headed by an entry
     * named 全部 and followed by info's parent categories. A nonzero categoryId limits the children
     * to that parent and highlights parentItemCategoryId, while 0 shows all categories and
     * highlights parentId.
     */
    public void initData(final CategoryListInfo info, int categoryId) {
        List<BaseCategorysEntity> baseCategorys = new ArrayList<>();
        BaseCategorysEntity bc = new BaseCategorysEntity();
        bc.setName("全部");
        baseCategorys.add(bc);
        baseCategorys.addAll(info.getBaseCategorys());
        if (categoryId != 0) {
            ArrayList<CategorysEntity> childType = getChildType(info.getCategorys(), categoryId);
            parentTypeAdapter = new ParentTypeAdapter(context, baseCategorys, parentItemCategoryId);
            childTypeAdapter = new ChildTypeAdapter(context, childType, cateId);
            parent_type.setAdapter(parentTypeAdapter);
            child_type.setAdapter(childTypeAdapter);
            child_type.setSelection(cateId);
            parent_type.setSelection(parentItemCategoryId);
        } else {
            parentTypeAdapter = new ParentTypeAdapter(context, baseCategorys, parentId);
            childTypeAdapter = new ChildTypeAdapter(context, info.getCategorys(), cateId);
            child_type.setAdapter(childTypeAdapter);
            parent_type.setAdapter(parentTypeAdapter);
            child_type.setSelection(cateId);
            parent_type.setSelection(parentId);
        }

        child_type.setOnItemClickListener(new OnItemClickListenerImpl() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                TextView tv = (TextView) view.findViewById(R.id.child_type_bt);
                tv.setTextColor(mColor);
                CategorysEntity childItem = (CategorysEntity) parent.getAdapter().getItem(position);
                //找父分类：按分类id找，父分类id不一定等于它的位置加一
                BaseCategorysEntity baseCategorysEntity = null;
                // If several parents share the child's parent id, the loop keeps the last one.
                for (BaseCategorysEntity base : info.getBaseCategorys()) {
                    if (base.getCategoryId() == childItem.getParentCategoryId()) {
                        baseCategorysEntity = base;
                    }
                }
                parentItemCategoryId = baseCategorysEntity.getCategoryId();
                // The event carries a label made of the parent name, a slash and the child name
                // (for example A/B), followed by the child id and the parent id.
                BusProvider.getInstance().post(
                        new ArticleSelectTypeEvent(baseCategorysEntity.getName() + "/" + childItem.getName(),
                                childItem.getCategoryId(), parentItemCategoryId));

                dismiss();
            }
        });

        parent_type.setOnItemClickListener(new OnItemClickListenerImpl() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                BaseCategorysEntity parentItem = (BaseCategorysEntity) parent.getAdapter().getItem(position);
                // Updated before the branch so that a following initData highlights this parent.
                parentItemCategoryId = parentItem.getCategoryId();
                if (parentItem != null) {
                    // Id 0 acts as the all choice: it posts the entry's name with both ids set to
                    // 0 and closes without loading children.
                    if (parentItem.getCategoryId() == 0) {
                        BusProvider.getInstance().post(new ArticleSelectTypeEvent(parentItem.getName(), 0, 0));
                        dismiss();
                    } else {
                        // Any other parent re-runs the load with its id, so initData builds a
                        // child list holding only that parent's categories and replaces both
                        // adapters and their listeners.
                        selectType(parentItem.getCategoryId());
                    }
                }
            }
        });
    }

    /**
     * Prefers the cached JSON; a missing or empty cache entry, or one that parses to null, falls
     * back to the network request. The cache key does not depend on categoryId, so once data is
     * stored it serves every parent, and categoryId only filters it in initData.
     */
    public void selectType(final int categoryId) {
        String categoryListInfo = CacheSetting.instance().getAsString("CategoryListInfo");
        if (!TextUtils.isEmpty(categoryListInfo)) {
            info = JSON.parseObject(categoryListInfo, CategoryListInfo.class);
        } else {
            getCategoryList(categoryId);
            return;
        }
        if (info != null) {
            initData(info, categoryId);
        } else {
            getCategoryList(categoryId);
        }
    }

    /**
     * Returns, in input order, the categories whose parent id equals categoryId; for example,
     * parent ids 3, 3, 5 with categoryId 3 give the first two. No match gives an empty list.
     */
    public ArrayList<CategorysEntity> getChildType(List<CategorysEntity> categories, int categoryId) {
        ArrayList<CategorysEntity> childList = new ArrayList<>();
        for (int i = 0; i < categories.size(); i++) {
            if (categories.get(i).getParentCategoryId() == categoryId) {
                childList.add(categories.get(i));
            }
        }
        return childList;
    }

    /**
     * Sends targetId=categoryId through HttpDataGetUtil; context is cast to BaseActivity here and
     * in unauthorized, so this path needs the popup to be created with a BaseActivity.
     */
    public void getCategoryList(final int categoryId) {
        RequestUriBody requestUriBody = TBTokenUtils.getRequestUriBody(context);
        requestUriBody.addBodyParameter("targetId", categoryId);
        HttpDataGetUtil.getActivityPostData(
                (BaseActivity) context, requestUriBody, R.string.url_getCategoryList, httpHandle, false,
                new ResultRecall() {

                    @Override
                    public void resultSuccess(Object msg) {
                        // Only a non-empty body that parses to an object is cached and shown;
                        // otherwise a failure toast appears and the lists keep whatever they held
                        // before.
                        if (!TextUtils.isEmpty(msg.toString())) {
                            CategoryListInfo categoryListInfo = JSON.parseObject(msg.toString(),
                                    CategoryListInfo.class);
                            if (categoryListInfo != null) {
                                // Caching before initData lets later selectType calls skip the
                                // request.
                                CacheSetting.instance().put("CategoryListInfo", msg.toString());
                                initData(categoryListInfo, categoryId);
                            } else {
                                Toast.makeText(context, "获取类别失败", Toast.LENGTH_LONG).show();
                            }
                        } else {
                            Toast.makeText(context, "获取类别失败", Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void unauthorized(Object code) {
                        super.unauthorized(code);
                        UnauthorizedUtils.handleActivityUnauthorized(code.toString(), (BaseActivity) context);
                    }

                    @Override
                    public void requestFailed(Object msg) {
                        super.requestFailed(msg);
                        Toast.makeText(context, msg.toString(), Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void resultFailed(Object code, Object msg) {
                        super.resultFailed(code, msg);
                        Toast.makeText(context, msg.toString(), Toast.LENGTH_LONG).show();
                    }
                });
    }

}
