/*
 * Mutable log entry that records the current time and the constructing thread's name; the
 * constructor sets timeMillis again after the field initializer, so the constructor's reading is
 * what remains.
 */
package app.threads;

public class LogRecord {
    public long timeMillis = System.currentTimeMillis();
    public String threadName;
    public int level;
    public String tag;
    public String message;
    public Throwable throwable;

    public LogRecord(int level, String tag, String message, Throwable throwable) {
        timeMillis = System.currentTimeMillis();
        threadName = Thread.currentThread().getName();
        this.level = level;
        this.tag = tag;
        this.message = message;
        this.throwable = throwable;
    }
}
