/*
 * Holds the gateway endpoints as strings built when the class loads. Five service prefixes are
 * appended to the host, and each endpoint is a path appended to its prefix. The login and logout
 * endpoints go straight on the host. Some endpoints carry placeholders that callers fill in before
 * sending a request.
 */
package app.main.core.base.framework.api;

public class ApiUrls {
    /**
     * The prefixes and constants below are built once when the class loads. Reassigning APPGW_HOST
     * afterwards changes none of them.
     */
    // the system property "appgw.host" points the app at another gateway (a local stand-in in tests)
    public static String APPGW_HOST = System.getProperty("appgw.host", "https://app-api.example:8444");
    /**
     * Static fields start in textual order. These prefixes must stay declared after APPGW_HOST,
     * and the final fields below must stay after the prefixes, or they would read null and start
     * with "null".
     */
    public static String API_RES = APPGW_HOST + "/res";
    public static String API_IOT = APPGW_HOST + "/iot";
    public static String API_USER = APPGW_HOST + "/account";
    public static String API_QRCODE = APPGW_HOST + "/qrcode";
    public static String API_FEED = APPGW_HOST + "/feed";

    // ad
    public final static String QUERY_AD_SUPPORT = API_RES+"/api/v1/resskin/check";
    // ip
    public final static String QUERY_IP_LOCATION = API_RES+"/api/v1/location/ipself";
    // qrcode result
    public final static String SAVE_QRSCAN_RESULT = API_RES+"/api/v1/qrscan/result";

    // version update
    public final static String QUERY_VERSION = API_IOT+"/api/v1/version/check";

    // feedback
    public final static String FEEDBACK_ADD = API_IOT+"/api/v2/feedback/add";
    /**
     * Uses indexed {0} and {1} placeholders in the java.text.MessageFormat style. The user
     * endpoints use %s, so each URL has to be filled with its matching formatter.
     */
    public final static String FEEDBACK_TYPES = API_IOT+"/api/v2/feedback/list/types?catalog={0}&language={1}";

    // Push terminal relative
    public final static String PUSH_TERMINAL_DEVICE= API_IOT+"/api/v1/dev/add";
    /**
     * These endpoints are public constants, but they are built from non-final prefixes. They are
     * therefore set when the class initializes and are not inlined at compile time.
     */
    public final static String PUSH_TERMINAL_CLIENT= API_IOT+"/api/v1/client/mobile/add";

    // device & logo
    public final static String DEVICE_LOGO = API_IOT+"/api/v1/dev/logo/{0}";
    /**
     * This and DEVICE_LOGO are the device endpoints. DEVICE_LOGO has a {0} segment for its path
     * value.
     */
    public final static String QUERY_DATA_STYLE_TPL = API_IOT+"/api/v2/datastyletpl/check";

    // user
    public final static String USER_LOGIN = APPGW_HOST+"/login";
    /**
     * Login and logout sit directly under the gateway host with no service prefix. Changing
     * API_USER does not move them.
     */
    public final static String USER_LOGOUT = APPGW_HOST+"/logout";
    public final static String USER_VCODE = API_USER+"/api/v1/user/vcode";
    public final static String USER_VCODE_CHECK = API_USER+"/api/v1/user/vcode/check";
    public final static String USER_REGISTER_PHONE = API_USER+"/api/v1/user/register/phone";
    public final static String USER_REGISTER_EMAIL = API_USER+"/api/v1/user/register/email";
    public final static String USER_REGISTER_WECHAT = API_USER+"/api/v1/user/register/wechat";
    public final static String USER_UPDATE_INFO =  API_USER+"/api/v1/user/userinfo/update";
    public final static String USER_GET_INFO = API_USER+"/api/v1/user/userinfo/%s";
    public final static String USER_RESET_PHONE = API_USER+"/api/v1/user/pwd/reset";
    /**
     * The %s here and in USER_GET_INFO is a path segment filled by String.format before the
     * request.
     */
    public final static String USER_DELETE = API_USER+"/api/v1/user/del/name/%s";

    // qrcode
    public final static String QRCODE_CHECKOUT = API_QRCODE+"/api/v1/qrcode/checkout";
    /**
     * The QR code endpoints all share the API_QRCODE prefix. They differ only in their final path
     * segment.
     */
    public final static String QRCODE_BINDING = API_QRCODE+"/api/v1/qrcode/binding";
    public final static String QRCODE_UNBIND = API_QRCODE+"/api/v1/qrcode/unbind";
    public final static String QRCODE_UPDATE = API_QRCODE+"/api/v1/qrcode/update";
    public final static String QRCODE_LIST = API_QRCODE+"/api/v1/qrcode/list";
    public final static String QRCODE_RECORDS = API_QRCODE+"/api/v1/qrcode/records";
    public final static String QRCODE_BLACKLIST_ADD = API_QRCODE+"/api/v1/qrcode/blacklist/add";
    public final static String QRCODE_BLACKLIST_CLEAN = API_QRCODE+"/api/v1/qrcode/blacklist/clean";
    public final static String QRCODE_BLACKLIST_REMOVE = API_QRCODE+"/api/v1/qrcode/blacklist/remove";

}
