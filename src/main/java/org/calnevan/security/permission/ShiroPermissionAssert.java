package org.calnevan.security.permission;

import org.apache.shiro.SecurityUtils;

public class ShiroPermissionAssert implements PermissionAssert {

	public boolean isPermitted(String permission) {
		boolean result = false;
		result = SecurityUtils.getSubject().isPermitted(permission);
		return result;
	}

}
