/*
 * Shows a baby's height and weight data as two tabs that swap fragments inside one container.
 * setLayoutDefault adds and shows the height fragment first and only then attaches the tab
 * listener. Each tab change takes the cached fragment or creates it, adds it to the manager if it
 * is not there yet, shows it and hides the one shown before. A button opens HandHWActivity for
 * manual entry, and both the title button and the back key close the screen through back().
 */
package com.lanbevel.tbandroid;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lanbevel.application.TBApplication;
import com.lanbevel.fragment.HeightDataFragment;
import com.lanbevel.fragment.WeightDataFragment;
import com.lanbevel.utils.AnimationUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 类的说明：宝宝身高体重总界面
 */
public class HeightWeightActivity extends BaseActivity{
	@ViewInject(R.id.hw_title_rg)
	private RadioGroup hwsge;
	
	@ViewInject(R.id.hw_title_rb1)
	private RadioButton hwrb1;
	
	@ViewInject(R.id.hw_title_rb2)
	private RadioButton hwrb2;
	
	private Intent intent;
	
	private FragmentManager fragmentManager;
	private FragmentTransaction fragmentTransaction;
	private Fragment fragment;
	private Fragment shownFragment;
	/**
	 * Caches each tab's fragment so it is created once and reused on later switches.
	 */
	private Map<Integer,Fragment> mFrags = new HashMap<Integer, Fragment>();
	

	@Override
	public int getLayoutResource() {
		return R.layout.activity_height_weight;
	}

	@Override
	public void initAfter() {
		TBApplication.getInstance().addActivity(this);
		ViewUtils.inject(this);
		doInitViews();
	}
	
	public void doInitViews(){		
		setLayoutDefault();
	}
	
	/**
	 * The height page uses key 0 and the weight page uses key 1 in mFrags. shownFragment always holds
	 * the fragment currently shown.
	 */
	public void setLayoutDefault(){
		//默认显示身高页
		fragmentManager = getSupportFragmentManager();
	    fragmentTransaction = fragmentManager.beginTransaction();
		fragment = HeightDataFragment.newInstance();
		mFrags.put(0, fragment);
		fragmentTransaction.add(R.id.hw_layout, fragment);
		fragmentTransaction.addToBackStack(null);
		fragmentTransaction.show(fragment);
		fragmentTransaction.commit();
		shownFragment = fragment;
		// The listener is attached only after the default fragment is committed and shownFragment
		// is set, because the handler hides shownFragment.
		hwsge.setOnCheckedChangeListener(tabChangeListener);
	}
	
	private RadioGroup.OnCheckedChangeListener tabChangeListener = new  RadioGroup.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			if(fragmentManager==null){
				fragmentManager = getSupportFragmentManager();
			}
		    fragmentTransaction = fragmentManager.beginTransaction();
			switch (checkedId) {
			case R.id.hw_title_rb1:
				if (!mFrags.containsKey(0)) {
					fragment = HeightDataFragment.newInstance();
					mFrags.put(0, fragment);
				}else{
					fragment = mFrags.get(0);
				}
				// The checked tab's text becomes larger (18 against 15) to mark which page is
				// active.
				hwrb1.setTextSize(18f);
				hwrb2.setTextSize(15f);
				break;
			case R.id.hw_title_rb2:
				if (!mFrags.containsKey(1)) {
					fragment = WeightDataFragment.newInstance();
					mFrags.put(1, fragment);
				}else{
					fragment = mFrags.get(1);
				}
				hwrb1.setTextSize(15f);
				hwrb2.setTextSize(18f);				
				break;
			}
			// Adding a fragment that the manager already holds throws IllegalStateException, so
			// each fragment is added only the first time its tab is chosen.
			if(!fragmentManager.getFragments().contains(fragment)){
				fragmentTransaction.add(R.id.hw_layout, fragment);
			}
			fragmentTransaction.addToBackStack(null);
			fragmentTransaction.show(fragment);
			// If the chosen fragment is already the one shown, it is not hidden again in the same
			// transaction.
			if(shownFragment!=fragment){
				fragmentTransaction.hide(shownFragment);
			}
			fragmentTransaction.commit();
			shownFragment = fragment;
		}
	};	
	
	@OnClick(R.id.hw_btn_manualAdd)
	public void toHandHeightWeightActivity(View v){
		intent = new Intent(getApplicationContext(), HandHWActivity.class);
		AnimationUtil.startActivity(HeightWeightActivity.this, intent);
	}
	
	@OnClick(R.id.hw_title_b)
	public void initBack(View v){
		back();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// 不保存状态，避免恢复时重复添加Fragment
	}
	
	public void back(){	
		// Used by both the title back button and the back key.
		TBApplication.getInstance().toFinish(this.getClass());
		AnimationUtil.backActivity(this);
	}
	
	@Override
	public void onBackPressed() {
		back();
	}



}
