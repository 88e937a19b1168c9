/*
 * Special mode and default storage forced on, alternate preview off; other answers inherited.
 */
package app.capability.profile;

import app.capability.DefaultCapabilities;

public class SpecialStorageCapabilities extends DefaultCapabilities {

    /**
     * Both flags end up true, the same values the base field initialisers give.
     */
    public SpecialStorageCapabilities() {
        wdrFlag = true;
        secondaryFlag = true;
    }

    @Override
    public boolean usesAltPreview() {
        return false;
    }

    @Override
    public boolean isSpecialMode() {
        return true;
    }

    @Override
    public boolean usesDefaultStorage() {
        return true;
    }
}
