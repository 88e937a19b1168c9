/*
 * Mutable global settings: receive logging, a 32 KiB video buffer, the HTTP command path prefix
 * and the TCP socket timeout in milliseconds.
 */
package app.transport.config;

public class AppConfig {
	public static boolean IS_SHOW_REC_LOG = false;
	public static int VIDEO_DIRECT_DATA_BUF_SIZE = 32 * 1024;

    public static String HTTP_URL_PRE = "/vcam/cmd.cgi?cmd=";

    /**
	 * TCP信控的SO_TIEMOUT
	 */
	public final static int TCP_TIME_OUT = 60000;
}
