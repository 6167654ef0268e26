/*
 * Fixes the date and time pattern for Timestamp values.
 */
package org.calnevan.util;

/**
 * JSON输出时把java.sql.Timestamp格式化为yyyy-MM-dd HH:mm:ss
 */
public class TimestampJsonValueProcessor extends DateJsonValueProcessor {

	public TimestampJsonValueProcessor() {
		super("yyyy-MM-dd HH:mm:ss");
	}
}
