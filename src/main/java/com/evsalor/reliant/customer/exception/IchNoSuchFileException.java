/*
 * Checked exception with an optional message; callers must catch it or declare it.
 */
package com.evsalor.reliant.customer.exception;

/** 
 * <p>No such file exception.
 * 
 */
public class IchNoSuchFileException extends Exception {
	public static final long serialVersionUID = 1L;
	public IchNoSuchFileException(){
		
	}
	public IchNoSuchFileException(String msg) {
		super(msg);
	}

}
