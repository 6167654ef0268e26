/*
 * Runs once the root web context sends an event: each comma-separated package in scanningPath is
 * scanned, and every class found is passed to BeansManager.putAction to be registered as a route.
 */
package org.calnevan.support.spring;

import java.util.Set;

import org.apache.log4j.Logger;
import org.calnevan.core.BeansManager;
import org.calnevan.util.ClassPathScanHandler;
import org.springframework.context.ApplicationEvent;
import org.springframework.context.ApplicationListener;
import org.springframework.web.context.WebApplicationContext;

/**
 * Spring上下文监听 注册框架内核 自动扫描源码包注册路由
 */
public class SpringApplicationListener implements ApplicationListener {

	private static final Logger logger = Logger.getLogger(SpringApplicationListener.class);

	/**
	 * Each comma-separated entry goes to the scanner unchanged, so a space after a comma stays
	 * part of that package path.
	 */
	private String scanningPath=".";

	public String getScanningPath() {
		return scanningPath;
	}

	public void setScanningPath(String scanningPath) {
		this.scanningPath = scanningPath;
	}

	@Override
	public void onApplicationEvent(ApplicationEvent event) {
		Object obj=event.getSource();
		if(obj instanceof WebApplicationContext){
			WebApplicationContext wactx=(WebApplicationContext)obj;
			// Child contexts have a parent and are skipped, so nested web contexts do not rescan
			// the same packages.
			if(wactx.getParent()==null) {

				ClassPathScanHandler handler = new ClassPathScanHandler();
				String[] scanningPaths = scanningPath.split(",");
				for (String packagepath : scanningPaths) {
					logger.info("Scanning path :" + packagepath);
					Set<Class<?>> classes = handler.getPackageAllClasses(packagepath, true);
					for (Class<?> clazz : classes) {
						BeansManager.putAction(clazz);// 注册所有路由的组件
					}
				}

			}
		}
	
	}

}
