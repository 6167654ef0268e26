/*
 * Keeps the Spring application context in a static field so non-Spring code can look up beans and
 * register new ones. Spring fills the field by calling setApplicationContext once this class is
 * itself declared as a bean. Until then getBean returns null and registerBean does nothing.
 */
package org.calnevan.support.spring;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.support.BeanDefinitionRegistry;
import org.springframework.beans.factory.support.RootBeanDefinition;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.context.ConfigurableApplicationContext;

/**
 * 静态保存Spring上下文，供框架获取和注册Bean
 */
public class SpringContextHolder implements ApplicationContextAware {

	private static final Logger logger = Logger.getLogger(SpringContextHolder.class);

	/**
	 * Shared by all instances; each later call to setApplicationContext replaces it.
	 */
	private static ApplicationContext applicationContext;

	public void setApplicationContext(ApplicationContext context) {
		SpringContextHolder.applicationContext = context;
	}

	/**
	 * 按名称获取Bean，没有上下文或没有此Bean时返回null
	 */
	public static Object getBean(String name) {
		// Checking containsBean first turns a missing name into null instead of an exception.
		if (applicationContext == null || !applicationContext.containsBean(name)) {
			return null;
		}
		return applicationContext.getBean(name);
	}

	/**
	 * 把类注册为Bean，singleton为false时每次获取新实例
	 */
	public static void registerBean(Class<?> clazz, String name, boolean singleton) {
		// Without a configurable context there is no registry to add to, so the call returns
		// silently.
		if (!(applicationContext instanceof ConfigurableApplicationContext)) {
			return;
		}
		RootBeanDefinition definition = new RootBeanDefinition(clazz);
		// Prototype scope makes the context build a new instance on every lookup.
		definition.setScope(singleton ? RootBeanDefinition.SCOPE_SINGLETON : RootBeanDefinition.SCOPE_PROTOTYPE);
		BeanDefinitionRegistry registry = (BeanDefinitionRegistry) ((ConfigurableApplicationContext) applicationContext)
				.getBeanFactory();
		registry.registerBeanDefinition(name, definition);
		logger.info("注册Bean：" + name + "<" + clazz.getName() + ">");
	}
}
