/*
 * Hands the request to a servlet returned by an action. The object is cast to HttpServlet and
 * initialised with init(), and then its service method produces the response for this request.
 */
package org.calnevan.mvc.viewrender;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.calnevan.annotation.Action;
import org.calnevan.annotation.Controller;
import org.calnevan.core.ViewRender;

/**
 * 返回Servlet
 * 
 */
public class HttpServletViewRender implements ViewRender
{

	public void render(ServletContext servletContext, HttpServletRequest request, HttpServletResponse response, Object obj, String charset,
			Controller controller, Action action) throws Exception
	{
		HttpServlet servlet = (HttpServlet) obj;
		servlet.init();
		servlet.service(request, response);
	}

}
