package com.evsalor.control.customer.exception;

/**
 * Checked exception with an optional detail message; the no-argument constructor leaves the
 * message null.
 */
public class IchNoSDCardException extends Exception{
	public static final long serialVersionUID = 1L;

	// Constructor
	public IchNoSDCardException(){}
	
	/**
	 * @param message  Constructor with detail message.
	 */
	public IchNoSDCardException(String message){
		super(message);
	}
}
