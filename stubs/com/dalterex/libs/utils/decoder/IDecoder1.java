// Stand-in for the Java face of the native decoder library (libvvi): the callback the native
// decode loop of FFmpegRtsJniLib.decode() calls for each decoded picture.
package com.dalterex.libs.utils.decoder;

public interface IDecoder1 {
    interface JniDecoderListener {
        /** err 0: a picture of width x height is ready to fetch with decodeFrameToDirectBuffer. */
        void onDecoded(int width, int height, int err);
    }
}
