package com.evsalor.reliant.customer.exception;

/** 
 * <p>Describe the exception of resuming stream.
 * 
 */
public class IchResumeFailedException extends Exception {
	/**
	 * This is a checked exception, so callers must catch it or declare it.
	 */
	public static final long serialVersionUID = 1L;
	/**
	 * Without a message, getMessage() returns null.
	 */
	public IchResumeFailedException(){
		
	}
	public IchResumeFailedException(String msg) {
		super(msg);
	}

}
