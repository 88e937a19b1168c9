package com.evsalor.pancam.customer.exception;

/**
 * Checked exception of the camera SDK; the no-argument constructor leaves the message null.
 */
public class IchGLSurfaceAlreadySetException extends Exception {
	public static final long serialVersionUID = 1L;

	public IchGLSurfaceAlreadySetException() {
	}

	public IchGLSurfaceAlreadySetException(String msg) {
		super(msg);
	}
}
