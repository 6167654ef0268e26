/*
 * Exposes one demo action per response style: an escaped HTML string, a state map, JSON and XML
 * maps, a FreeMarker page, a generated spreadsheet, a file download, a named result that can
 * redirect, a permission-guarded page, a Shiro login and a paged table query. The request-bound
 * name field is read by hello, jackson, xml and page. Apart from that field, each action builds
 * its result on its own, so the actions need no particular call order.
 */
package org.calnevan.example;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.shiro.SecurityUtils;
import org.apache.shiro.authc.AuthenticationException;
import org.apache.shiro.authc.UsernamePasswordToken;
import org.calnevan.annotation.Action;
import org.calnevan.annotation.ActionParam;
import org.calnevan.annotation.Controller;
import org.calnevan.annotation.Namespace;
import org.calnevan.annotation.Parameter;
import org.calnevan.annotation.Result;
import org.calnevan.annotation.ReturnType;
import org.calnevan.core.BaseAction;
import org.calnevan.core.State;
import org.calnevan.manager.database.CurrentPage;
import org.calnevan.manager.database.SpringDBHelper;
import org.calnevan.mvc.viewmodel.FileViewModel;
import org.calnevan.mvc.viewmodel.FreeMarkerViewModel;
import org.calnevan.mvc.viewmodel.excel.ExcelCellBean;
import org.calnevan.mvc.viewmodel.excel.ExcelViewModel;
import org.springframework.web.util.HtmlUtils;

/**
 * 示例控制器：每种返回方式一个Action，地址为 /demo/Demo!方法名.do
 */
@Controller("Demo")
@Namespace("/demo")
public class DemoController extends BaseAction {

	/**
	 * Filled from the request parameter "name", as SctionFilterTest shows by sending it to hello
	 * and reading it back escaped.
	 */
	@Parameter
	private String name = "Sction";

	@Action
	public String hello() {
		// Escaping keeps request text from becoming markup: the filter test sends a bold tag and
		// expects it back as &lt;b&gt; entities.
		return "<h1>Hello, " + HtmlUtils.htmlEscape(name) + "</h1>";
	}

	@Action
	public Map<String, Object> state() {
		// Same shape as EchoController.map, which the filter test shows serialized as JSON with
		// "state":"SUCCESS" and the Date formatted as yyyy-MM-dd HH:mm:ss.
		return pushState("操作成功", State.SUCCESS, new Date());
	}

	@Action(returnType = ReturnType.JSON)
	public Map<String, Object> jackson() {
		// LinkedHashMap keeps insertion order, so name is written before tags.
		Map<String, Object> map = new LinkedHashMap<String, Object>();
		map.put("name", name);
		map.put("tags", Arrays.asList("mvc", "jdbc"));
		return map;
	}

	@Action(returnType = ReturnType.XML)
	public Map<String, Object> xml() {
		Map<String, Object> map = new LinkedHashMap<String, Object>();
		map.put("name", name);
		map.put("time", new Date());
		return map;
	}

	@Action
	public FreeMarkerViewModel page() {
		// The template path has no extension; ViewRenderTest resolves "/page" to page.ftl. put
		// returns the model, so the call can be chained.
		return new FreeMarkerViewModel("/WEB-INF/ftl/demo").put("name", name);
	}

	@Action
	public ExcelViewModel excel() {
		List<ExcelCellBean> row = new ArrayList<ExcelCellBean>();
		// One row whose columns 0, 1 and 2 hold 1, 2 and 3; row indexes are left unset.
		for (int i = 0; i < 3; i++) {
			ExcelCellBean cell = new ExcelCellBean();
			cell.setCell(i);
			cell.setData(i + 1);
			row.add(cell);
		}
		// Column 3 is D; with setFormula the data string is stored as a formula, so D1 evaluates
		// to 1+2+3 = 6.
		ExcelCellBean sum = new ExcelCellBean();
		sum.setCell(3);
		sum.setFormula(true);
		sum.setData("SUM(A1:C1)");
		row.add(sum);
		List<List<ExcelCellBean>> sheet = new ArrayList<List<ExcelCellBean>>();
		sheet.add(row);
		ExcelViewModel excel = new ExcelViewModel("demo", true);
		excel.putSheet("数据", sheet);
		return excel;
	}

	@Action
	public FileViewModel download() {
		FileViewModel file = new FileViewModel(servletContext.getRealPath("/WEB-INF/files/readme.txt"));
		file.setMimeType("text/plain; charset=UTF-8");
		return file;
	}

	/**
	 * The returned name picks a result: "home" serves /index.html and "hello" redirects to the
	 * hello action.
	 */
	@Action(returnType = ReturnType.RESULTS, results = { @Result(name = "home", location = "/index.html"),
			@Result(name = "hello", location = "/demo/Demo!hello.do", type = Result.Type.REDIRECT) })
	public String go(@ActionParam("to") String to) {
		return to;
	}

	@Action(permissions = "demo:admin")
	public String admin() {
		// Only runs when the demo:admin permission is granted; a refused permission forwards to
		// the authorization error page, as SctionFilterTest shows for sample:admin.
		return "<p>欢迎管理员 " + getUser().getUsername() + "</p>";
	}

	@Action
	public Map<String, Object> login(@ActionParam("username") String username, @ActionParam("password") String password) {
		// Shiro reports a failed login as an AuthenticationException, so an unknown user and a
		// wrong password get the same message.
		try {
			SecurityUtils.getSubject().login(new UsernamePasswordToken(username, password));
			return pushState("登录成功", State.SUCCESS);
		} catch (AuthenticationException e) {
			return pushState("用户名或密码错误", State.FAIL);
		}
	}

	@Action
	public CurrentPage<Map<String, Object>> rows(@ActionParam("page") Integer page) {
		// Two rows per page, and a missing page number means page 1. SpringDBHelperTest shows that
		// a page number past the end lands on the last page. The bracketed [id] is SQL Server
		// quoting.
		return SpringDBHelper.fetchPage("select count(*) from demo_user", "select * from demo_user order by [id]",
				new Object[] {}, page == null ? 1 : page, 2);
	}
}
