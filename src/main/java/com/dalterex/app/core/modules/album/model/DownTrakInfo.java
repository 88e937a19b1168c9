/*
 * Mutable record of one track download: its remote source path, local target path and a STATUS_
 * code, starting at STATUS_INIT.
 */
package com.dalterex.app.core.modules.album.model;

public class DownTrakInfo {
    public static final int STATUS_INIT = 1 ;
    public static final int STATUS_DOWNING = 2;
    public static final int STATUS_FAILED = 3 ;
    public static final int STATUS_FINISHED = 4 ;

    public String remotePath ;
    public String savePath ;
    public int status = STATUS_INIT ;

}
