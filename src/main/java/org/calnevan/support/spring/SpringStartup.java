/*
 * Two static factories build a Spring context from XML files. One loads them from the file system
 * after setting the projectpath and classpath system properties, and the other loads them from the
 * classpath.
 */
package org.calnevan.support.spring;

import java.io.File;

import org.springframework.context.ApplicationContext;
import org.springframework.context.support.ClassPathXmlApplicationContext;
import org.springframework.context.support.FileSystemXmlApplicationContext;

/**
 * Spring 框架从本地文件系统中加载启动文件 
 *
 */
public class SpringStartup {

	/**
	 * Spring 框架从本地文件系统中加载启动文件
	 * @param classpath 写入系统属性classpath的目录；
	 * 以projectpath:开头时，表示相对于projectpath（当前工作目录）的相对路径，如projectpath:/webapp/uploads
	 * @param xmls 文件路径
	 */
	public static ApplicationContext springStartup(String classpath,String... xmls) {
		// new File("") resolves to the working directory. The property is set before the context
		// is built, so it exists while the XML files load.
		System.setProperty("projectpath", new File("").getAbsolutePath());
		System.out.println("基础目录："+System.getProperty("projectpath"));
		if(classpath!=null&&!"".equals(classpath.trim())) {
			if(classpath.trim().startsWith("projectpath:")) {
				// For example, working directory /srv/app with "projectpath:/webapp/uploads" gives
				// /srv/app/webapp/uploads.
				System.setProperty("classpath", System.getProperty("projectpath")+classpath.trim().substring("projectpath:".length()));
			}else {
				// A null or blank argument leaves the classpath property as it was, so the next
				// line may print an earlier value or null.
				System.setProperty("classpath", classpath);
			}
		}
		System.out.println("类目录："+System.getProperty("classpath"));
		return new FileSystemXmlApplicationContext(xmls);
	}
	
	/**
	 * Spring 框架从ClassPath中加载启动文件
	 * @param xmls
	 */
	public static ApplicationContext springStartup(String... xmls) {
		return new ClassPathXmlApplicationContext(xmls);
	}
}
