package org.calnevan.manager.database.proxool;

import static org.junit.Assert.assertEquals;

import javax.servlet.ServletContextEvent;

import org.junit.Test;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.datasource.DriverManagerDataSource;
import org.springframework.mock.web.MockServletContext;

public class ProxoolListenerTest {

	@Test
	public void jdbcParametersConfigureThePool() {
		MockServletContext context = new MockServletContext();
		context.addInitParameter("jdbc-0.proxool.alias", "listenertest");
		context.addInitParameter("jdbc-0.proxool.driver-class", "org.h2.Driver");
		context.addInitParameter("jdbc-0.proxool.driver-url", "jdbc:h2:mem:listenertest;MODE=MSSQLServer");
		context.addInitParameter("jdbc-0.user", "sa");
		context.addInitParameter("jdbc-0.password", "");
		new ProxoolListener().contextInitialized(new ServletContextEvent(context));

		DriverManagerDataSource ds = new DriverManagerDataSource("proxool.listenertest");
		ds.setDriverClassName("org.logicalcobwebs.proxool.ProxoolDriver");
		assertEquals(Integer.valueOf(2), new JdbcTemplate(ds).queryForObject("select top 1 1+1", Integer.class));
	}
}
