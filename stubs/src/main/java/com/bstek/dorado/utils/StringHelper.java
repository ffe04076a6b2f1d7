/* Stand-in for the Dorado 5 runtime: string checks. */
package com.bstek.dorado.utils;

public class StringHelper {
	public static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}

	public static boolean isNotEmpty(String s) {
		return !isEmpty(s);
	}
}
