/*
 * Holds one dashboard template loaded from a directory. loadTemplate reads the template JSON, then
 * parseTemplate fills the name, code, sort order, cover and the ordered widget list through
 * TplEffectFactory. It builds one WidgetConfig per distinct bzType, then restores on/off states
 * from AppPrefs. loadLanguages fills per-language translation maps from language.json. The screen
 * and video scale factors are shared state that every widget reads in computeLayout, so
 * computeScreenScale has to run before layout.
 */
package widget.datastyle;

import app.threads.IoUtils;
import app.threads.Logger;
import app.threads.StringUtils;
import app.data.store.AppPrefs;
import app.gps.tpl.TplEffectFactory;
import app.widget.model.Widget;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 仪表盘模板数据结构
 * 其中有关屏幕缩放系数计算，不包含视频部分，视频部分有所不同
 */
public class DataStyleTemplate implements Cloneable, Comparable<DataStyleTemplate> {
    public static final int STORAGE_TYPE_LOCAL = 1;  //本地仪表盘
    public static final int STORAGE_TYPE_CLOUD = 2;  //云端仪表盘
    public static final String TAG = "DataStyleTpl";

    // dashboard name
    public String name;

    // language
    public String language;

    // template code
    public String code;

    // 存储位置 1: 本地  2：云端
    public int storageType = STORAGE_TYPE_LOCAL;

    // 布局方向，默认-1
    public int layoutIndex = -1;

    // translations
    public Map<String, Map<String, String>> translations = new HashMap<>(10);

    // description
    public String description;

    // sort index
    public int sortOrder = 1;

    /**
     * All factors start at 0, so until computeScreenScale runs, every scaled widget size comes out
     * as 0.
     */
    public float screenScaleX = 0;
    public float screenScaleY = 0;
    public float screenScale = 0;
    public int videoX;
    public int videoY;
    /**
     * Video factors are kept apart from the screen factors and are set only by computeVideoScale.
     */
    public float videoScaleX = 0;
    public float videoScaleY = 0;
    public float videoScale = 0;

    // 封面图路径
    public String coverPath;
    // 按模板中顺序排列的widget
    public List<Widget> widgets = new ArrayList<>();
    /**
     * Keyed by widget bzType; widgets that share a bzType share one entry, created from the first
     * of them.
     */
    public Map<String, WidgetConfig> configs = new HashMap<>();

    // 基准值，用于计算缩放系数
    public static final int DFT_SCREEN_WIDTH = 1920;
    public static final int DFT_SCREEN_HEIGHT = 1080;

    public String dir;

    public DataStyleTemplate(String path) {
        this.dir = path + File.separator;
    }

    @Override
    public int compareTo(DataStyleTemplate template) {
        // Orders ascending by sortOrder; a null argument sorts before this one, and equal orders
        // compare as 0.
        if (template == null)
            return 1;

        if (this.sortOrder > template.sortOrder)
            return 1;
        else if (this.sortOrder < template.sortOrder)
            return -1;

        return 0;
    }

    /**
     * 计算屏幕缩放比例
     *
     * @param screenWidth
     * @param screenHeight
     */
    public void computeScreenScale(int screenWidth, int screenHeight) {
        Logger.warn(TAG, "computeScaleRatio,screenWidth:" + screenWidth + ",screenHeight:" + screenHeight);
        // Multiplying by 1.0f avoids integer division; 1280x720 gives 0.6667 on both axes.
        this.screenScaleX = screenWidth * 1.0f / DFT_SCREEN_WIDTH;
        this.screenScaleY = screenHeight * 1.0f / DFT_SCREEN_HEIGHT;
        // The uniform scale is the smaller axis factor, so content fits both ways; for example,
        // 2560x1080 gives X 1.333, Y 1.0 and screenScale 1.0.
        this.screenScale = this.screenScaleX;
        if (screenScale > screenScaleY)
            screenScale = screenScaleY;

        Logger.warn(TAG, "screenScale:" + screenScale);
    }

    /**
     * 计算视频缩放比例
     */
    public void computeVideoScale(int videoWidth, int videoHeight, int videoX, int videoY) {
        Logger.warn(TAG, "computeVideoScaleRatio,videoWidth:" + videoWidth + ",videoHeight:" + videoHeight + ",videoX:" + videoX + ",videoY:" + videoY);
        this.videoX = videoX;
        this.videoY = videoY;
        // Uses the same smaller-axis rule as the screen scale; the position offsets are stored
        // unscaled.
        this.videoScaleX = videoWidth * 1.0f / DFT_SCREEN_WIDTH;
        this.videoScaleY = videoHeight * 1.0f / DFT_SCREEN_HEIGHT;
        this.videoScale = this.videoScaleX;
        if (videoScale > videoScaleY)
            videoScale = videoScaleY;

        Logger.warn(TAG, "videoScale:" + videoScale);
    }

    /**
     * 获取模板目录
     */
    public String getDir() {
        return dir;
    }

    /**
     * 获取应用语言的翻译
     *
     * @param srcTxt
     */
    public String translate(String srcTxt) {
        return translateIn(srcTxt, language);
    }

    public String translateIn(String srcTxt, String language) {
        String lang = language;
        // A null language falls back to "en_US". If there is no map for the language, or the entry
        // is empty or missing, the source text is returned unchanged.
        if (lang == null)
            lang = "en_US";

        Map<String, String> entries = translations.get(lang);
        if (entries == null)
            return srcTxt;

        String translated = entries.get(srcTxt);
        if (!StringUtils.isEmpty(translated))
            srcTxt = translated;

        return srcTxt;
    }

    public List<WidgetConfig> getConfigList() {
        // Returns a new list on each call, so callers may change it without touching configs; the
        // order follows HashMap iteration, not template order.
        List cfgList = new ArrayList(configs.size());
        cfgList.addAll(configs.values());
        return cfgList;
    }

    /**
     * 加载仪表盘
     */
    public boolean loadTemplate(File f) {
        String json = readFile(f);
        // readFile yields an empty string on failure or for an empty file, which makes this return
        // false without parsing. JSON errors are logged and also give false.
        if (!StringUtils.isEmpty(json)) {
            try {
                parseTemplate(new JSONObject(json));
                loadLanguages();
                return true;
            } catch (JSONException e) {
                Logger.error(TAG, e);
            }
        }

        return false;
    }

    /**
     * 加载语言信息
     */
    public final void loadLanguages() {
        File languageFile = new File((dir + "language.json"));
        if (!languageFile.exists())
            return;

        String json = readFile(languageFile);
        if (!StringUtils.isEmpty(json)) {
            try {
                JSONObject jsonObject = new JSONObject(json);
                // language.json lists language codes in "lans" joined by '#', and each data
                // entry's "value" holds its translations in the same order. split drops trailing
                // empty parts.
                String[] languages = jsonObject.getString("lans").split("#");
                JSONArray langData = jsonObject.getJSONArray("data");
                if (langData.length() > 0) {
                    String key;
                    for (int i = 0; i < langData.length(); i++) {
                        JSONObject obj = langData.getJSONObject(i);
                        key = obj.getString("key");
                        String[] datas = obj.getString("value").split("#");
                        String language;
                        Map<String, String> languageMap;
                        for (int j = 0; j < languages.length; j++) {
                            language = languages[j];
                            languageMap = translations.get(language);
                            if (languageMap == null) {
                                languageMap = new HashMap<>();
                                translations.put(language, languageMap);
                            }

                            // The j-th value goes to the j-th language. An entry with fewer values
                            // than languages throws; the catch below logs it, and loading ends
                            // with the maps filled so far.
                            languageMap.put(key, datas[j]);
                        }
                    }
                }
            } catch (Exception e) {
                Logger.error(TAG, e);
            }
        }
    }

    /**
     * 加载开关状态
     */
    public final void restoreSwitchStates() {
        // The default "{}" means a template with no saved state shows every widget.
        String json = AppPrefs.getValue(this.code + "-data_tpl_config_tagstring", "{}");
        try {
            JSONObject configObj = new JSONObject(json);
            boolean visible;
            for (Widget w : widgets) {
                // A bzType missing from the saved object defaults to visible, and the config entry
                // is kept in step with the widget.
                visible = configObj.optBoolean(w.bzType, true);
                w.visible = visible;
                WidgetConfig config = configs.get(w.bzType);
                if (config != null)
                    config.enabled = visible;
            }
        } catch (JSONException e) {
            Logger.error(TAG, e);
        }
    }

    /**
     * 解析模板
     *
     * @throws JSONException
     */
    public final void parseTemplate(JSONObject tplObject) throws JSONException {
        // Required keys use getString, so a template without name, code or cover throws
        // JSONException, and loadTemplate then returns false.
        this.name = tplObject.getString("name");
        this.code = tplObject.getString("code");
        this.sortOrder = tplObject.optInt("index", 1);
        String langText = tplObject.optString("language", "en");
        String[] languages = langText.split(",");

        String cover = tplObject.getString("cover");
        if (!StringUtils.isEmpty(cover)) {
            this.coverPath = dir + cover;
        }

        JSONArray uiArray = tplObject.getJSONArray("ui");
        if (uiArray.length() > 0) {
            JSONObject obj;
            Widget widget;
            WidgetConfig config;
            for (int i = 0; i < uiArray.length(); i++) {
                obj = uiArray.getJSONObject(i);
                // Widgets are created by numeric widget_type and parsed in array order, which is
                // the order kept in widgets.
                widget = TplEffectFactory.createEffect(obj.getInt("widget_type"), this);
                widget.parseJson(obj);
                widgets.add(widget);

                config = configs.get(widget.bzType);
                if (config == null) {
                    // A widget with an empty bzType is still added to widgets but gets no config
                    // entry.
                    if (StringUtils.isEmpty(widget.bzType))
                        continue;

                    config = new WidgetConfig();
                    config.key = widget.bzType;
                    config.label = widget.displayName;
                    config.group = widget.iconUrl;
                    config.enabled = widget.visible;
                    configs.put(config.key, config);
                }
            }

            // Saved states are applied only when the ui array is non-empty, and only after all
            // configs exist, so each config can be updated.
            restoreSwitchStates();
        }
    }

    public final String readFile(File file) {
        StringBuilder res = new StringBuilder();
        String readLine;
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader(file));
            while ((readLine = reader.readLine()) != null) {
                // Lines are appended without their line breaks. On IOException the part read so
                // far is returned, and the reader is still closed in finally.
                res.append(readLine);
            }
        } catch (IOException e) {
            Logger.error(TAG, e);
        } finally {
            IoUtils.close(reader);
        }

        return res.toString();
    }

    public void saveSwitchStates() {
        JSONObject jsonObject = new JSONObject();
        try {
            for (Widget w : widgets) {
                // Widgets that share a bzType write the same key, so the last one's visibility is
                // what gets saved.
                jsonObject.put(w.bzType, w.visible);
            }
        } catch (JSONException e) {
            Logger.error(TAG, e);
        }
        String json = jsonObject.toString();
        // The key matches restoreSwitchStates, so states are stored per template code.
        AppPrefs.put(this.code + "-data_tpl_config_tagstring", json);
    }
}
