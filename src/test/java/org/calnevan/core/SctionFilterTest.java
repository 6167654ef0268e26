/*
 * Drives SctionFilter end to end with Spring mock servlet objects. setUp initialises the static
 * BeansManager, registers EchoController and starts the filter with an authorization assertion
 * that refuses only sample:admin. Each test builds a GET request whose servlet path names
 * /namespace/Controller!action.do, passes it through doFilter, and checks the body, content type
 * or forward target. Together the tests cover parameter binding, HTML escaping, JSON with a JSONP
 * callback, Chinese text after a response reset, unknown routes and refused permissions.
 */
package org.calnevan.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.calnevan.example.DemoController;
import org.calnevan.sample.EchoController;
import org.calnevan.security.permission.PermissionAssert;
import org.junit.Before;
import org.junit.Test;
import org.springframework.mock.web.MockFilterChain;
import org.springframework.mock.web.MockFilterConfig;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;

public class SctionFilterTest {

	/** 只拒绝sample:admin权限的断言 */
	public static class RefuseAdmin implements PermissionAssert {
		public boolean isPermitted(String permission) {
			return !"sample:admin".equals(permission);
		}
	}

	private SctionFilter filter;

	@Before
	public void setUp() throws Exception {
		// BeansManager is static, so the controllers are registered again before each test;
		// DemoController is added only in the test that needs it.
		BeansManager.init();
		BeansManager.putAction(EchoController.class);
		MockFilterConfig config = new MockFilterConfig();
		// The filter reads the permission-check class name from the authzAssertClass init
		// parameter.
		config.addInitParameter("authzAssertClass", RefuseAdmin.class.getName());
		filter = new SctionFilter();
		filter.init(config);
	}

	private MockHttpServletResponse run(MockHttpServletRequest request) throws Exception {
		MockHttpServletResponse response = new MockHttpServletResponse();
		filter.doFilter(request, response, new MockFilterChain());
		return response;
	}

	private MockHttpServletRequest request(String servletPath) {
		MockHttpServletRequest request = new MockHttpServletRequest("GET", servletPath);
		// The mock constructor sets only the request URI, and routing uses the servlet path, so
		// the path is set explicitly.
		request.setServletPath(servletPath);
		return request;
	}

	@Test
	public void bindsParametersAndWritesHtml() throws Exception {
		MockHttpServletRequest request = request("/sample/Echo!echo.do");
		// count, ids and day go to EchoController's @Parameter fields. word, times and nums go to
		// its @ActionParam arguments. ids, codes and nums check binding of int, Long and Integer
		// arrays. The slash-separated day has to come out as yyyy-MM-dd.
		request.addParameter("count", "3");
		request.addParameter("ids", new String[] { "1", "2" });
		request.addParameter("day", "2024/05/06");
		request.addParameter("word", "hi");
		request.addParameter("times", "2");
		request.addParameter("codes", new String[] { "7", "8" });
		request.addParameter("nums", new String[] { "4", "5" });
		MockHttpServletResponse response = run(request);
		assertTrue(response.getContentType().startsWith("text/html"));
		assertEquals("hi*2 count=3 ids=[1, 2] day=2024-05-06 codes=[7, 8] nums=[4, 5]", response.getContentAsString());
	}

	@Test
	public void exampleHelloEscapesTheName() throws Exception {
		BeansManager.putAction(DemoController.class);
		MockHttpServletRequest request = request("/demo/Demo!hello.do");
		request.addParameter("name", "<b>Tom</b>");
		assertEquals("<h1>Hello, &lt;b&gt;Tom&lt;/b&gt;</h1>", run(request).getContentAsString());
	}

	@Test
	public void mapResultIsJsonWithFormattedDate() throws Exception {
		// With no !action suffix, the action is taken from the "action" request parameter.
		MockHttpServletRequest request = request("/sample/Echo.do");
		request.addParameter("action", "map");
		MockHttpServletResponse response = run(request);
		assertTrue(response.getContentType().startsWith("application/json"));
		String json = response.getContentAsString();
		assertTrue(json, json.contains("\"data\":\"2024-01-02 03:04:05\""));
		assertTrue(json, json.contains("\"state\":\"SUCCESS\""));

		// 跨域回调
		request.addParameter("callback", "cb");
		assertEquals("cb(" + json + ");", run(request).getContentAsString());
	}

	@Test
	public void jsonLibResultKeepsChineseText() throws Exception {
		// 与容器一致：reset后编码回到Servlet默认的ISO-8859-1
		MockHttpServletResponse response = new MockHttpServletResponse() {
			public void reset() {
				super.reset();
				setCharacterEncoding("ISO-8859-1");
			}
		};
		filter.doFilter(request("/sample/Echo!person.do"), response, new MockFilterChain());
		assertTrue(response.getContentType().startsWith("application/json"));
		assertEquals("{\"name\":\"张三\"}", response.getContentAsString());
	}

	@Test
	public void unknownControllerOrActionForwardsToErrorPage() throws Exception {
		// An unknown controller and an unknown action both forward to /error.jsp, with an _error_
		// attribute starting 请求错误.
		for (String path : new String[] { "/sample/Nobody!echo.do", "/sample/Echo!nothing.do" }) {
			MockHttpServletRequest request = request(path);
			MockHttpServletResponse response = run(request);
			assertEquals("/error.jsp", response.getForwardedUrl());
			assertTrue(String.valueOf(request.getAttribute("_error_")).startsWith("请求错误"));
		}
	}

	@Test
	public void refusedPermissionForwardsToAuthzErrorPage() throws Exception {
		MockHttpServletRequest request = request("/sample/Echo!secret.do");
		MockHttpServletResponse response = run(request);
		assertEquals("/authz_error.jsp", response.getForwardedUrl());
		// Nothing is written to the body; the error attribute names the missing permission.
		assertEquals("", response.getContentAsString());
		assertEquals("无权访问,此模块需要拥有【sample:admin】权限！", request.getAttribute("_error_"));
	}
}
