/*
 * Stand-in for JACOB's com.jacob.com.ComThread (COM automation needs Windows): there is no COM thread to release.
 */
package com.jacob.com;

public class ComThread {

	/**
	 * Does nothing here, unlike JACOB, which uninitializes COM on the thread.
	 */
	public static void Release() {
	}
}
