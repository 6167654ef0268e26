/*
 * Renders FreeMarker templates into the response. The servlet-facing render resets the response
 * and sets HTML headers from the shared configuration's output encoding, then hands the stream to
 * the middle render. That render builds a FreeMarkerViewModel, adds session, path, base and date
 * entries, and calls the stream render, which resolves the ".ftl" path and processes the template.
 * The Configuration is one lazily built static shared by every instance; each render path calls
 * initFreeMarkerConfig before touching it.
 */
package org.calnevan.mvc.viewrender.freemarker;

import freemarker.template.Configuration;
import freemarker.template.Template;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.calnevan.annotation.Action;
import org.calnevan.annotation.Controller;
import org.calnevan.core.SctionUtils;
import org.calnevan.core.ViewRender;
import org.calnevan.mvc.viewmodel.FreeMarkerViewModel;

/**
 * FreeMarker模板渲染，处理xx.ftl
 * 
 */
public class FreeMarkerViewRender implements ViewRender
{
	private final static Logger log = Logger.getLogger(FreeMarkerViewRender.class);

	public static final String FREEMARKER_TYPE = "text/html";
	/**
	 * Stays null until initFreeMarkerConfig runs, so getFreemarkerConfig returns null before the
	 * first render.
	 */
	private static Configuration freemarkerConfig;
	
	public void render(FreeMarkerViewModel vm, OutputStream out) throws Exception
	{
		initFreeMarkerConfig();
		final Template template = freemarkerConfig.getTemplate(resolve(vm.getFtl()));
		// Encodes with the configuration's output encoding, the same charset the servlet render
		// declares in the Content-Type header.
		Writer outw = new BufferedWriter(new OutputStreamWriter(out, freemarkerConfig.getOutputEncoding()), 1024);
		template.process(vm.getData(), outw);
	}

	@SuppressWarnings("unchecked")
	public void render(ServletContext servletContext, HttpServletRequest request, OutputStream out, Object obj) throws Exception
	{
		initFreeMarkerConfig();
		FreeMarkerViewModel vm = null;
		if (obj instanceof FreeMarkerViewModel)
		{ // 模板
			vm = (FreeMarkerViewModel) obj;
		}
		else if (obj instanceof String)
		{ // 如果直接返回 ftl 路径则将所有 Attribute 传递到前台
			// A bare template path, e.g. "/user/list", renders "/user/list.ftl" with each request
			// attribute as a model entry.
			vm = new FreeMarkerViewModel(obj.toString());
			Enumeration<String> ens = request.getAttributeNames();
			while (ens.hasMoreElements())
			{
				String key = ens.nextElement();
				Object value = request.getAttribute(key);
				vm.put(key, value);
			}
		}
		// A null result or any other type leaves vm null and ends in the exception below.
		if (vm != null)
		{
			// Session attributes are copied into a new map, so the template sees their values as
			// they are at render time.
			Map<String, Object> sessionMap = new HashMap<String, Object>();
			Enumeration<String> ens = request.getSession().getAttributeNames();
			while (ens.hasMoreElements())
			{
				String key = ens.nextElement();
				Object value = request.getSession().getAttribute(key);
				sessionMap.put(key, value);
			}
			// 传入session变量（放入本次请求的数据，不改共享配置）
			vm.getData().putIfAbsent("session", sessionMap);
			vm.getData().putIfAbsent("path", servletContext.getContextPath());
			vm.getData().putIfAbsent("base", servletContext.getContextPath());

			// 传入Java当前时间
			vm.getData().putIfAbsent("date", new Date());
			try
			{
				// 调用渲染类
				render(vm, out);
			}
			catch (Exception e)
			{
				// The error text follows whatever part of the template was already written, uses
				// getBytes() with the platform default charset, and the exception is not rethrown;
				// the finally block still flushes and closes the stream.
				out.write(("<h3>发生错误</h3><br/>" + e.getMessage()).getBytes());
				e.printStackTrace();
				return;
			}
			finally
			{
				if (out != null)
				{
					out.flush();
					out.close();
				}
			}
		}
		else
		{
			// Response headers are already set by this point, but nothing has been written to the
			// body.
			throw new Exception("返回数据类型错误");
		}
	}

	/**
	 * The encoding argument is ignored; the charset comes from the FreeMarker configuration.
	 */
	public void render(ServletContext servletContext, HttpServletRequest request, HttpServletResponse response, Object obj, String encoding,
			Controller controller, Action action) throws Exception
	{
		// Must run before the header lines, because they read the output encoding from the
		// configuration.
		initFreeMarkerConfig();
		// 刷新重置
		response.reset();
		// 定义页面编码格式
		response.setCharacterEncoding(freemarkerConfig.getOutputEncoding());
		// 定义出参类型
		response.setContentType(FREEMARKER_TYPE + "; charset=" + freemarkerConfig.getOutputEncoding());
		// 禁止缓存
		response.setHeader("Cache-Control", "no-cache");
		// 调用主干处理
		render(servletContext, request, response.getOutputStream(), obj);
	}

	/**
	 * Synchronized so that concurrent first requests build only one Configuration. If a properties
	 * file loads, the early return skips the defaults at the end. Those defaults apply only when
	 * no file is found or loading fails.
	 */
	public static synchronized void initFreeMarkerConfig() throws FileNotFoundException
	{
		if (freemarkerConfig == null)
		{
			freemarkerConfig = new Configuration();
			try
			{
				// 加载模板路径
				freemarkerConfig.setDirectoryForTemplateLoading(new File(SctionUtils.getRealPath()));
			}
			catch (IOException e)
			{
				// A failed template directory is only printed, and setup continues.
				e.printStackTrace();
			}
			// 加入权限判断
			freemarkerConfig.setSharedVariable("shiro", new ShiroTags());

			File file = new File(SctionUtils.getRealPath()
					+ "/WEB-INF/classes/freemarker.properties");

			try
			{

				// Candidates are tried in order: WEB-INF/classes, bin, the root, WEB-INF, then
				// target/classes; the first that exists is used.
				if (!file.exists())
				{
					file = new File(SctionUtils.getRealPath()
							+ "/bin/freemarker.properties");
				}
				if (!file.exists())
				{
					file = new File(SctionUtils.getRealPath()
							+ "/freemarker.properties");
				}
				if (!file.exists())
				{
					file = new File(SctionUtils.getRealPath()
							+ "/WEB-INF/freemarker.properties");
				}
				if (!file.exists())
				{
					file = new File(SctionUtils.getRealPath()
							+ "/target/classes/freemarker.properties");
				}
				if (file.exists())
				{
					InputStream fmProps = new FileInputStream(file);
					freemarkerConfig.setSettings(fmProps);
					fmProps.close();
					log.info("OK: Assigned freemarker configuration from '"
							+ file.getPath() + "'");
					return;
				}
				else
				{
					log.info("OK: Not Found '"
							+ file
							+ "' Assigned default freemarker configuration");
				}
			}
			catch (Throwable e)
			{
				log.error("加载freemarker.properties失败：" + file, e);
			}
			// Pattern "0" prints numbers without grouping, so 1234567 appears as "1234567" rather
			// than "1,234,567".
			freemarkerConfig.setNumberFormat("0");
			freemarkerConfig.setOutputEncoding(SctionUtils.getEncoding());
			// Turns off lookup of locale-suffixed template variants.
			freemarkerConfig.setLocalizedLookup(false);
			// A delay of 0 checks templates for changes on every use.
			freemarkerConfig.setTemplateUpdateDelay(0);
			log.info("OK: Not Found 'freemarker.properties' Assigned default freemarker configuration");
		}
	}

	/**
	 * 解析原始地址，返回相对路径
	 */
	public String resolve(String path)
	{
		// "/user/list" becomes "/user/list.ftl" and is checked as a file directly under the real
		// path, so the given path must start with a separator; a missing file returns null.
		String defaultExtension = getDefaultExtension();
		String filePath = (path.endsWith(defaultExtension)) ? path : path + defaultExtension;
		File ftlFile = new File(SctionUtils.getRealPath() + filePath);
		if (!ftlFile.exists())
		{
			log.warn("Template not found [Given path: " + path + "] " + "[Servlet context path: " + filePath + "]");
			return null;
		}
		return filePath;
	}

	/**
	 * Protected so a subclass can change the extension used by resolve.
	 */
	protected String getDefaultExtension()
	{
		return ".ftl";
	}

	public static Configuration getFreemarkerConfig()
	{
		return freemarkerConfig;
	}

}
