// Stand-in for the BLE car refrigerator ("A1-..." advertised name) that RefrigeratorBleManager talks to.
// It answers the refrigerator's framed protocol (FE FE len cmd params sum16) from its own state:
// 0 bind, 1 query, 2 write settings, 4 factory reset, 5 left set temperature, 6 right set temperature.
// Each reply carries the request's command; the state replies hold the 19 state bytes.
package standin.ble;

import com.clj.fastble.BleManager;

public class RefrigeratorPeripheral implements BleManager.Peripheral {
    public static final String SERVICE = "00001234-0000-1000-8000-00805f9b34fb";
    public static final String WRITE_CHR = "00001235-0000-1000-8000-00805f9b34fb";
    public static final String READ_CHR = "00001236-0000-1000-8000-00805f9b34fb";

    private final String name;
    private final String mac;
    /** type, lock, powerOn, batteryProtect, workMode, unit, leftSet, f1, f2, f3, rightSet, rf1, rf2, rf3 */
    public final byte[] settings = new byte[14];
    public int leftRealTemp = 4;
    public int rightRealTemp = -128;
    public int battery = 12;

    public RefrigeratorPeripheral(String name, String mac) {
        this.name = name;
        this.mac = mac;
        reset();
    }

    private void reset() {
        byte[] d = {0, 0, 1, 1, 0, 0, 4, 0, 0, 0, 4, 0, 0, 0};
        System.arraycopy(d, 0, settings, 0, d.length);
    }

    public synchronized int leftSetTemp() {
        return settings[6];
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getMac() {
        return mac;
    }

    @Override
    public byte[] read(String serviceUuid, String characteristicUuid) {
        return frame(1, state());
    }

    @Override
    public synchronized void write(String serviceUuid, String characteristicUuid, byte[] data, BleManager.Link link) {
        if (!WRITE_CHR.equals(characteristicUuid) || data.length < 6
                || (data[0] & 0xFF) != 0xFE || (data[1] & 0xFF) != 0xFE || (data[2] & 0xFF) != data.length - 3) {
            return;
        }
        int sum = 0;
        for (int i = 0; i < data.length - 2; i++) sum += data[i] & 0xFF;
        if (((data[data.length - 2] & 0xFF) << 8 | (data[data.length - 1] & 0xFF)) != (sum & 0xFFFF)) return;
        int cmd = data[3];
        int n = data.length - 6;
        byte[] reply;
        switch (cmd) {
            case 0:
                reply = frame(cmd, new byte[]{1});
                break;
            case 1:
                reply = frame(cmd, state());
                break;
            case 2:
                System.arraycopy(data, 4, settings, 0, Math.min(n, settings.length));
                reply = frame(cmd, state());
                break;
            case 4:
                reset();
                reply = frame(cmd, state());
                break;
            case 5:
            case 6:
                if (n > 0) settings[cmd == 5 ? 6 : 10] = data[4];
                reply = frame(cmd, state());
                break;
            default:
                return;
        }
        link.notify(SERVICE, READ_CHR, reply);
    }

    private byte[] state() {
        byte[] s = new byte[19];
        System.arraycopy(settings, 0, s, 0, 10);
        s[10] = (byte) leftRealTemp;
        System.arraycopy(settings, 10, s, 11, 4);
        s[15] = (byte) rightRealTemp;
        s[16] = (byte) battery;
        s[17] = 1;
        s[18] = 0;
        return s;
    }

    private static byte[] frame(int cmd, byte[] params) {
        byte[] f = new byte[params.length + 6];
        f[0] = (byte) 0xFE;
        f[1] = (byte) 0xFE;
        f[2] = (byte) (params.length + 3);
        f[3] = (byte) cmd;
        System.arraycopy(params, 0, f, 4, params.length);
        int sum = 0;
        for (int i = 0; i < f.length - 2; i++) sum += f[i] & 0xFF;
        f[f.length - 2] = (byte) (sum >> 8);
        f[f.length - 1] = (byte) sum;
        return f;
    }
}
