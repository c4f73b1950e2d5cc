/* 替身(stand-in):xUtils 2 的请求方法。 */
package com.lidroid.xutils.http.client;

public class HttpRequest {
	public enum HttpMethod {
		/**
		 * Only GET and POST exist here; the xUtils enum also has PUT, DELETE and others.
		 */
		GET, POST
	}
}
