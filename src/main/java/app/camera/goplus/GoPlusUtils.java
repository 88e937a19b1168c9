/*
 * Static helpers for a camera device: reading a time value from a thumbnail file header, finding
 * the device's IP address, mapping state codes, parsing prefixed hex strings and setting the
 * snap-screen flag on a Device. The methods hold no state, and only parseHexAt calls another of
 * them (parseHex), so they can be called in any order. Most failures come back as -1 or a default
 * value rather than as exceptions.
 */
package app.camera.goplus;

import com.dalterex.app.core.modules.camera.model.Device;

import app.main.AppManager;
import app.camera.detect.NetworkConstants;
import app.camera.detect.SocUtils;
import app.threads.IoUtils;
import app.threads.Logger;
import app.util.TextCheckUtils;
import app.util.ThreadUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;

public class GoPlusUtils {
    public static final String TAG = "GoPlusUtils";

    /**
     * Always returns false, so callers never see the feature as disabled.
     */
    public static boolean isFeatureDisabled() {
        return false;
    }

    /**
     * Reads the time stored in the header of a thumbnail file.
     * Bytes 25..28 must hold the marker "TIME"; bytes 29..32 hold the value, least significant byte first.
     */
    public static long getThumbTime(String path) {
        // Declared outside the try so the finally block can close it even when opening or reading
        // throws.
        BufferedInputStream stream = null;
        try {
            if (TextCheckUtils.isBlank(path)) {
                return -1;
            }

            File file = new File(path);
            if(file.exists() && file.isFile()) {
                // The file must be longer than the 33-byte header, so a file of 33 bytes or fewer
                // returns -1.
                if (((int)file.length()) <= 33) {
                    return -1;
                }

                byte[] header = new byte[33];
                stream = new BufferedInputStream(new FileInputStream(file));
                stream.read(header, 0, 33);
                stream.close();
                if(header[25] == 84 && header[26] == 73 && header[27] == 77 && header[28] == 69) {
                    // Masking with 255 stops sign extension, so byte 0xFF counts as 255; for
                    // example, bytes 29..32 of 0x10, 0x00, 0x00, 0x01 give 0x01000010 = 16777232.
                    long time = (((((long)(header[32]&255)) << 8 | ((long)(header[31]&255))) << 8 | ((long)(header[30]&255))) << 8) | ((long)(header[29]&255));
                    Logger.w(TAG, "thumbPath Time = " + time);
                    return time;
                }
                else {
                    return -1;
                }
            }
            else {
                return -1;
            }
        }
        catch(Exception e) {
            Logger.logException(TAG, e);
            return -1;
        }
        finally {
            IoUtils.closeQuietly(stream);
        }
    }

    public static String getGoPlusIp() {
        try {
            // Uses the gateway address of the app's current network; a blank result or an
            // exception falls back to the fixed default address.
            String ip = ThreadUtils.getGatewayIp(AppManager.getInstance().application);
            if(TextCheckUtils.isBlank(ip)) {
                return NetworkConstants.DFT_IPADDR_GOPLUS;
            }

            return ip;
        }
        catch(Exception e) {
            Logger.logException("GoPlusUtils", e);
        }

        return NetworkConstants.DFT_IPADDR_GOPLUS;
    }

    /**
     * Swaps the states 0 and 1; every other state is returned unchanged.
     */
    public static int flipState(int state, boolean reverse) {
        // Both branches give the same mapping, so reverse does not affect the result: flipState(1,
        // true) and flipState(1, false) both return 0.
        if(reverse) {
            if(state == 1) {
                state = 0;
                return state;
            }
            else if(state == 0) {
                state = 1;
                return state;
            }
            else if(state == 2) {
                state = 2;
                return state;
            }
            else if(state != 3) {
                return state;
            }

            state = 3;
            return state;
        }

        if(state == 1) {
            state = 0;
            return state;
        }
        else if(state == 0) {
            state = 1;
            return state;
        }
        else if(state == 2) {
            state = 2;
            return state;
        }
        else if(state == 3) {
            state = 3;
            return state;
        }

        return state;
    }

    /**
     * Parses a hex value after its two-character prefix.
     */
    public static int parseHex(String value) {
        // A blank value or one of two characters or fewer gives -1; otherwise the text after the
        // prefix is read in base 16 and cut to an int, so "0x1F" gives 31. Non-hex digits make
        // Long.parseLong throw NumberFormatException.
        return !TextCheckUtils.isBlank(value) && value.length() > 2 ? ((int)Long.parseLong(value.substring(2), 16)) : -1;
    }

    public static void applySnapScreen(Device device, String value) {
        if(device != null && !TextCheckUtils.isBlank(value)) {
            // A single character sets only the snapScreen flag to 1 or 0; longer values are handed
            // with the device to SocUtils.parseCapability.
            if(value.length() == 1) {
                device.capacity.snapScreen = value.charAt(0) == 49 ? 1 : 0;
            }
            else {
                SocUtils.parseCapability(device, value);
            }
        }
    }

    public static int parseHexAt(String[] values, int index) {
        // Only the upper bound is checked, so the index must not be negative; an out-of-range
        // index or a blank entry gives -1.
        if (index < values.length) {
            String value = values[index];
            if (!TextCheckUtils.isBlank(value)) {
                return GoPlusUtils.parseHex(value);
            }
        }
        return -1;
    }

    public static boolean needsSnapScreen(Device device) {
        // True for devType 7 whenever snapScreen is anything other than 1; the device must not be
        // null.
        return device.devType == 7 && (device.capacity.snapScreen == 1 ?false:true);
    }

    public static boolean isLegacyDevice(Device device) {
        // Always false, whatever device is passed.
        return false;
    }

    public static boolean isAvailable(Device device) {
        // Always true, whatever device is passed.
        return true;
    }
}
