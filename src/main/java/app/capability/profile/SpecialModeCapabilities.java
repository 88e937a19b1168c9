/*
 * Special mode forced off whatever the app mode; alternate preview stays on; rest inherited.
 */
package app.capability.profile;

import app.capability.DefaultCapabilities;

public class SpecialModeCapabilities extends DefaultCapabilities {
    @Override
    public boolean isSpecialMode() {
        return false;
    }

    @Override
    public boolean usesAltPreview() {
        return true;
    }
}
