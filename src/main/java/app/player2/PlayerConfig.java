/*
 * Static settings shared by the whole process: debug and decode flags, a temp and cache directory
 * under external storage, and support codes for the current player and the media codec. Both
 * support codes start at the unknown value, -1.
 */
package app.player2;

import android.os.Environment;

public class PlayerConfig {
    public static boolean IS_SHOW_DECODER_LOG = false;
    public static boolean IS_DEV_MOD = false;
    public static boolean isSavePriviewH264 = false;
    public static boolean isForceDropProfff3  = false;
    public static boolean isPlaybackSoftDecode = false;
    public static boolean isShowDropFrameNum = false;
    public static boolean isUseUdpReceicePreviewData = false;
    /**
     * Built once when the class loads; cacheDir is the tmp path plus "cache/", and getCacheDir
     * returns it.
     */
    public static String tmpDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Android/data/com.example.player/tmp/";
    public static String cacheDir = tmpDir + "cache/";
    public static PlayerConfig instance;
    public static final int PLAY_SUPPORT =1;
    public static final int PLAY_UNKNOW =-1;
    public static final int PLAY_UNSUPPORT=0;
    public static final int MDCODEC_PLAY_SUPPORT =1;
    public static final int MDCODEC_PLAY_UNKNOW =-1;
    public static final int MDCODEC_PLAY_UNSUPPORT=0;

    public static int isSupportCurPlayer = PLAY_UNKNOW;
    public static int isSupportMdCodec = MDCODEC_PLAY_UNKNOW;
    public static String getCacheDir(){
        return cacheDir;
    }
}
