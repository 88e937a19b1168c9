/*
 * Holds the HTTP address of the V3 device's database file, built from the V3 root.
 */
package app.db;

import app.transport.config.NetConfig;

public class DbUrlV3 {
    public static String url = NetConfig.V3_HTTP_ROOT + "/data/sunxi.db";
}
