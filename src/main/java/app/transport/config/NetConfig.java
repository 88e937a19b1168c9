package app.transport.config;

import java.net.InetAddress;
import java.net.UnknownHostException;

public class NetConfig {
    public static int udpAvDataPort = 3703;
    public static final String XXX_DFT_IPADDR = "192.168.0.1";

    public static String multicastStr = "hello|nvt";
    /**
     * Discovery multicast uses port 3702, and stream data uses udpAvDataPort 3703.
     */
    public static int multicastPort = 3702;
    public static InetAddress multicastAddress;
    static {
        try {
            multicastAddress = InetAddress.getByName("238.238.238.238");
        } catch (UnknownHostException e) {
            e.printStackTrace();
            multicastAddress  = null;
        }
    }

    /**
     * HTTP root of the W18/V316 camera (device info files, media, database). Tests point it at a
     * stand-in camera on this machine.
     */
    public static String V316_HTTP_ROOT = "http://192.168.10.1:8082";
    /** HTTP root of the W18 camera of the V3 generation (media, database). */
    public static String V3_HTTP_ROOT = "http://192.168.100.1:80";

    public static int HTTP_PORT = 80;
    public static int HTTPS_PORT = 443;
    public static String HTTP_PROTROL = "http";
    public static String HTTPS_PROTROL = "https";

    public static int HTTP_METHOD_POST = 1;
    public static int HTTP_METHOD_GET = 2;

    public static int ctrlPort = 6100;
    public static int avDataPort = 6200;

    public static int COMM_DOWN_THREAD_NUM = 4;
}
