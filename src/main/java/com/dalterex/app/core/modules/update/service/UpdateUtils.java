/*
 * Static checks on a Device: one for an old firmware release of one model, and one for a manual
 * restart decided by sp.
 */
package com.dalterex.app.core.modules.update.service;

import com.dalterex.app.core.modules.camera.model.Device;

import app.util.TextCheckUtils;

public class UpdateUtils {
    /**
     * 判断当前版本是否属于DB-1固件老版本
     *
     * @return true - 老版本
     * false - 新固件
     */
    public static boolean isDb1OldVersion(Device mDevice) {
        //判断当前版本还是否符合低于最小版本
        if (!TextCheckUtils.isBlank(mDevice.getModel())
                && mDevice.getModel().equals("DB-1")) {
            // A blank device version counts as old through isLower; the model test is exact and
            // case-sensitive.
            return UpdateService.isLower(mDevice.getVersion(), "DB-1 V1.46");
        }
        return false;
    }



    /**
     * 判断设备是否属于手动进行故障重启
     */
    public static boolean isUserRebootDevManual(Device dev) {
        if (dev != null) {
            if ("APICAL".equalsIgnoreCase(dev.sp)) {
                return true;
            }
        }
        return false;
    }
}
