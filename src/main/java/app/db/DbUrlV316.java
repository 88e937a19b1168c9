/*
 * Holds the HTTP address of the V316 device's database file, built from the V316 root.
 */
package app.db;

import app.transport.config.NetConfig;

public class DbUrlV316 {
    public static String url = NetConfig.V316_HTTP_ROOT + "/tmp/data/.data/sqlite/sunxi.db";
}
