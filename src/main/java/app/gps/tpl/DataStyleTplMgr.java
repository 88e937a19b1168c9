package app.gps.tpl;

import com.dalterex.app.core.AppMode;
import com.dalterex.app.core.fw.msg.PhoneEventBusMsg;
import com.dalterex.app.core.modules.base.DalterexSDK;
import com.dalterex.app.core.modules.base.service.ConfigMgr;
import com.dalterex.app.core.modules.base.service.StorageMgr;

import app.main.AppManager;
import app.capability.profile.OemUtils;
import app.data.store.AppPrefs;
import widget.datastyle.DataStyleTemplate;
import app.threads.FileUtils;
import app.threads.Logger;
import app.threads.NamedRunnable;
import app.threads.StringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import org.greenrobot.eventbus.ThreadMode;

/**
 * Keeps data style templates, one subfolder per template under tplRootPath, each holding
 * default_tpl.json. The folder name becomes the template code.
 */
public class DataStyleTplMgr {
    public static final String DFT_DES_FOLDER = "gpstpl";
    public static final String DFT_DES_FILE = "default_tpl.json";
    public static DataStyleTplMgr instance;
    public String tplRootPath;
    public List<DataStyleTemplate> tplList = new ArrayList<>();
    public DataStyleTemplate selectedTpl;
    public boolean tplsLoaded = false;
    public String localeTag = "";

    public DataStyleTplMgr() {
        tplRootPath = StorageMgr.INNER_PATH_APP_ROOT + DFT_DES_FOLDER + File.separator;
        File dataStyleRoot = new File(tplRootPath);
        if (!dataStyleRoot.exists()) {
            dataStyleRoot.mkdirs();
        }
        EventBus.getDefault().register(this);
    }

    /**
     * Created lazily, once, under a lock on AppManager.class.
     */
    public static DataStyleTplMgr getInstance() {
        if (instance == null) {
            synchronized (AppManager.class) {
                if (instance == null) {
                    instance = new DataStyleTplMgr();
                }
            }
        }

        return instance;
    }

    // called by the download listener once the template file is downloaded
    public static void notifyDownloadSuccess(DataStyleTplMgr tplMgr, DataStyleTemplate tpl, String file,
            TplLoadCallback callback) {
        tplMgr.loadDownloadedTpl(tpl, file, callback);
    }

    /**
     * load data style templates from the file system
     */
    public synchronized void loadTemplates() {
        if (tplsLoaded) {
            return;
        }

        File dataStyleRootDir = new File(tplRootPath);
        File[] subDirs = dataStyleRootDir.listFiles();
        // A missing or empty folder returns without setting tplsLoaded, so a later call scans
        // again.
        if (subDirs == null || subDirs.length == 0) {
            return;
        }

        for (int i = 0; i < subDirs.length; i++) {
            addTemplateFromDir(subDirs[i]);
        }

        // Sorted once all folders are read, so list indexes, and the fallback picks in
        // findSelectedIndex, follow the template ordering.
        Collections.sort(tplList);
        refreshLocale();

        tplsLoaded = true;
    }

    public synchronized void downloadTpl(DataStyleTemplate tpl, TplLoadCallback callback) {
        // layoutIndex works as an in-progress marker. A download starts only at a negative value
        // with a non-blank description (the download source). Setting it to 0 blocks a second
        // start until success or error resets it to -1.
        if (tpl.layoutIndex < 0
                && !StringUtils.isBlank(tpl.description)) {
            tpl.layoutIndex = 0;
            NamedRunnable downloadTask = new TplDownloadTask(this,
                    "down_datastyle_tpl", tpl, callback);

            downloadTask.start();
        }
    }

    public final void loadDownloadedTpl(DataStyleTemplate tpl, String file, TplLoadCallback callback) {
        Logger.info("DataStyleTplMgr", "data style file download success:" + file);
        tpl.layoutIndex = -1;
        File srcFile = new File(file);

        if (srcFile.exists()) {
            // The archive is unpacked into the root. It must produce a folder named after tpl.code
            // that contains default_tpl.json.
            FileUtils.unzip(file, tplRootPath);
        }
        File downFile = new File(tplRootPath, tpl.code);
        File tplFile = new File(downFile.getAbsoluteFile(), DFT_DES_FILE);

        if (!downFile.exists() || !downFile.isDirectory()
                || !tplFile.exists() || !tpl.loadTemplate(tplFile)) {
            callback.onTplLoadFailed(tpl, -1);
            Logger.warn("DataStyleTplMgr", "load data tpl failed from :" + downFile.getName());

            return;
        }

        // Set only after the template file has loaded.
        tpl.storageType = 1;
        callback.onTplLoaded(tpl);
    }

    public final void addTemplateFromDir(File tplDir) {
        if (!tplDir.isDirectory()) {
            return;
        }
        File tplFile = new File(tplDir.getAbsoluteFile(), DFT_DES_FILE);
        if (!tplFile.exists()) {
            return;
        }

        DataStyleTemplate tpl = parseTemplate(tplFile);
        if (tpl != null) {
            // The code always comes from the folder name, so it matches the persisted selection
            // key.
            tpl.code = tplDir.getName();
            tplList.add(tpl);
        } else {
            Logger.warn("DataStyleTplMgr", "load data tpl failed from :" + tplDir.getName());
        }
    }

    public final DataStyleTemplate parseTemplate(File tplFile) {
        DataStyleTemplate tpl = new DataStyleTemplate(tplFile.getParent());
        if (tpl.loadTemplate(tplFile)) {
            return tpl;
        }

        return null;
    }

    /**
     *
     * @return all data style templates
     */
    public List<DataStyleTemplate> getTemplates() {
        if (!tplsLoaded) {
            loadTemplates();
        }

        return tplList;
    }

    public DataStyleTemplate getSelectedTpl() {
        if (selectedTpl != null) {
            return selectedTpl;
        }

        // findSelectedIndex also stores the template it picks in selectedTpl.
        int sdx = findSelectedIndex();

        if (sdx >= 0) {
            return tplList.get(sdx);
        }

        return null;
    }

    public void selectTpl(DataStyleTemplate tpl) {
        selectedTpl = tpl;
        // Persists the code so the selection survives restarts. tpl must not be null.
        AppPrefs.put("data_tpl_cur_code_tagstring", tpl.code);
        selectedTpl.saveSwitchStates();
    }

    public int findSelectedIndex() {
        // An empty list returns -1 and leaves the selection untouched.
        if (tplList.size() <= 0) {
            return -1;
        }

        if (selectedTpl == null) {
            String curCode = AppPrefs.getValue("data_tpl_cur_code_tagstring", "");
            // A persisted code is matched case-insensitively. A blank or unknown code falls
            // through to the defaults below.
            if (!StringUtils.isBlank(curCode)) {
                for (int i = 0; i < tplList.size(); i++) {
                    if (curCode.equalsIgnoreCase(tplList.get(i).code)) {
                        selectedTpl = tplList.get(i);
                        return i;
                    }
                }
            }
        } else {
            for (int i = 0; i < tplList.size(); i++) {
                if (selectedTpl == tplList.get(i)) {
                    return i;
                }
            }
        }

        // A selectedTpl that is not in the list also ends up here and is replaced.
        if (DalterexSDK.appMode == AppMode.papago && tplList.size() >= 2 && OemUtils.isPapagoAndroid5()) {
            // use the second template
            selectedTpl = tplList.get(1);
            return 1;
        }

        // use the first template
        selectedTpl = tplList.get(0);
        return 0;
    }

    public void refreshLocale() {
        Locale locale = ConfigMgr.appInfo.curLocale;
        if (locale == null) {
            locale = Locale.getDefault();
        }

        // For example "en_US". A locale without a country gives "en_".
        localeTag = locale.getLanguage() + "_" + locale.getCountry();
        for (DataStyleTemplate tpl : tplList) {
            tpl.language = localeTag;
        }
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onDeviceMsgReceive(PhoneEventBusMsg msgReq) {
        // Other message ids are ignored.
        switch (msgReq.msgId) {
            case 65537:
                refreshLocale();
                break;
        }
    }

    /**
     * template listener
     */
    public interface TplLoadCallback {
        void onTplLoaded(DataStyleTemplate tpl);

        void onTplLoadFailed(DataStyleTemplate tpl, int errorCode);

        void onTplDownloadProgress(DataStyleTemplate tpl, int progress);
    }
}
