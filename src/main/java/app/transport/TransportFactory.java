/*
 * Maps an integer connection type to a new Transport: 1 gives HTTP, 2 gives UDP and 3 gives TCP.
 * Any other value returns null, so callers must null-check the result before calling setConfig.
 */
package app.transport;

import app.net.udp.UdpTransportLayer;
import app.transport.http.HttpTransport;
import e.k.c.c.tcp.TcpChannel;

/**
 * 传输工厂类
 *
 */
public class TransportFactory {
	public final static int HTTP_TRANSPORT = 1;
	public final static int UDP_TRANSPORT = 2;
	public final static int TCP_TRANSPORT = 3;
	
	/**
	 * 创建传输对象
	 */
	public static Transport create(int connType) {
		Transport client = null;

		switch (connType) {
			case HTTP_TRANSPORT:
				client = new HttpTransport();
				break;
			case UDP_TRANSPORT:
				client = new UdpTransportLayer();
				break;
			case TCP_TRANSPORT:
				client = new TcpChannel();
				break;
			default:
				client = null;
		}

		return client;
	}
}
