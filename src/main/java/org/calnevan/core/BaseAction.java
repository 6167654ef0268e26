/*
 * Holds the servlet objects of one request and builds a reply map for it. init stores the context,
 * request and response, and through setRequest also captures the request's parameter map, then
 * opens the session. Each pushState overload writes some of the keys "state", "code", "info" and
 * "data" into one shared map and returns that same map. Nothing here clears that map, so keys from
 * an earlier call stay unless a later call overwrites them. dispose drops only the request and
 * response, and getUser looks up the user from the current request.
 */
package org.calnevan.core;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.servlet.ServletContext;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.calnevan.security.shiro.ShiroUser;

public class BaseAction {
	// 基础对象变量，用于跟踪各在传输对象。
	protected ServletContext servletContext;
	// servletRequest
	protected ServletRequest servletRequest;
	// servletResponse
	protected ServletResponse servletResponse;
	// 请求对象
	protected HttpServletRequest request;
	// Session对象
	protected HttpSession session;
	// 应答对象
	protected HttpServletResponse response;
	// 客户端请求参数。
	protected Map<?, ?> parameterMap;
	// 要返回的信息状态类
	protected Map<String, Object> state = new HashMap<String, Object>();

	/**
	 * The casts throw ClassCastException if the objects are not HTTP ones. setRequest must run
	 * before the session line, because the session is read from this.request. The no-argument
	 * getSession creates a session if none exists yet.
	 */
	public void init(ServletContext servletContext, ServletRequest servletRequest, ServletResponse servletResponse) {
		this.servletRequest = servletRequest;
		this.servletResponse = servletResponse;
		this.servletContext = servletContext;
		this.setRequest((HttpServletRequest) servletRequest);
		this.setResponse((HttpServletResponse) servletResponse);
		this.session = this.request.getSession();
	}

	/**
	 * @return the request
	 */
	public HttpServletRequest getRequest() {
		return request;
	}

	/**
	 * @param request
	 *            the request to set
	 */
	public void setRequest(HttpServletRequest request) {
		this.request = request;
		// Each new request replaces the parameter map, so getParameterSimpleMap always reflects
		// the request set most recently. A null request fails here with a NullPointerException.
		setParameterMap(request.getParameterMap());
	}

	/**
	 * @return the response
	 */
	public HttpServletResponse getResponse() {
		return response;
	}

	/**
	 * @param response
	 *            the response to set
	 */
	public void setResponse(HttpServletResponse response) {
		this.response = response;
	}

	/**
	 * @return the parameterMap
	 */
	public Map<?, ?> getParameterMap() {
		return parameterMap;
	}

	/**
	 * Prints request parameters, request attributes, session attributes and context init
	 * parameters to standard output. init must have run first, since session and servletContext
	 * are dereferenced without null checks. Only the first value of a multi-valued parameter is
	 * printed.
	 */
	public void outPageDatas() {
		System.out.println("-------------------request Parameter---------------------");
		Enumeration<String> rpns = this.request.getParameterNames();
		while (rpns.hasMoreElements()) {
			String name = rpns.nextElement();
			String value = this.request.getParameter(name);
			System.out.println(name + ":" + value);
		}
		System.out.println("-------------------request Attribute---------------------");
		Enumeration<String> rans = this.request.getAttributeNames();
		while (rans.hasMoreElements()) {
			String name = rans.nextElement();
			Object value = this.request.getAttribute(name);
			System.out.println(name + ":" + value);
		}
		System.out.println("-------------------session-----------------------");
		Enumeration<String> sns = this.session.getAttributeNames();
		while (sns.hasMoreElements()) {
			String name = sns.nextElement();
			Object value = this.session.getAttribute(name);
			System.out.println(name + ":" + value);
		}
		System.out.println("-------------------servletContext InitParameter-----------------------");
		Enumeration<String> scipns = this.servletContext.getInitParameterNames();
		while (scipns.hasMoreElements()) {
			String name = scipns.nextElement();
			String value = this.servletContext.getInitParameter(name);
			System.out.println(name + ":" + value);
		}

	}

	/**
	 * @return the parameter map with single values unwrapped
	 */
	public Map<?, ?> getParameterSimpleMap() {
		// Needs a non-null parameterMap, normally set through setRequest. Keys are turned into
		// strings with String.valueOf.
		Iterator<?> kit = parameterMap.keySet().iterator();
		Map<String, Object> param = new HashMap<String, Object>();
		while (kit.hasNext()) {
			String key = String.valueOf(kit.next());
			String[] v = null;

			try {
				// A value that is not a String[] throws ClassCastException here, and that key is
				// left out of the result.
				v = (String[]) parameterMap.get(key);
			} catch (Exception e) {
				// 不做处理
				continue;
			}
			// Unwraps only single-element arrays. For example {a:["1"], b:["1","2"]} becomes
			// {a:"1", b:["1","2"]}. Null values and empty arrays are stored as they are.
			if (v != null && v.length == 1) {
				param.put(key, v[0]);
			} else
				param.put(key, v);

		}

		return param;
	}

	/**
	 * @param parameterMap
	 *            the parameterMap to set
	 */
	public void setParameterMap(Map<?, ?> parameterMap) {
		this.parameterMap = parameterMap;
	}

	/**
	 * Only request and response are nulled. The session, context, raw servlet objects,
	 * parameterMap and state map keep their references.
	 */
	public void dispose() {
		this.request = null;
		this.response = null;
	}

	/**
	 * Returns the shared map itself, not a copy. An earlier "info" or "data" entry survives this
	 * call.
	 */
	public Map<String, Object> pushState(String state, int code) {
		this.state.put("state", state);
		this.state.put("code", code);
		return this.state;
	}

	public Map<String, Object> pushState(String state, int code, Object data) {
		this.state.put("state", state);
		this.state.put("code", code);
		this.state.put("data", data);
		return this.state;
	}

	public Map<String, Object> pushState(String info, String state, int code) {
		this.state.put("state", state);
		this.state.put("info", info);
		this.state.put("code", code);
		return this.state;
	}

	public Map<String, Object> pushState(String info, String state, int code, Object data) {
		this.state.put("state", state);
		this.state.put("info", info);
		this.state.put("code", code);
		this.state.put("data", data);
		return this.state;
	}

	/**
	 * The key "state" gets the constant's name and the key "code" gets its value field.
	 */
	public Map<String, Object> pushState(State state) {
		this.state.put("state", state.name());
		this.state.put("code", state.value);
		return this.state;
	}

	public Map<String, Object> pushState(State state, Object data) {
		this.state.put("state", state.name());
		this.state.put("code", state.value);
		// A String payload is stored under both "info" and "data". Any other payload goes only
		// under "data", and an older "info" entry stays.
		if (data instanceof String) {
			this.state.put("info", data);
		}
		this.state.put("data", data);
		return this.state;
	}

	public Map<String, Object> pushState(String info, State state) {
		this.state.put("state", state.name());
		this.state.put("info", info);
		this.state.put("code", state.value);
		return this.state;
	}

	public Map<String, Object> pushState(String info, State state, Object data) {
		this.state.put("state", state.name());
		this.state.put("info", info);
		this.state.put("code", state.value);
		this.state.put("data", data);
		return this.state;
	}

	/**
	 * @return the session
	 */
	public HttpSession getSession() {
		return session;
	}

	/**
	 * @param session
	 *            the session to set
	 */
	public void setSession(HttpSession session) {
		this.session = session;
	}

	/**
	 * @return the servletRequest
	 */
	public ServletRequest getServletRequest() {
		return servletRequest;
	}

	/**
	 * @param servletRequest
	 *            the servletRequest to set
	 */
	public void setServletRequest(ServletRequest servletRequest) {
		this.servletRequest = servletRequest;
	}

	/**
	 * @return the servletResponse
	 */
	public ServletResponse getServletResponse() {
		return servletResponse;
	}

	/**
	 * @param servletResponse
	 *            the servletResponse to set
	 */
	public void setServletResponse(ServletResponse servletResponse) {
		this.servletResponse = servletResponse;
	}

	/**
	 * @return the servletContext
	 */
	public ServletContext getServletContext() {
		return servletContext;
	}

	/**
	 * @param servletContext
	 *            the servletContext to set
	 */
	public void setServletContext(ServletContext servletContext) {
		this.servletContext = servletContext;
	}

	/**
	 * Passes the current request to SctionUtils.getShiroUser, so it depends on the request that
	 * was set and returns whatever that helper resolves.
	 */
	public ShiroUser getUser() {
		return SctionUtils.getShiroUser(request);
	}
}
