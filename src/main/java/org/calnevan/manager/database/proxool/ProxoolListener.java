/*
 * Configures Proxool connection pools from the web application's context init parameters at
 * startup and shuts them down at stop. contextInitialized reads each parameter once. XML and
 * property file names are loaded at once, while every parameter whose name starts with jdbc is
 * gathered and loaded in one call after the loop. The autoShutdown parameter sets the instance
 * field that contextDestroyed later checks, so the container's call order matters.
 */
package org.calnevan.manager.database.proxool;

import java.io.File;
import java.util.Enumeration;
import java.util.Properties;

import javax.servlet.ServletContext;
import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

import org.apache.log4j.Logger;
import org.logicalcobwebs.proxool.ProxoolException;
import org.logicalcobwebs.proxool.ProxoolFacade;
import org.logicalcobwebs.proxool.configuration.JAXPConfigurator;
import org.logicalcobwebs.proxool.configuration.PropertyConfigurator;

public class ProxoolListener implements ServletContextListener {

	private static final String XML_FILE_PROPERTY = "xmlFile";
	private static final String PROPERTY_FILE_PROPERTY = "propertyFile";
	private static Logger log = Logger.getLogger(ProxoolListener.class);
	private static final String AUTO_SHUTDOWN_PROPERTY = "autoShutdown";

	/**
	 * Stays true unless an autoShutdown init parameter says otherwise, so pools are shut down on
	 * stop by default.
	 */
	private boolean autoShutdown = true;
	
	public void contextDestroyed(ServletContextEvent event) {
		// 应用停止时关闭所有连接池
		if (autoShutdown) {
			// A delay of 0 asks Proxool to shut the pools down without waiting.
			ProxoolFacade.shutdown(0);
		}
	}

	public void contextInitialized(ServletContextEvent event) {
		ServletContext context = event.getServletContext();    
		// Base directory for relative file names below: a value such as conf/proxool.xml becomes
		// appDir, a separator, then conf/proxool.xml.
		String appDir = event.getServletContext().getRealPath("/");
		
		Properties properties = new Properties();
		
		Enumeration<?> names = context.getInitParameterNames();
		while (names.hasMoreElements()) {
			String name = (String) names.nextElement();
			String value = context.getInitParameter(name);
			if (name.equals(XML_FILE_PROPERTY)) {
				try {
					File file = new File(value);
					// 第二个参数是XML的DTD校验，配置文件不带DTD，不校验
					if(file.isAbsolute()){
						JAXPConfigurator.configure(value, false);
					}else{
						JAXPConfigurator.configure(appDir + File.separator + value, false);	
					}
				} catch (ProxoolException e) {
					// Failures are only logged, so a bad file neither skips the remaining
					// parameters nor stops the application from starting.
					log.error("proxool配置失败：" + value, e);
				}
			} else if (name.equals(PROPERTY_FILE_PROPERTY)) {
				try {
				File file = new File(value);
				if(file.isAbsolute()){
					PropertyConfigurator.configure(value);
				}else{
					PropertyConfigurator.configure(appDir + File.separator + value);	
				}
				} catch (ProxoolException e) {
					log.error("proxool配置失败：" + value, e);
				}
			} else if (name.equals(AUTO_SHUTDOWN_PROPERTY)) {
				// Boolean.valueOf gives true only for "true" in any letter case, so any other
				// value, such as "yes", turns automatic shutdown off.
				autoShutdown = Boolean.valueOf(value).booleanValue();
			} else if (name.startsWith("jdbc")) {
				// Collect the jdbc parameters and configure them together below
				properties.setProperty(name, value);
			}
		}
		
		// Skipped when no jdbc parameters were present, so an empty Properties is never handed to
		// the configurator.
		if (properties.size() > 0) {
			try {
				PropertyConfigurator.configure(properties);
			} catch (ProxoolException e) {
				log.error("proxool配置失败：jdbc参数", e);
			}
		}
		
		log.info("proxool启动.");
	}
	
	

}
