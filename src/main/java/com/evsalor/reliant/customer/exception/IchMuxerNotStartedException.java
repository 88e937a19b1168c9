package com.evsalor.reliant.customer.exception;

/**
 * Checked exception of the camera SDK; the no-argument constructor leaves the message null.
 */
public class IchMuxerNotStartedException extends Exception {
	public static final long serialVersionUID = 1L;

	public IchMuxerNotStartedException() {
	}

	public IchMuxerNotStartedException(String msg) {
		super(msg);
	}
}
