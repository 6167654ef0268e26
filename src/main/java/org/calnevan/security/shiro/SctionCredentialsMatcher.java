/*
 * Hashes submitted login passwords and compares the result with the stored account credentials
 * during Shiro authentication. doCredentialsMatch runs the token's password through encrypt, keyed
 * by the username, and then hands both values to the inherited equals. encrypt uses XXTEA with the
 * first 8 hex characters of the key's MD5 and returns the MD5 of that ciphertext. temptoken uses
 * the first 16 characters and returns the ciphertext itself. Both return null on any exception.
 */
package org.calnevan.security.shiro;

import org.apache.shiro.authc.AuthenticationInfo;
import org.apache.shiro.authc.AuthenticationToken;
import org.apache.shiro.authc.UsernamePasswordToken;
import org.apache.shiro.authc.credential.SimpleCredentialsMatcher;
import org.calnevan.security.encoding.XXTEA;
import org.calnevan.security.shiro.api.PasswordManager;
import org.calnevan.util.StringUtils;

/**
 * 登录验证密码规则
 *
 */
public class SctionCredentialsMatcher extends SimpleCredentialsMatcher implements PasswordManager
{
	/**
	 * 登录验证
	 */
	@Override
	public boolean doCredentialsMatch(AuthenticationToken authcToken, AuthenticationInfo info)
	{
		// 1、token参数
		UsernamePasswordToken token = (UsernamePasswordToken) authcToken;
		// The username is the encryption key, so a stored credential only matches if it was
		// produced by encrypt with the same password and the same username.
		Object tokenCredentials = encrypt(String.valueOf(token.getPassword()), String.valueOf(token.getUsername()));
		// Null here means encrypt threw, so the login is rejected without comparing anything.
		if (tokenCredentials == null)
			return false;
		// 2、账户凭证
		Object accountCredentials = getCredentials(info);
		// 3、验证
		return equals(tokenCredentials, accountCredentials);
	}
	
	/**
	 * 密码规则实现
	 */
	public String encrypt(String data, String key)
	{
		// Any failure in MD5 or XXTEA ends up as a null return rather than an exception.
		try
		{
			// 用key的md5前8位做XXTEA加密，再对结果取md5
			return StringUtils.toMd5(XXTEA.encrypt(data, StringUtils.toMd5(key).substring(0, 8)));
		} catch (Exception e)
		{
			return null;
		}
	}
	
	/**
	 * 临时令牌生成
	 */
	public String temptoken(String data, String key)
	{
		// Unlike encrypt, the ciphertext is not hashed, so XXTEA.decrypt with the same
		// 16-character key can recover the data.
		try
		{
			// 用key的md5前16位做XXTEA加密
			return XXTEA.encrypt(data, StringUtils.toMd5(key).substring(0, 16));
		} catch (Exception e)
		{
			return null;
		}
	}

	/**
	 * Prints the encrypt and temptoken results side by side for several sample password and key
	 * pairs.
	 */
	public static void main(String[] args)
	{
		// 创建
		SctionCredentialsMatcher scm = new SctionCredentialsMatcher();
		String key = "test";
		String pwd = "111";
		System.out.println(scm.encrypt(pwd,"admin")+ "|" + scm.temptoken(pwd, "admin"));	
		System.out.println(scm.encrypt(pwd, key)+ "|" + scm.temptoken(pwd, key));	
		System.out.println(scm.encrypt(pwd, "test1")+ "|" + scm.temptoken(pwd, "test1"));	
		System.out.println(scm.encrypt(pwd, "test2")+ "|" + scm.temptoken(pwd, "test2"));	
		System.out.println(scm.encrypt("111111", "")+ "|" + scm.temptoken("111111", ""));		
		try {
			System.out.println(XXTEA.decrypt("7IWLdN8ZFlFEuSft+iF", StringUtils.toMd5("test4").substring(0, 16)));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
