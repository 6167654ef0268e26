/*
 * Serialises the returned bean to JSON with Jackson's ObjectMapper and writes it as an uncached
 * JSON response in the request charset.
 */
package org.calnevan.mvc.viewrender;

import java.io.PrintWriter;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.codehaus.jackson.map.ObjectMapper;
import org.calnevan.annotation.Action;
import org.calnevan.annotation.Controller;
import org.calnevan.core.ViewRender;

/**
 * 输出JSON，使用jackson将Bean转换位String
 * 
 */
public class JSONViewRender implements ViewRender
{

	@Override
	public void render(ServletContext servletContext, HttpServletRequest request, HttpServletResponse response, Object obj, String charset,
			Controller controller, Action action) throws Exception
	{
		response.reset();
		// The encoding is set before getWriter, because a writer that has already been obtained
		// keeps its encoding even if a charset is set later.
		response.setCharacterEncoding(charset);
		PrintWriter out = response.getWriter();
		response.setContentType("application/json; charset=" + charset);
		response.setHeader("Cache-Control", "no-cache");
		ObjectMapper om = new ObjectMapper();
		// Jackson turns the bean into a single JSON string, which is printed in one call.
		out.print(om.writeValueAsString(obj));
		out.flush();
		out.close();
	}
}
