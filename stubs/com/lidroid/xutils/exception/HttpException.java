/* 替身(stand-in):xUtils 2 的HTTP异常(xUtils不在任何仓库中)。 */
package com.lidroid.xutils.exception;

public class HttpException extends Exception {
	private static final long serialVersionUID = 1L;

	/**
	 * Only a cause is kept; the xUtils exception also carries an exception code.
	 */
	public HttpException(Throwable cause) {
		super(cause);
	}
}
