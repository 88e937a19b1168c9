/*
 * Holds one log entry: level, tag, message, optional throwable, creation time and the creating
 * thread's name. Only tag and message can change after construction; equals, hashCode and toString
 * cover all six fields.
 */
package app.log3;

import kotlin.jvm.internal.Intrinsics;

/**
 * 日志信息类
 */
public final class LogInfo {
    public final int level;
    public String tag;
    public String message;//日志内容
    public final Throwable throwable;//异常
    public final long timeMillis;
    public final String threadName;

    /**
     * Stamps the entry with the current clock and the name of whichever thread calls this
     * constructor.
     */
    public LogInfo(int level, String tag, String message, Throwable throwable) {
        this(level, tag, message, throwable, System.currentTimeMillis(), Thread.currentThread().getName());
    }

    /**
     * Takes the time and thread name from the caller instead of reading them now.
     */
    public LogInfo(int level, String tag, String message, Throwable throwable, long timeMillis, String threadName) {
        this.level = level;
        this.tag = tag;
        this.message = message;
        this.throwable = throwable;
        this.timeMillis = timeMillis;
        this.threadName = threadName;
    }

    public final int getLevel() {
        return level;
    }

    public final String getTag() {
        return tag;
    }

    public final String getMessage() {
        return message;
    }

    /**
     * tag and message feed equals and hashCode, so changing them alters an entry's hash while it
     * is held in a hash-based set or used as a map key.
     */
    public final void setTag(String tag) {
        this.tag = tag;
    }

    public final void setMessage(String message) {
        this.message = message;
    }

    public final Throwable getThrowable() {
        return throwable;
    }

    public final long getTimeMillis() {
        return timeMillis;
    }

    public final String getThreadName() {
        return threadName;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }

        if (!(o instanceof LogInfo)) {
            return false;
        }

        LogInfo that = (LogInfo) o;
        if (this.level != that.level) {
            return false;
        }
        if (!Intrinsics.areEqual(this.tag, that.tag)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.message, that.message)) {
            return false;
        }

        if (!Intrinsics.areEqual(this.throwable, that.throwable)) {
            return false;
        }
        if (this.timeMillis != that.timeMillis) {
            return false;
        }

        if (!Intrinsics.areEqual(this.threadName, that.threadName)) {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        // Combines the fields in the same order as equals with the factor 31, counting a null tag,
        // message or throwable as 0, so equal entries hash alike.
        int result = level;
        result = 31 * result + (tag == null ? 0 : tag.hashCode());
        result = 31 * result + (message == null ? 0 : message.hashCode());
        result = 31 * result + (throwable != null ? throwable.hashCode() : 0);
        result = 31 * result + Long.hashCode(timeMillis);
        result = 31 * result + threadName.hashCode();
        return result;
    }

    @Override
    public String toString() {
        // The text starts with VLogInfo rather than the class name.
        return "VLogInfo(level=" + level + ", tag=" + tag + ", msg=" + message + ", tr=" + throwable + ", time=" + timeMillis + ", threadName=" + threadName + ")";
    }
}
