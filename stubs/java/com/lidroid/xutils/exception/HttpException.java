/* Stand-in for the xUtils library (not served by any registry): the error handed to RequestCallBack.onFailure. */
package com.lidroid.xutils.exception;

public class HttpException extends Exception {

	/**
	 * Only a message and cause are kept; xUtils's HttpException also carries the HTTP status as
	 * getExceptionCode(), which here appears only inside the message text.
	 */
	public HttpException(String message, Throwable cause) {
		super(message, cause);
	}
}
