/*
 * Gathers device information by downloading description files from the device's HTTP root into
 * dirPath and parsing them into public string fields. startDownload resets the fields, pairs each
 * URL in urlList with the local name at the same index in fileNameList, and queues one download
 * per pair. Each success or failure callback increments downloadedCount. Each success is also
 * parsed by processFile and recorded in loadedFiles. When the count equals urlList.size(),
 * detectDevType classifies the device from loadedFiles and host.refreshDeviceInfosEnd() is called,
 * after which toJson exposes the collected fields.
 */
package app.devinfo;

import android.content.res.Configuration;

import app.device.DebugLog;
import app.device.DeviceController;
import app.download.DownloadConfig;
import app.download.DownloadManager;
import app.transport.config.NetConfig;

import com.lanterel.api.W18DLToolCallbackListener;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches device description files over HTTP into dirPath, parses the known ones into the string
 * fields, then classifies the device and calls host.refreshDeviceInfosEnd() once every queued download
 * has ended.
 */
public class DevInfoTool
{
    /**
     * Local directory for downloaded files, taken from host.rootPath. Every parser and path getter
     * builds its path as dirPath plus File.separator plus a fixed file name.
     */
    public String dirPath;

    /**
     * Number of queued downloads that have ended, counting failures as well as successes.
     * startDownload sets it back to 0.
     */
    public int downloadedCount = 0;

    /**
     * Empty until detectDevType sets it to V3 or V316. It stays empty when loadedFiles holds
     * neither complete set of names.
     */
    public String devType = "";

    /**
     * These are filled by the parsers below. startDownload resets them all to empty, so a value
     * read in an earlier run never carries into a new one.
     */
    public String softwareVersion = "";
    public String hardwareVersion = "";
    public String productType = "";
    public String updated = "";
    public String manufacturer = "";
    public String buildByWho = "";
    public String buildTime = "";

    /**
     * Local names of files whose download succeeded, in completion order. detectDevType only
     * checks membership.
     */
    public ArrayList<String> loadedFiles;


    /**
     * Index-paired with fileNameList: the URL at index i is saved under the name at index i.
     */
    public ArrayList<String> urlList;
    public ArrayList<String> fileNameList;


    public DownloadManager downloadManager;

    public DeviceController host;

    /**
     * Locale codes read once in the constructor and passed to LangFileResolver to choose the
     * language file.
     */
    public String country;
    public String language;


    public DevInfoTool(DeviceController host)
    {
        this.host = host;

        // Reads the locale of the configuration current at construction. A later locale change is
        // not seen until a new instance is built.
        Configuration config = host.application.getResources().getConfiguration();
        Locale locale = config.locale;
        country = locale.getCountry();
        language = locale.getLanguage();

        dirPath = this.host.rootPath;
        downloadManager = new DownloadManager();
        // The listener is attached before any download is queued, because all completion handling
        // happens in its callbacks.
        downloadManager.setListener(downloadListener);

        // Creates dirPath and any missing parent directories so downloads have somewhere to write.
        File dirFile = new File(dirPath);
        if (dirFile.exists() == false) {
            dirFile.mkdirs();
        }
    }


    /**
     * Only the fail and success callbacks do any work. Start, progress, cancel and speed events
     * are ignored.
     */
    public W18DLToolCallbackListener downloadListener = new W18DLToolCallbackListener()
    {
        @Override
        public void downloadStartRtn(String fileName)
        {
        }

        @Override
        public void downloadProgressRtn(String fileName, float progress)
        {

        }

        @Override
        public void downloadCancelRtn(String fileName)
        {

        }

        @Override
        public void downloadSpeedRtn(String fileName, long speed)
        {

        }

        @Override
        public void downloadFailRtn(String fileName)
        {
            Logger.log("XFDevInfoTool","fileName:" + fileName);
            // A failed download still counts toward completion, so one missing file does not stop
            // refreshDeviceInfosEnd from being reached. The file is simply absent from
            // loadedFiles.
            downloadedCount++;
            if (isDownloadComplete()) {
                detectDevType();
                host.refreshDeviceInfosEnd();
            }
        }

        // fileName is the local file name. processFile and detectDevType match it against the exact
        // names used in startDownload.
        @Override
        public void downloadSuccessRtn(String fileName)
        {
            Logger.log("XFDevInfoTool","fileName:" + fileName);
            // Parsing runs before the name is recorded and before the counter moves. That way,
            // when the last download completes, its fields are already filled for detectDevType
            // and the host.
            processFile(fileName);
            loadedFiles.add(fileName);



            downloadedCount++;
            if (isDownloadComplete()) {
                detectDevType();
                host.refreshDeviceInfosEnd();
            }
        }
    };

    /**
     * Builds a JSON object with eight keys. softwareversion, hardwareversion and producttype are
     * lowercase, while devType, buildByWho and buildTime keep camel case. If put throws, the trace
     * is printed and the object is returned with whatever keys were already added.
     */
    public JSONObject toJson()
    {
        JSONObject jo = new JSONObject();
        try  {
            jo.put("devType", devType);
            jo.put("softwareversion", softwareVersion);
            jo.put("hardwareversion", hardwareVersion);
            jo.put("producttype", productType);
            jo.put("updated", updated);
            jo.put("manufacturer", manufacturer);

            jo.put("buildByWho", buildByWho);
            jo.put("buildTime", buildTime);


        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jo;
    }

    //downloadSuccessRtn --> processFile
    public final void processFile(String name) {
        Logger.log("XFDevInfoTool","name:" + name);
        // Dispatches on exact, case-sensitive file names. Any other name, such as
        // setting_keys.xml, zh-EN.xml or lang_v316, is downloaded but never parsed.
        if(name.equals("320x240.cfg")) {
            parse320x240Cfg();
        } else if(name.equals("build.prop")) {
            parseBuildProp();
        } else if(name.equals("build_info.lua")) {
            parseBuildInfo();
        } else if(name.equals("net_config.lua")) {
            parseNetConfig();
        }
    }

    /**
     * Each getter joins dirPath and a fixed name without checking that the file exists.
     */
    public String getZhEnXmlPath() {
        return dirPath + File.separator + "zh-EN.xml";
    }

    public String getLangV316Path() {
        return dirPath + File.separator + "lang_v316";
    }

    public String getNetConfigPath() {
        return dirPath + File.separator + "net_config.lua";
    }

    public String getSettingKeysPath() {
        return dirPath + File.separator + "setting_keys.xml";
    }

    public String getLangV3Path() {
        return dirPath + File.separator + "lang_v3";
    }

    public String getZhCnBinPath() {
        return dirPath + File.separator + "zh-CN.bin";

    }

    public String getMenuCfgPath() {
        return dirPath + File.separator + "menu.cfg";
    }

    public void startDownload()
    {
        Logger.log("XFDevInfoTool");

        // Recreates the manager if the field was cleared, and re-attaches the listener so
        // completions are still counted.
        if (downloadManager == null) {
            downloadManager = new DownloadManager();
            downloadManager.setListener(downloadListener);
        }

        // Resetting the counter and fields before queuing keeps isDownloadComplete and the parsers
        // from mixing results with an earlier run.
        downloadedCount = 0;
        devType = "";

        softwareVersion = "";
        hardwareVersion = "";
        productType = "";
        updated = "";
        manufacturer = "";
        buildByWho = "";
        buildTime = "";

        if (urlList != null) {
            urlList.clear();
            urlList = null;
        }
        if (fileNameList != null) {
            fileNameList.clear();
            fileNameList = null;
        }
        if (loadedFiles != null) {
            loadedFiles.clear();
            loadedFiles = null;
        }


        urlList = new ArrayList<String>();
        fileNameList = new ArrayList<String>();
        loadedFiles = new ArrayList<String>();


        // The five URLs here and the five names below must stay in the same order. Reordering one
        // list without the other saves files under the wrong name and routes them to the wrong
        // parser.
        urlList.add(NetConfig.V316_HTTP_ROOT + "/usr/share/app/sdv/build_info.lua");
        urlList.add(NetConfig.V316_HTTP_ROOT + "/usr/share/app/sdv/net_config.lua");
        urlList.add(NetConfig.V316_HTTP_ROOT + "/usr/share/minigui/res/lang/setting_keys.xml");
        urlList.add(NetConfig.V316_HTTP_ROOT + "/usr/share/minigui/res/lang/zh-EN.xml");

        // Picks the language file from the device locale and stores its URL in the shared static
        // defaultUrl. Whatever file is chosen, it is saved locally as lang_v316, so the local name
        // does not show which language was fetched.
        LangFileResolver.defaultUrl = NetConfig.V316_HTTP_ROOT + "/usr/share/minigui/res/lang/"+ LangFileResolver.getLangFileName(country, language) ;
        urlList.add(LangFileResolver.defaultUrl);

        fileNameList.add("build_info.lua");
        fileNameList.add("net_config.lua");
        fileNameList.add("setting_keys.xml");
        fileNameList.add("zh-EN.xml");
        fileNameList.add("lang_v316");



        // The loop bound comes from urlList, which is also the total isDownloadComplete waits for:
        // here, 5 downloads.
        int count = urlList.size();
        for (int i = 0; i < count; i++)
        {
            String path = dirPath + File.separator + fileNameList.get(i);

            // Deleting the old local copy first means a failed download leaves no stale file for a
            // parser or path getter to read.
            File fileT = new File(path);
            if (fileT.exists() == true) {
                fileT.delete();
            }

            DownloadConfig configFile = new DownloadConfig(fileNameList.get(i), urlList.get(i), this.dirPath);
            downloadManager.downloadFile(configFile);


        }

    }

    /**
     * Reads build_info.lua line by line and fills buildTime and buildByWho. A missing or
     * unreadable file only prints a stack trace and leaves both fields as they were.
     */
    public final void parseBuildInfo() {
        Logger.log("XFDevInfoTool");

        String filePath = dirPath + File.separator + "build_info.lua";

        File file = new File(filePath);
        FileReader fileReader = null;
        BufferedReader bufferedReader = null;

        try {
            fileReader = new FileReader(file);
            bufferedReader = new BufferedReader(fileReader);

            while (true) {
                String readData = bufferedReader.readLine();
                if (readData == null) {
                    break;
                }
                if (readData.contains("build_time")) {

                    // Any later matching line overwrites the value, so the last build_time line in
                    // the file wins.
                    readData = readData.replace("build_time", "").replace("=", "").replace("\"", "").replace(",", "").trim();
                    buildTime = readData;

                }

                if (readData.contains("build_by_who")) {

                    // Removes the key, every '=', double quote and comma on the line, then trims.
                    // So build_by_who = "ci", becomes ci, and a value that itself contains a comma
                    // or quote loses those characters too.
                    readData = readData.replace("build_by_who", "").replace("=", "").replace("\"", "").replace(",", "").trim();
                    buildByWho = readData;
                }
            }

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Closing the BufferedReader also closes the FileReader it wraps.
            try {
                if (bufferedReader != null)
                    bufferedReader.close();
                if (fileReader != null)
                    fileReader.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Reads net_config.lua into productType, softwareVersion, updated and manufacturer, stripping
     * each line the same way parseBuildInfo does.
     */
    public final void parseNetConfig() {
        Logger.log("XFDevInfoTool");

        String filePath = dirPath + File.separator + "net_config.lua";

        File file = new File(filePath);
        FileReader fileReader = null;
        BufferedReader bufferedReader = null;

        // The two flags keep only the first producttype and manufacturer lines. softwareversion
        // and updated instead take the last matching line.
        boolean productTypeOk = false;
        boolean manufacturerOk = false;

        try {
            fileReader = new FileReader(file);
            bufferedReader = new BufferedReader(fileReader);

            while (true) {
                String readData = bufferedReader.readLine();
                if (readData == null) {
                    break;
                }

                // Matching is by substring, so a line containing producttype anywhere, even inside
                // a longer key, is taken.
                if (productTypeOk == false && readData.contains("producttype")) {
                    readData = readData.replace("producttype", "").replace("=", "").replace("\"", "").replace(",", "").trim();
                    productType = readData;
                    productTypeOk = true;
                }

                if (readData.contains("softwareversion")) {

                    readData = readData.replace("softwareversion", "").replace("=", "").replace("\"", "").replace(",", "").trim();
                    softwareVersion = readData;
                }

                // This check runs against readData as already rewritten by any earlier branch on
                // the same line, not against the raw line.
                if (readData.contains("updated")) {

                    readData = readData.replace("updated", "").replace("=", "").replace("\"", "").replace(",", "").trim();
                    updated = readData;
                }

                if (manufacturerOk == false && readData.contains("manufacturer")) {

                    readData = readData.replace("manufacturer", "").replace("=", "").replace("\"", "").replace(",", "").trim();
                    manufacturer = readData;

                    manufacturerOk = true;
                }
            }

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (bufferedReader != null)
                    bufferedReader.close();
                if (fileReader != null)
                    fileReader.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Reads build.prop, taking buildByWho from ro.build.user and buildTime from ro.build.date.utc.
     * A missing file leaves both fields unchanged.
     */
    public final void parseBuildProp() {
        Logger.log("XFDevInfoTool");

        String filePath = dirPath + File.separator + "build.prop";

        File file = new File(filePath);
        FileReader fr = null;
        BufferedReader bufferedReader = null;

        try {
            fr = new FileReader(file);
            bufferedReader = new BufferedReader(fr);

            String readData;
            while ((readData = bufferedReader.readLine()) != null) {

                // Only the exact prefix ro.build.user= is removed, so everything after it on the
                // line becomes buildByWho.
                if (readData.contains("ro.build.user")) {
                    readData = readData.replace("ro.build.user=", "").trim();
                    buildByWho = readData;
                }

                if (readData.contains("ro.build.date.utc")) {
                    // value is in seconds since the epoch
                    readData = readData.replace("ro.build.date.utc=", "").trim();
                    String tint = "";
                    try {
                        // For 1700000000 the Date receives 1700000000000 milliseconds. The text is
                        // formatted in the device's default time zone.
                        long seconds = Long.parseLong(readData);
                        tint = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(seconds * 1000L));
                    } catch (Exception e){
                        tint = "";
                        DebugLog.log("XFDevInfoTool","V3_BUILDPRO utc secs to str error!!!!");
                    }
                    buildTime = tint;
                }
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (bufferedReader != null)
                    bufferedReader.close();
                if (fr != null)
                    fr.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Reads 320x240.cfg, whose lines are key=value with underscores in the keys. Only the exact
     * key= prefixes are removed, and the Manufacturer check is case-sensitive with a capital M.
     */
    public final void parse320x240Cfg() {
        Logger.log("XFDevInfoTool");

        String filePath = dirPath + File.separator + "320x240.cfg";
        File file = new File(filePath);
        FileReader fr = null;
        BufferedReader bufferedReader = null;

        try {
            fr = new FileReader(file);
            bufferedReader = new BufferedReader(fr);

            while (true) {
                String readData = bufferedReader.readLine();
                if (readData == null) {
                    break;
                }
                if (readData.contains("software_version")) {
                    readData = readData.replace("software_version=", "").trim();
                    softwareVersion = readData;

                }

                if (readData.contains("product_type")) {
                    readData = readData.replace("product_type=", "").trim();
                    productType = readData;
                }

                // A line containing updated anywhere matches, and the last such line wins.
                if (readData.contains("updated")) {
                    readData = readData.replace("updated=", "").trim();
                    updated = readData;
                }

                if (readData.contains("Manufacturer")) {
                    readData = readData.replace("Manufacturer=", "").trim();
                    manufacturer = readData;
                }
            }

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (bufferedReader != null)
                    bufferedReader.close();
                if (fr != null)
                    fr.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

    }


    /**
     * Clears devType, then requires all five names of one set to be in loadedFiles. The V3 set is
     * checked first, so V3 would win if both sets were complete. A partial set, as when any
     * download fails, leaves devType empty. loadedFiles must already exist, which startDownload
     * ensures.
     */
    public final void detectDevType() {
        devType = "";
        if (loadedFiles.contains("320x240.cfg") &&
                loadedFiles.contains("zh-CN.bin") && loadedFiles.contains("menu.cfg") &&
                loadedFiles.contains("lang_v3") && loadedFiles.contains("build.prop"))
        {
            devType = "V3";
        } else if (loadedFiles.contains("build_info.lua") && loadedFiles.contains("net_config.lua") &&
                loadedFiles.contains("setting_keys.xml") && loadedFiles.contains("zh-EN.xml") &&
                loadedFiles.contains("lang_v316"))
        {
            devType = "V316";
        }


        Logger.log("XFDevInfoTool", "\ndevType:" + devType + ",\nsoftwareversion:" + softwareVersion
                + ",\nhardwareversion:" + hardwareVersion + ",\nproducttype:" + productType
                + ",\nupdated:" + updated + ",\nmanufacturer:" + manufacturer
                + ",\nbuildByWho:" + buildByWho + ",\nbuildTime:" + buildTime);
    }

    /**
     * Needs urlList from startDownload. Because it tests equality, completion is reported when the
     * count reaches the number of queued URLs. Extra callbacks after that push the count past the
     * size and do not trigger it again.
     */
    public final boolean isDownloadComplete()
    {
        Logger.log("XFDevInfoTool","");
        boolean res = (downloadedCount == urlList.size());
        if (res) {
            Logger.log("XFDevInfoTool", "download end~~~~~");
        }
        return res;
    }
}
