/*
 * Test controller registered as Echo under /sample, used by SctionFilterTest to exercise binding
 * and result handling. echo reports every bound field and argument in one string. map returns a
 * state map holding a fixed instant. person returns a json-lib object with Chinese text. secret is
 * guarded by the one permission that test refuses. The four @Parameter fields are filled from
 * request parameters with matching names.
 */
package org.calnevan.sample;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Map;

import org.calnevan.annotation.Action;
import org.calnevan.annotation.ActionParam;
import org.calnevan.annotation.Controller;
import org.calnevan.annotation.Namespace;
import org.calnevan.annotation.Parameter;
import org.calnevan.core.BaseAction;
import org.calnevan.core.State;

import net.sf.json.JSONObject;

/** 测试用控制器 */
@Controller("Echo")
@Namespace("/sample")
public class EchoController extends BaseAction {

	@Parameter
	private int count;
	@Parameter
	private int[] ids;
	@Parameter
	private Date day;
	@Parameter
	private Long[] codes;

	@Action
	public String echo(@ActionParam("word") String word, @ActionParam("times") Integer times,
			@ActionParam("nums") Integer[] nums) {
		// The filter test compares this string verbatim, so any change to its layout must be made
		// there too.
		return word + "*" + times + " count=" + count + " ids=" + Arrays.toString(ids) + " day="
				+ new SimpleDateFormat("yyyy-MM-dd").format(day) + " codes=" + Arrays.toString(codes) + " nums="
				+ Arrays.toString(nums);
	}

	@Action
	public Map<String, Object> map() {
		// GregorianCalendar months are zero-based, so 0 is January. The fixed instant lets the
		// formatted JSON date be asserted exactly.
		return pushState("ok", State.SUCCESS, new GregorianCalendar(2024, 0, 2, 3, 4, 5).getTime());
	}

	@Action
	public JSONObject person() {
		JSONObject person = new JSONObject();
		person.put("name", "张三");
		return person;
	}

	/**
	 * SctionFilterTest's RefuseAdmin denies exactly this permission.
	 */
	@Action(permissions = "sample:admin")
	public String secret() {
		return "secret";
	}
}
