/*
 * Holds one audio format and one video format for a stream and converts the pair to and from a
 * JSON string. The default constructor fills both formats with fixed values, while the
 * two-argument constructor and the setters take them as given. fromString and toString round-trip
 * through a JSON object whose "audio" and "video" entries each hold that format's own string form.
 * getMineType is a separate static lookup from an integer codec id to a MIME string.
 */
package com.evsalor.pancam.core.feature.type;

import com.evsalor.reliant.customer.type.ICatchAudioFormat;
import com.evsalor.reliant.customer.type.ICatchVideoFormat;

import org.json.JSONException;
import org.json.JSONObject;

public class VrGLStreamSettings {
    public static final String PAN_MINE_CODE_H264 = "video/avc";
    public static final String PAN_MINE_CODE_HEVC = "video/hevc";
    public static final String PAN_MINE_CODE_I420 = "video/raw";
    public static final String PAN_MINE_CODE_RGBA = "video/raw";
    public static final String PAN_MINE_CODE_JPEG = "video/jpeg";
    public static final String PAN_MINE_CODE_PCM  = "audio/raw";
    public ICatchAudioFormat audioFormat;

    public ICatchVideoFormat videoFormat;

    // Maps an SDK codec id to its MIME type, or null when the codec is unknown
    public static String getMineType(int codecId) {
        // Ids 149 and 150 fall through to the same case, so both give "video/raw". Any id not
        // listed, including 0 or a negative value, gives null, so callers must check the result
        // before using it.
        switch (codecId) {
            case 64:
                return PAN_MINE_CODE_JPEG;

            case 41:
                return PAN_MINE_CODE_H264;

            case 149:
            case 150:
                return PAN_MINE_CODE_I420;

            case 49:
                return PAN_MINE_CODE_HEVC;

            case 144:
                return PAN_MINE_CODE_PCM;

            default:
                return null;
        }
    }

    /**
     * The codecs chosen here are 41 for video, which getMineType maps to "video/avc", and 144 for
     * audio, which it maps to "audio/raw".
     */
    public VrGLStreamSettings() {
        audioFormat = new ICatchAudioFormat(
                144,
                44100,
                2,
                16
        );

        videoFormat = new ICatchVideoFormat(
                41,
                1920,
                1080,
                30
        );
    }

    public VrGLStreamSettings(ICatchAudioFormat audioFormat, ICatchVideoFormat videoFormat) {
        this.audioFormat = audioFormat;
        this.videoFormat = videoFormat;
    }

    public ICatchAudioFormat getAudioFormat() {
        return audioFormat;
    }

    public ICatchVideoFormat getVideoFormat() {
        return videoFormat;
    }

    public void setAudioFormat(ICatchAudioFormat audioFormat) {
        this.audioFormat = audioFormat;
    }

    public void setVideoFormat(ICatchVideoFormat videoFormat) {
        this.videoFormat = videoFormat;
    }

    public static VrGLStreamSettings fromString(String jsonString) {
        try {
            JSONObject jsonObject = new JSONObject(jsonString);

            // getString throws JSONException when a key is missing, which lands in the catch
            // below. The whole parse then returns null rather than an object with only one format
            // filled in.
            ICatchVideoFormat videoFormat = ICatchVideoFormat.fromString(
                    jsonObject.getString("video")
            );

            ICatchAudioFormat audioFormat = ICatchAudioFormat.fromString(
                    jsonObject.getString("audio")
            );

            return new VrGLStreamSettings(audioFormat, videoFormat);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }

    }

    @Override
    public String toString() {
        try {
            JSONObject jsonObject = new JSONObject();

            // Each format is stored as its toString text, not as a nested JSON object. fromString
            // must therefore read it back with getString and then the format's own fromString.
            jsonObject.put("audio", audioFormat.toString());
            jsonObject.put("video", videoFormat.toString());

            return jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }
}
