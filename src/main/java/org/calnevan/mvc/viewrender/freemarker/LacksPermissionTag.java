/*
 * Shows the tag body only when isPermitted returns false.
 */
package org.calnevan.mvc.viewrender.freemarker;

public class LacksPermissionTag extends PermissionTag
{

	@Override
	protected boolean showTagBody(String p)
	{
		return !isPermitted(p);
	}

}
