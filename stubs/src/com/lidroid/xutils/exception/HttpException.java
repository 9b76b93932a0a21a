// Stand-in for xUtils 2 HttpException: a failed request, with the HTTP status code (0 when none came back).
package com.lidroid.xutils.exception;

public class HttpException extends Exception {

	private int exceptionCode;

	public HttpException(int exceptionCode, String detailMessage) {
		super(detailMessage);
		this.exceptionCode = exceptionCode;
	}

	public HttpException(Throwable cause) {
		super(cause.getMessage(), cause);
	}

	public int getExceptionCode() {
		return exceptionCode;
	}
}
