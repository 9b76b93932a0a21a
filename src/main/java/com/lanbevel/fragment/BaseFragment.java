/*
 * Base class that inflates the subclass's layout, registers the fragment on the Otto bus for the
 * life of its view, and then calls initAfter so the subclass can bind views and start work. The
 * toast and loading helpers forward to the host activity and do nothing when there is no host or
 * the host is not a BaseActivity.
 */
package com.lanbevel.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.lanbevel.setting.BusProvider;
import com.lanbevel.tbandroid.BaseActivity;

/**
 * 所有Fragment的基类：加载布局，注册事件总线（视图销毁时注销），提示与加载框交给所在页面。
 * 子类在initAfter中用getContentView()注入控件。
 */
public abstract class BaseFragment extends Fragment {

	private View contentView;

	/** 布局 */
	public abstract int getLayoutResource();

	/** 布局加载之后的初始化 */
	public abstract void initAfter();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot is false because the framework attaches the returned view itself.
		contentView = inflater.inflate(getLayoutResource(), container, false);
		// Registering before initAfter lets a subclass's @Subscribe methods receive events posted
		// during its setup; onDestroyView undoes it, so each registration pairs with one
		// unregister.
		BusProvider.getInstance().register(this);
		initAfter();
		return contentView;
	}

	@Override
	public void onDestroyView() {
		BusProvider.getInstance().unregister(this);
		super.onDestroyView();
	}

	/** 本Fragment的布局 */
	public View getContentView() {
		return contentView;
	}

	public Context getApplicationContext() {
		// Requires an attached fragment, because getActivity() returns null once it is detached.
		return getActivity().getApplicationContext();
	}

	public void showToast(String msg) {
		// The null check covers callbacks such as a late network reply that arrive after the
		// fragment has left its activity.
		if (getActivity() != null) {
			Toast.makeText(getActivity().getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
		}
	}

	public void showLoading() {
		if (getActivity() instanceof BaseActivity) {
			((BaseActivity) getActivity()).showLoading();
		}
	}

	public void dismissLoading() {
		if (getActivity() instanceof BaseActivity) {
			((BaseActivity) getActivity()).dismissLoading();
		}
	}

	public void showTextLoading(String text) {
		if (getActivity() instanceof BaseActivity) {
			((BaseActivity) getActivity()).showTextLoading(text);
		}
	}

	public void dismissTextLoading() {
		if (getActivity() instanceof BaseActivity) {
			((BaseActivity) getActivity()).dismissTextLoading();
		}
	}
}
