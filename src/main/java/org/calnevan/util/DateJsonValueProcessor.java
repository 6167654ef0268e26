/*
 * Formats Date values as text when json-lib serialises objects or arrays, with a pattern chosen
 * through the constructor; any other value is passed through unchanged.
 */
package org.calnevan.util;

import java.text.SimpleDateFormat;
import java.util.Date;

import net.sf.json.JsonConfig;
import net.sf.json.processors.JsonValueProcessor;

/**
 * JSON输出时把日期格式化为yyyy-MM-dd HH:mm:ss
 */
public class DateJsonValueProcessor implements JsonValueProcessor {

	private final String format;

	public DateJsonValueProcessor() {
		this("yyyy-MM-dd HH:mm:ss");
	}

	/**
	 * Lets subclasses pick their own pattern.
	 */
	protected DateJsonValueProcessor(String format) {
		this.format = format;
	}

	public Object processArrayValue(Object value, JsonConfig jsonConfig) {
		return process(value);
	}

	public Object processObjectValue(String key, Object value, JsonConfig jsonConfig) {
		return process(value);
	}

	private Object process(Object value) {
		if (value instanceof Date) {
			// A new formatter on each call because SimpleDateFormat is not thread-safe.
			return new SimpleDateFormat(format).format((Date) value);
		}
		return value;
	}
}
