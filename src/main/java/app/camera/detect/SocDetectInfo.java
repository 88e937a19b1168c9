/*
 * Plain holder for what detection learns about a camera: type, network identity, firmware, model
 * and origin strings. Most strings start empty, but brand, sp, extra, socName, fullModel, product
 * and vendor start null.
 */
package app.camera.detect;

/**
 * SoC探测得到的设备信息.
 */
public class SocDetectInfo {

    /**
     * Stays -1 until detection sets a type.
     */
    public int devType = -1;
    public String ipAddress = "";
    public String ssid = "";
    public String bssid = "";
    public String password = "";
    public String firmwareVersion = "";
    public String uuid = "";
    public String model = "";
    public String brand;
    public String sp;
    public String extra;
    // Set by the GeneralPlus detection (GoPlusSpDetector) from the camera's menu settings.
    public String socName;
    public String fullModel;
    public String product;
    public String vendor;

    @Override
    public String toString() {
        // Leaves out extra, socName, fullModel, product and vendor; null strings print as null.
        return "SocDetectInfo{" +
                "devType=" + devType +
                ", ipaddr='" + ipAddress + '\'' +
                ", ssid='" + ssid + '\'' +
                ", bssid='" + bssid + '\'' +
                ", password='" + password + '\'' +
                ", fwver='" + firmwareVersion + '\'' +
                ", uuid='" + uuid + '\'' +
                ", model='" + model + '\'' +
                ", brand='" + brand + '\'' +
                ", sp='" + sp + '\'' +
                '}';
    }
}
