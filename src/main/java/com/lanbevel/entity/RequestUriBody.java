/*
 * Builds request inputs in two separate forms: a list of RequestUri key-value pairs, and an xUtils
 * RequestParams holding query, body and header entries. Both are created lazily by the first add
 * call that needs them. The charset overloads apply a charset only when they are the call that
 * creates params, and later charset arguments are ignored.
 */
package com.lanbevel.entity;

import com.lidroid.xutils.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

public class RequestUriBody {
	
	private List<RequestUri> uriList;
	
	/**
	 * uri holds only the pair added most recently, and each addRequestUri call overwrites it.
	 */
	private RequestUri uri;

	private RequestParams params;
	
	public List<RequestUri> getUriList() {
		return uriList;
	}
	public void setUriList(List<RequestUri> uriList) {
		this.uriList = uriList;
	}
	public RequestParams getParams() {
		return params;
	}
	public void setParams(RequestParams params) {
		this.params = params;
	}
	
	public void addRequestUri(String key,Object value){
		if(uriList == null){
			uriList = new ArrayList<RequestUri>();
		}
		// Values are kept as raw Objects here, unlike the params methods, which call toString.
		uri = new RequestUri(key,value);
		uriList.add(uri);
	}
	
	public void addQueryStringParameter(String key, Object value) {
		if(params == null){
			params = new RequestParams();
		}
		// A null value is passed on as a null query value. addBodyParameter sends an empty string
		// for null instead.
		if(value != null)
			params.addQueryStringParameter(key, value.toString());
		else 
			params.addQueryStringParameter(key, null);
	}
	
	public void addQueryStringParameter(String key,Object value,String charset) {
		if(params == null){
			// The charset is used only if params does not exist yet. Once params exists, this
			// overload behaves like the two-argument one.
			params = new RequestParams(charset);
		}
		if(value != null)
			params.addQueryStringParameter(key, value.toString());
		else 
			params.addQueryStringParameter(key, null);
	}
	
	public void addBodyParameter(String key,Object value,String charset) {
		if(params == null){
			params = new RequestParams(charset);
		}
		// For example, addBodyParameter("n", 5, cs) adds "5", and a null value adds "" rather than
		// null.
		if(value != null)
			params.addBodyParameter(key, value.toString());
		else
			params.addBodyParameter(key, "");
	}
	
	public void addBodyParameter(String key,Object value) {
		if(params == null){
			params = new RequestParams();
		}
		if(value != null)
			params.addBodyParameter(key, value.toString());
		else 
			params.addBodyParameter(key, "");
	}
	
	public void addHeader(String key, Object value,String charset) {
		if(params == null){
			params = new RequestParams(charset);
		}
		// Like the query methods, a null header value is passed through as null, not as an empty
		// string.
		if(value != null)
			params.addHeader(key, value.toString());
		else
			params.addHeader(key, null);
	}
	
	public void addHeader(String key, Object value) {
		if(params == null){
			params = new RequestParams();
		}
		if(value != null)
			params.addHeader(key, value.toString());
		else 
			params.addHeader(key, null);
	}
	
	
}
