/*
 * Supplies the baseline FeatureCapabilities answers that each profile class extends and partly
 * overrides. WDR and secondary support come from public fields, special mode from the global app
 * mode's modeType, hardware decoding from the platform API level, and the rest are fixed
 * constants.
 */
package app.capability;

import android.os.Build;

import com.dalterex.app.core.modules.base.DalterexSDK;

public class DefaultCapabilities implements FeatureCapabilities {

    /**
     * Public and mutable; supportsWdr and supportsSecondary return these fields unchanged, so
     * setting one to false turns that feature off.
     */
    public boolean wdrFlag = true;
    public boolean secondaryFlag = true;

    @Override
    public boolean supportsWdr() {
        return wdrFlag;
    }

    @Override
    public boolean supportsSecondary() {
        return secondaryFlag;
    }

    @Override
    public boolean isSpecialMode() {
        return DalterexSDK.appMode.modeType == 1;
    }

    @Override
    public boolean supportsHwDecode() {
        return Build.VERSION.SDK_INT >= 18;
    }

    @Override
    public boolean isPrimaryEnabled() {
        return true;
    }

    @Override
    public boolean isLegacyDevice() {
        return false;
    }

    @Override
    public boolean usesAltPreview() {
        return true;
    }

    @Override
    public boolean usesDefaultStorage() {
        return false;
    }

    @Override
    public boolean isSpeedEnabled() {
        return true;
    }

    @Override
    public boolean isScaleEnabled() {
        return true;
    }

    @Override
    public boolean isSupported() {
        return true;
    }
}
