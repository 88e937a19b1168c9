package app.db;

public class DbUrlV316 {
    /**
     * Database URL for V316 firmware; non-final, so other code may reassign it.
     */
    public static String url = "http://192.168.10.1:8082/tmp/data/.data/sqlite/sunxi.db";
}
