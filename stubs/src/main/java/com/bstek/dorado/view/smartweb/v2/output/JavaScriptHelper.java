/* Stand-in for the Dorado 5 runtime: script text that sets properties of the client object __t. */
package com.bstek.dorado.view.smartweb.v2.output;

import com.bstek.dorado.view.ViewModel;

import java.lang.reflect.Method;

public class JavaScriptHelper {

	/** __t.<property> = the client dataset named by the control's property */
	public static String scirptSetDataset(ViewModel viewModel, Object control, String property)
			throws Exception {
		Object id = getProperty(control, property);
		String value = id == null || viewModel.getDataset(id.toString()) == null ? "null"
				: "__getDataset(" + quote(id.toString()) + ")";
		return "__t." + property + "=" + value + ";\n";
	}

	/** __t.<property> = the control's property value */
	public static String scirptSetProperty(Object control, String property) throws Exception {
		Object value = getProperty(control, property);
		String text = value == null ? "null" : (value instanceof Boolean || value instanceof Number)
				? value.toString() : quote(value.toString());
		return "__t." + property + "=" + text + ";\n";
	}

	private static Object getProperty(Object bean, String property) throws Exception {
		String suffix = Character.toUpperCase(property.charAt(0)) + property.substring(1);
		Method getter;
		try {
			getter = bean.getClass().getMethod("get" + suffix, new Class[0]);
		} catch (NoSuchMethodException e) {
			getter = bean.getClass().getMethod("is" + suffix, new Class[0]);
		}
		return getter.invoke(bean, new Object[0]);
	}

	/** a JavaScript string literal, safe inside a script element */
	public static String quote(String s) {
		if (s == null) {
			return "null";
		}
		StringBuffer sb = new StringBuffer("\"");
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c == '"' || c == '\\' || c == '<' || c == '>' || c == '&' || c < 0x20
					|| c == '\u2028' || c == '\u2029') {
				String hex = Integer.toHexString(c);
				sb.append("\\u").append("0000".substring(hex.length())).append(hex);
			} else {
				sb.append(c);
			}
		}
		return sb.append('"').toString();
	}
}
