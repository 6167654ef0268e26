/*
 * Serializable record of the logged-in user, used as the Shiro principal. The constructor sets the
 * login id and user name; userid can be set afterwards. The other fields only have getters in this
 * class, so unless something else fills them they stay null.
 */
package org.calnevan.security.shiro;

import java.io.Serializable;

/**
 * 登录用户信息(Shiro的身份principal)
 */
public class ShiroUser implements Serializable {

	private static final long serialVersionUID = 1L;

	private String userid;
	private String loginid;
	private String username;
	private String skin;
	private String theme;
	private String last_menu_path;
	private String pops;
	private String roles;
	private String siteid;

	/**
	 * Only these two fields are set here; userid has to be set separately.
	 */
	public ShiroUser(String loginid, String username) {
		this.loginid = loginid;
		this.username = username;
	}

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getLoginid() {
		return loginid;
	}

	public void setLoginid(String loginid) {
		this.loginid = loginid;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getSkin() {
		return skin;
	}

	public String getTheme() {
		return theme;
	}

	public String getLast_menu_path() {
		return last_menu_path;
	}

	public String getPops() {
		return pops;
	}

	public String getRoles() {
		return roles;
	}

	public String getSiteid() {
		return siteid;
	}
}
