/*
 * Presents a two-column category picker, with parent categories on the left and their child
 * categories on the right, as a drop-down 11 dp below an anchor. Category data comes from the JSON
 * string cached under "CategoryListInfo"; if that is empty or parses to null, a POST request
 * fetches it, caches the raw response and builds the lists. Picking a parent reloads the right
 * column through selectType. Picking a child posts a TaskTypeEvent with the child id, a
 * "parent/child" label and the parent id, then closes. Closing plays drop_up on layout_3 first and
 * only then dismisses the window.
 */
package com.lanbevel.view.viewpop;

import android.content.Context;
import android.content.res.ColorStateList;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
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
import com.lanbevel.event.TaskTypeEvent;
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

/**
 * 原子任务创建------------> 任务类别选择
 */
public class TaskAddPop extends PopupWindow {
	private Context context;
	
	@ViewInject(R.id.layout_3)
	private ScrollView layout_3;
	@ViewInject(R.id.parent_type)
	private ListView parent_type;
	@ViewInject(R.id.pop_article_type_lv1)
	private ListView child_type;
	private Animation animation;
	private ArrayList<ArrayList<String>> data;
	private ParentTypeAdapter parentTypeAdapter;
	private ChildTypeAdapter childTypeAdapter;
	private HttpHandler<String> httpHandle;
	/**
	 * Category info parsed from the cache by selectType; the network path uses its own local copy
	 * instead.
	 */
	private CategoryListInfo info;

	/**
	 * Blue colour state list applied to the text of a tapped child row.
	 */
	private ColorStateList mColor;
	private int lastAnimation = 0;// 界面消失判断是否返回 0第一次进来 1 第二次消失
	/**
	 * Child-column position used for the first child selection and passed to ChildTypeAdapter.
	 */
	private int cateId;
	/**
	 * Parent id given at construction; used by the categoryId 0 path of initData and by the retry
	 * after a failed fetch.
	 */
	private int parentId;
	/**
	 * Currently chosen parent category id; it starts as parentId and both list clicks update it.
	 */
	private int parentItemCategoryId;

	/**
	 * @param cateId 默认左右栏位置
	 */
	public TaskAddPop(Context mContext, View parent, View child, int cateId,int parentId) {
		super(child);
		// Binds layout_3 and both lists from child before anything below uses them.
		ViewUtils.inject(this, child);
		this.context = mContext;
		this.cateId = cateId;
        this.parentId = parentId;
        parentItemCategoryId = parentId;
		mColor = mContext.getResources().getColorStateList(R.color.tb_dream_blue);
		setWidth(LayoutParams.MATCH_PARENT);
		setHeight(LayoutParams.MATCH_PARENT);
		setAnimationStyle(R.style.PopupAnimationAplah);
		setBackgroundDrawable(mContext.getResources().getDrawable(R.color.half_transparent));
		setFocusable(true);
		setOutsideTouchable(true);
		// 设置弹窗位置
		showAsDropDown(parent, 0, DisplayUtil.dip2px(mContext, 11));
		// Pads the content 12 dp on the left and right; the window itself is placed 11 dp below
		// the anchor.
		child.setPadding(DisplayUtil.dip2px(mContext, 12), 0, DisplayUtil.dip2px(mContext, 12), 0);
		animation = AnimationUtils.loadAnimation(context, R.anim.drop_down);
		layout_3.startAnimation(animation);
		// Resets the dismiss phase so the first dismiss plays drop_up.
		lastAnimation = 0;
        // Loads the lists for parentId; with a cached string this happens at once, otherwise only
        // after the request returns.
        selectType(parentId);
	}
	/**
	 * 点击弹窗
	 */
	@OnClick(2131624657)
	public void dissmissOther(View v) {
		dismiss();
	}
	/**
	 * 点击动画列表
	 */
	@OnClick(2131624644)
	public void aniOnclick(View v) {
		dismiss();
	}
	@Override
	public void dismiss() {
		// Two-phase close: 0 starts drop_up on layout_3; its end raises lastAnimation to 1 and
		// calls dismiss again, which reaches super.dismiss.
		if (lastAnimation == 0) {
			animation = AnimationUtils.loadAnimation(context, R.anim.drop_up);
			animation.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					lastAnimation += 1;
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
	 * Rebuilds both adapters and both click listeners on each call, so every parent click replaces
	 * them.
	 */
	public void initData(final CategoryListInfo info, final int categoryId) {
		// A non-zero categoryId shows only that parent's children; with 0 the right column lists
		// every category and the left selection uses parentId directly.
		if (0 != categoryId) {
			// Example: categoryId 3 keeps only entries whose getParentCategoryId() is 3.
			ArrayList<CategorysEntity> childType = getChildType(info.getCategorys(),
					categoryId);
			parentTypeAdapter = new ParentTypeAdapter(context, info.getBaseCategorys(),parentItemCategoryId);
			childTypeAdapter = new ChildTypeAdapter(context, childType, cateId);
			child_type.setAdapter(childTypeAdapter);
			parent_type.setAdapter(parentTypeAdapter);
			child_type.setSelection(cateId);
			// The parent sits at index id - 1, as the child click below assumes.
			parent_type.setSelection(parentItemCategoryId - 1);
		} else {
			parentTypeAdapter = new ParentTypeAdapter(context, info.getBaseCategorys(),parentId);
			childTypeAdapter = new ChildTypeAdapter(context, info.getCategorys(), cateId);
			child_type.setAdapter(childTypeAdapter);
			parent_type.setAdapter(parentTypeAdapter);
			child_type.setSelection(cateId);
			parent_type.setSelection(parentId);
		}
		child_type.setOnItemClickListener(new OnItemClickListenerImpl() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				TextView tv = (TextView) view.findViewById(R.id.child_type_bt);
				tv.setTextColor(mColor);
				CategorysEntity item = (CategorysEntity) parent.getAdapter().getItem(position);
				// Looks up the parent by position parentCategoryId - 1, so parent id 2 reads index
				// 1; this needs the base list ordered by id starting at 1.
				BaseCategorysEntity base = info.getBaseCategorys().get(item.getParentCategoryId()-1);
				parentItemCategoryId = base.getCategoryId();
                // The label joins the base name and the child name with "/"; the event also
                // carries the child id and the parent id.
                BusProvider.getInstance().post(new TaskTypeEvent(item.getCategoryId(),
                		base.getName() + "/" + item.getName(),base.getCategoryId()));
				dismiss();
			}
		});
		parent_type.setOnItemClickListener(new OnItemClickListenerImpl() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				BaseCategorysEntity item = (BaseCategorysEntity) parent
						.getAdapter().getItem(position);
				// A null item is ignored and the columns stay as they were.
				if (null != item) {
					parentItemCategoryId = item.getCategoryId();
					// Re-reads the cache, or requests again, and rebuilds both columns for the
					// chosen parent.
					selectType(item.getCategoryId());
				}
			}
		});
	}
	
	public void selectType(int categoryId) {
		// Same cache key that getCategoryList writes the raw response to.
		String json = CacheSetting.instance().getAsString("CategoryListInfo");
		if (!TextUtils.isEmpty(json)) {
			info = JSON.parseObject(json, CategoryListInfo.class);
			if (null != info) {
				initData(info, categoryId);
			} else {
				getCategoryList(categoryId);
			}
		} else {
			getCategoryList(categoryId);
		}
	}

	/**
	 * Linear filter that keeps the original order; an empty input or no match gives an empty list,
	 * never null.
	 */
	public ArrayList<CategorysEntity> getChildType(
			List<CategorysEntity> categories, int parentCategoryId) {
		ArrayList<CategorysEntity> cates = new ArrayList<CategorysEntity>();
		for (int i = 0; i < categories.size(); i++) {
			if (categories.get(i).getParentCategoryId() == parentCategoryId) {
				cates.add(categories.get(i));
			}
		}
		return cates;
	}

	/** 请求失败后是否已重试过一次 */
	private boolean categoryRetried;

	/**
	 * 获取分类列表
	 */
	public void getCategoryList(final int categoryId) {
		// The request carries the token body plus targetId set to the requested categoryId.
		RequestUriBody requestUriBody = TBTokenUtils.getRequestUriBody(context);
		requestUriBody.addBodyParameter("targetId",categoryId);
		ResultRecall resultRecall = new ResultRecall() {
			@Override
			public void resultSuccess(Object msg) {
				// Success clears the retry flag, so a later failure may retry once more.
				categoryRetried = false;
				if (!TextUtils.isEmpty(msg.toString())) {
					CategoryListInfo info = JSON.parseObject(msg.toString(), CategoryListInfo.class);
					if (null != info) {
						// The raw response is cached only when it parses to non-null, so the next
						// selectType reads it without a request.
						CacheSetting.instance().put("CategoryListInfo", msg.toString());
						initData(info, categoryId);
						Toast.makeText(context, "获取列别成功", Toast.LENGTH_LONG).show();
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
				// The flag is set before retrying, so within one run of failures only one retry
				// through selectType(parentId) happens; later failures only report.
				if (!categoryRetried) {
					categoryRetried = true;
					selectType(parentId);
				}
				// Casts context to BaseActivity, as the request helper below also does; any other
				// Context type throws ClassCastException.
				UnauthorizedUtils.handleActivityUnauthorized(code.toString(), (BaseActivity)context);
			}
			@Override
			public void requestFailed(Object msg) {
				super.requestFailed(msg);
				if (!categoryRetried) {
					categoryRetried = true;
					selectType(parentId);
				}
				Toast.makeText(context, msg.toString(), Toast.LENGTH_LONG).show();

			}
			@Override
			public void resultFailed(Object code, Object msg) {
				super.resultFailed(code, msg);
				if (!categoryRetried) {
					categoryRetried = true;
					selectType(parentId);
				}
				Toast.makeText(context, msg.toString(), Toast.LENGTH_LONG).show();
			}
		};
		// Runs the request through the activity-based helper, passing the httpHandle field and
		// resultRecall.
		HttpDataGetUtil.getActivityPostData((BaseActivity)context, requestUriBody, R.string.url_getCategoryList,
				httpHandle, false, resultRecall);
	}
}
