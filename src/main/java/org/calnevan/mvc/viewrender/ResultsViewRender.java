/*
 * Turns an action's return value into navigation. The value's string form is matched, ignoring
 * case, against the names of the action's @Result entries. A FORWARD match dispatches on the
 * server, and any other type redirects the client. With no match, an HTML page reports the
 * undefined result and shows the expected annotation format.
 */
package org.calnevan.mvc.viewrender;

import java.io.PrintWriter;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.calnevan.annotation.Action;
import org.calnevan.annotation.Controller;
import org.calnevan.annotation.Result;
import org.calnevan.core.ViewRender;

public class ResultsViewRender implements ViewRender
{

	@Override
	public void render(ServletContext servletContext, HttpServletRequest request, HttpServletResponse response, Object obj, String charset,
			Controller controller, Action action) throws Exception
	{
		Result[] results = action.results();
		// Records whether a result matched, so the fallback page is written only when none did.
		boolean outStatus = false;
		for (Result result : results)
		{
			// 名称匹配（忽略大小写）
			if (result.name().equalsIgnoreCase(obj.toString()))
			{
				outStatus = true;
				if (result.type().equals(Result.Type.FORWARD))
				{
					request.getRequestDispatcher(result.location()).forward(request, response);
				}
				else
				{
					response.sendRedirect(result.location());
				}
				// Stops at the first match, so a later result with the same name is never used.
				break;
			}
		}
		if (!outStatus)
		{
			response.reset();
			response.setCharacterEncoding(charset);
			PrintWriter out = response.getWriter();
			response.setContentType("text/html; charset=" + charset);
			response.setHeader("Cache-Control", "no-cache");
			out.println("<html><head><meta http-equiv=\"Content-Type\" content=\"text/html; charset=" + charset + "\"></head>"
					+ "<body>未定义：result:" + obj + "<br/>");
			out.println("格式：<br/>");
			out.println("@Action(returnType = ReturnType.RESULTS,<br/> results = { @Result(name = \"index\", location = \"index.jsp\"),<br/>"
					+ "@Result(name = \"test\", location = \"test.jsp\") })");
			out.println("</body></html>");
			out.flush();
			out.close();
		}
	}
}
