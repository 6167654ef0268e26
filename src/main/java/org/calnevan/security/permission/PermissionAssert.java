/*
 * Declares one check: whether the current caller holds a given permission string.
 */
package org.calnevan.security.permission;

public interface PermissionAssert {
	public abstract boolean isPermitted(String permission);
}
