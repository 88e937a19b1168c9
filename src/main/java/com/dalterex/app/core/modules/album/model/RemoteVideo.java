package com.dalterex.app.core.modules.album.model;

import java.io.Serializable;

public class RemoteVideo extends RemoteFile implements Serializable {

    public long startTime = 0 ;
    public long endTime = 0;
    public long duration = 0 ;
    public String gpsPath = null ;
    public String gyroPath = null ;
    public RemoteVideo() {
        super();
        mediaType = RemoteFile.MEDIA_TYPE_VIDEO ;
    }

    public int compareTo(RemoteFile o) {


        // Times in the same 2000 ms window count as equal and fall back to postion. For example,
        // createTime 10000 against 11500 is decided by postion.
        int timeTolerance_Tolerance = 2000;
        long thisWindow = this.createTime / timeTolerance_Tolerance;
        long otherWindow = o.createTime / timeTolerance_Tolerance;
        if (otherWindow > thisWindow) {
            return 1;
        } else if (otherWindow < thisWindow) {
            return -1;
        } else {

            if (o.postion < this.postion) {
                return 1;
            } else if (o.postion > this.postion) {
                return -1;
            } else {
                return 0;
            }
        }
    }
}
