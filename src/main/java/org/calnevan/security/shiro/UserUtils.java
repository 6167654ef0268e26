/*
 * Static helpers that read the principal of the current Shiro subject. getLoginUser returns that
 * principal only when it is a ShiroUser. Each attribute getter delegates to getLoginUser. The
 * skin, theme and last-menu-path getters return null when there is no such user. The pops, roles
 * and siteid getters return an empty string instead. isLogin and getLoginUserName read the
 * principal directly, so they also accept principals that are not ShiroUser objects.
 */
package org.calnevan.security.shiro;

import org.apache.shiro.SecurityUtils;
import org.apache.shiro.subject.Subject;

public class UserUtils {
	

	public static ShiroUser getLoginUser(){
		
        Subject s = SecurityUtils.getSubject(); //无状态状态下，会报错java.lang.IllegalStateException: This subject      
        if (s != null ) {
        Object obj = SecurityUtils.getSubject().getPrincipal();
        if (obj != null && obj instanceof ShiroUser) {
        	return (ShiroUser) obj;
        }
	    }
		return null;
		
	} 
	
	public static String getUserSkin(){
		
		ShiroUser user = getLoginUser();
		
		if(user != null){
			return user.getSkin();
		}
		return null;
		
	}
	public static String getUserTheme(){
		
		ShiroUser user = getLoginUser();
		
		if(user != null){
			return user.getTheme();
		}
		return null;
		
	}
	public static String getUserLastMenuPath(){
		
		ShiroUser user = getLoginUser();
		
		if(user != null){
			return user.getLast_menu_path();
		}
		return null;
		
	}
	/**
	 * Returns an empty string, not null, when no ShiroUser is logged in, so callers can use the
	 * result without a null check.
	 */
	public static String getUserPops(){
		
		ShiroUser user = getLoginUser();
		
		if(user != null){
			return user.getPops();
		}
		return "";
		
	}
	public static String getUserRoles(){
		
		ShiroUser user = getLoginUser();
		
		if(user != null){
			return user.getRoles();
		}
		return "";
		
	}	
	public static String getUserSiteid(){
		
		ShiroUser user = getLoginUser();
		
		if(user != null){
			return user.getSiteid();
		}
		return "";
		
	}
	/**
	 * Any non-null principal counts as logged in, even one for which getLoginUser returns null.
	 */
	public static boolean isLogin(){
		
        Subject s = SecurityUtils.getSubject(); //无状态状态下，会报错java.lang.IllegalStateException: This subject      
        if (s != null ) {
        Object obj = SecurityUtils.getSubject().getPrincipal();
        	if(null != obj)
        		return true;
	    }		
		return false;
		
	}
	
	public static String getLoginUserName()
	{
		 Subject s = SecurityUtils.getSubject(); //无状态状态下，会报错java.lang.IllegalStateException: This subject      
	        if (s != null ) {
	        Object obj = SecurityUtils.getSubject().getPrincipal();
	        // A ShiroUser gives its username, and a plain String principal is returned as is. Any
	        // other principal type gives null.
	        if (obj != null) {
	        	if (obj instanceof ShiroUser)
	        		return ((ShiroUser) obj).getUsername();
	        	else if (obj instanceof String)
	        		return obj.toString();
	        }
		    }
			return null;

	}
}
