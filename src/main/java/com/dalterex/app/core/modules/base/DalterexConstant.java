/*
 * Constants shared across the SDK: module registry keys, the preferences file suffix, a media-scan
 * marker name and SDK identifiers.
 */
package com.dalterex.app.core.modules.base;

public final class DalterexConstant {

	/**
	 * Android's media scanner skips any folder that contains a file with this name.
	 */
	public static final String SHUN_ALBUM_TAG = ".nomedia";


	/**
	 * DalterexSDK.initStorage appends this to the package name to form the preferences file name.
	 */
	public final static String SHARED_PREFERENCES_NAME = "_dalterex_params";

	/**
	 * The module names are the serviceMap keys used by DalterexSDK.getModule(String).
	 */
	public final static String MODULE_ACCOUNT = "module_account";

	public final static String MODULE_CAMERA = "module_camera";

	public final static String MODULE_ALBUM = "module_album";

	public final static String MODULE_MEDIA = "module_media";

	public final static String MODULE_PHONE = "module_phone";

	public final static String MODULE_CLOUD = "module_cloud";

	public final static String MODULE_UPDATE = "module_update";

	public final static String MODULE_CUSTOM = "module_custom";

	public final static String MODULE_MSGER = "module_msger";

	public final static String MODULE_CONFIG = "module_config";
	public final static String MODULE_LICENSE_MGR = "module_llmgr";

	public final static int SDK_TYPE_ANDROID = 0;

	public final static String SDK_VERSION = "v1.0.0.1";
}
