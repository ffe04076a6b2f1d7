/* Stand-in for the Dorado 5 runtime: where an action forwards to; null means the action wrote the answer. */
package com.bstek.dorado.action.mapping;

public class ActionForward {
	private final String path;

	public ActionForward(String path) {
		this.path = path;
	}

	public String getPath() {
		return path;
	}
}
