/*
 * Checks that ProxoolListener builds Proxool connection pools from two sources when the context
 * starts, and removes them all when it is destroyed. One pool comes from jdbc-0.* context init
 * parameters, the other from an XML file named by the xmlFile parameter. Each pool is reached
 * through a proxool.<alias> JDBC URL and must answer a trivial query.
 */
package org.calnevan.manager.database.proxool;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;

import javax.servlet.ServletContextEvent;

import org.junit.Test;
import org.logicalcobwebs.proxool.ProxoolFacade;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.datasource.DriverManagerDataSource;
import org.springframework.mock.web.MockServletContext;

public class ProxoolListenerTest {

	private static int query(String alias) {
		// The Proxool driver maps the URL proxool.<alias> to the pool registered under that alias.
		DriverManagerDataSource ds = new DriverManagerDataSource("proxool." + alias);
		ds.setDriverClassName("org.logicalcobwebs.proxool.ProxoolDriver");
		// "select top 1" is SQL Server syntax, which works because both H2 URLs use MSSQLServer
		// mode; 1+1 gives 2.
		return new JdbcTemplate(ds).queryForObject("select top 1 1+1", Integer.class);
	}

	@Test
	public void jdbcParametersAndXmlFileConfigurePoolsUntilDestroyed() throws Exception {
		File dir = Files.createTempDirectory("proxool").toFile();
		Files.write(new File(dir, "proxool.xml").toPath(), ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<pools><proxool>"
				+ "<alias>xmltest</alias><driver-url>jdbc:h2:mem:xmltest;MODE=MSSQLServer</driver-url><driver-class>org.h2.Driver</driver-class>"
				+ "<driver-properties><property name=\"user\" value=\"sa\"/></driver-properties></proxool></pools>").getBytes("UTF-8"));
		// The file: base path roots the context at the temp directory, so the xmlFile value
		// proxool.xml is resolved there.
		MockServletContext context = new MockServletContext("file:" + dir.getAbsolutePath(), null);
		// Keys sharing the jdbc-0. prefix describe one pool: its alias, driver, URL and login.
		context.addInitParameter("jdbc-0.proxool.alias", "listenertest");
		context.addInitParameter("jdbc-0.proxool.driver-class", "org.h2.Driver");
		context.addInitParameter("jdbc-0.proxool.driver-url", "jdbc:h2:mem:listenertest;MODE=MSSQLServer");
		context.addInitParameter("jdbc-0.user", "sa");
		context.addInitParameter("jdbc-0.password", "");
		context.addInitParameter("xmlFile", "proxool.xml");
		ProxoolListener listener = new ProxoolListener();
		listener.contextInitialized(new ServletContextEvent(context));

		assertEquals(2, query("listenertest"));
		assertEquals(2, query("xmltest"));
		listener.contextDestroyed(new ServletContextEvent(context));
		// An empty alias list shows that contextDestroyed removed both pools.
		assertEquals(0, ProxoolFacade.getAliases().length);
	}
}
