/*
 * Checks that ConfigTools.initProperties reads global.properties from the directory named by
 * user.dir and copies its entries into the system properties.
 */
package org.calnevan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

public class ConfigToolsTest {

	@Test
	public void initPropertiesAddsGlobalPropertiesToSystemProperties() throws Exception {
		File dir = Files.createTempDirectory("config").toFile();
		Files.write(new File(dir, "global.properties").toPath(), "sction.config=loaded\n".getBytes("UTF-8"));
		String userDir = System.getProperty("user.dir");
		// user.dir is restored in finally so later tests see the real working directory.
		System.setProperty("user.dir", dir.getAbsolutePath());
		try {
			ConfigTools.initProperties();
		} finally {
			System.setProperty("user.dir", userDir);
		}
		// clearProperty returns the loaded value and removes it in the same step, leaving no
		// global state behind.
		assertEquals("loaded", System.clearProperty("sction.config"));
		assertNotNull(System.getProperty("java.home"));
	}
}
