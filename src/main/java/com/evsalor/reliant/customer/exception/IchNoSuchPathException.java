/*
 * Checked exception with an optional message; callers must catch it or declare it.
 */
package com.evsalor.reliant.customer.exception;

/** 
 * <p>No such path exception.
 * 
 */
public class IchNoSuchPathException extends Exception {
	public static final long serialVersionUID = 1L;
	public IchNoSuchPathException(){
		
	}
	public IchNoSuchPathException(String msg) {
		super(msg);
	}

}
