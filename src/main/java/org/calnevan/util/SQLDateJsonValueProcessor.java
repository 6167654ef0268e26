/*
 * Fixes the date-only pattern for java.sql.Date values.
 */
package org.calnevan.util;

/**
 * JSON输出时把java.sql.Date格式化为yyyy-MM-dd
 */
public class SQLDateJsonValueProcessor extends DateJsonValueProcessor {

	public SQLDateJsonValueProcessor() {
		super("yyyy-MM-dd");
	}
}
