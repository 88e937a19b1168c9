package com.evsalor.control.customer.exception;

/**
 * Checked exception with an optional detail message; the no-argument constructor leaves the
 * message null.
 */
public class IchNoSuchPathException extends Exception{
	public static final long serialVersionUID = 1L;

	// Constructor
	public IchNoSuchPathException(){}
	
	/**
	 * @param message  Constructor with detail message.
	 */
	public IchNoSuchPathException(String message){
		super(message);
	}
}
