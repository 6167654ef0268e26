/*
 * Builds a static web application context holding SpringContextHolder and a
 * SpringApplicationListener set to scan org.calnevan.sample, and refreshes it. The test checks
 * that BeansManager maps /sample/Echo to EchoController and that the context has a bean of that
 * name. It also checks that two loads of "/sample/Echo!echo.do" return two distinct instances.
 */
package org.calnevan.support.spring;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import org.calnevan.core.BeansManager;
import org.calnevan.sample.EchoController;
import org.junit.Test;
import org.springframework.beans.MutablePropertyValues;
import org.springframework.mock.web.MockServletContext;
import org.springframework.web.context.support.StaticWebApplicationContext;

public class SpringApplicationListenerTest {

	@Test
	public void refreshRegistersScannedControllersAsPrototypes() {
		// BeansManager.init runs before refresh, which is when the listener scans the package and
		// registers controllers.
		BeansManager.init();
		StaticWebApplicationContext context = new StaticWebApplicationContext();
		context.setServletContext(new MockServletContext());
		context.registerSingleton("holder", SpringContextHolder.class);
		context.registerSingleton("listener", SpringApplicationListener.class,
				new MutablePropertyValues().add("scanningPath", "org.calnevan.sample"));
		context.refresh();
		try {
			assertEquals(EchoController.class, BeansManager.getController("/sample/Echo"));
			assertTrue(context.containsBean("/sample/Echo"));
			Object first = BeansManager.loadController("/sample/Echo!echo.do");
			assertTrue(first instanceof EchoController);
			assertNotSame(first, BeansManager.loadController("/sample/Echo!echo.do"));
		} finally {
			// Setting null through a fresh holder instance clears the context it holds, so later
			// code does not reach this closed context.
			new SpringContextHolder().setApplicationContext(null);
			context.close();
		}
	}
}
