/*
 * Checked exception for unusable configuration, e.g. when HttpTransport.setConfig receives a
 * ConnInfo of the wrong subtype.
 */
package app.transport.error;

public class ConfigException extends Exception {
	
	public static final long serialVersionUID = 6138716978242459227L;

	public ConfigException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}
	
	public ConfigException(String detailMessage) {
		super(detailMessage);
	}
}
