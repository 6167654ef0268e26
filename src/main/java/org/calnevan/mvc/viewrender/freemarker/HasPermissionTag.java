/*
 * Shows the tag body only when isPermitted returns true.
 */
package org.calnevan.mvc.viewrender.freemarker;

public class HasPermissionTag extends PermissionTag
{

	@Override
	protected boolean showTagBody(String p)
	{
		return isPermitted(p);
	}

}
