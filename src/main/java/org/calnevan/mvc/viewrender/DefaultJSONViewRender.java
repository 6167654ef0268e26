/*
 * Writes a controller result to the HTTP response as JSON. A String is sent unchanged; anything
 * else is converted by JSONUtils with its date config. A non-blank "callback" request parameter
 * wraps the JSON in a call for cross-domain JSONP.
 */
package org.calnevan.mvc.viewrender;

import java.io.PrintWriter;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.sf.json.JSON;
import net.sf.json.JsonConfig;

import org.calnevan.annotation.Action;
import org.calnevan.annotation.Controller;
import org.calnevan.core.ViewRender;
import org.calnevan.util.JSONUtils;

/**
 * 输出Json数据类{默认}
 * 
 */
public class DefaultJSONViewRender implements ViewRender
{

	public void render(ServletContext servletContext, HttpServletRequest request, HttpServletResponse response, Object obj, String charset,
			Controller controller, Action action) throws Exception
	{
		// 刷新重置
		response.reset();
		// 定义出参类型
		response.setContentType("application/json; charset=" + charset);
		// 禁止缓存
		response.setHeader("Cache-Control", "no-cache");
		// 定义页面编码格式
		response.setCharacterEncoding(charset);
		// 获取字符输出流
		PrintWriter out = response.getWriter();

		// 入口参数是字符串，直接返回
		if (obj instanceof String)
		{
			// A String is assumed to already be JSON, so it skips conversion and is never wrapped
			// in a callback.
			out.print(obj);
			out.flush();
			out.close();
			return;
		}

		JsonConfig jsonConfig = JSONUtils.dateJsonConfig();
		// 转Json
		JSON json = JSONUtils.toJSON(obj, jsonConfig);

		// ajax 跨域
		String callback = request.getParameter("callback");
		// 以=?结尾表示动态，去掉=?
		if ((callback != null) && !callback.trim().equals(""))
		{
			// A trailing "=?" marks a generated callback name, so "cb=?" becomes "cb" and the
			// output is "cb({...});".
			callback = callback.endsWith("=?") ? callback.substring(0, callback.length() - 2) : callback;
			callback += "(" + json.toString() + ");";
			out.print(callback);
		}
		else
		{
			out.print(json);
		}

		// 输出
		out.flush();
		out.close();
	}
}
