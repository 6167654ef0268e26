/*
 * Starts the FTP listener against a mock servlet context whose init parameters name a user file
 * and a server settings file written into a temporary directory. It checks that a login with the
 * right password gets reply 230 and a wrong one gets 530. It then destroys the context and expects
 * the port to refuse connections. The port is found by binding a ServerSocket to port 0 and
 * closing it before the listener starts.
 */
package org.calnevan.server.ftp;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;

import javax.servlet.ServletContextEvent;

import org.junit.Test;
import org.springframework.mock.web.MockServletContext;

public class FTPServerListenerTest {

	private static void write(File file, String text) throws IOException {
		Writer w = new FileWriter(file);
		w.write(text);
		w.close();
	}

	/**
	 * Sends USER and then PASS over a raw socket and returns the server's reply to PASS. The
	 * greeting and the reply to USER are read and discarded, so each readLine stays in step with
	 * one command.
	 */
	private static String login(int port, String password) throws IOException {
		Socket socket = new Socket("localhost", port);
		try {
			BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream()));
			Writer out = new OutputStreamWriter(socket.getOutputStream(), "US-ASCII");
			in.readLine();
			out.write("USER ftpuser\r\n");
			out.flush();
			in.readLine();
			out.write("PASS " + password + "\r\n");
			out.flush();
			return in.readLine();
		} finally {
			socket.close();
		}
	}

	@Test
	public void startsAcceptsConfiguredUserAndStops() throws Exception {
		File dir = Files.createTempDirectory("ftp").toFile();
		// ftpuser/secret，密码以MD5保存
		write(new File(dir, "users.properties"), "ftpserver.user.ftpuser.userpassword=5eb65d433a752f20d1da4eb86c784c8a\n"
				+ "ftpserver.user.ftpuser.homedirectory=" + dir.getAbsolutePath() + "\n");
		write(new File(dir, "ftp.properties"), "loginFailureDelay=0\nmaxAnonymousLogins=0\nmaxLoginFailures=3\n"
				+ "maxLogins=5\nmaxThreads=0\nanonymousLoginEnabled=false\n");
		// Port 0 makes the system assign a free port, which is released at once so the listener
		// can bind it.
		ServerSocket free = new ServerSocket(0);
		int port = free.getLocalPort();
		free.close();

		MockServletContext context = new MockServletContext("file:" + dir.getAbsolutePath(), null);
		// 部署在/app下，配置文件仍在应用根目录
		context.setContextPath("/app");
		context.addInitParameter("ftpSupport", "true");
		context.addInitParameter("ftpPort", String.valueOf(port));
		context.addInitParameter("userFile", "users.properties");
		context.addInitParameter("ftpConfig", "ftp.properties");
		context.addInitParameter("adminUser", "ftpuser");
		FTPServerListener listener = new FTPServerListener();
		listener.contextInitialized(new ServletContextEvent(context));
		try {
			assertTrue(login(port, "secret").startsWith("230"));
			assertTrue(login(port, "wrong").startsWith("530"));
		} finally {
			// Runs in finally so the server is stopped even when a login assertion fails.
			listener.contextDestroyed(new ServletContextEvent(context));
		}
		// After destroy a connect must throw; if it succeeds, the server is still bound and the
		// test fails.
		try {
			new Socket("localhost", port).close();
			fail("server still listening");
		} catch (IOException e) {
			// 期望：已停止
		}
	}
}
