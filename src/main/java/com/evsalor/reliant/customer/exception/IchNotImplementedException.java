package com.evsalor.reliant.customer.exception;

/** 
 * <p>Describe that the capability is not implemented.
 * 
 */
public class IchNotImplementedException extends Exception {
	/**
	 * This is a checked exception, so callers must catch it or declare it.
	 */
	public static final long serialVersionUID = 1L;
	/**
	 * Without a message, getMessage() returns null.
	 */
	public IchNotImplementedException(){
		
	}
	public IchNotImplementedException(String msg) {
		super(msg);
	}
}
