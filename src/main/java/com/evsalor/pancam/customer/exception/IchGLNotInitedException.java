package com.evsalor.pancam.customer.exception;

/**
 * Unchecked exception of the camera SDK (SDK code rethrows it from methods that declare nothing); the no-argument constructor leaves the message null.
 */
public class IchGLNotInitedException extends RuntimeException {
	public static final long serialVersionUID = 1L;

	public IchGLNotInitedException() {
	}

	public IchGLNotInitedException(String msg) {
		super(msg);
	}
}
