/*
 * Writes the returned object as a JSON response without converting it, so the object's toString
 * must already be JSON text.
 */
package org.calnevan.mvc.viewrender;

import java.io.PrintWriter;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.calnevan.annotation.Action;
import org.calnevan.annotation.Controller;
import org.calnevan.core.ViewRender;

public class JSONStringViewRender implements ViewRender
{

	public void render(ServletContext servletContext, HttpServletRequest request, HttpServletResponse response, Object obj, String charset,
			Controller controller, Action action) throws Exception
	{
		// reset discards earlier headers and buffered output before the JSON content type and the
		// no-cache header are set.
		response.reset();
		response.setCharacterEncoding(charset);
		response.setContentType("application/json; charset=" + charset);
		response.setHeader("Cache-Control", "no-cache");
		PrintWriter out = response.getWriter();
		out.print(obj);
		out.flush();
		out.close();
	}
}
