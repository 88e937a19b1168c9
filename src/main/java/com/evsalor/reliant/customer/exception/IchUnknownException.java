/*
 * Checked exception that carries an integer code beside its message. The no-argument constructor
 * sets the code to -255, while the message constructor leaves it at 0.
 */
package com.evsalor.reliant.customer.exception;

/** 
 * <p>Describe an unknown exception.
 * 
 */
public class IchUnknownException extends Exception {
	public static final long serialVersionUID = 1L;
	
	public int exceptionID = 0;
	
	public IchUnknownException(){	
		this.exceptionID = -255;
	}
	public int getExceptionID() {
		return exceptionID;
	}
	public void setExceptionID(int exceptionID) {
		this.exceptionID = exceptionID;
	}
	public IchUnknownException(String msg) {
		super(msg);
		
	}
}
