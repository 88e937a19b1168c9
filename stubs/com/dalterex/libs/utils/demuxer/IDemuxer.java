// Stand-in for the Java face of the native demuxer library (libvvi): the callback interfaces the
// native side and the JieLi SDK call with demuxed stream data.
package com.dalterex.libs.utils.demuxer;

public interface IDemuxer {
    /** Called by FFmpegRtsJniLib.demuxer(); the bytes of each unit are in the ByteBuffer given to it. */
    interface JniDemuxDataListener {
        /** size -1 means the stream failed or dropped. */
        void onRevData(int size, boolean isKeyFrame);

        void onVideoInfo(int width, int height, int colorFormat);
    }

    /** Frames pushed by the JieLi realtime stream: type 1 is H.264, type 0 is JPEG. */
    interface SimpleDemuxDataListener {
        void onVideo(int type, byte[] data, long seq, long ts, int fps);
    }
}
