/*
 * Describes a GPS track file tied to a video. The track file name is derived from the video's file
 * name and stored under USER_TRACK_PATH, next to a "_pd" placeholder path. GPS records are read
 * through GpsUtils and cached in two lists, one plain and one filled, each loaded once on demand.
 * A factory picks DayVTrack for day-track devices, and equality depends on the derived name alone.
 */
package com.dalterex.app.core.modules.album.model;

import com.dalterex.app.core.modules.base.service.StorageMgr;
import com.dalterex.app.core.modules.camera.model.Device;

import app.camera.detect.GpsSupport;
import app.map.geo.GnrmcData;
import app.geo.convert.GpsUtils;
import app.util.TextCheckUtils;
import app.threads.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * @Desc Player track for gps.
 */
public class VTrack {

    public String localUrl;
    public String localHolderUrl;
    public String name;
    public String associaVideoUrl;
    public List<GnrmcData> gnrmcList;

    public List<GnrmcData> gnrmcSmoothList;

    public VTrack(String associaVideoUrl){
        String filename = makeFilename(associaVideoUrl);
        this.name = filename;
        this.localUrl = StorageMgr.USER_TRACK_PATH + filename;
        this.localHolderUrl = this.localUrl + "_pd";//pd占位文件。
        this.associaVideoUrl = associaVideoUrl;
    }

    public static String makeFilename(String associaVideoUrl){
        // Backslashes are normalised first so FileUtils.getFileName can split Windows-style paths.
        associaVideoUrl = associaVideoUrl.replace("\\","/");
        String filename = FileUtils.getFileName(associaVideoUrl);
        // Names ending in FR or RE, checked case-insensitively, are kept as they are, e.g. CLIPFR
        // becomes CLIPFR.TXT. Otherwise a trailing uppercase R becomes F and a trailing B becomes
        // A, so CLIP0001R becomes CLIP0001F.TXT and CLIP0001B becomes CLIP0001A.TXT. The file name
        // must not be empty, since charAt(length - 1) is read.
        if(filename.toUpperCase().endsWith("FR") || filename.toUpperCase().endsWith("RE"))  {
            return filename + ".TXT";
        }
        char lastChar = filename.charAt(filename.length() - 1);
        if(lastChar == 'R'){
            filename = filename.substring(0,filename.length() - 1) + "F";
        }else if(lastChar == 'B'){
            filename = filename.substring(0,filename.length() - 1) + "A";
        }
        return filename + ".TXT";
    }

    public static VTrack newVTrack(Device device, String associaVideoUrl, long accStartMillis,long accEndMillis){
        // A device counts only when it is non-null and both model and brand are non-blank. Any
        // other device yields a plain VTrack, and the acc millis are used only by DayVTrack.
        boolean isWiFiType = device != null && !TextCheckUtils.isBlank(device.model) && !TextCheckUtils.isBlank(device.brand);
        if(isWiFiType){
            if(GpsSupport.isDayTrackDevice(device)) {
                return new DayVTrack(associaVideoUrl,accStartMillis,accEndMillis);
            }
        }

        return new VTrack(associaVideoUrl);
    }

    public boolean delete(){
        // The placeholder is removed first and its result ignored, so the return value reflects
        // only the track file.
        FileUtils.deleteFile(localHolderUrl);
        return FileUtils.deleteFile(localUrl);
    }

    public boolean isRace(){
        return false;
    }

    public boolean isValid(){
        // Stores the plain (unfilled) list in gnrmcList as a side effect. The track is valid only
        // when that list is non-null and holds at least one record.
        gnrmcList = getGnrmcs(false);
        return gnrmcList != null && gnrmcList.size() > 0;
    }

    public boolean exist(){
        File file = new File(localUrl);
        // A file of 100 bytes or fewer counts as absent.
        return file.exists() && file.length() > 100;//100byte至少不为空文件
    }

    public List<GnrmcData> getGnrmcs(boolean isNeedFillLine){
        // Existence is checked on every call. A missing file returns a fresh empty list and leaves
        // both caches untouched.
        if(!exist()){
            return new ArrayList<>();
        }
        // The two flags keep separate caches, so each form is read from disk at most once while
        // its cache is non-null.
        if(isNeedFillLine){
            if(gnrmcSmoothList == null){
                gnrmcSmoothList = GpsUtils.readGpsFile(new File(localUrl),true);
            }
            return gnrmcSmoothList;
        }else {
            if (gnrmcList == null) {
                gnrmcList = GpsUtils.readGpsFile(new File(localUrl), false);
            }
            return gnrmcList;
        }
    }

    public String getLocalUrl() {
        return localUrl;
    }

    public String getName() {
        return name;
    }

    public String getRemoteUrlNoExt(){
        // Swaps "/R/" for "/F/" in the video path, takes its parent directory and appends the
        // track's base name. For example, /DCIM/R/CLIP0001R with name CLIP0001F.TXT gives /DCIM/F
        // plus the separator plus the base name from getBaseName.
        return FileUtils.getParentPath(associaVideoUrl.replace("/R/","/F/")) + File.separator + FileUtils.getBaseName(name);
    }

    public void setLocalUrl(String localUrl) {
        this.localUrl = localUrl;
    }

    public void setName(String name) {
        this.name = name;
    }


    /**
     * Unlike the two constants below, this value is not final, so it can be reassigned at runtime.
     */
    public static int REFRESH_FRAME_NORMAL = 1000;
    public static final int REFRESH_FRAME_RACE = 100;
    public static final int REFRESH_FRAME_LANELINE = 70;



    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // The getClass check makes a DayVTrack and a VTrack with the same name unequal.
        if (o == null || getClass() != o.getClass()) return false;
        VTrack vTrack = (VTrack) o;
        return Objects.equals(name, vTrack.name);
    }

    @Override
    public int hashCode() {
        // Hashes only name, matching equals.
        return Objects.hash(name);
    }
}
