/*
 * Special mode forced off whatever the app mode, and alternate preview off; rest inherited.
 */
package app.capability.profile;

import app.capability.DefaultCapabilities;

public class NonSpecialCapabilities extends DefaultCapabilities {
    @Override
    public boolean isSpecialMode() {
        return false;
    }

    @Override
    public boolean usesAltPreview() {
        return false;
    }
}
