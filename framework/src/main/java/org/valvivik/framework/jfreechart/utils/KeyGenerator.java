/*
 * Returns the text of a new java.rmi.dgc.VMID to serve as a key string.
 */
package org.valvivik.framework.jfreechart.utils;

import java.rmi.dgc.VMID;

public class KeyGenerator {
	public static String generateKey() {
		return new VMID().toString();
	}
}
