/*
 * Describes one V316 media file: its path, time and type, plus sibling thumbnail and
 * secondary-video paths derived from the extension. toJson emits name, type and a URL under the
 * V316 root, adding the thumbnail and secondary URLs only when their paths are non-empty.
 */
package app.media.model;

import app.transport.config.NetConfig;

import org.json.JSONException;
import org.json.JSONObject;

public class MediaFileV316 {

    public String path;
    public long time;
    public String type;

    public String name;
    public String thumbPath;
    public String  secVideoPath;

    public MediaFileV316(String path, long time, String type){

        this.path = path;
        this.time = time;
        this.type = type;

        this.name = parseName();
        this.thumbPath = "";
        this.secVideoPath = "";
        // The replacements are case-sensitive. A video "x/a.mp4" gets thumb "x/a.thm" and sec
        // "x/a.sec", while "A.MP4" keeps thumbPath equal to path. Non-video types only get a
        // thumbnail, so secVideoPath stays "". A null type throws here.
        if(type.equals("video")){
            this.thumbPath = path.replace(".mp4", ".thm");
            this.secVideoPath = path.replace(".mp4", ".sec");
        } else {
            this.thumbPath = path.replace(".jpg", ".thm");
        }
    }

    public final String parseName(){
        String name = "";
        // For example, "x/y/a.mp4" gives "a.mp4". Trailing empty parts are dropped by split, and
        // an empty path gives "".
        String[] strs = path.split("/");

        if(strs != null &&  strs.length > 0){

            name = strs[strs.length-1];
        }

        return name;
    }

    public static String buildPath(String item) {

        String p = "";
        // Both branches give the same folder, so the check only decides between that folder and
        // "". A name containing neither JPG nor MP4, in any case, returns "".
        if(item.toUpperCase().contains("JPG")){

            p = "/mnt/extsd/DCIM/100MEDIA/" + item;

        } else if(item.toUpperCase().contains("MP4")) {

            p = "/mnt/extsd/DCIM/100MEDIA/" + item;
        }

        return p;
    }

    public JSONObject toJson(){

        JSONObject json = new JSONObject();
        try {
            json.put("name", name);
            json.put("type", type);
            json.put("url", NetConfig.V316_HTTP_ROOT + "/file/media/" + path);

            // For photos secVideoPath is always "" from the constructor, so url_sec_video is only
            // present for videos.
            if(! "".equals(secVideoPath)){
                json.put("url_sec_video", NetConfig.V316_HTTP_ROOT + "/file/media/" + secVideoPath );
            }

            // thumbPath is the path itself when no extension was replaced, so this key appears for
            // any non-empty path.
            if(! "".equals(thumbPath)){
                json.put("url_thumb_pic", NetConfig.V316_HTTP_ROOT + "/file/media/" + thumbPath);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    @Override
    public String toString() {
        return "XFFile_V316{" +
                "file='" + path + '\'' +
                ", time=" + time +
                ", type='" + type + '\'' +
                ", name='" + name + '\'' +
                ", url_thumb_pic='" + thumbPath + '\'' +
                ", url_sec_video='" + secVideoPath + '\'' +
                '}';
    }
}
