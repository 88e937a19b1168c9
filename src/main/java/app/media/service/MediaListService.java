/*
 * Chooses a record source from the firmware version string and forwards count, page, range,
 * full-list and database-path calls to it unchanged. Any version other than "V3" or "V316" leaves
 * source null, so every later call throws a NullPointerException.
 */
package app.media.service;

import c.a.a.a.datapool.source.CdrFileSource;
import c.a.a.a.datapool.source.MediaFileSource;
import c.a.a.a.datapool.source.RecordSource;

import org.json.JSONArray;

public class MediaListService {

    public RecordSource source;

    public MediaListService(String firmwareVersion){

        // equals is case-sensitive, so "v3" matches neither branch.
        if(firmwareVersion.equals("V3")){
            source = new CdrFileSource();
        } else if(firmwareVersion.equals("V316")){
            source = new MediaFileSource();
        }
    }

    public int getCount(){
        return source.count();
    }

    public  JSONArray getItems(int next){
        return source.queryPage(next);
    }

    public JSONArray getItemsRange(int first, int size){

        return  source.queryRange(first, size);
    }

    /**
     * The type string is passed on as the source's database path.
     */
    public void execute(String type) {
        source.setDatabasePath(type);
    }

    public JSONArray getAllItems() {
        return source.queryAll();
    }
}
