/*
 * Answers permission checks by asking the current Shiro subject's isPermitted.
 */
package org.calnevan.security.permission;

import org.apache.shiro.SecurityUtils;

public class ShiroPermissionAssert implements PermissionAssert {

	public boolean isPermitted(String permission) {
		return SecurityUtils.getSubject().isPermitted(permission);
	}

}
