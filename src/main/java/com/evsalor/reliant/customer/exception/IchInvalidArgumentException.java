package com.evsalor.reliant.customer.exception;

/**
 * Unchecked exception of the camera SDK (SDK code rethrows it from methods that declare nothing); the no-argument constructor leaves the message null.
 */
public class IchInvalidArgumentException extends RuntimeException {
	public static final long serialVersionUID = 1L;

	public IchInvalidArgumentException() {
	}

	public IchInvalidArgumentException(String msg) {
		super(msg);
	}
}
