package com.evsalor.control.core.util.type;

import com.evsalor.reliant.customer.type.ICatchFile;

/**
 * Reads a file as native code describes it: handle, type, path, name, size, date, frame rate,
 * width, height, protection and duration, separated by tabs.
 */
public class NativeFile {

    /**
     * Returns null when the text does not hold all eleven fields.
     */
    public static ICatchFile toICatchFile(String value) {
        if (value == null) {
            return null;
        }
        String[] f = value.split("\t", -1);
        if (f.length < 11) {
            return null;
        }
        try {
            return new ICatchFile(Integer.parseInt(f[0]), Integer.parseInt(f[1]), f[2], f[3],
                    Long.parseLong(f[4]), f[5], Double.parseDouble(f[6]), Integer.parseInt(f[7]),
                    Integer.parseInt(f[8]), Integer.parseInt(f[9]), Integer.parseInt(f[10]));
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
