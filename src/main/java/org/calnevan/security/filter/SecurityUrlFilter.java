/*
 * Blocks requests whose URI plus rebuilt query string matches any configured regular expression,
 * forwarding them to an error page instead of passing them down the chain. Patterns are kept as
 * FilterBean entries in one static list shared by all instances. Init appends the ones configured
 * as regex0 to regexN, and the static add and remove methods change the list at run time. The
 * copy-on-write list lets doFilter iterate over it while entries are added or removed.
 */
package org.calnevan.security.filter;

import java.io.IOException;
import java.util.Enumeration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;

/**
 * 过滤特定的攻击请求
 */
public class SecurityUrlFilter implements Filter {
	private static final Logger logger = Logger.getLogger(SecurityUrlFilter.class);
	static final long serialVersionUID = 1L;
	public ServletContext servletContext;
	protected FilterConfig filterConfig;
	protected String errorPage = "/error.jsp";
	/**
	 * Highest index read by init, inclusive: the default of 5 reads regex0 through regex5.
	 */
	protected int regexSize = 5;
	protected int mode = Pattern.CASE_INSENSITIVE;

	protected static List<FilterBean> regexList = new CopyOnWriteArrayList<FilterBean>();

	public SecurityUrlFilter() {
		servletContext = null;
		filterConfig = null;
	}

	/**
	 * 动态添加匹配项
	 * 
	 * @param regex
	 */
	public static void add(FilterBean regex) {
		regexList.add(regex);
	}

	/**
	 * 动态移出匹配项
	 * 
	 * @param regex
	 */
	public static void remove(FilterBean regex) {
		// Matches on the pattern string alone, ignoring error page and mode, and removes only the
		// first entry found.
		for (FilterBean fb : regexList) {
			if (fb.getRegex().equals(regex.getRegex())) {
				regexList.remove(fb);
				break;
			}
		}
	}

	/**
	 * 获取当前的正则集合
	 * 
	 * @return
	 */
	public static List<FilterBean> getRegexList() {
		return regexList;
	}

	/**
	 * 初始化 regexSize 获取xml中设置的参数
	 */
	@Override
	public void init(FilterConfig filterConfig) throws ServletException {
		this.filterConfig = filterConfig;
		this.servletContext = filterConfig.getServletContext();
		try {
			// A missing or non-numeric regexSize is logged, and the current value is kept.
			this.regexSize = Integer.parseInt(filterConfig.getInitParameter("regexSize"));
		} catch (Exception e) {
			logger.error("regexSize的值必须为整数");
		}
		for (int i = 0; i <= this.regexSize; i++) {
			String regex = filterConfig.getInitParameter("regex" + i);
			if (regex == null || regex.equals("")) {
				continue;
			}
			if (regex != null && !regex.equals("")) {
				String modestr = filterConfig.getInitParameter("mode" + i);
				// Flags default to case-insensitive. A modeN parameter gives the numeric flag
				// value; one that fails to parse is logged and the default is kept.
				int regexMode = Pattern.CASE_INSENSITIVE;
				if (modestr != null && !modestr.equals("")) {
					try {
						regexMode = Integer.parseInt(modestr);
					} catch (Exception e) {
						logger.error("mode[x]的值必须为整数");
					}
				}
				FilterBean filterBean = new FilterBean(regex, filterConfig.getInitParameter("errorPage" + i), regexMode);
				regexList.add(filterBean);
			}
		}
	}

	@Override
	public void doFilter(ServletRequest servletRequest, ServletResponse servletResponse, FilterChain chain) throws IOException, ServletException {
		HttpServletRequest request = (HttpServletRequest) servletRequest;
		HttpServletResponse response = (HttpServletResponse) servletResponse;
		String uri = request.getRequestURI();
		Enumeration<String> names = request.getParameterNames();
		// Each name=value pair is appended with a trailing ampersand, and the substring below
		// drops the last character. So /a with p=1 becomes /a?p=1, and a request without
		// parameters loses the bare question mark and stays /a.
		uri += "?";
		while (names.hasMoreElements()) {
			String name = names.nextElement();
			String values[] = request.getParameterValues(name);
			if (values == null || values.length <= 0) {
				continue;
			}
			for (int i = 0; i < values.length; i++) {
				String value = values[i];
				uri += name + "=" + value + "&";
			}
		}
		uri = uri.substring(0, uri.length() - 1);
		for (FilterBean regex : regexList) {
			Pattern pattern = null;
			// Patterns are compiled on every request; a mode of -1 compiles with no flags.
			if (regex.getMode() == -1) {
				pattern = Pattern.compile(regex.getRegex());
			} else {
				pattern = Pattern.compile(regex.getRegex(), regex.getMode());
			}
			// 安全过滤
			Matcher m = pattern.matcher(uri);
			if (m.find()) {
				// 匹配项指定了错误页面则跳转到该页面，否则跳转到默认错误页面
				String page = regex.getErrorPage();
				// A missing, blank or literal "null" page falls back to the errorPage field.
				if (page == null || page.trim().equals("") || page.equalsIgnoreCase("null")) {
					page = this.errorPage;
				}
				logger.info("请求：" + uri);
				logger.info("非法请求即将跳转到：" + page);
				// The first matching pattern decides the page, and returning here keeps the
				// request from reaching the chain.
				request.getRequestDispatcher(page).forward(request, response);
				return;
			}
		}
		chain.doFilter(request, response);
	}

	@Override
	public void destroy() {
		this.servletContext = null;
		this.filterConfig = null;
	}
}
