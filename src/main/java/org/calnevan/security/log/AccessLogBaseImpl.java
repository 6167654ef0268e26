/*
 * Implements the AccessLog hooks by writing one log4j line per event. Before an action runs it
 * logs at info with the arguments; after it runs it logs at info without the result; on a refused
 * permission it logs at warn. Each line names the target class and method.
 */
package org.calnevan.security.log;

import java.lang.reflect.Method;

import org.apache.log4j.Logger;
import org.calnevan.annotation.Action;
import org.calnevan.util.StringUtils;

/**
 * 默认访问日志，写入log4j
 */
public class AccessLogBaseImpl implements AccessLog {

	private static final Logger logger = Logger.getLogger(AccessLogBaseImpl.class);

	public void beforeLog(Action action, Object target, Method targetMethod, Object[] params) {
		// The argument array is formatted with StringUtils.arryToString.
		logger.info("访问：" + target.getClass().getName() + "." + targetMethod.getName() + " 参数："
				+ StringUtils.arryToString(params));
	}

	public void AfterLog(Action action, Object target, Method targetMethod, Object result) {
		logger.info("完成：" + target.getClass().getName() + "." + targetMethod.getName());
	}

	public void notPermissionsLog(Action action, Object target, Method targetMethod, Object[] params,
			String responseInfo) {
		// responseInfo is logged as the required permission.
		logger.warn("无权访问：" + target.getClass().getName() + "." + targetMethod.getName() + " 需要权限："
				+ responseInfo);
	}
}
