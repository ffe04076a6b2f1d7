/* Stand-in for the Dorado 5 runtime: copies the attributes of a config node onto a bean. */
package com.bstek.dorado.common.config;

import com.bstek.dorado.common.DoradoContext;
import com.bstek.dorado.utils.xml.XmlNode;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class XmlConfigUtils {
	/**
	 * Each attribute not named in ignored (a comma separated list) goes to the bean's setter of the
	 * same name, converted to the setter's type. Attributes with no setter are skipped.
	 */
	public static void loadAttributies(XmlNode node, Object bean, DoradoContext context,
			String ignored) throws Exception {
		List skip = Arrays.asList((ignored == null ? "" : ignored).split(","));
		Map attributes = node.getAttributes();
		for (Iterator it = attributes.keySet().iterator(); it.hasNext();) {
			String name = (String) it.next();
			if (!skip.contains(name)) {
				setProperty(bean, name, (String) attributes.get(name));
			}
		}
	}

	private static void setProperty(Object bean, String name, String text) throws Exception {
		String setter = "set" + Character.toUpperCase(name.charAt(0)) + name.substring(1);
		Method[] methods = bean.getClass().getMethods();
		Exception failure = null;
		for (int i = 0; i < methods.length; i++) {
			Method m = methods[i];
			if (m.getName().equals(setter) && m.getParameterTypes().length == 1) {
				try {
					m.invoke(bean, new Object[] { convert(text, m.getParameterTypes()[0]) });
					return;
				} catch (NumberFormatException e) {
					// an overload of another type may take it
					failure = e;
				}
			}
		}
		if (failure != null) {
			throw failure;
		}
	}

	private static Object convert(String text, Class type) {
		if (type == String.class || type == Object.class) {
			return text;
		} else if (type == boolean.class || type == Boolean.class) {
			return Boolean.valueOf(text.trim());
		} else if (type == int.class || type == Integer.class) {
			return Integer.valueOf(text.trim());
		} else if (type == long.class || type == Long.class) {
			return Long.valueOf(text.trim());
		} else if (type == float.class || type == Float.class) {
			return Float.valueOf(text.trim());
		} else if (type == double.class || type == Double.class) {
			return Double.valueOf(text.trim());
		}
		throw new NumberFormatException("Can not convert \"" + text + "\" to " + type.getName());
	}
}
