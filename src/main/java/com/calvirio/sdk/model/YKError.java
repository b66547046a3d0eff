/*
 * Carries an error report as four strings (error, code, exception, request), each left as the
 * empty string when a shorter constructor is used.
 */
package com.calvirio.sdk.model;

public class YKError {
	private String error = "";
	private String code = "";
	private String exception = "";
	/**
	 * Has no getter or setter; only the four-argument constructor sets it, and only toString reads
	 * it.
	 */
	private String request = "";

	public YKError(String error) {
		this.error = error;
	}

	public YKError(String error, String code, String exception) {
		this.error = error;
		this.code = code;
		this.exception = exception;
	}

	public YKError(String error, String code, String exception, String request) {
		this.error = error;
		this.code = code;
		this.exception = exception;
		this.request = request;
	}

	public String getCode() {
		return code;
	}

	public String getError() {
		return error;
	}

	public String getException() {
		return exception;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public void setError(String error) {
		this.error = error;
	}

	public void setException(String exception) {
		this.exception = exception;
	}

	/**
	 * With only error "x" set, this gives YKError{error='x', code='', exception='', request=''}.
	 */
	@Override
	public String toString() {
		return "YKError{" +
				"error='" + error + '\'' +
				", code='" + code + '\'' +
				", exception='" + exception + '\'' +
				", request='" + request + '\'' +
				'}';
	}
}
