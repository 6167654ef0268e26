/*
 * Holds the framework's process-wide settings as static fields, written by SctionFilter's init and
 * setters and read through the getters, and adds two helpers: finding the current user and
 * formatting an exception chain as text. The static initializer derives default directories before
 * the filter has set realPath.
 */
package org.calnevan.core;

import java.io.File;

import javax.servlet.http.HttpServletRequest;

import org.apache.shiro.SecurityUtils;
import org.calnevan.security.log.AccessLog;
import org.calnevan.security.log.AccessLogBaseImpl;
import org.calnevan.security.permission.PermissionAssert;
import org.calnevan.security.shiro.ShiroUser;
import org.calnevan.util.FileUtils;

/**
 * Sction工具类
 *
 */
public class SctionUtils {

	protected static String path = "";
	protected static String realPath = "";

	/**
	 * Null makes SctionFilter.init fall back to ShiroPermissionAssert.
	 */
	protected static String authzAssertClass = null;
	protected static String accessLogClass = null;

	protected static String objectFactory = "spring";
	protected static String userSessionKey = "user";

	protected static String encoding = "UTF-8";
	protected static String ajaxEncoding = "UTF-8";
	protected static String ajaxHeaderName = "X-Requested-With";
	protected static String ajaxHeaderValue = "XMLHttpRequest";

	protected static String authzErrorPage = "/authz_error.jsp";

	protected static String errorPage = "/error.jsp";

	protected static String snPage = "sn.jsp";

	/**
	 * Stays null until SctionFilter.init or setAuthzAssert sets it.
	 */
	protected static PermissionAssert authzAssert = null;
	protected static AccessLog accessLog = new AccessLogBaseImpl();

	/**
	 * True until the first setWorkDir call, which uses it to overwrite the upload and backup
	 * directories once.
	 */
	protected static boolean defaultdir = true;

	protected static String WORK_DIR = "";
	protected static String FILE_UPLOAD_DIR = "";
	protected static String DB_BAKUP_DIR = "";
	protected static String CACHE_DIR = "";
	protected static String snApplyAddress = "";

	static {
		// Runs when the class loads, while realPath is still empty, so these defaults rest on
		// FileUtils.getFileRoot of an empty path unless setWorkDir recomputes them.
		WORK_DIR = FileUtils.getFileRoot(realPath) + "work_dir";
		if (FILE_UPLOAD_DIR == null || FILE_UPLOAD_DIR.equals("")) {
			FILE_UPLOAD_DIR = WORK_DIR + File.separator + "upload"; 
		}

		if (DB_BAKUP_DIR == null || DB_BAKUP_DIR.equals("")) {
			DB_BAKUP_DIR = WORK_DIR + File.separator + "dbbackup";
		}
	}

	public static String getPath() {
		return path;
	}

	public static String getRealPath() {
		return realPath;
	}

	public static String getEncoding() {
		return encoding;
	}
	public static String getAjaxEncoding() {
		return ajaxEncoding;
	}
	
	public static String getWORK_DIR() {
		return WORK_DIR;
	}

	public static String getFILE_UPLOAD_DIR() {
		return FILE_UPLOAD_DIR;
	}

	public static String getDB_BAKUP_DIR() {
		return DB_BAKUP_DIR;
	}

	public static String getCACHE_DIR() {
		return CACHE_DIR;
	}

	public static ShiroUser getShiroUser() {
		return getShiroUser(null);
	}

	/**
	 * Tries the Shiro subject's principal first, swallowing errors such as no bound
	 * SecurityManager, then the session attribute named by userSessionKey when a request is given;
	 * a String becomes a ShiroUser with id, login id and name all set to it, and any other type
	 * gives null.
	 */
	public static ShiroUser getShiroUser(HttpServletRequest request) {
		Object obj = null;
		try {
			if (SecurityUtils.getSubject() != null)
				obj = SecurityUtils.getSubject().getPrincipal();
		} catch (Exception e) {
		}
		if (obj == null && request != null) {
			try {
				obj = request.getSession().getAttribute(userSessionKey);
			} catch (Exception e) {
			}
		}

		if (obj != null) {
			if (obj instanceof ShiroUser) {
				return (ShiroUser) obj;
			} else if (obj instanceof String) {
				ShiroUser user = new ShiroUser("","");
				user.setUserid(obj.toString());
				user.setLoginid(obj.toString());
				user.setUsername(obj.toString());
				return user;
			}
		}

		return null;
	}

	/**
	 * Returns empty for null; with the default template a message boom and two stack frames yield
	 * boom, a separator, then one class.method();on line N entry per frame, each followed by the
	 * separator, and each cause's text is appended the same way.
	 */
	public static String printException(Throwable t, String template, String lineSeparator) {
		if (t == null)
			return "";
		lineSeparator = lineSeparator == null ? "\n" : lineSeparator;
		template = template == null ? "{title}{body}" : template;

		String s = template.replace("{title}", t.getMessage() == null ? "null!" : t.getMessage()) + lineSeparator;
		if (s.indexOf("{body}") != -1) {
			String body = "";
			StackTraceElement[] stes = t.getStackTrace();
			for (int i = 0; i < stes.length; i++) {
				StackTraceElement ste = stes[i];
				body += ste.getClassName() + "." + ste.getMethodName() + "();on line " + ste.getLineNumber() + lineSeparator;
			}
			s = s.replace("{body}", body);
		}
		if (t.getCause() != null) {
			s = s + (printException(t.getCause(), template, lineSeparator));
		}
		return s;
	}

}
