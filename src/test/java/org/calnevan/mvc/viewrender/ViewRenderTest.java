/*
 * Calls each ViewRender directly with mock servlet objects and checks the response. The cases are
 * FreeMarker pages with Shiro permission tags and per-request session data, file downloads, XML
 * and Jackson JSON of a bean, and an Excel attachment. The FreeMarker test first runs
 * SctionFilter.init on a context rooted at a temp directory. Later renders pass a new
 * MockServletContext yet still find templates there, so the template location set by init outlives
 * that context.
 */
package org.calnevan.mvc.viewrender;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.Writer;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import org.apache.poi.ss.usermodel.WorkbookFactory;
import org.apache.shiro.SecurityUtils;
import org.apache.shiro.authc.UsernamePasswordToken;
import org.apache.shiro.mgt.DefaultSecurityManager;
import org.apache.shiro.config.Ini;
import org.apache.shiro.realm.text.IniRealm;
import org.apache.shiro.subject.Subject;
import org.apache.shiro.util.ThreadContext;
import org.calnevan.core.SctionFilter;
import org.calnevan.core.ViewRender;
import org.calnevan.mvc.viewmodel.FileViewModel;
import org.calnevan.mvc.viewmodel.FreeMarkerViewModel;
import org.calnevan.mvc.viewmodel.excel.ExcelCellBean;
import org.calnevan.mvc.viewmodel.excel.ExcelViewModel;
import org.calnevan.mvc.viewrender.freemarker.FreeMarkerViewRender;
import org.calnevan.security.shiro.ShiroUser;
import org.junit.Test;
import org.springframework.mock.web.MockFilterConfig;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockServletContext;

public class ViewRenderTest {

	/**
	 * A fresh context, request and response per call, UTF-8 encoding and null for the last two
	 * arguments.
	 */
	private MockHttpServletResponse render(ViewRender render, Object result) throws Exception {
		MockHttpServletResponse response = new MockHttpServletResponse();
		render.render(new MockServletContext(), new MockHttpServletRequest(), response, result, "UTF-8", null, null);
		return response;
	}

	@Test
	public void freeMarkerShowsShiroTagBodiesByPermission() throws Exception {
		File dir = Files.createTempDirectory("ftl").toFile();
		Writer w = new FileWriter(new File(dir, "page.ftl"));
		// Prints the name followed by exactly one tag body: "can" with doc:read, "cannot" without
		// it.
		w.write("${name}:<@shiro.hasPermission name=\"doc:read\">can</@shiro.hasPermission>"
				+ "<@shiro.lacksPermission name=\"doc:read\">cannot</@shiro.lacksPermission>");
		w.close();
		// Initialising the filter on this context makes the temp directory the template root for
		// the FreeMarker renders below.
		new SctionFilter().init(new MockFilterConfig(new MockServletContext("file:" + dir.getAbsolutePath(), null)));
		Ini ini = new Ini();
		// User reader with password pw and role readers; the role grants doc:*, whose wildcard
		// implies doc:read.
		ini.setSectionProperty("users", "reader", "pw, readers");
		ini.setSectionProperty("roles", "readers", "doc:*");
		// Binding a security manager to the thread lets SecurityUtils.getSubject work without a
		// web environment; ThreadContext.remove in finally clears the manager and the subject.
		ThreadContext.bind(new DefaultSecurityManager(new IniRealm(ini)));
		try {
			Subject subject = SecurityUtils.getSubject();
			// The subject is bound so the template tags check this same subject, including after
			// its login below.
			ThreadContext.bind(subject);
			FreeMarkerViewModel vm = new FreeMarkerViewModel("/page");
			vm.put("name", "页");
			assertEquals("页:cannot", render(new FreeMarkerViewRender(), vm).getContentAsString());
			subject.login(new UsernamePasswordToken("reader", "pw"));
			MockHttpServletResponse response = render(new FreeMarkerViewRender(), vm);
			assertEquals("页:can", response.getContentAsString());
			assertTrue(response.getContentType().startsWith("text/html"));
		} finally {
			ThreadContext.remove();
		}

		// 两个请求同时渲染，各自只看到自己的session
		w = new FileWriter(new File(dir, "who.ftl"));
		// ${pause} is evaluated first and its toString blocks, so session.who is read only after
		// the other request has rendered.
		w.write("${pause}${session.who}");
		w.close();
		// The first thread starts render A; pause's toString signals firstStarted and waits for
		// secondDone. The main thread renders B to completion, then releases A. A must still print
		// A, so session data is not shared through renderer state. The 10-second wait keeps a
		// failure from hanging the test.
		CountDownLatch firstStarted = new CountDownLatch(1), secondDone = new CountDownLatch(1);
		FreeMarkerViewModel slow = new FreeMarkerViewModel("/who").put("pause", new Object() {
			public String toString() {
				firstStarted.countDown();
				try {
					secondDone.await(10, TimeUnit.SECONDS);
				} catch (InterruptedException e) {
				}
				return "";
			}
		});
		// FutureTask hands the response, or any exception from the other thread, back to get().
		FutureTask<MockHttpServletResponse> first = new FutureTask<>(() -> renderFor("A", slow));
		new Thread(first).start();
		firstStarted.await();
		assertEquals("B", renderFor("B", new FreeMarkerViewModel("/who").put("pause", "")).getContentAsString());
		secondDone.countDown();
		assertEquals("A", first.get().getContentAsString());
	}

	private MockHttpServletResponse renderFor(String who, FreeMarkerViewModel vm) throws Exception {
		MockHttpServletRequest request = new MockHttpServletRequest();
		// Each request gets its own mock session holding its own "who" value.
		request.getSession().setAttribute("who", who);
		MockHttpServletResponse response = new MockHttpServletResponse();
		new FreeMarkerViewRender().render(new MockServletContext(), request, response, vm, "UTF-8", null, null);
		return response;
	}

	@Test
	public void fileIsSentAsNamedAttachment() throws Exception {
		File file = File.createTempFile("report", ".txt");
		Files.write(file.toPath(), "abc".getBytes("UTF-8"));
		// The second argument is the file name shown to the client, not the path.
		FileViewModel fvm = new FileViewModel(file.getPath(), "月报.txt");
		MockHttpServletResponse response = render(new FileViewRender(), fvm);
		assertEquals("abc", response.getContentAsString());
		// The Chinese file name is sent percent-encoded as UTF-8, and Content-Length is the 3
		// bytes of "abc".
		assertEquals("attachment; filename=\"%E6%9C%88%E6%8A%A5.txt\"", response.getHeader("Content-Disposition"));
		assertEquals(3, response.getContentLength());

		// Bytes in memory instead of a path; setDown(false) switches the disposition from
		// attachment to inline.
		fvm = new FileViewModel("abc".getBytes("UTF-8"), "a.txt");
		fvm.setDown(false);
		assertTrue(render(new FileViewRender(), fvm).getHeader("Content-Disposition").startsWith("inline"));
		// A path that does not exist gives status 404.
		assertEquals(404, render(new FileViewRender(), new FileViewModel("/no/such/file.txt")).getStatus());
	}

	@Test
	public void xmlAndJacksonJsonOfABean() throws Exception {
		// The first argument is checked as loginid and the second as username.
		ShiroUser user = new ShiroUser("u1", "张三");
		MockHttpServletResponse xml = render(new XMLViewRender(), user);
		assertTrue(xml.getContentType().startsWith("text/xml"));
		// The XML output marks each element with its type, such as type="string".
		assertTrue(xml.getContentAsString(), xml.getContentAsString().contains("<username type=\"string\">张三</username>"));
		MockHttpServletResponse json = render(new JSONViewRender(), user);
		assertTrue(json.getContentAsString().contains("\"loginid\":\"u1\""));
	}

	@Test
	public void excelViewSendsReadableWorkbook() throws Exception {
		ExcelCellBean cell = new ExcelCellBean();
		// With row and column left unset, the value is expected at row 0, cell 0.
		cell.setData(42);
		List<List<ExcelCellBean>> sheet = Collections.singletonList(Arrays.asList(cell));
		ExcelViewModel evm = new ExcelViewModel("data");
		evm.putSheet("s", sheet);
		MockHttpServletResponse response = render(new ExcelViewRender(), evm);
		// The model name "data" becomes the file name data.xls.
		assertEquals("attachment; filename=\"data.xls\"", response.getHeader("Content-Disposition"));
		assertEquals(42.0, WorkbookFactory.create(new ByteArrayInputStream(response.getContentAsByteArray()))
				.getSheet("s").getRow(0).getCell(0).getNumericCellValue(), 0);
	}
}
