/*
 * Sends one sample HTML mail through MailSender with an authenticated SMTP login, as a manual
 * check of the mail settings.
 */
package org.calnevan.manager.mail;

import javax.mail.MessagingException;

public class Test {

	public static void main(String[] args) {  
		  
	    //这个类主要是设置邮件  
	    MailSenderInfo mailInfo = new MailSenderInfo();  
	    mailInfo.setMailServerHost("smtp.163.com");  
	    mailInfo.setUserName("sender@mail.example");  
	    mailInfo.setPassword("YOUR_PASSWORD");  
	    mailInfo.setFromAddress("sender@mail.example");  
	    mailInfo.setFromName("测试");  
	    mailInfo.setToAddress("recipient@mail.example");  
	    mailInfo.setSubject("设置邮箱标题3");  
	    mailInfo.setContent("设置邮箱内容3");  
	    // With validation on, sendMail adds a password authenticator built from the user name and
	    // password above.
	    mailInfo.setValidate(true);
	    try {
			new MailSender().sendMail(mailInfo);
		} catch (MessagingException e) {
			e.printStackTrace();
		} 
	}
}
