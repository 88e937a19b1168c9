package com.evsalor.reliant.customer.exception;

/**
 * Unchecked exception of the camera SDK (SDK code rethrows it from methods that declare nothing); the no-argument constructor leaves the message null.
 */
public class IchInvalidSessionException extends RuntimeException {
	public static final long serialVersionUID = 1L;

	public IchInvalidSessionException() {
	}

	public IchInvalidSessionException(String msg) {
		super(msg);
	}
}
