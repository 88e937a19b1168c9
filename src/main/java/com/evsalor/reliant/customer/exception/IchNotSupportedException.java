package com.evsalor.reliant.customer.exception;

/** 
 * <p>Describe that the capability is not supported currently.
 * 
 */
public class IchNotSupportedException extends Exception {
	/**
	 * This is a checked exception, so callers must catch it or declare it.
	 */
	public static final long serialVersionUID = 1L;
	/**
	 * Without a message, getMessage() returns null.
	 */
	public IchNotSupportedException(){
		
	}
	public IchNotSupportedException(String msg) {
		super(msg);
	}

}
