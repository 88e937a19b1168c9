/*
 * Describes one V3 media file by its device path, timestamp and type. The file name is taken from
 * the path, and toJson turns the entry into a name, type and URL object under the V3 HTTP root.
 */
package app.media.model;

import app.transport.config.NetConfig;

import org.json.JSONException;
import org.json.JSONObject;

public class MediaFileV3 {

    public String path;
    public long time;
    public String type;

    public String name;

    public MediaFileV3(String path, long time, String type){

        this.path = path;
        this.time = time;
        this.type = type;

        this.name = parseName();
    }

    public final String parseName(){
        String name = "";
        // For example, "a/b/c.jpg" splits to [a, b, c.jpg] and gives "c.jpg". Java's split drops
        // trailing empty parts, so "a/b/" gives "b", and an empty path gives "".
        String[] strs = path.split("/");

        if(strs != null &&  strs.length > 0){

            name = strs[strs.length-1];
        }

        return name;
    }

    public static String buildPath(String item){

        String p = "";

        // The match is case-insensitive and checks anywhere in the name. JPG is tested first, so
        // "JPG_1.mp4" goes to the photo folder, and a name with neither yields "".
        if(item.toUpperCase().contains("JPG")){
            p = "/mnt/extsd/photo/" + item;
        } else if(item.toUpperCase().contains("MP4")) {
            p = "/mnt/extsd/video/" + item;
        }

        return p;
    }

    public JSONObject toJson(){

        JSONObject json = new JSONObject();
        try {
            json.put("name", name);
            json.put("type", type);
            // The path is joined after a "/", so a path that already starts with "/" produces a
            // double slash in the URL.
            json.put("url", NetConfig.V3_HTTP_ROOT + "/" + path);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return json;
    }

    @Override
    public String toString() {
        return "XFFile_V3{" +
                "file='" + path + '\'' +
                ", time=" + time +
                ", type=" + type +
                ", name='" + name + '\'' +
                '}';
    }
}
