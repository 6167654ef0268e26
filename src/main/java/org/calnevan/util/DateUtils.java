/*
 * Parses a date string by trying a fixed list of patterns in turn, strictly, and returns the first
 * that consumes the whole text.
 */
package org.calnevan.util;

import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 日期工具类
 */
public class DateUtils {

	private static final String[] PATTERNS = new String[] { "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd" };

	/**
	 * 按常用格式自动把字符串转为日期，支持-和/分隔
	 */
	public static Date StringAutoCast(String value) throws ParseException {
		// Slashes become dashes; null becomes "" and so ends in ParseException.
		String text = value == null ? "" : value.trim().replace('/', '-');
		for (String pattern : PATTERNS) {
			SimpleDateFormat sdf = new SimpleDateFormat(pattern);
			sdf.setLenient(false);
			ParsePosition pos = new ParsePosition(0);
			Date date = sdf.parse(text, pos);
			// Requiring the whole text blocks partial matches: date and minutes without seconds
			// fail the first pattern and match the second.
			if (date != null && pos.getIndex() == text.length()) {
				return date;
			}
		}
		throw new ParseException("无法识别的日期：" + value, 0);
	}
}
