/*
 * Stand-in for the Dorado 5 runtime: the registration of controls and controllers, read from every
 * dorado-registry.properties on the class path:
 *   control.<type>=<control class>,<outputter class>
 *   controller.<name>=<controller class>
 */
package com.bstek.dorado.web;

import java.io.InputStream;
import java.net.URL;
import java.util.Enumeration;
import java.util.Properties;

public class Registry {
	private static Properties entries;

	private static synchronized Properties entries() throws Exception {
		if (entries == null) {
			Properties loaded = new Properties();
			ClassLoader loader = Thread.currentThread().getContextClassLoader();
			if (loader == null) {
				loader = Registry.class.getClassLoader();
			}
			for (Enumeration urls = loader.getResources("dorado-registry.properties"); urls
					.hasMoreElements();) {
				InputStream in = ((URL) urls.nextElement()).openStream();
				try {
					loaded.load(in);
				} finally {
					in.close();
				}
			}
			entries = loaded;
		}
		return entries;
	}

	private static String[] lookup(String key) throws Exception {
		String value = entries().getProperty(key);
		if (value == null) {
			throw new IllegalArgumentException("Nothing is registered as " + key);
		}
		return value.split("\\s*,\\s*");
	}

	private static Class load(String name) throws ClassNotFoundException {
		ClassLoader loader = Thread.currentThread().getContextClassLoader();
		return Class.forName(name.trim(), true, loader != null ? loader : Registry.class.getClassLoader());
	}

	public static Class getControlClass(String type) throws Exception {
		return load(lookup("control." + type)[0]);
	}

	public static Class getOutputterClass(String type) throws Exception {
		return load(lookup("control." + type)[1]);
	}

	/** null when no controller has that name */
	public static Class getControllerClass(String name) throws Exception {
		String value = entries().getProperty("controller." + name);
		return value == null ? null : load(value);
	}

	/** the registered type of a control's class */
	public static String getControlType(Class controlClass) throws Exception {
		for (Enumeration keys = entries().propertyNames(); keys.hasMoreElements();) {
			String key = (String) keys.nextElement();
			if (key.startsWith("control.") && lookup(key)[0].equals(controlClass.getName())) {
				return key.substring("control.".length());
			}
		}
		throw new IllegalArgumentException("No control type is registered for " + controlClass);
	}
}
