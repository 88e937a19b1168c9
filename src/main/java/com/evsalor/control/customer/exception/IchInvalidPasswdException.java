package com.evsalor.control.customer.exception;

/**
 * Checked exception with an optional detail message; the no-argument constructor leaves the
 * message null.
 */
public class IchInvalidPasswdException extends Exception{
	public static final long serialVersionUID = 1L;

	// Constructor
	public IchInvalidPasswdException(){}
	
	/**
	 * @param message  Constructor with detail message.
	 */
	public IchInvalidPasswdException(String message){
		super(message);
	}
}
