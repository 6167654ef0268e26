package org.calnevan.core;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.calnevan.annotation.Action;
import org.calnevan.annotation.Controller;

/**
 * 视图渲染器
 * 
 */
public interface ViewRender {

	/**
	 * 渲染视图
	 * 
	 * @param response
	 * @throws Exception
	 */
	public void render(ServletContext servletContext, HttpServletRequest request, HttpServletResponse response,
			Object result, String encoding, Controller controllerAnnotation, Action actionAnnotation) throws Exception;

}
