/*
 * Holds everything needed to send one mail: SMTP host, whether to authenticate, credentials,
 * sender, recipient lists, subject, HTML body, charset and attachment paths. The sending code is
 * expected to fill it through the setters and then call getProperties to build the mail session.
 * Only the host and the auth flag go into those properties; the rest is read through the getters.
 */
package org.calnevan.manager.mail;

import java.util.Properties;
import java.util.Set;

/**
 * 待发送邮件的信息：服务器、账号、收发件人、主题、内容和附件
 */
public class MailSenderInfo {
	// 发送邮件的服务器地址(端口使用JavaMail默认的25)
	private String mailServerHost;
	// 是否需要身份验证
	private boolean validate = false;
	// 登录邮件发送服务器的用户名和密码
	private String userName;
	private String password;
	// 发件人地址和名称
	private String fromAddress;
	private String fromName;
	// 收件人、抄送、密送地址，多个用逗号分隔
	private String toAddress;
	private String ccAddress;
	private String bccAddress;
	// 主题和HTML内容
	private String subject;
	private String content;
	// 内容编码
	private String charSet = "UTF-8";
	// 附件路径
	private Set<String> attachFiles;

	/**
	 * 获得邮件会话属性
	 */
	public Properties getProperties() {
		// Builds a new Properties object on each call, so changing the host or the auth flag later
		// is reflected by the next call.
		Properties p = new Properties();
		// Properties rejects null values, so this throws NullPointerException if the host was
		// never set.
		p.put("mail.smtp.host", this.mailServerHost);
		// Stored as the string "true" or "false", not as a Boolean.
		p.put("mail.smtp.auth", validate ? "true" : "false");
		return p;
	}

	public String getMailServerHost() {
		return mailServerHost;
	}

	public void setMailServerHost(String mailServerHost) {
		this.mailServerHost = mailServerHost;
	}

	public boolean isValidate() {
		return validate;
	}

	public void setValidate(boolean validate) {
		this.validate = validate;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getFromAddress() {
		return fromAddress;
	}

	public void setFromAddress(String fromAddress) {
		this.fromAddress = fromAddress;
	}

	public String getFromName() {
		return fromName;
	}

	public void setFromName(String fromName) {
		this.fromName = fromName;
	}

	public String getToAddress() {
		return toAddress;
	}

	public void setToAddress(String toAddress) {
		this.toAddress = toAddress;
	}

	public String getCcAddress() {
		return ccAddress;
	}

	public void setCcAddress(String ccAddress) {
		this.ccAddress = ccAddress;
	}

	public String getBccAddress() {
		return bccAddress;
	}

	public void setBccAddress(String bccAddress) {
		this.bccAddress = bccAddress;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getCharSet() {
		return charSet;
	}

	public void setCharSet(String charSet) {
		this.charSet = charSet;
	}

	public Set<String> getAttachFiles() {
		return attachFiles;
	}

	/**
	 * Keeps the caller's set as given; it is null until set, so readers must handle a null set.
	 */
	public void setAttachFiles(Set<String> attachFiles) {
		this.attachFiles = attachFiles;
	}
}
