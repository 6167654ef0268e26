/*
 * Contract for a result that reports success, stores named string or long values, and renders them
 * as JSON.
 */
package org.calnevan.support.ueditor.define;

public interface State {

    public boolean isSuccess();

    public void putInfo(String name, String val);

    public void putInfo(String name, long val);

    public String toJSONString();
}
