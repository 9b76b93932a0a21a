// Stand-in for xUtils 2 RequestParams: query string, form body and header parameters of a request.
package com.lidroid.xutils.http;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import java.util.ArrayList;
import java.util.List;

public class RequestParams {

	private final String charset;
	private List<NameValuePair> queryStringParams;
	private List<NameValuePair> bodyParams;
	private List<NameValuePair> headers;

	public RequestParams() {
		this("UTF-8");
	}

	public RequestParams(String charset) {
		this.charset = charset != null ? charset : "UTF-8";
	}

	public String getCharset() {
		return charset;
	}

	public void addQueryStringParameter(String name, String value) {
		if (queryStringParams == null) {
			queryStringParams = new ArrayList<NameValuePair>();
		}
		queryStringParams.add(new BasicNameValuePair(name, value));
	}

	/**
	 * Only string values are taken, whereas xUtils also accepts File and stream body parameters
	 * and then sends the body as multipart.
	 */
	public void addBodyParameter(String name, String value) {
		if (bodyParams == null) {
			bodyParams = new ArrayList<NameValuePair>();
		}
		bodyParams.add(new BasicNameValuePair(name, value));
	}

	public void addHeader(String name, String value) {
		if (headers == null) {
			headers = new ArrayList<NameValuePair>();
		}
		headers.add(new BasicNameValuePair(name, value));
	}

	/** null when none was added. */
	public List<NameValuePair> getQueryStringParams() {
		return queryStringParams;
	}

	/** null when none was added. */
	public List<NameValuePair> getBodyParams() {
		return bodyParams;
	}

	/** null when none was added. */
	public List<NameValuePair> getHeaders() {
		return headers;
	}
}
