package app.capability.mode;

import app.capability.DefaultCapabilities;

import com.dalterex.app.core.modules.base.DalterexSDK;

/**
 * Special mode follows the flag of the current {@link com.dalterex.app.core.AppMode}.
 */
public class AppModeCapability extends DefaultCapabilities {

    @Override
    public boolean isSpecialMode() {
        // Evaluated on every call, so it follows whatever app mode is current then.
        return DalterexSDK.appMode.modeFlag == 1;
    }

    @Override
    public boolean usesDefaultStorage() {
        return true;
    }
}
