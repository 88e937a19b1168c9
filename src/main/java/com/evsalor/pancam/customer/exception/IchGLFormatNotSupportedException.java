package com.evsalor.pancam.customer.exception;

/**
 * Checked exception of the camera SDK; the no-argument constructor leaves the message null.
 */
public class IchGLFormatNotSupportedException extends Exception {
	public static final long serialVersionUID = 1L;

	public IchGLFormatNotSupportedException() {
	}

	public IchGLFormatNotSupportedException(String msg) {
		super(msg);
	}
}
