/*
 * Reflection helpers for injecting and reading fields, deciding whether a type is a plain value
 * type, and turning a bean into a map of its readable properties. Failed reads and writes are
 * logged rather than thrown, so callers get null or an unchanged target.
 */
package org.calnevan.util;

import java.beans.BeanInfo;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * 反射工具类
 */
public class ClassUtils {

	private static final Logger logger = Logger.getLogger(ClassUtils.class);

	/**
	 * 类及其所有父类声明的字段
	 */
	public static Field[] allFields(Class<?> clazz) {
		List<Field> fields = new ArrayList<Field>();
		// Walks up the superclass chain, subclass fields first, stopping before Object; interface
		// constants are not included and a null class gives an empty array.
		for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
			fields.addAll(Arrays.asList(c.getDeclaredFields()));
		}
		return fields.toArray(new Field[fields.size()]);
	}

	/**
	 * 给对象的字段注入值
	 */
	public static void invokeInjection(Field field, Object target, Object value) {
		try {
			// Needed for private fields; otherwise set throws IllegalAccessException.
			field.setAccessible(true);
			// A value of the wrong type throws IllegalArgumentException, which is not caught here.
			field.set(target, value);
		} catch (IllegalAccessException e) {
			logger.error("字段注入失败：" + field.getName(), e);
		}
	}

	/**
	 * 读取对象字段的值
	 */
	public static Object invokeGet(Field field, Object target) {
		try {
			field.setAccessible(true);
			return field.get(target);
		} catch (IllegalAccessException e) {
			logger.error("字段读取失败：" + field.getName(), e);
			// On failure null is returned, which callers cannot tell apart from a field that holds
			// null.
			return null;
		}
	}

	/**
	 * 是否基础数据类型：基本类型及其包装类、字符串、日期、数字(含BigDecimal)和数组
	 */
	public static boolean isBaseDataType(Class<?> clazz) {
		// Any Number subclass, such as BigDecimal, and any Date subclass, such as
		// java.sql.Timestamp, counts, as do all arrays.
		return clazz.isPrimitive() || clazz.isArray() || clazz == String.class || Number.class.isAssignableFrom(clazz)
				|| clazz == Boolean.class || clazz == Character.class || Date.class.isAssignableFrom(clazz);
	}

	/**
	 * Bean的可读属性转为Map
	 */
	public static Map<String, Object> toMap(Object bean) {
		Map<String, Object> map = new HashMap<String, Object>();
		if (bean == null) {
			return map;
		}
		try {
			// Stopping at Object leaves out the getClass "class" property.
			BeanInfo info = Introspector.getBeanInfo(bean.getClass(), Object.class);
			for (PropertyDescriptor pd : info.getPropertyDescriptors()) {
				if (pd.getReadMethod() != null) {
					// An exception from a getter ends the loop; properties already added stay in
					// the map.
					map.put(pd.getName(), pd.getReadMethod().invoke(bean));
				}
			}
		} catch (Exception e) {
			logger.error("Bean转换Map失败：" + bean.getClass().getName(), e);
		}
		return map;
	}
}
