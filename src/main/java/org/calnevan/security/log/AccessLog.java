package org.calnevan.security.log;

import java.lang.reflect.Method;

import org.calnevan.annotation.Action;

/**
 * Hooks for methods carrying an Action: before the call, after it with the result, and on
 * permission denial with the message returned.
 */
public interface AccessLog {
	/**
	 * 在请求方法调用前调用。
	 * 
	 * @param action 从方法joinPoint获得的action
	 * @param target 目标对象
	 * @param targetMethod 目标方法
	 * @param params 传入方法参数
	 */
	public void beforeLog(Action action, Object target, Method targetMethod, Object params[]);

	/**
	 * 在请求方法调用结束后调用。
	 * 
	 * @param action
	 * @param target
	 * @param targetMethod
	 * @param result
	 */
	public void AfterLog(Action action, Object target, Method targetMethod, Object result);

	/**
	 * 无权限时日志接口
	 * 
	 * @param action
	 * @param target
	 * @param targetMethod
	 * @param params
	 * @param responseInfo 返回的错误信息
	 */
	public void notPermissionsLog(Action action, Object target, Method targetMethod, Object[] params, String responseInfo);
}
