/*
 * Supplies FtpServer connection limits from a Java properties file. The file is loaded once, when
 * its path is given through the constructor or setConfigPath, and every getter parses its value
 * again on each call.
 */
package org.calnevan.server.ftp;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Properties;

import org.apache.ftpserver.ConnectionConfig;

public class FtpConnectionConfig implements ConnectionConfig {
	private String configPath = "";

	public String getConfigPath() {
		return configPath;
	}

	public void setConfigPath(String configPath) {
		this.configPath = configPath;

		File file = new File(configPath);
		// A missing or unreadable file is only printed, so p keeps whatever it already held and
		// later getters find no value.
		try (FileInputStream in = new FileInputStream(file)) {
			p.load(in);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public FtpConnectionConfig(String configPath) {
		this.configPath = configPath;

		File file = new File(configPath);
		try (FileInputStream in = new FileInputStream(file)) {
			p.load(in);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Field initializers run before the constructor body, so p already exists when the constructor
	 * loads into it.
	 */
	Properties p = new Properties();

	@Override
	public int getLoginFailureDelay() {
		// A missing key hands parseInt a null, which throws NumberFormatException; every numeric
		// getter behaves this way.
		return Integer.parseInt(p.getProperty("loginFailureDelay"));
	}

	@Override
	public int getMaxAnonymousLogins() {
		return Integer.parseInt(p.getProperty("maxAnonymousLogins"));
	}

	@Override
	public int getMaxLoginFailures() {
		return Integer.parseInt(p.getProperty("maxLoginFailures"));
	}

	@Override
	public int getMaxLogins() {
		return Integer.parseInt(p.getProperty("maxLogins"));
	}

	@Override
	public int getMaxThreads() {
		return Integer.parseInt(p.getProperty("maxThreads"));
	}

	@Override
	public boolean isAnonymousLoginEnabled() {
		// parseBoolean returns false for an absent key, so anonymous login stays disabled unless
		// it is set.
		return Boolean.parseBoolean(p.getProperty("anonymousLoginEnabled"));
	}

}
