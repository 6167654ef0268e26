/*
 * Sends one HTML mail with a CC recipient and a file attachment through MailSender to an
 * in-process GreenMail SMTP server that requires login, then inspects what arrived. The server
 * keeps one copy per recipient, so the To and CC addresses yield two messages. The first message
 * is checked for its subject, its CC header, a UTF-8 HTML body part and the attachment's file
 * name.
 */
package org.calnevan.manager.mail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;

import javax.mail.Message;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

import org.junit.Test;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

public class MailSenderTest {

	@Test
	public void sendsHtmlWithCcAndAttachmentOverAuthenticatedSmtp() throws Exception {
		// JavaMail的默认SMTP端口25
		GreenMail greenMail = new GreenMail(new ServerSetup(25, "localhost", ServerSetup.PROTOCOL_SMTP));
		// This account's login and password equal the ones in MailSenderInfo, so the authenticated
		// send (setValidate(true)) is accepted.
		greenMail.setUser("sender@localhost", "sender", "secret");
		greenMail.start();
		try {
			File attach = File.createTempFile("report", ".txt");
			Files.write(attach.toPath(), "附件".getBytes("UTF-8"));
			MailSenderInfo info = new MailSenderInfo();
			info.setMailServerHost("localhost");
			info.setValidate(true);
			info.setUserName("sender");
			info.setPassword("secret");
			info.setFromAddress("sender@localhost");
			info.setFromName("测试");
			info.setToAddress("to@localhost");
			info.setCcAddress("cc@localhost");
			info.setSubject("月报");
			info.setContent("<b>你好</b>");
			info.setAttachFiles(Collections.singleton(attach.getPath()));
			new MailSender().sendMail(info);

			MimeMessage[] received = greenMail.getReceivedMessages();
			// Two messages: one copy for the To recipient and one for the CC recipient.
			assertEquals(2, received.length);
			MimeMessage message = received[0];
			assertEquals("月报", message.getSubject());
			assertEquals("cc@localhost", message.getRecipients(Message.RecipientType.CC)[0].toString());
			// The message is multipart: part 0 is the HTML body and part 1 the attachment.
			MimeMultipart parts = (MimeMultipart) message.getContent();
			assertTrue(parts.getBodyPart(0).getContentType().contains("charset=UTF-8"));
			assertEquals("<b>你好</b>", parts.getBodyPart(0).getContent());
			assertEquals(attach.getName(), parts.getBodyPart(1).getFileName());
		} finally {
			// The server is stopped in finally so port 25 is released even when an assertion
			// fails.
			greenMail.stop();
		}
	}
}
