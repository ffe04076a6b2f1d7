/* Stand-in for the Dorado 5 runtime: one record of a dataset, its fields kept as text. */
package com.bstek.dorado.data;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

public class Record {
	private final Map values = new LinkedHashMap();

	public void setString(String field, String value) {
		values.put(field, value);
	}

	public String getString(String field) {
		return (String) values.get(field);
	}

	/** 0 when the field is empty */
	public int getInt(String field) {
		String s = getString(field);
		return isBlank(s) ? 0 : (int) Double.parseDouble(s.trim());
	}

	/** null when the field is empty */
	public Double getDouble(String field) {
		String s = getString(field);
		return isBlank(s) ? null : Double.valueOf(s.trim());
	}

	/** yyyy-MM-dd, optionally followed by HH:mm or HH:mm:ss; null when the field is empty */
	public Date getDate(String field) {
		String s = getString(field);
		if (isBlank(s)) {
			return null;
		}
		s = s.trim();
		String pattern = s.length() > 16 ? "yyyy-MM-dd HH:mm:ss"
				: s.length() > 10 ? "yyyy-MM-dd HH:mm" : "yyyy-MM-dd";
		try {
			return new SimpleDateFormat(pattern).parse(s);
		} catch (ParseException e) {
			throw new IllegalArgumentException("Field " + field + " holds no date: " + s);
		}
	}

	private static boolean isBlank(String s) {
		return s == null || s.trim().length() == 0;
	}
}
