/*
 * Checked exception for update failures that pairs an integer errCode with the usual message and
 * cause; the constants above name the codes.
 */
package com.dalterex.app.core.modules.update.model;

public class UpdateException extends Exception {
    public static final int UPDATE_ERR_FILE_NOEXIST = 1;
    public static final int UPDATE_ERR_ANOTHER_UPDATING = 2;
    public static final int UPDATE_ERR_UNKNOWN = -1;
    public static final int UPDATE_ERR_UPLOAD_URL_EMPTY = 3;
    public static final int UPDATE_ERR_SEND_CMD = 4;
    public static final int UPDATE_ERR_NEED_TFCARD = 5;
    /**
     * Each constructor overwrites this -1 default with its first argument, so it stays -1 only
     * when that value is passed in.
     */
    public int errCode = UPDATE_ERR_UNKNOWN;

    public UpdateException(int err) {
        super();
        errCode = err;
    }

    public UpdateException(int err, String detailMessage) {
        super(detailMessage);
        errCode = err;
    }

    public UpdateException(int err, String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
        errCode = err;
    }

    public UpdateException(int err, Throwable throwable) {
        super(throwable);
        errCode = err;
    }
}
