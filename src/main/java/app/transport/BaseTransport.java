/*
 * Empty abstract base for transports; it adds nothing to Transport.
 */
package app.transport;

public abstract class BaseTransport implements Transport {
	
}
