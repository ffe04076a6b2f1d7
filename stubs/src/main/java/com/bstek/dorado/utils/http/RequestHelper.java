/* Stand-in for the Dorado 5 runtime: reads request parameters. */
package com.bstek.dorado.utils.http;

import javax.servlet.http.HttpServletRequest;

public class RequestHelper {
	private final HttpServletRequest request;

	public RequestHelper(HttpServletRequest request) {
		this.request = request;
	}

	public String getParameter(String name) {
		return request.getParameter(name);
	}
}
