/*
 * Base for FreeMarker directives that render their body depending on a Shiro permission. execute
 * reads the "name" parameter and asks the subclass through showTagBody whether to output the body;
 * subclasses can test the current user with isPermitted.
 */
package org.calnevan.mvc.viewrender.freemarker;

import java.io.IOException;
import java.util.Map;

import org.apache.shiro.SecurityUtils;
import org.apache.shiro.subject.Subject;

import freemarker.core.Environment;
import freemarker.template.TemplateDirectiveBody;
import freemarker.template.TemplateDirectiveModel;
import freemarker.template.TemplateException;
import freemarker.template.TemplateModel;

/**
 * 按权限决定是否输出标签体：&lt;@shiro.hasPermission name="x:y"&gt;...&lt;/@shiro.hasPermission&gt;
 */
public abstract class PermissionTag implements TemplateDirectiveModel
{

	@SuppressWarnings("rawtypes")
	public void execute(Environment env, Map params, TemplateModel[] loopVars, TemplateDirectiveBody body)
			throws TemplateException, IOException
	{
		Object name = params.get("name");
		if (name == null)
		{
			// A directive without name fails the template rather than silently hiding or showing
			// the body.
			throw new TemplateException("权限标签缺少name参数", env);
		}
		// The parameter's template model is turned into the permission string with toString; an
		// empty directive with no body outputs nothing.
		if (body != null && showTagBody(name.toString()))
		{
			body.render(env.getOut());
		}
	}

	protected boolean isPermitted(String p)
	{
		Subject subject = SecurityUtils.getSubject();
		// No current subject counts as not permitted.
		return subject != null && subject.isPermitted(p);
	}

	protected abstract boolean showTagBody(String p);
}
