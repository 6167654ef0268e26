package org.calnevan.security.shiro.api;

/** 密码管理接口 */
public interface PasswordManager {

	/** 密码加密 返回MD5 */
	public String encrypt(String password, String usercode);

	/** 根据用户名和盐值返回临时密码MD5值 */
	public String temptoken(String usercode, String salt);

}
