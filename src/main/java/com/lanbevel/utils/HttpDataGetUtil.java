package com.lanbevel.utils;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.lidroid.xutils.util.LogUtils;
import com.lanbevel.application.TBApplication;
import com.lanbevel.entity.BaseEntity;
import com.lanbevel.entity.RequestUriBody;
import com.lanbevel.fragment.BaseFragment;
import com.lanbevel.recall.ResultRecall;
import com.lanbevel.setting.HttpSetting;
import com.lanbevel.setting.TBConstants;
import com.lanbevel.tbandroid.BaseActivity;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URI;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.protocol.HTTP;

/**
 * Static helpers that send a request for a configured URL id and reduce the reply to a map. RQS is
 * true once a response body was received. S is the server result flag. R holds the data on success
 * and a message otherwise. RC holds the error code and is set only when RQS is true and S is
 * false.
 */
public class HttpDataGetUtil {
	
	/**
	 * 配合Activity使用,post方式带检测网络状态 带自定义加载提示
	 * @param activity  当前Activity
	 * @param uriBody 	请求url扩展参数，url占位符参数、请求参数的bean 传入null,就是无参数的请求
	 * @param urlid 	配置文件中请求接口ID
	 * @param httpHandler 未使用
	 * @param description 自定义请求提示描述
	 * @param interf 结果回调
	 * @apinote 请求结果采用统一的BaseEntity bean类
	 * @apinote isResult成功 错误消息error的ecode错误码、errmsg错误描述  data数据描述
	 */
	public static void getActivityPostData(BaseActivity activity,RequestUriBody uriBody,int urlid,HttpHandler<String> httpHandler,String description,ResultRecall interf) {
		// The loading prompt is always requested here; description only chooses between the text
		// and default view.
		getActivityData(activity,HttpMethod.POST, uriBody, urlid,httpHandler,true, description, interf);
	}
	
	/**
	 * 配合Activity使用,post方式带检测网络状态 可选加载提示
	 * @param activity  当前Activity
	 * @param uriBody 	请求url扩展参数，url占位符参数、请求参数的bean 传入null,就是无参数的请求
	 * @param urlid 	配置文件中请求接口ID
	 * @param httpHandler 未使用
	 * @param loadshow 是否需要加载提示
	 * @param interf 结果回调
	 * @apinote 请求结果采用统一的BaseEntity bean类
	 * @apinote isResult成功 错误消息error的ecode错误码、errmsg错误描述  data数据描述
	 */
	public static void getActivityPostData(BaseActivity activity,RequestUriBody uriBody,int urlid,HttpHandler<String> httpHandler,boolean loadshow,ResultRecall interf) {
		// An empty description makes onStart show the default loading view instead of the text
		// one.
		getActivityData(activity,HttpMethod.POST, uriBody, urlid,httpHandler,loadshow, "", interf);
	}
	
	/**
	 * 配合Activity使用,get方式带检测网络状态 带自定义加载提示
	 * @param activity  当前Activity
	 * @param uriBody 	请求url扩展参数，url占位符参数、请求参数的bean 传入null,就是无参数的请求
	 * @param urlid 	配置文件中请求接口ID
	 * @param httpHandler 未使用
	 * @param description 自定义请求提示描述
	 * @param interf 结果回调
	 * @apinote 请求结果采用统一的BaseEntity bean类
	 * @apinote isResult成功 错误消息error的ecode错误码、errmsg错误描述  data数据描述
	 */
	public static void getActivityGetData(BaseActivity activity,RequestUriBody uriBody,int urlid,HttpHandler<String> httpHandler,String description,ResultRecall interf) {
		getActivityData(activity,HttpMethod.GET, uriBody, urlid,httpHandler,true, description, interf);
	}
	
	/**
	 * 配合Activity使用,get方式带检测网络状态 可选加载提示
	 * @param activity  当前Activity
	 * @param uriBody 	请求url扩展参数，url占位符参数、请求参数的bean 传入null,就是无参数的请求
	 * @param urlid 	配置文件中请求接口ID
	 * @param httpHandler 未使用
	 * @param loadshow 是否需要加载提示
	 * @param interf 结果回调
	 * @apinote 请求结果采用统一的BaseEntity bean类
	 * @apinote isResult成功 错误消息error的ecode错误码、errmsg错误描述  data数据描述
	 */
	public static void getActivityGetData(BaseActivity activity,RequestUriBody uriBody,int urlid,HttpHandler<String> httpHandler,boolean loadshow,ResultRecall interf) {
		getActivityData(activity,HttpMethod.GET, uriBody, urlid,httpHandler,loadshow, "", interf);
	}
	
	/**
	 * 配合Activity使用,可选方式请求数据 带检测网络状态
	 * @param activity  当前Activity
	 * @param method 	访问方式 get/post...等
	 * @param uriBody 	请求url扩展参数，url占位符参数、请求参数的bean 传入null,就是无参数的请求
	 * @param urlid 	配置文件中请求接口ID
	 * @param httpHandler 未使用
	 * @param loadshow 是否需要加载提示
	 * @param description 需要加载提示 ，请求提示描述，为空是默认值
	 * @param interf 结果回调
	 * @apinote 请求结果采用统一的BaseEntity bean类
	 * @apinote isResult成功 错误消息error的ecode错误码、errmsg错误描述  data数据描述
	 */
	public static void getActivityData(final BaseActivity activity,HttpMethod method,RequestUriBody uriBody,int urlid,HttpHandler<String> httpHandler,final boolean loadshow,final String description,final ResultRecall interf) {
		final Map<String, Object> daMap = new HashMap<String, Object>();
		//url获取
		String url ="";
		// The placeholder list form of getUrl is used only when a body with a list is given.
		// Otherwise the URL comes from urlid alone.
		if(uriBody != null && uriBody.getUriList() != null) {
			url = StringUtils.getUrl(activity, urlid, uriBody.getUriList());
		}else {
			url = StringUtils.getUrl(activity, urlid);
		}
		//参数日志输出
		if(uriBody != null && uriBody.getParams() != null) {
			List<NameValuePair> lqpair = uriBody.getParams().getQueryStringParams();
			List<NameValuePair> lbpair = uriBody.getParams().getBodyParams();
			if(lqpair != null) {
				for(NameValuePair pair:lqpair) {
					LogUtils.e("参数名称:"+pair.getName()+"   参数值:"+pair.getValue());
				}
			}
			// Body parameters are logged separately from query parameters; either list may be
			// null.
			if(lbpair != null) {
				for(NameValuePair pair:lbpair) {
					LogUtils.e("参数名称:"+pair.getName()+"   参数值:"+pair.getValue());
				}
			}
		}
		
		// NE is stored before the request is sent, so resultBackHandle can read it in every
		// callback path.
		daMap.put("NE", HttpSetting.instance(activity));
		
		// A null body is replaced only so that getParams can be called. The logging above already
		// skipped it, and the params passed on may still be null.
		if (uriBody == null) {
			uriBody = new RequestUriBody();
		}
		
		// The callback closes over daMap, so this one map collects the outcome of this request.
		// Each end callback then hands it to resultBackHandle exactly once.
		HttpSetting.http.send(method, url,uriBody.getParams(), new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException exception, String msg) {
				// Both loading kinds are dismissed because onStart may have shown either one,
				// depending on description.
				activity.dismissLoading();
				activity.dismissTextLoading();
				LogUtils.e("状态码:"+exception.getExceptionCode());
				LogUtils.e("弹出异常", exception);
				LogUtils.e("异常信息："+msg);
				daMap.put("RQS", false);
				daMap.put("S", false);
				daMap.put("R", "请求失败：" + msg);
				resultBackHandle(daMap, interf);
			}

			@Override
			public void onSuccess(ResponseInfo<String> Response) {
				activity.dismissLoading();
				activity.dismissTextLoading();
				LogUtils.e("返回信息："+Response.result);
				daMap.put("RQS", true);
				// An empty body still counts as a completed request: S is false, RC is -1 and R is
				// a fixed message, so resultBackHandle calls resultFailed.
				if(StringUtils.isNotEmpty(Response.result)) {
					// Unlike the other parsing paths in this class, this one does not store the
					// server timestamp.
					BaseEntity rq = JSON.parseObject(Response.result, BaseEntity.class);
					daMap.put("S", rq.isResult());
					if(rq.isResult()) {
						//返回数据
						daMap.put("R", rq.getData());
					}else {
						//服务异常信息
						daMap.put("RC", rq.getError().getEcode());
						daMap.put("R", rq.getError().getErrmsg());
					}
				}else {
					daMap.put("S", false);
					daMap.put("RC", -1);
					daMap.put("R", "返回结果为空");
				}
				resultBackHandle(daMap, interf);
			}
			
			@Override
			public void onCancelled() {
				// Cancellation is reported like a transport failure. RQS is false, so
				// resultBackHandle calls requestFailed.
				super.onCancelled();
				activity.dismissLoading();
				activity.dismissTextLoading();
				daMap.put("RQS", false);
				daMap.put("S", false);
				daMap.put("R", "请求取消");
				resultBackHandle(daMap, interf);
			}
			@Override
			public void onStart() {
				super.onStart();
				// getRequestUrl is read in onStart, after send has built the request.
				LogUtils.e("访问url:"+getRequestUrl());
				// The text form is used only for a non-empty description. The loadshow overloads
				// pass "" to get the default loading view.
				if (loadshow) {
					if(StringUtils.isNotEmpty(description)) {
						activity.showTextLoading(description);
					}else {
						activity.showLoading();
					}
				}
			}
		});
	}
	
	/**
	 * 配合Activity使用,post方式带检测网络状态,返回map数据 带自定义加载提示
	 * @param activity  当前Activity
	 * @param uriBody 	请求url扩展参数，url占位符参数、请求参数的bean 传入null,就是无参数的请求
	 * @param urlid 	配置文件中请求接口ID
	 * @param httpHandler 未使用
	 * @param description 自定义请求提示描述
	 * @apinote 请求结果采用统一的BaseEntity bean类
	 * @apinote isResult成功 错误消息error的ecode错误码、errmsg错误描述  data数据描述
	 */
	public static Map<String, Object> getActivityPostMapData(BaseActivity activity,RequestUriBody uriBody,int urlid,HttpHandler<String> httpHandler,String description) {
		return getActivityMapData(activity,HttpMethod.POST, uriBody, urlid,httpHandler,true, description);
	}
	
	/**
	 * 配合Activity使用,post方式带检测网络状态,返回map数据 可选加载提示
	 * @param activity  当前Activity
	 * @param uriBody 	请求url扩展参数，url占位符参数、请求参数的bean 传入null,就是无参数的请求
	 * @param urlid 	配置文件中请求接口ID
	 * @param httpHandler 未使用
	 * @param loadshow 是否需要加载提示
	 * @apinote 请求结果采用统一的BaseEntity bean类
	 * @apinote isResult成功 错误消息error的ecode错误码、errmsg错误描述  data数据描述
	 */
	public static Map<String, Object> getActivityPostMapData(BaseActivity activity,RequestUriBody uriBody,int urlid,HttpHandler<String> httpHandler,boolean loadshow) {
		// Forwards with HttpMethod.POST; "" selects the default loading view.
		return getActivityMapData(activity,HttpMethod.POST, uriBody, urlid,httpHandler,loadshow, "");
	}
	
	/**
	 * 配合Activity使用,get方式带检测网络状态,返回map数据 带自定义加载提示
	 * @param activity  当前Activity
	 * @param uriBody 	请求url扩展参数，url占位符参数、请求参数的bean 传入null,就是无参数的请求
	 * @param urlid 	配置文件中请求接口ID
	 * @param httpHandler 未使用
	 * @param description 自定义请求提示描述
	 * @apinote 请求结果采用统一的BaseEntity bean类
	 * @apinote isResult成功 错误消息error的ecode错误码、errmsg错误描述  data数据描述
	 */
	public static Map<String, Object> getActivityGetMapData(BaseActivity activity,RequestUriBody uriBody,int urlid,HttpHandler<String> httpHandler,String description) {
		return getActivityMapData(activity,HttpMethod.GET, uriBody, urlid,httpHandler,true, description);
	}
	
	/**
	 * 配合Activity使用,get方式带检测网络状态,返回map数据 可选加载提示
	 * @param activity  当前Activity
	 * @param uriBody 	请求url扩展参数，url占位符参数、请求参数的bean 传入null,就是无参数的请求
	 * @param urlid 	配置文件中请求接口ID
	 * @param httpHandler 未使用
	 * @param loadshow 是否需要加载提示
	 * @apinote 请求结果采用统一的BaseEntity bean类
	 * @apinote isResult成功 错误消息error的ecode错误码、errmsg错误描述  data数据描述
	 */
	public static Map<String, Object> getActivityGetMapData(BaseActivity activity,RequestUriBody uriBody,int urlid,HttpHandler<String> httpHandler,boolean loadshow) {
		// Forwards with HttpMethod.GET; "" selects the default loading view.
		return getActivityMapData(activity,HttpMethod.GET, uriBody, urlid,httpHandler,loadshow, "");
	}
	
	/**
	 * 配合Activity使用,可选方式请求数据 带检测网络状态，返回map数据
	 * @param activity  当前Activity
	 * @param method 	访问方式 get/post...等
	 * @param uriBody 	请求url扩展参数，url占位符参数、请求参数的bean 传入null,就是无参数的请求
	 * @param urlid 	配置文件中请求接口ID
	 * @param httpHandler 未使用
	 * @param loadshow 是否需要加载提示
	 * @param description 需要加载提示 ，请求提示描述，为空是默认值
	 * @apinote 请求结果采用统一的BaseEntity bean类
	 * @apinote isResult成功 错误消息error的ecode错误码、errmsg错误描述  data数据描述
	 */
	public static Map<String, Object> getActivityMapData(BaseActivity activity,HttpMethod method,RequestUriBody uriBody,int urlid,HttpHandler<String> httpHandler,final boolean loadshow,final String description) {
		final Map<String, Object> daMap = new HashMap<String, Object>();
		//url获取
		String url ="";
		if(uriBody != null && uriBody.getUriList() != null) {
			url = StringUtils.getUrl(activity, urlid, uriBody.getUriList());
		}else {
			url = StringUtils.getUrl(activity, urlid);
		}
		//参数日志输出
		if(uriBody != null && uriBody.getParams() != null) {
			List<NameValuePair> lqpair = uriBody.getParams().getQueryStringParams();
			List<NameValuePair> lbpair = uriBody.getParams().getBodyParams();
			if(lqpair != null) {
				for(NameValuePair pair:lqpair) {
					LogUtils.e("参数名称:"+pair.getName()+"   参数值:"+pair.getValue());
				}
			}
			if(lbpair != null) {
				for(NameValuePair pair:lbpair) {
					LogUtils.e("参数名称:"+pair.getName()+"   参数值:"+pair.getValue());
				}
			}
		}
		
		daMap.put("NE", HttpSetting.instance(activity));
		
		if (uriBody == null) {
			uriBody = new RequestUriBody();
		}
		
		HttpSetting.http.send(method, url,uriBody.getParams(), new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException exception, String msg) {
				activity.dismissLoading();
				activity.dismissTextLoading();
				LogUtils.e("状态码:"+exception.getExceptionCode());
				LogUtils.e("弹出异常", exception);
				LogUtils.e("异常信息："+msg);
				daMap.put("RQS", false);
				daMap.put("S", false);
				// With no ResultRecall, a failure is visible only through the returned map.
				daMap.put("R", "请求失败：" + msg);
			}

			@Override
			public void onSuccess(ResponseInfo<String> Response) {
				activity.dismissLoading();
				activity.dismissTextLoading();
				LogUtils.e("返回信息："+Response.result);
				daMap.put("RQS", true);
				if(StringUtils.isNotEmpty(Response.result)) {
					BaseEntity rq = JSON.parseObject(Response.result, BaseEntity.class);
					// The server timestamp is stored before the result flag is checked, so failed
					// results update it too.
					PreferencesUtils.putLong(activity, TBConstants.instance().SERVERTIME, rq.getTimestamp());
					daMap.put("S", rq.isResult());
					if(rq.isResult()) {
						//返回数据
						daMap.put("R", rq.getData());
					}else {
						//服务异常信息
						daMap.put("RC", rq.getError().getEcode());
						daMap.put("R", rq.getError().getErrmsg());
					}
				}else {
					daMap.put("S", false);
					daMap.put("RC", -1);
					daMap.put("R", "返回结果为空");
				}
			}
			
			@Override
			public void onCancelled() {
				super.onCancelled();
				activity.dismissLoading();
				activity.dismissTextLoading();
				daMap.put("RQS", false);
				daMap.put("S", false);
				daMap.put("R", "请求取消");
			}
			@Override
			public void onStart() {
				super.onStart();
				LogUtils.e("访问url:"+getRequestUrl());
				if (loadshow) {
					if(StringUtils.isNotEmpty(description)) {
						activity.showTextLoading(description);
					}else {
						activity.showLoading();
					}
				}
			}
		});
		// The map is returned as soon as the request has been handed to send. At that point it
		// holds only NE. RQS, S, R and RC are written later by the callbacks, and no ResultRecall
		// is involved on this path.
		return daMap;
	}
	
	/**
	 * 配合Fragment使用,post方式带检测网络状态 带自定义加载提示
	 * @param fragment  fragment页面
	 * @param uriBody 	请求url扩展参数，url占位符参数、请求参数的bean 传入null,就是无参数的请求
	 * @param urlid 	配置文件中请求接口ID
	 * @param httpHandler 未使用
	 * @param description 自定义请求提示描述
	 * @param interf 结果回调
	 * @apinote 请求结果采用统一的BaseEntity bean类
	 * @apinote isResult成功 错误消息error的ecode错误码、errmsg错误描述  data数据描述
	 */
	public static void getFragmentPostData(BaseFragment fragment,RequestUriBody uriBody,int urlid,HttpHandler<String> httpHandler,String description,ResultRecall interf) {
		getFragmentData(fragment,HttpMethod.POST, uriBody, urlid,httpHandler,true, description, interf);
	}
	
	/**
	 * 配合Fragment使用,post方式带检测网络状态 可选加载提示
	 * @param fragment  fragment页面
	 * @param uriBody 	请求url扩展参数，url占位符参数、请求参数的bean 传入null,就是无参数的请求
	 * @param urlid 	配置文件中请求接口ID
	 * @param httpHandler 未使用
	 * @param loadshow 是否需要加载提示
	 * @param interf 结果回调
	 * @apinote 请求结果采用统一的BaseEntity bean类
	 * @apinote isResult成功 错误消息error的ecode错误码、errmsg错误描述  data数据描述
	 */
	public static void getFragmentPostData(BaseFragment fragment,RequestUriBody uriBody,int urlid,HttpHandler<String> httpHandler,boolean loadshow,ResultRecall interf) {
		getFragmentData(fragment,HttpMethod.POST, uriBody, urlid,httpHandler,loadshow, "", interf);
	}
	
	/**
	 * 配合Fragment使用,get方式带检测网络状态 带自定义加载提示
	 * @param fragment  fragment页面
	 * @param uriBody 	请求url扩展参数，url占位符参数、请求参数的bean 传入null,就是无参数的请求
	 * @param urlid 	配置文件中请求接口ID
	 * @param httpHandler 未使用
	 * @param description 自定义请求提示描述
	 * @param interf 结果回调
	 * @apinote 请求结果采用统一的BaseEntity bean类
	 * @apinote isResult成功 错误消息error的ecode错误码、errmsg错误描述  data数据描述
	 */
	public static void getFragmentGetData(BaseFragment fragment,RequestUriBody uriBody,int urlid,HttpHandler<String> httpHandler,String description,ResultRecall interf) {
		// Forwards with HttpMethod.GET and the loading prompt always requested.
		getFragmentData(fragment,HttpMethod.GET, uriBody, urlid,httpHandler,true, description, interf);
	}
	
	/**
	 * 配合Fragment使用,get方式带检测网络状态 可选加载提示
	 * @param fragment fragment页面
	 * @param uriBody 请求url扩展参数，url占位符参数、请求参数的bean 传入null,就是无参数的请求
	 * @param urlid 配置文件中请求接口ID
	 * @param httpHandler 未使用
	 * @param loadshow 是否需要加载提示
	 * @param interf 结果回调
	 * @apinote 请求结果采用统一的BaseEntity bean类
	 * @apinote isResult成功 错误消息error的ecode错误码、errmsg错误描述  data数据描述
	 */
	public static void getFragmentGetData(BaseFragment fragment,RequestUriBody uriBody,int urlid,HttpHandler<String> httpHandler,boolean loadshow,ResultRecall interf) {
		// Forwards with HttpMethod.GET; "" selects the default loading view.
		getFragmentData(fragment,HttpMethod.GET, uriBody, urlid,httpHandler,loadshow, "", interf);
	}
	
	/**
	 * 可选方式请求数据 带检测网络状态
	 * 配合Fragment使用
	 * @param fragment fragment页面
	 * @param method  访问方式 get/post...等
	 * @param uriBody 请求url扩展参数，url占位符参数、请求参数的bean 传入null,就是无参数的请求
	 * @param urlid 配置文件中请求接口ID
	 * @param httpHandler 未使用
	 * @param loadshow 是否需要加载提示
	 * @param description 需要加载提示 ，请求提示描述，为空是默认值
	 * @param interf 结果回调
	 * @apinote 请求结果采用统一的BaseEntity bean类
	 * @apinote isResult成功 错误消息error的ecode错误码、errmsg错误描述  data数据描述
	 */
	public static void getFragmentData(final BaseFragment fragment,HttpMethod method,RequestUriBody uriBody,int urlid,HttpHandler<String> httpHandler,final boolean loadshow,final String description,final ResultRecall interf) {
		final Map<String, Object> daMap = new HashMap<String, Object>();
		//url获取
		String url ="";
		if(uriBody != null && uriBody.getUriList() != null) {
			url = StringUtils.getUrl(fragment.getActivity(), urlid, uriBody.getUriList());
		}else {
			url = StringUtils.getUrl(fragment.getActivity(), urlid);
		}
		//参数日志输出
		if(uriBody != null && uriBody.getParams() != null) {
			List<NameValuePair> lqpair = uriBody.getParams().getQueryStringParams();
			List<NameValuePair> lbpair = uriBody.getParams().getBodyParams();
			if(lqpair != null) {
				for(NameValuePair pair:lqpair) {
					LogUtils.e("参数名称:"+pair.getName()+"   参数值:"+pair.getValue());
				}
			}
			if(lbpair != null) {
				for(NameValuePair pair:lbpair) {
					LogUtils.e("参数名称:"+pair.getName()+"   参数值:"+pair.getValue());
				}
			}
		}
		
		// NE is taken through the fragment's activity, so the fragment must have one when the
		// request starts.
		daMap.put("NE", HttpSetting.instance(fragment.getActivity()));
		
		if (uriBody == null) {
			uriBody = new RequestUriBody();
		}
		
		HttpSetting.http.send(method, url,uriBody.getParams(), new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException exception, String msg) {
				fragment.dismissLoading();
				fragment.dismissTextLoading();
				LogUtils.e("状态码:"+exception.getExceptionCode());
				LogUtils.e("弹出异常", exception);
				LogUtils.e("异常信息："+msg);
				daMap.put("RQS", false);
				daMap.put("S", false);
				daMap.put("R", "请求失败：" + msg);
				resultBackHandle(daMap, interf);
			}

			@Override
			public void onSuccess(ResponseInfo<String> Response) {
				fragment.dismissLoading();
				fragment.dismissTextLoading();
				LogUtils.e("返回信息："+Response.result);
				daMap.put("RQS", true);
				if(StringUtils.isNotEmpty(Response.result)) {
					BaseEntity rq = JSON.parseObject(Response.result, BaseEntity.class);
					// The timestamp is written through the application, since the fragment may have
					// left its activity by the time the reply arrives.
					PreferencesUtils.putLong(TBApplication.getInstance(), TBConstants.instance().SERVERTIME, rq.getTimestamp());
					daMap.put("S", rq.isResult());
					if(rq.isResult()) {
						//返回数据
						daMap.put("R", rq.getData());
					}else {
						//服务异常信息
						daMap.put("RC", rq.getError().getEcode());
						daMap.put("R", rq.getError().getErrmsg());
					}
				}else {
					daMap.put("S", false);
					daMap.put("RC", -1);
					daMap.put("R", "返回结果为空");
				}
				resultBackHandle(daMap, interf);
			}
			
			@Override
			public void onCancelled() {
				super.onCancelled();
				fragment.dismissLoading();
				fragment.dismissTextLoading();
				daMap.put("RQS", false);
				daMap.put("S", false);
				daMap.put("R", "请求取消");
				resultBackHandle(daMap, interf);
			}
			@Override
			public void onStart() {
				super.onStart();
				LogUtils.e("访问url:"+getRequestUrl());
				if (loadshow) {
					if(StringUtils.isNotEmpty(description)) {
						fragment.showTextLoading(description);
					}else {
						fragment.showLoading();
					}
				}
			}
		});
	}
	
	/**
	 * 配合Fragment使用,post方式带检测网络状态,返回map数据 带自定义加载提示
	 * @param fragment  fragment页面
	 * @param uriBody 	请求url扩展参数，url占位符参数、请求参数的bean 传入null,就是无参数的请求
	 * @param urlid 	配置文件中请求接口ID
	 * @param httpHandler 未使用
	 * @param description 自定义请求提示描述
	 * @apinote 请求结果采用统一的BaseEntity bean类
	 * @apinote isResult成功 错误消息error的ecode错误码、errmsg错误描述  data数据描述
	 */
	public static Map<String, Object> getFragmentPostMapData(BaseFragment fragment,RequestUriBody uriBody,int urlid,HttpHandler<String> httpHandler,String description) {
		return getFragmentMapData(fragment,HttpMethod.POST, uriBody, urlid,httpHandler,true, description);
	}
	
	/**
	 * 配合Fragment使用,post方式带检测网络状态,返回map数据 可选加载提示
	 * @param fragment  fragment页面
	 * @param uriBody 	请求url扩展参数，url占位符参数、请求参数的bean 传入null,就是无参数的请求
	 * @param urlid 	配置文件中请求接口ID
	 * @param httpHandler 未使用
	 * @param loadshow 是否需要加载提示
	 * @apinote 请求结果采用统一的BaseEntity bean类
	 * @apinote isResult成功 错误消息error的ecode错误码、errmsg错误描述  data数据描述
	 */
	public static Map<String, Object> getFragmentPostMapData(BaseFragment fragment,RequestUriBody uriBody,int urlid,HttpHandler<String> httpHandler,boolean loadshow) {
		return getFragmentMapData(fragment,HttpMethod.POST, uriBody, urlid,httpHandler,loadshow, "");
	}
	
	/**
	 * 配合Fragment使用,get方式带检测网络状态,返回map数据 带自定义加载提示
	 * @param fragment  fragment页面
	 * @param uriBody 	请求url扩展参数，url占位符参数、请求参数的bean 传入null,就是无参数的请求
	 * @param urlid 	配置文件中请求接口ID
	 * @param httpHandler 未使用
	 * @param description 自定义请求提示描述
	 * @apinote 请求结果采用统一的BaseEntity bean类
	 * @apinote isResult成功 错误消息error的ecode错误码、errmsg错误描述  data数据描述
	 */
	public static Map<String, Object> getFragmentMapData(BaseFragment fragment,RequestUriBody uriBody,int urlid,HttpHandler<String> httpHandler,String description) {
		// Forwards with HttpMethod.GET and the loading prompt always requested.
		return getFragmentMapData(fragment,HttpMethod.GET, uriBody, urlid,httpHandler,true, description);
	}
	
	/**
	 * 配合Fragment使用,get方式带检测网络状态,返回map数据 可选加载提示
	 * @param fragment  fragment页面
	 * @param uriBody 	请求url扩展参数，url占位符参数、请求参数的bean 传入null,就是无参数的请求
	 * @param urlid 	配置文件中请求接口ID
	 * @param httpHandler 未使用
	 * @param loadshow 是否需要加载提示
	 * @apinote 请求结果采用统一的BaseEntity bean类
	 * @apinote isResult成功 错误消息error的ecode错误码、errmsg错误描述  data数据描述
	 */
	public static Map<String, Object> getFragmentMapData(BaseFragment fragment,RequestUriBody uriBody,int urlid,HttpHandler<String> httpHandler,boolean loadshow) {
		// Forwards with HttpMethod.GET; "" selects the default loading view.
		return getFragmentMapData(fragment,HttpMethod.GET, uriBody, urlid,httpHandler,loadshow, "");
	}
	
	/**
	 * 可选方式请求数据 带检测网络状态，返回map数据
	 * 配合Fragment使用
	 * @param fragment fragment页面
	 * @param method  访问方式 get/post...等
	 * @param uriBody 请求url扩展参数，url占位符参数、请求参数的bean 传入null,就是无参数的请求
	 * @param urlid 配置文件中请求接口ID
	 * @param httpHandler 未使用
	 * @param loadshow 是否需要加载提示
	 * @param description 需要加载提示 ，请求提示描述，为空是默认值
	 * @apinote 请求结果采用统一的BaseEntity bean类
	 * @apinote isResult成功 错误消息error的ecode错误码、errmsg错误描述  data数据描述
	 */
	public static Map<String, Object> getFragmentMapData(final BaseFragment fragment,HttpMethod method,RequestUriBody uriBody,int urlid,HttpHandler<String> httpHandler,final boolean loadshow,final String description) {
		final Map<String, Object> daMap = new HashMap<String, Object>();
		//url获取
		String url ="";
		if(uriBody != null && uriBody.getUriList() != null) {
			url = StringUtils.getUrl(fragment.getActivity(), urlid, uriBody.getUriList());
		}else {
			url = StringUtils.getUrl(fragment.getActivity(), urlid);
		}
		//参数日志输出
		if(uriBody != null && uriBody.getParams() != null) {
			List<NameValuePair> lqpair = uriBody.getParams().getQueryStringParams();
			List<NameValuePair> lbpair = uriBody.getParams().getBodyParams();
			if(lqpair != null) {
				for(NameValuePair pair:lqpair) {
					LogUtils.e("参数名称:"+pair.getName()+"   参数值:"+pair.getValue());
				}
			}
			if(lbpair != null) {
				for(NameValuePair pair:lbpair) {
					LogUtils.e("参数名称:"+pair.getName()+"   参数值:"+pair.getValue());
				}
			}
		}
		
		daMap.put("NE", HttpSetting.instance(fragment.getActivity()));
		
		if (uriBody == null) {
			uriBody = new RequestUriBody();
		}
		
		HttpSetting.http.send(method, url,uriBody.getParams(), new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException exception, String msg) {
				fragment.dismissLoading();
				fragment.dismissTextLoading();
				LogUtils.e("状态码:"+exception.getExceptionCode());
				LogUtils.e("弹出异常", exception);
				LogUtils.e("异常信息："+msg);
				daMap.put("RQS", false);
				daMap.put("S", false);
				daMap.put("R", "请求失败：" + msg);
			}

			@Override
			public void onSuccess(ResponseInfo<String> Response) {
				fragment.dismissLoading();
				fragment.dismissTextLoading();
				LogUtils.e("返回信息："+Response.result);
				daMap.put("RQS", true);
				if(StringUtils.isNotEmpty(Response.result)) {
					BaseEntity rq = JSON.parseObject(Response.result, BaseEntity.class);
					PreferencesUtils.putLong(TBApplication.getInstance(), TBConstants.instance().SERVERTIME, rq.getTimestamp());
					daMap.put("S", rq.isResult());
					if(rq.isResult()) {
						//返回数据
						daMap.put("R", rq.getData());
					}else {
						//服务异常信息
						daMap.put("RC", rq.getError().getEcode());
						daMap.put("R", rq.getError().getErrmsg());
					}
				}else {
					daMap.put("S", false);
					daMap.put("RC", -1);
					daMap.put("R", "返回结果为空");
				}
			}
			
			@Override
			public void onCancelled() {
				super.onCancelled();
				fragment.dismissLoading();
				fragment.dismissTextLoading();
				daMap.put("RQS", false);
				daMap.put("S", false);
				daMap.put("R", "请求取消");
			}
			@Override
			public void onStart() {
				super.onStart();
				LogUtils.e("访问url:"+getRequestUrl());
				if (loadshow) {
					if(StringUtils.isNotEmpty(description)) {
						fragment.showTextLoading(description);
					}else {
						fragment.showLoading();
					}
				}
			}
		});
		// As in the Activity variant, only NE is present when this returns. The other keys appear
		// once a callback has run.
		return daMap;
	}
	
	/**
	 * Turns a filled result map into exactly one ResultRecall call. RQS and S are unboxed
	 * directly, so both keys must be present. RC is read only when RQS is true and S is false, and
	 * every path here that sets S to false after a response also sets RC.
	 */
	public static void resultBackHandle(Map<String, Object> dMap,ResultRecall interf) {
		// RQS false means no usable response arrived: onFailure, onCancelled or the catch blocks.
		if((boolean) dMap.get("RQS")) { 
			// S comes from the server result flag, or is false for an empty body.
			if((boolean) dMap.get("S")) {
				interf.resultSuccess(dMap.get("R"));
			}else {
				// RC is compared through toString, so a numeric or a text code of 1003 or 1004
				// both reach unauthorized. Any other code, including -1 for an empty body, goes to
				// resultFailed with R as the message.
				if("1003".equals(dMap.get("RC").toString())|"1004".equals(dMap.get("RC").toString())) {
					//错误码1003、1004按未授权处理
					interf.unauthorized(dMap.get("RC"));
				}else {
					interf.resultFailed(dMap.get("RC"),dMap.get("R"));
				}
			}
		}else {
			// When no response arrived and NE is true, the fixed network message replaces R. The
			// failure text from onFailure or the catch block is then not passed on.
			if ((boolean)dMap.get("NE")) {
				interf.requestFailed("当前网络不可用，请检查你的网络设置");
			}else {
				interf.requestFailed(dMap.get("R"));
			}
		}
	}
	
	/**
	 * 直接请求http请求，键值对方式，活动Activity使用
	 * @param activity 当前活动
	 * @param postParameters 键值对数据
	 * @param urlid url配置ID
	 * @return NE 网络是否可用  RQS 请求是否完成  S 结果是否成功  R 返回数据或错误消息  RC 错误码
	 */
	public static Map<String, Object> executeActivity(BaseActivity activity,List<NameValuePair> postParameters,int urlid) {
		final Map<String, Object> daMap = new HashMap<String, Object>();
		BufferedReader reader = null;
		try {
			HttpPost postRequest = new HttpPost();//http 提交
			String url = StringUtils.getUrl(activity, urlid);//获取请求路径
			LogUtils.e("请求Url地址:"+url);
			postRequest.setURI(new URI(url));
			postRequest.setHeader("Charset", HTTP.UTF_8);
			// Parameters are sent as a form body encoded in UTF-8, matching the Charset header set
			// above.
			UrlEncodedFormEntity formEntity = new UrlEncodedFormEntity(postParameters,HTTP.UTF_8);
			postRequest.setEntity(formEntity);
			
			// NE is stored after the request is built but before it runs, so a failure during
			// execution still carries it.
			daMap.put("NE", HttpSetting.instance(activity));
			
			HttpResponse response = HttpSetting.http.getHttpClient().execute(postRequest);//执行数据请求
			// InputStreamReader without a charset decodes the body with the platform default
			// charset.
			reader = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));//请求处理
			String line = "";
			StringBuffer strBuffer = new StringBuffer("");
			// readLine drops line breaks, so a multi-line body is joined into one string before
			// parsing.
			while((line=reader.readLine())!=null){
				strBuffer.append(line);//请求中读取数据
			}
			LogUtils.e("数据："+strBuffer.toString());
			daMap.put("RQS", true);
			if(StringUtils.isNotEmpty(strBuffer.toString())) {
				BaseEntity rq = JSON.parseObject(strBuffer.toString(), BaseEntity.class);
				// The server timestamp is saved before the result flag is checked, so an error
				// reply also updates it.
				PreferencesUtils.putLong(activity, TBConstants.instance().SERVERTIME, rq.getTimestamp());
				daMap.put("S", rq.isResult());
				if(rq.isResult()) {
					//返回数据
					daMap.put("R", rq.getData());
				}else {
					//服务异常信息
					daMap.put("RC", rq.getError().getEcode());
					daMap.put("R", rq.getError().getErrmsg());
				}
			}else {
				daMap.put("S", false);
				daMap.put("RC", -1);
				daMap.put("R", "返回结果为空");
			}
		} catch (Exception e) {
			LogUtils.e("Activty中http请求异常", e);
			daMap.put("RQS", false);
			daMap.put("S", false);
			daMap.put("R", "请求失败");
		}finally {
			// reader stays null when the request failed before a body was opened, so only an
			// opened reader is closed. Close errors are only logged and do not change the result
			// map.
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					LogUtils.e("Activty中http请求io关闭异常", e);
				}
			}
		}
		return daMap;
	}
	
	/**
	 * 直接请求http请求，键值对方式，结果回调，活动Activity使用
	 * @param activity 当前活动
	 * @param postParameters 键值对数据
	 * @param urlid url配置ID
	 * @param interf 结果回调
	 */
	public static void executeActivity(BaseActivity activity,List<NameValuePair> postParameters,int urlid,final ResultRecall interf) {
		final Map<String, Object> daMap = new HashMap<String, Object>();
		BufferedReader reader = null;
		try {
			HttpPost postRequest = new HttpPost();//http 提交
			String url = StringUtils.getUrl(activity, urlid);//获取请求路径
			LogUtils.e("请求Url地址:"+url);
			postRequest.setURI(new URI(url));
			postRequest.setHeader("Charset", HTTP.UTF_8);
			UrlEncodedFormEntity formEntity = new UrlEncodedFormEntity(postParameters,HTTP.UTF_8);
			postRequest.setEntity(formEntity);
			
			daMap.put("NE", HttpSetting.instance(activity));
			
			HttpResponse response = HttpSetting.http.getHttpClient().execute(postRequest);//执行数据请求
			reader = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));//请求处理
			String line = "";
			StringBuffer strBuffer = new StringBuffer("");
			while((line=reader.readLine())!=null){
				strBuffer.append(line);//请求中读取数据
			}
			LogUtils.e("数据："+strBuffer.toString());
			daMap.put("RQS", true);
			if(StringUtils.isNotEmpty(strBuffer.toString())) {
				BaseEntity rq = JSON.parseObject(strBuffer.toString(), BaseEntity.class);
				PreferencesUtils.putLong(activity, TBConstants.instance().SERVERTIME, rq.getTimestamp());
				daMap.put("S", rq.isResult());
				if(rq.isResult()) {
					//返回数据
					daMap.put("R", rq.getData());
				}else {
					//服务异常信息
					daMap.put("RC", rq.getError().getEcode());
					daMap.put("R", rq.getError().getErrmsg());
				}
			}else {
				daMap.put("S", false);
				daMap.put("RC", -1);
				daMap.put("R", "返回结果为空");
			}
			// The callback runs inside the try, after every key for a received response has been
			// set.
			resultBackHandle(daMap, interf);
		} catch (Exception e) {
			LogUtils.e("Activty中http请求异常", e);
			daMap.put("RQS", false);
			daMap.put("S", false);
			daMap.put("R", "请求失败");
			// In the failure path RC is never set; resultBackHandle does not read it because RQS
			// is false.
			resultBackHandle(daMap, interf);
		}finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					LogUtils.e("Activty中http请求io关闭异常", e);
				}
			}
		}
	}
	
	/**
	 * 直接请求http请求，键值对方式，Fragment使用
	 * @param fragment 当前页面
	 * @param postParameters 键值对数据
	 * @param urlid url配置ID
	 * @return NE 网络是否可用  RQS 请求是否完成  S 结果是否成功  R 返回数据或错误消息  RC 错误码
	 */
	public static Map<String, Object> executeFragemt(BaseFragment fragment,List<NameValuePair> postParameters,int urlid) {
		final Map<String, Object> daMap = new HashMap<String, Object>();
		BufferedReader reader = null;
		try {
			HttpPost postRequest = new HttpPost();//http 提交
			String url = StringUtils.getUrl(fragment.getActivity(), urlid);//获取请求路径
			LogUtils.e("请求Url地址:"+url);
			postRequest.setURI(new URI(url));
			postRequest.setHeader("Charset", HTTP.UTF_8);
			UrlEncodedFormEntity formEntity = new UrlEncodedFormEntity(postParameters,HTTP.UTF_8);
			postRequest.setEntity(formEntity);
			
			daMap.put("NE", HttpSetting.instance(fragment.getActivity()));
			
			HttpResponse response = HttpSetting.http.getHttpClient().execute(postRequest);//执行数据请求
			reader = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));//请求处理
			String line = "";
			StringBuffer strBuffer = new StringBuffer("");
			while((line=reader.readLine())!=null){
				strBuffer.append(line);//请求中读取数据
			}
			LogUtils.e("数据："+strBuffer.toString());
			daMap.put("RQS", true);
			if(StringUtils.isNotEmpty(strBuffer.toString())) {
				BaseEntity rq = JSON.parseObject(strBuffer.toString(), BaseEntity.class);
				PreferencesUtils.putLong(fragment.getActivity(), TBConstants.instance().SERVERTIME, rq.getTimestamp());
				daMap.put("S", rq.isResult());
				if(rq.isResult()) {
					//返回数据
					daMap.put("R", rq.getData());
				}else {
					//服务异常信息
					daMap.put("RC", rq.getError().getEcode());
					daMap.put("R", rq.getError().getErrmsg());
				}
			}else {
				daMap.put("S", false);
				daMap.put("RC", -1);
				daMap.put("R", "返回结果为空");
			}
		} catch (Exception e) {
			LogUtils.e("Fragment中http请求异常", e);
			daMap.put("RQS", false);
			daMap.put("S", false);
			daMap.put("R", "请求失败");
		}finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					LogUtils.e("Fragment中http请求io关闭异常", e);
				}
			}
		}
		return daMap;
	}
	
	/**
	 * 直接请求http请求，键值对方式，结果回调，Fragment使用
	 * @param fragment 当前页面
	 * @param postParameters 键值对数据
	 * @param urlid url配置ID
	 * @param interf 结果回调
	 */
	public static void executeFragemt(BaseFragment fragment,List<NameValuePair> postParameters,int urlid,final ResultRecall interf) {
		final Map<String, Object> daMap = new HashMap<String, Object>();
		BufferedReader reader = null;
		try {
			HttpPost postRequest = new HttpPost();//http 提交
			String url = StringUtils.getUrl(fragment.getActivity(), urlid);//获取请求路径
			LogUtils.e("请求Url地址:"+url);
			postRequest.setURI(new URI(url));
			postRequest.setHeader("Charset", HTTP.UTF_8);
			UrlEncodedFormEntity formEntity = new UrlEncodedFormEntity(postParameters,HTTP.UTF_8);
			postRequest.setEntity(formEntity);
			
			daMap.put("NE", HttpSetting.instance(fragment.getActivity()));
			
			HttpResponse response = HttpSetting.http.getHttpClient().execute(postRequest);//执行数据请求
			reader = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));//请求处理
			String line = "";
			StringBuffer strBuffer = new StringBuffer("");
			while((line=reader.readLine())!=null){
				strBuffer.append(line);//请求中读取数据
			}
			LogUtils.e("数据："+strBuffer.toString());
			daMap.put("RQS", true);
			if(StringUtils.isNotEmpty(strBuffer.toString())) {
				BaseEntity rq = JSON.parseObject(strBuffer.toString(), BaseEntity.class);
				PreferencesUtils.putLong(fragment.getActivity(), TBConstants.instance().SERVERTIME, rq.getTimestamp());
				daMap.put("S", rq.isResult());
				if(rq.isResult()) {
					//返回数据
					daMap.put("R", rq.getData());
				}else {
					//服务异常信息
					daMap.put("RC", rq.getError().getEcode());
					daMap.put("R", rq.getError().getErrmsg());
				}
			}else {
				daMap.put("S", false);
				daMap.put("RC", -1);
				daMap.put("R", "返回结果为空");
			}
			resultBackHandle(daMap, interf);
		} catch (Exception e) {
			LogUtils.e("Fragment中http请求异常", e);
			daMap.put("RQS", false);
			daMap.put("S", false);
			daMap.put("R", "请求失败");
			resultBackHandle(daMap, interf);
		}finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					LogUtils.e("Fragment中http请求io关闭异常", e);
				}
			}
		}
	}
	
	/**
	 * 直接请求http请求，无参数，Activity使用
	 * @param activity 当前活动
	 * @param urlid 配置文件url ID
	 */
	public static Map<String, Object> executeActivity(BaseActivity activity,int urlid) {
		Map<String, Object> daMap = new HashMap<String, Object>();
		BufferedReader reader = null;
		try {
			HttpPost postRequest = new HttpPost();//http 提交
			String url = StringUtils.getUrl(activity, urlid);//获取请求路径
			LogUtils.e("请求Url地址:"+url);
			postRequest.setURI(new URI(url));
			// Only the Charset header is set; there are no parameters to encode.
			postRequest.setHeader("Charset", HTTP.UTF_8);
			
			daMap.put("NE", HttpSetting.instance(activity));
			
			HttpResponse response = HttpSetting.http.getHttpClient().execute(postRequest);//执行数据请求
			reader = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));//请求处理
			String line = "";
			StringBuffer strBuffer = new StringBuffer("");
			while((line=reader.readLine())!=null){
				strBuffer.append(line);//请求中读取数据
			}
			LogUtils.e("数据："+strBuffer.toString());
			daMap.put("RQS", true);
			if(StringUtils.isNotEmpty(strBuffer.toString())) {
				BaseEntity rq = JSON.parseObject(strBuffer.toString(), BaseEntity.class);
				PreferencesUtils.putLong(activity, TBConstants.instance().SERVERTIME, rq.getTimestamp());
				daMap.put("S", rq.isResult());
				if(rq.isResult()) {
					//返回数据
					daMap.put("R", rq.getData());
				}else {
					//服务异常信息
					daMap.put("RC", rq.getError().getEcode());
					daMap.put("R", rq.getError().getErrmsg());
				}
			}else {
				daMap.put("S", false);
				daMap.put("RC", -1);
				// An empty reply is treated as a server failure with code -1, not as a transport
				// failure.
				daMap.put("R", "返回结果为空");
			}
		} catch (Exception e) {
			LogUtils.e("Activty中http请求异常", e);
			daMap.put("RQS", false);
			daMap.put("S", false);
			daMap.put("R", "请求失败");
		}finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					LogUtils.e("Activty中http请求io关闭异常", e);
				}
			}
		}
		return daMap;
	}
	
	/**
	 * 直接请求http请求，无参数，Fragment使用
	 * @param fragment 当前页面
	 * @param urlid 配置文件url ID
	 */
	public static Map<String, Object> executeFragemt(BaseFragment fragment,int urlid) {
		Map<String, Object> daMap = new HashMap<String, Object>();
		BufferedReader reader = null;
		try {
			HttpPost postRequest = new HttpPost();//http 提交
			String url = StringUtils.getUrl(fragment.getActivity(), urlid);//获取请求路径
			LogUtils.e("请求Url地址:"+url);
			postRequest.setURI(new URI(url));
			// As above, the POST carries no entity.
			postRequest.setHeader("Charset", HTTP.UTF_8);
			
			daMap.put("NE", HttpSetting.instance(fragment.getActivity()));
			
			HttpResponse response = HttpSetting.http.getHttpClient().execute(postRequest);//执行数据请求
			reader = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));//请求处理
			String line = "";
			StringBuffer strBuffer = new StringBuffer("");
			while((line=reader.readLine())!=null){
				strBuffer.append(line);//请求中读取数据
			}
			LogUtils.e("数据："+strBuffer.toString());
			daMap.put("RQS", true);
			if(StringUtils.isNotEmpty(strBuffer.toString())) {
				BaseEntity rq = JSON.parseObject(strBuffer.toString(), BaseEntity.class);
				PreferencesUtils.putLong(fragment.getActivity(), TBConstants.instance().SERVERTIME, rq.getTimestamp());
				daMap.put("S", rq.isResult());
				if(rq.isResult()) {
					//返回数据
					daMap.put("R", rq.getData());
				}else {
					//服务异常信息
					daMap.put("RC", rq.getError().getEcode());
					daMap.put("R", rq.getError().getErrmsg());
				}
			}else {
				daMap.put("S", false);
				daMap.put("RC", -1);
				daMap.put("R", "返回结果为空");
			}
		} catch (Exception e) {
			LogUtils.e("Fragment中http请求异常", e);
			daMap.put("RQS", false);
			daMap.put("S", false);
			daMap.put("R", "请求失败");
		}finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					LogUtils.e("Fragment中http请求io关闭异常", e);
				}
			}
		}
		return daMap;
	}
}
