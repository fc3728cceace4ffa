/*
 * Plain holder for one outgoing call: a scheme code, GET or POST, the URL, form parameters as
 * RequestParams, whether the reply is JSON or text, and the class to map the reply into.
 */
package com.belriza.kpn.http;

import com.loopj.android.http.RequestParams;

public class HttpRequest {

	public static final int HTTP = 0;
	public static final int HTTPS = 1;

	public static final int GET = 0;
	public static final int POST = 1;

	public static final int JSON = 0;
	public static final int TEXT = 1;

	public int protocol;
	public RequestParams requestParams;
	public int requestMethod;
	public String requestUrl;
	public int responseType;
	public Class<?> responseClass;

	/**
	 * Assigns each argument as given, with no range or null checks on the int codes.
	 */
	public HttpRequest(int protocol, int requestMethod, String requestUrl, RequestParams requestParams, int responseType, Class<?> responseClass) {
		super();
		this.protocol = protocol;
		this.requestParams = requestParams;
		this.requestMethod = requestMethod;
		this.requestUrl = requestUrl;
		this.responseType = responseType;
		this.responseClass = responseClass;
	}

}
