package com.evsalor.control.customer.exception;

/**
 * Checked exception with an optional detail message; the no-argument constructor leaves the
 * message null.
 */
public class IchStorageFormatException extends Exception{
	public static final long serialVersionUID = 1L;

	// Constructor
	public IchStorageFormatException(){}
	
	/**
	 * @param message  Constructor with detail message.
	 */
	public IchStorageFormatException(String message){
		super(message);
	}
}
