/*
 * Pairs a FreeMarker template name with the data map used to render it; the put methods return
 * this so calls can be chained.
 */
package org.calnevan.mvc.viewmodel;

import java.util.HashMap;
import java.util.Map;

import org.calnevan.util.ClassUtils;

public class FreeMarkerViewModel {
	
	private String ftl="";
	private Map<String,Object> data=new HashMap<String,Object>(); 
	/**
	 * The given map is stored as is, so later puts also change the caller's map.
	 */
	public FreeMarkerViewModel(String ftl,Map<String,Object> data){
		this.ftl=ftl;
		this.data=data;
	}
	public FreeMarkerViewModel(String ftl){
		this.ftl=ftl;
	}
	public FreeMarkerViewModel put(String key,Object value){
		this.data.put(key, value);
		return this;
	}
	public FreeMarkerViewModel putAll(Map<String,Object> map){
		this.data.putAll(map);
		return this;
	}
	public FreeMarkerViewModel putBean(String key,Object value){
		this.data.put(key, ClassUtils.toMap(value));
		return this;
	}
	/**
	 * Merges the bean's map entries into the top level, replacing any existing keys of the same
	 * name.
	 */
	public FreeMarkerViewModel putBean(Object obj){
		this.data.putAll(ClassUtils.toMap(obj));
		return this;
	}
	public String getFtl() {
		return ftl;
	}
	public void setFtl(String ftl) {
		this.ftl = ftl;
	}
	public Map<String, Object> getData() {
		return data;
	}
	public void setData(Map<String, Object> data) {
		this.data = data;
	}

}
