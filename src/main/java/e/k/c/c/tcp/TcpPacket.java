/*
 * Marks a UdpRawMsg as received over TCP, passing each field unchanged.
 */
package e.k.c.c.tcp;

import app.net.model.UdpRawMsg;

import java.net.InetAddress;

public class TcpPacket extends UdpRawMsg {
	public TcpPacket(byte[] body, int length, InetAddress srcAddr, int srcPort) {
		super(body, length, srcAddr, srcPort);
	}
}
