/*
 * Builds and sends one HTML mail, optionally with file attachments, from the settings held in a
 * MailSenderInfo. sendMail creates a mail session from the info's properties, adding a password
 * authenticator when validation is requested. It then fills in sender, recipients, subject and
 * date. Last it assembles a multipart body, the HTML text first and then one part per attachment
 * path, and hands the message to Transport.
 */
package org.calnevan.manager.mail;

import java.io.UnsupportedEncodingException;
import java.util.Date;
import java.util.Properties;
import java.util.Set;

import javax.activation.DataHandler;
import javax.activation.FileDataSource;
import javax.mail.Address;
import javax.mail.Authenticator;
import javax.mail.BodyPart;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;
import javax.mail.internet.MimeUtility;

public class MailSender {
	/**
	 * 以HTML格式发送邮件，可带附件
	 * @param mailInfo 待发送的邮件的信息
	 * @throws MessagingException 
	 */
	public void sendMail(final MailSenderInfo mailInfo) throws MessagingException{
		final Properties pro = mailInfo.getProperties();
		Session sendMailSession = null;
		// 判断是否需要身份认证
		if (mailInfo.isValidate()) {
			// 如果需要身份认证，则创建一个密码验证器
			sendMailSession =Session.getInstance(pro, new Authenticator(){
				@Override
				protected PasswordAuthentication getPasswordAuthentication() {
					// Called by the mail session when the server asks for credentials; it reads
					// user name and password from the info at that moment.
					return new PasswordAuthentication(mailInfo.getUserName(), mailInfo.getPassword());
				}
			});
		}else{
			sendMailSession = Session.getInstance(pro, null);
		}
		
		Message mailMessage = new MimeMessage(sendMailSession);
		String fromAddress =mailInfo.getFromAddress();
		// A null or blank sender address falls back to the login user name.
		if(fromAddress==null||fromAddress.trim().equals("")){
			fromAddress =mailInfo.getUserName();
		}
		Address from = new InternetAddress(fromAddress);
		if(mailInfo.getFromName()!=null){
			try {
				from = new InternetAddress(fromAddress,mailInfo.getFromName());
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		mailMessage.setFrom(from);
		// The recipient string may hold several comma-separated addresses; CC and BCC below are
		// set only when they are non-null.
		Address[] to = InternetAddress.parse(mailInfo.getToAddress());
		mailMessage.setRecipients(Message.RecipientType.TO, to);
		if(mailInfo.getCcAddress()!=null){
			Address[] cc = InternetAddress.parse(mailInfo.getCcAddress());
			mailMessage.setRecipients(Message.RecipientType.CC, cc);
		}
		if(mailInfo.getBccAddress()!=null){
			Address[] bcc = InternetAddress.parse(mailInfo.getBccAddress());
			mailMessage.setRecipients(Message.RecipientType.BCC, bcc);
		}
		mailMessage.setSubject(mailInfo.getSubject());
		mailMessage.setSentDate(new Date());
		
		Multipart mainPart = new MimeMultipart();
		BodyPart html = new MimeBodyPart();
		html.setContent(mailInfo.getContent(), "text/html; charset="+mailInfo.getCharSet());
		// The HTML part is added first, so it forms the visible body and the attachments follow
		// it.
		mainPart.addBodyPart(html);
		if(mailInfo.getAttachFiles()!=null){
			Set<String> attachFiles = mailInfo.getAttachFiles();
			for(String path:attachFiles){
				BodyPart attachFile = new MimeBodyPart();
	            FileDataSource fds = new FileDataSource(path); 
	            DataHandler dh = new DataHandler(fds);
	            String fname="";
	            // Takes the text after the last backslash, or failing that the last slash;
	            // lastIndexOf returns -1 when neither occurs, so substring(0) keeps the whole
	            // name. Example: C:\docs\a.pdf gives a.pdf, /tmp/r.xls gives r.xls.
	            int index   =   path.lastIndexOf("\\");
	            if(index == -1){
	            	index   =   path.lastIndexOf("/");
	            	fname   =   path.substring(index+1);
	            }else{
	            	fname   =   path.substring(index+1);
	            }
	            try {
					// B (base64) encoding in the mail charset lets non-ASCII file names survive;
					// on failure the unencoded name is used.
					fname   =   MimeUtility.encodeText(fname, mailInfo.getCharSet(), "B");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}  
				attachFile.setFileName(fname);
	            attachFile.setDataHandler(dh);
	            mainPart.addBodyPart(attachFile);
			}
		}
		mailMessage.setContent(mainPart);
		// getAllRecipients returns the TO, CC and BCC addresses together, so every list set above
		// is delivered.
		Transport.send(mailMessage,mailMessage.getAllRecipients()); 
	}
}
