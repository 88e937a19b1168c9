/*
 * Loads phone-type strings from an asset file bundled with the app into a static set, and answers
 * whether a given phone type is in that set. init must run before isSupportMdCodec can return true
 * for anything. Because the set is static, every instance fills and reads the same set, and a
 * repeated init adds nothing for values already present.
 */
package com.dalterex.app.core.modules.base.service;

import android.content.Context;

import app.threads.IoUtils;
import app.threads.Logger;
import app.util.TextCheckUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashSet;
import java.util.Set;

public class PhoneCapacityMgr extends AbsMgr{

	public static final String		KEY_MEDIACODEC		= "mc";

	public static String TAG = "PhoneCapacityMgr";

	public static final String			FILE_NAME			= "support_media_codec_model";
	public static final Set<String>	supportMdCodecList	= new HashSet<String>();
	
	public Context mContext;
	
	public PhoneCapacityMgr(Context context) {
		this.mContext = context;
	}

	public static boolean isSupportMdCodec(String phoneUniqueType) {

		if ( TextCheckUtils.isBlank(phoneUniqueType) ) return false;

		Logger.info(TAG, "phoneUniqueType=" + phoneUniqueType);

		// The lookup ignores case only because both the stored values and the query are
		// lowercased; a blank query returns false before any lookup.
		return supportMdCodecList.contains(phoneUniqueType.toLowerCase());
	}

	@Override
	public void init() {

		Logger.debug(TAG, "init:" + FILE_NAME);

		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new InputStreamReader(mContext.getAssets().open(FILE_NAME)));
			for ( String line = reader.readLine(); line != null;
			line = reader.readLine() ) {
				{// 读取每一行数据
					line = line.trim();
					if ( line.length() > 0 && line.startsWith("#") == false ) {
						// A line such as "mc=brand/model/11" splits into two parts and is kept;
						// "mc=a=b" gives three parts and "mc=" gives one, so both are dropped.
						String[] keyValue = line.split("=");
						if ( keyValue.length == 2 ) {
							// The key is lowercased but not trimmed, so "MC=x" matches while "mc
							// =x" does not.
							if ( keyValue[0].toLowerCase().equals(KEY_MEDIACODEC) ) {
								// 只保存机型值,与isSupportMdCodec的小写查询一致
								supportMdCodecList.add(keyValue[1].trim().toLowerCase());
							}
						}
					}
				}
			} // for end
		} catch (IOException e) {
			// On a read error, any values added before the failure stay in the set.
			Logger.error(TAG, e);
		} finally {
			IoUtils.closeQuietly(reader);
		}

	}

	@Override
	public void destroy() {
		
	}

}
