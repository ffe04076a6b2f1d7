/* Stand-in for the Dorado 5 runtime (not served by any registry): the context of the running thread. */
package com.bstek.dorado.common;

public class DoradoContext {
	private static final ThreadLocal current = new ThreadLocal();

	public static DoradoContext getContext() {
		return (DoradoContext) current.get();
	}

	public static void setContext(DoradoContext context) {
		if (context == null) {
			current.remove();
		} else {
			current.set(context);
		}
	}
}
