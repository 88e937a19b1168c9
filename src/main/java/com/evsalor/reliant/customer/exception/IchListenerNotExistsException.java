package com.evsalor.reliant.customer.exception;

/**
 * Checked exception of the camera SDK; the no-argument constructor leaves the message null.
 */
public class IchListenerNotExistsException extends Exception {
	public static final long serialVersionUID = 1L;

	public IchListenerNotExistsException() {
	}

	public IchListenerNotExistsException(String msg) {
		super(msg);
	}
}
