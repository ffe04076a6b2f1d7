/* Stand-in for the Dorado 5 runtime: the context of a thread that serves an HTTP request. */
package com.bstek.dorado.common;

import javax.servlet.http.HttpServletRequest;

public class HttpDoradoContext extends DoradoContext {
	private final HttpServletRequest request;

	public HttpDoradoContext(HttpServletRequest request) {
		this.request = request;
	}

	public HttpServletRequest getRequest() {
		return request;
	}
}
