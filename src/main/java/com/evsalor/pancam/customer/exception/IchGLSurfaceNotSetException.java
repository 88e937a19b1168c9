package com.evsalor.pancam.customer.exception;

/**
 * Unchecked exception of the camera SDK (SDK code rethrows it from methods that declare nothing); the no-argument constructor leaves the message null.
 */
public class IchGLSurfaceNotSetException extends RuntimeException {
	public static final long serialVersionUID = 1L;

	public IchGLSurfaceNotSetException() {
	}

	public IchGLSurfaceNotSetException(String msg) {
		super(msg);
	}
}
