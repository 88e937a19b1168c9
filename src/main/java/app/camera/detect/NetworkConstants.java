/*
 * Collects defaults for each camera family: device addresses, HTTP and socket ports, detection URL
 * templates, command path prefixes, RTSP suffixes, firmware upload URLs, socket timeouts and
 * on-card media paths. Fields that are not final can be reassigned at run time, and
 * getSsidQueryUrl reads dft_ipaddr_mstar on every call, so such changes reach later callers.
 */
package app.camera.detect;

import generalplus.com.GPCamLib.CamWrapper;

/**
 * 各类设备方案的网络通信配置
 */
public class NetworkConstants {

    /**
     * Not final, unlike most address defaults here, so other code may replace it at run time.
     */
    public static String DFT_IPADDR_ALLWIN = "192.168.10.1";
    public static final String DFT_IPADDR_EEASY = "192.168.169.1";
    public static final String DFT_IPADDR_NELLO = "192.168.1.1";
    public static final String DFT_IPADDR_ICATCH = "192.168.1.1";
    public static final String DFT_IPADDR_HUIYING = "192.168.201.1";
    /**
     * Address detectHuiying asks (the phone's gateway must be this one); tests point it at 127.0.0.1.
     */
    public static String huiyingIpAddr = DFT_IPADDR_HUIYING;
    public static final String DFT_IPADDR_Hisilicon = "192.168.0.1";
    public static final String DFT_IPADDR_JIELI = "192.168.1.1";
    /**
     * Address JieliManager connects its command client to; tests point it at 127.0.0.1.
     */
    public static String jieliIpAddr = DFT_IPADDR_JIELI;
    public static final String DFT_IPADDR_NVT = "192.168.1.254";
    public static String dft_ipaddr_mstar = "192.72.1.1";
    /**
     * Taken from CamWrapper.COMMAND_URL when the class initialises, not from a literal.
     */
    public static final String DFT_IPADDR_GOPLUS = CamWrapper.COMMAND_URL;

    /**
     * Kept separate from dft_ipaddr_mstar even though its starting value matches, so reassigning
     * one leaves the other unchanged.
     */
    public static String DFT_IPADDR_NPD_1 = "192.72.1.1";
    public static String DFT_IPADDR_NPD_2 = "192.168.1.1";

    public static final int DFT_HTTP_PORT_ALLWIN = 8082;
    /**
     * Held as a String, while DFT_HTTP_PORT_ALLWIN is an int.
     */
    public static final String DFT_HTTP_PORT_JIELI = "8080";

    /**
     * CMD_SOCKET_PORT_JIELI, CTP_TCP_PORT and MAIL_SOCKET_PORT_NVT share 3333 but remain separate
     * constants.
     */
    public static final int CMD_SOCKET_PORT_JIELI = 3333;
    public static final int CTP_TCP_PORT = 3333;

    /**
     * %s takes the Novatek camera's address (NvtSettingHelper.productInfoHost).
     */
    public static final String DETECTOR_URL_NVT_LOGINOUT = "http://%s/?custom=1&cmd=3035";
    /**
     * Each %s in these detector templates takes the camera host; DETECTOR_URL_ALLWIN has a second
     * %s after the colon for the port.
     */
    public static final String DETECTOR_URL_NVT = "http://%s/?custom=1&cmd=3029";
    public static final String DETECTOR_URL_EEASY = "http://%s/app/getdeviceattr";
    public static final String DETECTOR_URL_ALLWIN = "http://%s:%s/api/getdeviceinfo/?custom=1&cmd=2001";
    public static final String DETECTOR_URL_HISILICON = "http://%s/cgi-bin/hisnet/getwifi.cgi?";
    public static final String DETECTOR_URL_HUIYING = "http://%s/?cmd=302&param=network_ap";

    // 查询SSID的地址，基于当前的dft_ipaddr_mstar
    public static String getSsidQueryUrl() {
        return "http://" + dft_ipaddr_mstar + "/cgi-bin/Config.cgi?action=get&property=Net.WIFI_AP.SSID";
    }

    /**
     * Prefixes go after the host; the NELLO, HUIYING and MSTAR ones end in a query parameter, so
     * the command text follows them directly.
     */
    public static final String HTTP_URL_PRE_ALLWIN = "/api/";
    public static final String HTTP_URL_PRE_EEASY = "/app/";
    public static final String HTTP_URL_PRE_NELLO = "/ini.htm?cmd=";
    public static final String HTTP_URL_PRE_HUIYING = "/?cmd=";
    public static final String HTTP_URL_PRE_HISILICON = "/cgi-bin/hisnet/";
    public static final String HTTP_URL_PRE_MSTAR = "/cgi-bin/Config.cgi?action=";
    public static final String HTTP_URL_PRE_NVT = "";

    /**
     * Firmware update targets whose %s takes the camera host.
     */
    public static final String UPDATE_URI_NVT = "http://%s/FW96655A.bin";
    public static final String UPDATE_URI_NPD = "http://%s/cgi-bin/FWupload.cgi";

    /**
     * Appended after an RTSP host; RTSP_URL_SUFFIX_EEASY is a port, not a path.
     */
    public static final String RTSP_URL_SUFFIX_NELLO = "/livesubstream.h264";
    public static final String RTSP_URL_SUFFIX_JIELI = "/264_pcm_rt/XXX.sd";
    public static final String RTSP_URL_SUFFIX_HUIYING = "/live/ch00_";
    public static final String RTSP_URL_SUFFIX_EEASY = ":554";
    public static final String RTSP_URL_SUFFIX_NVT = "/xxxx.mov";
    public static final String RTSP_URL_SUFFIX_MSTAR = "/liveRTSP/av4";
    public static final String RTSP_URL_SUFFIX_MSTAR_V1 = "/liveRTSP/v1";
    public static final String RTSP_URL_SUFFIX_MSTAR_HP_V3 = "/liveRTSP/v3";

    // cmd socket communication
    public static final int MAIL_SOCKET_PORT_ALLWIN = 9999;
    public static final int MAIL_SOCKET_PORT_NVT = 3333;
    public static final int MAIL_SOCKET_CONN_TIME_OUT = 10000;
    public static final int MAIL_SOCKET_READ_TIME_OUT = 5000;

    public static final int MAIL_SOCKET_SERVER_PORT_SPORT_CAMERA_HISILICON = 9000;
    public static final int MAIL_SOCKET_SERVER_PORT_DRIVING_RECORD_HISILICON = 9002;

    public static final String DEFAULT_DEV_IP = "192.168.1.1";
    public static final String DFT_WIFI_PWD_NVT = "1234567890";

    // resource paths on camera device
    public static String NVT_IMG_PATH_FRAGMENT = "/CARDV/PHOTO/";
    /**
     * These folder fragments are mutable and each begins and ends with a slash.
     */
    public static String NVT_VIDEO_PATH_FRAGMENT = "/CARDV/MOVIE/";
    public static String VII_TRACK_TXT_PATH_FRAGMENT = "/GPSdata/";

}
