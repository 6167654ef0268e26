/*
 * Stand-in for JACOB's com.jacob.com.Variant (COM automation needs Windows): a holder for one value,
 * with only the members JacobImpl and the stand-in Dispatch use.
 */
package com.jacob.com;

public class Variant {

	private final Object value;

	public Variant(Object value) {
		this.value = value;
	}

	public Variant(boolean value) {
		this.value = value;
	}

	public Variant(int value) {
		this.value = value;
	}

	public int getInt() {
		return (Integer) value;
	}

	public Dispatch toDispatch() {
		return (Dispatch) value;
	}
}
