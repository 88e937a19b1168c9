package app.net.model;

import java.net.InetAddress;

/** Bytes read from a socket together with the sender's address. */
public class UdpRawMsg {
    public byte[] body;
    public int length;
    public InetAddress srcAddr;
    public int srcPort;

    public UdpRawMsg(byte[] body, int length, InetAddress srcAddr, int srcPort) {
        this.body = body;
        this.length = length;
        this.srcAddr = srcAddr;
        this.srcPort = srcPort;
    }
}
