/*
 * Defines three edition-level constants and checks whether a fixed usage period has run out; the
 * lifecycle hooks inherited from AbsService only log.
 */
package com.dalterex.app.core.fw.llmgr;

import android.content.Context;

import com.dalterex.app.core.modules.base.AbsService;

import app.threads.Logger;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class LlService extends AbsService {

    /**
     * 普通版
     */
    public static final int LEVEL_NORMAL_VER = 0;

    /**
     * 试用版
     */
    public static final int LEVEL_TRIAL_VER = 1;

    /**
     * 专业版
     */
    public static final int LEVEL_PRO_VER = 2;

    public LlService(final Context context) {
        super(context);
    }

    /**
     * Returns true once more than 1200 days have passed since the date parsed below, and also when
     * that date fails to parse.
     */
    public boolean isLicenseExpired() {
        // 2023-04-01 00:00:00
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        try {
            final Date date = format.parse("2023-04-01");
            // 1200天
            final long ms = 1200 * 24 * 3600 * 1000L;
            //是否过期
            long now = System.currentTimeMillis();
            if (now - date.getTime() > ms) {
                Logger.w("LlService", "the app license is expired.");
                return true;
            } else {
                Logger.w("LlService", "the app license is valid.");
                return false;
            }
        } catch (ParseException e) {
            Logger.error("LlService", e);
            return true;
        }
    }

    @Override
    public void init() {
        Logger.w("LlService", "init.");
    }

    @Override
    public void initDelay() {
        Logger.w("LlService", "initDelay.");
    }

    @Override
    public void onDestroy() {
        Logger.w("LlService", "on destroy.");
    }
}
