/*
 * Creates the shared HttpUtils in the public http field on first use. Every call then reports
 * whether the device lacks a connected active network: true means offline, including when no
 * ConnectivityManager is returned.
 */
package com.lanbevel.setting;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.lidroid.xutils.HttpUtils;

/**
 * 全局共用的http请求对象。
 */
public class HttpSetting {

	public static HttpUtils http;

	/**
	 * 创建共用的http请求对象，并检查网络
	 * @return true 当前网络不可用；false 网络可用
	 */
	public static boolean instance(Context context) {
		if (http == null) {
			http = new HttpUtils();
		}
		ConnectivityManager cm = (ConnectivityManager) context.getApplicationContext()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info == null || !info.isConnected();
	}
}
