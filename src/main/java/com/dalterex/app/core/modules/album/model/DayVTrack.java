/*
 * Cuts one trip's GPS records out of a per-day GPS log. The constructor turns second timestamps
 * into milliseconds and names the day file from the start date, giving a yyyyMMdd.dat file under
 * USER_TRACK_PATH. getRemoteDayGpsFileName gives the device name for that file, and
 * isLocalDayGpsFileNameExist checks that a usable local copy is there. parseVideoGpsFile then
 * copies the lines timed from startTime up to endTime into the inherited localUrl. It reports
 * whether any line was written.
 */
package com.dalterex.app.core.modules.album.model;

import com.dalterex.app.core.modules.base.service.StorageMgr;

import app.threads.FileUtils;
import app.threads.IoUtils;
import app.threads.Logger;
import app.threads.StringUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;

public class DayVTrack extends VTrack {

    public static final String TAG = "DayVTrack";

    public static final String DAY_GPSFILE_REMOTE_HEAD = "/SD/GPS/" ;
    public String dayGpsFileName ;
    public long startTime = 0 ;
    public long endTime = 0 ;
    public String localDayGpsFilePath ;

    public DayVTrack(String remoteUrl, long startTime, long endTime) {
        super(remoteUrl);
        // Both bounds become milliseconds so they compare directly with the Date.getTime() values
        // parsed from each log line.
        this.startTime = startTime*1000 ;
        this.endTime = endTime*1000 ;
        dayGpsFileName = makeDayFileName(this.startTime) ;
        localDayGpsFilePath = StorageMgr.USER_TRACK_PATH + dayGpsFileName ;
    }

    private String makeDayFileName(long startTime) {
        // format is given a millisecond Long, so the day is taken in the default time zone and a
        // trip that crosses midnight is read only from its start day's file.
        return (new SimpleDateFormat("yyyyMMdd").format(startTime)+".dat") ;
    }

    public boolean deleteDayFile() {
        return FileUtils.deleteFile(localDayGpsFilePath) ;
    }

    @Override
    public boolean exist() {
        if(super.exist()){
            return true ;
        }
        return false;
    }

    public String getRemoteDayGpsFileName(){
        return "NF"+dayGpsFileName ;
    }

    public boolean isLocalDayGpsFileNameExist() {
        File file = new File(localDayGpsFilePath);
       if(file.exists()){
           // A local file of 200 bytes or fewer is deleted and reported as missing, so the caller
           // sees it as not yet fetched.
           if(file.length()> 200)
           return true ;
           else file.delete();
       }
       return false;
    }

    public boolean parseVideoGpsFile(){
        File dayGpsFile = new File(localDayGpsFilePath);
        // Zero times mean the constructor got zero seconds; either case, or a missing day file,
        // aborts before any reading.
        if(endTime <= 0 || startTime <=0 || !dayGpsFile.exists()) {
            Logger.warn(TAG,"day file  or time is not ready.");
            return false ;
        }
        // An already extracted track is kept as is and counts as success.
        if(exist()) return true ;

        BufferedReader br = null ;
        SimpleDateFormat sdf=new SimpleDateFormat("yyyyMMddHHmmss");
        boolean writeFlag =false ;
        boolean isInTimeZone = false ;
        FileWriter fileWriter = null ;
        try {
            br = new BufferedReader(new FileReader(dayGpsFile));
            String line = null;
            while ((line = br.readLine()) != null) {
                //read line
                if (!StringUtils.isEmpty(line) && line.length() > 20 && line.indexOf(",") >= 0) {
                    String time = line.substring(0, line.indexOf(","));
                    if (time.length() == 14) {
                        try {

                            long date = sdf.parse(time).getTime() ;
                            // Once the first line at or after startTime is seen, every later line
                            // is copied. The loop stops at the first line past endTime, so it
                            // relies on the day file being in ascending time order.
                            if(!isInTimeZone && date>=startTime){
                                isInTimeZone = true ;
                            }
                            if(date > endTime) break;
                            if(isInTimeZone){
                                if(!writeFlag){
                                    // The output file is opened only for the first matching line,
                                    // so no file is created when nothing falls in range.
                                    fileWriter = new FileWriter(localUrl);
                                    writeFlag = true ;
                                }
                                fileWriter.write(line);
                                fileWriter.write("\n");
                            }
                        } catch (ParseException e) {
                            Logger.error(TAG,e);
                        }
                    }
                }

            }

        } catch (IOException e) {
            Logger.error(TAG,e);
        }finally {
            IoUtils.closeQuietly(br);
            IoUtils.closeQuietly(fileWriter);
        }
        // True once at least one line was written, even if a later IOException cut the copy short.
        return writeFlag ;
    }
}
