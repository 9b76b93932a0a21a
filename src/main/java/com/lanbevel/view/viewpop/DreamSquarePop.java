/*
 * Drop-down filter panel that shows one of three sections (scope, type or sort), chosen by which
 * tab button opened it. The constructor injects the views, picks the section in fromView, shows
 * itself under the tab, plays a drop-down animation and checks the option whose label matches the
 * tab's current text. Choosing an option writes its label back onto the tab, posts a
 * DreamSquarePopEvent on the bus with a group constant and an index, and closes. Every close goes
 * through the overridden dismiss, which first plays a collapse animation on layout_2 and only then
 * really dismisses. The type list is filled from the given category data, or from a server request
 * when that data is missing or empty.
 */
package com.lanbevel.view.viewpop;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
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
import com.lanbevel.event.DreamSquarePopEvent;
import com.lanbevel.fragment.DreamSquareFragment;
import com.lanbevel.recall.ResultRecall;
import com.lanbevel.setting.BusProvider;
import com.lanbevel.setting.TBConstants;
import com.lanbevel.tbandroid.BaseActivity;
import com.lanbevel.tbandroid.R;
import com.lanbevel.utils.DisplayUtil;
import com.lanbevel.utils.HttpDataGetUtil;
import com.lanbevel.utils.TBTokenUtils;
import com.lanbevel.utils.UnauthorizedUtils;
import com.lanbevel.view.UnscrollListView;
import com.lanbevel.view.datecalender.OnItemClickListenerImpl;

import java.util.ArrayList;

public class DreamSquarePop extends PopupWindow implements View.OnClickListener {
	
	/**
	 * The tab that opened the panel. It is cast from the View passed in, so it must be a
	 * RadioButton. Its text is read to preselect an option and is overwritten with the chosen
	 * label.
	 */
	private RadioButton parent;
	
	@ViewInject(R.id.pop_dreamquare_scope) 
	private LinearLayout pop_dreamquare_scope;
	
	@ViewInject(R.id.pop_dreamquare_scope_all) 
	private RadioButton pop_dreamquare_scope_all;
	
	@ViewInject(R.id.pop_dreamquare_scope_age) 
	private RadioButton pop_dreamquare_scope_age;
	
	@ViewInject(R.id.pop_dreamquare__scope_city) 
	private RadioButton pop_dreamquare__scope_city;
	
	@ViewInject(R.id.pop_dreamquare_sort) 
	private LinearLayout pop_dreamquare_sort;
	
	@ViewInject(R.id.pop_dreamquare_sort_hot) 
	private RadioButton pop_dreamquare_sort_hot;
	
	@ViewInject(R.id.pop_dreamquare_sort_new) 
	private RadioButton pop_dreamquare_sort_new;
	
	@ViewInject(R.id.pop_dreamquare_scope_all_iv) 
	private ImageView pop_dreamquare_scope_all_iv;
	
	@ViewInject(R.id.pop_dreamquare_scope_age_iv) 
	private ImageView pop_dreamquare_scope_age_iv;
	
	@ViewInject(R.id.pop_dreamquare__scope_city_iv) 
	private ImageView pop_dreamquare__scope_city_iv;
	
	@ViewInject(R.id.pop_dreamquare_sort_hot_iv) 
	private ImageView pop_dreamquare_sort_hot_iv;
	
	@ViewInject(R.id.pop_dreamquare_sort_new_iv) 
	private ImageView pop_dreamquare_sort_new_iv;
	
	@ViewInject(R.id.pop_dreamquare_type) 
	private LinearLayout pop_dreamquare_type;
	
	@ViewInject(R.id.dream_type_lv) 
	private UnscrollListView dream_type_lv;
	
	@ViewInject(R.id.dreamSquare) 
	private RelativeLayout dreamSquare;
	
	@ViewInject(R.id.layout_2) 
	private ScrollView layout_2;
	
	/** 背景半透遮罩层 */
	@ViewInject(R.id.ani_dreamsuare) 
	private LinearLayout ani_dreamsuare;
	
	/** PopupWindow 显示和隐藏 切换图片动画资源 */
	private Animation animation;
	/** PopupWindow 显示和隐藏 切换图片动画资源是否上次执行完毕 */
	private int lastAnimation = 0;
	
	/**
	 * Index of the current type. It positions the type list and is passed to its adapter; the type
	 * list reports positions rather than category ids.
	 */
	private int dreamTypeId = 0;
	/**
	 * Category data from the caller. When it is null or its list is empty, getDreamCategoryList
	 * replaces it with the parsed server response.
	 */
	private DreamCategoryListInfo info;
	private HttpHandler<String> httpHandle;
	private DreamSquareFragment fragment;

	/**
	 * Order matters here: injection must run before fromView, doSelect and defaultChose touch the
	 * views. Resetting lastAnimation to 0 makes the first dismiss play the collapse animation
	 * instead of closing at once.
	 */
	public DreamSquarePop(final DreamSquareFragment fragment, View parent, View child, ImageView iv, DreamCategoryListInfo info, int id) {
		super(child);
		ViewUtils.inject(this, child);
		this.parent = (RadioButton) parent;
		dreamTypeId = id;
		this.info = info;
		mIv = iv;
		// fragment must be set before fromView, which may build the type adapter or start a request
		// through fragment.getActivity().
		this.fragment = fragment;
		addView();
		fromView(parent);
		this.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
		this.setHeight(WindowManager.LayoutParams.MATCH_PARENT);
		this.setAnimationStyle(R.style.PopupAnimationAplah);
		/** 背景透明度 */
		Drawable dw = fragment.getResources().getDrawable(R.color.half_transparent);
		this.setBackgroundDrawable(dw);
		this.setOutsideTouchable(true);
		this.setFocusable(true);
		/** Y控制下拉view到被点击view的距离 */
		showAsDropDown(parent,0, DisplayUtil.dip2px( fragment.getActivity(), 5));
		animation = AnimationUtils.loadAnimation( fragment.getActivity(), R.anim.drop_down);
		layout_2.startAnimation(animation); lastAnimation = 0;
		doSelect();
		defaultChose();
		
		// This runs after injection, so it replaces any click listener already bound to the
		// overlay; a tap there is consumed and does nothing.
		ani_dreamsuare.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
	}
	
	/**
	 * Shows only the section that matches the opening tab's id. An unknown id leaves the
	 * visibility of all three sections unchanged.
	 */
	public void fromView(View parent) {
		switch (parent.getId()) {
		case R.id.dreamquare_scope_bt:
			pop_dreamquare_scope.setVisibility(View.VISIBLE);
			pop_dreamquare_type.setVisibility(View.GONE);
			pop_dreamquare_sort.setVisibility(View.GONE);
			break;
		case R.id.dreamquare_type_bt:
			pop_dreamquare_scope.setVisibility(View.GONE);
			pop_dreamquare_type.setVisibility(View.VISIBLE);
			dream_type_lv.setSelection(dreamTypeId);
			dream_type_lv.setOnItemClickListener( new OnItemClickListenerImpl() {
				@Override
				public void onItemClick(AdapterView<?> adapterView, View view,
						int position, long itemId) {
					DreamCategoryListEntity item = (DreamCategoryListEntity) adapterView.getAdapter().getItem(position);
					if (item != null) {
						// The list position is posted as the type value, not a category id. The
						// panel closes even when the adapter returns no item.
						BusProvider.getInstance().post( new DreamSquarePopEvent( TBConstants.instance().DreamType, position, item.getName()));
					}
					DreamSquarePop.this.dismiss();
				}
			});
			// Uses the local data only when it has at least one category; otherwise the list stays
			// without an adapter until the request succeeds.
			if (info != null && info.getDreamCategoryList() != null && !info.getDreamCategoryList().isEmpty()) {
				dream_type_lv.setAdapter( new DreamSquareTypeAdapter( fragment.getActivity(), info, dreamTypeId));
			} else {
				getDreamCategoryList();
			}
			pop_dreamquare_sort.setVisibility(View.GONE);
			break;
		case R.id.dreamquare_sort_bt:
			pop_dreamquare_scope.setVisibility(View.GONE);
			pop_dreamquare_type.setVisibility(View.GONE);
			pop_dreamquare_sort.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Returns the five indicator images in the same order that addBt returns the buttons (scope
	 * all, age, city, then sort hot, new), so index i in one list matches index i in the other.
	 */
	public ArrayList<ImageView> addView() {
		ArrayList<ImageView> arr = new ArrayList<ImageView>();
		arr.add(pop_dreamquare_scope_all_iv);
		arr.add(pop_dreamquare_scope_age_iv);
		arr.add(pop_dreamquare__scope_city_iv);
		arr.add(pop_dreamquare_sort_hot_iv);
		arr.add(pop_dreamquare_sort_new_iv);
		return arr;
	}
	
	public ArrayList<RadioButton> addBt() {
		ArrayList<RadioButton> arr = new ArrayList<RadioButton>();
		arr.add(pop_dreamquare_scope_all);
		arr.add(pop_dreamquare_scope_age);
		arr.add(pop_dreamquare__scope_city);
		arr.add(pop_dreamquare_sort_hot);
		arr.add(pop_dreamquare_sort_new);
		return arr;
	}
	
	/**
	 * All five option buttons share this class's onClick, which tells them apart by view id.
	 */
	public void doSelect() {
		// scope范围
		pop_dreamquare_scope_all.setOnClickListener(this);
		pop_dreamquare_scope_age.setOnClickListener(this);
		pop_dreamquare__scope_city.setOnClickListener(this);
		// sort排序
		pop_dreamquare_sort_hot.setOnClickListener(this);
		pop_dreamquare_sort_new.setOnClickListener(this);
	}
	
	/** 代码版延时消失 Delay */
	public void doDelayDismiss() {
		/** 延时关闭 200 毫秒 */
		pop_dreamquare_scope.postDelayed( new Runnable() {
			@Override
			public void run() {
				// This goes through the overridden dismiss, so the collapse animation still plays
				// after the 200 ms delay.
				dismiss();
			}
		}, 200);
	}
	
	/** 背景半透遮罩层点击关闭 PopupWindow 事件 */
	@OnClick(R.id.dreamSquare)
	public void dissmissOther(View v) {
		// Routed through the animated dismiss, like every other close path.
		dismiss();
	}
	
	@Override
	public void onClick(View v) {
		// Each case follows the same steps: copy the label to the tab, reset the arrow icon, check
		// the option (which unchecks the other four), post the event and close. Ids that are not
		// listed fall through and do nothing.
		switch (v.getId()) {
			case R.id.pop_dreamquare_scope_all:
				parent.setText(pop_dreamquare_scope_all.getText().toString());
				mIv.setBackgroundResource(R.drawable.tb_btn_zhan);
				selectLineColor(pop_dreamquare_scope_all_iv, pop_dreamquare_scope_all);
				pop_dreamquare_scope_all.setChecked(true);
				// Scope values are 0, 1 and 2 for all, age and city, while sort values are 1 for
				// hot and 2 for new. A receiver must therefore read the value together with the
				// group constant.
				BusProvider.getInstance().post( new DreamSquarePopEvent( TBConstants.instance().DreamScope, DreamScopeAll, pop_dreamquare_scope_all.getText().toString()));
				dismiss();
				break;
			case R.id.pop_dreamquare_scope_age:
				parent.setText(pop_dreamquare_scope_age.getText().toString());
				mIv.setBackgroundResource(R.drawable.tb_btn_zhan);
				selectLineColor(pop_dreamquare_scope_age_iv, pop_dreamquare_scope_age);
				pop_dreamquare_scope_age.setChecked(true);
				BusProvider.getInstance().post( new DreamSquarePopEvent( TBConstants.instance().DreamScope, DreamScopeAge, pop_dreamquare_scope_age.getText().toString()));
				dismiss();
				break;
			case R.id.pop_dreamquare__scope_city:
				parent.setText(pop_dreamquare__scope_city.getText().toString());
				mIv.setBackgroundResource(R.drawable.tb_btn_zhan);
				selectLineColor(pop_dreamquare__scope_city_iv, pop_dreamquare__scope_city);
				BusProvider.getInstance().post( new DreamSquarePopEvent( TBConstants.instance().DreamScope, DreamScopeCity, pop_dreamquare__scope_city.getText().toString()));
				pop_dreamquare__scope_city.setChecked(true);
				dismiss();
				break;
			case R.id.pop_dreamquare_sort_hot:
				parent.setText(pop_dreamquare_sort_hot.getText().toString());
				mIv.setBackgroundResource(R.drawable.tb_btn_zhan);
				selectLineColor(pop_dreamquare_sort_hot_iv, pop_dreamquare_sort_hot);
				pop_dreamquare_sort_hot.setChecked(true);
				BusProvider.getInstance().post( new DreamSquarePopEvent( TBConstants.instance().DreamSort, DreamSortHot, pop_dreamquare_sort_hot.getText().toString()));
				dismiss();
				break;
			case R.id.pop_dreamquare_sort_new:
				parent.setText(pop_dreamquare_sort_new.getText().toString());
				mIv.setBackgroundResource(R.drawable.tb_btn_zhan);
				selectLineColor(pop_dreamquare_sort_new_iv, pop_dreamquare_sort_new);
				pop_dreamquare_sort_new.setChecked(true);
				BusProvider.getInstance().post( new DreamSquarePopEvent( TBConstants.instance().DreamSort, DreamSortNew, pop_dreamquare_sort_new.getText().toString()));
				dismiss();
				break;
	
		}
	}
	
	/**
	 * Only the button's id decides the result: the button with that id is checked and every other option
	 * is unchecked, across both scope and sort.
	 */
	public void selectLineColor(View indicator, View button) {
		int buttonId = button.getId();
		ArrayList<RadioButton> radioButtons = addBt();
		ArrayList<ImageView> imageViews = addView();
		for(int i = 0; i < imageViews.size(); i++) {
			ImageView imageView = imageViews.get(i);
		}
		for(int i = 0; i < radioButtons.size(); i++) {
			RadioButton radioButton = radioButtons.get(i);
			// Example: a tap on the age option checks only the age button; the other scope buttons
			// and both sort buttons are set unchecked.
			if (radioButton.getId() == buttonId) {
				radioButton.setChecked(true);
			} else {
				radioButton.setChecked(false);
			}
		}
	}
	
	/**
	 * Arrow icon beside the tab; every option click resets its background to tb_btn_zhan.
	 */
	private ImageView mIv;
	/**
	 * Index values posted with each event, as described at the scope and sort posts in onClick.
	 */
	private final int DreamScopeAll = 0;
	private final int DreamScopeAge = 1;
	private final int DreamScopeCity = 2;
	private final int DreamSortHot = 1;
	private final int DreamSortNew = 2;

	@OnClick(R.id.ani_dreamsuare)
	public void aniOnclick(View v) {
		dismiss();
	}

	/**
	 * Compares the tab's text with each option label in turn and checks the first match. The two
	 * literal fallbacks check the first option of scope or of sort. Any other text leaves all
	 * buttons as they were. Example: if the tab shows the age label, only the age button ends up
	 * checked.
	 */
	public void defaultChose() {
		String text = parent.getText().toString();
		String scope_all = pop_dreamquare_scope_all.getText().toString();
		String scope_age = pop_dreamquare_scope_age.getText().toString();
		String scope_city = pop_dreamquare__scope_city.getText().toString();
		String sort_hot = pop_dreamquare_sort_hot.getText().toString();
		String sort_new = pop_dreamquare_sort_new.getText().toString();
		if (text.equals(scope_all)) {
			selectLineColor(pop_dreamquare_scope_all_iv, pop_dreamquare_scope_all);
		} else if (text.equals(scope_age)) {
			selectLineColor(pop_dreamquare_scope_age_iv, pop_dreamquare_scope_age);
		} else if (text.equals(scope_city)) {
			selectLineColor(pop_dreamquare__scope_city_iv, pop_dreamquare__scope_city);
		} else if (text.equals(sort_hot)) {
			selectLineColor(pop_dreamquare_sort_hot_iv, pop_dreamquare_sort_hot);
		} else if (text.equals(sort_new)) {
			selectLineColor(pop_dreamquare_sort_new_iv, pop_dreamquare_sort_new);
		} else if (text.equals("范围")) {
			selectLineColor(pop_dreamquare_scope_all_iv, pop_dreamquare_scope_all);
		} else if (text.equals("排序")) {
			selectLineColor(pop_dreamquare_sort_hot_iv, pop_dreamquare_sort_hot);
		}
	}

	@Override
	public void setInputMethodMode(int mode) {
		// Ignores the requested mode and always forces INPUT_METHOD_NEEDED.
		super.setInputMethodMode(INPUT_METHOD_NEEDED);
	}

	@Override
	public void setSoftInputMode(int mode) {
		// Ignores the requested mode and always applies SOFT_INPUT_ADJUST_RESIZE.
		super.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
	}
	
	/**
	 * 
	 *	先播放收起动画，动画结束后再关闭 PopupWindow
	 */
	@Override
	public void dismiss() {	
		// Two-phase close. On the first call it plays drop_up on layout_2 and returns without
		// closing. When the animation ends, the call is repeated with lastAnimation above 0, which
		// reaches super.dismiss.
		if (lastAnimation == 0) {
			animation = AnimationUtils.loadAnimation( fragment.getActivity(), R.anim.drop_up);
			animation.setAnimationListener( new Animation.AnimationListener() {
	
				@Override
				public void onAnimationStart(Animation animation) {
	
				}
	
				@Override
				public void onAnimationEnd(Animation animation) {
					// The counter is raised before the recursive call, so the second pass takes
					// the super.dismiss branch and the cycle stops.
					lastAnimation++;
					dismiss();
				}
	
				@Override
				public void onAnimationRepeat(Animation animation) {
	
				}
			});
			layout_2.startAnimation(animation);
		} else {
			super.dismiss();
		}	
	}
	
	/**
	 * Builds a request body with the token helper, adds the flag parameter and posts to the
	 * category list URL. The result arrives through the ResultRecall callbacks.
	 */
	public void getDreamCategoryList() {
		RequestUriBody requestUriBody = TBTokenUtils.getRequestUriBody(fragment.getActivity());
		requestUriBody.addBodyParameter("flag", "flag");
		HttpDataGetUtil.getActivityPostData( (BaseActivity)fragment.getActivity(), requestUriBody, R.string.url_getDreamCategoryList, httpHandle, false, new ResultRecall() {
			@Override
			public void resultSuccess(Object succObj) {
				// A non-empty body is parsed into info and bound as a new adapter. An empty body
				// leaves the list as it is and shows a toast.
				if (!TextUtils.isEmpty(succObj.toString())) {
					info = JSON.parseObject(succObj.toString(), DreamCategoryListInfo.class);
					dream_type_lv.setAdapter(new DreamSquareTypeAdapter( fragment.getActivity(), info, dreamTypeId));
				} else {
					Toast.makeText( fragment.getActivity(), "获取列表失败", Toast.LENGTH_LONG).show();
				}
			}
			@Override
			public void unauthorized(Object unauthorizedObj) {
				super.unauthorized(unauthorizedObj);
				// Token problems are handed to the fragment-level unauthorized handler after the
				// default handling.
				UnauthorizedUtils.handleFragmentUnauthorized(unauthorizedObj.toString(), fragment);
			}
			@Override
			public void requestFailed(Object errorObj) {
				super.requestFailed(errorObj);
			}
			@Override
			public void resultFailed(Object errorCode, Object errorObj) {
				super.resultFailed(errorCode, errorObj);
			}
		});
	}
	
	
}
