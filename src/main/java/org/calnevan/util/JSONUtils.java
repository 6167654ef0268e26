/*
 * Converts objects to json-lib JSON and builds a JsonConfig in which each of three date types has
 * its own formatter.
 */
package org.calnevan.util;

import java.sql.Timestamp;
import java.util.Collection;
import java.util.Date;

import net.sf.json.JSON;
import net.sf.json.JSONArray;
import net.sf.json.JSONObject;
import net.sf.json.JsonConfig;

/**
 * JSON转换工具类
 */
public class JSONUtils {

	/**
	 * 数组和集合转JSONArray，其余转JSONObject
	 */
	public static JSON toJSON(Object obj, JsonConfig jsonConfig) {
		// null goes to the object branch together with every non-array, non-collection value.
		if (obj != null && (obj.getClass().isArray() || obj instanceof Collection)) {
			return JSONArray.fromObject(obj, jsonConfig);
		}
		return JSONObject.fromObject(obj, jsonConfig);
	}

	/**
	 * 日期、SQL日期和时间戳按各自格式输出的JSON配置
	 */
	public static JsonConfig dateJsonConfig() {
		JsonConfig jsonConfig = new JsonConfig();
		// Each class gets its own processor, so java.sql.Date prints date only and Timestamp
		// prints date and time.
		jsonConfig.registerJsonValueProcessor(Date.class, new DateJsonValueProcessor());
		jsonConfig.registerJsonValueProcessor(java.sql.Date.class, new SQLDateJsonValueProcessor());
		jsonConfig.registerJsonValueProcessor(Timestamp.class, new TimestampJsonValueProcessor());
		return jsonConfig;
	}
}
