/*
 * String helpers: empty checks with defaults, wrapping names in delimiters, converting request
 * strings to typed values, and an MD5 hex digest. StringCast picks the conversion by exact target
 * type and hands the date types to DateUtils.StringAutoCast. An unsupported type or bad text ends
 * in an exception.
 */
package org.calnevan.util;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.sql.Timestamp;
import java.text.ParseException;
import java.util.Arrays;
import java.util.Date;

/**
 * 字符串工具类
 */
public class StringUtils {

	/**
	 * 值为null或空串时返回默认值
	 */
	public static String emptyConvert(String value, String dflt) {
		// Whitespace-only text is not empty and is returned as is.
		return isEmpty(value) ? dflt : value;
	}

	/**
	 * 数组转字符串，用于日志
	 */
	public static String arryToString(Object[] array) {
		return Arrays.toString(array);
	}

	/**
	 * 用wrap的首尾元素包裹名称，如["[","]"]、["`"]、[""]
	 */
	public static String warp(String name, String[] wrap) {
		if (wrap == null || wrap.length == 0) {
			return name;
		}
		// A one-element array uses the same mark on both sides: ["`"] gives `name`.
		return wrap[0] + name + wrap[wrap.length - 1];
	}

	/**
	 * 把请求中的字符串转换为指定类型
	 */
	public static Object StringCast(String value, Class<?> type) throws ParseException {
		// Object targets get the raw string, not a guessed type.
		if (type == String.class || type == Object.class) {
			return value;
		}
		if (type == int.class || type == Integer.class) {
			// Numbers are trimmed first; a null value throws NullPointerException and bad text
			// NumberFormatException.
			return Integer.valueOf(value.trim());
		}
		if (type == long.class || type == Long.class) {
			return Long.valueOf(value.trim());
		}
		if (type == short.class || type == Short.class) {
			return Short.valueOf(value.trim());
		}
		if (type == byte.class || type == Byte.class) {
			return Byte.valueOf(value.trim());
		}
		if (type == float.class || type == Float.class) {
			return Float.valueOf(value.trim());
		}
		if (type == double.class || type == Double.class) {
			return Double.valueOf(value.trim());
		}
		if (type == boolean.class || type == Boolean.class) {
			// Anything other than "true", in any letter case, becomes false.
			return Boolean.valueOf(value.trim());
		}
		if (type == char.class || type == Character.class) {
			// Not trimmed, so " a" has length 2 and is rejected.
			if (value.length() != 1) {
				throw new IllegalArgumentException("不是单个字符：" + value);
			}
			return value.charAt(0);
		}
		if (type == BigDecimal.class) {
			return new BigDecimal(value.trim());
		}
		if (type == Date.class) {
			return DateUtils.StringAutoCast(value);
		}
		if (type == java.sql.Date.class) {
			// Both SQL types reuse the parsed Date's milliseconds.
			return new java.sql.Date(DateUtils.StringAutoCast(value).getTime());
		}
		if (type == Timestamp.class) {
			return new Timestamp(DateUtils.StringAutoCast(value).getTime());
		}
		throw new IllegalArgumentException("不支持的转换类型：" + type.getName());
	}

	public static boolean isEmpty(String value) {
		return value == null || value.length() == 0;
	}

	public static boolean isNotEmpty(String value) {
		return !isEmpty(value);
	}

	/**
	 * 字符串UTF-8字节的MD5，32位小写十六进制
	 */
	public static String toMd5(String value) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(value.getBytes(StandardCharsets.UTF_8));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// "%02x" keeps leading zeros, so the result is always 32 characters.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			// MD5 is required on every Java platform, so this is not expected to happen.
			throw new IllegalStateException(e);
		}
	}
}
