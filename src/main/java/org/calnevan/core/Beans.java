/*
 * Holds three static string-keyed maps that are shared across the package and subclasses; none of
 * them is filled here.
 */
package org.calnevan.core;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class Beans {

	protected static Map<String, Class<?>> controllers=new  HashMap<String, Class<?>>();
	/**
	 * Two-level lookup, where the outer key selects an inner map from name to Method.
	 */
	protected static Map<String, Map<String,Method>> actions=new  HashMap<String, Map<String,Method>>();
	protected static Map<String, Class<?>> rests=new  HashMap<String, Class<?>>();
}
