/*
 * Configures SecurityUrlFilter with two patterns through init parameters. A request parameter
 * matching a pattern forwards to an error page; a clean request reaches the chain unchanged.
 * Pattern 0 has its own error page and catches <SCRIPT> in upper case. Pattern 1 has no error
 * page, so it falls back to /error.jsp, and its mode 0 makes matching case sensitive.
 */
package org.calnevan.security.filter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Before;
import org.junit.Test;
import org.springframework.mock.web.MockFilterChain;
import org.springframework.mock.web.MockFilterConfig;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;

public class SecurityUrlFilterTest {

	private SecurityUrlFilter filter;

	@Before
	public void setUp() throws Exception {
		// The pattern list is static and survives between tests, so it is cleared before init adds
		// the patterns again.
		SecurityUrlFilter.getRegexList().clear();
		MockFilterConfig config = new MockFilterConfig();
		// regexSize gives how many numbered entries (regex0, regex1) are read.
		config.addInitParameter("regexSize", "2");
		config.addInitParameter("regex0", "<script");
		config.addInitParameter("errorPage0", "/attack.jsp");
		config.addInitParameter("regex1", "DROP TABLE");
		config.addInitParameter("mode1", "0");
		filter = new SecurityUrlFilter();
		filter.init(config);
	}

	private MockHttpServletResponse run(String name, String value, MockFilterChain chain) throws Exception {
		// 部署在/app下：转发地址相对于应用
		MockHttpServletRequest request = new MockHttpServletRequest("GET", "/app/a/B!c.do");
		request.setContextPath("/app");
		request.addParameter(name, value);
		MockHttpServletResponse response = new MockHttpServletResponse();
		filter.doFilter(request, response, chain);
		return response;
	}

	@Test
	public void attackGoesToErrorPageAndCleanRequestPasses() throws Exception {
		MockFilterChain chain = new MockFilterChain();
		// A null chain request means the chain was never invoked.
		assertEquals("/attack.jsp", run("q", "<SCRIPT>alert(1)", chain).getForwardedUrl());
		assertNull(chain.getRequest());

		chain = new MockFilterChain();
		assertNull(run("q", "hello", chain).getForwardedUrl());
		// The request passed on still carries the original parameter value.
		assertEquals("hello", chain.getRequest().getParameter("q"));
	}

	@Test
	public void modeZeroIsCaseSensitive() throws Exception {
		assertEquals("/error.jsp", run("q", "1;DROP TABLE x", new MockFilterChain()).getForwardedUrl());
		MockFilterChain chain = new MockFilterChain();
		// Lower-case text does not match the case-sensitive pattern, so the request goes through.
		assertNull(run("q", "1;drop table x", chain).getForwardedUrl());
		assertEquals("1;drop table x", chain.getRequest().getParameter("q"));
	}
}
