/*
 * Declares UNKNOW_ERROR as the single action state constant.
 */
package org.calnevan.support.ueditor.define;

public enum ActionState {
	UNKNOW_ERROR
}
