package com.evsalor.reliant.customer.exception;

/**
 * Checked exception of the camera SDK; the no-argument constructor leaves the message null.
 */
public class IchListenerExistsException extends Exception {
	public static final long serialVersionUID = 1L;

	public IchListenerExistsException() {
	}

	public IchListenerExistsException(String msg) {
		super(msg);
	}
}
