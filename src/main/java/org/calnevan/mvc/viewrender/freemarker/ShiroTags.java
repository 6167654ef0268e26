/*
 * Registers the two permission directives under the keys hasPermission and lacksPermission, so
 * templates reach them through whatever variable this hash is bound to.
 */
package org.calnevan.mvc.viewrender.freemarker;

import freemarker.template.SimpleHash;

/**
 * FreeMarker中的shiro权限标签集合
 */
@SuppressWarnings("deprecation")
public class ShiroTags extends SimpleHash
{
	private static final long serialVersionUID = 1L;

	public ShiroTags()
	{
		put("hasPermission", new HasPermissionTag());
		put("lacksPermission", new LacksPermissionTag());
	}
}
