package com.autonavi.tbt;

/**
 * Thrown by ad.a(af) when the pool cannot take the task.
 */
public class k extends Exception {

	private static final long serialVersionUID = 1L;

	public k(String message) {
		super(message);
	}
}
