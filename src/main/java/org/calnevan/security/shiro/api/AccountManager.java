package org.calnevan.security.shiro.api;

import java.util.Set;

import org.calnevan.security.shiro.ShiroUser;

/** 用户信息管理接口 */
public interface AccountManager {

	/** 根据用户名返回用户信息 */
	public ShiroUser loadUser(String usercode);

	/** 根据用户名查询用户授权信息：角色 */
	public Set<String> loadRoles(String usercode);

	/** 根据用户名查询用户授权信息：权限 */
	public Set<String> loadPermissions(String usercode);

}
