package com.evsalor.reliant.customer.exception;

/**
 * Checked exception of the camera SDK; the no-argument constructor leaves the message null.
 */
public class IchFileNotFoundException extends Exception {
	public static final long serialVersionUID = 1L;

	public IchFileNotFoundException() {
	}

	public IchFileNotFoundException(String msg) {
		super(msg);
	}
}
