package app.db;

public class DbUrlV3 {
    /**
     * Database URL for V3 firmware; non-final, so other code may reassign it.
     */
    public static String url = "http://192.168.100.1:80/data/sunxi.db";
}
