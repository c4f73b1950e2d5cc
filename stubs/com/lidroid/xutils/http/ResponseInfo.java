/* 替身(stand-in):xUtils 2 的应答。 */
package com.lidroid.xutils.http;

public class ResponseInfo<T> {
	/**
	 * Only the body is kept; xUtils also gives the status code and headers.
	 */
	public final T result;

	public ResponseInfo(T result) {
		this.result = result;
	}
}
