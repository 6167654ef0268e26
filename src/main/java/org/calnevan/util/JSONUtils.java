package org.calnevan.util;

import java.util.Collection;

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
		if (obj != null && (obj.getClass().isArray() || obj instanceof Collection)) {
			return JSONArray.fromObject(obj, jsonConfig);
		}
		return JSONObject.fromObject(obj, jsonConfig);
	}
}
