/*
 * Checked exception for transport failures that carries an integer errorCode alongside the message
 * or cause. HttpTransport.download wraps IOExceptions in it before handing them to the listener's
 * onDownError.
 */
package app.transport.error;

public class TransportException extends Exception {
	public static final long serialVersionUID = -705862112838879623L;

	/**
	 * Stays 0 unless a constructor taking a code is used.
	 */
	public int errorCode = 0;
	
	public TransportException(String detailMessage) {
		super(detailMessage);
	}
	
	public TransportException(String detailMessage, int errcode) {
		super(detailMessage);
		this.errorCode = errcode;
	}

	public TransportException(int http_error_code, Throwable throwable) {
        super(throwable);
        this.errorCode = http_error_code;
    }

	public TransportException(Throwable throwable) {
		super(throwable);
	}
}
