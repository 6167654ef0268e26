/*
 * Stand-in for JACOB's com.jacob.activeX.ActiveXComponent (COM automation needs Windows and Microsoft Office):
 * the application object of Word, PowerPoint or Excel; its document collection opens documents through the
 * stand-in Dispatch, and "Quit" ends nothing, since each conversion is a LibreOffice run of its own.
 */
package com.jacob.activeX;

import com.jacob.com.Dispatch;
import com.jacob.com.Variant;

public class ActiveXComponent extends Dispatch {

	public ActiveXComponent(String programId) {
	}

	public void setProperty(String name, Variant value) {
	}

	public Variant getProperty(String name) {
		return new Variant(new Dispatch());
	}

	public Variant invoke(String name, Variant... args) {
		return new Variant(null);
	}
}
