/*
 * Holds one request filter rule, fixed at construction and readable through getters: a regular
 * expression, an error page and an int mode whose meaning is left to the code that uses it.
 */
package org.calnevan.security.filter;

/**
 * 攻击请求过滤项：正则、错误页面、匹配模式
 */
public class FilterBean {

	private String regex;
	private String errorPage;
	private int mode;

	public FilterBean(String regex, String errorPage, int mode) {
		this.regex = regex;
		this.errorPage = errorPage;
		this.mode = mode;
	}

	public String getRegex() {
		return regex;
	}

	public String getErrorPage() {
		return errorPage;
	}

	public int getMode() {
		return mode;
	}
}
