/*
 * Writes XML to the response with no caching, using the given charset. A String is taken as
 * finished XML and printed unchanged; any other object goes through JSON with the date formats and
 * is then serialised to XML.
 */
package org.calnevan.mvc.viewrender;

import java.io.PrintWriter;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.sf.json.xml.XMLSerializer;

import org.calnevan.annotation.Action;
import org.calnevan.annotation.Controller;
import org.calnevan.core.ViewRender;
import org.calnevan.util.JSONUtils;

/**
 * 输出XML数据，字符串直接输出，对象经JSON转为XML
 * 
 */
public class XMLViewRender implements ViewRender
{

	public void render(ServletContext servletContext, HttpServletRequest request, HttpServletResponse response, Object obj, String charset,
			Controller controller, Action action) throws Exception
	{
		response.reset();
		// Set before getWriter is called; otherwise the writer would not use this charset.
		response.setCharacterEncoding(charset);
		response.setContentType("text/xml; charset=" + charset);
		response.setHeader("Cache-Control", "no-cache");
		PrintWriter out = response.getWriter();
		if (obj instanceof String)
		{
			out.print(obj);
		}
		else
		{
			// Arrays and collections become JSON arrays and everything else a JSON object before
			// the XML conversion.
			out.print(new XMLSerializer().write(JSONUtils.toJSON(obj, JSONUtils.dateJsonConfig()), charset));
		}
		out.flush();
		out.close();
	}
}
