/*
 * Routes each request it filters to a controller object and one of its action methods, then turns
 * the action's return value into a response. init copies filter init parameters into the static
 * settings of SctionUtils and builds the access logger and permission checker by reflection, and
 * doFilter reads those statics on every request. Per request the order is: set character
 * encodings, look up the controller by servlet path, run BaseAction.init, bind controller
 * parameters, find the action, check permissions, log, invoke, log again, then pick a ViewRender
 * from the result. Errors forward to the configured error pages, and the filter chain is never
 * continued.
 */
package org.calnevan.core;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.sf.json.JSON;

import org.apache.log4j.Logger;
import org.apache.shiro.authz.UnauthorizedException;
import org.calnevan.annotation.Action;
import org.calnevan.annotation.Controller;
import org.calnevan.annotation.ReturnType;
import org.calnevan.mvc.viewmodel.FileViewModel;
import org.calnevan.mvc.viewmodel.FreeMarkerViewModel;
import org.calnevan.mvc.viewmodel.excel.ExcelViewModel;
import org.calnevan.mvc.viewrender.DefaultJSONViewRender;
import org.calnevan.mvc.viewrender.ExcelViewRender;
import org.calnevan.mvc.viewrender.FileViewRender;
import org.calnevan.mvc.viewrender.HtmlViewRender;
import org.calnevan.mvc.viewrender.HttpServletViewRender;
import org.calnevan.mvc.viewrender.JSONStringViewRender;
import org.calnevan.mvc.viewrender.JSONViewRender;
import org.calnevan.mvc.viewrender.ResultsViewRender;
import org.calnevan.mvc.viewrender.XMLViewRender;
import org.calnevan.mvc.viewrender.freemarker.FreeMarkerViewRender;
import org.calnevan.security.log.AccessLog;
import org.calnevan.security.permission.PermissionAssert;
import org.calnevan.security.permission.ShiroPermissionAssert;
import org.calnevan.util.FileUtils;
import org.calnevan.util.StringUtils;

/**
 * http 过滤器
 * 
 */
public class SctionFilter implements Filter {

	private static final Logger logger = Logger.getLogger(SctionFilter.class);
	static final long serialVersionUID = 1L;

	/**
	 * Kept from init for BaseAction.init and the renderers; destroy clears it.
	 */
	private ServletContext servletContext = null;

	@Override
	public void init(FilterConfig filterConfig) throws ServletException {

		logger.info("初始化Action过滤器参数...");
		servletContext = filterConfig.getServletContext();

		// Each setting takes its init parameter, with the current SctionUtils value passed to
		// emptyConvert as the fallback, so values set earlier through the setters or the static
		// defaults are what a missing parameter falls back to.
		SctionUtils.objectFactory = StringUtils.emptyConvert(filterConfig.getInitParameter("objectFactory"),
				SctionUtils.objectFactory);

		SctionUtils.authzErrorPage = StringUtils.emptyConvert(filterConfig.getInitParameter("authzErrorPage"),
				SctionUtils.authzErrorPage);

		SctionUtils.errorPage = StringUtils.emptyConvert(filterConfig.getInitParameter("errorPage"),
				SctionUtils.errorPage);

		SctionUtils.encoding = StringUtils.emptyConvert(filterConfig.getInitParameter("encoding"), SctionUtils.encoding);

		SctionUtils.ajaxEncoding = StringUtils.emptyConvert(filterConfig.getInitParameter("ajaxEncoding"),
				SctionUtils.ajaxEncoding);

		SctionUtils.ajaxHeaderName = StringUtils.emptyConvert(filterConfig.getInitParameter("ajaxHeaderName"),
				SctionUtils.ajaxHeaderName);
		
		SctionUtils.ajaxHeaderValue = StringUtils.emptyConvert(filterConfig.getInitParameter("ajaxHeaderValue"),
				SctionUtils.ajaxHeaderValue);
		
		SctionUtils.userSessionKey = StringUtils.emptyConvert(filterConfig.getInitParameter("userSessionKey"),
				SctionUtils.userSessionKey);

		SctionUtils.accessLogClass = StringUtils.emptyConvert(filterConfig.getInitParameter("accessLogClass"),
				SctionUtils.accessLogClass);

		SctionUtils.authzAssertClass = StringUtils.emptyConvert(filterConfig.getInitParameter("authzAssertClass"),
				SctionUtils.authzAssertClass);

		// Context path and filesystem root of the web application; realPath feeds setWorkDir's
		// default work directory.
		SctionUtils.path = servletContext.getContextPath();
		SctionUtils.realPath = servletContext.getRealPath("/");

		// A class name that is missing, lacks a public no-argument constructor or does not
		// implement AccessLog is only logged, leaving the default AccessLogBaseImpl in place.
		if (SctionUtils.accessLogClass != null) {
			try {
				Class<?> clazz = Class.forName(SctionUtils.accessLogClass);
				Object alobj = clazz.newInstance();
				if (alobj instanceof AccessLog) {
					SctionUtils.accessLog = (AccessLog) alobj;
				} else {
					logger.error("日志访问类配置错误，请实现AccessLog接口");
				}
			} catch (Exception e) {
				logger.error("日志访问类配置错误，类不存在或没有发现空构造函数！", e);
			}
		}

		// The literal name shiro and an absent setting both select ShiroPermissionAssert; any
		// other value is loaded as a class name, and a failure leaves authzAssert as it was,
		// possibly null.
		if (SctionUtils.authzAssertClass != null) {
			if ("shiro".equals(SctionUtils.authzAssertClass)) {
				SctionUtils.authzAssert = new ShiroPermissionAssert();
			} else {
				try {
					Class<?> clazz = Class.forName(SctionUtils.authzAssertClass);
					Object paobj = clazz.newInstance();
					if (paobj instanceof PermissionAssert) {
						SctionUtils.authzAssert = (PermissionAssert) paobj;
					} else {
						logger.error("权限断言类配置错误，请实现AccessLog接口");
					}
				} catch (Exception e) {
					logger.error("权限断言类配置错误，类不存在或没有发现空构造函数！", e);
				}
			}
		} else {
			//默认权限管理框架用shiro
			SctionUtils.authzAssert = new ShiroPermissionAssert();
		}
	}

	@Override
	public void doFilter(ServletRequest servletRequest, ServletResponse servletResponse, FilterChain chain)
			throws IOException, ServletException {

		// The casts are unchecked, so the filter assumes an HTTP container.
		HttpServletRequest request = (HttpServletRequest) servletRequest;
		HttpServletResponse response = (HttpServletResponse) servletResponse;

		// Encodings have to be set before any parameter is read, because the container decodes
		// request parameters once; Ajax requests, detected by a header, get their own encoding,
		// and the value false or none for either setting skips it.
		if (isAjaxRequest(request) && isEnableEncoding(SctionUtils.ajaxEncoding)) {
			request.setCharacterEncoding(SctionUtils.ajaxEncoding);
			response.setCharacterEncoding(SctionUtils.ajaxEncoding);
			request.getParameter(SctionUtils.ajaxHeaderName);
		} else {
			if (isEnableEncoding(SctionUtils.encoding)) {
				request.setCharacterEncoding(SctionUtils.encoding);
				response.setCharacterEncoding(SctionUtils.encoding);
			}
		}

		// The controller comes from the servlet path, while the two keys are taken from the
		// request separately and used for error messages and the action lookup.
		Object controller = BeansManager.loadController(request.getServletPath());

		String controllerKey = BeansManager.pathControllerKey(request);
		String actionKey = BeansManager.pathActionKey(request);

		if (controller == null) {
			String error = "Controller[" + controllerKey + "] not found!";
			logger.error(error);
			request.setAttribute("_error_", "请求错误：没有此模块[" + controllerKey + "]");
			request.setAttribute("_exception_", null);
			request.getRequestDispatcher(SctionUtils.errorPage).forward(request, response);
			return;
		} else {
			Controller controllerAnnotation = controller.getClass().getAnnotation(Controller.class);
			// BaseAction.init is found and called by reflection with the context, request and
			// response; a failure forwards to errorPage with the cause of the reflective
			// exception.
			if (controller instanceof BaseAction) {
				try {
					Method initMethod = controller.getClass().getMethod("init",
							new Class[] { ServletContext.class, ServletRequest.class, ServletResponse.class });
					initMethod.invoke(controller, new Object[] { servletContext, servletRequest, servletResponse });
				} catch (Exception e) {
					logger.error("初始化BaseAction上下文错误", e);
					request.setAttribute("_error_", "初始化BaseAction上下文错误");
					request.setAttribute("_exception_", e.getCause());
					request.getRequestDispatcher(SctionUtils.errorPage).forward(request,
							response);
					return;
				}
			}
			BeansManager.initControllerParameters(controller, request, response, servletContext);
			Method action = BeansManager.getAction(controllerKey, actionKey);
			if (action == null) {
				String error = "Controller[" + controllerKey + "] Action[" + actionKey + "] not found!";
				logger.error(error);
				request.setAttribute("_error_", "请求错误：在模块[" + controllerKey + "]中没有[" + actionKey + "]方法");
				request.setAttribute("_exception_", null);
				request.getRequestDispatcher(SctionUtils.errorPage).forward(request, response);
				return;
			} else {
				Action actionAnnotation = action.getAnnotation(Action.class);
				Object[] params = null;
				Object result = null;
				// The inner try covers the action and its rendering, and its finally disposes a
				// BaseAction on every path through it; the outer catch swallows anything thrown
				// while forwarding to an error page or disposing, so no exception leaves doFilter
				// from here.
				try {
					try {
						boolean hasPermissions = true;

						// An empty permissions string means no check; with no authzAssert
						// configured the action still runs, after a warning.
						String permissions = actionAnnotation.permissions();
						if (permissions.length() > 0) {
							if (SctionUtils.authzAssert != null) {
								hasPermissions = SctionUtils.authzAssert.isPermitted(permissions);
							} else {
								logger.warn(
										"未配置权限断言类，无法进行权限判断！请实现PermissionAssert接口并配置authzAssertClass属性为实现类的全名");
							}
						}
						// Denied calls are logged with params still null, since arguments are
						// built only for permitted calls.
						if (!hasPermissions) {

							SctionUtils.accessLog.notPermissionsLog(actionAnnotation, controller, action, params,
									permissions);

							request.setAttribute("_error_", "无权访问,此模块需要拥有【" + permissions + "】权限！");
							request.setAttribute("_exception_", null);
							request.getRequestDispatcher(SctionUtils.authzErrorPage).forward(request, response);
							return;
						} else {
							// Actions without parameters get an empty argument array; otherwise
							// arguments are built from the request before beforeLog sees them.
							if (action.getParameterTypes().length == 0) {
								SctionUtils.accessLog.beforeLog(actionAnnotation, controller, action, new Object[] {});
								result = action.invoke(controller, new Object[] {});
							} else {
								params = BeansManager.initActionParameters(action, servletRequest, servletResponse,
										servletContext);
								SctionUtils.accessLog.beforeLog(actionAnnotation, controller, action, params);
								result = action.invoke(controller, params);
							}
						}

						SctionUtils.accessLog.AfterLog(actionAnnotation, controller, action, result);

						ViewRender vr = null;
						// Result classes are checked first and win over the annotation's
						// returnType; a null result renders nothing, leaving the response as the
						// action wrote it.
						if (result != null) {
							if (result instanceof FileViewModel) {
								vr = new FileViewRender();
							} else if (result instanceof ExcelViewModel) {
								vr = new ExcelViewRender();
							} else if (result instanceof JSON) {
								vr = new JSONStringViewRender();
							} else if (result instanceof HttpServlet) {
								vr = new HttpServletViewRender();
							} else if (result instanceof FreeMarkerViewModel) {
								vr = new FreeMarkerViewRender();
							} else {
								// Without an Action annotation the result is treated as OUTPUT.
								ReturnType rt = actionAnnotation != null ? actionAnnotation.returnType()
										: ReturnType.OUTPUT;
								switch (rt) {
								case FORWARD: // 请求转发
									// FORWARD and REDIRECT expect the result to be a path string
									// and finish the response here, leaving vr null.
									request.getRequestDispatcher((String) result).forward(request, response);
									break;
								case REDIRECT: // 响应重定向
									response.sendRedirect((String) result);
									break;
								case RESULTS: // 结果
									vr = new ResultsViewRender();
									break;
								// OUTPUT picks HTML for a String result, such as a returned markup
								// fragment, and JSON for any other object.
								case OUTPUT: // 智能识别
								default:
									if (result instanceof String) {
										vr = new HtmlViewRender();
									} else {
										vr = new DefaultJSONViewRender();
									}
									break;
								case XML: // XML文件
									vr = new XMLViewRender();
									break;
								case JSON: // JSON字符串
									vr = new JSONViewRender();
									break;
								case FREEMARKER: // FreeMarker模板
									vr = new FreeMarkerViewRender();
									break;
								// These cases and OTHER leave vr null, so nothing is rendered for
								// them.
								case VELOCITY: // Velocity模板
									break;
								case CANVAS: // 可视化图表
									break;
								case OTHER: // 其他
								}
							}
						}
						if (vr != null) {
							vr.render(servletContext, request, response, result,SctionUtils.encoding, controllerAnnotation,
									actionAnnotation);
						}
						return;
					} catch (Exception e) {
						// Method.invoke wraps an exception thrown by the action in
						// InvocationTargetException, so the action's own exception is the cause; a
						// Shiro UnauthorizedException goes to authzErrorPage instead of errorPage.
						if (e.getCause() instanceof UnauthorizedException) {
							request.setAttribute("_error_", "无权访问");
							request.setAttribute("_exception_", e.getCause());
							request.getRequestDispatcher(SctionUtils.authzErrorPage).forward(request, response);
							return;
						} else {
							request.setAttribute("_error_", "执行方法时发生错误");
							// The arguments are exposed to the error page; params is null if the
							// action takes none or failed before they were built.
							request.setAttribute("_args_", StringUtils.arryToString(params));
							request.setAttribute("_exception_", e.getCause());
							request.getRequestDispatcher(SctionUtils.errorPage).forward(request, response);
							logger.error("执行方法时发生错误", e);
							return;
						}
					} finally {
						// 释放controller内部引用的对象
						if (controller instanceof BaseAction) {
							((BaseAction) controller).dispose();
						}
					}
				} catch (Throwable e) {
					// 其余异常不再向上抛出
					return;
				}
			}
		}
	}

	@Override
	public void destroy() {
		// Only the context reference is released; the static settings in SctionUtils stay set.
		servletContext = null;
	}

	/**
	 * True for any value except false or none, ignoring case; for example UTF-8 is applied, NONE
	 * is not.
	 */
	private boolean isEnableEncoding(String encoding) {
		return !"false".equalsIgnoreCase(encoding) && !"none".equalsIgnoreCase(encoding);
	}

	private boolean isAjaxRequest(HttpServletRequest request) {
		// With the defaults a header X-Requested-With: XMLHttpRequest, in any case, marks an Ajax
		// request; a missing header gives false because equalsIgnoreCase returns false for null.
		return SctionUtils.ajaxHeaderValue.equalsIgnoreCase(request.getHeader(SctionUtils.ajaxHeaderName));
	}

	/**
	 * Unlike the other setters this one is static; all of them write shared static settings that
	 * every filter instance and request read.
	 */
	public static void setEncoding(String encoding) {
		SctionUtils.encoding = encoding;
	}

	public void setAjaxEncoding(String ajaxEncoding) {
		SctionUtils.ajaxEncoding = ajaxEncoding;
	}

	public void setAuthzErrorPage(String authzErrorPage) {
		SctionUtils.authzErrorPage = authzErrorPage;
	}

	public void setErrorPage(String errorPage) {
		SctionUtils.errorPage = errorPage;
	}

	public void setAuthzAssert(PermissionAssert authzAssert) {
		SctionUtils.authzAssert = authzAssert;
	}

	public void setAccessLog(AccessLog accessLog) {
		SctionUtils.accessLog = accessLog;
	}

	public void setAuthzAssertClass(String authzAssertClass) {
		SctionUtils.authzAssertClass = authzAssertClass;
	}

	public void setAccessLogClass(String accessLogClass) {
		SctionUtils.accessLogClass = accessLogClass;
	}

	public void setObjectFactory(String objectFactory) {
		SctionUtils.objectFactory = objectFactory;
	}
	
	public void setUserSessionKey(String userSessionKey) {
		SctionUtils.userSessionKey = userSessionKey;
	}

	public void setAjaxHeaderName(String ajaxHeaderName) {
		SctionUtils.ajaxHeaderName = ajaxHeaderName;
	}

	public void setAjaxHeaderValue(String ajaxHeaderValue) {
		SctionUtils.ajaxHeaderValue = ajaxHeaderValue;
	}

	/**
	 * 设置当前工作目录
	 * 
	 * @param workDir
	 */
	public void setWorkDir(String workDir) {
		
		// An empty or blank value falls back to the application's file root plus work_dir, and one
		// trailing slash or backslash is cut, so /data/app/ becomes /data/app with uploads in
		// /data/app/upload where the separator is /.
		SctionUtils.WORK_DIR = workDir;

		if (SctionUtils.WORK_DIR == null || SctionUtils.WORK_DIR.trim().equals("")) {
			SctionUtils.WORK_DIR = FileUtils.getFileRoot(SctionUtils.realPath) + "work_dir";
		}
		if (SctionUtils.WORK_DIR.endsWith("/") || SctionUtils.WORK_DIR.endsWith("\\")) {
			SctionUtils.WORK_DIR = SctionUtils.WORK_DIR.substring(0, SctionUtils.WORK_DIR.length() - 1);
		}

		// On the first call defaultdir is true, so the upload and backup directories are rebuilt
		// under the new work directory, overwriting values set before; later calls fill them only
		// when empty.
		if (SctionUtils.defaultdir || SctionUtils.FILE_UPLOAD_DIR == null || SctionUtils.FILE_UPLOAD_DIR.equals("")) {
			SctionUtils.FILE_UPLOAD_DIR = SctionUtils.WORK_DIR + File.separator + "upload"; 
		}

		if (SctionUtils.defaultdir || SctionUtils.DB_BAKUP_DIR == null || SctionUtils.DB_BAKUP_DIR.equals("")) {
			SctionUtils.DB_BAKUP_DIR = SctionUtils.WORK_DIR + File.separator + "dbbackup"; 
		}

		if (SctionUtils.defaultdir) {
			SctionUtils.defaultdir = false;
		}
	}

	/**
	 * 设置当前数据库备份目录
	 * 
	 * @param dbBakupDir
	 */
	public void setDbBakupDir(String dbBakupDir) {
		// A value set before the first setWorkDir call is replaced by that call.
		SctionUtils.DB_BAKUP_DIR = dbBakupDir;
	}

	/**
	 * 设置当前文件上传保存目录
	 * 
	 * @param fileUploadDir
	 */
	public void setFileUploadDir(String fileUploadDir) {
		SctionUtils.FILE_UPLOAD_DIR = fileUploadDir;
	}

	/**
	 * 设置缓存目录
	 * 
	 * @param cacheDir
	 */
	public void setCacheDir(String cacheDir) {
		// CACHE_DIR gets no default here or in SctionUtils.
		SctionUtils.CACHE_DIR = cacheDir;
	}
}
