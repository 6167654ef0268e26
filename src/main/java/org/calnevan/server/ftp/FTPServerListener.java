/*
 * Starts an embedded Apache FtpServer when the web application starts and stops it when the
 * application shuts down, driven by servlet context init parameters. contextInitialized reads the
 * enable flag, port, admin name, connection-config file and user file. Only when the flag is true
 * does it build a listener, an optional properties-file user manager and an FtpConnectionConfig,
 * then start the server. The server field is the only link to contextDestroyed, which stops it.
 */
package org.calnevan.server.ftp;

import java.io.File;

import javax.servlet.ServletContext;
import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

import org.apache.ftpserver.ConnectionConfig;
import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.FtpException;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.Md5PasswordEncryptor;
import org.apache.ftpserver.usermanager.PropertiesUserManagerFactory;
import org.apache.log4j.Logger;

public class FTPServerListener implements ServletContextListener {
	/**
	 * Stays null while FTP support is off, which contextDestroyed checks before stopping.
	 */
	private FtpServer server;

	private static final String FTP_SUPPORT = "ftpSupport";
	private static final String USER_FILE = "userFile";
	private static final String USER_ADMIN = "adminUser";
	private static final String FTP_CONFIG = "ftpConfig";
	private static final String FTP_PORT = "ftpPort";

	/**
	 * Boolean.valueOf yields false for a missing or non-"true" value, so the server starts only
	 * when ftpSupport is "true", in any letter case.
	 */
	private boolean ftpSupport = false;
	private String adminUser;
	private String ftpConfig;
	private String userFile;
	/**
	 * Kept when the ftpPort parameter is missing or not an integer, because parseInt then throws
	 * and the catch leaves this value.
	 */
	private int ftpPort = 21;
	private static Logger log = Logger.getLogger(FTPServerListener.class);

	public FTPServerListener() {
		super();
	}

	public void contextDestroyed(ServletContextEvent event) {
		if (ftpSupport && server != null && !server.isStopped()) {
			server.stop();
		}
	}

	public void contextInitialized(ServletContextEvent event) {
		ServletContext context = event.getServletContext();

		try {
			ftpSupport = Boolean.valueOf(context.getInitParameter(FTP_SUPPORT)).booleanValue();
		} catch (Exception e) {
			log.warn("ftpSupport value in ('true','false') 未设置或设置错误，将不启动ftp服务");
		}

		adminUser = context.getInitParameter(USER_ADMIN);
		try {
			ftpPort = Integer.parseInt(context.getInitParameter(FTP_PORT));
		} catch (Exception e) {
			log.warn("ftp端口未设置或设置错误，将使用默认端口（21）");
		}

		ftpConfig = context.getInitParameter(FTP_CONFIG);

		userFile = context.getInitParameter(USER_FILE);

		if (ftpSupport) {
			FtpServerFactory serverFactory = new FtpServerFactory();
			ListenerFactory factory = new ListenerFactory();
			factory.setPort(ftpPort);
			// Binds the listener on every local interface.
			factory.setServerAddress("0.0.0.0");
			// Without a userFile parameter no user manager is set, so the factory's own default
			// applies.
			if (userFile != null) {
				PropertiesUserManagerFactory pumf = new PropertiesUserManagerFactory();
				pumf.setAdminName(adminUser);			
				// The user properties file is resolved against the web application's real root
				// directory plus the userFile parameter.
				File userpro = new File(context.getRealPath("/") + File.separator + userFile);

				pumf.setFile(userpro);
				// Passwords in the user file are compared as MD5 hashes.
				Md5PasswordEncryptor md5 = new Md5PasswordEncryptor();
				pumf.setPasswordEncryptor(md5);
				serverFactory.setUserManager(pumf.createUserManager());
			}

			ConnectionConfig connectionConfig = new FtpConnectionConfig(context.getRealPath("/")
					+ File.separator + ftpConfig);
			serverFactory.setConnectionConfig(connectionConfig);

			serverFactory.addListener("default", factory.createListener());
			server = serverFactory.createServer();
			// A start failure is only logged, so application startup continues without FTP.
			try {
				server.start();

				log.info("FTP服务器启动.   " + factory.getServerAddress() + ":" + factory.getPort());
			} catch (FtpException e) {
				log.error("FTP服务器启动失败.   " + factory.getServerAddress() + ":" + factory.getPort(), e);
			}
		}
	}
}
