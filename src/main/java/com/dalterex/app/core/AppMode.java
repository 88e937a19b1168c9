package com.dalterex.app.core;

/**
 * The customer build the app runs as. AppManager.loadAppMode picks the constant from the
 * app_type tag of the asset custom_build.properties; the fields are per-build settings that some
 * code paths change at run time.
 */
public enum AppMode {
    Viidure("6zhentan"), lufengzhe("lufengzhe"), xbhk("xbhk"), yilu("yilu"), xiaoshuai("xiaoshuai"),
    lenovo("lenovo"), looking("looking"), hpmizhi("hpmizhi"), mufuvideo("mufu"), pasens("pasens"),
    aiguozhe("aiguozhe"), carpotato("carpotato"), onreal("onreal"), fenghang("fenghang"),
    honourrobot("honourrobot"), lingjing("lingjing"), feichang("feichang"), papago("papago"),
    sargo("sargo"), zjty("zjty"), onlookcam("onlookcam"), luzhitong("luzhitong"),
    mobiletech("mobiletech"), heaboli("heaboli"), rpgcam("rpgcam"), veecar("veecar"),
    peztio("peztio"), baoshida("baoshida"), navycrest("navycrest"), pacam("pacam"),
    pioneer("pioneer"), aspiring("aspiring"), aoedi("aoedi"), wuling("wuling"), fitcamx("fitcamx"),
    kycam2("kycam2"), ruicam("ruicam"), motocam("motocam"), kroad("kroad"), alpine("alpine"),
    redtiger("redtiger"), wolfbox("wolfbox"), skycamm("skycamm"), feixiang("feixiang"),
    km99("km99"), gocam("gocam"), finalcamx("finalcamx"), kinta("kinta"), helloxd("helloxd"),
    kaedear("kaedear"), theta("theta"), lincoln("lincoln"), joyhouse("joyhouse"),
    pelseedashcam("pelseedashcam"), Viidure_daping("6zhentan_daping"),
    xiaoshuai_daping("xiaoshuai_daping"), yilu_daping("yilu_daping");

    /**
     * The app_type tag of this mode in custom_build.properties.
     */
    private final String tag;

    /**
     * App identifier sent to the cloud (also the update model).
     */
    public String value;
    public String brand;
    /**
     * Media folder name under the storage root.
     */
    public String storageConfig;
    public String folderName;
    /**
     * Languages offered, as "ll_CC"; entry 0 is the default. The build properties' all_lan list
     * replaces it.
     */
    public String[] supportLanguages;
    public String[] response_key_get;
    /**
     * Device types searched for; null means the default list.
     */
    public Integer[] devTypes;

    public int variant;
    public int featureLevel;
    public int modeType;
    public int type;
    public int sysMode;
    public int settingLayoutType;
    public int modeFlag;
    public int cmdMode;
    public int batterySupport;

    AppMode(String tag) {
        this.tag = tag;
        this.value = tag;
        this.brand = name();
        this.storageConfig = name();
        this.folderName = name();
        this.supportLanguages = new String[]{"en_US", "zh_CN", "zh_TW", "ja_JP", "ko_KR", "ru_RU",
                "uk_UA", "de_DE", "it_IT", "es_ES", "fr_FR", "iw_IL", "th_TH", "tr_TR", "vi_VN",
                "pl_PL", "nl_NL", "pt_PT"};
    }

    public String getValue() {
        return value;
    }

    public String getModel() {
        return value;
    }

    public String getUpdateModel() {
        return value;
    }

    /**
     * The app_type tags of all modes, in declaration order (what loadAppMode switches on).
     */
    public static String[] getModeNames() {
        AppMode[] modes = values();
        String[] names = new String[modes.length];
        for (int i = 0; i < modes.length; i++) {
            names[i] = modes[i].tag;
        }
        return names;
    }
}
